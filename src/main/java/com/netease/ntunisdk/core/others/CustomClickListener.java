/*
 * Click listener base that plays a click sound, drops rapid repeat clicks and then calls the
 * subclass's onCustomClick. onClick first checks the per-instance gap since the last accepted
 * click. An accepted click goes straight to doClick, or, after setUnShivering, first through an
 * OnUnShiveringClickListener whose own gate is shared by all its instances. Sound type, interval
 * and the shiver flag are instance state set through the chained setters.
 */
package com.netease.ntunisdk.core.others;

import android.os.SystemClock;
import android.view.View;

import com.netease.ntunisdk.core.logs.LoggingCore;
import com.netease.ntunisdk.core.skins.audio.SoundBox;

/**
 * 重写该类 onCustomClick | onClick 以采用默认点击音 点击音 可定制
 */
public abstract class CustomClickListener implements View.OnClickListener {

    private static short[] encoded = {6681, 6703, 6697, 6702, 6709, 6711, 6681, 6710, 6707, 6713, 6705, 6678, 6707, 6697,
            6702, 6719, 6708, 6719, 6696, 6778, 6713, 6706, 6719, 6713, 6705, 6687, 6690, 6698, 6715, 6708, 6718, 6668,
            6707, 6719, 6701, 6670, 6715, 6717, 6770, 6771, 6778, 6707, 6697, 6778, 6702, 6696, 6703, 6719, 6779,
            -28908, -28894, -28892, -28893, -28872, -28870, -28908, -28869, -28866, -28876, -28868, -28901, -28866,
            -28892, -28893, -28878, -28871, -28878, -28891, -28809, -28872, -28871, -28908, -28869, -28866, -28876,
            -28868, -28801, -28802, -28809, -28866, -28880, -28871, -28872, -28891, -28878, -28810};

    // Decodes an XOR-masked slice of the encoded table
    private static String decode(int i, int i2, int i3) {
        char[] cArr = new char[i2 - i];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (encoded[i + i4] ^ i3);
        }
        return new String(cArr);
    }

    /**
     * Once set by setUnShivering, this flag is never cleared in this class.
     */
    private boolean isShivering = false;
    private OnUnShiveringClickListener shiverListener;
    private int soundType = 1;
    private long lastClickTime = 0L;
    private long minIntervalMillis = 800L;

    protected abstract void onCustomClick(View v);
    /**
     * The sound plays before onCustomClick, so it is heard even if the subclass's handler is slow
     * or throws.
     */
    private void doClick(View v ){
        // A soundType of zero or below means silent; positive values are passed straight to
        // SoundBox.
        if (soundType > 0) {
            SoundBox.getInstance().playSound(soundType);
        }

        onCustomClick(v);

        //如果是扩大点击区域的View 进入详细日志
        if(ViewUtils.checkExpandViewTag(v)) {
            LoggingCore.detail(decode(0, 49, 6746));
        }
    }

    @Override
    public void onClick(final View v) {
        boolean shouldBlockClick = false;
        long now = SystemClock.elapsedRealtime();
        // lastClickTime starts at 0 and elapsedRealtime counts from boot, so the first click
        // passes once more than minIntervalMillis has elapsed since boot.
        long interval = (now - lastClickTime);
        // Blocked clicks do not move lastClickTime, so the window counts from the last accepted
        // click. With 800 ms, clicks at 1000, 1500 and 1900 are accepted, blocked (gap 500) and
        // accepted (gap 900).
        if (interval <= minIntervalMillis) {
            shouldBlockClick = true;//防抖拦截
        } else {
            lastClickTime = now;
        }

        if (shouldBlockClick) {
            LoggingCore.d(decode(49, 86, -28841));
        } else {
            // With shivering on, a click must also pass the shiver listener's shared 500 ms gate
            // and its checks on the view before doClick runs.
            if (isShivering && shiverListener != null) {
                shiverListener.onClick(v);
            } else {
                doClick(v);
            }
        }
    }

    /**
     * 开启防抖 （800毫秒 点击频率限制）
     */
    public CustomClickListener setUnShivering() {
        return setUnShivering(800L);
    }

    /**
     * 开启防抖
     *
     * @param value 毫秒
     */
    public CustomClickListener setUnShivering(long value) {
        isShivering = true;
        // Values outside 0 to 1000 are ignored and the previous interval (800 by default) is kept,
        // yet shivering is still turned on.
        if (value >= 0L && value <= 1000L) {
            this.minIntervalMillis = value;
        }
        // Each call builds a new delegate, replacing any earlier one.
        shiverListener = new OnUnShiveringClickListener() {

            private static short[] encoded = {-797, -811, -813, -812, -817, -819, -797, -820, -823, -829, -821, -788, -823,
                    -813, -812, -827, -818, -827, -814, -896, -813, -827, -812, -779, -818, -781, -824, -823, -810,
                    -827, -814, -823, -818, -825, -888, -887, -896, -823, -813, -896, -829, -824, -827, -829, -821,
                    -827, -828, -895};

            private static String decode(int i, int i2, int i3) {
                char[] cArr = new char[i2 - i];
                for (int i4 = 0; i4 < i2 - i; i4++) {
                    cArr[i4] = (char) (encoded[i + i4] ^ i3);
                }
                return new String(cArr);
            }

            @Override
            protected final void onUnShiveringClick(View v) {
                doClick(v);
                LoggingCore.detail(decode(0, 48, -864));
            }

        };

        return this;
    }

    public CustomClickListener setSoundType(int suondType) {
        this.soundType = suondType;
        return this;
    }

}
