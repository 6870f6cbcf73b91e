/*
 * Provides an EditText that, when expanded editing is on, hands text entry to a floating
 * InputEditorDialog controller instead of taking focus itself. init puts wrappers on the base
 * click and editor-action listeners, and in the other mode on the focus listener. Each wrapper
 * first drives FloatEditorManager and then forwards to the caller's listener, which the overridden
 * setters keep in a lazily created ListenerInfo. In expanded mode, focus is tracked as a view tag:
 * updateFocused writes it and notifies the focus listener, and checkViewFocusedTag reads it back.
 * Subclasses pick the dialog by overriding createController.
 */
package com.netease.mpay.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.mpay.Logger;
import com.netease.mpay.widget.ViewUtils;

public class ExpandEditText extends EditText{

    /**
     * Character data for the fixed strings of this class; decodeString recovers one slice of it.
     */
    private static short[] encodedChars = { 2287, 2291, 2291, 2295,
            2237, 2216, 2216, 2292, 2276, 2287, 2274, 2282, 2278, 2292,
            2217, 2278, 2281, 2275, 2293, 2280, 2286, 2275, 2217, 2276,
            2280, 2282, 2216, 2278, 2295, 2284, 2216, 2293, 2274, 2292,
            2216, 2278, 2281, 2275, 2293, 2280, 2286, 2275, 1004, 992,
            1017, 973, 996, 1007, 998, 1013, 1001, 825, 818, 831, 825,
            817, 796, 821, 825, 815, 809, 831, 830, 864, 890, 820, 821,
            814, 890, 822, 827, 820, 830, 809, 825, 827, 810, 831, 886,
            890, 830, 819, 808, 831, 825, 814, 890, 819, 809, 796, 821,
            825, 815, 809, 831, 830, 5810, 14507, 14510, 14522, 14527,
            14506, 14523, 14488, 14513, 14525, 14507, 14509, 14523,
            14522, 14564, 14590, 635, 13774, 13771, 13791, 13786,
            13775, 13790, 13821, 13780, 13784, 13774, 13768, 13790,
            13791, 13697, 13723, 13781, 13780, 13775, 13723, 13783,
            13786, 13781, 13791, 13768, 13784, 13786, 13771, 13790,
            13719, 13723, 13774, 13771, 13791, 13786, 13775, 13790,
            13723, 13778, 13788, 13781, 13780, 13769, 13790, 1980,
            10353 };
    private InputEditorDialog controller;
    private ListenerInfo listenerInfo;
    boolean useSystemInput = true;

