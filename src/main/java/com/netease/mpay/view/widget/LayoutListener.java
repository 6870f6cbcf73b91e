/*
 * Registered by EditorAttachment as a global-layout listener on the dialog's decor view. On each
 * layout pass it asks its DelayedCheck whether a check should be queued and, if so, posts that
 * check 600 ms later.
 */
package com.netease.mpay.view.widget;

import android.os.Handler;
import android.view.ViewTreeObserver;

import com.netease.mpay.Logger;

class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private static short[] ENCODED = {-4887, -4886, -4865, -4899, -4918, -4900, -4918, -4927, -4901, -4884, -4928, -4927,
            -4901, -4899, -4928, -4925, -4925, -4918, -4899, -4971, -4977, -4928, -4927, -4888, -4925, -4928, -4915,
            -4914, -4925, -4893, -4914, -4906, -4928, -4902, -4901, -4977, -4916, -4921, -4918, -4916, -4924};
    final FloatEditorManager.EditorAttachment attachment;
    final InputEditorDialog editor;
    /**
     * new Handler() binds to the constructing thread's Looper, so the constructor must run on a
     * thread that has one, and checks run on that thread.
     */
    final Handler handler;
    final FloatEditorManager.KeyboardStateChecker checkTask;

    // decodes an obfuscated string stored as XOR-ed chars
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }

    LayoutListener(FloatEditorManager.EditorAttachment attachment, InputEditorDialog editor) {
        this.attachment = attachment;
        this.editor = editor;
        this.handler = new Handler();
        // editor is assigned before this line because the DelayedCheck constructor reads the
        // editor's window and display size.
        this.checkTask = new DelayedCheck(this, this.editor);
    }

    @Override
    public void onGlobalLayout() {
        FloatEditorManager.KeyboardStateChecker checker = this.checkTask;
        // Only one check is queued at a time, since tryScheduleCheck returns true again only after
        // run clears scheduled.
        if (checker != null && checker.tryScheduleCheck()) {
            Logger.log(decode(0, 41, -4945));
            this.handler.postDelayed(this.checkTask, 600L);
        }
    }
}
