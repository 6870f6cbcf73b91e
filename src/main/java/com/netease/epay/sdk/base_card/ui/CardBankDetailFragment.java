/*
 * Shows the page where the user picks a card for an already chosen bank, accepts the agreements
 * and continues, with the data work handed to a CardBankDetailPresenter. The static factories
 * store the bank JSON, and an optional name and ID number, in the fragment arguments;
 * getRealNameInstance first routes through RealNameVerifyFragment when the user is known to be
 * unverified. onCreate builds the presenter before onCreateView inflates the views and calls
 * presenter.initArguments, so every view-updating method here needs initView to have run first.
 * The Next button checks the agreement box and then delegates to presenter.doneClick.
 */
package com.netease.epay.sdk.base_card.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.ui.FullSdkFragment;
import com.netease.epay.sdk.base.ui.WebViewActivity;
import com.netease.epay.sdk.base.util.EditBindButtonUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.view.ActivityTitleBar;
import com.netease.epay.sdk.base.view.AgreementTextView;
import com.netease.epay.sdk.base_card.model.SupportAddBank;
import com.netease.epay.sdk.base_card.model.SupportBankCard;
import com.netease.epay.sdk.base_card.presenter.CardBankDetailPresenter;
import com.netease.epay.sdk.base_card.ui.view.BankCardChooseLayout;
import com.netease.epay.sdk.card.addcard.UpgradeCardPresenter;
import com.netease.epay.sdk.tconfig.ICardConfigMade;

public class CardBankDetailFragment extends FullSdkFragment implements View.OnClickListener {

    // XOR-masked string table, read through decode()
    private static short[] ENCODED = {-20979, -20984, -20984, -20977, -20979, -20962, -20984, -20941, -20961, -20967, -20964,
            -20964, -20989, -20962, -20968, -20941, -20978, -20979, -20990, -20985, -20961, -20340, -20343, -20343,
            -20338, -20340, -20321, -20343, -20302, -20321, -20344, -20340, -20351, -20349, -20340, -20352, -20344,
            -20302, -20338, -20344, -20321, -20327, -20317, -20350, -22743, -22740, -22740, -22741, -22743, -22726,
            -22740, -22761, -22726, -22739, -22743, -22748, -22746, -22743, -22747, -22739, -22761, -22724, -22726,
            -22723, -22739, -22778, -22743, -22747, -22739, 27990, 21005, -27557, -30495, 21452, 2253, 5439, 2241,
            -8884, -10442, -7627, -7113, -11877, -12171, 2196, -14486, 905, -10218};

    /**
     * Field initializers run before initView, so btnNext is still null when this is built;
     * initView later hands over the inflated button through setButton.
     */
    private EditBindButtonUtil util = new EditBindButtonUtil(this.btnNext);

    /**
     * Protected and created in the overridable initPresenter, so a subclass can supply its own
     * presenter.
     */
    protected CardBankDetailPresenter presenter;
    private ActivityTitleBar titleBar;
    private BankCardChooseLayout cardChooseLayout;
    private Button btnNext;
    private CheckBox cbAgreePact;
    private TextView tvDiscount;
    private AgreementTextView tvAgreement;

    /**
     * Goes to real-name verification only when identityInfo exists and is not identified; a null
     * identityInfo or an identified user opens this page directly with no name or ID.
     */
    public static FullSdkFragment getRealNameInstance(final String banksInfoJson) {
        if (BaseData.identityInfo != null && !BaseData.identityInfo.identified) {
            //未实名认证
            return RealNameVerifyFragment.getInstance(banksInfoJson, new RealNameVerifyFragment.FragParamsProvider() {
                @Override
                public FullSdkFragment getObjFragment(String name, String idNo) {
                    // The provider captures banksInfoJson, so the page built after verification
                    // gets the same bank JSON plus the name and ID the user entered.
                    return getInstance(banksInfoJson, name, idNo);
                }
            });
        } else {
            return getInstance(banksInfoJson, null, null);
        }
    }

    public static FullSdkFragment getInstance(String bankJsonsString, String name, String idNo) {
        CardBankDetailFragment fragment = new CardBankDetailFragment();
        setArguments(fragment, bankJsonsString, name, idNo);
        return fragment;
    }

