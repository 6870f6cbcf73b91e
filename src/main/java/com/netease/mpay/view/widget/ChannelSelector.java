/*
 * The pay-channel picker of the checkouts. In MAIN mode it shows the first channels in one column
 * with a "more" entry; in ALL mode every channel in a two-column grid that pages (nextPage) and
 * reports whether it is expanded past its first page. The chosen channel is kept across the two
 * modes: a pre-selected channel wins, then the order's default channel, then the first one.
 * bind and show are the two checkouts' names for the same call; their "more" listener belongs to
 * the page's own show-more control, which the page wires itself.
 */
package com.netease.mpay.view.widget;

import android.app.Activity;
import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.mpay.server.response.OrderInit;

import java.util.ArrayList;
import java.util.List;

public class ChannelSelector {
    public enum Mode {
        MAIN,
        ALL
    }

    /**
     * Number of channels MAIN mode shows before the "more" entry.
     */
    private static final int MAIN_COUNT = 3;

    public interface OnMoreClickListener {
        void onMoreClick();
    }

    public interface MoreListener {
        void onShowMore();
    }

    public interface OnToggleListener {
        void onToggle(boolean expanded);
    }

    public interface ExpandListener {
        void onExpandChanged(boolean expanded);
    }

    private ChannelAdapter adapter;

    public ChannelSelector(Activity activity) {
    }

    public void bind(Activity activity, String orderKey, Mode mode, RecyclerView list,
                     List<OrderInit.PayChannel> channels, String preSelection, String defaultChannelId,
                     Object channelHints, ChannelAdapter.OnChannelSelectedListener onSelected,
                     final OnMoreClickListener onMore, final OnToggleListener onToggle) {
        List<OrderInit.PayChannel> shown = channels != null ? channels : new ArrayList<OrderInit.PayChannel>();
        if (mode == Mode.MAIN && shown.size() > MAIN_COUNT) {
            shown = new ArrayList<>(shown.subList(0, MAIN_COUNT));
        }
        String selected = pickSelection(channels, preSelection, defaultChannelId);
        list.setLayoutManager(new GridLayoutManager(activity, mode == Mode.ALL ? 2 : 1));
        adapter = new ChannelAdapter(activity, orderKey, list, shown, selected, mode == Mode.ALL, onSelected);
        list.setAdapter(adapter);
        if (onToggle != null) {
            list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    onToggle.onToggle(!recyclerView.canScrollVertically(1));
                }
            });
            onToggle.onToggle(false);
        }
    }

    public void show(Activity activity, String orderKey, Mode mode, RecyclerView list,
                     List<OrderInit.PayChannel> channels, String preSelection, String defaultChannelId,
                     Object channelHints, ChannelAdapter.OnChannelSelectedListener onSelected,
                     final MoreListener onMore, final ExpandListener onExpand) {
        bind(activity, orderKey, mode, list, channels, preSelection, defaultChannelId, channelHints, onSelected,
                onMore == null ? null : new OnMoreClickListener() {
                    @Override
                    public void onMoreClick() {
                        onMore.onShowMore();
                    }
                },
                onExpand == null ? null : new OnToggleListener() {
                    @Override
                    public void onToggle(boolean expanded) {
                        onExpand.onExpandChanged(expanded);
                    }
                });
    }

    private static String pickSelection(List<OrderInit.PayChannel> channels, String preSelection, String defaultId) {
        if (!TextUtils.isEmpty(preSelection)) {
            return preSelection;
        }
        if (!TextUtils.isEmpty(defaultId)) {
            return defaultId;
        }
        return channels != null && !channels.isEmpty() ? channels.get(0).channelId : null;
    }

    public OrderInit.PayChannel getSelectedChannel() {
        return adapter != null ? adapter.getSelectedChannel() : null;
    }

    /**
     * The order's channels changed (after a refresh): the grid shows them, keeping the choice.
     */
    public void updateChannels(List<OrderInit.PayChannel> channels) {
        if (adapter != null) {
            OrderInit.PayChannel selected = adapter.getSelectedChannel();
            adapter.setChannels(channels);
            if (selected != null) {
                adapter.selectChannel(selected.channelId);
            }
        }
    }

    /**
     * Scrolls the full list down by one screen of rows.
     */
    public static void nextPage(RecyclerView list) {
        list.smoothScrollBy(0, list.getHeight());
    }
}