    /**
     * Builds the string for entries start through end-1 of encodedChars, XOR-ing each with dex.
     * end must not be below start or past the array, or array creation or indexing throws.
     */
    private static String decodeString(int start, int end, int dex) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; ++i) {
            chars[i] = (char) (encodedChars[start + i] ^ dex);
        }
        return new String(chars);
    }

    public ExpandEditText(Context context) {
        super(context);
        init(context, null);
    }

    public ExpandEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ExpandEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Shared by all three constructors, so it runs before any subclass field initializers, and
     * createController is called from here.
     */
    private void init(Context context, AttributeSet attrs) {
        listenerInfo = null;
        // -1 is the fallback style when there are no attributes or reading fails.
        int dialogStyle = -1;
        try {
            if (attrs != null)
                dialogStyle = attrs.getAttributeIntValue(
                        decodeString(0, 42, 2183), decodeString(
                        42, 51, 897), -1);
        } catch (Exception e) {
            // A failure to read the attribute is only logged, and the style stays -1.
            Logger.logException(e);
        }
        // The mode is fixed at construction. The controller exists only in expanded mode, which is
        // why every later use of it is guarded by a null check.
        this.useSystemInput = ViewUtils.isExpandEditEnabled(context);
        this.controller = this.useSystemInput ? createController(context, attrs, dialogStyle) : null;
        if(useSystemInput) {
            // Not focusable, so a tap goes to the click wrapper that opens the floating editor
            // rather than to the system keyboard.
            setFocusable(false);
            setCursorVisible(false);
        }
        else {
            // Real focus changes are forwarded only when expanded mode is off; in expanded mode
            // updateFocused delivers them instead.
            super.setOnFocusChangeListener(new OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (ExpandEditText.this.getListenerInfo().focusListener != null)
                        ExpandEditText.this.getListenerInfo().focusListener.onFocusChange(v, hasFocus);
                }
            });
        }

        // super is used because the overridden setter only records the caller's listener. This
        // wrapper opens the editor first and then forwards the click.
        super.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (ExpandEditText.this.controller != null) {
                    FloatEditorManager.getInstance().showEditor(ExpandEditText.this, ExpandEditText.this.controller);
                }
                if (ExpandEditText.this.getListenerInfo().clickListener != null)
                    ExpandEditText.this.getListenerInfo().clickListener.onClick(view);
            }
        });
        // Finishing an edit dismisses the floating editor before the caller's listener decides the
        // return value; false is returned when no listener is set.
        super.setOnEditorActionListener(new OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (ExpandEditText.this.controller != null)
                    FloatEditorManager.getInstance().dismissEditor(ExpandEditText.this.controller);
                if (ExpandEditText.this.getListenerInfo().editorActionListener != null) {
                    return ExpandEditText.this.getListenerInfo().editorActionListener.onEditorAction(v, actionId, event);
                }
                return false;
            }
        });
    }

    /**
     * Decides whether a field counts as focused. A plain EditText uses real focus, and null gives
     * false. An ExpandEditText with expanded mode off also uses real focus. An expanded one
     * compares its tag under key -60875, which updateFocused writes, with a fixed marker string.
     */
    public static boolean checkViewFocusedTag(EditText view) {
        if (!(view instanceof ExpandEditText)) {
            return view != null && view.isFocused();
        } else {
            ExpandEditText et = (ExpandEditText) view;
            if (!et.useSystemInput) {
                Logger.log(decodeString(51, 96, 858));
                return et.isFocused();
            }
            if (null != view) {
                Object tag = view.getTag(-60875);
                if (decodeString(96, 97, 5763).equals(tag)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Created on first use, so listeners set at any time land in the one holder that the wrappers
     * from init read.
     */
    private ListenerInfo getListenerInfo() {
        if (this.listenerInfo != null) {
            return this.listenerInfo;
        } else {
            this.listenerInfo = new ListenerInfo();
            return this.listenerInfo;
        }
    }

    /**
     * Does nothing for plain EditTexts, and for ExpandEditTexts not in expanded mode it only logs.
     * Otherwise it records the state in the tag that checkViewFocusedTag reads, then tells the
     * stored focus listener.
     */
    public static void updateFocused(EditText edit, boolean focused) {
        if (!(edit instanceof ExpandEditText))
            return;

        Logger.log(decodeString(97, 112, 14558) + edit + decodeString(112, 113, 603)
                + focused);
        ExpandEditText et = (ExpandEditText) edit;
        if (!et.useSystemInput) {
            Logger.log(decodeString(113, 156, 13755));
            return;
        }
        et.setTag(-60875, focused ? decodeString(156, 157, 1933) : decodeString(157, 158, 10305));

        if (et.getListenerInfo().focusListener != null)
            et.getListenerInfo().focusListener.onFocusChange(et, focused);
    }

    /**
     * Called from init during construction, so an override must not depend on its own class's
     * instance fields, which are not yet assigned.
     */
    protected InputEditorDialog createController(Context context, AttributeSet attrs, int dialogStyle) {
        return new InputEditorDialog(context, this, dialogStyle);
    }

    /**
     * Only stored here; the click wrapper from init calls it after opening the editor.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        this.getListenerInfo().clickListener = listener;
    }

    @Override
    public void setOnEditorActionListener(OnEditorActionListener listener) {
        // A listener of any other type is silently ignored and the earlier one is kept. An
        // accepted listener is also passed to the controller so the floating editor can report
        // actions.
        if (listener instanceof ViewUtils.EditorActionClickListener) {
            this.getListenerInfo().editorActionListener = (ViewUtils.EditorActionClickListener) listener;
            if (this.controller != null)
                this.controller.setEditorActionListener(this.getListenerInfo().editorActionListener);
        }
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        this.getListenerInfo().focusListener = listener;
    }

    /**
     * This call and the two below do nothing when expanded mode is off.
     */
    public void setOnPassPlainStateChangeListener(ToggleListener listener) {
        if (this.controller != null)
            this.controller.setListener(listener);
    }

    public void setPassPlain(boolean plain) {
        if (this.controller != null)
            this.controller.setPasswordVisible(plain);
    }

    public void stopExpand() {
        if (this.controller != null)
            FloatEditorManager.getInstance().dismissEditor(this.controller);
    }

    /**
     * Holds the caller's listeners, which the base-class setters never see.
     */
    private static class ListenerInfo {
        OnFocusChangeListener focusListener;
        OnClickListener clickListener;
        ViewUtils.EditorActionClickListener editorActionListener;

    }
}
