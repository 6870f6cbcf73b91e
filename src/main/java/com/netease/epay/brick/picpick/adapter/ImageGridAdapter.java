/*
 * The picker's grid: the first cell opens the camera, the others show the chosen folder's pictures.
 */
package com.netease.epay.brick.picpick.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.netease.epay.brick.picpick.ImageItem;
import com.netease.epay.brick.picpick.PPImageView;
import com.netease.epay.brick.picpick.R;
import com.netease.epay.brick.picpick.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter {
    private final Context context;
    private final int cellSize;
    private List<ImageItem> items = new ArrayList<>();

    public ImageGridAdapter(Context context) {
        this.context = context;
        this.cellSize = DeviceUtils.dpToPx(context, 100);
    }

    public void setItems(List<ImageItem> items) {
        this.items = items == null ? new ArrayList<ImageItem>() : items;
    }

    @Override
    public int getCount() {
        return items.size() + 1;
    }

    /** Null for the camera cell. */
    @Override
    public Object getItem(int position) {
        return position == 0 ? null : items.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PPImageView view = convertView instanceof PPImageView ? (PPImageView) convertView : new PPImageView(context);
        view.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
        if (position == 0) {
            view.setTag(null);
            view.setScaleType(ImageView.ScaleType.CENTER);
            view.setImageResource(R.drawable.epaypp_jiahao);
        } else {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.loadImage(items.get(position - 1), cellSize);
        }
        return view;
    }
}
