/*
 * Shows a remote image as a view's background and tags the view with the url being loaded so that
 * stale results are thrown away. load checks the url and returns early if the view already carries
 * the same tag. Otherwise it tags the view and looks in the shared ImageCache under a key built
 * from the url, the size and the transformer. On a miss, a task on the cpu pool asks the account's
 * ImageStore for a scaled bitmap, then transforms, caches and shows it, or shows the error
 * resource. Every view update is posted to the main looper and checks the tag again before it
 * runs.
 */
package com.netease.mpay.widget.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.URLUtil;

import com.netease.mpay.Logger;
import com.netease.mpay.R;
import com.netease.mpay.account.cache.AccountStore;
import com.netease.mpay.widget.ThreadPools;
import com.netease.mpay.widget.ViewUtils;

/**
 * 图片加载类
 */
public class BitmapLoader {
    private final String url;
    private final int width, height;
    private int errorResId;
    private int placeholderResId;
    private BitmapTransformer transformer;
    private boolean cacheEnabled;
    private boolean fadeEnabled;

    /**
     * @param url    : 图片url
     * @param width  : 图片宽度
     * @param height : 图片高度
     */
    public BitmapLoader(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;

        // A value of -1 means no resource is set; later checks need an id greater than zero.
        errorResId = -1;
        placeholderResId = -1;
        transformer = null;
        cacheEnabled = true;
        fadeEnabled = false;
    }

    private String getUrl() {
        return url;
    }

