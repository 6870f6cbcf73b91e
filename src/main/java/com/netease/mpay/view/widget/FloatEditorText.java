/*
 * The text field of the floating input editor: an EditText that reports keys to its listener
 * before the input method sees them, so the editor can close itself on the back key.
 */
package com.netease.mpay.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class FloatEditorText extends EditText {
    public interface KeyPreImeListener {
        void onKeyPreIme(int keyCode, KeyEvent keyEvent);
    }

    private KeyPreImeListener keyPreImeListener;

    public FloatEditorText(Context context) {
        super(context);
    }

    public FloatEditorText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeyPreImeListener(KeyPreImeListener listener) {
        this.keyPreImeListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyPreImeListener != null) {
            keyPreImeListener.onKeyPreIme(keyCode, event);
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
