/*
 * Chooses one notch handler per process and uses the notch geometry it reports to push registered
 * views clear of the cutout. getInstance asks each vendor subclass in turn through checkModel and
 * keeps the first that accepts. The subclass's initNotchHeight returns a height and fills the
 * four-slot mNotchs array. The base class caches both against the orientation they were computed
 * for. justifyImpl reads slots 0 to 2 to work out per-view padding or margins. It keeps the last
 * totals per view in padRects, so later calls only add the change to margins.
 */
package com.netease.ntunisdk.core.notches;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.netease.ntunisdk.core.logs.LoggingCore;

import java.util.HashMap;

/**
 * Subclasses supply checkModel and initNotchHeight; justify and addStatusBar are normally
 * forwarded to justifyImpl and addStatusBarImpl.
 */
abstract public class NotchDevice {
    public abstract void justify(Context context, Window pWindow, NotchAffectView[] pViews);
    public abstract void addStatusBar(Context context, Window pWindow);
    /**
     * Configuration orientation recorded when the cached notch data was last computed.
     */
    private int orientation;
    /**
     * Starts at NOTCH_UNINITIALIZED (-1), so the first query always runs initNotchHeight.
     */
    private int notchHeight = NOTCH_UNINITIALIZED;
    /**
     * Reads the default display's metrics in pixels; if the lookup throws, the exception is
     * swallowed and both values stay 0.
     */
    public int[] getScreenSize(Context context) {
        int screenWidth = 0;
        int screenHeight = 0;
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(decodeString(0, 6, -22546));
            DisplayMetrics d = new DisplayMetrics();
            Display display  = windowManager.getDefaultDisplay();
            display.getMetrics(d);
            screenWidth = d.widthPixels;
            screenHeight = d.heightPixels;
        } catch (Exception ex) {
        }