    /**
     * 在view中显示bitmap
     */
    private void showBitmap(final Context context, final View view, final Bitmap bitmap) {
        // The update is posted to the main thread because load also calls this from the background
        // pool. The staleness check happens when the task runs, not when it is posted.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            synchronized public void run() {
                if (isViewStale(view)) {
                    return;
                }

                ViewUtils.setBitmapBackground(context, view, bitmap);
                if (fadeEnabled) {
                    ViewUtils.addPressedFeedback((View) view);
                }
            }
        });
    }

    /**
     * 在view中显示placeholder
     *
     * @param markView true: 用getUrl标记view, 避免相同url加载多次
     */
    private void showPlaceholder(final Context context, final String name, final View view, final int resId, final boolean markView) {
        // This first check skips posting when the view already belongs to another url. The posted
        // task checks again because the tag may change before it runs.
        if (isViewStale(view)) {
            return;
        }

        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            synchronized public void run() {
                if (isViewStale(view)) {
                    return;
                }
                new ResourceImageLoader(resId).setCacheEnabled(cacheEnabled).setFadeEnabled(fadeEnabled).load(context, name, view);

                // 记录被placeholder加载过的view, 避免不必要的拉取
                if (markView) {
                    // The view is tagged with this url again after the resource load, so it stays
                    // marked as belonging to this loader.
                    ResourceImageLoader.bindUrl(view, getUrl());
                }
            }
        });
    }

    private boolean isViewStale(View view) {
        // This is true when the view's tag differs from this loader's url, including a view with
        // no tag. For example, if a view is tagged A and a later load of B re-tags it, A's pending
        // results count as stale.
        return !getUrl().equals(ResourceImageLoader.getBoundUrl(view));
    }

    /**
     * Joins the url, width, height and transformer key with a one-character separator, using 1 as
     * the key when there is no transformer. The same url at another size or with another transform
     * is therefore cached separately.
     */
    private String buildCacheKey() {
        StringBuffer sb = new StringBuffer(url);
        final String SEPERATOR = decode(0, 1, 4723);
        sb.append(SEPERATOR);
        sb.append(width);
        sb.append(SEPERATOR);
        sb.append(height);
        sb.append(SEPERATOR);
        sb.append(transformer != null ? transformer.getKey() : 1);

        return sb.toString();
    }

    public BitmapLoader setPlaceholder(int placeholder) {
        this.placeholderResId = placeholder;
        return this;
    }

    public BitmapLoader setErrorResId(int errorResId) {
        this.errorResId = errorResId;
        return this;
    }

    public BitmapLoader setTransformer(BitmapTransformer transformer) {
        this.transformer = transformer;
        return this;
    }

    // setTransformer under the name the avatar screens call it by.
    public BitmapLoader setProcessor(BitmapTransformer processor) {
        return setTransformer(processor);
    }

    public BitmapLoader setFadeEnabled(boolean fadeEnabled) {
        this.fadeEnabled = fadeEnabled;

        return this;
    }

    /**
     * 加载网络图片
     * 1. 内存缓存中有, 立即显示
     * 2. 内存缓存中没有, 后台加载; 首次未取到时先显示placeholder再重新加载. 加载后的图片放入内存缓存
     */
    public void load(final Context context, final String name, final View view) {
        // An invalid url shows the error resource if one is set; nothing is tagged or fetched.
        if (!URLUtil.isValidUrl(url)) {
            if (errorResId > 0) {
                new ResourceImageLoader(errorResId).setCacheEnabled(cacheEnabled).setFadeEnabled(fadeEnabled).load(context, name, view);
            }
            return;
        }

        final Object boundUrl = ResourceImageLoader.getBoundUrl(view);
        if (boundUrl != null) {
            // url不变,不实际处理(设置背景, 拉取网络图片等), 避免闪现
            if (getUrl().equals(boundUrl)) {
                return;
            } else {
                // A view tagged with a different url is first cleared to transparent, so the old
                // image does not stay visible while the new one loads.
                new ResourceImageLoader(R.color.netease_mpay__transparent).load(context, name, view);
            }
        }

        // The view is tagged before the cache lookup, so any result posted later can be checked
        // against the tag.
        ResourceImageLoader.bindUrl(view, getUrl());
        final String cacheKey = buildCacheKey();
        Bitmap cachedBitmap = ImageCache.getInstance().get(cacheKey);
        if (cachedBitmap != null) {
            showBitmap(context, view, cachedBitmap);
            return;
        }

        ThreadPools.cpu().execute(new Runnable() {
            private final short[] encoded = {-17359, -17358, -17348, -17351, -17283, -17345, -17356, -17367, -17360,
                    -17348, -17363, -17283, -17288, -17362, -17283, -17349, -17361, -17358, -17360, -17283, -17357,
                    -17352, -17367, -17366, -17358, -17361, -17354, -23731, -23730, -23744, -23739, -23807, -23741,
                    -23736, -23723, -23732, -23744, -23727, -23807, -23804, -23726, -23807, -23737, -23725, -23730,
                    -23732, -23807, -23739, -23740, -23721, -23736, -23742, -23740, -23807, -23726, -23723, -23730,
                    -23725, -23740};

            // This reads the Runnable's own encoded array, which hides the class's static one.
            private String decode(int start, int end, int bias) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; ++index) {
                    chars[index] = (char) (encoded[start + index] ^ bias);
                }
                return new String(chars);
            }

            @Override
            public void run() {
                // Any Throwable is caught so nothing escapes into the pool thread; failures are
                // only logged.
                try {
                    com.netease.mpay.account.cache.ImageCache imageStore = new AccountStore(context, name).getImageStore();
                    // The first attempt passes false as the last flag. If it returns null, the
                    // placeholder may be shown and a second attempt passes true.
                    Bitmap imgBmp = imageStore.loadScaledBitmap(url, width, height, true, false);
                    if (imgBmp == null) {
                        Logger.log(String.format(decode(0, 27, -17315), url));
                        // The placeholder is shown only if the view is visible at that moment. It
                        // is marked so the view keeps its tag through the resource load.
                        if (placeholderResId > 0 && view.getVisibility() == View.VISIBLE) {
                            showPlaceholder(context, name, view, placeholderResId, true);
                        }
                        imgBmp = imageStore.loadScaledBitmap(url, width, height, true, true);
                    } else {
                        Logger.log(String.format(decode(27, 59, -23775), url));
                    }

                    if (imgBmp != null && transformer != null) {
                        imgBmp = transformer.transform(imgBmp);
                    }

                    // The transformed bitmap is what gets cached, which matches the transformer
                    // key in cacheKey. The error resource is skipped when its id equals the
                    // placeholder id, since that image may already be on screen.
                    if (imgBmp != null) {
                        ImageCache.getInstance().put(cacheKey, imgBmp);
                        showBitmap(context, view, imgBmp);
                    } else if (errorResId > 0 && errorResId != placeholderResId) {
                        showPlaceholder(context, name, view, errorResId, false);
                    }
                } catch (Throwable e) {
                    Logger.logError(e);
                }
            }
        });
    }

	private static String decode(int start, int end, int bias){
		char[] chars = new char[end - start];
		for(int index = 0; index < end - start; ++index) {
			chars[index] = (char)(encoded[start + index] ^ bias);
		}
		return new String(chars);
	}
private static short[] encoded = {4688, };
}
