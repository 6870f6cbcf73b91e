/*
 * Shows the prepaid-card list with a toggle for paying with those cards. onCreate sends a tracking
 * event. onCreateView binds the views and makes the toggle clickable only when PayData.prepayInfo
 * is usable. It also makes back dismiss the screen and resume payment in PayingActivity, and fills
 * the list through PrepayCardAdapter. Toggling flips the static PrepayInfo.selected, which the
 * adapter also reads, and updatePrepayView then redraws the check icon, the discount text and the
 * rows. A scroll listener shows a header divider once the first row has scrolled past a threshold.
 */
package com.netease.epay.sdk.pay.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.base.view.FragmentTitleBar;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.PrepayInfo;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.pay.R;

/**
 * 选择卡列表页面。
 */
public class PrepayListFragment extends SdkFragment {

    /**
     * Character data for the static decrypt; each tracking string and the fallback amount is a
     * slice XORed with its own key.
     */
    private static short[] ENCRYPTED = {2888, 2902, 2888, 2888, 30235, 30224, 30218, 30235, 30220, 26352, 26337, 26361,
            21103, 21118, 21094, 21082, 21103, 21118, 21094, 21084, 21118, 21101, 21115};

    private ListView listView;
    private BaseAdapter adapter;
    private FragmentTitleBar titleBar;
    private TextView discountText;
    private View prepayFlag;

    private View divider;
    /**
     * Starts at 20 pixels and is replaced in onCreateView by 8dp converted to pixels for the
     * current screen.
     */
    private int scrollThreshold = 20;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The three event fields come from adjacent slices (4–9, 9–12, 12–23), and the last
        // argument is null.
        DATrackUtil.trackEvent(
                decrypt(4, 9, 30334),
                decrypt(9, 12, 26240),
                decrypt(12, 23, 21023),
                null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.epaysdk_frag_prepay, null);
        listView = (ListView) view.findViewById(R.id.lv_prepay);
        titleBar = (FragmentTitleBar) view.findViewById(R.id.ftb);
        prepayFlag = view.findViewById(R.id.v_prepay_flag);
        discountText = (TextView) view.findViewById(R.id.tv_prepay_discount);
        divider = view.findViewById(R.id.v_divier);
        scrollThreshold = UiUtil.dp2px(getActivity(), 8);    //滚动距离大于8dp开始显示分割线

