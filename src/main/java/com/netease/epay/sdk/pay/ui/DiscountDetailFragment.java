/*
 * Shows a list where the user picks one discount group or the "none" header row, then closes and,
 * when hosted by PayingActivity, resumes payment through checkFingerprintThenPay. onCreateView
 * reads the groups from DiscountGroupItem, finds the group already marked, and builds a
 * DiscountAdapter whose callback stores the chosen position and dismisses. The header row and the
 * adapter keep each other's selection in step: a tap on the header clears the adapter's choice,
 * and a tap on a usable group calls deselectNoneItem back here. Events are sent through
 * DATrackUtil with strings rebuilt by decodeString.
 */
package com.netease.epay.sdk.pay.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.view.FragmentTitleBar;
import com.netease.epay.sdk.base_pay.model.DiscountGroupItem;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.pay.R;

import java.util.List;

public class DiscountDetailFragment extends SdkFragment {

    private ImageView chooseIcon;
    private View noneView;

    public static DiscountDetailFragment newInstance() {
        return new DiscountDetailFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sends an event as the fragment is created; the event id is entries 21 to 25 of the
        // static table, each XORed with 32333.
        trackClick(decodeString(21, 26, 32333));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.epaysdk_frag_discount_detail, null);
        FragmentTitleBar ftb = view.findViewById(R.id.ftb);
        ExpandableListView lvDiscount = view.findViewById(R.id.lvDiscount);

        // noneView must exist before setupNoneItem and addHeaderView run, and deselectNoneItem
        // depends on the chooseIcon that setupNoneItem finds inside it.
        noneView = inflater.inflate(R.layout.epaysdk_view_discount_none, null);

        List<DiscountGroupItem> groupList = DiscountGroupItem.getGroupList();
        // This is -1 when no group is marked or the list is empty, and in that case the header row
        // starts out selected.
        int markedIndex = findMarkedIndex(groupList);
        DiscountAdapter adapter = new DiscountAdapter(DiscountDetailFragment.this,
                lvDiscount, groupList, markedIndex, new DiscountAdapter.OnDiscountSelectListener() {
            @Override
            public void onSelected(int position) {
                // position is a group index, or -1 when the adapter's clearSelection fires; either
                // value is stored before the fragment closes.
                DiscountGroupItem.setDiscountData(position);
                DiscountDetailFragment.this.dismissAllowingStateLoss();
                if (getActivity() instanceof PayingActivity) {
                    ((PayingActivity) getActivity()).checkFingerprintThenPay();
                }
            }
        });

        setupNoneItem(markedIndex, adapter);

        // The header is added before setAdapter, as ListView on older Android releases requires.
        lvDiscount.addHeaderView(noneView, null, true);
        // Removes the default arrow, so expanding and collapsing rely only on the tvExpand toggle
        // in each group row.
        lvDiscount.setGroupIndicator(null);
        lvDiscount.setAdapter(adapter);
        for (int i = 0; i < 2; i++) {
            lvDiscount.collapseGroup(i);
        }

        ftb.setBackListener(new View.OnClickListener() {
            // This is the listener's own table, read by its own decodeString, which hides the
            // fragment's static one inside this class.
            private final short[] encodedChars = {-27091, -27090, -27092, -27100, -27123, -27078, -27077, -27077, -27104, -27103,
                    -27124, -27101, -27098, -27092, -27100, -27094, -27093};

            @Override
            public void onClick(View v) {
                // Sends an event built from all 17 entries XORed with -27057, then closes and
                // resumes payment just as a selection does, but without calling setDiscountData.
                trackClick(decodeString(0, 17, -27057));
                dismissAllowingStateLoss();
                if (getActivity() instanceof PayingActivity) {
                    ((PayingActivity) getActivity()).checkFingerprintThenPay();
                }
            }

            private String decodeString(int i, int i2, int i3) {
                char[] cArr = new char[i2 - i];
                for (int i4 = 0; i4 < i2 - i; i4++) {
                    cArr[i4] = (char) (encodedChars[i + i4] ^ i3);
                }
                return new String(cArr);
            }
        });

        return view;
    }

    /**
     * The selected flag on chooseIcon holds the header's state, and it starts true only when
     * markedIndex is -1. A tap on an unselected header marks it and calls clearSelection, which
     * reports -1 and so closes the fragment; a tap on a header that is already selected does
     * nothing.
     */
    private void setupNoneItem(int markedIndex, final DiscountAdapter adapter) {
        chooseIcon = noneView.findViewById(R.id.ivChoose);
        int resId = markedIndex == -1 ? R.drawable.epaysdk_icon_choose : R.drawable.epaysdk_icon_not_choose;
        chooseIcon.setImageResource(resId);
        chooseIcon.setSelected(markedIndex == -1);
        noneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!chooseIcon.isSelected()) {
                    chooseIcon.setImageResource(R.drawable.epaysdk_icon_choose);
                    chooseIcon.setSelected(true);
                    adapter.clearSelection();
                }
            }
        });
    }

    /**
     * Returns the index of the first group with isMark set, or -1 when there is none.
     */
    private int findMarkedIndex(List<DiscountGroupItem> groupList) {
        for (int i = 0; i < groupList.size(); i++) {
            if (groupList.get(i).isMark) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The adapter calls this when a usable group is tapped; chooseIcon is set only in
     * setupNoneItem, so onCreateView must have run first.
     */
    public void deselectNoneItem() {
        chooseIcon.setImageResource(R.drawable.epaysdk_icon_not_choose);
        chooseIcon.setSelected(false);
    }

    /*********************************** 埋点 *****************************************/

    private void trackClick(String eventId) {
        // Both fixed attributes come from the table: entries 0 to 2 XORed with 1649, and entries 3
        // to 20 XORed with 179.
        DATrackUtil.trackEvent(eventId, decodeString(0, 3, 1649), decodeString(3, 21, 179), null);
    }

    private static short[] encodedChars={1537,1552,1544,195,193,214,213,214,193,214,221,199,218,210,223,247,214,199,210,218,223,32296,32291,32313,32296,32319};
    /**
     * Returns the entries from i through i2 - 1, each XORed with i3, so (0, 3, k) gives three
     * chars; if i2 is less than i, the array size is negative and an exception is thrown.
     */
    private static String decodeString(int i, int i2, int i3) {
        char[] cArr = new char[i2 - i];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (encodedChars[i + i4] ^ i3);
        }
        return new String(cArr);
    }
}
