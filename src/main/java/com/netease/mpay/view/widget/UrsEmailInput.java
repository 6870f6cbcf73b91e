/*
 * Manages an email account field on top of AccountInput, adding autocomplete suggestions, a clear
 * button and soft-keyboard mode switching. Text changes drive most of it: each edit refreshes the
 * clear button, resizes the suggestion drop-down by item count, and, when the text matches a
 * pattern, starts a short polling task that keeps closing the drop-down. Picking a suggestion
 * rewrites the text and calls the submit listener. On API 17 and above the window's soft input
 * mode becomes defaultInputMode while suggestions exist, and it returns to the mode captured at
 * construction when the drop-down closes.
 */
package com.netease.mpay.view.widget;

import android.app.Activity;
import android.os.Build;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.netease.mpay.Logger;
import com.netease.mpay.R;
import com.netease.mpay.widget.DebouncedClickListener;
import com.netease.mpay.widget.timer.PollTask;

import org.json.JSONObject;

public class UrsEmailInput extends AccountInput {
    /**
     * Encoded table for decrypt; the pattern check reads fixed slices of it.
     */
    private static short[] scrambledChars = new short[]{1335, 6172, 6160, 6162};

    /**
     * XORs scrambledChars from index i (inclusive) to i2 (exclusive) with key i3 into a new
     * string.
     */
    private static String decrypt(int i, int i2, int i3) {
        char[] cArr = new char[(i2 - i)];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (scrambledChars[i + i4] ^ i3);
        }
        return new String(cArr);
    }

    private Activity activity;
    private View clearButton;
    private AutoCompleteTextView emailField;
    private SubmitListener listener;
    private int originalInputMode;
    private TextWatcher watcher;
    /**
     * 48 is SOFT_INPUT_ADJUST_NOTHING (0x30), applied while the drop-down has items.
     */
    private int defaultInputMode = 48;

    public interface SubmitListener {
        void onSubmit();
    }

    public UrsEmailInput(Activity activity2, View view, SubmitListener aVar, View.OnClickListener onClickListener, JSONObject jSONObject) {
        super((EditText) view.findViewById(R.id.netease_mpay__urs_email), view.findViewById(R.id.netease_mpay__delete), onClickListener, jSONObject);
        this.activity = activity2;
        this.listener = aVar;
        // Captured before this class changes anything, so onDismiss can restore the window's own
        // mode.
        this.originalInputMode = this.activity.getWindow().getAttributes().softInputMode;
        this.emailField = (AutoCompleteTextView) view.findViewById(R.id.netease_mpay__urs_email);
        this.emailField.setDropDownAnchor(R.id.netease_mpay__account_anchor);
        this.clearButton = view.findViewById(R.id.netease_mpay__delete);
        this.watcher = AutoCompleteUtils.attachSuggestions(view.getContext(), this.emailField, R.layout.netease_mpay__login_dropdown_urs_email_item, Integer.valueOf(R.id.netease_mpay__login_username), null, null);
        // On non-tablets the suggestion watcher is removed right after it is attached, so typing
        // there no longer reaches it.
        if (!AutoCompleteUtils.isTablet(this.activity)) {
            this.emailField.removeTextChangedListener(this.watcher);
        }
        this.emailField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // By the time this runs the field already holds the chosen suggestion, so
                // setEmailText skips setText for the equal text but still refreshes the clear
                // button and starts the dismissal poll before submitting.
                String text = UrsEmailInput.this.emailField.getText().toString();
                UrsEmailInput.this.setEmailText(text, true);
                if (UrsEmailInput.this.listener != null) {
                    UrsEmailInput.this.listener.onSubmit();
                }
            }
        });
        this.emailField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                // Losing focus hides the clear button; gaining focus shows it if there is text.
                UrsEmailInput.this.updateClearButton();
            }
        });
        this.emailField.setOnClickListener(new DebouncedClickListener() {
            protected void onSingleClick(View view) {
                UrsEmailInput.this.emailField.setCursorVisible(true);
            }
        }.useClickListener());
        this.emailField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
                UrsEmailInput.this.updateClearButton();
                // Once the text matches the pattern, the drop-down is closed repeatedly for a
                // while so suggestions do not stay open over it.
                if (UrsEmailInput.this.matchesDismissPattern()) {
                    UrsEmailInput.this.scheduleDropdownUpdate();
                }
                // Resizing and the input-mode switch happen only when there are suggestions; a
                // missing or empty adapter leaves the drop-down height as it was.
                if (UrsEmailInput.this.emailField != null && UrsEmailInput.this.emailField.getAdapter() != null && UrsEmailInput.this.emailField.getAdapter().getCount() > 0) {
                    int height = UrsEmailInput.this.activity.getResources().getDimensionPixelSize(R.dimen.netease_mpay__list_autocomplete_item_height);
                    int dividerHeight = UrsEmailInput.this.activity.getResources().getDimensionPixelSize(R.dimen.netease_mpay__line_05_height);
                    int count = UrsEmailInput.this.emailField.getAdapter().getCount();
                    // Drop-down height grows with the item count, capped at four rows
                    if (count != 1) {
                        if (count == 2) {
                            height = (height * 2) + dividerHeight;
                        } else if (count == 3) {
                            height = (height * 3) + (dividerHeight * 2);
                        } else {
                            // Four or more items: with an item height of 40 and a divider of 1,
                            // the height is 4*40 + 3*1 = 163 px.
                            height = (height * 4) + (dividerHeight * 3);
                        }
                    }
                    UrsEmailInput.this.emailField.setDropDownHeight(height);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        UrsEmailInput.this.setInputMode(UrsEmailInput.this.defaultInputMode);
                    }
                }
            }

            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            this.emailField.setOnDismissListener(new AutoCompleteTextView.OnDismissListener() {
                public void onDismiss() {
                    // Restores the mode captured at construction whenever the drop-down closes,
                    // including closes forced by the poll task.
                    UrsEmailInput.this.setInputMode(UrsEmailInput.this.originalInputMode);
                }
            });
        }
        this.clearButton.setOnClickListener(new DebouncedClickListener() {
            protected void onSingleClick(View view) {
                // Clearing hides the button right away and starts the dismissal poll so that any
                // drop-down that reopens is closed.
                UrsEmailInput.this.emailField.setText("");
                UrsEmailInput.this.clearButton.setVisibility(View.GONE);
                UrsEmailInput.this.scheduleDropdownUpdate();
            }
        }.useClickListener());
    }

    /**
     * Window errors are logged and ignored, leaving the current mode in place.
     */
    private void setInputMode(int mode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                this.activity.getWindow().setSoftInputMode(mode);
            } catch (Exception th) {
                Logger.log(th);
            }
        }
    }

    // Keeps dismissing the drop-down for up to the given time, or until it has been shown and closed once
    private void scheduleDropdownCheck(final long timeoutMillis) {
        final long elapsedRealtime = SystemClock.elapsedRealtime();
        new PollTask() {
            private boolean forceStop = false;
            private boolean popupWasShowing = false;

            @Override
            protected long getInterval() {
                // The interval is shortest at first: 1 for the first 25 ms elapsed, 3 until 100
                // ms, then 6, in PollTask's interval units.
                if (SystemClock.elapsedRealtime() - elapsedRealtime < 25) {
                    return 1;
                }
                return SystemClock.elapsedRealtime() - elapsedRealtime < 100 ? 3 : 6;
            }

            @Override
            protected boolean isFinished() {
                // Ends after timeoutMillis, or as soon as onTick has seen the drop-down open and then
                // closed.
                return SystemClock.elapsedRealtime() - elapsedRealtime > timeoutMillis || this.forceStop;
            }

            @Override
            protected void onTick() {
                // dismissDropDown runs on every tick; forceStop is set on the first tick that
                // finds the drop-down closed after having seen it open, so a drop-down that never
                // appears is polled until the timeout.
                if (UrsEmailInput.this.emailField.isPopupShowing()) {
                    this.popupWasShowing = true;
                } else if (this.popupWasShowing) {
                    this.forceStop = true;
                }
                UrsEmailInput.this.emailField.dismissDropDown();
            }
        };
    }

    /**
     * Null clears the field, and identical text is not set again, which avoids another
     * afterTextChanged pass; scheduleDismiss decides whether the dismissal poll starts.
     */
    private void setEmailText(String text, boolean scheduleDismiss) {
        if (text == null) {
            this.emailField.setText("");
        } else if (!this.emailField.getText().toString().equals(text)) {
            this.emailField.setText(text);
        }
        updateClearButton();
        if (scheduleDismiss) {
            scheduleDropdownUpdate();
        }
    }

    private boolean matchesDismissPattern() {
        String trim = this.emailField == null ? "" : this.emailField.getText().toString().trim();
        // True only for non-blank trimmed text that contains one decoded marker and ends with
        // another; both markers come from fixed slices of scrambledChars.
        return !TextUtils.isEmpty(trim) && trim.contains(decrypt(0, 1, 1399)) && trim.endsWith(decrypt(1, 4, 6271));
    }

    private void scheduleDropdownUpdate() {
        // The poll runs for at most 700 ms.
        scheduleDropdownCheck(700);
    }

    private void updateClearButton() {
        String text = this.emailField.getText().toString();
        // Shown only when the field has focus and holds non-empty text.
        this.clearButton.setVisibility((!this.emailField.isFocused() || text == null || text.equals("")) ? View.GONE : View.VISIBLE);
    }

    public String getAccount() {
        // Writes the formatted text back through setEmailText before reading the field, so the
        // returned string is whatever that round trip leaves in the field.
        setEmailText(getText(), false);
        return this.emailField.getText().toString();
    }
}
