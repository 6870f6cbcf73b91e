/*
 * Supplies the countdown toast view to TipToast, at x offset 0 and a caller-chosen y offset.
 * createView() inflates the layout and replaces a placeholder in text with the remaining minutes
 * from hintView. It then renders the tagged result so that realname span clicks reach
 * hintView.listener.
 */
package com.netease.ntunisdk.aas.wigdet;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.netease.ntunisdk.aas.R;

public final class HintToastContent implements TipToast.ToastContent {

    final HintView hintView;
    final int xOffset;
    final int yOffset;
    final String text;

    public HintToastContent(HintView hintView, int yOffset, String text) {
        this.hintView = hintView;
        this.xOffset = 0;
        this.yOffset = yOffset;
        this.text = text;
    }

    @Override
    public int getXOffset() {
        return xOffset;
    }

    @Override
    public int getYOffset() {
        return yOffset;
    }

    @Override
    public View createView() {
        LayoutInflater inflater = LayoutInflater.from(hintView.context);
        View contentView = inflater.inflate(R.layout.noah_game__aas_countdown_toast, null, false);
        // The minute count is read once per createView() call. For example, 61 s gives (61+59)/60
        // = 2, 60 gives 1 and 0 gives 0.
        TextView leftTimeView = contentView.findViewById(R.id.noah_game__aas_left_time);
        // remaining minutes, rounded up
        String result = text.replace(decode(0, 2, 568), String.valueOf((hintView.remainingSeconds + 59L) / 60L));
        NtSdkTagParser.TagTarget tagTarget = new NtSdkTagParser.TagTarget(leftTimeView, new NtSdkTagParser.OnSpanClickListener() {
            @Override
            public void onRealnameClicked() {
                if (hintView.listener != null) hintView.listener.onRealnameClicked();
            }

            // URS realname and FF rules clicks are ignored in this toast.
            @Override
            public void onUrsRealnameClicked(String sketchUrl) {

            }

            @Override
            public void onFFRulesClicked(String guidePageUrl) {

            }
        });
        NtSdkTagParser.setNtSdkStrings2TextView(NtSdkTagParser.parseNtSdkTags(result), NtSdkColorReplaceFactory.replace2H21(hintView.context), tagTarget);
        return contentView;
    }
    /**
     * XOR-decodes table entries iX up to but not including iW with key iV, and createView uses the
     * whole two-entry table.
     */
    private static String decode(int iX, int iW, int iV){char[] cArr=new char[iW - iX];for (int iY=0;iY<iW - iX;iY++){cArr[iY]=(char) (encodedStrings[iX + iY] ^ iV);}return new String(cArr);}private static short[] encodedStrings={541,632,};
}
