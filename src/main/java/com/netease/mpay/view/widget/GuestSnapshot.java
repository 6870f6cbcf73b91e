/*
 * Renders an opaque snapshot bitmap from an inflated layout that shows the app icon, then draws
 * centered bold text onto bitmaps made from it, shrinking the result on screens denser than 2.0.
 * The constructor does the inflating, measuring, layout, drawing and paint setup once. getInstance
 * keeps that single instance behind a soft reference so it is rebuilt only after the garbage
 * collector clears it. drawText depends entirely on the background, paint and sizes fixed by the
 * constructor.
 */
package com.netease.mpay.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.netease.mpay.Logger;
import com.netease.mpay.R;
import com.netease.mpay.widget.GameIconLoader;

import java.lang.ref.SoftReference;

public class GuestSnapshot {
    /**
     * Encoded character table read only through decrypt; each call slices a range and XORs it with
     * a per-call key, so the offsets and keys in the calls must stay in step with this array.
     */
    private static short[] scrambledChars = new short[]{4128, 4145, 4134, 4130, 4151, 4134, 4195, 4118, 4144, 4134, 4145, 4112, 4141, 4130, 4147, 4144, 4139, 4140, 4140, 4151, 714, 711, 735, 713, 723, 722, 761, 719, 712, 704, 714, 711, 722, 707, 724};

    /**
     * Returns the characters from index i (inclusive) to i2 (exclusive), each XORed with i3;
     * decrypt(0, 20, k) yields a 20-character string, and a slice outside the array throws.
     */
    private static String decrypt(int i, int i2, int i3) {
        char[] cArr = new char[(i2 - i)];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (scrambledChars[i + i4] ^ i3);
        }
        return new String(cArr);
    }

    /**
     * A soft reference lets the garbage collector drop the whole snapshot, including its
     * background bitmap, under memory pressure; getInstance rebuilds it on the next call.
     */
    private static SoftReference<GuestSnapshot> cached = null;
    private Bitmap background;
    private int height;
    private Paint paint;
    private float scale;
    private int textSize;
    private int textY;
    private int width;

    private GuestSnapshot(Context context) {
        Logger.log(decrypt(0, 20, 4163));

        RelativeLayout relativeLayout = new RelativeLayout(context);
        ((LayoutInflater) context.getSystemService(decrypt(20, 35, 678))).inflate(R.layout.netease_mpay__guest_id_snapshoot, relativeLayout, true);

        Resources resources = context.getResources();
        this.width = resources.getDimensionPixelSize(R.dimen.netease_mpay__user_snapshoot_width);
        this.height = resources.getDimensionPixelSize(R.dimen.netease_mpay__user_snapshoot_height);
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // Caps effective density at 2: at density 3.0 the scale is 2/3, so a 300 px wide snapshot
        // is later shrunk to 200 px; at density 2.0 or below it stays 1 and drawText does no
        // scaling.
        this.scale = displayMetrics.density > 2.0f ? 2.0f / displayMetrics.density : 1.0f;
        this.textSize = resources.getDimensionPixelSize(R.dimen.netease_mpay__font_18);
        this.textY = resources.getDimensionPixelSize(R.dimen.netease_mpay__user_snapshoot_text_position_y);

        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(this.width, this.height));
        // Mode 0 is UNSPECIFIED, so the layout takes its content size; the bitmap below is sized
        // from that measured layout rather than from width and height.
        relativeLayout.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        relativeLayout.layout(0, 0, relativeLayout.getMeasuredWidth(), relativeLayout.getMeasuredHeight());
        Drawable icon = GameIconLoader.loadAppIcon(context);
        ImageView imageView = (ImageView) relativeLayout.findViewById(R.id.netease_mpay__app_icon);
        if (icon != null) {
            imageView.setImageDrawable(icon);
        }
        // INVISIBLE rather than GONE keeps the icon slot's space, so the layout stays the same
        // size when no icon loads.
        imageView.setVisibility(icon == null ? View.INVISIBLE : View.VISIBLE);
        // RGB_565 has no alpha channel, so the background is opaque; measure and layout must
        // already have run, because a zero width or height would make createBitmap throw.
        this.background = Bitmap.createBitmap(relativeLayout.getWidth(), relativeLayout.getHeight(), Bitmap.Config.RGB_565);
        relativeLayout.draw(new Canvas(this.background));

        this.paint = new Paint();
        this.paint.setTextSize(this.textSize);
        // Style 1 is Typeface.BOLD.
        this.paint.setTypeface(Typeface.create(Typeface.DEFAULT, 1));
        this.paint.setColor(ContextCompat.getColor(context, R.color.netease_mpay__font_h12));
        this.paint.setTextAlign(Paint.Align.LEFT);
        this.paint.setAntiAlias(true);
    }

    /**
     * Synchronized so concurrent callers share one instance; the context passed by whichever call
     * builds it is used, and later contexts are ignored until the reference is cleared.
     */
    public synchronized static GuestSnapshot getInstance(Context context) {
        if ((cached == null) || (cached.get() == null)) {
            cached = new SoftReference<>(new GuestSnapshot(context));
        }
        return cached.get();
    }

    public Bitmap drawText(String text) {
        if (this.background == null) {
            return null;
        }

        try {
            Bitmap bitmap = Bitmap.createBitmap(this.background);
            Canvas canvas = new Canvas(bitmap);
            float textWidth = this.paint.measureText(text);
            // Centers the text when it fits: with width 300 and a measured text width of 120, x is
            // (300 - 120) / 2 = 90; text at least as wide as the snapshot starts at 0. textY is
            // the baseline.
            canvas.drawText(text, textWidth < this.width ? (this.width - textWidth) / 2.0f : 0.0f, this.textY, this.paint);
            if (this.scale < 1.0f) {
                bitmap = Bitmap.createScaledBitmap(bitmap, (int) (this.width * this.scale), (int) (this.height * this.scale), true);
            }
            return bitmap;
        } catch (IllegalArgumentException th) {
            Logger.log(th);
            return null;
        } catch (Throwable th2) {
            Logger.log(th2);
            return null;
        }
    }
}
