/*
 * Shows a floating dialog pinned to the bottom of the screen that stands in for a host EditText.
 * The user types into the dialog's own FloatEditorText, and every change is copied back to the
 * host, cut to maxLength. The constructor builds everything in a fixed order, because later steps
 * read fields that earlier steps set. show() copies the hint, password visibility and text from
 * the host into the dialog. Closing goes through dismissEditor, which hides the keyboard and hands
 * off to FloatEditorManager. A LayoutStrategy chosen by SDK level sets the window size and decides
 * which touches close the dialog.
 */
package com.netease.mpay.view.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.mpay.R;
import com.netease.mpay.Logger;
import com.netease.mpay.CompatUtils;
import com.netease.mpay.PluginHolder;
import com.netease.mpay.widget.BaseDialog;
import com.netease.mpay.widget.DebouncedClickListener;
import com.netease.mpay.widget.ViewUtils;
import com.netease.ntunisdk.ngplugin.common.PluginHandler;

public class InputEditorDialog extends BaseDialog implements FloatEditorText.KeyPreImeListener {
    /**
     * Table read by decode; only slice 0–12 with key 7362 is used, giving the name passed to
     * getSystemService in dismissEditor.
     */
    private static short[] ENCODED = {7339, 7340, 7346, 7351, 7350, 7325, 7343, 7335, 7350, 7338, 7341, 7334};

