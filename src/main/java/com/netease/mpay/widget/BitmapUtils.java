/*
 * Static bitmap helpers that decode a resource or file scaled down toward a requested size, crop
 * an image to a centred circle and render text onto a white bitmap. Both decoders read the bounds
 * first with inJustDecodeBounds. computeSampleOptions then turns the measured size into a fresh
 * options object for the real decode. The decoders return null after logging any failure.
 */
package com.netease.mpay.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.netease.mpay.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class BitmapUtils {
	//压缩方式
	public static Bitmap decodeSampledResource(Resources resources, int resId, int reqWidth, int reqHeight, boolean inPreferRGB565) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
        	// This bounds-only pass fills outWidth, outHeight and outMimeType in options without
        	// allocating pixels.
        	BitmapFactory.decodeResource(resources, resId, options);
            return BitmapFactory.decodeResource(resources, resId, computeSampleOptions(options, reqWidth, reqHeight, inPreferRGB565));
        } catch(RuntimeException e) {
        	Logger.logError(e);
        } catch(Throwable t) {
        	Logger.logError(t);
        }
        
        return null;
	}

	/**
	 * Reads the EXIF rotation first, then decodes the file through two separate streams, because
	 * the bounds pass consumes the first one.
	 */
	public static Bitmap decodeRotatedFile(File file,int reqWidth,int reqHeight) {
		try {
			int rotation = ExifRotationReader.getExifRotation(file);

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			FileInputStream is = new FileInputStream(file);
			BitmapFactory.decodeStream(is,null,options);
			is.close();

			FileInputStream is2 = new FileInputStream(file);
			Bitmap bmp = BitmapFactory.decodeStream(is2, null,computeSampleOptions(options,reqWidth,reqHeight,false));
			is2.close();

			Matrix matrix = new Matrix();
			matrix.setRotate(rotation);

			// Only a non-zero rotation costs an extra copy; createBitmap with filter true smooths
			// the rotated pixels.
			if(rotation != 0) {
				bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
			}
			return bmp;
		} catch (FileNotFoundException e) {
			Logger.logError(e);
		} catch (IOException e) {
			Logger.logError(e);
		} catch (Exception e) {
			Logger.logError(e);
		}

		return null;
	}

	/**
	 * Crops the centred square whose side is min(width, height); a 300x200 image keeps x from 50
	 * to 250. It then masks that square with a circle of radius side / 2.
	 */
	public static Bitmap toCircle(Bitmap bmp) {
		if(null == bmp) {
			return null;
		}
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		int smallEdge = width > height?height:width;
		
		Bitmap sourceBmp = Bitmap.createBitmap(bmp,(width - smallEdge) / 2, (height - smallEdge) / 2, smallEdge, smallEdge);
		Bitmap newBmp = Bitmap.createBitmap(smallEdge,smallEdge, Bitmap.Config.ARGB_8888);
		
		Canvas canvas = new Canvas(newBmp);
		Paint paint = new Paint();
		Rect rect = new Rect(0,0,smallEdge, smallEdge);		
		RectF rectF = new RectF(rect);
		float roundPx = smallEdge / 2;
		
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xFF000000);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		
		// SRC_IN keeps source pixels only where the black circle was drawn, so the corners stay
		// transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(sourceBmp,rect,rect,paint);
		
		return newBmp;
	}

	/**
	 * Lays the text out 460 pixels wide at size 18 on a 500-pixel-wide bitmap, with 20 pixels of
	 * margin on each side and 40 extra rows.
	 */
	public static Bitmap textToBitmap(String text) {
		TextPaint textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(18);
		textPaint.setColor(Color.BLACK);
		int width = 500;
		StaticLayout layout = new StaticLayout(text, textPaint,width - 40, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
		int height = layout.getHeight();
		Bitmap bitmap = Bitmap.createBitmap(width,height + 40 ,Bitmap.Config.ARGB_8888);
		int[] pixels = new int[width * (height + 40)];
		for(int j = 0; j < height + 40; j++) {
			for(int k = 0; k < width; k++) {
				// OR-ing each channel with 0xFF makes every pixel 0xFFFFFFFF, an opaque white
				// background behind the black text.
				pixels[j * width + k] = (pixels[j * width + k] >> 16 & 0xFF | 0xFF) << 16 |
						(pixels[j * width + k] >> 8 & 0xFF  | 0xFF) << 8 |
						(pixels[j * width + k] & 0xFF | 0xFF) |
						0xFF000000;
			}
		}
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height + 40);
		Canvas canvas = new Canvas(bitmap);
		// The 20-pixel shift centres the 460-wide layout inside the 40 pixels of total margin.
		canvas.translate(20, 20);
		layout.draw(canvas);
		return bitmap;
	}

    /**
     * Halves width and height together while both stay at or above the request, doubling
     * inSampleSize each time. For a 1000x800 source and a 200x200 request it stops at 4, because
     * the next halving gives width 125. With inPreferRGB565 set, the check below then doubles it
     * to 8, since 200 * 4 * 2 exceeds 1000. With no positive request inSampleSize stays 0 and is
     * never set.
     */
    private static BitmapFactory.Options computeSampleOptions(BitmapFactory.Options options, int reqWidth, int reqHeight,boolean inPreferRGB565) {
        int inSampleSize = 0;
        if(reqWidth > 0 && reqHeight > 0) {
            inSampleSize = 1;
            int width = options.outWidth;
            int height = options.outHeight;

            while(true) {
                width /= 2;
                if(width < reqWidth)
                    break;

                height /= 2;
                if(height < reqHeight)
                    break;

                inSampleSize *= 2;
            }
        }

        BitmapFactory.Options ret = new BitmapFactory.Options();
        if(inPreferRGB565) {
            if(reqWidth * inSampleSize * 2 > options.outWidth
                    || reqHeight * inSampleSize * 2 > options.outHeight) {
                //inSampleSize会在最后向2^n对齐,所以用这个方法保证(reqWidth,reqHeight)和(2^n*reqWidth,2^n*reqHeight)尺寸的bitmap都能缩为inSampleSize = 2，而不是1.
                inSampleSize *= 2;
            }

            // Switches to RGB_565 only when the bounds options still prefer ARGB_8888 and the MIME
            // type contains one of two decoded markers.
            if(Bitmap.Config.ARGB_8888 == options.inPreferredConfig) {
                String mimeType = null != options.outMimeType ? CommonUtils.toLowerCaseEnglish(options.outMimeType) : "";
                if(mimeType.contains(decode(0, 3, 1246)) || mimeType.contains(decode(3, 7, 445))) {
                    ret.inPreferredConfig = Bitmap.Config.RGB_565;
                }
            }
        }

        if(inSampleSize > 0) {
            ret.inSampleSize = inSampleSize;
            // Turning off inScaled stops the decoder from also rescaling by screen density on top
            // of the sampling.
            ret.inScaled = false;
        }
        ret.inJustDecodeBounds = false;

        return ret;
    }

	private static short encodedTable[] = new short[]{1204,1198,1209,471,461,472,474};
	private static String decode(int s,int e,int t) {
		char c[] = new char[e - s];
		for(int i = 0; i < e -s; i++) {
			c[i] = (char)((short)encodedTable[s + i] ^ t);
		}
		return new String(c);
	}
}
