/*
 * Shows a clickable text view that opens a NoSmsFragment dialog for the configured type and phone
 * number when tapped. The view registers itself as its own click listener in the constructor, so
 * callers add behaviour through setOuterOnClickListener instead of replacing the listener. On a
 * tap, that outer listener runs first and the dialog is shown afterwards. Type and phone number
 * are plain fields read at click time, so their setters may be called any time before the tap.
 */
package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.ui.NoSmsFragment;
import com.netease.epay.sdk.base.util.LogUtil;

public class SmsErrorTextView extends TextView implements View.OnClickListener {

    public final static int TYPE_EPAYSEND = 1;
    public final static int TYPE_BANKSEND = 2;
    public final static int TYPE_URSSMS = 3;
    public final static int TYPE_NEW_PHONE_NUM = 5;
    /**
     * Defaults to TYPE_EPAYSEND, so a view that is never configured opens the dialog in that mode.
     * setNoSmsType accepts any int, not only the constants above.
     */
    private int type = TYPE_EPAYSEND;
    /**
     * Stays null until setPhoneNum is called, and is passed as-is to NoSmsFragment.getInstance.
     */
    private String phoneNum;

    private View.OnClickListener outerOnClickListener;

    public SmsErrorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Because the view registers itself here, a caller's later setOnClickListener would
        // replace the dialog behaviour; setOuterOnClickListener adds behaviour without losing it.
        setOnClickListener(this);
    }

    /**
     * Maps the boolean onto the two sender types: true gives TYPE_BANKSEND (2) and false gives
     * TYPE_EPAYSEND (1). Either way it overwrites any type set earlier, including TYPE_URSSMS or
     * TYPE_NEW_PHONE_NUM.
     */
    public void setIsBankSend(boolean isBankSend) {
        if (isBankSend) {
            setNoSmsType(SmsErrorTextView.TYPE_BANKSEND);
        } else {
            setNoSmsType(SmsErrorTextView.TYPE_EPAYSEND);
        }
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setNoSmsType(int type) {
        this.type = type;
    }

    public void setOuterOnClickListener(OnClickListener onClickListener) {
        this.outerOnClickListener = onClickListener;
    }

    @Override
    public void onClick(View v) {
        if (outerOnClickListener!=null){
            outerOnClickListener.onClick(v);
        }
        // A new fragment is built on every tap, so repeated taps each show a separate dialog
        // instance.
        NoSmsFragment noSmsFragment = NoSmsFragment.getInstance(type, phoneNum);
        // The fragment manager is taken from a FragmentActivity. A themed wrapper is unwrapped one
        // level through its base context, and any other context only logs an error and shows
        // nothing.
        if (getContext() instanceof FragmentActivity) {
            noSmsFragment.show(((FragmentActivity) getContext()).getSupportFragmentManager(), decodeString(0,13,-27948));
        } else if (getContext() instanceof android.view.ContextThemeWrapper
                && ((ContextThemeWrapper) getContext()).getBaseContext() instanceof FragmentActivity) {
            noSmsFragment.show(((FragmentActivity) (((ContextThemeWrapper) getContext()).getBaseContext())).getSupportFragmentManager(), decodeString(0,13,-27948));
        } else {
            LogUtil.e(decodeString(13,56,-16758));
        }
    }


    private static short[] encryptedChars = {-27974, -27973, -28025, -27975, -27993, -28014, -27994, -27979, -27981,
            -27975, -27983, -27974, -28000, -16679, -16665, -16647, -16689, -16648, -16648, -16667, -16648, -16674,
            -16657, -16654, -16642, -16732, -16659, -16657, -16642, -16695, -16667, -16668, -16642, -16657, -16654,
            -16642, -16726, -16669, -16647, -16726, -16668, -16667, -16642, -16726, -16679, -16690, -16703, -16693,
            -16663, -16642, -16669, -16644, -16669, -16642, -16653, -16732};

    /**
     * Builds a string from table entries offset through length-1, each XORed with key and cast to
     * char. Here length is an end index, so decodeString(0,13,k) yields 13 chars and
     * decodeString(13,56,k) yields 43.
     */
    private static String decodeString(int offset, int length, int key) {
        char[] chars = new char[length-offset];
        for (int i = 0; i < length-offset; i++) {
            chars[i] = (char) (SmsErrorTextView.encryptedChars[offset + i] ^ key);
        }
        return new String(chars);
    }
}
