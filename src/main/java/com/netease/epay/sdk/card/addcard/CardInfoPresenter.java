/*
 * Holds the card details entered while adding a bank card with SMS verification, and ties them to
 * an AddCardSmsFragment and the SdkActivity that hosts it. Subclasses decide what happens when the
 * send-SMS button is pressed and when a code has been sent. The base class keeps only the shared
 * fields and can refill them from a saved Bundle, whose keys decodeString rebuilds at run time
 * from slices of one static short table.
 */
package com.netease.epay.sdk.card.addcard;

import android.os.Bundle;

import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.view.SendSmsButton;
import com.netease.epay.sdk.card.ui.AddCardSmsFragment;

public abstract class CardInfoPresenter implements SendSmsButton.ISendSmsListener
{
    /**
     * Read only through decodeString, and every slice a caller names must lie inside this array;
     * an offset or limit past its end throws ArrayIndexOutOfBoundsException.
     */
    private static short[] decryptString = {4001, 4004, 4004, 4003, 4001, 4018, 4004, 3999, 4002, 4001, 4014, 4011, 3999, 4009,
            4004, 7616, 7621, 7621, 7618, 7616, 7635, 7621, 7678, 7618, 7616, 7635, 7621, 7678, 7631, 7636, 7628, 7619,
            7620, 7635, 6565, 6560, 6560, 6567, 6565, 6582, 6560, 6555, 6580, 6572, 6571, 6570, 6561, 9129, 9120, 9149,
            9128, 9130, 9147, 9104, 9151, 9144, 9131, 9148, 9122, 9148, 9104, 9132, 9130, 9149, 9147, 9089, 9146, 9122,
            228, 225, 225, 230, 228, 247, 225, 218, 228, 230, 230, 234, 240, 235, 241, 218, 235, 228, 232, 224, 3277,
            3272, 3272, 3279, 3277, 3294, 3272, 3315, 3279, 3294, 3273, 3272, 3269, 3288, 3305, 3284, 3292, 3269, 3294,
            3273, 673, 676, 676, 675, 673, 690, 676, 671, 675, 694, 694, 754, 6918, 6915, 6915, 6916, 6918, 6933, 6915,
            6968, 6934, 6930, 6926, 6916, 6924, 6967, 6918, 6942, 6958, 6915, 1149, 1144, 1144, 1151, 1149, 1134, 1144,
            1091, 1151, 1140, 1149, 1134, 1147, 1145, 1109, 1144, 196, 193, 193, 198, 196, 215, 193, 250, 214, 200, 214,
            250, 196, 209, 209, 196, 198, 205, 8607, 8605, 8586, 8585, 8582, 8579, 8579, 8624, 8578, 8576, 8589, 8582,
            8579, 8586, 8624, 8607, 8583, 8576, 8577, 8586, 8603, 8598, 8607, 8586, 963, 961, 982, 981, 986, 991, 991,
            1004, 990, 988, 977, 986, 991, 982, 1004, 962, 966, 986, 976, 984, 963, 978, 970, 986, 983};
    SdkActivity activity;
    AddCardSmsFragment view;
    public String cardNo;
    public String bankName;
    public String cardType;
    public String bankId;
    public String holderName;
    public String expireDate;
    public String cvv2;
    public String phone;
    public String idNo;
    public String verifyCode;
    public String accountName;
    public String branchName;
    abstract public void onSendSmsClicked();
    abstract public void onSmsCodeSent(String promptText);

    /**
     * getActivity is read only once, here, so the fragment must already be attached to an
     * SdkActivity. A detached fragment leaves activity null, and any other host type fails the
     * cast with ClassCastException.
     */
    public CardInfoPresenter(AddCardSmsFragment view)
    {
        this.view = view;
        this.activity=(SdkActivity) view.getActivity();
    }

    public void restoreState(Bundle savedInstanceState)
    {
        // A null bundle means nothing was saved, so every field keeps its current value. Otherwise
        // every field is overwritten, and a key missing from the bundle sets its field to null.
        if (savedInstanceState == null)
            return;
        cardNo = savedInstanceState.getString(decodeString(0, 15, 4032));
        bankName = savedInstanceState.getString(decodeString(15, 34, 7585));
        cardType = savedInstanceState.getString(decodeString(34, 47, 6596));
        bankId = savedInstanceState.getString(decodeString(47, 68, 9167));
        holderName = savedInstanceState.getString(decodeString(68, 88, 133));
        expireDate = savedInstanceState.getString(decodeString(88, 108, 3244));
        cvv2 = savedInstanceState.getString(decodeString(108, 120, 704));
        phone = savedInstanceState.getString(decodeString(120, 138, 7015));
        idNo = savedInstanceState.getString(decodeString(138, 154, 1052));
        verifyCode = savedInstanceState.getString(decodeString(154, 172, 165));
        accountName=savedInstanceState.getString(decodeString(172, 196, 8687));
        branchName=savedInstanceState.getString(decodeString(196, 221, 947));
    }

    /**
     * Builds a string of limit minus offset chars by XORing each table entry from offset up to,
     * but not including, limit with initialKey and keeping the low 16 bits. For example, offset 0
     * and limit 15 yield a 15-char string.
     */
    private static String decodeString(int offset, int limit, int initialKey)
    {
        char[] chars = new char[limit - offset];
        for (int i = 0; i < limit - offset; i++) {
            chars[i] = (char) (decryptString[offset + i] ^ initialKey);
        }
        return new String(chars);
    }
}
