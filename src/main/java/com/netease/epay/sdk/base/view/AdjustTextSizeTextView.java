/*
 * A TextView that draws its text itself on one line, shrinking the font one pixel at a time from
 * maxTextSize to minTextSize until the text fits the view width. If the text is still too wide at
 * minTextSize, it is cut short and a suffix is added. parseAttributes reads both limits from XML,
 * and onMeasure sizes the height from maxTextSize. onDraw reuses the view's own Paint and the
 * shared bounds Rect for every trial size.
 */
package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

import com.netease.epay.sdk.base.R;

/**
 * 支持自定义大小和自适应大小的TextView
 */
public class AdjustTextSizeTextView extends TextView {
    private Rect bounds;
    private int maxTextSize;
    private int minTextSize;

    public AdjustTextSizeTextView(Context context) {
        super(context);
        bounds = new Rect();
    }

    public AdjustTextSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(context.obtainStyledAttributes(attrs, R.styleable.epaysdk_AdjustTextSizeTextView));
    }

    private void parseAttributes(TypedArray a) {
        //默认值
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // Both fields are still 0 here, so these lines give 0 px; a limit missing from the XML
        // therefore stays 0.
        maxTextSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, maxTextSize, metrics);
        minTextSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, minTextSize, metrics);
        // getDimension returns pixels, so the size loop in onDraw steps one pixel at a time.
        maxTextSize = (int) a.getDimension(R.styleable.epaysdk_AdjustTextSizeTextView_epaysdk_maxTextSize,
                maxTextSize);
        minTextSize = (int) a.getDimension(R.styleable.epaysdk_AdjustTextSizeTextView_epaysdk_minTextSize,
                minTextSize);
        a.recycle();
        bounds = new Rect();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = 0;
        int height = 0;
        //宽度直接设置为匹配父窗体
        width = MeasureSpec.getSize(widthMeasureSpec);
        // For example, maxTextSize 40 with 10 px padding top and bottom gives 40 + 10 + 10 + 8 =
        // 68 px; only an EXACTLY spec replaces this, and an AT_MOST limit is not applied.
        height = maxTextSize + getPaddingTop() + getPaddingBottom() + 8;
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (modeHeight == MeasureSpec.EXACTLY) {
            height = sizeHeight;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is never called, so only the text drawn below appears and the normal
        // TextView drawing is replaced.
        Paint mTextPaint = getPaint();
        mTextPaint.setColor(getCurrentTextColor());

        for (int textSize = maxTextSize; textSize >= minTextSize; textSize--) {
            mTextPaint.setTextSize(textSize);
            mTextPaint.getTextBounds(getText().toString(), 0,
                    getText().toString().length(), bounds);
            Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
            if (bounds.width() <= getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight()) {
                // The baseline sits one descent above the bottom padding, so letters that hang
                // below the line stay inside the view.
                canvas.drawText(getText().toString(),
                        getCompoundPaddingLeft(),
                        getMeasuredHeight() - getPaddingBottom() - fontMetrics.descent,
                        mTextPaint);
                break;
            }

            //最小字号仍显示不完时，截断文本并加后缀
            if (textSize == minTextSize) {
                // Prefixes are tried from length−1 characters down to none, and the longest one
                // that fits together with the suffix is drawn; if not even the bare suffix fits,
                // nothing is drawn.
                for (int i = getText().toString().length() - 1; i >= 0; i--) {
                    String tempText = getText().toString().substring(0, i);
                    String suffix = decodeString(0, 3, -20415);
                    tempText += suffix;
                    // The end index i + 3 equals tempText's length because the decoded suffix is
                    // three characters long.
                    mTextPaint.getTextBounds(tempText, 0,
                            i + 3, bounds);
                    if (bounds.width() <= getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight()) {
                        canvas.drawText(getText().toString().substring(0, i)
                                        + suffix,
                                getCompoundPaddingLeft(),
                                getMeasuredHeight() - getPaddingBottom() - fontMetrics.descent,
                                mTextPaint);
                        return;
                    }
                }
            }
        }

    }

private static short[] encodedStrings = {-20369, -20369, -20369};
private static String decodeString(int off, int len, int xor){
char[] buf = new char[len - off];
for(int i = 0; i < len - off; i += 1){
buf[i] = (char)(encodedStrings[off + i] ^ xor);
}
return new String(buf);
}
}
