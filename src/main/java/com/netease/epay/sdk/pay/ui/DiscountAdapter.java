/*
 * Feeds the discount ExpandableListView. Each DiscountGroupItem is a group row, and every group
 * whose hasChild flag is set gets one child row for each red paper in
 * PayData.deduction.hongbaoInfo.hongbaos. Group rows show whether the group is usable, its tag,
 * the expand toggle, its mark and its amount. A tap on a usable group's card clears the fragment's
 * header choice and informs the listener. selectedIndex starts from the fragment's marked index
 * and is what clearSelection resets. getGroup and getChild return null, so rows are drawn straight
 * from groupList and PayData.
 */
package com.netease.epay.sdk.pay.ui;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.netease.epay.sdk.base.model.RedPaper;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.DiscountGroupItem;
import com.netease.epay.sdk.pay.R;

import java.util.List;

public class DiscountAdapter extends BaseExpandableListAdapter {

    /**
     * Used only to clear the header row's choice when a usable group is tapped.
     */
    private DiscountDetailFragment fragment;
    /**
     * The expand toggle uses this view; if it is null, the toggle does nothing.
     */
    private ExpandableListView listView;
    private List<DiscountGroupItem> groupList;
    private OnDiscountSelectListener listener;

    public DiscountAdapter(DiscountDetailFragment fragment, ExpandableListView listView, List<DiscountGroupItem> groupList, int markedIndex, OnDiscountSelectListener listener) {
        this.fragment = fragment;
        this.listView = listView;
        this.groupList = groupList;
        // Overrides the -1 given where the field is declared, because field initializers run
        // before the constructor body.
        this.selectedIndex = markedIndex;
        this.listener = listener;
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // 包含红包的group，返回红包个数
        if (groupList.get(groupPosition).hasChild) {
            // Every group with hasChild shows the same full red paper list, so the count does not
            // depend on groupPosition; PayData.deduction and its hongbaoInfo must not be null
            // here.
            return PayData.deduction.hongbaoInfo.hongbaos.size();
        }
        // 其余group不包含child
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View rootView = convertView;
        GroupViewHolder holder;
        // A new row gets a holder stored in its tag; a recycled row reuses the holder it already
        // has.
        if (rootView == null) {
            rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.epaysdk_view_discount_parent, null, false);
            holder = new GroupViewHolder(rootView);
            rootView.setTag(holder);
        } else {
            holder = (GroupViewHolder) rootView.getTag();
        }
        final DiscountGroupItem childItem = groupList.get(groupPosition);

