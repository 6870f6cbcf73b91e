/*
 * Binds a button to its form: the button is enabled only while every added text field holds text
 * and every added check box is checked.
 */
package com.netease.epay.sdk.base.util;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

public class EditBindButtonUtil {
    private Button button;
    private final List<EditText> editTexts = new ArrayList<>();
    private final List<CheckBox> checkBoxes = new ArrayList<>();

    public EditBindButtonUtil(Button button) {
        this.button = button;
    }

    /** The button to enable, when it was not there at construction. */
    public EditBindButtonUtil setButton(Button button) {
        this.button = button;
        refresh();
        return this;
    }

    public EditBindButtonUtil addEditText(EditText editText) {
        editTexts.add(editText);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refresh();
            }
        });
        refresh();
        return this;
    }

    public EditBindButtonUtil addCheckBox(CheckBox checkBox) {
        checkBoxes.add(checkBox);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                refresh();
            }
        });
        refresh();
        return this;
    }

    private void refresh() {
        if (button == null) {
            return;
        }
        boolean enabled = true;
        for (EditText editText : editTexts) {
            enabled &= !TextUtils.isEmpty(editText.getText());
        }
        for (CheckBox checkBox : checkBoxes) {
            enabled &= checkBox.isChecked();
        }
        button.setEnabled(enabled);
    }
}
