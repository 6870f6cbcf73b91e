/*
 * Adds two animations to a ProgressBar: a forward progress animation between two values, and a
 * dismissal that fades the bar out while filling it to 100, then hides and resets it. isAnimStart
 * is a flag that callers set and read through the accessors. The class itself only clears the
 * flag, at the end of the dismissal.
 */
package com.netease.epay.sdk.base.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

public class SwebProgressBar extends ProgressBar {
    private boolean isAnimStart;

    public boolean isAnimStart() {
        return isAnimStart;
    }

    public void setAnimStart(boolean animStart) {
        isAnimStart = animStart;
    }

    public SwebProgressBar(Context context) {
        super(context);
    }

    public SwebProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwebProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Animates a property from lastProgress to onprogress over 1000 ms with deceleration. A
     * backward request (lastProgress greater than onprogress) is ignored, while equal values still
     * start an animator.
     */
    public void startProgressAnimation(int onprogress, int lastProgress) {

        if (lastProgress > onprogress) {
            return;
        }
        // With two values, ofInt uses the first as the start and the second as the end.
        int[] mPoints = new int[]{lastProgress, onprogress};

        ObjectAnimator animator = ObjectAnimator.ofInt(SwebProgressBar.this, decodeString(5,13,14426), mPoints);

        animator.setDuration(1000);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();

    }

    /**
     * Over 800 ms the animator drives a float property from 1.0 to 0.0 while the update listener
     * raises progress from the given value towards 100.
     */
    public void startDismissAnimation(final int progress) {

        ObjectAnimator animator = ObjectAnimator.ofFloat(SwebProgressBar.this, decodeString(0,5,-5847), 1.0f, 0.0f);
        animator.setDuration(800);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // getAnimatedFraction is the interpolated fraction, so the fill follows
                        // the same deceleration. For example, with progress 40 the offset is 60, a
                        // fraction of 0.5 sets progress to 70, and the bar reaches 100 at fraction
                        // 1.
                        float fraction = animation.getAnimatedFraction();
                        int offset = 100 - progress;
                        setProgress((int) (progress + offset * fraction));
                    }
                });
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {

                // Resetting progress to 0 and clearing the flag leaves the bar ready for the next
                // startProgressAnimation from zero.
                setProgress(0);
                setVisibility(GONE);
                setAnimStart(false);
            }
        });
        animator.start();
    }

    private static short[] encryptedChars = {-5816, -5819, -5799, -5823, -5816, 14378, 14376, 14389, 14397, 14376,
            14399, 14377, 14377};

    /**
     * XORs table entries offset through length-1 with key; the two calls read entries 0–4 and 5–12
     * with different keys.
     */
    private static String decodeString(int offset, int length, int key) {
        char[] chars = new char[length-offset];
        for (int i = 0; i < length-offset; i++) {
            chars[i] = (char) (SwebProgressBar.encryptedChars[offset + i] ^ key);
        }
        return new String(chars);
    }
}
