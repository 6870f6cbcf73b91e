/*
 * Builds a text path for a view by walking up through its ViewGroup parents and prepending one
 * segment per level. Each segment holds the view's simple class name, a position wrapped in
 * decoded one-char delimiters and, if present, its id entry name. The position comes from the
 * parent's kind: adapter position for AdapterView and RecyclerView, the current page found through
 * ViewReflection for ViewPager, or else the rank among siblings of the same class. matchesRegex
 * tests such a path against a pattern.
 */
package com.netease.mcount.util;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;
import java.util.regex.Pattern;

//ViewPath工具
public class ViewPathBuilder {

    /**
     * Same scheme as the other helpers: each literal's chars are XOR-ed with a per-string mask and
     * read back by index range.
     */
    private static short[] encodedStrings = {6526, 6477, 6464, 6468, 6465, 6464, 6487, 6431, 6400, 6465, 6520, 6874,
            6887, 6894, 6894, 6901, 6884, 6899, 6843, 6820, 6885, 6876, 7925, 7881, 7900, 7873, 7899, 7902, 7828, 7819,
            7882, 7810, 7885, 7878, 7879, 7874, 7882, 7828, 7819, 7882, 7923, 6603, 6647, 6626, 6655, 6629, 6624, 6570,
            6581, 6644, 6605, 1934, 1971, 1979, 1962, 1957, 1967, 1962, 1961, 1959, 1966, 1927, 1954, 1976, 1983, 1949,
            1954, 1966, 1980, 1922, 1983, 1966, 1958, 2033, 2027, 1931, 1954, 1957, 1967, 1966, 1971, 2027, 2038, 2027,
            2030, 1967, 2023, 2027, 1931, 1966, 1971, 1927, 1954, 1976, 1983, 1922, 1957, 1967, 1954, 1960, 1962, 1983,
            1956, 1977, 2027, 2038, 2027, 2030, 1976, 8936, 497, 5640, 4296, 7460, 9965, 7661, 8145, 62, 9779, 9788,
            9782, 9760, 9789, 9787, 9782, 9832, 9777, 9789, 9788, 9766, 9783, 9788, 9766, 9123, 8286};
    /**
     * Keeps canonical names for up to 255 view classes, so repeated sibling scans reuse them.
     */
    private static final ClassNameCache classNameCache = new ClassNameCache(0xff);

    private static String decodeString(int beginIndex, int endIndex, int decodeMask) {
        char[] charDecoded = new char[endIndex - beginIndex];
        for (int i = 0; i < endIndex - beginIndex; i++) {
            charDecoded[i] = (char) (encodedStrings[beginIndex + i] ^ decodeMask);
        }
        return new String(charDecoded);
    }

