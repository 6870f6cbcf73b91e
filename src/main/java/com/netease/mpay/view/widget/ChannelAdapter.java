/*
 * Shows payment channels in a RecyclerView grid of one or two columns, where the selected channel
 * may get a full-width description row built from its tag. The adapter keeps a flat list of
 * ChannelItem rows of three kinds: channel, description and empty spacer.
 * ChannelItem.updateSelection strips the old description and spacer rows, marks the chosen channel
 * and inserts new ones. A tap on an unselected channel reselects, redraws, scrolls the description
 * into view and notifies the listener. The RecyclerView must use a GridLayoutManager, since it is
 * cast without a check.
 */
package com.netease.mpay.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.mpay.R;
import com.netease.mpay.server.response.OrderInit;
import com.netease.mpay.widget.DebouncedClickListener;
import com.netease.mpay.widget.MCountTracker;
import com.netease.mpay.widget.image.BitmapLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Called after the adapter has already updated its own selection, with the channel that was
     * tapped.
     */
    public interface OnChannelSelectedListener {
        void onChannelSelected(OrderInit.PayChannel channel);
    }

    private ArrayList<ChannelItem> channelItems;
    private OnChannelSelectedListener listener;
    private Context context;
    private RecyclerView recyclerView;
    private String orderKey;
    /**
     * When true, the grid is taken to have two columns, and both description placement and span
     * sizes follow that.
     */
    private boolean twoColumnDescriptions;

    /**
     * Each channel becomes one row, and updateSelection then marks selectedChannelId and adds its
     * description. A null or unmatched id leaves nothing selected. channels must not be null.
     */
    public ChannelAdapter(Context context, String orderKey, RecyclerView recyclerView, List<OrderInit.PayChannel> channels,
                          String selectedChannelId, boolean twoColumnDescriptions, OnChannelSelectedListener listener) {
        this.context = context;
        this.orderKey = orderKey;
        this.recyclerView = recyclerView;
        this.twoColumnDescriptions = twoColumnDescriptions;

        this.channelItems = new ArrayList<>();
        for (int i = 0; i < channels.size(); ++i) {
            channelItems.add(new ChannelItem(channels.get(i)));
        }
        ChannelItem.updateSelection(channelItems, selectedChannelId, twoColumnDescriptions);
        this.listener = listener;
    }

    /**
     * Finds the description row, taking the last one if there are several, and returns if there is
     * none. If that row is not laid out, the list scrolls straight to it. If it is the last
     * visible item (or, with two columns, the item just before the last visible one) and is not
     * fully shown, the list moves down by a fixed dimension.
     */
    private void scrollToSelected() {
        int selectedPosition = -1;
        for (int i = 0; i < channelItems.size(); ++i) {
            if (TYPE_CHANNEL_DESCRIPTION == channelItems.get(i).type) {
                selectedPosition = i;
            }
        }

        if (selectedPosition < 0) {
            return;
        }

        // The cast assumes a GridLayoutManager, as onAttachedToRecyclerView does.
        GridLayoutManager layoutManager = ((GridLayoutManager)recyclerView.getLayoutManager());
        if (layoutManager.findViewByPosition(selectedPosition) == null) {
            recyclerView.scrollToPosition(selectedPosition);
        }
        else {
            int lastVisiblePos = layoutManager.findLastVisibleItemPosition();
            if (selectedPosition == lastVisiblePos ||
                (twoColumnDescriptions && lastVisiblePos == selectedPosition + 1)) {
                if (selectedPosition > layoutManager.findLastCompletelyVisibleItemPosition()) {
                    recyclerView.scrollBy(0, context.getResources().getDimensionPixelSize(R.dimen.netease_mpay__space_60));
                }
            }
        }
    }

    /**
     * Returns the first selected channel row, or null when none is selected.
     */
    public OrderInit.PayChannel getSelectedChannel() {
        if (channelItems != null) {
            for (ChannelItem item : channelItems) {
                if (item.selected && (item.data instanceof OrderInit.PayChannel)) {
                    return (OrderInit.PayChannel) item.data;
                }
            }
        }
        return null;
    }

    /**
     * Rebuilds the description rows around the new selection and redraws the whole list, since
     * rows may have been added or removed.
     */
    public void selectChannel(String channelId) {
        ChannelItem.updateSelection(channelItems, channelId, twoColumnDescriptions);
        notifyDataSetChanged();
    }

    /**
     * Keeps the selection across a new channel list by id. The old selection's id is reapplied to
     * new, unselected items, so a changed tag text is picked up. If that id is no longer present,
     * nothing stays selected.
     */
    public void setChannels(List<OrderInit.PayChannel> channels) {
        OrderInit.PayChannel selected = getSelectedChannel();

        channelItems = new ArrayList<>();
        for (int i = 0; i < channels.size(); ++i) {
            channelItems.add(new ChannelItem(channels.get(i)));
        }

        selectChannel(selected != null ? selected.channelId : null);
    }

    /**
     * Returns the live list, not a copy, so changes made through it reach the adapter.
     */
    public ArrayList<ChannelItem> getItems() {
        return channelItems;
    }

    @Override
    public int getItemCount() {
        return channelItems.size();
    }

    /**
     * Row types are the TYPE_ constants; a position outside the list falls back to the base type.
     */
    @Override
    public int getItemViewType(int position) {
        if (channelItems != null && position < channelItems.size()) {
            ChannelItem item = channelItems.get(position);
            return item.type;
        }
        else {
            return super.getItemViewType(position);
        }
    }

    /**
     * Payload of a description row; descriptionOnLeft picks which of the two text views shows the
     * text.
     */
    private static class ChannelDescription {
        public String key;
        public String text;
        private boolean descriptionOnLeft;

        ChannelDescription(String key, String text, boolean descriptionOnLeft) {
            this.key = key;
            this.text = text;
            this.descriptionOnLeft = descriptionOnLeft;
        }
    }

    /**
     * One grid row. data holds a PayChannel for channel rows, a ChannelDescription for description
     * rows and null for spacers.
     */
    static class ChannelItem {

        public int type = TYPE_EMPTY;
        public Object data = null;

        ChannelItem() {
            type = TYPE_EMPTY;
            data = null;
            selected = false;
        }

        ChannelItem(OrderInit.PayChannel channel) {
            type = TYPE_CHANNEL_ITEM;
            data = channel;
            selected = false;
        }

        ChannelItem(String key, String description, boolean descriptionOnLeft) {
            type = TYPE_CHANNEL_DESCRIPTION;
            data = new ChannelDescription(key, description, descriptionOnLeft);
            selected = false;
        }

        ChannelItem setSelected(boolean selected) {
            this.selected = selected;
            return this;
        }

        /**
         * The iterator pass first removes every description and spacer row, so index counts only
         * channel rows and equals their positions in the cleaned list. A matching row that is
         * already selected ends the pass at once, leaving the rest of the list, including its
         * existing description row, as it was. A new description row is added only when the new
         * selection has a non-empty tag.
         */
        static void updateSelection(ArrayList<ChannelItem> channelItems, String selectedChannelId, boolean twoColumnDescriptions) {
            int selectedIndex = -1;
            String selectedDescription = null;
            int index = 0;
            for (Iterator<ChannelItem> it = channelItems.iterator(); it.hasNext();) {
                ChannelItem ci = it.next();
                if (TYPE_CHANNEL_DESCRIPTION == ci.type || TYPE_EMPTY == ci.type) {
                    it.remove();
                    continue;
                }

                OrderInit.PayChannel channel = (OrderInit.PayChannel)ci.data;
                if (TextUtils.equals(channel.channelId, selectedChannelId)) {
                    if (ci.selected) {
                        return;
                    }
                    selectedIndex = index;
                    selectedDescription = channel.tag;
                    ci.setSelected(true);
                }
                else {
                    ci.setSelected(false);
                }
                ++index;
            }

            if (!TextUtils.isEmpty(selectedDescription) && selectedIndex >= 0) {
                if (!twoColumnDescriptions) {
                    // With one column, the description goes directly under the selected channel.
                    channelItems.add(selectedIndex + 1, new ChannelItem(selectedChannelId, selectedDescription, true));
                }
                else {
                    // With two columns, the description goes after the pair holding the selection.
                    // selectedIndex 2 (left cell, remainder 0) gives insertIndex 4 and
                    // left-aligned text. selectedIndex 3 (right cell, remainder 1) also gives 4,
                    // with right-aligned text.
                    int insertIndex;
                    int remainder = selectedIndex % 2;
                    if (remainder != 0) {
                        insertIndex = selectedIndex + 1;
                    }
                    else {
                        insertIndex = selectedIndex + 2;
                    }

                    // A left cell with no right neighbour needs filling first. For example,
                    // selectedIndex 2 in a list of three gives insertIndex 4, which exceeds size
                    // 3, so a spacer goes at 3 and the description at 4.
                    if (insertIndex > channelItems.size()) {
                        channelItems.add(insertIndex - 1, new ChannelItem()); // Fill the empty right column before the description row
                    }
                    channelItems.add(insertIndex, new ChannelItem(selectedChannelId, selectedDescription, 0 == remainder));
                }
            }
        }

        /**
         * updateSelection sets this on rows whose id matches and clears it on all other channel
         * rows.
         */
        boolean selected;
    }

    /**
     * Makes description rows span 2 columns in two-column mode and every other row span 1. The
     * lookup reads channelItems at call time, so it follows later list replacements.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        GridLayoutManager layoutManager = (GridLayoutManager)recyclerView.getLayoutManager();
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                ChannelItem item = channelItems.get(position);
                return twoColumnDescriptions && TYPE_CHANNEL_DESCRIPTION == item.type ? 2 : 1;
            }
        });
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final ChannelItem item = channelItems.get(position);
        if (TYPE_CHANNEL_ITEM == item.type && (holder instanceof ChannelHolder)) {
            ChannelHolder ch = (ChannelHolder)holder;
            // The click is debounced, and tapping an already selected channel does nothing.
            // Selection is updated and redrawn before scrolling and before the listener runs, so
            // getSelectedChannel already returns the new channel inside the callback. listener
            // must not be null.
            ch.bind(context, orderKey, item, new DebouncedClickListener() {
                @Override
                protected void onSingleClick(View v) {
                    OrderInit.PayChannel channel = (OrderInit.PayChannel)item.data;
                    if (!item.selected) {
                        selectChannel(channel.channelId);
                        scrollToSelected();
                        listener.onChannelSelected(channel);
                    }
                }
            }.useClickListener());
        }
        else if (TYPE_CHANNEL_DESCRIPTION == item.type && (holder instanceof DescriptionHolder)) {
            DescriptionHolder dh = (DescriptionHolder)holder;
            dh.bind(item);
        }
        else if (TYPE_EMPTY == item.type && (holder instanceof SpacerHolder)) {
            SpacerHolder sh = (SpacerHolder)holder;
            sh.hideContent();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v;
        // Spacer and channel rows share one layout; only description rows have their own.
        if (TYPE_CHANNEL_DESCRIPTION == viewType) {
            v = inflater.inflate(R.layout.netease_mpay__pay_channel_description, parent, false);
            return new DescriptionHolder(v);
        }
        else if (TYPE_EMPTY == viewType) {
            v = inflater.inflate(R.layout.netease_mpay__pay_channel, parent, false);
            return new SpacerHolder(v);
        }
        else {
            v = inflater.inflate(R.layout.netease_mpay__pay_channel, parent, false);
            return new ChannelHolder(v);
        }
    }

    /**
     * These values double as the RecyclerView view types.
     */
    private final static int TYPE_CHANNEL_ITEM = 1;
    private final static int TYPE_CHANNEL_DESCRIPTION = 2;
    private final static int TYPE_EMPTY = 3;

    private static class SpacerHolder extends RecyclerView.ViewHolder {

        SpacerHolder(View itemView) {
            super(itemView);
        }

        public void hideContent() {
            itemView.findViewById(R.id.netease_mpay__channel_content).setVisibility(View.GONE);
        }
    }

    private static class DescriptionHolder extends RecyclerView.ViewHolder {
        DescriptionHolder(View itemView) {
            super(itemView);
        }

        public void bind(ChannelItem item) {
            if (item == null || item.data == null || !(item.data instanceof ChannelDescription)) {
                return;
            }
            ChannelDescription desc = (ChannelDescription)item.data;

            TextView tvLeft = (TextView)itemView.findViewById(R.id.netease_mpay__description_to_left);
            TextView tvRight = (TextView)itemView.findViewById(R.id.netease_mpay__description_to_right);
            boolean alignLeft = desc.descriptionOnLeft;
            String descStr = desc.text;
            if (alignLeft) {
                tvLeft.setText(descStr);
                tvLeft.setVisibility(View.VISIBLE);
                tvRight.setVisibility(View.GONE);
            }
            else {
                tvRight.setText(descStr);
                tvRight.setVisibility(View.VISIBLE);
                tvLeft.setVisibility(View.GONE);
            }
        }
    }

    private static class ChannelHolder extends RecyclerView.ViewHolder {

        /**
         * Characters for fixed label keys and a channel id, read through decodeString.
         */
        private static short[] encodedChars = { 2376, 2399, 2393, 2389,
                2391, 2391, 2399, 2388, 2398, 7986, 7999, 7973, 7989,
                7993, 7971, 7992, 7970, 8498, 8499, 8504, 8450, 8494,
                8489, 8504, 8493, 8450, 8493, 8508, 8484, 8496, 8504,
                8499, 8489, 7633, 7632, 7643, 7649, 7629, 7626, 7643, 7630,
                7649, 7630, 7647, 7623, 7635, 7643, 7632, 7626, 2134, 2138,
                2113, 2140, 2119, 2126, 2113, 2121, 2138 };

        private static String decodeString(int start, int end, int dex) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; ++i) {
                chars[i] = (char) (encodedChars[start + i] ^ dex);
            }
            return new String(chars);
        }

        ChannelHolder(View itemView) {
            super(itemView);
        }

        /**
         * Maps a label key to a bundled drawable used when the label image fails to load; unknown
         * keys get the recommend image.
         */
        private int labelIconFor(String labelKey) {
            if (decodeString(0, 9, 2362).equals(labelKey)) {
                return R.drawable.netease_mpay__img_pay_label_recommend;
            } else if (decodeString(9, 17, 8022)
                    .equals(labelKey)) {
                return R.drawable.netease_mpay__img_pay_label_discount;
            } else if (decodeString(17, 33, 8541).equals(labelKey)) {
                return R.drawable.netease_mpay__img_pay_label_one_step_payment;
            } else
                return R.drawable.netease_mpay__img_pay_label_recommend;
        }

        /**
         * Removes entries from channel.extras in place: those that are null or have an empty key,
         * and, for an unavailable channel, every entry except one fixed key. This edits the shared
         * channel object, so later binds see the shortened list. The first three remaining extras
         * fill the three label slots, the rest are ignored, and unused slots are hidden.
         */
        private void bindLabels(Context context, String orderKey, OrderInit.PayChannel channel) {
            if (null == channel.extras) {
                return;
            }

            for (Iterator<OrderInit.PayExtra> it = channel.extras.iterator(); it.hasNext();) {
                OrderInit.PayExtra extra = it.next();
                if (extra == null ||
                    TextUtils.isEmpty(extra.key) ||
                    !channel.available &&
                        !decodeString(33, 49, 7614).equals(extra.key)) {
                    it.remove();
                }
            }

            ImageView icLabels[] = new ImageView[] {
                (ImageView)itemView.findViewById(R.id.netease_mpay__channel_hot1),
                (ImageView)itemView.findViewById(R.id.netease_mpay__channel_hot2),
                (ImageView)itemView.findViewById(R.id.netease_mpay__channel_hot3),
            };

            for (int i = 0; i < icLabels.length; ++i) {
                if (i < channel.extras.size()) {
                    OrderInit.PayExtra extra = channel.extras.get(i);
                    int defaultIconRes = labelIconFor(extra.key);
                    Resources res = context.getResources();
                    // Each label is requested at twice the dimension sizes, with its key's bundled
                    // drawable as the error image.
                    new BitmapLoader(
                        extra.value,
                        res.getDimensionPixelSize(R.dimen.netease_mpay__ic_37) * 2,
                        res.getDimensionPixelSize(R.dimen.netease_mpay__ic_15) * 2
                    ).setErrorResId(defaultIconRes).load(context, orderKey, icLabels[i]);
                    icLabels[i].setVisibility(View.VISIBLE);
                }
                else {
                    icLabels[i].setVisibility(View.GONE);
                }
            }
        }

        private void bindSelection(boolean selected) {
            View selectedView = itemView.findViewById(R.id.netease_mpay__channel_selected);
            View noselectedView = itemView.findViewById(R.id.netease_mpay__channel_no_selected);
            if (selected) {
                selectedView.setVisibility(View.VISIBLE);
                noselectedView.setVisibility(View.GONE);
            }
            else {
                selectedView.setVisibility(View.GONE);
                noselectedView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Rows whose data is not a PayChannel are left unbound. The icon loads at twice the ic_22
         * size, with the channel's own icon resource as fallback. The associate logo shows only
         * for one fixed channel id. The listener replaces any earlier one, since holders are
         * reused.
         */
        public void bind(Context context, String orderKey, ChannelItem item, View.OnClickListener listener) {
            if (item == null || item.data == null || !(item.data instanceof OrderInit.PayChannel)) {
                return;
            }
            OrderInit.PayChannel channel = (OrderInit.PayChannel)(item.data);

            ImageView icon = (ImageView)itemView.findViewById(R.id.netease_mpay__channel_icon);
            TextView title = (TextView)itemView.findViewById(R.id.netease_mpay__channel_name);
            ImageView icQq = (ImageView)itemView.findViewById(R.id.netease_mpay__channel_option_associate_logo);

            Resources res = context.getResources();

            int iconSizeDp = res.getDimensionPixelSize(R.dimen.netease_mpay__ic_22);
            new BitmapLoader(
                channel.extraInfo,
                iconSizeDp * 2,
                iconSizeDp * 2
            ).setErrorResId(channel.getIconResource(false)).load(context, orderKey, icon);

            title.setText(channel.channelName);

            bindLabels(context, orderKey, channel);
            final String channelName = channel.channelId;

            if (decodeString(49, 58, 2095).equals(channelName)) {
                icQq.setVisibility(View.VISIBLE);
            }
            else {
                icQq.setVisibility(View.GONE);
            }

            bindSelection(item.selected);
            itemView.setOnClickListener(listener);

            // Registers the row for click tracking under the channel id on every bind.
            MCountTracker.getInstance().trackViewClick(itemView, channel.channelId);
        }

    }

}
