/*
 * Shared base for the payment pages. Subclasses set pageType and call setupViews, which wires the
 * title bar, the method icon, the done button and the advert area. A PayTablePresenter created in
 * onAttach acts as the PayFragmentCallback and receives view-ready, close, method, discount,
 * switch-account and submit requests. bindPayInfo fills the amount, discount, prepay, method and
 * account rows from a PayTableShowConfig. Market data is bound at once, or held until the advert
 * container exists. trackPayEvent adds the pay type, the page type and a fixed field to every
 * tracked event, and all keys and texts come from slices of encodedStrings decoded by
 * decodeString.
 */
package com.netease.epay.sdk.pay.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.ui.TitleMessageFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.base.view.FragmentTitleBar;
import com.netease.epay.sdk.base.view.NetLoadImageView;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.BalanceInfo;
import com.netease.epay.sdk.base_pay.model.MarketData;
import com.netease.epay.sdk.base_pay.model.PayTableShowConfig;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.presenter.PayTablePresenter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class BasePayFragment extends SdkFragment implements View.OnClickListener {
    /**
     * XOR-coded characters for titles, tracking keys, labels and toasts. Each use reads a fixed
     * start and end slice, so entries must not be moved or removed.
     */
    private static short[] encodedStrings = {9034, 9038, 9042, 9048, 9040, 9067, 9050, 9026, 9962, 9961, 9956, 9961, 9958,
            9963, 9965, 9944, 9961, 9969, -32397, -31465, 23521, 28587, 17500, 20802, 29317, 19035, 28818, 19298, 32697,
            -29581, 25336, 18703, 31506, 25168, 24940, 19099, -27645, -28569, 20113, 26649, 20501, -31368, -27595,
            26613, 18173, 25371, 23134, -24899, 17698, 4859, 7182, 7188, 7209, 7170, 7184, 7218, 7188, 7170, 7189, 6781,
            6783, 6764, 6778, 6733, 6762, 6783, 6762, 6763, 6765, 514, 597, 590, 585, 596, 594, 598, 597, 578, 9177,
            9178, 9179, 9170, 9157, 9158, 9169, 5764, 5786, 5764, 5780, 5784, 5779, 5778, 9801, 9798, 9793, 9800, 9802,
            9821, 9823, 9821, 9798, 9793, 9819, 6106, 6109, 6088, 6109, 6092, 6525, 6508, 6516, 1053, 1036, 1044, 1060,
            1027, 1035, 1026, 24040, -26357, 17044, -31672, -31655, -31679, -31631, -31658, -31650, -31657, -30501,
            -30518, -30510, -27808, -27802, -27787, -27782, -27801, -27790, -27791, -27802, -27836, -27787, -27795,
            -27815, -27791, -27808, -27780, -27781, -27792, -27817, -27784, -27779, -27785, -27777, -27932, -27936,
            -27906, -27933, -27916, -27905, -27961, -27914, -27922, -27942, -27918, -27933, -27905, -27912, -27917,
            -17920, -17909, -17914, -17920, -17912, -17869, -17903, -17914, -17915, -17914, -17903, -17914, -17907,
            -17897, -17910, -17918, -17905, -17881, -17914, -17897, -17918, -17910, -17905, -9326, 8049, -15122, 13540,
            6432, 6443, 6449, 6432, 6455};
    /**
     * Subclasses set this before setupViews. Values 3 to 6 choose their own titles and any other
     * value gets the default; 4 also hides the subtitle.
     */
    public int pageType;//页面种类
    /**
     * The presenter that every user action is forwarded to. It is null before onAttach, and the
     * click and submit paths show a toast instead of forwarding in that case.
     */
    private PayFragmentCallback callback;
    /**
     * Null before setupViews and again after onDestroyView. While it is null, setMarketData stores
     * data rather than binding it.
     */
    private ViewGroup adContainer;
    private TextView descView;
    private TextView detailView;
    /**
     * Package-visible so subclasses can use it. It stays null when the layout has no done button.
     */
    Button doneButton;
    /**
     * Market data waiting for the view; onViewCreated binds it once the advert views exist.
     */
    private MarketData marketData;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A new presenter bound to this fragment is made on every attach, replacing any earlier
        // one.
        callback = new PayTablePresenter(this);
    }

    void setupViews(View layoutView) {
        String title;
        // Maps pageType to a decoded title; for example pageType 5 takes slice 28 to 32, and any
        // unlisted value falls to the default slice.
        switch(pageType){
            case 3:
                title = decodeString(36, 44, 8180);
                break;
            case 4:
                title = decodeString(32, 36, 1091);
                break;
            case 5:
                title = decodeString(28, 32, 2007);
                break;
            case 6:
                title = decodeString(25, 28, 1466);
                break;
            default:
                title = decodeString(18, 25, 2692);
        }

        FragmentTitleBar fragmentTitleBar = layoutView.findViewById(R.id.ftb);
        fragmentTitleBar.setTitle(title);
        // The subtitle is hidden only for page type 4.
        fragmentTitleBar.setSubtitleShow(pageType != 4);
        fragmentTitleBar.setCloseListener(new View.OnClickListener() {
            private static short[] encodedStrings = {-32037, -32044, -32041, -32053, -32035, -32006, -32051, -32052,
                    -32052, -32041, -32042, -32005, -32044, -32047, -32037, -32045, -32035, -32036};

            @Override
            public void onClick(View v) {
                if(BasePayFragment.this instanceof PayShortPwdFragment) {//短密码页面点关闭按钮时打点统计
                    trackPayEvent(decodeString(0, 18, -32072), null);
                }
                // Closing always goes through the presenter, after the short-password page has
                // been tracked.
                callback.onClose();
            }

            private static String decodeString(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encodedStrings[start + i] ^ key);
                }
                return new String(chars);
            }
        });

        ImageView logoImage = (ImageView) layoutView.findViewById(R.id.ivIcon);
        // Only a NetLoadImageView with a current chooser gets the chooser's default icon and URL;
        // a plain ImageView keeps its layout image.
        if (logoImage instanceof NetLoadImageView && PayData.nowPayChooser != null) {
            NetLoadImageView netLoadImageView = (NetLoadImageView) logoImage;
            netLoadImageView.defaultRes(PayData.nowPayChooser.getIconDefaultRes());
            netLoadImageView.setImageUrl(PayData.nowPayChooser.getIconUrl());
        }

        // Layouts without a done button are allowed; doneButton then stays null and the
        // setDoneEnabled check skips it.
        if (layoutView.findViewById(R.id.btn_done) != null) {
            doneButton = (Button) layoutView.findViewById(R.id.btn_done);
            doneButton.setOnClickListener(this);
            doneButton.setText(decodeString(44, 46, 2085));
        }

        // Kept so bindMarketData can fill them later, which may be after setupViews returns.
        adContainer = layoutView.findViewById(R.id.llAdvertisement);
        descView = layoutView.findViewById(R.id.tvDesc);
        detailView = layoutView.findViewById(R.id.tvDetail);

        // Called last so the presenter sees a view whose title bar, icon and buttons are already
        // wired.
        if (callback != null) {
            callback.onViewReady(layoutView);
        }else{
            ToastUtil.show(getActivity(), decodeString(46, 49, 2980));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTitleBar ftb = view.findViewById(R.id.ftb);
        // Some layouts may lack the title bar, so the help icon is shown only when it exists.
        if(ftb != null) {
            ftb.setHelpShow(true);
        }
        // Inside PayingActivity the field is replaced by the activity's map entry, even when that
        // entry is null.
        if (getActivity()  instanceof PayingActivity) {
            marketData = ((PayingActivity) getActivity()).marketDataMap.get(decodeString(194, 195, 13526));
        }
        if (marketData != null) {
            bindMarketData(marketData);
        }
        // A page-show event is tracked every time a view is created.
        trackPayEvent(decodeString(195, 200, 6469), null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the container makes later setMarketData calls store the data instead of
        // touching a destroyed view.
        adContainer = null;
    }

    private void bindMarketData(final MarketData marketData) {
        // Before setupViews or after onDestroyView there is nothing to fill, so the call does
        // nothing.
        if (adContainer == null) {
            return;
        }

        // A missing title hides the whole advert area, whatever the description holds.
        if (marketData == null || TextUtils.isEmpty(marketData.title)) {
            adContainer.setVisibility(View.GONE);
            return;
        } else {
            adContainer.setVisibility(View.VISIBLE);
        }
        descView.setText(marketData.title);

        // Without a description the detail text is hidden and the area gets no click listener.
        // With one, a tap opens a TitleMessageFragment showing it, and its done button sends
        // PayingActivity back to checkFingerprintThenPay.
        if (TextUtils.isEmpty(marketData.desc)) {
            detailView.setVisibility(View.GONE);
        } else {
            adContainer.setOnClickListener(new View.OnClickListener() {
                private static short[] encodedStrings = {-138, -16155, 6571, -3448};

                @Override
                public void onClick(View v) {
                    // The activity is captured at click time, so the callback below still has it
                    // even if this fragment is later detached.
                    final FragmentActivity activity = BasePayFragment.this.getActivity();
                    final Fragment fragment = new TitleMessageFragment.Builder()
                            .setTitle(decodeString(0, 4, -28083))
                            .setMsg(marketData.desc)
                            .setCallback(new TitleMessageFragment.ITitleMsgCallback() {
                                @Override
                                public void doneClick() {
                                    if (activity instanceof PayingActivity) {
                                        ((PayingActivity) activity).checkFingerprintThenPay();
                                    }
                                }
                            })
                            .build();
                    LogicUtil.showFragmentWithHide(fragment, BasePayFragment.this.getActivity(), false);
                }

                private static String decodeString(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int i = 0; i < end - start; i++) {
                        chars[i] = (char) (encodedStrings[start + i] ^ key);
                    }
                    return new String(chars);
                }
            });
        }
    }

    /**
     * Binds at once when the advert views exist; otherwise keeps the data for onViewCreated to
     * bind.
     */
    public void setMarketData(MarketData marketData) {
        if (adContainer != null) {
            bindMarketData(marketData);
        } else {
            this.marketData = marketData;
        }
    }

    @Override
    public void onClick(View v) {
        // Without a presenter every click only shows a toast, so no action is lost silently.
        if (callback != null) {
            if (v.getId() == R.id.ll_paymethod) {
                // Opening the method chooser is tracked for every page. The short-password page
                // also sends a second event with fixed decoded arguments.
                trackPayEvent(decodeString(131, 153, -27884), null);
                if(this instanceof PayShortPwdFragment) {
                    DATrackUtil.trackEvent(decodeString(153, 168, -28009), decodeString(128, 131, -30549), decodeString(121, 128, -31688), null);
                }
                callback.onPayMethodSelected();
            } else if (v.getId() == R.id.btn_done) {
                onDoneClick();
            } else if (v.getId() == R.id.tvDiscountDetail) {
                if(this instanceof PayShortPwdFragment) {
                    DATrackUtil.trackEvent(decodeString(168, 191, -17821), decodeString(128, 131, -30549), decodeString(121, 128, -31688), null);
                }
                callback.onDiscountDetailClick();
            } else if (v.getId() == R.id.tvPrepayDetail) {
                // The prepay list opens directly in the activity, without going through the
                // presenter.
                LogicUtil.showFragmentInActivity(new PrepayListFragment(), getActivity());
            } else if (v.getId() == R.id.tv_switch_account_arrow) {
                callback.onSwitchAccountClick();
            }
        } else {
            ToastUtil.show(getActivity(), decodeString(191, 194, -30104));
        }
    }

    /**
     * 提交事件
     */
    public void submitData(JSONObject params) {
        // FingerprintPayFragment calls this from a background thread; the presenter receives the
        // parameters unchanged.
        if (callback != null) {
            callback.onSubmit(params);
        } else {
            ToastUtil.show(getActivity(), decodeString(118, 121, 3090));
        }
    }

    /**
     * 将支付信息填充至view
     */
    public void bindPayInfo(View layoutView, PayTableShowConfig payShowInfo) {
        // Every view looked up here must exist in the subclass layout, since they are used without
        // null checks.
        View orderMoney = layoutView.findViewById(R.id.rlOrderContainer);
        View prepay = layoutView.findViewById(R.id.rlPrepayContainer);
        TextView originMoney = (TextView) layoutView.findViewById(R.id.tv_original_amount);
        TextView djq = (TextView) layoutView.findViewById(R.id.tvDiscount);
        TextView payInfoDesc = (TextView) layoutView.findViewById(R.id.tvPrepayAmount);
        View payMethodSelector = layoutView.findViewById(R.id.iv_paymethod_selector);
        View switchAc = layoutView.findViewById(R.id.rl_switch_ac);

        // The order page shows the order amount and other pages the real pay amount. Both are
        // prefixed with the same single decoded character.
        if (this instanceof OrderPayFragment) {
            ((TextView) (layoutView.findViewById(R.id.tv_paymethod_order_amount))).setText(decodeString(49, 50, 4702) + payShowInfo.orderAmount);
        } else {
            ((TextView) (layoutView.findViewById(R.id.tv_paymethod_order_amount))).setText(decodeString(49, 50, 4702) + payShowInfo.realPayAmount);
        }

        // The original amount row appears only when the config asks for it, with the same
        // one-character prefix.
        if (payShowInfo.showOrderAmount) {
            orderMoney.setVisibility(View.VISIBLE);
            originMoney.setText(decodeString(49, 50, 4702) + payShowInfo.orderAmount);
        } else {
            orderMoney.setVisibility(View.GONE);
        }

        // The discount detail is clickable only while the row is shown; otherwise the whole
        // discount row is hidden.
        if (payShowInfo.showDiscount) {
            View tvDiscountDetail = layoutView.findViewById(R.id.tvDiscountDetail);
            tvDiscountDetail.setOnClickListener(this);
            djq.setTextColor(payShowInfo.discountColor);
            djq.setText(payShowInfo.discountDesc);
        } else {
            layoutView.findViewById(R.id.rlDiscountContainer).setVisibility(View.GONE);
        }

        if (payShowInfo.showPrePay) {
            prepay.setVisibility(View.VISIBLE);
            // The prepay amount is formatted into a string resource through its toString, so
            // prePayAmount must not be null when showPrePay is set.
            payInfoDesc.setText(getString(R.string.epaysdk_momey_discount, payShowInfo.prePayAmount.toString()));
            View tvPrepayDetail = layoutView.findViewById(R.id.tvPrepayDetail);
            tvPrepayDetail.setOnClickListener(this);
        } else {
            prepay.setVisibility(View.GONE);
            // The listener is cleared as well as the row hidden, so the prepay list cannot be
            // opened from a previous binding.
            layoutView.findViewById(R.id.tvPrepayDetail).setOnClickListener(null);
        }
        // 用户所选支付方式内容
        ((TextView) (UiUtil.findById(layoutView, R.id.tv_paymethod))).setText(payShowInfo.bankCardDesc);
        // 网银支付提示
        if (!TextUtils.isEmpty(payShowInfo.ebankCardLabel)) {
            // The e-bank label is only made visible, never hidden here, so a label shown earlier
            // stays up on a later binding without one.
            TextView ebankCardLabel = (TextView) (UiUtil.findById(layoutView, R.id.tvLabel));
            ebankCardLabel.setVisibility(View.VISIBLE);
            ebankCardLabel.setText(payShowInfo.ebankCardLabel);
        }
        // The method row accepts taps only when the selector arrow is shown.
        if (payShowInfo.showPaySelectorVisible) {
            layoutView.findViewById(R.id.ll_paymethod).setOnClickListener(this);
            payMethodSelector.setVisibility(View.VISIBLE);
        } else {
            payMethodSelector.setVisibility(View.GONE);
        }
        if (payShowInfo.showSwitchAccount) {
            switchAc.setVisibility(View.VISIBLE);
            TextView currentAc = layoutView.findViewById(R.id.tv_current_account);
            TextView svHistoryText = layoutView.findViewById(R.id.tv_switch_account_tips);
            TextView acSwitch = layoutView.findViewById(R.id.tv_switch_account_arrow);
            currentAc.setText(payShowInfo.currentAccount);
            // An empty history text hides its view; otherwise the text is set but visibility is
            // left as the layout has it.
            if (TextUtils.isEmpty(payShowInfo.switchAccountDesc)) {
                svHistoryText.setVisibility(View.GONE);
            } else {
                svHistoryText.setText(payShowInfo.switchAccountDesc);
            }
            // The switch arrow is clickable and visible only when switching is allowed.
            if (payShowInfo.canSwitchAccount) {
                acSwitch.setOnClickListener(this);
                acSwitch.setText(payShowInfo.switchAccountArrowRes);
                acSwitch.setVisibility(View.VISIBLE);
            } else {
                acSwitch.setVisibility(View.GONE);
            }
        } else {
            switchAc.setVisibility(View.GONE);
        }
    }

    public void setDoneEnabled(Boolean enalbed) {
        if (doneButton != null) {
            doneButton.setEnabled(true);
        }
    }

    /**
     * A null map is replaced by a new one. A map passed in by the caller gains three entries,
     * overwriting any with the same keys.
     */
    public void trackPayEvent(String event, Map<String, String> extraMap) {
        if (extraMap == null) {
            extraMap = new HashMap<>();
        }
        String payType = getChooserName(PayData.nowPayChooser);
        extraMap.put(decodeString(50, 59, 7271), payType);
        extraMap.put(decodeString(59, 69, 6686), decodeString(69, 70, 566));
        // The checks run in this order, so the first matching class gives the label. Other
        // subclasses send a null page type.
        String pageType = null;
        if (this instanceof PayShortPwdFragment) {
            pageType = decodeString(70, 78, 550);
        } else if (this instanceof PayPwdFragment) {
            pageType = decodeString(78, 85, 9141);
        } else if (this instanceof PayFragment) {
            pageType = decodeString(85, 92, 5879);
        } else if (this instanceof FingerprintPayFragment) {
            pageType = decodeString(92, 103, 9775);
        }
        extraMap.put(decodeString(103, 108, 6057), pageType);
        // The event name comes from the caller; the two other arguments are fixed decoded strings
        // shared by every tracked event.
        DATrackUtil.trackEvent(event, decodeString(108, 111, 6413), decodeString(111, 118, 1133), extraMap);
    }

    /**
     * Returns null for choosers that are neither a card nor a balance, so the tracked pay type can
     * be null.
     */
    private String getChooserName(IPayChooser chooser) {
        if (chooser instanceof Card) {
            return decodeString(0, 8, 9019);
        } else if (chooser instanceof BalanceInfo) {
            return decodeString(8, 18, 9864);
        }
        return null;
    }

    // 按密钥解码内置字符串
    private static String decodeString(int start, int end, int key) {
        // Each char is encodedStrings[start + i] XOR key; for example, slice 49 to 50 yields one
        // character.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * No-op hook that onClick calls for the done button; subclasses override it to act on that
     * button.
     */
    void onDoneClick() {
    }

    /**
     * PayTablePresenter, created in onAttach, is the implementation that this fragment forwards
     * its view and user events to.
     */
    public interface PayFragmentCallback {
        void onViewReady(View layoutView);

        void onPayMethodSelected();

        void onSubmit(JSONObject params);

        void onDiscountDetailClick();

        void onClose();

        void onSwitchAccountClick();
    }
}
