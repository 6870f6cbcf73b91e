/*
 * Wraps the EnvManager text-review library for a game activity. onCreate creates a single-thread
 * executor, initSdk and the async review methods queue work on it, and async results return to
 * native code tagged with an id from a shared counter. Because one thread runs the queue, an
 * initialisation submitted first finishes before any later async review starts. The synchronous
 * methods call EnvManager on the caller's thread, and literal strings are XOR-masked and rebuilt
 * by decodeXorString.
 */
package com.netease.neox;

import android.app.Activity;
import android.os.Bundle;

import com.netease.environment.EnvManager;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

public class PluginEnvSDK extends PluginBase {

    private Activity m_activity;
    /**
     * Static, so ids are unique across instances and both async review kinds; getAndIncrement
     * returns the old value, so the first id is 0.
     */
    private static final AtomicInteger s_id = new AtomicInteger();

    private ExecutorService m_async_service = null;

    private volatile Future<?> m_init_future = null;

    @Override
    public String getName() {
        return decodeXorString(0, 6, -3619);
    }

    @Override
    public void onCreate(Activity _this, final Bundle savedInstanceState) {
        // A repeated onCreate shuts the previous executor down, which lets its queued tasks
        // finish, and replaces it with a fresh one.
        if (m_async_service != null) {
            m_async_service.shutdown();
            m_async_service = null;
        }
        m_async_service = Executors.newSingleThreadExecutor();
        m_activity = _this;
    }

    // 初始化SDK
    public boolean initSdk(final String gameId, final String secretKey, final String host) {
        // Initialisation runs on the executor, so true only means it was queued, not that it
        // succeeded.
        m_init_future = m_async_service.submit(new Runnable() {
            public void run() {
                EnvManager.initSDK(m_activity, gameId, secretKey, host);
            }
        });
        return true;
    }

    // 日志开关
    public void enableLog(boolean enable) {
        EnvManager.enableLog(enable);
    }

    // 昵称审核
    public String reviewNickname(String nickname) {
        waitForInit();
        return EnvManager.reviewNicknameV2(nickname);
    }

    private void waitForInit() {
        Future<?> init = m_init_future;
        if (init == null) {
            return;
        }
        try {
            init.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            NXLog.e(e.toString());
        }
    }

    // 文本审核
    public String reviewWords(String language, String channel, String wordsContent) {
        waitForInit();
        return EnvManager.reviewWordsV2(language, channel, wordsContent);
    }

    // 昵称审核
    public int reviewNicknameAsync(final String nickname) {
        // The id is returned at once and later passed with the result to NativeOnReviewNickName,
        // so the caller can match request and answer.
        final int event_id = s_id.getAndIncrement();
        m_async_service.submit(new Runnable() {
            public void run() {
                String result = EnvManager.reviewNicknameV2(nickname);
                NativeOnReviewNickName(event_id, result);
            }
        });
        return event_id;
    }

    // 文本审核
    public int reviewWordsAsync(final String level, final String channel, final String content) {
        // Same pattern as reviewNicknameAsync, drawing from the same counter and reporting through
        // NativeOnReviewWords.
        final int event_id = s_id.getAndIncrement();
        m_async_service.submit(new Runnable() {
            public void run() {
                String result = EnvManager.reviewWordsV2(level, channel, content);
                NativeOnReviewWords(event_id, result);
            }
        });
        return event_id;
    }

    public boolean setExtraInfo(String json_str){
        String result = EnvManager.setExtraInfo(json_str);
        // Success is signalled by a decoded literal; any other result is logged and reported as
        // false.
        if(result.equals(decodeXorString(6, 13, 14169))){
            return true;
        }else {
            NXLog.e(result);
            return false;
        }
    }

    // 获取当前SDK版本信息
    public String getSDKVersion() {
        return EnvManager.getSdkVersion();
    }

    // 获取规则版本
    public String getRegularVersion() {
        return EnvManager.getRegularVersion();
    }

    private static native void NativeOnReviewNickName(int event_id, String data);

    private static native void NativeOnReviewWords(int event_id, String data);

    private static short[] xorEncodedTable = {
            -3656,
            -3661,
            -3669,
            -3666,
            -3655,
            -3658,
            14122,
            14124,
            14138,
            14138,
            14140,
            14122,
            14122
    };

    /**
     * Same XOR decoding as in PluginCrashHunter: one char per table entry in [start, end).
     */
    private static String decodeXorString(int start, int end, int mask) {
        char[] result = new char[end - start];
        for (int i = 0; i < (end - start); i++) {
            result[i] = (char) (xorEncodedTable[start + i] ^ mask);
        }
        return new String(result);
    }
}