        holder.redPaperView.setBackgroundResource(childItem.isUseable ? R.drawable.epaysdk_icon_redpaper : R.drawable.epaysdk_icon_redpaper_disable);
        if (holder.redPaperView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.redPaperView.getLayoutParams();
            // The first group has no top margin and every later group gets 10dp, applied only when
            // the card sits in a FrameLayout.
            params.topMargin = groupPosition == 0 ? 0 : UiUtil.dp2px(parent.getContext(), 10);
            holder.redPaperView.setLayoutParams(params);
        }
        // The click handler sits on the card rather than the row and is set again on every bind,
        // so a recycled view always acts on its current position.
        holder.redPaperView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGroupClick(groupPosition);
            }
        });
        holder.tvName.setText(childItem.name);
        holder.tvName.setAlpha(childItem.isUseable ? 1 : 0.8F);
        holder.tvName.setTextColor(ContextCompat.getColor(parent.getContext(),
                childItem.isUseable ? R.color.epaysdk_high_primary : R.color.epaysdk_high_secondary));
        holder.tvTag.setVisibility(TextUtils.isEmpty(childItem.tag) ? View.GONE : View.VISIBLE);
        holder.tvTag.setText(childItem.tag);
        holder.tvExpand.setVisibility(childItem.isNeedExpand ? View.VISIBLE : View.GONE);
        // The label and the toggle below both use isExpanded as it was at bind time; expanding or
        // collapsing redraws the rows, which keeps both in step.
        holder.tvExpand.setText(isExpanded ? parent.getContext().getResources().getString(R.string.epaysdk_collapse)
                : parent.getContext().getResources().getString(R.string.epaysdk_expand));
        holder.tvExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listView == null) {
                    return;
                }
                if (isExpanded) {
                    listView.collapseGroup(groupPosition);
                } else {
                    listView.expandGroup(groupPosition);
                }
            }
        });
        // A group that cannot be used always shows the disabled icon, whatever its mark.
        holder.chooseIcon.setBackgroundResource(!childItem.isUseable ? R.drawable.epaysdk_icon_disable : (childItem.isMark ? R.drawable.epaysdk_icon_choose : R.drawable.epaysdk_icon_not_choose));
        SpannableString deductionSS = new SpannableString(childItem.amount);
        // An amount that starts with the one-char prefix (table entry 1 XORed with -18786) gets
        // 10sp on that char and 18sp on the rest; for example, a 4-char amount gets 18sp on chars
        // 1 to 3. Any other amount is all 16sp. amount must not be null.
        if (childItem.amount.startsWith(decodeString(1, 2, -18786))) {
            deductionSS.setSpan(new AbsoluteSizeSpan(10, true), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            deductionSS.setSpan(new AbsoluteSizeSpan(18, true), 1, childItem.amount.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            deductionSS.setSpan(new AbsoluteSizeSpan(16, true), 0, childItem.amount.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        holder.tvAmount.setText(deductionSS);
        holder.tvAmount.setEnabled(childItem.isUseable);
        holder.tvMsg.setAlpha(childItem.isUseable ? 1 : 0.8F);
        holder.tvMsg.setText(childItem.msg);
        holder.tvMsg.setTextColor(ContextCompat.getColor(parent.getContext(),
                childItem.isUseable ? R.color.epaysdk_high_primary : R.color.epaysdk_high_secondary));
        // A null or empty deadline hides its view; otherwise it gets the same usable or disabled
        // styling as the other texts.
        if (TextUtils.isEmpty(childItem.deadline)) {
            holder.tvDeadline.setVisibility(View.GONE);
        } else {
            holder.tvDeadline.setVisibility(View.VISIBLE);
            holder.tvDeadline.setAlpha(!childItem.isUseable ? 0.8F : 1);
            holder.tvDeadline.setText(childItem.deadline);
            holder.tvDeadline.setTextColor(ContextCompat.getColor(parent.getContext(),
                    childItem.isUseable ? R.color.epaysdk_high_primary : R.color.epaysdk_high_secondary));
        }
        return rootView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View rootView = convertView;
        ChildViewHolder holder;
        // 初始化红包条目View
        if (rootView == null) {
            rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.epaysdk_item_redpaper, null);
            holder = new ChildViewHolder(rootView);
            rootView.setTag(holder);
        } else {
            holder = (ChildViewHolder) rootView.getTag();
        }
        // childPosition indexes the shared red paper list directly, whichever group is expanded.
        RedPaper data = PayData.deduction.hongbaoInfo.hongbaos.get(childPosition);
        final boolean isMark = data.isMark;

        rootView.setBackgroundColor(isMark ? ContextCompat.getColor(parent.getContext(), R.color.epaysdk_secondary_usable_bg)
                : ContextCompat.getColor(parent.getContext(), R.color.epaysdk_secondary_unusable_bg));
        // The divider shows only when this item is unmarked and the one before it is marked; for
        // example, [marked, unmarked] shows it on item 1, but [unmarked, unmarked] shows none.
        if (childPosition == 0 || isMark) {
            // 第一项、选中项不显示分割线；上一项选中时显示分割线
            holder.divider.setVisibility(View.GONE);
        } else {
            if (PayData.deduction.hongbaoInfo.hongbaos.get(childPosition - 1).isMark) {
                holder.divider.setVisibility(View.VISIBLE);
                holder.divider.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.epaysdk_low_secondary));
            } else {
                holder.divider.setVisibility(View.GONE);
            }
        }
        // The bottom spacer appears only under the last child of a group.
        holder.bottomView.setVisibility(isLastChild ? View.VISIBLE : View.GONE);
        // Puts a one-char prefix (table entry 0 XORed with 15298) in front of the amount, at 10sp,
        // with the rest at 15sp.
        SpannableString deductionSS = new SpannableString(decodeString(0, 1, 15298) + data.hongbaoAmount);
        deductionSS.setSpan(new AbsoluteSizeSpan(10, true), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        deductionSS.setSpan(new AbsoluteSizeSpan(15, true), 1, deductionSS.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        holder.tvAmount.setText(deductionSS);
        holder.tvAmount.setTextColor(ContextCompat.getColor(parent.getContext(),
                isMark ? R.color.epaysdk_high_primary : R.color.epaysdk_high_secondary));
        holder.tvDeadline.setText(data.deadline);
        holder.tvDeadline.setTextColor(ContextCompat.getColor(parent.getContext(),
                isMark ? R.color.epaysdk_high_primary : R.color.epaysdk_high_secondary));
        holder.tvMsg.setText(data.msg);
        holder.tvMsg.setTextColor(ContextCompat.getColor(parent.getContext(),
                isMark ? R.color.epaysdk_high_primary : R.color.epaysdk_high_secondary));
        return rootView;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * The ids are plain positions, stated as stable.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Returning false means taps on red paper rows do not reach ExpandableListView's child click
     * handling.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    int selectedIndex = -1;

    /**
     * Does nothing when no group is selected. Otherwise it unmarks the group, resets selectedIndex
     * and reports -1, which in the fragment stores that choice and closes it; it does not redraw
     * the list itself.
     */
    public void clearSelection() {
        if (selectedIndex != -1) {
            groupList.get(selectedIndex).isMark = false;
            selectedIndex = -1;
            if (listener != null) {
                listener.onSelected(selectedIndex);
            }
        }
    }

    /**
     * A tap on a group that cannot be used only redraws. A tap on a usable group clears the
     * header's choice and, if it differs from selectedIndex, informs the listener. This method
     * never changes selectedIndex or isMark itself.
     */
    private void onGroupClick(int index) {
        if (groupList.get(index).isUseable) {
            fragment.deselectNoneItem();
            if (selectedIndex != index) {
                if (listener != null) {
                    listener.onSelected(index);
                }
            }
        }
        this.notifyDataSetChanged();
    }

    /** The views of a group row (epaysdk_view_discount_parent). */
    static class GroupViewHolder {
        final View redPaperView;
        final TextView tvName;
        final TextView tvTag;
        final TextView tvExpand;
        final View chooseIcon;
        final TextView tvAmount;
        final TextView tvMsg;
        final TextView tvDeadline;

        GroupViewHolder(View rootView) {
            redPaperView = rootView.findViewById(R.id.v_discount_redpaper);
            tvName = rootView.findViewById(R.id.tv_discount_name);
            tvTag = rootView.findViewById(R.id.tv_discount_tag);
            tvExpand = rootView.findViewById(R.id.tv_discount_expand);
            chooseIcon = rootView.findViewById(R.id.iv_discount_choose);
            tvAmount = rootView.findViewById(R.id.tv_discount_amount);
            tvMsg = rootView.findViewById(R.id.tv_discount_msg);
            tvDeadline = rootView.findViewById(R.id.tv_discount_deadline);
        }
    }

    /** The views of a red packet row (epaysdk_item_redpaper). */
    static class ChildViewHolder {
        final View divider;
        final View bottomView;
        final TextView tvAmount;
        final TextView tvMsg;
        final TextView tvDeadline;

        ChildViewHolder(View rootView) {
            divider = rootView.findViewById(R.id.v_redpaper_divider);
            bottomView = rootView.findViewById(R.id.v_redpaper_bottom);
            tvAmount = rootView.findViewById(R.id.tv_redpaper_amount);
            tvMsg = rootView.findViewById(R.id.tv_redpaper_msg);
            tvDeadline = rootView.findViewById(R.id.tv_redpaper_deadline);
        }
    }

    interface OnDiscountSelectListener {
        void onSelected(int index);
    }
    private static short[] encodedChars={15207,-18885};
    /**
     * Decodes in the same way as the fragment's helper: the entries from i through i2 - 1, each
     * XORed with i3.
     */
    private static String decodeString(int i, int i2, int i3) {
        char[] cArr = new char[i2 - i];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (encodedChars[i + i4] ^ i3);
        }
        return new String(cArr);
    }
}
