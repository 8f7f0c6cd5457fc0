// Stand-in for CainCamera's utils library (not served by any registry here): builds a Dialog from a layout, fluent.
package com.cgfay.uitls.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * from(context, layout) inflates the layout; setText fills a TextView (or Button) of it with a
 * string resource; setOnClickListener and setDismissOnClick decide what a tap on a view of it
 * does (the listener runs first, then the dialog closes if asked); show() shows the dialog and
 * returns it.
 */
public class DialogBuilder {

    private final Context context;
    private final View contentView;
    private final SparseArray<View.OnClickListener> listeners = new SparseArray<>();
    private final SparseBooleanArray dismissOnClick = new SparseBooleanArray();

    private DialogBuilder(Context context, int layoutId) {
        this.context = context;
        this.contentView = LayoutInflater.from(context).inflate(layoutId, null, false);
    }

    public static DialogBuilder from(Context context, int layoutId) {
        return new DialogBuilder(context, layoutId);
    }

    public DialogBuilder setText(int viewId, int resId) {
        TextView view = contentView.findViewById(viewId);
        if (view != null) {
            view.setText(resId);
        }
        return this;
    }

    public DialogBuilder setDismissOnClick(int viewId, boolean dismiss) {
        dismissOnClick.put(viewId, dismiss);
        return this;
    }

    public DialogBuilder setOnClickListener(int viewId, View.OnClickListener listener) {
        listeners.put(viewId, listener);
        return this;
    }

    public Dialog show() {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        for (int i = 0; i < listeners.size(); i++) {
            bind(dialog, listeners.keyAt(i));
        }
        for (int i = 0; i < dismissOnClick.size(); i++) {
            if (listeners.indexOfKey(dismissOnClick.keyAt(i)) < 0) {
                bind(dialog, dismissOnClick.keyAt(i));
            }
        }
        dialog.show();
        return dialog;
    }

    private void bind(Dialog dialog, int viewId) {
        View view = contentView.findViewById(viewId);
        if (view == null) {
            return;
        }
        View.OnClickListener listener = listeners.get(viewId);
        boolean dismiss = dismissOnClick.get(viewId, false);
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            if (dismiss) {
                dialog.dismiss();
            }
        });
    }
}
