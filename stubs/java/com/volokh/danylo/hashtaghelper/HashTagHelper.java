// Stand-in for the hashtag-helper library (not served by any registry here): colours the #tags of a TextView and reports taps on them.
package com.volokh.danylo.hashtaghelper;

import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * A tag is '#' followed by letters, digits or '_'; it ends at the first other character. Each tag
 * is drawn in the helper's colour and a tap on it calls the listener with the tag without '#'.
 * The text is coloured when handle() is called and again whenever it changes. A TextView is
 * driven by the helper that handled it last.
 */
public final class HashTagHelper {

    public interface OnHashTagClickListener {
        void onHashTagClicked(String hashTag);
    }

    public static final class Creator {

        private Creator() {
        }

        public static HashTagHelper create(int color, OnHashTagClickListener listener) {
            return new HashTagHelper(color, listener);
        }
    }

    /** The watcher each TextView currently carries, so handling it again replaces the old one. */
    private static final Map<TextView, TextWatcher> WATCHERS = new WeakHashMap<>();

    private final int hashTagColor;
    private final OnHashTagClickListener listener;
    private TextView textView;

    private final TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            colourTags(s);
        }
    };

    private HashTagHelper(int color, OnHashTagClickListener listener) {
        this.hashTagColor = color;
        this.listener = listener;
    }

    public void handle(TextView textView) {
        if (this.textView != null) {
            this.textView.removeTextChangedListener(watcher);
        }
        this.textView = textView;
        synchronized (WATCHERS) {
            TextWatcher old = WATCHERS.put(textView, watcher);
            if (old != null) {
                textView.removeTextChangedListener(old);
            }
        }
        CharSequence text = textView.getText();
        Spannable spannable = text instanceof Spannable ? (Spannable) text : new SpannableString(text);
        colourTags(spannable);
        if (spannable != text) {
            textView.setText(spannable, TextView.BufferType.SPANNABLE);
        }
        textView.addTextChangedListener(watcher);
        if (listener != null) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setHighlightColor(Color.TRANSPARENT);
        }
    }

    private void colourTags(Spannable text) {
        for (TagSpan span : text.getSpans(0, text.length(), TagSpan.class)) {
            text.removeSpan(span);
        }
        int length = text.length();
        int i = 0;
        while (i < length) {
            if (text.charAt(i) == '#') {
                int end = i + 1;
                while (end < length && isTagChar(text.charAt(end))) {
                    end++;
                }
                if (end > i + 1) {
                    String tag = text.subSequence(i + 1, end).toString();
                    text.setSpan(new TagSpan(tag), i, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                i = end;
            } else {
                i++;
            }
        }
    }

    private static boolean isTagChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_';
    }

    private final class TagSpan extends ClickableSpan {
        private final String tag;

        TagSpan(String tag) {
            this.tag = tag;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) {
                listener.onHashTagClicked(tag);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(hashTagColor);
            ds.setUnderlineText(false);
        }
    }
}
