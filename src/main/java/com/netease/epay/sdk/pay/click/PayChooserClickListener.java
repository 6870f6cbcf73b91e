/*
 * Picks one concrete click handler at construction, from the kind of payment chooser and its
 * useable value, then forwards every click to it. A Card with one particular useable value gets
 * the card listener. A BalanceInfo maps to the forward, download or certificate listener,
 * depending on which of three values its useable field equals. Any other chooser or value yields
 * no delegate, and clicks are then ignored.
 */
package com.netease.epay.sdk.pay.click;

import android.text.TextUtils;
import android.view.View;

import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base_pay.model.BalanceInfo;

public class PayChooserClickListener implements View.OnClickListener {
    private static final short[] ENCODED = {4651, 4655, 4659, 4665, 4657, 4650, 4667, 4643, 4645, 4650, 4662, 4667,
            4654, 4668, 4661, 4648, 4663, 4645, 4660, 4661, 4654, 4645, 4649, 4655, 4650, 4650, 4661, 4648, 4654, 4645,
            4650, 4667, 4643, 4669, 4667, 4654, 4671, 1877, 1886, 1886, 1887, 1860, 1874, 1877, 1864, 1871, 1882, 1879,
            1879, 1860, 1880, 1886, 1865, 1871, 1874, 1885, 1874, 1880, 1882, 1871, 1886, 8056, 8051, 8051, 8050, 8041,
            8035, 8038, 8049, 8036, 8055, 8050, 8051, 8947, 8952, 8952, 8953, 8930, 8958, 8952, 8943, 8937, 8948, 8955,
            8948, 8958, 8956, 8937, 8952};

    /**
     * protected so subclasses can read it; this class does not consult it again after the delegate
     * is chosen.
     */
    protected IPayChooser chooser;

    /**
     * Fixed at construction, so later changes to the chooser's useable field do not change which
     * handler runs.
     */
    private View.OnClickListener clickDelegate;

    public PayChooserClickListener(IPayChooser chooser) {
        this.chooser = chooser;

        clickDelegate = createClickListener(chooser);
    }

    @Override
    public void onClick(View v) {
        // A null delegate means the chooser matched no case, so the click is swallowed.
        if(clickDelegate != null){
            clickDelegate.onClick(v);
        }
    }

    private View.OnClickListener createClickListener(IPayChooser chooser) {
        if(chooser instanceof Card){
            Card card = (Card)chooser;
            // TextUtils.equals treats one null side as unequal, so a card whose useable is null
            // never matches.
            if(TextUtils.equals(card.useable, decode(0, 37, 4730))){
                return new CardReSignClickListener(card);
            }
        }else if(chooser instanceof BalanceInfo){
            BalanceInfo balanceInfo = (BalanceInfo)chooser;
            // The three BalanceInfo checks are tried in order and the first match wins.
            if(TextUtils.equals(decode(37, 61, 1819), balanceInfo.useable)){
                return new BalanceForwardClickListener(balanceInfo);
            }else if(TextUtils.equals(decode(61, 73, 7990), balanceInfo.useable)){
                return new BalanceDownloadClickListener(balanceInfo);
            }else if(TextUtils.equals(decode(73, 89, 8893), balanceInfo.useable)){
                // Only the certificate URL is passed on; an empty or null URL makes that listener
                // ignore clicks.
                return new CertificateClickListener(balanceInfo.certificateUrl);
            }
        }
        return null;
    }

    // XOR-decodes a slice of the encoded table with the given key
    private static String decode(int start, int end, int key) {
        // end is exclusive; decode(37, 61, k) gives 24 chars.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }
}
