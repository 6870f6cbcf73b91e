/*
 * View helpers of the wallet screens: sizes, orientation, colours, finding views, and the link
 * handling of message texts and of the supported-banks line.
 */
package com.netease.epay.sdk.base.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.netease.epay.sdk.base.model.SupportCardTypeObj;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class UiUtil {

    /** Hears a click on a link in a message text; true when it handled the URL. */
    public interface OnTextLinkUrlClickListener {
        boolean onClick(Context context, String url);
    }

    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidthInPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static boolean isLandScape(Resources resources) {
        return resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** True for a dark colour, on which light text is read. */
    public static boolean isBlackColor(int color) {
        double luminance = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        return luminance < 128;
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findById(View parent, int id) {
        return parent == null ? null : (T) parent.findViewById(id);
    }

    public static void optimizeTextViewLinkify(TextView textView, int linkColor) {
        optimizeTextViewLinkify(textView, linkColor, false, null);
    }

    /**
     * Gives the links of a text the link colour and underline setting; a click on a URL goes to the
     * listener first and opens the URL only when it does not handle it.
     */
    public static void optimizeTextViewLinkify(final TextView textView, int linkColor, boolean underline,
                                               final OnTextLinkUrlClickListener listener) {
        CharSequence text = textView.getText();
        if (!(text instanceof Spanned)) {
            return;
        }
        SpannableString spannable = new SpannableString(text);
        for (final URLSpan span : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            spannable.removeSpan(span);
            spannable.setSpan(new EpayClickableSpan(underline, linkColor) {
                @Override
                public void onClick(View widget) {
                    if (listener == null || !listener.onClick(widget.getContext(), span.getURL())) {
                        span.onClick(widget);
                    }
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannable);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Shows the supported banks in one short line with a clickable tip that opens the full list;
     * with no banks both views hide.
     */
    public static void makeSupportBanksShortDisplay(ArrayList<SupportCardTypeObj> banks, TextView infoView,
                                                    TextView tipView, EpayClickableSpan onShowAll) {
        if (banks == null || banks.isEmpty()) {
            infoView.setVisibility(View.GONE);
            tipView.setVisibility(View.GONE);
            return;
        }
        Set<String> names = new LinkedHashSet<>();
        for (SupportCardTypeObj bank : banks) {
            if (bank.bankName != null) {
                names.add(bank.bankName);
            }
        }
        StringBuilder sb = new StringBuilder();
        int shown = 0;
        for (String name : names) {
            if (shown == 3) {
                sb.append("…");
                break;
            }
            sb.append(shown == 0 ? "" : "、").append(name);
            shown++;
        }
        infoView.setText(sb.toString());
        infoView.setVisibility(View.VISIBLE);
        SpannableString tip = new SpannableString(tipView.getText());
        tip.setSpan(onShowAll, 0, tip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipView.setText(tip);
        tipView.setMovementMethod(LinkMovementMethod.getInstance());
        tipView.setVisibility(View.VISIBLE);
    }
}
