/*
 * Shows a bitmap loaded from a URL at the view's size, with a drawable resource as the
 * placeholder. A URL set before layout is remembered and loaded from onLayout once the view has a
 * non-zero size. A load first checks a memory cache keyed by URL and size. On a miss it shows the
 * placeholder and starts an ImageLoader whose callback posts the bitmap back through the view's
 * handler. Detaching cancels the loader, and reattaching retries only if no image has been
 * shown for the current URL.
 */
package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.image.ImageLoader;
import com.netease.epay.sdk.base.image.ImageMemoryCache;
import com.netease.epay.sdk.base.image.ImageSize;
import com.netease.epay.sdk.base.image.ImageUtils;
import com.netease.epay.sdk.base.util.LogUtil;

public class NetLoadImageView extends RoundCornerImage {

    /**
     * Created on the first cache miss and then reused; it is cancelled on detach and resumed
     * before its next load.
     */
    private ImageLoader bitmapDownloader;
    private int defaultRes;
    private String imageUrl;
    // 是否已经加载过图片
    private boolean hasLoadedImage = false;

    public NetLoadImageView(Context context) {
        super(context);
    }

    /**
     * Set when a URL arrives before the view has a size, and cleared in onLayout just before the
     * deferred load.
     */
    private boolean isNeedLoadAfterSized;


    public NetLoadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Setting the same non-null URL again returns without reloading. Setting null or empty goes on
     * to show the placeholder. Returns this so calls can be chained.
     */
    public NetLoadImageView setImageUrl(String urlIn) {

        if (imageUrl != null && imageUrl.equals(urlIn)) {
            return this;
        }

        imageUrl = urlIn;
        hasLoadedImage = false;
        if (getWidth() > 0 && getHeight() > 0) {
            loadingImage();
        } else {
            // 尺寸未确定，等布局完成后再加载
            isNeedLoadAfterSized = true;
        }
        return this;
    }

    /**
     * Zero means the built-in placeholder. It is read at load time, so it must be set before
     * setImageUrl to affect that URL's placeholder.
     */
    public NetLoadImageView defaultRes(int defaultResIn) {
        defaultRes = defaultResIn;
        return this;
    }


    private void loadingImage() {

        //url为空，显示默认图片
        if (TextUtils.isEmpty(imageUrl)) {
            loadDefault();
            return;
        }

        //判断是否有缓存
        String key = ImageUtils.buildCacheKey(imageUrl, getWidth(), getHeight());
        Bitmap b = ImageMemoryCache.getInstance().getBitmap(key);
        //有缓存直接填图片
        if (b != null) {
            hasLoadedImage = true;
            setImageBitmap(b);
            return;
        }

        //无图片缓存，显示默认图片
        loadDefault();

        //加载图片
        if (bitmapDownloader == null) {
            bitmapDownloader = new ImageLoader(getContext());
        } else {
            // Resuming is needed because onDetachedFromWindow may have cancelled this loader.
            bitmapDownloader.resume();
        }
        bitmapDownloader.load(imageUrl, bitmapDownloadListener, new ImageSize(getWidth(), getHeight()));
    }

    ImageLoader.ImageLoadCallback bitmapDownloadListener = new ImageLoader.ImageLoadCallback() {
        @Override
        public void onSuccess(final String url, final Bitmap bmp) {
            // Without a handler the view is not attached, and the bitmap is dropped.
            if (getHandler() == null) {
                return;
            }
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Comparing against the current imageUrl discards results from a URL that has
                    // since been replaced.
                    if (bmp != null && TextUtils.equals(url, imageUrl)) {
                        // 标记已加载过图片
                        hasLoadedImage = true;
                        setImageBitmap(bmp);
                    }

                }
            });
        }

        @Override
        public void onFailed(String errMsg) {
            // Failures are only logged; the placeholder stays visible.
            LogUtil.e(decodeString(0, 18, 25292) + errMsg);
        }

        private static short[] encodedChars={25253,25249,25261,25259,25257,25324,25248,25251,25261,25256,25324,25258,25261,25253,25248,25257,25256,25334};
        private static String decodeString(int i, int i2, int i3) {char[] cArr = new char[i2 - i];for (int i4 = 0; i4 < i2 - i; i4++) {cArr[i4] = (char) (i3 ^ encodedChars[i + i4]);}return new String(cArr);   }
    };

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The flag is cleared before loading, so a deferred URL loads once per setImageUrl call
        // rather than on every layout pass.
        if (isNeedLoadAfterSized && isSized()) {
            isNeedLoadAfterSized = false;
            loadingImage();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (bitmapDownloader != null) {
            bitmapDownloader.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Retries after reattachment only when nothing has been shown yet, a URL is set and the
        // view already has a size.
        if (!hasLoadedImage && !TextUtils.isEmpty(imageUrl) && isSized()) {
            loadingImage();
        }
    }

    // 根据尺寸判断是否应该加载图片
    private boolean isSized() {
        return getWidth() > 0 && getHeight() > 0;
    }

    private void loadDefault() {
        if (defaultRes != 0) {
            setImageResource(defaultRes);
        } else {
            setImageResource(R.drawable.epaysdk_image_defualt_gary);
        }
    }

}
