/*
 * Static Android UI helpers for unit conversion, color and drawable lookup that may come from a
 * plugin, system-bar and window flags, touch-area and input tweaks, keyboard hiding, and launching
 * activities without throwing. Literal strings such as resource names, charset names, intent
 * actions and service names are kept as XOR-encoded slices of the shared short array and rebuilt
 * by decodeString on each call. The nested types add a click throttle, an editor-action-to-click
 * adapter, and a small state machine that fires a completion callback once. No instance state is
 * shared between helpers; each nested listener keeps only its own fields.
 */
package com.netease.mpay.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.mpay.LoginManager;
import com.netease.mpay.Logger;
import com.netease.mpay.PluginHolder;
import com.netease.mpay.view.widget.TintedDrawable;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

/**
 * 万能View操作工具类
 */
public class ViewUtils {

    /**
     * Converts the given pixels in dp to the corresponding pixels in px.
     */
    public static int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive input: density
        // 2.75 and dp 10 give 27.5 + 0.5 = 28.0, so 28. System resources are used, so no Context
        // is needed and density is the device default.
        return (int) (Resources.getSystem().getDisplayMetrics().density * dp + 0.5f);
    }

    /**
     * 解析某个尺寸资源，获取尺寸值，如果无法获取，返回默认
     * context 上下文
     * defaultDimension 默认尺寸
     * 返回值：尺寸值
     */
    public static int resolveDimension(Context context, int defaultDimension) {
        try {
            Resources resources = context.getResources();
            // getIdentifier returns 0 when no such resource exists, which is why only a positive
            // id is used; the three arguments are decoded from fixed slices of the shared array.
            int dimension = resources.getIdentifier(decodeString(0, 17, 7133), decodeString(17, 22, 6037), decodeString(22, 29, 6455));
            if (dimension > 0) {
                return resources.getDimensionPixelSize(dimension);
            }
        } catch (Throwable ignore) {

        }
        // Reached when the identifier is missing or any Throwable is raised during lookup.
        return defaultDimension;
    }

    /**
     * A plugin color is used only when tryPlugin is set and the plugin manager returns a non-null
     * value; otherwise the app's own resource with the same id is read.
     */
    public static int resolveColor(Context context, int colorId, boolean tryPlugin) {
        Integer color = null;
        if (tryPlugin) {
            color = PluginHolder.getPluginManager().getColor(colorId);
        }

        if (color != null) {
            return color.intValue();
        } else {
            return getColorCompat(context.getResources(), colorId);
        }
    }

    public static int getColorCompat(Resources resources, int colorId) {
        // The two-argument getColor exists from API 23; a null theme is passed, so theme
        // attributes are not resolved.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return resources.getColor(colorId, null);
        } else {
            return resources.getColor(colorId);
        }
    }

    /**
     * defaultColor is a color resource id, not a color value: it is passed to getColorCompat when
     * the string is null, empty or fails to parse.
     */
    public static int parseColorSafe(Resources resources, String color, int defaultColor) {
        try {
            if (!TextUtils.isEmpty(color)) {
                return Color.parseColor(color);
            }
        } catch (IllegalArgumentException e) {
            Logger.logException(e);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return getColorCompat(resources, defaultColor);
    }


    /**
     * Counts each UTF-16 unit as 1 or 2 by whether it encodes to more than one byte in the decoded
     * charset; "ab" gives 2, while a unit that needs two bytes adds 2. Null gives 0.
     */
    public static int getDisplayLength(String text) {
        if (text == null) {
            return 0;
        }
        int displayCount = 0;
        for (int i = 0; i < text.length(); ++i) {
            // Slicing one unit at a time splits a surrogate pair into two lone halves, each
            // counted separately.
            String abstractStr = text.substring(i, i + 1);
            try {
                boolean twoDigis = abstractStr.getBytes(decodeString(29, 34, 9827)).length > 1;
                displayCount += twoDigis ? 2 : 1;
            } catch (UnsupportedEncodingException e) {
                // If the charset is unsupported, every unit counts as 2; any other exception adds
                // nothing for that unit.
                displayCount += 2;
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        return displayCount;
    }

    /**
     * Only a ViewStub is inflated and its inflated view returned; any other view, or null, comes
     * back unchanged. Setting the activity's inflater first makes the inflated layout use that
     * activity's factories on API 16+.
     */
    public static View inflateStub(Activity context, View stub) {
        if (stub != null && stub instanceof ViewStub) {
            ViewStub toInflate = (ViewStub) stub;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                toInflate.setLayoutInflater(context.getLayoutInflater());
            }
            // A stub can only be inflated once, since inflating removes it from its parent.
            return toInflate.inflate();
        }
        return stub;
    }

    public static void applyFadeTransition(Activity context) {
        if (context != null) {
            context.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }


    /**
     * A plugin drawable is preferred when tryPlugin is set and it is non-null; otherwise the
     * resource id is applied directly from the app.
     */
    public static void setThemedBackground(Context c, View view, int resourceId, boolean tryPlugin) {
        Drawable backgroundDrawable = null;
        if (tryPlugin) {
            backgroundDrawable = PluginHolder.getPluginManager().getDrawable(resourceId);
        }
        if (backgroundDrawable != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackgroundDrawable(backgroundDrawable);
            } else {
                view.setBackground(backgroundDrawable);
            }
        } else {
            view.setBackgroundResource(resourceId);
        }
    }

    public static void setBitmapBackground(Context c, View view, Bitmap bitmap) {
        BitmapDrawable backgroundDrawable = null;
        backgroundDrawable = new BitmapDrawable(c.getResources(), bitmap);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(backgroundDrawable);
        } else {
            view.setBackground(backgroundDrawable);
        }
    }

    /**
     * Replaces any existing touch listener on the view. On press the background gets a translucent
     * black overlay (alpha 0x33, about 20%); on release or cancel the filter is removed.
     */
    public static void addPressedFeedback(View touchView) {
        touchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Drawable background = null;
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        background = view.getBackground();
                        if (background == null) {
                            // Without a background there is nothing to tint, so the event is
                            // passed on untouched.
                            return false;
                        }
                        background.setColorFilter(0x33000000, PorterDuff.Mode.SRC_ATOP);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        background = view.getBackground();
                        if (background == null) {
                            return false;
                        }
                        background.clearColorFilter();
                        break;
                    default:
                        return false;
                }
                view.invalidate();
                // Always returns false so the view still handles the event itself and clicks and
                // long presses keep working.
                return false;
            }
        });
    }

    public static void expandClickArea(final View view, final int dp) {
        final int padding = dpToPx(dp);
        // The same dp margin, converted once to pixels, is added to all four sides of the hit
        // rect.
        expandTouchDelegate(view, padding, padding, padding, padding);
    }

    public static View withExpandedClickArea(View view) {
        // Adds 20 dp on every side and returns the same view so it can be used inline.
        expandClickArea(view, 20);
        return view;
    }

    public static void expandTouchDelegate(final View view, final int top, final int bottom, final int left, final int right) {
        // The view must already be attached; the delegate is installed on the parent.
        if (view == null || view.getParent() == null) {
            return;
        }
        ((View) view.getParent()).post(new Runnable() {
            // Tag value decoded by decodeTag with the same XOR scheme as decodeString, applied to
            // this runnable's own array.
            private final short[] encodedTag = {-21640};

            private String decodeTag(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encodedTag[start + i] ^ key);
                }
                return new String(chars);
            }

            // Runs after the parent's next layout pass has had a chance to run, so getHitRect
            // returns laid-out bounds in the parent's coordinates rather than zeros.
            @Override
            public void run() {
                final Rect bounds = new Rect();
                // Forces the view enabled as part of installing the delegate.
                view.setEnabled(true);
                view.getHitRect(bounds);
                bounds.top -= top;
                bounds.bottom += bottom;
                bounds.left -= left;
                bounds.right += right;

                // A parent holds only one TouchDelegate, so expanding a second child of the same
                // parent replaces the first child's delegate.
                TouchDelegate touchDelegate = new TouchDelegate(bounds, view);
                if (View.class.isInstance(view.getParent())) {
                    ((View) view.getParent()).setTouchDelegate(touchDelegate);
                    view.setTag(-60875, decodeTag(0, 1, -21687));
                }
            }
        });
    }

    public static void setNotFocusable(Window window) {
        if (window == null) {
            return;
        }
        // FLAG_NOT_FOCUSABLE stops the window from taking key input focus; clearNotFocusable
        // undoes it. Both ignore a null window.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    public static void clearNotFocusable(Window window) {
        if (window == null) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    public static void setImmersiveMode(final Window window) {
        if (window == null) {
            return;
        }
        try {
            View decorView = window.getDecorView();
            // On API 12 to 18 a single raw visibility flag is set; all other versions get the full
            // immersive-sticky set. Either way the previous visibility flags are replaced, not
            // combined.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                decorView.setSystemUiVisibility(8);
            } else {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        } catch (Throwable ex) {
            Logger.logException(ex);
        }
    }

    /**
     * Unlike setImmersiveMode this ORs into the current flags, keeping any already set. A null
     * window throws inside the try and is only logged.
     */
    public static void setLayoutFullscreen(final Window window) {
        try {
            final View decorView = window.getDecorView();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        } catch (Throwable ex) {
            Logger.logException(ex);
        }
    }

    public static void clearFullscreenFlag(Activity activity) {
        try {
            Window window = activity.getWindow();
            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } catch (Throwable ex) {
            Logger.logException(ex);
        }
    }

    /**
     * Returns true when the activity is null or finishing, or when it reports destroyed on API
     * 17+; a live, non-finishing activity on older versions gives false.
     */
    public static boolean isActivityAlive(Activity activity) {
        boolean ret = false;
        if (activity != null && !activity.isFinishing()) {
            if (Build.VERSION_CODES.JELLY_BEAN_MR1 <= Build.VERSION.SDK_INT) {
                ret = activity.isDestroyed();
            }
        } else {
            ret = true;
        }
        return ret;
    }


    /**
     * 启用异形屏支持，内容延伸到短边的异形区域
     */
    public static void enableCutoutMode(Window window) {
        // Cutout modes exist from API 28; the attributes must be set back on the window for the
        // change to apply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { //9.0
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
    }

    /**
     * Replaces all existing input filters on the editor with this one.
     */
    public static void addByteLengthFilter(EditText editor) {
        if (editor == null) {
            return;
        }
        editor.setFilters(new InputFilter[]{new InputFilter() {
            private final short[] encodedCharset = {4695, 4694, 4676, 4655, 4666};

            private String decodeCharset(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encodedCharset[start + i] ^ key);
                }
                return new String(chars);
            }

            private boolean exceedsSingleByte(String str) {
                boolean exceeds = false;
                try {
                    // Text passes only when its byte count in the decoded charset equals its char
                    // count; if the charset is unsupported the check yields false and the text is
                    // accepted.
                    exceeds = str.getBytes(decodeCharset(0, 5, 4610)).length != str.length();
                } catch (UnsupportedEncodingException e) {
                    Logger.logException(e);
                }
                return exceeds;
            }

            @Override
            public CharSequence filter(CharSequence charSequence, int i, int i1, Spanned spanned, int i2, int i3) {
                // Returning an empty string drops the whole inserted chunk, not just the offending
                // characters; returning the source keeps it unchanged.
                if (exceedsSingleByte(charSequence.toString())) {
                    return "";
                }
                return charSequence;
            }
        }});
    }

    public static boolean isScrolledToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return false;
        }
        // At the bottom when offset plus visible extent reaches the total range: offset 900,
        // extent 300, range 1200 gives true. An empty list has all three at 0 and also counts as
        // at the bottom.
        return recyclerView.computeVerticalScrollOffset() + recyclerView.computeVerticalScrollExtent()
                >= recyclerView.computeVerticalScrollRange();
    }

    /**
     * curPwd true shows plain text and the hideDrawable control; false masks the text and shows
     * showDrawable. Changing the transformation method can move the cursor, so it is placed back
     * at the end of non-empty text.
     */
    public static void togglePasswordVisibility(EditText pwdInput, boolean curPwd, View hideDrawable, View showDrawable) {
        if (curPwd) {
            pwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

            pwdInput.setSelection(pwdInput.getText().toString().length());

            hideDrawable.setVisibility(View.VISIBLE);
            showDrawable.setVisibility(View.GONE);
        } else {
            pwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());

            hideDrawable.setVisibility(View.GONE);
            showDrawable.setVisibility(View.VISIBLE);
        }

        String content = pwdInput.getText().toString();
        int contentLength = TextUtils.isEmpty(content) ? 0 : content.length();
        if (contentLength > 0) {
            pwdInput.setSelection(contentLength);
        }
    }

    public static void setImageOrBackground(ImageView imageView, Drawable drawable, boolean asBackground) {
        if (imageView == null || drawable == null) {
            return;
        }
        if (asBackground) {
            // Clearing the background resource first drops the old background before the wrapped
            // drawable is set.
            imageView.setBackgroundResource(0);
            drawable = new TintedDrawable(drawable);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                imageView.setBackgroundDrawable(drawable);
            } else {
                imageView.setBackground(drawable);
            }
        } else {
            imageView.setImageDrawable(drawable);
        }
    }

    public static boolean isPasswordVisible(EditText passwordEditText) {
        // Any transformation other than a PasswordTransformationMethod, including none at all,
        // counts as visible.
        return !(passwordEditText.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    // Whether text fields edit in the floating editor (ExpandEditText): in landscape, where the
    // full-screen game leaves the system's editor no room.
    public static boolean isExpandEditEnabled(Context context) {
        return isLandscape(context);
    }

    // Suggestions of an auto-complete field start from its first character.
    public static void prepareAutoCompleteView(android.widget.AutoCompleteTextView view) {
        view.setThreshold(1);
    }

    public static boolean isLandscape(Context mContext) {
        try {
            WindowManager wm = (WindowManager) mContext.getSystemService(decodeString(72, 78, 9979));
            Point point = new Point();
            wm.getDefaultDisplay().getSize(point);

            // Landscape means the default display is wider than tall; a square display counts as
            // portrait.
            return point.x > point.y;
        } catch (Throwable e) {
            Logger.logException(e);
        }
        // On any failure the result defaults to landscape.
        return true;
    }

    /**
     * Only an ACTION_DOWN with a focused EditText can return true. The EditText's
     * window-coordinate box is compared with the event's X and Y, so the event must be in the same
     * coordinates, as when taken from the activity's dispatch.
     */
    public static boolean isTouchOutsideEditText(Activity activity, MotionEvent event) {
        if (event == null || event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        } else {
            View v = activity.getCurrentFocus();
            if (!(v instanceof EditText)) {
                return false;
            }

            int[] location = {0, 0};
            v.getLocationInWindow(location);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;

            // Each side grows by 100 px only when there is room: left and top when the view starts
            // at 150 px or more, right and bottom when more than 150 px remain to the screen edge.
            // With x = 200, width 400 and screen width 1080, left becomes 100 and right 700, so a
            // touch at x = 80 is outside.
            int left = location[0], top = location[1], right = left + v.getWidth(), bottom = top + v.getHeight();
            // 适当扩大输入框附近的触发范围
            if (location[0] < 150) {
                left = location[0];
            } else {
                left -= 100;
            }
            if (location[1] < 150) {
                top = location[1];
            } else {
                top -= 100;
            }
            if (width - (location[0] + v.getWidth()) > 150) {
                right = location[0] + v.getWidth() + 100;
            }
            if (height - (location[1] + v.getHeight()) > 150) {
                bottom = location[1] + v.getHeight() + 100;
            }

            if (event.getX() < left || event.getX() > right || event.getY() < top || event.getY() > bottom) {
                return true;
            }
            return false;
        }
    }

    public static void hideKeyboard(Activity activity) {
        // The cast result is checked because the service lookup can return null; the decor view's
        // token targets the activity's own window.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(decodeString(78, 90, 2973));
        if (imm != null) {
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    public static boolean hideKeyboardWithCallback(Activity activity, KeyboardHideCallback call) {
        // A weak reference lets the callback be collected if nothing else holds it, so a pending
        // result does not keep it alive.
        final WeakReference<KeyboardHideCallback> callbackRef = new WeakReference<KeyboardHideCallback>(call);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(decodeString(34, 46, 827));
        if (imm != null) {
            try {
                // The Handler binds to the calling thread's Looper, so this must run on a Looper
                // thread. The return value is the input method manager's own result.
                return imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0, new ResultReceiver(new Handler()) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        super.onReceiveResult(resultCode, resultData);
                        // The callback fires for any result code, not only when the keyboard was
                        // actually hidden.
                        KeyboardHideCallback uiCall = callbackRef != null ? callbackRef.get() : null;
                        if (uiCall != null) {
                            uiCall.onHidden();
                        }
                    }
                });
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    public static boolean openUrl(Activity activity, String url) {
        // The intent action comes from a decoded slice; a null or unparsable url fails inside the
        // try and yields false.
        Intent intent = new Intent(decodeString(46, 72, 6822));
        try {
            intent.setData(Uri.parse(url));
            return startActivitySafely(activity, intent, true);
        } catch (NullPointerException e) {
            Logger.logException(e);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return false;
    }

    public static boolean startActivitySafely(Context activity, Intent intent, boolean checkResolve) {
        if (activity == null || intent == null) {
            return false;
        }
        // With checkResolve, an intent no default activity can handle is rejected before
        // launching, so no exception is thrown for it.
        if (checkResolve && activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
            return false;
        }
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Logger.logException(e);
            return false;
        } catch (Exception e) {
            Logger.logException(e);
            return false;
        }
    }

    public static Drawable getDrawableCompat(Resources res, int id) {
        // The theme-aware getDrawable overload is used from API 22; a null theme skips theme
        // attributes.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1 ? res.getDrawable(id) : res.getDrawable(id, null);
    }

    public static boolean openAppSettings(Activity activity) {
        try {
            Intent intent = new Intent();
            intent.setAction(decodeString(90, 135, 7202));
            // The data URI is built from a decoded scheme and this app's own package name, with no
            // fragment.
            intent.setData(Uri.fromParts(decodeString(135, 142, 1303), activity.getPackageName(), null));
            return startActivitySafely(activity, intent, true);
        } catch (Throwable e) {
            Logger.logException(e);
        }
        return false;
    }


    /**
     * Shared encoded text: decodeString takes a [start, end) slice and XORs each element with a
     * key. Callers use back-to-back ranges, so changing one entry shifts every later slice.
     */
    private static short[] encodedStrings = {7086, 7081, 7100, 7081, 7080, 7086, 7042, 7103, 7100, 7087, 7042, 7093, 7096, 7092,
            7098, 7093, 7081, 6129, 6140, 6136, 6128, 6139, 6486, 6489, 6483, 6469, 6488, 6494, 6483, 9782, 9783, 9765,
            9806, 9819, 850, 853, 843, 846, 847, 868, 854, 862, 847, 851, 852, 863, 6855, 6856, 6850, 6868, 6857, 6863,
            6850, 6792, 6863, 6856, 6866, 6851, 6856, 6866, 6792, 6855, 6853, 6866, 6863, 6857, 6856, 6792, 6896, 6895,
            6883, 6897, 9868, 9874, 9877, 9887, 9876, 9868, 3060, 3059, 3053, 3048, 3049, 3010, 3056, 3064, 3049, 3061,
            3058, 3065, 7235, 7244, 7238, 7248, 7245, 7243, 7238, 7180, 7249, 7239, 7254, 7254, 7243, 7244, 7237, 7249,
            7180, 7267, 7282, 7282, 7278, 7275, 7265, 7267, 7286, 7275, 7277, 7276, 7293, 7270, 7271, 7286, 7267, 7275,
            7278, 7281, 7293, 7281, 7271, 7286, 7286, 7275, 7276, 7269, 7281, 1383, 1398, 1396, 1404, 1398, 1392, 1394};

    /**
     * end - start chars are produced, one per array element; the slice 0..17 yields 17 chars. An
     * end beyond the array throws.
     */
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Invoked on the Handler thread of hideKeyboardWithCallback once the input method reports
     * back.
     */
    public interface KeyboardHideCallback {
        void onHidden();
    }

    /**
     * Runs onComplete at most once per start: state 0 idle, 1 running, 2 ready, 3 done. start must
     * be called first and on a Looper thread because it creates a Handler.
     */
    public abstract static class DeferredTask<T> {
        // 状态：0 初始，1 进行中，2 可结束，3 已结束
        private int state = 0;

        /**
         * Moves running to ready only; idle, ready and done are left as they are.
         */
        private void markReady() {
            synchronized (DeferredTask.class) {
                if (1 == state) {
                    state = 2;
                }
                return;
            }
        }

        /**
         * The ready-to-done move is decided under the class lock so two callers cannot both see
         * ready; onComplete runs outside the lock.
         */
        private void completeIfReady() {
            boolean complete;
            synchronized (DeferredTask.class) {
                if (2 == state) {
                    state = 3;
                    complete = true;
                } else {
                    complete = false;
                }
            }
            if (complete) {
                onComplete();
            }
        }

        public abstract void onComplete();

        /**
         * A finished result completes only if the task is already ready; an unfinished one just
         * marks it ready, so a later complete() or finished result triggers onComplete.
         */
        public void onResult(boolean finished) {
            if (finished) {
                completeIfReady();
            } else {
                markReady();
            }
        }

        public abstract boolean tryStart(T data);

        public void complete() {
            completeIfReady();
        }

        public void start(T data) {
            state = 1;
            // If tryStart accepts the data, the task becomes ready by itself after 500 ms unless
            // it has moved on; if it declines, onComplete runs at once.
            if (tryStart(data)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (1 == DeferredTask.this.state) {
                            DeferredTask.this.state = 2;
                        }
                    }
                }, 500L);
            } else {
                state = 3;
                onComplete();
            }
        }

        public void ready() {
            markReady();
        }
    }

    /**
     * Treats done, send, go and next editor actions as a click on the edited view.
     */
    public static class EditorActionClickListener implements TextView.OnEditorActionListener {
        View.OnClickListener clickListener;

        public EditorActionClickListener(View.OnClickListener listener) {
            clickListener = listener;
        }

        /**
         * Lets callers fire the same listener directly, for example from a button, without an
         * editor action.
         */
        public void performClick(TextView view) {
            View.OnClickListener listener = clickListener;
            if (listener != null) {
                listener.onClick(view);
            }
        }

        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            if (actionId != EditorInfo.IME_ACTION_DONE && actionId != EditorInfo.IME_ACTION_SEND
                    && actionId != EditorInfo.IME_ACTION_GO && actionId != EditorInfo.IME_ACTION_NEXT) {
                // Other actions return false so the editor's default handling still runs.
                return false;
            }
            View.OnClickListener listener = clickListener;
            if (listener != null) {
                listener.onClick(view);
            }
            // The action counts as consumed even when no listener is set.
            return true;
        }
    }

    /**
     * A DeferredTask whose work is onExecute and whose start check is checkCondition.
     */
    public abstract static class TaskGate<T> extends DeferredTask<T> {
        public abstract void onExecute();

        public abstract boolean checkCondition(T data);

        @Override
        public void onComplete() {
            onExecute();
        }

        @Override
        public boolean tryStart(T data) {
            return checkCondition(data);
        }
    }

    /**
     * A SafeClickListener whose click is onThrottledClick.
     */
    public abstract static class ThrottledClickListener extends SafeClickListener {
        protected abstract void onThrottledClick(View view);

        @Override
        protected void onSafeClick(View view) {
            onThrottledClick(view);
        }
    }

    public abstract static class SafeClickListener implements View.OnClickListener {
        private static short[] logStrings = {-28707, -28710, -28734, -28715, -28712, -28707, -28720, -28780, -28713, -28712,
                -28707, -28713, -28705, -28776, -28780, -28707, -28736, -28781, -28729, -28780, -28718, -28707, -28710,
                -28707, -28729, -28708, -28707, -28710, -28717};
        /**
         * Per-instance time of the last accepted click in elapsedRealtime milliseconds; 0 lets the
         * first click through.
         */
        private long lastClickTime = 0L;

        private static String decodeLogString(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (logStrings[start + i] ^ key);
            }
            return new String(chars);
        }

        /**
         * A null view counts as finishing; a context that is not an Activity never does.
         */
        private boolean isHostFinishing(View view) {
            boolean finishing = true;
            if (view != null) {
                Context context = view.getContext();
                if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
                    finishing = false;
                }
            }
            return finishing;
        }

        protected abstract void onSafeClick(View view);

        /**
         * A click is forwarded only while LoginManager reports the game in focus (isResumed) and at
         * least 1000 ms have passed since the last accepted click: clicks at 5000 and 5600 ms pass
         * only the first.
         */
        @Override
        public void onClick(View view) {
            // 两次点击间隔至少1秒，防止重复点击
            if (LoginManager.getInstance().isResumed() && SystemClock.elapsedRealtime() - lastClickTime >= 1000L) {
                if (isHostFinishing(view)) {
                    // Dropped clicks do not update lastClickTime, so the next click is not delayed
                    // by them.
                    Logger.log(decodeLogString(0, 29, -28748));
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                onSafeClick(view);
            }
        }
    }
}