    // decodes an obfuscated string stored as XOR-ed chars
    private static String decode(int start, int end, int key) {
        // The result has end - start chars, each ENCODED[start + i] XOR key. The range must stay
        // inside ENCODED or the loop throws ArrayIndexOutOfBoundsException, and end below start
        // throws NegativeArraySizeException.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * setupCutoutBackground calls applyWindowLayout once and onTouchEvent calls handleTouch. Both
     * implementations return false, so a touch is never reported as consumed.
     */
    private abstract class LayoutStrategy {
        abstract void applyWindowLayout(Window window);

        abstract boolean handleTouch(MotionEvent motionEvent);
    }

    private class LegacyLayoutStrategy extends LayoutStrategy {

        private LegacyLayoutStrategy() {
            super();
        }

        @Override
        void applyWindowLayout(Window window) {
            // The window fills the screen, so touches on the empty area above the panel still
            // reach this dialog.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }

        @Override
        boolean handleTouch(MotionEvent motionEvent) {
            // dismiss when a touch ends above the input window
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                View inputWindow = findViewById(R.id.netease_mpay__input_window);
                if (inputWindow != null) {
                    // A release whose y lies above the input window's top closes the editor, e.g.
                    // y 200 against top 900. Touches on the panel itself are ignored.
                    int top = inputWindow.getTop();
                    int y = (int) motionEvent.getY();
                    if (y < top) {
                        dismissEditor();
                    }
                }
            }
            return false;
        }
    }

    private class ModernLayoutStrategy extends LayoutStrategy {

        private ModernLayoutStrategy() {
            super();
        }

        @Override
        void applyWindowLayout(Window window) {
            // The height wraps the content, so the window covers only the bottom panel and
            // touches elsewhere must be caught as outside touches.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        @Override
        boolean handleTouch(MotionEvent motionEvent) {
            // dismiss on any touch outside the window
            if (motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
                dismissEditor();
            }
            return false;
        }
    }

    /**
     * Holds the listeners given to setListener and setEditorActionListener. getCallbacks creates
     * it lazily and either field may be null, so every read checks.
     */
    private static class Callbacks {
        ToggleListener listener;
        ViewUtils.EditorActionClickListener editorActionListener;

    }

    protected EditText editText;
    protected FloatEditorText editor;

    protected View eyeOpenIcon;
    protected View eyeCloseIcon;

    protected TextView confirmButton;
    protected View deleteButton;

    /**
     * A value of zero or below means no limit; applyMaxLength and applyTextLimit both skip
     * truncation then.
     */
    protected int maxLength = 0;
    /**
     * Set once in setupEditText from the host's input type; it decides whether initEyeButton finds
     * the eye icons.
     */
    protected boolean passwordMode = false;

    /**
     * Holds the application context when the given context provides one, else the given context.
     * It is used for the system service lookup and for releaseAttachment.
     */
    protected Context context;

    protected LayoutStrategy strategy;

    protected Callbacks callbacks;

    InputEditorDialog(Context context, final EditText editText, int maxLength) {
        super(context, PluginHolder.getPluginManager().getId(R.style.NeteaseMpay_FloatEditor));
        this.context = context.getApplicationContext();
        if (this.context == null) {
            this.context = context;
        }

        // Order matters. setupCutoutBackground sets the content view that every later findViewById
        // needs, and setupEditText sets editor and passwordMode before initEyeButton and
        // applyMaxLength read them.
        setupCutoutBackground(context);
        setupEditText(maxLength, editText);
        initEyeButton();
        applyMaxLength();
        setupFocusListener();
        setupTextWatcher();
        setupConfirmButton();
        setupDeleteButton();
    }

    private boolean hasFlag(final int flags, final int mask) {
        // True only when every bit of mask is set in flags, e.g. flags 0x81 with mask 0x80 gives
        // true.
        return (flags & mask) == mask;
    }

    private void updateDeleteButton() {
        if (editor != null && deleteButton != null) {
            // The delete button shows only while the editor holds text and has focus; empty text
            // or lost focus hides it.
            if (editor.getText().toString().equals("") || !editor.isFocused())
                deleteButton.setVisibility(View.GONE);
            else
                deleteButton.setVisibility(View.VISIBLE);
        }
    }

    private Callbacks getCallbacks() {
        if (callbacks != null) {
            return callbacks;
        }
        callbacks = new Callbacks();
        return callbacks;
    }

    private LayoutStrategy createStrategy() {
        // API 14 and above get the wrap-content window that closes on outside touches; older
        // levels get the full-screen window that closes on touches above the panel.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                ? new ModernLayoutStrategy()
                : new LegacyLayoutStrategy();
    }

    private void dismissEditor() {
        // If getCurrentFocus returns null or the service cast fails, the exception is logged and
        // the manager dismissal below still runs.
        try {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(decode(0, 12, 7362));
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            Logger.logException(e);
        }
        // The manager dismisses the dialog and drops its attachment only if this dialog is the one
        // attached.
        FloatEditorManager.getInstance().dismissEditor(this);
    }

    private void setupCutoutBackground(Context context) {
        getWindow().setGravity(Gravity.BOTTOM);
        // setContentView must come before createStrategy and the findViewById calls below, which
        // all look up views in this layout.
        setContentView(R.layout.netease_mpay__float_editor);

        strategy = createStrategy();
        strategy.applyWindowLayout(getWindow());

        // There is no dimming. Touches outside the window pass to what lies behind and are also
        // reported as ACTION_OUTSIDE, which ModernLayoutStrategy depends on.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

        // The default shows the spacer and hides the auto-complete strip; EmailEditorDialog
        // reverses this when it has domains.
        findViewById(R.id.netease_mpay__space).setVisibility(View.VISIBLE);
        findViewById(R.id.netease_mpay__input_auto_complete).setVisibility(View.GONE);

        // Only in landscape does CutoutHelper adjust the input window; the arguments true and 3
        // are passed as they stand.
        if (CompatUtils.isLandscapeConfig(context)) {
            CutoutHelper.getInstance(context).adjust(context, getWindow(),
                    new CutoutHelper.AdjustTarget[]{
                            new CutoutHelper.AdjustTarget(findViewById(R.id.netease_mpay__input_window), true, 3)
                    });
        }
    }

    private void setupEditText(int maxLength, EditText source) {
        this.editText = source;
        this.maxLength = maxLength;

        editor = (FloatEditorText) findViewById(R.id.netease_mpay__input_editor);
        editor.setKeyPreImeListener(this);

        // The editor takes the host's input type unchanged, so the keyboard type and text masking
        // match the host.
        int inputType = source.getInputType();
        int variation = inputType & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION);
        passwordMode = variation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                || variation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                || variation == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD)
                || variation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
        editor.setInputType(inputType);
    }