    /**
     * A view with an id name always gets 0. Without one, it counts earlier children that pass
     * hasClassNamed, which includes subclasses: for children TextView, Button, TextView(target),
     * Button extends TextView, so the target gets 2. A target not found, or a class with no
     * canonical name, gives -1.
     */
    private static int indexInGroup(ViewGroup parent, View view) {
        if (parent == null) {
            return -1;
        }
        int result = 0;
        String viewIdName = getViewIdName(view);
        if (TextUtils.isEmpty(viewIdName)) {
            String className = classNameCache.get(view.getClass());
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (ViewPathBuilder.hasClassNamed(child, className)) {
                    String childViewIdName = getViewIdName(child);
                    if (viewIdName == null || viewIdName.equals(childViewIdName)) {
                        if (child == view) {
                            return result;
                        }
                        result++;
                    }
                }
            }
        } else {
            return 0;
        }
        return -1;
    }

    /**
     * 得到View的id 字符串，假如没有id 返回null.
     */
    @Nullable
    public static String getViewIdName(@NonNull View view) {
        int id = view.getId();
        if (View.NO_ID == id) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(id);
        } catch (Resources.NotFoundException e) {
            try {
                return view.getContext().getApplicationContext().getResources().getResourceEntryName(id);
            } catch (Resources.NotFoundException ex) {
                McountUtils.handleException(ex);
            }
        }
        return null;
    }

    /**
     * For ExpandableListView the flat position is packed first. A NULL type marks a header or
     * footer: headers keep the flat index, footers are counted from the first footer, e.g. count
     * 10, 2 footers, position 9 gives 9 - 8 = 1. Otherwise group and child, or group alone, are
     * formatted.
     */
    private static String getAdapterItemPath(View view, ViewGroup parent) {
        String result;
        int position = ((AdapterView) parent).getPositionForView(view);
        if (parent instanceof ExpandableListView) {
            ExpandableListView listView = (ExpandableListView) parent;
            long packedPosition = listView.getExpandableListPosition(position);

            if (ExpandableListView.getPackedPositionType(packedPosition) == ExpandableListView.PACKED_POSITION_TYPE_NULL) {
                if (position < listView.getHeaderViewsCount()) {
                    result = String.format(decodeString(0, 11, 6437), position);
                } else {
                    int count = listView.getCount();
                    result = String.format(decodeString(11, 22, 6785), position - (count - listView.getFooterViewsCount()));
                }
            } else {
                int groupPosition = ExpandableListView.getPackedPositionGroup(packedPosition);
                int childPosition = ExpandableListView.getPackedPositionChild(packedPosition);
                if (childPosition != AdapterView.INVALID_POSITION) {
                    result = String.format(decodeString(22, 41, 7854), groupPosition, childPosition);
                } else {
                    result = String.format(decodeString(41, 51, 6544), groupPosition);
                }
            }
            McountUtils.logWarning(String.format(decodeString(51, 109, 1995), position, result));
        } else {
            // Other AdapterViews use the flat position, which is -1 when the view is not one of
            // its items.
            result = decodeString(109, 110, 8883) + position + decodeString(110, 111, 428);
        }
        return result;
    }

    //这里使用反射，获取当前显示的item，假设取不到就使用当前的index
    private static String getPagerItemPath(View view, ViewPager showPager) {
        int position = -1;
        try {
            if (!ViewReflection.reflectionReady) {
                ViewReflection.initReflection();
            }
            if (ViewReflection.reflectionReady) {
                @SuppressWarnings("unchecked")
                List<Object> viewPagerItems = (List<Object>) ViewReflection.viewPagerItemsField.get(showPager);
                int currentItem = showPager.getCurrentItem();
                for (int i = 0; viewPagerItems != null && i < viewPagerItems.size(); i++) {
                    Object itemInfo = viewPagerItems.get(i);
                    // The position field is cast to Integer; a failing cast is caught below and
                    // triggers the fallback.
                    int pos = (Integer) ViewReflection.itemPositionField.get(itemInfo);
                    if (pos == currentItem) {
                        Object object = ViewReflection.itemObjectField.get(itemInfo);
                        PagerAdapter adapter = showPager.getAdapter();
                        if (adapter != null && adapter.isViewFromObject(view, object)) {
                            position = currentItem;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            McountUtils.handleException(e);
        }

        if (position == -1) {
            position = indexInGroup(showPager, view);
        }
        return decodeString(111, 112, 5715) + position + decodeString(112, 113, 4245);
    }

    /**
     * Walks from the object's class up through its superclasses comparing canonical names,
     * stopping at Object or at the first class with no canonical name, so an anonymous subclass
     * never matches, not even its base's name.
     */
    public static boolean hasClassNamed(Object object, String cls) {
        Class<?> klass = object.getClass();
        while (klass != null && klass.getCanonicalName() != null) { //canonicalName in android can be null
            if (klass.getCanonicalName().equals(cls)) {
                return true;
            }
            if (klass == Object.class) {
                break;
            }
            klass = klass.getSuperclass();
        }
        return false;
    }

    /**
     * The pattern is compiled on every call and must match the whole path; empty input or a
     * malformed pattern yields false.
     */
    public static boolean matchesRegex(String path, String ePath) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(ePath))
            return false;
        try {
            return Pattern.compile(ePath).matcher(path).matches();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Segments are built target-first but inserted at the front, so the result reads top to
     * bottom. The topmost view, whose parent is not a ViewGroup, adds no segment; a null or
     * unparented target yields "".
     */
    @NonNull
    public static String getViewPath(View target) {
        if (null == target) {
            return "";
        }

        View currentView = target;
        StringBuilder pathDesc = new StringBuilder();
        ViewParent currentParent = currentView.getParent();

        while (currentParent instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) currentParent;

            String wrapString = null;
            // AdapterView is tested first; the RecyclerView and ViewPager tests match only if
            // ViewReflection found those classes at load.
            if (parent instanceof AdapterView) {
                wrapString = getAdapterItemPath(currentView, parent);
            } else if (ViewReflection.isRecyclerView(parent)) {
                wrapString = getRecyclerItemPath(currentView, parent);
            } else if (ViewReflection.isViewPager(parent)) {
                wrapString = getPagerItemPath(currentView, (ViewPager) parent);
            } else {
                int index = indexInGroup(parent, currentView);

                // -1 means the view was not found among same-class siblings, and a decoded
                // placeholder replaces the number.
                String indexString = index == -1 ? decodeString(113, 114, 7433) : String.valueOf(index);

                wrapString = decodeString(114, 115, 9910) + indexString + decodeString(115, 116, 7600);
            }

            StringBuilder mutableString = new StringBuilder();
            mutableString.append(decodeString(116, 117, 8190));
            mutableString.append(currentView.getClass().getSimpleName()).append(wrapString);

            String viewId = getViewIdName(currentView);
            if (viewId != null) {
                mutableString.append(decodeString(117, 118, 29)).append(viewId);
            }

            pathDesc.insert(0, mutableString.toString());

            // After adding the segment of the view whose id name equals this decoded value, the
            // walk stops and ancestors above it are left out.
            if (decodeString(118, 133, 9810).equals(viewId)) {
                break;
            }

            currentView = parent;
            currentParent = currentView.getParent();
        }

        return pathDesc.toString();
    }

    private static String getRecyclerItemPath(View view, ViewGroup parent) {
        int position = getRecyclerPosition(view, parent);
        return decodeString(133, 134, 9208) + position + decodeString(134, 135, 8195);
    }

    /**
     * Uses getChildAdapterPosition when the load-time probe found it, else the older
     * getChildPosition; non-RecyclerView parents or a missing class give -1, which is written into
     * the segment as is.
     */
    public static int getRecyclerPosition(View view, ViewGroup parent) {
        if (ViewReflection.recyclerViewSupported) {
            if (parent instanceof RecyclerView) {
                RecyclerView recyclerView = (RecyclerView) parent;
                if (ViewReflection.recyclerPositionSupported) {
                    return recyclerView.getChildAdapterPosition(view);
                } else {
                    return recyclerView.getChildPosition(view);
                }
            }
        }
        return -1;
    }

    /**
     * LruCache calls create on a miss, so get needs no explicit put; a null canonical name is not
     * stored and get returns null.
     */
    private static class ClassNameCache extends LruCache<Class<?>, String> {
        public ClassNameCache(int size) {
            super(size);
        }

        @Override
        protected String create(Class<?> key) {
            return key.getCanonicalName();
        }
    }
}
