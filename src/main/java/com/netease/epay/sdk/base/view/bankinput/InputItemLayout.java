/*
 * The row of one form field: a label and a text field; its content is the typed text without
 * spaces.
 */
package com.netease.epay.sdk.base.view.bankinput;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.epay.sdk.base.util.EditBindButtonUtil;

public class InputItemLayout extends LinearLayout {
    private TextView label;
    private EditText editText;

    public InputItemLayout(Context context) {
        this(context, null);
    }

    public InputItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        label = new TextView(context);
        editText = new EditText(context);
        addView(label);
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void init(InputItem item) {
        label.setText(item.title);
        editText.setHint(item.hint);
    }

    public void bindButton(EditBindButtonUtil util) {
        util.addEditText(editText);
    }

    public void disEnabledEditText() {
        editText.setEnabled(false);
    }

    public EditText getEditText() {
        return editText;
    }

    public String getContent() {
        return editText.getText().toString().replace(" ", "");
    }

    public void setContent(String content) {
        editText.setText(content);
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }
}
