/*
 * Counts down on a TextView, showing the whole seconds left at each tick, then clears the text and
 * calls the finish callback at the end. Every callback first checks that the activity is still
 * there and not finishing. If it is not, the callback drops its references, and a tick also
 * cancels the timer first.
 */
package com.netease.mpay.widget;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.TextView;

public class CountdownTimer extends CountDownTimer {
    public interface FinishCallback {
        void finish();
    }

    private Activity activity;
    private TextView textView;
    private String format;
    private FinishCallback callback;
	public CountdownTimer(Activity activity, TextView textView, int intervalInS, int tickDurationInS, FinishCallback callback) {
		// Passes a one-character default format to the private constructor.
		this(activity, textView, decode(0,1,2723), intervalInS, tickDurationInS,callback);
	}

    private CountdownTimer(Activity activity, TextView textView, String format ,int intervalInS, int tickDurationInS, FinishCallback callback) {
        // intervalInS is the total duration and tickDurationInS the tick spacing; 60 and 1 give
        // 60000 ms in all with ticks every 990 ms.
        super(intervalInS * 1000, tickDurationInS * 1000 - 10);
        this.activity = activity;
        this.textView = textView;
        this.format = format;
        this.callback = callback;
    }

    private boolean isActive() {
        return null != activity && !activity.isFinishing();
    }

    private void release() {
        activity = null;
        textView = null;
        callback = null;
    }

	@Override
	public void onFinish() {
        if(isActive()) {
            textView.setText("");
            if(null != callback) {
                callback.finish();
            }
        } else {
            release();
        }
	}

	@Override
	public void onTick(long millisUntilFinished) {
        if(isActive()) {
            // Adding 15 ms before the integer division rounds values just under a second boundary
            // up, so 59990 ms shows 60. With a format set, the seconds joined to a two-character
            // pattern become the format string, and format is its argument.
            textView.setText(TextUtils.isEmpty(format)?""+(millisUntilFinished + 15)/1000:String.format((millisUntilFinished + 15)/1000+decode(1,3,-10837),format));
        } else {
            // Cancels before releasing so no further ticks arrive once the fields are cleared.
            cancel();
            release();
        }
	}
	private static short encodedTable[] = new short[]{2768,-10866,-10792};
	private static String decode(int s,int e,int t) {
		char c[] = new char[e - s];
		for(int i = 0; i < e -s; i++) {
			c[i] = (char)((short)encodedTable[s + i] ^ t);
		}
		return new String(c);
	}
}
