/*
 * One page of a page-based screen: it builds its views once, on first show, and is told each
 * time its PageFactory selects it. The helpers build the plain form rows the pages are made of:
 * a line of text, an input field and a button, each added to a vertical column.
 */
package com.netease.mpay.view.page;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class Page {
    protected final Activity activity;
    // Built by createView on first use.
    private View view;

    protected Page(Activity activity) {
        this.activity = activity;
    }

    // Builds the page's views.
    protected abstract View createView();

    public View getView() {
        if (view == null) {
            view = createView();
        }
        return view;
    }

    // Called each time the page comes on the screen.
    protected void onShow() {
    }

    protected LinearLayout column() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        return layout;
    }

    protected TextView addText(LinearLayout parent, CharSequence text) {
        TextView textView = new TextView(activity);
        textView.setText(text);
        parent.addView(textView);
        return textView;
    }

    // An input with a hint (a string resource); phone and code fields take digits only.
    protected EditText addInput(LinearLayout parent, int hintId, boolean digits) {
        EditText editText = new EditText(activity);
        editText.setHint(hintId);
        editText.setSingleLine(true);
        if (digits) {
            editText.setInputType(InputType.TYPE_CLASS_PHONE);
        }
        parent.addView(editText);
        return editText;
    }

    protected Button addButton(LinearLayout parent, int labelId, View.OnClickListener listener) {
        Button button = new Button(activity);
        button.setText(labelId);
        button.setOnClickListener(listener);
        parent.addView(button);
        return button;
    }

    // The trimmed text of an input.
    protected static String textOf(EditText editText) {
        return editText.getText().toString().trim();
    }
}
