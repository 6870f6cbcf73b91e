/*
 * Hooks the main thread's Looper by installing a singleton Printer as its message logging printer,
 * so every line the Looper logs around a dispatched message passes through println. A line with
 * one decoded prefix opens a BlockMonitor timing window and a line with the other closes it. Each
 * line is then passed on to whichever printer was installed before start, and stop puts that
 * printer back.
 */
package com.netease.epay.brick.monitor;

import android.os.Looper;
import android.util.Printer;

public class BlockDetectPrinter implements Printer {

    private static short[] encodedChars = {-16019, -16019, -16019, -16019, -16019, -16013, -16105, -16070, -16096, -16093, -16078, -16089, -16080, -16069, -16070, -16067, -16076, -15615, -15615, -15615, -15615, -15615, -15587, -15493, -15532, -15533, -15532, -15538, -15531, -15528, -15527, -15835, -15868, -15833, -15825, -15825, -15839, -15834, -15825, 1134,
            1103, 1132, 1124, 1124, 1130, 1133, 1124, 1677, 1677, 1677, 1677, 1677, 1681, 1783, 1752, 1759, 1752, 1730, 1753, 1748, 1749, -14281, -14281, -14281, -14281, -14281, -14295, -14259, -14240, -14214, -14215, -14232, -14211, -14230, -14239, -14240, -14233, -14226};

    private static String END = decode(47, 61, 1713);
    private static String START = decode(61, 78, -14327);
    private static final BlockDetectPrinter instance = new BlockDetectPrinter();
    private Printer mOriginPrinter;

    public static BlockDetectPrinter getInstance() {
        return instance;
    }

    public void start() {
        Printer originPrinter = (Printer) ReflectHelper.reflectField(Looper.getMainLooper(), decode(31, 39, -15800));
        // Returning when this printer is already installed stops a second start from saving itself
        // as the original, which would make println forward to itself without end.
        if (equals(originPrinter)) return;
        mOriginPrinter = originPrinter;
        Looper.getMainLooper().setMessageLogging(this);
    }

    public void stop() {
        Printer printer = (Printer) ReflectHelper.reflectField(Looper.getMainLooper(), decode(39, 47, 1027));
        // Restores only while this printer is still the installed one, so a printer set later by
        // other code is left in place.
        if (!equals(printer)) return;

        Looper.getMainLooper().setMessageLogging(mOriginPrinter);
    }

    @Override
    public void println(String x) {
        if (x.startsWith(decode(0, 17, -16045))) {
            BlockMonitor.getInstance().startMonitor();
        }
        if (x.startsWith(decode(17, 31, -15555))) {
            BlockMonitor.getInstance().removeMonitor();
        }
        // Forwarding keeps any logging that was set before start working.
        Printer originPrinter = mOriginPrinter;
        if (originPrinter != null) {
            originPrinter.println(x);
        }
    }

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }
}