        //勾选节点，仅在可用时响应点击
        prepayFlag.setBackgroundResource(R.drawable.epaysdk_icon_not_choose);
        // Without a usable prepayInfo no click listener is attached, so the toggle row stays inert
        // and keeps the unchosen icon.
        if (PayData.prepayInfo != null && PayData.prepayInfo.isUseable) {
            view.findViewById(R.id.ll_prepay_choose).setOnClickListener(new View.OnClickListener() {
                // This anonymous class has its own data and its own decrypt, which hides the outer
                // static one for calls made inside it.
                private short[] encrypted = {-27757, -27755, -27773, -27739, -27769, -27756, -27774, -27739, -27766,
                        -27761, -27771, -27763, -27773, -27774, -17168, -17167, -17174, -17205, -17171, -17157, -17187,
                        -17153, -17172, -17158, -17187, -17166, -17161, -17155, -17163, -17157, -17158, -31154, -31137,
                        -31161, -29740, -29755, -29731, -29727, -29740, -29755, -29731, -29721, -29755, -29738, -29760};

                @Override
                public void onClick(View v) {
                    // Because the flag is static, flipping it also changes which cards the adapter
                    // enables and what discount updatePrepayView shows.
                    PrepayInfo.selected = !PrepayInfo.selected;
                    updatePrepayView(PayData.prepayInfo);

                    String acceleratorValue;
                    // The event name reflects the state after the flip: the first slice when now
                    // selected, the second when deselected.
                    if (PrepayInfo.selected) {
                        acceleratorValue = decrypt(0, 14, -27674);
                    } else {
                        acceleratorValue = decrypt(14, 31, -17250);
                    }

                    DATrackUtil.trackEvent(
                            acceleratorValue,
                            decrypt(31, 34, -31170),
                            decrypt(34, 45, -29788),
                            null);
                }

                // 解码混淆字符串
                private String decrypt(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int i = 0; i < end - start; i++) {
                        chars[i] = (char) (encrypted[start + i] ^ key);
                    }
                    return new String(chars);
                }
            });
        }

        titleBar.setBackListener(new View.OnClickListener() {
            private short[] encrypted = {-25762, -25763, -25761, -25769, -25730, -25783, -25784, -25784, -25773,
                    -25774, -25729, -25776, -25771, -25761, -25769, -25767, -25768, -24609, -24626, -24618, -30231,
                    -30216, -30240, -30244, -30231, -30216, -30240, -30246, -30216, -30229, -30211};

            @Override
            public void onClick(View v) {
                // Dismissing allows state loss so back still closes the screen after the host has
                // saved its state; payment then resumes only when the host is a PayingActivity.
                dismissAllowingStateLoss();

                if (getActivity() instanceof PayingActivity) {
                    ((PayingActivity) getActivity()).checkFingerprintThenPay();
                }

                DATrackUtil.trackEvent(
                        decrypt(0, 17, -25796),
                        decrypt(17, 20, -24657),
                        decrypt(20, 31, -30311),
                        null);


            }

            // 解码混淆字符串
            private String decrypt(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encrypted[start + i] ^ key);
                }
                return new String(chars);
            }
        });

        // Without PayData.prepayInfo no adapter is set, so the list stays empty.
        if (PayData.prepayInfo != null) {
            adapter = new PrepayCardAdapter(getActivity(), PayData.prepayInfo.precardList);
            listView.setAdapter(adapter);
        }
        updatePrepayView(PayData.prepayInfo);
        listView.setOnScrollListener(scrollListener);
        return view;
    }

    private void updatePrepayView(PrepayInfo prepayInfo) {

        // With no info, neither the icon nor the text is touched.
        if (prepayInfo == null) return;

        prepayFlag.setBackgroundResource(PrepayInfo.selected ? R.drawable.epaysdk_icon_choose : R.drawable.epaysdk_icon_not_choose);
        if (PrepayInfo.selected) {
            // When selected, the discount shows deductionAmount; otherwise the same format string
            // gets a fixed four-character amount.
            discountText.setText(getString(R.string.epaysdk_momey_discount, prepayInfo.deductionAmount));
        } else {
            discountText.setText(getString(R.string.epaysdk_momey_discount, decrypt(0, 4, 2936)));
        }
        // Makes the adapter re-read PrepayInfo.selected, so card rows switch enabled state with
        // the toggle.
        adapter.notifyDataSetChanged();
    }

    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            // Only the first row's offset is checked. Once row 0 leaves the screen, the divider
            // keeps whatever state it last had. With a threshold of 16 pixels, a top of -20 shows
            // it and -10 hides it.
            if (firstVisibleItem == 0) {
                View firstVisibleItemView = view.getChildAt(0);
                if (firstVisibleItemView != null) {
                    if (firstVisibleItemView.getTop() <= -scrollThreshold) {    //滚动距离大于8dp，开始显示分割线
                        setDividerVisible(true);
                    } else {
                        setDividerVisible(false);
                    }
                }
            }

        }
    };

    /**
     * Visibility is changed only when it differs, so frequent onScroll calls don't set the same
     * value again.
     */
    private void setDividerVisible(boolean visible) {
        if (visible) {
            if (divider.getVisibility() != View.VISIBLE) {
                divider.setVisibility(View.VISIBLE);
            }
        } else {
            if (divider.getVisibility() != View.GONE) {
                divider.setVisibility(View.GONE);
            }
        }
    }

    // 解码混淆字符串
    private static String decrypt(int start, int end, int key) {
        // Returns end - start chars, each ENCRYPTED[start + i] XOR key; a range beyond the array
        // throws.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCRYPTED[start + i] ^ key);
        }
        return new String(chars);
    }
}
