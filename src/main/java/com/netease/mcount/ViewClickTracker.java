/*
 * Implements the TrackConfig callbacks for plain clicks, adapter item clicks and EditText focus,
 * and turns each into a named event for the registered ViewClickListener. For each event it asks
 * the ITrackerHelper registered for the view's context for a page track name and properties, then
 * resolves a name for the view. Name lookup tries, in this order, a prefixed plain tag, an
 * explicit name stored with setViewName, a per-item name list attached to the nearest AdapterView
 * or RecyclerView, and finally a path rule from the asset configuration. Nothing is reported when
 * the track name or the view name comes back null, or when no listener is set.
 */
package com.netease.mcount;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.mcount.listener.ClickWrappers;
import com.netease.mcount.listener.FocusWatcher;
import com.netease.mcount.listener.ITrackerHelper;
import com.netease.mcount.listener.TrackConfig;
import com.netease.mcount.util.McountUtils;
import com.netease.mcount.util.ViewPathBuilder;
import com.netease.mcount.util.ViewReflection;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewClickTracker implements TrackConfig {

    /**
     * Slices of this table are XOR-decoded by decode, each with its own key, into the prefix, the
     * JSON field names and the log messages used below.
     */
    private static short[] codes = {
            1692, 1682, 1694, 1668, 1695, 1669, 1710, 3202, 3213, 3208, 3202,
            3210, 7693, 7698, 7710, 7692, 7723, 7706, 7695, 7699, 1726, 1713,
            1716, 1726, 1718, 1683, 1724, 1712, 1720, 5530, 5567, 5562, 5547,
            5551, 5566, 5545, 5517, 5554, 5566, 5548, 25439, 5554, 5551, 5566,
            5558, 28843, -31724, 16727, 5527, 5554, 5544, 5551, 25439, 19708,
            18900, 23510, 23515, -27601, 30669, 23521, 5525, 5550, 5559, 5559,
            5487, 5464, 5470, 5444, 5470, 5457, 5464, 5455, 5483, 5460, 5464,
            5450, 25529, 5460, 5449, 5464, 5456, 28749, -31502, 16817, 5489,
            5460, 5454, 5449, 25529, 19482, 18738, 23344, 23357, -27447, 30507,
            23303, 5491, 5448, 5457, 5457, 7898, 7899, 7909, 7879, 7898, 7885,
            7884, 7926, 7897, 7900, 7894, 7902, 7823, 7829, 5702, 5703, 5753,
            5723, 5702, 5713, 5712, 5728, 5725, 5708, 5700, 5738, 5701, 5696,
            5706, 5698, 5651, 5641
    };

    /**
     * Each char is the table value at begin+i XOR k over [begin,end).
     */
    private static String decode(int begin, int end, int k) {
        int len = end - begin;
        char[] ret = new char[len];
        for (int i = 0; i < end - begin; i++) {
            ret[i] = (char)(codes[begin + i] ^ k);
        }
        return new String(ret);
    }

    private ViewClickListener listener;

    private String appId;

    private String appSecret;

    /**
     * A view whose plain tag starts with this prefix is named by the rest of that tag.
     */
    private String tagPrefix = decode(0, 7, 1777);

    public ViewClickTracker(String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    /**
     * Walks up from v and stops at the first AdapterView or RecyclerView ancestor, returning it
     * with its direct child, the item view, rather than v itself. For a button inside a row of a
     * ListView the result is (ListView, row). It returns null once a parent is not a ViewGroup,
     * which happens at the top of the hierarchy.
     */
    private ViewParentPair findListContainer(View v) {
        View current = v;
        while (current.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup)current.getParent();
            if (parent instanceof AdapterView ||
                    ViewReflection.isRecyclerView(parent)) {
                return new ViewParentPair(parent, current);
            }
            current = parent;
        }
        return null;
    }

    /**
     * tracker is {@link ITrackerHelper}
     */
    private String resolveTrackName(Context context) {
        String res = null;
        ITrackerHelper tracker = TrackerRegistry.getInstance().getHelper(context);
        if (tracker != null) {
            res = tracker.getTrackName(context);
        }
        return res;
    }

    /**
     * tracker is {@link ITrackerHelper}
     */
    private Map<String, Object> resolveTrackProperties(Context context) {
        Map<String, Object> res = null;
        ITrackerHelper tracker = TrackerRegistry.getInstance().getHelper(context);
        if (tracker != null) {
            res = tracker.getTrackProperties(context);
        }
        return res;
    }

    /**
     * The item position comes from getPositionForView, and a negative result means the view is not
     * a current item. The stored name list is used only while its size equals the adapter's count,
     * so a list left over from before the data changed is ignored. For example, with 5 items, a
     * list of 5 names and position 2, the result is the third name; a null entry gives null.
     */
    @SuppressWarnings("unchecked")
    private String getAdapterViewTag(@NonNull AdapterView adapterView,
                                     @NonNull View v) {
        int pos = adapterView.getPositionForView(v);
        if (pos >= 0) {
            Object tagObject = adapterView.getTag(-0x0FFFD);
            if (tagObject instanceof List) {
                List tags = (List)tagObject;
                Adapter adapter = adapterView.getAdapter();
                if (adapter != null && adapter.getCount() == tags.size()) {
                    if (tags.get(pos) != null) {
                        return tags.get(pos).toString();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Uses the position supplied by the click callback instead of looking it up, checks the size
     * against adapterView.getCount(), and falls back to the configured rule when no list name
     * applies.
     */
    @SuppressWarnings("unchecked")
    private String getAdapterItemTag(AdapterView<?> adapterView,
                                     View view,
                                     int pos,
                                     @NonNull String trackName) {
        Object tagObject = adapterView.getTag(-0x0FFFD);
        if (tagObject instanceof List) {
            List tags = (List)tagObject;
            if (adapterView.getCount() == tags.size()) {
                if (tags.get(pos) != null) {
                    return tags.get(pos).toString();
                }
            }
        }
        return findConfiguredName(view, trackName);
    }

    /**
     * The same lookup as getAdapterViewTag, but for a RecyclerView: the position comes from
     * ViewPathBuilder and the size check uses the adapter's item count.
     */
    @SuppressWarnings("unchecked")
    private String getRecyclerViewTag(@NonNull RecyclerView rv,
                                      @NonNull View v) {
        int pos = ViewPathBuilder.getRecyclerPosition(v, rv);
        if (pos >= 0) {
            Object tagObject = rv.getTag(-0x0FFFD);
            if (tagObject instanceof List) {
                List tags = (List)tagObject;
                RecyclerView.Adapter adapter = rv.getAdapter();
                if (adapter != null &&
                        adapter.getItemCount() == tags.size()) {
                    if (tags.get(pos) != null) {
                        return tags.get(pos).toString();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Loads the rule map for this appId/appSecret, picks the page entry keyed by trackName, and
     * scans one array of rules from it. Each rule's path is matched against the view's path
     * exactly or as a regex, and the first match wins. A malformed rule is reported and skipped
     * rather than ending the scan.
     */
    @Nullable
    private String findConfiguredName(View view, @NonNull String trackName) {
        final String viewPath = ViewPathBuilder.getViewPath(view);
        AssetConfigLoader loader = AssetConfigLoader.getInstance(appId, appSecret);
        Map<String, JSONArray> pageRules = (Map) loader.getAssetRules().get(trackName);
        if (pageRules != null) {
            JSONArray eventRules = pageRules.get(decode(7, 12, 3297));
            if (eventRules != null) {
                for (int i = 0; i < eventRules.length(); i++) {
                    try {
                        JSONObject eventRule = eventRules.getJSONObject(i);
                        String path = eventRule.getString(decode(12, 20, 7803));
                        if (viewPath.equals(path) ||
                                ViewPathBuilder.matchesRegex(viewPath, path)) {
                            return eventRule.getString(decode(20, 29, 1757));
                        }
                    } catch (JSONException e) {
                        McountUtils.handleException(e);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns at the first source that yields a name. For example, a tag of tagPrefix + "buy"
     * gives "buy" before any other source is consulted.
     */
    private String resolveViewName(View v, @NonNull String trackName) {
        String ret = null;
        if (v.getTag() != null && v.getTag().toString().startsWith(tagPrefix)) {
            ret = v.getTag().toString().substring(tagPrefix.length());
            return ret;
        }
        // Read from a keyed tag, which is kept apart from the plain tag checked above, so both can
        // be set on the same view.
        Object overrideTag = v.getTag(-0x0FFFE);
        if (overrideTag instanceof String) {
            ret = (String)overrideTag;
            return ret;
        }
        ViewParentPair parentPair = findListContainer(v);
        if (parentPair != null) {
            if (parentPair.parent instanceof AdapterView) {
                // The lookup uses the container's direct child, so a button inside a list row is
                // named after that row's entry.
                ret = getAdapterViewTag((AdapterView)parentPair.parent, parentPair.view);
            } else if (ViewReflection.isRecyclerView(parentPair.parent)) {
                ret = getRecyclerViewTag(
                        (RecyclerView)parentPair.parent, parentPair.view);
            }
        }
        // A null from the list lookup falls through to the configured rules.
        if (ret != null) {
            return ret;
        }
        return findConfiguredName(v, trackName);
    }

    public void setViewName(View view, String name) {
        // A null view or an empty name is ignored, leaving any earlier name in place.
        if (view == null || TextUtils.isEmpty(name)) {
            return;
        }
        view.setTag(-0x0FFFE, name);
    }

    @SuppressWarnings("unchecked")
    public void setAdapterItemNames(AdapterView adapterView, List<String> names) {
        // Requires exactly one name per current item and otherwise logs and returns without
        // storing. Because reads check the size again, the names must be set again whenever the
        // item count changes.
        if (adapterView == null || names == null || names.isEmpty()
                || names.size() != adapterView.getCount()) {
            McountUtils.logVerbose(appId, appSecret, decode(29, 64, 5595));
            return;
        }
        adapterView.setTag(-0x0FFFD, names);
    }

    @SuppressWarnings("unchecked")
    public void setRecyclerItemNames(RecyclerView recyclerView,
                                     List<String> names) {
        // Also rejects a RecyclerView that has no adapter, since there is no item count to compare
        // against.
        if (recyclerView == null || names == null || names.isEmpty()
                ||  recyclerView.getAdapter() == null
                || names.size() != recyclerView.getAdapter().getItemCount()) {
            McountUtils.logVerbose(appId, appSecret, decode(64, 100, 5437));
            return;
        }
        recyclerView.setTag(-0x0FFFD, names);
    }

    public void setClickListener(ViewClickListener listener) {
        this.listener = listener;
    }

    /**
     * Logs the view path first, then reports only when both a track name and a view name resolve.
     * It always returns false.
     */
    @Override
    public boolean onViewClick(ClickWrappers.ClickEvent e, final View v) {
        String viewPath = ViewPathBuilder.getViewPath(v);
        McountUtils.logVerbose(appId, appSecret, decode(100, 114, 7861) + viewPath);

        final String trackName = resolveTrackName(v.getContext());
        final Map<String, Object> properties = resolveTrackProperties(v.getContext());
        if (null != trackName) {
            final String viewName = resolveViewName(v, trackName);
            if (null != viewName) {
                if (listener != null) {
                    listener.onViewClicked(trackName, viewName, properties);
                }
            }
        }
        return false;
    }

    /**
     * The view name comes only from the item name list or the configured rules, never from the
     * view's own tags.
     */
    @Override
    public boolean onItemClick(ClickWrappers.ItemClickEvent e, AdapterView<?> adapterView, final View v, final int position) {
        String viewPath = ViewPathBuilder.getViewPath(v);
        McountUtils.logVerbose(appId, appSecret, decode(114, 132, 5673) + viewPath);

        final String trackName = resolveTrackName(v.getContext());
        final Map<String, Object> properties = resolveTrackProperties(v.getContext());
        if (null != trackName) {
            final String viewName = getAdapterItemTag(adapterView, v, position, trackName);
            if (null != viewName) {
                if (listener != null) {
                    listener.onViewClicked(trackName, viewName, properties);
                }
            }
        }
        return false;
    }

    /**
     * Only an EditText gaining focus counts, and it is handled as a click with a null event; every
     * other case returns false.
     */
    @Override
    public boolean onFocusChange(FocusWatcher.FocusEvent e, final View v, boolean hasFocus) {
        if (v instanceof EditText &&
                hasFocus) {
            return this.onViewClick(null, v);
        }
        return false;
    }

    /**
     * Pairs the list container with the direct child that holds the clicked view.
     */
    private class ViewParentPair {

        ViewGroup parent;
        View view;

        public ViewParentPair(ViewGroup parent, View view) {
            this.parent = parent;
            this.view = view;
        }
    }

}
