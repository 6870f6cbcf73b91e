/*
 * Shows a message dialog with two buttons. Their texts and click handling come from a
 * TwoBtnFragCallback kept in a static field. getInstance stores that callback and puts the
 * link-underline flag in the fragment arguments. onCreateView reads the flag back, inflates one of
 * two layouts, hides any title view, and fills the message and buttons from the callback. A click
 * dismisses the dialog, calls the callback's left or right handler, then clears the static
 * callback. Each getInstance call therefore serves one click, and a later call replaces the
 * callback for every instance.
 */
package com.netease.epay.sdk.base.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.simpleimpl.TwoBtnFragCallback;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.UiUtil;

public class TwoButtonMessageFragment extends SdkFragment implements View.OnClickListener {
    /**
     * Shared by every instance; the anonymous link listener in onCreateView reads this field when
     * a link is clicked, not when the view is built.
     */
    public static TwoBtnFragCallback callback;
    private static String KEY_SHOWLINKUNDERLINE;
    private boolean showLinkUnderLine;

    public static TwoButtonMessageFragment getInstance(TwoBtnFragCallback callback) {
        return getInstance(false, callback);
    }

    /**
     * The flag goes through the arguments Bundle, so the system restores it with the fragment;
     * only the callback is held statically.
     */
    public static TwoButtonMessageFragment getInstance(boolean showLinkUnderLine, TwoBtnFragCallback callback) {
        TwoButtonMessageFragment.callback = callback;
        TwoButtonMessageFragment fragment = new TwoButtonMessageFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(decodeString(0, 17, -14790), showLinkUnderLine);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Sets the width to 300dp converted to pixels and lets the height wrap the content;
            // this runs only when the fragment is shown as a dialog with a window.
            getDialog().getWindow().setLayout(UiUtil.dp2px(getContext(), 300), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing arguments or a missing key leave showLinkUnderLine at false.
            showLinkUnderLine = bundle.getBoolean(decodeString(17, 34, -2653), false);
        }
        View view = inflater.inflate(
                CoreData.inKaola() ? R.layout.epaysdk_frag_titlemsg2btn_kaola : R.layout.epaysdk_frag_titlemsg2btn, null);
        TextView tvMsg = view.findViewById(R.id.tv_msg);
        View tvTitle = view.findViewById(R.id.tv_title);
        // A title view may not exist in the inflated layout; when it does, it is hidden because
        // only the message is shown.
        if (tvTitle != null) {
            tvTitle.setVisibility(View.GONE);
        }
        Button btnLeft = view.findViewById(R.id.btn_left);
        Button btnRight = view.findViewById(R.id.btn_right);
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);

        if (callback != null) {
            String content = callback.getMsgWithCode();
            if (content != null) {
                // The phone-number mask is set before setText because TextView applies its
                // auto-link mask when text is set; with no number found, the message stays plain
                // apart from what optimizeTextViewLinkify adds.
                if (LogicUtil.catchPhoneNum(content) != null) {
                    tvMsg.setAutoLinkMask(Linkify.PHONE_NUMBERS);
                    tvMsg.setMovementMethod(LinkMovementMethod.getInstance());
                }
                tvMsg.setText(content);
                // Link spans get the epaysdk_text_link colour and the underline flag, and URL
                // clicks go to the callback, whose boolean result is handed back to UiUtil.
                UiUtil.optimizeTextViewLinkify(
                        tvMsg, getResources().getColor(R.color.epaysdk_text_link), showLinkUnderLine,
                        new UiUtil.OnTextLinkUrlClickListener() {
                            @Override
                            public boolean onClick(Context context, String url) {
                                return callback.onTextLinkUrlClick(context, url);
                            }
                        });
            }

            // With a null callback the buttons keep the texts defined in the layout.
            btnLeft.setText(callback.getLeft());
            btnRight.setText(callback.getRight());
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed first, so it closes even with no callback; allowing state loss
        // keeps a click after onSaveInstanceState from throwing.
        dismissAllowingStateLoss();
        if (callback == null) {
            return;
        }
        if (v.getId() == R.id.btn_left) {
            callback.leftClick();
        } else {
            callback.rightClick();
        }
        // Cleared after the handler runs, so another click before the dismissal finishes finds
        // null and returns early.
        callback = null;
    }

    /**
     * Builds end - start chars from encoded[start, end), XORing each short with key and keeping
     * the low 16 bits; for example start 0 and end 17 yield a 17-character string.
     */
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[(end - start)];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    private static short[] encoded = {-14775, -14766, -14763, -14771, -14730, -14765, -14764,
            -14767, -14737, -14764, -14754, -14753, -14776, -14730, -14765, -14764, -14753,
            -2608, -2613, -2612, -2604, -2577, -2614, -2611, -2616, -2570, -2611, -2617, -2618,
            -2607, -2577, -2614, -2611, -2618, -15800, -15789, -15788, -15796, -15753, -15790,
            -15787, -15792, -15762, -15787, -15777, -15778, -15799, -15753, -15790, -15787, -15778};
    /**
     * Adds no members; any subclass can be passed wherever a TwoBtnFragCallback is expected.
     */
    public static abstract class ITwoBtnFragCallback extends TwoBtnFragCallback {
    }


    static {
        // Static initializers run in source order, so this block sees the encoded array already
        // filled; placed above that array, decodeString would read null.
        KEY_SHOWLINKUNDERLINE = decodeString(34, 51, -15813);
    }
}
