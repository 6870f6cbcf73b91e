/*
 * Runs once when the scheduled hint fires. It marks the countdown as running, gives the hint view
 * the seconds left and a listener, and queues a positioned tip on the shared tip handler. A full
 * queue drops its oldest tip, and an idle handler is started after 300 ms.
 */
package com.netease.ntunisdk.aas;

import android.text.TextUtils;

import com.netease.ntunisdk.aas.wigdet.AasLogger;
import com.netease.ntunisdk.aas.wigdet.HintView;
import com.netease.ntunisdk.aas.wigdet.HintView$1;
import com.netease.ntunisdk.aas.wigdet.tip.TipHandler;
import com.netease.ntunisdk.aas.wigdet.TipScheduler;

final class AntiAddiction$13$1 implements Runnable
{
    /**
     * Private character table for this class's log text, decoded by its own decryptString.
     */
    private static short[] encryptedChars = {-18156, -18161, -18168, -18160, -18140, -18168, -18158, -18167, -18157, -18141, -18168,
            -18160, -18167, -18125, -18168, -18170, -18156, -18157, -18083, -18105};
    final AntiAddiction$13 this$1;

    // 解码混淆字符串
    private static String decryptString(int start, int end, int key)
    {
        // Each char is the table entry XORed with key over the range [start, end).
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++)
        {
            chars[index] = (char) (encryptedChars[start + index] ^ key);
        }
        return new String(chars);
    }

    AntiAddiction$13$1(final AntiAddiction$13 outer)
    {
        this$1 = outer;
    }

    @Override
    public void run()
    {
        // Marking the countdown as running stops startTimers from scheduling another hint until
        // resetState clears it.
        AntiAddiction.markCountdownRunning(this$1.this$0);
        AasLogger.debug(new StringBuilder(decryptString(0, 20, -18073)).append(this$1.val$a).toString());
        this$1.this$0.hintView.leftSeconds = this$1.val$a;
        this$1.this$0.hintView.listener = new AntiAddiction$13$1$1(this);
        HintView hintView;
        hintView = this$1.this$0.hintView;
        String text;
        text = this$1.val$b;
        int offset;
        // Converts 40 density-independent units to pixels, rounded to nearest. A density of 2.0
        // gives 80.5, truncated to 80, and 1.5 gives 60.
        offset = (int) (0.5f + 40f * this$1.this$0.activity.getResources().getDisplayMetrics().density);
        // No tip is queued when no time is left or the hint text is empty. The listener and
        // seconds are still set.
        if (hintView.leftSeconds > 0L && !TextUtils.isEmpty(text))
        {
            // The new TipScheduler object is not kept. Only the static handler is used afterwards,
            // and nothing is queued while it is null.
            new TipScheduler(hintView.activity);
            HintView$1 task = new HintView$1(hintView, offset, text);
            if (TipScheduler.handler != null)
            {
                TipHandler handler = TipScheduler.handler;
                // 队列已满时丢弃最早的提示
                if (!handler.queue.offer(task))
                {
                    handler.queue.poll();
                    handler.queue.offer(task);
                }
                TipHandler runningHandler = TipScheduler.handler;
                // The running flag lets only the first tip start the handler, with message 1 after
                // 300 ms. Later tips just join the queue.
                if (!runningHandler.running)
                {
                    runningHandler.running = true;
                    runningHandler.sendEmptyMessageDelayed(1, 300L);
                }
            }
        }

    }
}
