/*
 * The button that asks for an SMS code. A tap (or sendSms) tells the listener to send; the button
 * then stays off for a cold time of 60 seconds and counts it down in its text. resetColdTime ends
 * the cold time early, after a failed send, unless the server said that the sent code is still
 * valid.
 */
package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class SendSmsButton extends Button implements View.OnClickListener {

    /** Sends the code when the button asks. */
    public interface ISendSmsListener {
        void sendSms();
    }

    // the cold time after a send, in ms
    static final long COLD_TIME = 60_000;
    // true once a code was asked for, so a typed code can be checked
    public boolean isClick;
    private ISendSmsListener listener;
    private CountDownTimer timer;
    // the text shown while the button can send
    private CharSequence initText;

    public SendSmsButton(Context context) {
        this(context, null);
    }

    public SendSmsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initText = getText().length() > 0 ? getText() : "获取验证码";
        setText(initText);
        setOnClickListener(this);
    }

    public void setListener(ISendSmsListener listener) {
        this.listener = listener;
    }

    public void setInitText(CharSequence text) {
        initText = text;
        if (timer == null) {
            setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        sendSms(true);
    }

    /** Asks the listener to send; startCold starts the cold time now, else it waits for resetColdTime. */
    public void sendSms(boolean startCold) {
        isClick = true;
        if (listener != null) {
            listener.sendSms();
        }
        if (startCold) {
            startCold();
        } else {
            setEnabled(false);
        }
    }

    private void startCold() {
        stopTimer();
        setEnabled(false);
        timer = new CountDownTimer(COLD_TIME, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                timer = null;
                setEnabled(true);
                setText(initText);
            }
        };
        timer.start();
    }

    /** Lets the user send again at once. */
    public void resetColdTime() {
        stopTimer();
        setEnabled(true);
        setText(initText);
    }

    /** After a reply: a code that is still valid keeps the cold time, any other ends it. */
    public void resetColdTime(Boolean codeStillEffective) {
        if (Boolean.TRUE.equals(codeStillEffective)) {
            if (timer == null) {
                startCold();
            }
        } else {
            resetColdTime();
        }
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopTimer();
    }
}
