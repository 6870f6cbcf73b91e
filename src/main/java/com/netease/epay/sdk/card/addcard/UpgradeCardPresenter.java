/*
 * Handles the done click on the card bank detail screen, based on the card type read from the host
 * activity's config. For one type it first asks the server whether the card may be upgraded, for
 * another it goes to real-name binding, and for all other types it moves straight to next. The
 * upgrade check disables the button, posts a fresh biz JSON with the card's bankId, and re-enables
 * the button when any response arrives. A refusal shows a message, and closing it continues only
 * when the server allowed signing.
 */
package com.netease.epay.sdk.card.addcard;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.ui.OnlyMessageFragment;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_card.presenter.CardBankDetailPresenter;
import com.netease.epay.sdk.base_card.ui.CardBankDetailFragment;
import com.netease.epay.sdk.card.AddOrVerifyCardController;
import com.netease.epay.sdk.card.model.UpgradeIdentityData;
import com.netease.epay.sdk.tconfig.AddCardConfig;
import com.netease.epay.sdk.tconfig.ICardConfigMade;

import org.json.JSONObject;

public class UpgradeCardPresenter extends CardBankDetailPresenter {
    private static short[] ENCODED = {4665, 4666, 4661, 4656, 4626, 4671, 2486, 2473, 2488, 2491, 2489, 2435, 2494,
            2493, 2482, 2487, 2435, 2493, 2480, 2480, 2483, 2475, 2435, 2441, 2476, 2491, 2478, 2493, 2488, 2489, 2546,
            2484, 2472, 2481};
    private static short[] CALLBACK_ENCODED = {7781, 7785, 7778, 7779, 3071, 3017, 3034, 3014, 3009, 3014, 3023, 3054,
            3034, 3017, 3023, 3013, 3021, 3014, 3036};

    /**
     * Stays 0 when the host has no config, so doneClick then takes the plain next path.
     */
    protected int cardType;

    public UpgradeCardPresenter(CardBankDetailFragment presenterView) {
        super(presenterView);
        // Read only once, in the constructor; a config set later on the activity is not seen.
        if (actv instanceof ICardConfigMade && ((ICardConfigMade) actv).getConfig() != null) {
            cardType = ((ICardConfigMade) actv).getConfig().type;
        }
    }

    @Override
    public void doneClick() {
        // Only the two listed values branch away; every other type, including the default 0, calls
        // next.
        if (cardType == AddCardConfig.TYPE_UPGRADE) {// 先校验是否允许升级
            submitUpgrade();
        } else if (cardType == 11) {// 绑实名
            goRealName();
        } else {
            next();
        }
    }

    protected void submitUpgrade() {
        // With no card there is nothing to check, so the button is left as it is and no request is
        // sent.
        if (card == null)
            return;

        // Disabled before posting so the check cannot be sent twice; onResponseArrived turns the
        // button back on.
        host.setButtonEnable(false);

        // getJsonForCard builds a new object on each call, so adding bankId does not affect any
        // other request.
        JSONObject addCardJson = getJsonForCard();
        LogicUtil.jsonPut(addCardJson, decode(ENCODED, 0, 6, 4699), card.bankId);

        // This local holds the same activity as the field and is passed to startRequest.
        SdkActivity actv = UpgradeCardPresenter.this.actv;
        NetCallback<UpgradeIdentityData> callback = new NetCallback<UpgradeIdentityData>() {
            @Override
            public void success(FragmentActivity activity, UpgradeIdentityData identityData) {
                handleUpgradeData(activity, identityData);
            }

            @Override
            public void onResponseArrived() {
                // Re-enables the button whenever a response arrives, so a refusal or a failure
                // does not leave the button disabled.
                host.setButtonEnable(true);
            }

            public void handleUpgradeData(FragmentActivity activity, final UpgradeIdentityData identityData) {
                // When upgrade is allowed, the flow continues at once with no message.
                if (identityData.isAllowUpgrade) {
                    next();
                } else {
                    final boolean allowSign = identityData.isAllowSign;
                    final String unSupportDesc = identityData.unSupportDesc;
                    OnlyMessageFragment.IOnlyMessageCallback callback = new OnlyMessageFragment.IOnlyMessageCallback() {
                        @Override
                        public void callback(String title, String message) {
                            // allowSign was captured before the dialog was shown, so closing the
                            // dialog continues only if signing was allowed at that time; otherwise
                            // the user stays on this screen.
                            if (allowSign) {
                                next();
                            }
                        }
                    };
                    // The dialog title and the fragment tag are decoded constants; the message is
                    // the server's unSupportDesc.
                    OnlyMessageFragment.getInstance(decode(CALLBACK_ENCODED, 0, 4, 7686), unSupportDesc, callback)
                            .show(UpgradeCardPresenter.this.actv.getSupportFragmentManager(), decode(CALLBACK_ENCODED, 4, 19, 2984));
                }
            }
        };
        HttpClient.startRequest(decode(ENCODED, 6, 34, 2524), addCardJson,false, actv, callback);

    }

    @Override
    public JSONObject getJsonForCard() {
        // Overrides the base body with only the shared biz JSON, so card-specific fields are added
        // by the caller.
        return AddOrVerifyCardController.buildBizJson()
                .build();
    }

    // 按位异或还原字符串
    private static String decode(short[] data, int start, int end, int key) {
        // The end index is exclusive; for example decode(ENCODED, 0, 6, key) yields six
        // characters, each the low 16 bits of the XOR.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (data[start + index] ^ key);
        }
        return new String(chars);
    }
}
