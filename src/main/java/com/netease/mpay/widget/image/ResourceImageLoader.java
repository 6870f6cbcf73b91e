/*
 * Shows a drawable or colour resource as a view's background: BitmapLoader's placeholder, error
 * image and the blank shown while a new url loads. The view is tagged with the url it belongs to
 * (bindUrl, getBoundUrl), so a late result for another url can be told apart. Decoded drawables
 * are kept in a small memory cache when caching is on, and fade in when fading is on.
 */
package com.netease.mpay.widget.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.LruCache;
import android.view.View;

import com.netease.mpay.R;

public class ResourceImageLoader {
    // Drawables by resource id, shared by every loader.
    private static final LruCache<Integer, Drawable.ConstantState> cache = new LruCache<Integer, Drawable.ConstantState>(32);

    private final int resId;
    private boolean cacheEnabled;
    private boolean fadeEnabled;

    public ResourceImageLoader(int resId) {
        this.resId = resId;
    }

    public ResourceImageLoader setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
        return this;
    }

    public ResourceImageLoader setFadeEnabled(boolean fadeEnabled) {
        this.fadeEnabled = fadeEnabled;
        return this;
    }

    // Sets the resource as the view's background; name is the account whose view it is.
    public void load(Context context, String name, View view) {
        Drawable drawable = null;
        Drawable.ConstantState state = cacheEnabled ? cache.get(resId) : null;
        if (state != null) {
            drawable = state.newDrawable(context.getResources());
        } else {
            drawable = context.getResources().getDrawable(resId, context.getTheme());
            if (cacheEnabled && drawable != null && drawable.getConstantState() != null) {
                cache.put(resId, drawable.getConstantState());
            }
        }
        view.setBackground(drawable);
        if (fadeEnabled) {
            view.setAlpha(0f);
            view.animate().alpha(1f).setDuration(200L).start();
        }
    }

    public static void bindUrl(View view, String url) {
        view.setTag(R.id.netease_mpay__image_url, url);
    }

    public static Object getBoundUrl(View view) {
        return view.getTag(R.id.netease_mpay__image_url);
    }
}
