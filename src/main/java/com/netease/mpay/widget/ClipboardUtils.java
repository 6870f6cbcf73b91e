/*
 * Copies plain text to the system clipboard, choosing the API by platform level: level 11 and
 * above use ClipData, older levels the text-only manager. Both paths report success once the set
 * call returns.
 */
package com.netease.mpay.widget;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.text.ClipboardManager;

/**
 * 剪切板工具
 */
public class ClipboardUtils {
    /**
     * 复制文本到粘贴板
     * @param text 文本
     */
    public static boolean copyText(Context context, String text) {
        boolean succeeded = false;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            succeeded = copyTextNewApi(context, text);
        } else {
            ClipboardManager clipboard = (ClipboardManager)context.getSystemService(decode(0,9,6121));
            clipboard.setText(text);
            succeeded = true;
        }

        return succeeded;
    }

    private static boolean copyTextNewApi(Context context, String text) {
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager)context.getSystemService(decode(9,18,3479));
        // The clip gets a null label; only the text is stored.
        ClipData clip = ClipData.newPlainText(null, text);
        clipboard.setPrimaryClip(clip);

        return true;
    }
	private static short encodedTable[] = new short[]{6026,6021,6016,6041,6027,6022,6024,6043,6029,3572,3579,3582,3559,3573,3576,3574,3557,3571};
	private static String decode(int s,int e,int t) {
		char c[] = new char[e - s];
		for(int i = 0; i < e -s; i++) {
			c[i] = (char)((short)encodedTable[s + i] ^ t);
		}
		return new String(c);
	}
}
