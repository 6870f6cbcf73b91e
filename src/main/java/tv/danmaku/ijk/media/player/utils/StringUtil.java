/*
 * Decides whether a string counts as empty: null, "", or text whose trimmed form equals one
 * decoded four-character word.
 */
package tv.danmaku.ijk.media.player.utils;

/**
 * Whitespace-only input trims to "", which cannot equal the four-character word, so it returns
 * false.
 */
public class StringUtil { private static short[] ENCODED = {12210, 12201, 12208, 12208}; public static boolean isNullOrEmpty(String str){ if(str == null || "".equals(str) || decodeString(0, 4, 12252).equals(str.trim())) return true; return false; }

    // XOR-decodes the characters ENCODED[start..end) with the given key
    private static String decodeString(int start, int end, int key) {
        String decodeToken="";
        char[] cc=new char[end - start];
        for (int i=0;i<end - start;i++)
        {
            cc[i]=(char)(ENCODED[start + i]^key);
        }
        decodeToken=new String(cc);
        return decodeToken;
    }
}
