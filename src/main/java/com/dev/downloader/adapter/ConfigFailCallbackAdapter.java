/*
 * Reports a failure given only an ErrorState. It builds one JSON with the state code, -1
 * placeholders for sizes and counts, the state's fn twice, a false success flag, a fixed text
 * field and the state desc, then passes it to the listener's onFinish. Nothing is sent when the
 * listener or the state is null. Unlike CancelCallbackAdapter, it merges no raw fields and adds no
 * id key.
 */
package com.dev.downloader.adapter;

import com.dev.downloader.callback.DownloadJobCallback;
import com.dev.downloader.constant.ErrorState;

import org.json.JSONObject;

public class ConfigFailCallbackAdapter {
    private static short[] encryptedChars = {2726,2730,2721,2720,87,77,94,65,7493,7497,7507,7496,7506,573,570,562,567,574,575,12633,12630,12627,12634,12625,12638,12626,12634,3501,3490,3495,3502,3515,3498,3519,3491,13656,13655,13648,13655,13645,13654,13659,13658,13086,13075,13082,13071,13900,13897,13892,5119,5096,5096,5109,5096};
    public static void callbackState(DownloadJobCallback customListener, ErrorState state) {
        if (null != customListener && null != state) {
            try {
                JSONObject json = new JSONObject();
                    json.putOpt(decryptString(0, 4, 2757),(int)state.code);
                    json.putOpt(decryptString(4, 8, 36),-1L);
                    json.putOpt(decryptString(8, 13, 7462),-1);
                    json.putOpt(decryptString(13, 19, 603),-1);
                    json.putOpt(decryptString(19, 27, 12607),state.fn);
                    json.putOpt(decryptString(27, 35, 3531),state.fn);
                    json.putOpt(decryptString(35, 43, 13630),false);
                    json.putOpt(decryptString(43, 47, 13162),decryptString(47, 50, 13862));
                    // putOpt skips a null value, so the last key is left out when state.desc is
                    // null.
                    json.putOpt(decryptString(50, 55, 5018),state.desc);
                customListener.onFinish(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // XORs a slice of encryptedChars with the key to rebuild a string
    private static String decryptString(int start, int end, int key) {
        // end is exclusive, giving end - start characters.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encryptedChars[start + i] ^ key);
        }
        return new String(chars);
    }
}
