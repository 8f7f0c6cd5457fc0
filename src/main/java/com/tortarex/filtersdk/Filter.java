/*
 * Shows a bottom-anchored dialog listing the entries from Filters.createFilterList and forwards
 * each accepted tap to the caller's FilterCallback. One shared instance, obtained through
 * getFilter, keeps the current callback, activity and last forwarded position between calls.
 * showCaptureDialogView stores the callback and activity first. initFilterDialog then builds a
 * fresh dialog and FilterView for that activity, and the window is sized and styled afterwards.
 * Taps outside the list range, or on the position already selected, are ignored.
 */
package com.tortarex.filtersdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import java.util.List;

/**
 * Process-wide dialog holder. Its callback, activity and selected position persist across dialogs
 * of one editor.
 */
public class Filter {
    private AlertDialog mFilterDialog;
    FilterView mFilterView;
    private Activity activity;
    private FilterCallback callback;
    private static Filter filter=null;
    /**
     * Position of the last tap passed to the callback. It starts at 0, so tapping the first item
     * before any other item does nothing.
     */
    private int mFilterSelPos = 0;


    public static Filter getFilter(){
        if(filter==null){
            filter=new Filter();
        }
        return filter;
    }


    /**
     * Rebuilds the dialog and view on every call, replacing the previous references. The callback
     * field is read at tap time, so the latest callback set here receives clicks.
     */
    public void showCaptureDialogView(FilterCallback callback,Activity activity) {
        this.callback=callback;
        if (this.activity != activity) {
            // Another editor starts unfiltered, so the last editor's choice must not block a tap.
            mFilterSelPos = 0;
        }
        this.activity=activity;
        initFilterDialog();
        TranslateAnimation showAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        showAnim.setDuration(200);
        showAnim.setFillAfter(false);

        if (!mFilterDialog.isShowing()) {
            mFilterDialog.show();
        }

        mFilterDialog.setContentView(mFilterView);
        mFilterDialog.setCanceledOnTouchOutside(true);
        // lp.flags is assigned, not OR-ed, so any other flag in these attributes is cleared. With
        // dimAmount 0, the dim-behind flag darkens nothing.
        WindowManager.LayoutParams lp = mFilterDialog.getWindow().getAttributes();
        lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
        lp.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        mFilterDialog.getWindow().setGravity(Gravity.BOTTOM);
        lp.dimAmount = 0;
        mFilterDialog.getWindow().setAttributes(lp);
        mFilterDialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(activity,R.color.colorTranslucent));
        mFilterDialog.getWindow().setWindowAnimations(R.style.fx_dlg_style);
    }




    private void initFilterDialog() {
        mFilterDialog = new AlertDialog.Builder(activity).create();

        mFilterDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Runs on back press or, because outside touches cancel the dialog, on a tap
                // outside it.
                closeCaptureDialogView(mFilterDialog);
            }
        });

        mFilterView = new FilterView(activity);
        final List<Filters> filterData = Filters.createFilterList();
        mFilterView.setFilterArrayList(filterData);
        mFilterView.initFilterRecyclerView(activity);

        mFilterView.setFilterListener(new FilterView.OnFilterListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Example: if position 3 was last forwarded, a tap on 3 returns early. A tap on 5
                // stores 5 and sends filterData.get(5) to the callback. With a null callback, the
                // position is still stored.
                int datasize = filterData.size();
                if (position < 0 || position >= datasize) {
                    return;
                } else if (mFilterSelPos == position) {
                    return;
                } else {
                    mFilterSelPos = position;
                    if(callback!=null){
                        callback.onItemClick(filterData.get(position));
                    }
                }
            }
        });
    }

    private void closeCaptureDialogView(AlertDialog mFilterDialog) {
        mFilterDialog.dismiss();
        TranslateAnimation hiddenAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        hiddenAnim.setDuration(300);
        hiddenAnim.setFillAfter(false);
    }

}
