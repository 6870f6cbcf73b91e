/*
 * A drop-down list under an anchor view (the country-code picker): the popup layout holds a
 * ListView, each row is inflated from the item layout and bound by bindItem, at most maxRows rows
 * show at once. onCancel runs when the popup closes without a choice made by the caller.
 */
package com.netease.mpay.view.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

public abstract class ListPopup<T> {
    public interface OnDismissListener {
        void onDismiss();
    }

    private final List<T> items;
    private final int layoutId;
    private final int listId;
    private final int itemLayoutId;
    private final int itemHeightRes;
    private final int dividerHeightRes;
    private final int maxRows;
    private final int widthRes;
    private final View anchor;
    private final int offsetRes;
    private PopupWindow window;

    public ListPopup(List<T> items, int layoutId, int listId, int itemLayoutId, int itemHeightRes, int dividerHeightRes,
                     int maxRows, int widthRes, View anchor, int offsetRes) {
        this.items = items;
        this.layoutId = layoutId;
        this.listId = listId;
        this.itemLayoutId = itemLayoutId;
        this.itemHeightRes = itemHeightRes;
        this.dividerHeightRes = dividerHeightRes;
        this.maxRows = maxRows;
        this.widthRes = widthRes;
        this.anchor = anchor;
        this.offsetRes = offsetRes;
    }

    public abstract void onCancel();

    public abstract void bindItem(View itemView, T item, int position);

    public boolean isShowing() {
        return window != null && window.isShowing();
    }

    public void dismiss() {
        if (window != null) {
            window.dismiss();
            window = null;
        }
    }

    public void show(final Activity activity, final OnDismissListener onDismiss) {
        View content = LayoutInflater.from(activity).inflate(layoutId, null);
        ListView list = content.findViewById(listId);
        final int itemHeight = activity.getResources().getDimensionPixelSize(itemHeightRes);
        int divider = activity.getResources().getDimensionPixelSize(dividerHeightRes);
        list.setDividerHeight(divider);
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return items != null ? items.size() : 0;
            }

            @Override
            public T getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = convertView != null ? convertView
                        : LayoutInflater.from(activity).inflate(itemLayoutId, parent, false);
                bindItem(row, getItem(position), position);
                return row;
            }
        });
        int rows = Math.min(maxRows, items != null ? items.size() : 0);
        int height = rows * itemHeight + Math.max(0, rows - 1) * divider;
        window = new PopupWindow(content, activity.getResources().getDimensionPixelSize(widthRes), height, true);
        window.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        window.setOutsideTouchable(true);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                window = null;
                onCancel();
                if (onDismiss != null) {
                    onDismiss.onDismiss();
                }
            }
        });
        window.showAsDropDown(anchor, activity.getResources().getDimensionPixelSize(offsetRes), 0);
    }
}