    /**
     * Returns null for a null fragment and otherwise replaces its arguments; the bank JSON is
     * always stored, even when null, while the name and ID keys are added only when non-empty.
     */
    public static FullSdkFragment setArguments(FullSdkFragment fragment, String bankJsonsString, String name, String idNo) {
        if (fragment != null) {

            Bundle bundle = new Bundle();
            bundle.putString(decode(0, 21, -20884), bankJsonsString);
            if (!TextUtils.isEmpty(idNo))
                bundle.putString(decode(21, 44, -20243), idNo);
            if (!TextUtils.isEmpty(name))
                bundle.putString(decode(44, 69, -22712), name);

            fragment.setArguments(bundle);
            return fragment;
        }
        return null;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so the presenter already exists when onCreateView calls initArguments and
        // onResume calls hostResume.
        initPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.epaysdk_addcard_detail, null);
        initView(view);
        //更新数据
        presenter.initArguments();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every return to the foreground, not only the first time.
        presenter.hostResume();
    }

    protected void initPresenter() {
        // in the card flow's screens (they carry a card config) the done click first checks the
        // config's upgrade or real-name step
        presenter = getActivity() instanceof ICardConfigMade ? new UpgradeCardPresenter(this) : new CardBankDetailPresenter(this);
    }

    public void initView(View view) {
        titleBar = (ActivityTitleBar) view.findViewById(R.id.atb);
        titleBar.setTitle(decode(69, 74, 173));
        titleBar.setSubtitleShow(true);
        titleBar.setRightIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the help address is empty, tapping the right icon does nothing.
                String addressUrl = presenter.getHelpAddress();
                if (!TextUtils.isEmpty(addressUrl)) {
                    WebViewActivity.launch(getContext(), addressUrl);
                }
            }
        });
        cardChooseLayout = (BankCardChooseLayout) view.findViewById(R.id.bankCardChooseLayout);
        cardChooseLayout.setOnItemSelectedListener(new BankCardChooseLayout.OnCardSelectListener() {
            // XOR-masked string table, read through decode()
            private final short[] encoded = {-5197, 5278, 5320, -5198};

            @Override
            public void onSelect(SupportBankCard supportBankCard) {
                // The presenter is updated first because updateAgreementInfos reads
                // getCurrentSignAgreementInfos, which must already reflect the new card.
                presenter.setSelectedCard(supportBankCard);
                // The discount text is cleared when there is no coupon or its amountDesc is empty;
                // otherwise amountDesc is formatted into a 4-character pattern.
                if (supportBankCard.couponInfo != null && !TextUtils.isEmpty(supportBankCard.couponInfo.amountDesc))
                    tvDiscount.setText(String.format(decode(0, 4, 5307), supportBankCard.couponInfo.amountDesc));
                else tvDiscount.setText("");
                updateAgreementInfos();
            }

            // Shadows the outer static decode, so decode calls inside this listener read the
            // listener's own 4-entry table.
            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encoded[start + index] ^ key);
                }
                return new String(chars);
            }
        });
        tvDiscount = view.findViewById(R.id.tv_discount);
        tvAgreement = view.findViewById(R.id.tvAgreement);

        btnNext = (Button) view.findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);
        util.setButton(btnNext);
        cbAgreePact = (CheckBox) view.findViewById(R.id.cb_addcard_agree_pact);
        // The box starts checked or unchecked from BaseData.autoChooseAgreement, and util then
        // tracks it alongside the button.
        cbAgreePact.setChecked(BaseData.autoChooseAgreement);
        util.addCheckBox(cbAgreePact);
    }

    public void updataCardChooseLayout(SupportAddBank supportAddBanks) {
        // A null bank leaves the card list as it was.
        if (supportAddBanks == null) {
            return;
        }
        cardChooseLayout.update(supportAddBanks);
    }

    public void updateAgreementInfos() {
        tvAgreement.setAgreementList(presenter.getCurrentSignAgreementInfos());
    }

    public void setButtonEnable(boolean enable) {
        btnNext.setEnabled(enable);
    }

    public void setRightShow(boolean show) {
        titleBar.setRightShow(show);
    }

    /**
     * 获取选择的银行卡，可能为null
     */
    public SupportBankCard getSelectedCard() {
        return cardChooseLayout.getSelectedCard();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next) {
            // Even when the button is enabled, an unchecked agreement box only shows a toast and
            // stops here.
            if (!cbAgreePact.isChecked()) {
                ToastUtil.show(getActivity(), decode(74, 84, -31942));
                return;
            }
            // Without a presenter, a toast is shown instead of proceeding.
            if (presenter != null)
                presenter.doneClick();
            else ToastUtil.show(getActivity(), decode(84, 87, -26992));
        }
    }

    @Override
    public boolean backKeyAction() {
        // The first back press closes an open agreement sheet and consumes the event; only a later
        // press reaches the parent handling.
        if (tvAgreement != null && tvAgreement.isActionSheetShow()) {
            tvAgreement.disMissSheet();
            return true;
        }
        return super.backKeyAction();
    }

    /**
     * Builds end minus start characters, each being ENCODED[start + i] XOR key; for example
     * decode(84, 87, k) returns a 3-character string.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }

}