    private void initEyeButton() {
        View eyeButton = findViewById(R.id.netease_mpay__input_eye);
        // Without password mode the icon fields stay null, and setPasswordVisible treats that as
        // its cue to do nothing.
        if (passwordMode) {
            eyeOpenIcon = findViewById(R.id.netease_mpay__icon_eye_open);
            eyeCloseIcon = findViewById(R.id.netease_mpay__icon_eye_close);
            eyeButton.setVisibility(View.VISIBLE);
            eyeButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // visible is true while the close icon is shown. The same value goes to
                    // togglePasswordVisibility and to the ToggleListener.
                    boolean visible = eyeCloseIcon.getVisibility() == View.VISIBLE;
                    ViewUtils.togglePasswordVisibility(
                            editor,
                            visible,
                            eyeOpenIcon,
                            eyeCloseIcon
                    );
                    if (getCallbacks().listener != null) {
                        getCallbacks().listener.onToggle(visible);
                    }
                }
            });
        } else {
            eyeOpenIcon = eyeCloseIcon = null;
            eyeButton.setVisibility(View.GONE);
        }
    }

    private void applyMaxLength() {
        if (maxLength > 0) {
            // The filter limits typing in the editor itself; applyTextLimit truncates separately
            // when text is copied between views.
            editor.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
    }

    private void setupFocusListener() {
        editor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateDeleteButton();
            }
        });
    }

    private void setupTextWatcher() {
        editor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Writes the editor's whole current text into the host, so the host always mirrors
                // the dialog. When show() fills the editor, this fires and writes the same text
                // back.
                if (editText != null) {
                    applyTextLimit(editText, s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateDeleteButton();
            }
        });

        // The keyboard's action key runs onConfirm, the same as the confirm button.
        editor.setOnEditorActionListener(new ViewUtils.EditorActionClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onConfirm();
                    }
                }
        ));
    }

    private void setupConfirmButton() {
        confirmButton = (TextView) findViewById(R.id.netease_mpay__input_button);
        confirmButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSingleClick(View v) {
                onConfirm();
            }
        }.useClickListener());
    }

    private void setupDeleteButton() {
        deleteButton = findViewById(R.id.netease_mpay__input_delete);
        deleteButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSingleClick(View v) {
                if (editor != null) {
                    // Clearing the text fires the text watcher, which empties the host too and
                    // hides this button.
                    editor.setText("");
                }
            }
        }.useClickListener());
    }

    @Override
    public void onKeyPreIme(int keyCode, KeyEvent keyEvent) {
        // Only the release of BACK reacts, so one press closes the editor once rather than on both
        // down and up.
        if (KeyEvent.KEYCODE_BACK == keyCode && KeyEvent.ACTION_UP == keyEvent.getAction()) {
            dismissEditor();
            FloatEditorManager.getInstance().dismissEditor(this);
        }
    }

    protected void applyTextLimit(EditText editText, CharSequence s) {
        // Keeps the first maxLength chars, sets them and puts the cursor at the end. For example,
        // maxLength 6 with "abcdefgh" writes "abcdef" with the selection at 6. Any exception is
        // logged instead of thrown.
        try {
            // apply max length
            if (maxLength > 0 && s != null && s.length() > maxLength) {
                s = s.subSequence(0, maxLength);
            }

            editText.setText(s);
            if (!TextUtils.isEmpty(s)) {
                editText.setSelection(s.length());
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public boolean isFloatEditor() {
        return true;
    }

    protected void onConfirm() {
        // The host's action listener fires with the host EditText before dismissal, so it sees the
        // final text while the dialog is still open.
        if (getCallbacks().editorActionListener != null) {
            getCallbacks().editorActionListener.performClick(editText);
        }
        dismissEditor();
        FloatEditorManager.getInstance().dismissEditor(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Marks the host as unfocused after the window closes; show() marks it focused.
        ExpandEditText.updateFocused(editText, false);
    }

    @Override
    public PluginHandler getPluginHandler() {
        return PluginHolder.getPluginHandler();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no strategy the result is false; the strategies also return false, so this dialog
        // never consumes touches.
        return strategy != null && strategy.handleTouch(event);
    }

    @Override
    public void show() {
        // Returns silently without a host or editor. Otherwise the order is: show the window, mark
        // the host focused, copy a non-empty hint, copy password visibility, copy the text, then
        // request focus so the keyboard targets the editor.
        if (editText == null || editor == null)
            return;
        super.show();
        ExpandEditText.updateFocused(editText, true);
        CharSequence hint = editText.getHint();
        if (!TextUtils.isEmpty(hint)) {
            editor.setHint(hint);
        }
        setPasswordVisible(ViewUtils.isPasswordVisible(editText));
        if (editText.getText() != null)
            applyTextLimit(editor, editText.getText().toString());
        // Set again on every show. Dismissal clears the host's focus and lets the manager hide the
        // keyboard for the host's window and release the attachment.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (null != editText) {
                    editText.clearFocus();
                }
                FloatEditorManager.getInstance().releaseAttachment(context, InputEditorDialog.this);
            }
        });
        editor.requestFocus();
    }

    public void setListener(ToggleListener listener) {
        getCallbacks().listener = listener;
    }

    public void setEditorActionListener(ViewUtils.EditorActionClickListener listener) {
        getCallbacks().editorActionListener = listener;
    }

    public void setPasswordVisible(boolean visible) {
        // the eye icons exist only in password mode
        if (eyeOpenIcon == null || eyeCloseIcon == null) {
            return;
        }
        ViewUtils.togglePasswordVisibility(editor, visible, eyeOpenIcon, eyeCloseIcon);
    }
}
