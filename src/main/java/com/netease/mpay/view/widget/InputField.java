/*
 * One text input of a form with its clear button: the button shows while there is text and
 * clears it; the keyboard's done action runs the field's listener. getText returns the text in
 * the form formatInput makes of it (subclasses normalise accounts, numbers and the like).
 */
package com.netease.mpay.view.widget;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

public class InputField {
    protected final EditText editText;
    private final View clearButton;

    public InputField(EditText editText, View clearButton, final View.OnClickListener onDone) {
        this.editText = editText;
        this.clearButton = clearButton;
        if (clearButton != null) {
            clearButton.setVisibility(View.GONE);
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputField.this.editText.setText("");
                }
            });
        }
        if (editText == null) {
            return;
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearButton();
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (onDone != null && (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_GO)) {
                    onDone.onClick(v);
                    return true;
                }
                return false;
            }
        });
    }

    private void updateClearButton() {
        if (clearButton != null) {
            clearButton.setVisibility(TextUtils.isEmpty(editText.getText()) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The form of the typed text the form sends; the text as typed by default.
     */
    protected String formatInput(String input) {
        return input;
    }

    public String getText() {
        return editText != null ? formatInput(editText.getText().toString()) : "";
    }

    public void setText(String text) {
        if (editText != null) {
            editText.setText(text);
            editText.setSelection(editText.getText().length());
        }
    }

    public void setHint(String hint) {
        if (editText != null) {
            editText.setHint(hint);
        }
    }

    public void focus() {
        if (editText != null) {
            editText.requestFocus();
        }
    }
}
