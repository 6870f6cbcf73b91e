/*
 * List helpers of the SDK's screens: SimpleListAdapter shows a list of items, one row layout
 * each, filled by an ItemBinder; LoadMoreHelper puts such an adapter on a list view and keeps it
 * for the screen to redraw when the items change.
 */
package com.netease.mpay.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.List;

public class ListWidgets {

    public static class SimpleListAdapter<T> extends BaseAdapter {
        // Fills one row's views from its item.
        public interface ItemBinder<T> {
            void bind(View view, T item, int position);
        }

        private final LayoutInflater inflater;
        private final List<T> items;
        private final int layoutId;
        private final ItemBinder<T> binder;

        public SimpleListAdapter(Activity activity, List<T> items, int layoutId, ItemBinder<T> binder) {
            this.inflater = LayoutInflater.from(activity);
            this.items = items;
            this.layoutId = layoutId;
            this.binder = binder;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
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
            View view = convertView != null ? convertView : inflater.inflate(layoutId, parent, false);
            binder.bind(view, getItem(position), position);
            return view;
        }
    }

    public static class LoadMoreHelper<T> {
        private final SimpleListAdapter<T> adapter;

        public LoadMoreHelper(Activity activity, AdapterView<ListAdapter> listView, List<T> items, int layoutId,
                              SimpleListAdapter.ItemBinder<T> binder) {
            adapter = new SimpleListAdapter<T>(activity, items, layoutId, binder);
            listView.setAdapter(adapter);
        }

        public SimpleListAdapter<T> getAdapter() {
            return adapter;
        }
    }
}
