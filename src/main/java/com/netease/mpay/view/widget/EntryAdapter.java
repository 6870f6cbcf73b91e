/*
 * Backs a list of selectable entries, each pairing display info with caller data. getView reuses
 * row views, loads each icon, colors the title by enabled state and shows a badge. Tapping an
 * enabled row hides the badge from then on and passes the badge state and the item's data to the
 * ChoiceListener. Disabled rows are not clickable and lose any earlier click listener, which
 * matters because rows are reused.
 */
package com.netease.mpay.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.mpay.R;
import com.netease.mpay.widget.DebouncedClickListener;
import com.netease.mpay.widget.ViewUtils;
import com.netease.mpay.widget.image.BitmapLoader;

import java.util.ArrayList;

public class EntryAdapter extends BaseAdapter {
    /**
     * Encoded table for decrypt.
     */
    private static short[] scrambledChars = new short[]{-19017, -19014, -19038, -19020, -19026, -19025, -19068, -19022, -19019, -19011, -19017, -19014, -19025, -19010, -19031};

    /**
     * XORs scrambledChars from index i (inclusive) to i2 (exclusive) with key i3; the only call
     * reads all 15 entries.
     */
    private static String decrypt(int i, int i2, int i3) {
        char[] cArr = new char[(i2 - i)];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (scrambledChars[i + i4] ^ i3);
        }
        return new String(cArr);
    }

    /**
     * Per-row display state; showBadge is changed when the row is tapped, so the badge stays
     * hidden on later getView calls.
     */
    public static class EntryInfo {
        boolean enabled;
        String enabledIcon;
        String disabledIcon;
        int iconRes;
        boolean showBadge;
        String subtitle;
        String tag;
        String title;

        public EntryInfo(String title, boolean enabled, String enabledIcon, String disabledIcon, int iconRes, boolean showBadge, String subtitle, String tag) {
            this.title = title;
            this.enabled = enabled;
            this.enabledIcon = enabledIcon;
            this.disabledIcon = disabledIcon;
            this.iconRes = iconRes;
            this.showBadge = showBadge;
            this.subtitle = subtitle;
            this.tag = tag;
        }
    }

    /**
     * Pairs an entry with caller data that onChoice passes back unchanged.
     */
    public static class Item<BusinessData> {
        EntryInfo entry;
        BusinessData data;

        public Item(EntryInfo entryInfo, BusinessData bd) {
            this.entry = entryInfo;
            this.data = bd;
        }
    }

    public interface ChoiceListener<BusinessData> {
        void onChoice(boolean badgeShown, BusinessData data);
    }

    protected Context context;
    private String userAccount;
    private int iconSize;
    protected ArrayList<Item> items;
    protected ChoiceListener listener;
    protected int mode;
    public EntryAdapter(Context context,String userAccount, int mode, ArrayList<Item> items, ChoiceListener listener) {
        this.context = context;
        this.userAccount = userAccount;
        this.mode = mode;
        this.items = items;
        this.listener = listener;
        // Read once; every row loads its icon at this square size.
        this.iconSize = context.getResources().getDimensionPixelSize(R.dimen.netease_mpay__ic_22);
    }

    /**
     * A null list counts as empty.
     */
    public int getCount() {
        ArrayList<Item> arrayList = this.items;
        if (arrayList != null) {
            return arrayList.size();
        }
        return 0;
    }

    public Object getItem(int position) {
        // Indices at or past the end return null; a negative index or a null list still throws.
        if (position < this.items.size()) {
            return this.items.get(position);
        }
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Inflates a new row only when no view is reused; the service name comes from decrypt,
            // and its result is cast to LayoutInflater.
            view = ((LayoutInflater) this.context.getSystemService(decrypt(0, 15, -18981))).inflate(R.layout.netease_mpay__user_center_entry_option2, viewGroup, false);
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.netease_mpay__channel_option_logo);
        TextView textView = (TextView) view.findViewById(R.id.netease_mpay__channel_option_title);
        View badgeView = view.findViewById(R.id.netease_mpay__login_tool_new);
        final Item item = (Item) this.items.get(position);
        // Picks the enabled or disabled icon URL from the entry's state.
        String iconUrl = item.entry.enabled ? item.entry.enabledIcon : item.entry.disabledIcon;
        // The icon URL is only used when the entry falls back to the default icon resource
        new BitmapLoader((item.entry.iconRes == R.drawable.netease_mpay__img_uc_defaulticon) ^ true ? null : iconUrl, this.iconSize, this.iconSize).setPlaceholder(item.entry.iconRes).load(this.context, this.userAccount, imageView);
        imageView.setVisibility(View.VISIBLE);
        textView.setText(item.entry.title);
        textView.setTextColor(ViewUtils.getColorCompat(this.context.getResources(), item.entry.enabled ? R.color.netease_mpay__listview_font_color : R.color.netease_mpay__font_color_gray_disabled));
        textView.setVisibility(View.VISIBLE);

        // The badge shows only on enabled entries; badgeShown is fixed at bind time, so onChoice reports
        // the badge state from when the row was bound.
        final boolean badgeShown = item.entry.showBadge && item.entry.enabled;
        badgeView.setVisibility(badgeShown ? View.VISIBLE : View.GONE);
        view.setClickable(item.entry.enabled);
        view.setEnabled(item.entry.enabled);
        if (item.entry.enabled) {
            view.setOnClickListener(new DebouncedClickListener() {
                protected void onSingleClick(View view) {
                    if (item != null && item.entry != null) {
                        // Hides the badge view and clears the flag before notifying, so the row
                        // shows no badge when it is bound again; a null listener throws here.
                        badgeView.setVisibility(View.GONE);
                        item.entry.showBadge = false;
                        EntryAdapter.this.listener.onChoice(badgeShown, item.data);
                    }
                }
            }.useClickListener());
        } else {
            view.setOnClickListener(null);
        }
        return view;
    }
}