        return new int[]{screenWidth, screenHeight};
    }
    /**
     * One view to move away from the notch. layout picks which edges receive the notch size,
     * usePadding picks padding over margins, applyToSides gates several branches, and minHeight
     * optionally grows the view.
     */
    public static class NotchAffectView {
        public static final int LAYOUT_CENTER=1;
        public static final int LAYOUT_LEFT=2;
        public static final int LAYOUT_RIGHT=3;
        public static final int LAYOUT_FULL=4;
        /**
         * Sentinel minHeight that turns ensureMinHeight into a no-op.
         */
        public static final int NOT_MIN_HEIGHT=-1;

        /**
         * Encoded text fragments for debug log messages, read by decodeString through index ranges
         * and keys.
         */
        private static short[] encodedStrings = {3946, 3937, 3944, 3943, 3950, 3948, 3922, 3942, 3941, 3949, 3931, 3948, 3946, 3965,
                3924, 3891, 7628, 7623, 7630, 7617, 7624, 7626, 7668, 7617, 7626, 7640, 7677, 7626, 7628, 7643, 7666,
                7573, 2399, 2388, 2397, 2386, 2395, 2393, 2415, 2380, 2397, 2399, 2393, 2335, 2384, 2393, 2394, 2376,
                2310, 3933, 3921, 3843, 3864, 3862, 3865, 3845, 3915, 9122, 9134, 9210, 9185, 9214, 9140, 7171, 7183,
                7245, 7232, 7259, 7259, 7232, 7234, 7189, 3157, 3086, 3088, 3101, 3085, 3089, 3139};

        View view;
        boolean usePadding;
        boolean keepSize;
        boolean applyToSides;
        int layout;
        /**
         * Hash of the wrapped view, used as the key into padRects.
         */
        String viewKey;
        /**
         * Stays false when the constructor gets a null view; justifyImpl skips such entries.
         */
        boolean initialized=false;
        int minHeight;

        // decodes an XOR-obfuscated string from encodedStrings
        private static String decodeString(int start,int end,int key){
            // Builds a string of end-start chars, each the table entry XOR key truncated to a
            // char; end below start throws NegativeArraySizeException.
            char[] chars=new char[end-start];
            for(int i=0;i<end-start;i++){
                chars[i]=(char)(encodedStrings[start+i]^key);
            }
            return new String(chars);
        }

        public NotchAffectView (View view,
                                boolean applyToSides,
                                boolean usePadding,
                                boolean keepSize,
                                int fLayout){
            // Delegates with NOT_MIN_HEIGHT, so views built this way never get resized.
            this(view,applyToSides,usePadding,keepSize,fLayout,NOT_MIN_HEIGHT);
        }
        public NotchAffectView (View view,
                                boolean applyToSides,
                                boolean usePadding,
                                boolean keepSize,
                                int fLayout, int minHeight){
            this.view = view;
            // Returning early leaves every other field at its default and initialized false.
            if (this.view == null) return;
            this.usePadding = usePadding;
            this.keepSize = keepSize;
            this.layout=fLayout;
            this.applyToSides=applyToSides;
            this.minHeight=minHeight;
            this.viewKey = String.valueOf(view.hashCode());
            this.initialized=true;

        }
        /**
         * Raises the layout height to notchHeight+minHeight when the current height is smaller,
         * e.g. notch 80, minHeight 100 and a 150px view gives height 180. A view already 200px
         * high is left alone. When the view has no layout params, a FrameLayout params of its
         * current size is used; it is only attached when the height changes.
         */
        private void ensureMinHeight(int notchHeight){
            ViewGroup.LayoutParams p;
            p = view.getLayoutParams();
            if (p == null){ p = new FrameLayout.LayoutParams(view.getWidth(), view.getHeight());}
            int viewHeight=view.getHeight();
            if (minHeight != NOT_MIN_HEIGHT && viewHeight<notchHeight+minHeight){
                p.height = notchHeight+minHeight;
                view.setLayoutParams(p);
            }
        }

    }
    protected static final int NOTCH_UNINITIALIZED = -1;
    protected static final int NOTCH_HEIGHT_NONE = 0;
    /**
     * Compares the stored orientation with the current configuration orientation; a false result
     * makes callers rebuild the notch data.
     */
    protected final boolean isNotchHeightValidImpl(Context context) {
        WindowManager windowManager = (WindowManager)context.getSystemService(decodeString(6, 12, -31871));
        return notchHeight != NOTCH_UNINITIALIZED && orientation == context.getResources().getConfiguration().orientation;
    }
    /**
     * Does nothing unless the notch height is positive. For each initialized view it starts from
     * zero margins, lets notch slots 0, 1 and 2 set them in that order, then sets them as padding,
     * or adds to the margins only the change since what was recorded last time.
     */
    protected final void justifyImpl(Context context, Window pWindow, NotchAffectView[] pViews) {
        if (getNotchHeightImpl(context, pWindow) > 0) {
            for (NotchAffectView view : pViews) {
                if (view == null || view.view==null) continue;
                if (!view.initialized) continue;
                int marginLeft=0;
                int marginRight=0;
                int marginTop=0;
                int marginBottom=0;

                // notch 0
                if (mNotchs[0] != null){
                    if (!mNotchs[0].isAtTop()) {
                        if (mNotchs[0].isAtCenterVertical()) {
                            switch (view.layout) {
                                case NotchAffectView.LAYOUT_LEFT:
                                case NotchAffectView.LAYOUT_FULL:
                                    marginLeft = mNotchs[0].mBoundingRect.right;
                                    break;
                                case NotchAffectView.LAYOUT_CENTER:
                                    marginLeft = mNotchs[0].mBoundingRect.right;
                                    marginRight=marginLeft;
                                    break;
                            };
                        } else {
                            switch (view.layout) {
                                case NotchAffectView.LAYOUT_LEFT:
                                case NotchAffectView.LAYOUT_FULL:
                                    marginLeft = mNotchs[0].mBoundingRect.right;
                                    break;
                                case NotchAffectView.LAYOUT_CENTER:
                                    marginLeft = mNotchs[0].mBoundingRect.right;
                                    marginRight=marginLeft;
                                    break;
                            };
                        }
                    } else {
                        // When at the top with applyToSides, LEFT and FULL take the rect's bottom
                        // as a top margin and CENTER gets side margins. Without applyToSides every
                        // layout gets equal side margins.
                        if (view.applyToSides) {
                            switch (view.layout) {
                                case NotchAffectView.LAYOUT_LEFT:
                                case NotchAffectView.LAYOUT_FULL:
                                    marginTop = mNotchs[0].mBoundingRect.bottom;
                                    break;
                                case NotchAffectView.LAYOUT_CENTER:
                                    marginLeft = mNotchs[0].mBoundingRect.right;
                                    marginRight=marginLeft;
                                    break;
                            }
                        } else {
                            marginLeft = mNotchs[0].mBoundingRect.right;
                            marginRight=marginLeft;
                        }
                    }
                }

                // notch 1
                if (mNotchs[1] != null) {
                    if (view.applyToSides){
                        if (!mNotchs[1].isAtLeft()) {
                            if (mNotchs[1].isAtCenterHorizontal()) {
                                if (view.layout==NotchAffectView.LAYOUT_CENTER || view.layout==NotchAffectView.LAYOUT_FULL){
                                    marginTop=mNotchs[1].mNotchHeight;
                                    view.ensureMinHeight(mNotchs[1].mNotchHeight);
                                }
                            } else {
                                if (view.layout==NotchAffectView.LAYOUT_RIGHT) {
                                    marginRight=mNotchs[1].mBoundingRect.right - mNotchs[1].mBoundingRect.left;
                                }else if (view.layout==NotchAffectView.LAYOUT_CENTER){
                                    marginLeft=mNotchs[1].mBoundingRect.right - mNotchs[1].mBoundingRect.left;
                                    marginRight=marginLeft;
                                }else {
                                    marginTop=mNotchs[1].mNotchHeight;
                                    view.ensureMinHeight(mNotchs[1].mNotchHeight);
                                }
                            }
                        } else {
                            // For a notch at the left, LEFT gets a left margin of the rect's right
                            // edge, CENTER gets it on both sides, FULL gets a top margin, and
                            // RIGHT is untouched.
                            if (view.layout==NotchAffectView.LAYOUT_LEFT) {
                                marginLeft=mNotchs[1].mBoundingRect.right;
                            }else if (view.layout==NotchAffectView.LAYOUT_CENTER){
                                marginLeft=mNotchs[1].mBoundingRect.right ;
                                marginRight=marginLeft;
                            }else if (view.layout==NotchAffectView.LAYOUT_FULL){
                                marginTop = mNotchs[1].mNotchHeight ;
                            }
                        }
                    }
                }

                // notch 2
                if (mNotchs[2] != null){
                    if (mNotchs[2].isAtTop()) {
                        if (view.applyToSides) {
                            if (view.layout == NotchAffectView.LAYOUT_CENTER){
                                marginLeft = mNotchs[2].mBoundingRect.right - mNotchs[2].mBoundingRect.left;
                                marginRight=marginLeft;
                            } else if (view.layout == NotchAffectView.LAYOUT_RIGHT || view.layout == NotchAffectView.LAYOUT_FULL){
                                marginTop = mNotchs[2].mBoundingRect.bottom - mNotchs[2].mBoundingRect.top;
                            }
                        }
                    } else if (mNotchs[2].isAtCenterVertical()){
                        if (view.layout == NotchAffectView.LAYOUT_CENTER){
                            marginLeft = mNotchs[2].mBoundingRect.right - mNotchs[2].mBoundingRect.left;
                            marginRight=marginLeft;
                        } else if (view.layout == NotchAffectView.LAYOUT_FULL){
                            marginRight = mNotchs[2].mBoundingRect.right - mNotchs[2].mBoundingRect.left;
                        }
                    } else {
                        switch (view.layout) {
                            case NotchAffectView.LAYOUT_CENTER:
                                marginLeft = mNotchs[2].mBoundingRect.right - mNotchs[2].mBoundingRect.left;
                                marginRight=marginLeft;
                                break;
                            case NotchAffectView.LAYOUT_RIGHT:
                                marginBottom = mNotchs[2].mBoundingRect.bottom - mNotchs[2].mBoundingRect.top;
                                break;
                        }
                    }
                }
                // Captures the full amounts before the subtraction below, so padRects always holds
                // totals rather than deltas.
                Rect rectNew = new Rect(marginLeft, marginTop, marginRight, marginBottom);
                Rect rect = padRects.get(view.viewKey);
                if (rect != null) {
                    LoggingCore.d(NotchAffectView.decodeString(0, 16, 3849)+rect.toShortString());

                    // Subtracting the previous totals makes repeated calls idempotent for the
                    // additive margin path: earlier top 80 and now 100 applies 20, and now 60
                    // applies -20.
                    marginLeft = marginLeft - rect.left;
                    marginRight = marginRight - rect.right;
                    marginTop = marginTop - rect.top;
                    marginBottom = marginBottom - rect.bottom;
                }
                LoggingCore.d(NotchAffectView.decodeString(16, 32, 7599)+rectNew.toShortString());
                // Recorded even when every value is zero.
                padRects.put(view.viewKey, rectNew);

                LoggingCore.d(NotchAffectView.decodeString(32, 49, 2364)+marginLeft+NotchAffectView.decodeString(49, 57, 3953)+marginRight+NotchAffectView.decodeString(57, 63, 9102)+marginTop+NotchAffectView.decodeString(63, 72, 7215)+marginBottom+NotchAffectView.decodeString(72, 79, 3193)+view.view.getWidth());
                if (view.usePadding) {
                    // setPadding replaces the view's existing padding with the computed values.
                    view.view.setPadding(rectNew.left, rectNew.top, rectNew.right, rectNew.bottom);
                }else{
                    // The layout params must be MarginLayoutParams and non-null, or this throws;
                    // the amounts are added to the existing margins.
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.view.getLayoutParams();
                    layoutParams.setMargins(marginLeft + layoutParams.leftMargin, marginTop + layoutParams.topMargin, marginRight + layoutParams.rightMargin, marginBottom + layoutParams.bottomMargin);
                    view.view.setLayoutParams(layoutParams);
                }
            }
        }
    }
    /**
     * When a notch is present, only FLAG_FULLSCREEN is cleared from the window attributes, so the
     * status bar is shown; all other flags are kept.
     */
    protected final void addStatusBarImpl(Context context, Window pWindow){
        if (getNotchHeightImpl(context, pWindow) > 0) {
            WindowManager.LayoutParams lp = pWindow.getAttributes();
            lp.flags &= (~ WindowManager.LayoutParams.FLAG_FULLSCREEN);

            pWindow.setAttributes(lp);
        }
    }
    /**
     * Last total padding/margin computed per viewKey; entries are never removed.
     */
    private HashMap<String,Rect> padRects=new HashMap<>();

    /**
     * Returns true when this handler fits the current device; getInstance tries the candidates in
     * a fixed order.
     */
    protected abstract boolean checkModel(Context context);
    /**
     * Lazily picks the handler under the class lock. On API 26 and up, the first candidate whose
     * checkModel returns true wins, with NotchImplAndroidP tried first. If none accepts, sInstance
     * stays null and the next call tries again. Older APIs always get NotchImplNone.
     */
    public static synchronized NotchDevice getInstance(Context context) {
        if (sInstance == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotchDevice[] notches = {
                        new NotchImplAndroidP(),
                        new NotchImplSamsung(),
                        new NotchImplHuaWei(),
                        new NotchImplMiui(),
                        new NotchImplOppo(),
                        new NotchImplVivo(),
                        new NotchImplNone()
                };
                for (NotchDevice notch : notches) {

                    if (notch.checkModel(context)) {
                        sInstance = notch;
                        break;
                    }
                }
            } else {
                sInstance = new NotchImplNone();
            }
        }
        return sInstance;
    }
    /**
     * Up to four notch descriptions; justifyImpl reads only indexes 0 to 2. Callers swap in a
     * fresh all-null array before each initNotchHeight.
     */
    protected NotchInfo[] mNotchs = new NotchInfo[]{
            null,
            null,
            null,
            null
    };
    /**
     * Refreshes mNotchs when the cache is stale. The height returned by initNotchHeight is
     * stored in notchHeight as well.
     */
    public final NotchInfo[] getNotchArray(Context context, Window pWindow) {
        if (!isNotchHeightValidImpl(context)) {
            orientation = context.getResources().getConfiguration().orientation;
            mNotchs = new NotchInfo[]{null, null, null, null};
            notchHeight = initNotchHeight(context, pWindow);
        }
        return mNotchs;
    }
    /**
     * Recomputes and caches the height when isNotchHeightValidImpl fails, otherwise returns the
     * cached value without calling the subclass.
     */
    public final int getNotchHeightImpl(Context context, Window pWindow) {
        if (!isNotchHeightValidImpl(context)) {
            orientation = context.getResources().getConfiguration().orientation;
            mNotchs = new NotchInfo[]{null, null, null, null};
            notchHeight = initNotchHeight(context, pWindow);
        }
        return notchHeight;
    }

    /**
     * Must return the notch height, or 0 for none, and may fill mNotchs, which the caller has just
     * reset.
     */
    protected abstract int initNotchHeight(Context context, Window pWindow);

    public static NotchDevice sInstance;

    private static short[] encodedStrings = {-22631,-22649,-22656,-22646,-22655,-22631,-31754,-31768,-31761,-31771,-31762,-31754 };
    /**
     * Same char-by-char XOR scheme as NotchAffectView.decodeString, but over this class's own
     * table.
     */
    private static String decodeString(int start,int end,int key){
        char[] chars=new char[end-start];
        for(int i=0;i<end-start;i++){
            chars[i]=(char)(encodedStrings[start+i]^key);
        }
        return new String(chars);
    }
}
