/*
 * Converts between byte arrays and hex strings, using a 16-character digit table that is built
 * once when the class loads.
 */
package com.netease.epay.brick.shareid;

class HexCodec {
    private static short[] encodedData = {1036,1037,1038,1039,1032,1033,1034,1035,1028,1029,1149,1150,1151,1144,1145,1146,3430  };
    private final static char[] HEX_DIGITS = decode(0,16,1084).toCharArray();

    /**
     * Each byte is masked to 0..255; the high nibble picks the first digit and the low nibble the
     * second. For example, 0xA5 gives table entries 10 and 5, so the output is twice the input
     * length.
     */
    static String bytesToHex(byte[] data) {
        char[] hexBuffer = new char[data.length * 2];

        for (int i = 0; i < data.length; i++) {
            int v = data[i] & 0xFF;
            hexBuffer[i * 2] = HEX_DIGITS[v >>> 4];
            hexBuffer[i * 2 + 1] = HEX_DIGITS[v & 0x0F];
        }

        return new String(hexBuffer);
    }

    /**
     * An odd-length string gets one leading character so the pairs line up, for example three
     * characters become four and give two bytes. Each pair is parsed in base 16 and narrowed to a
     * byte, so 255 becomes -1.
     */
    public static byte[] hexToBytes(String hexStr) {
        if (hexStr.length() % 2 != 0) {
            hexStr = decode(16,17,3414) + hexStr;
        }

        int len = hexStr.length() / 2;
        byte[] bos = new byte[len];

        for (int i = 0; i < len; i++) {
            int high = i * 2;
            bos[i] = (byte) Integer.parseInt(hexStr.substring(high, high + 2), 16);
        }
        return bos;
    }
      private static String decode(int START,int END,int KEY) {
        char[] encodedchars = new char[END - START];
        for (int i = 0; i < END - START; i++) {
            encodedchars[i] = (char)(encodedData[START+ i] ^ KEY);
        }
        return new String(encodedchars);
    }
}
