/*
 * A static logging facade over one Logger, whose two constructor arguments are decoded from the
 * table at class load. Each method forwards to a single Logger call.
 */
package com.netease.ntunisdk.aas.wigdet;

import com.netease.ntunisdk.core.logs.Logger;

public final class AasLogger {

    /**
     * This table must be declared above the static block, because static initializers run in
     * textual order and decode would otherwise read a null array.
     */
    private static short[] encodedStrings={5791,5822,5808,5817,5776,5776,5762,2101,2068,2074,2067,2106,2106,2088,2111,2078,2063,2074,2066,2071,};

    private static final Logger LOG;
    static {
        LOG = new Logger(decode(0,7,5841), decode(7,20,2171));
    }

    public static void debug(final String text, Object... args) {
        LOG.d(text, args);
    }

    public static void d(final String text) {
        LOG.d(text);
    }

    public static void debugFormatted(String pattern, Object... params) {
        LOG.detail(pattern, params);
    }

    public static void logException(final Throwable e) {
        LOG.logStackTrace(e);
    }

    public static void detail(final String text) {
        LOG.detail(text);
    }

    public static void detailFormatted(String pattern, Object... params) {
        LOG.d(pattern, params);
    }
    /**
     * Builds a string from entries iX up to but not including iW, each XOR-ed with iV.
     */
    private static String decode(int iX, int iW, int iV){char[] cArr=new char[iW - iX];for (int iY=0;iY<iW - iX;iY++){cArr[iY]=(char) (encodedStrings[iX + iY] ^ iV);}return new String(cArr);}
}
