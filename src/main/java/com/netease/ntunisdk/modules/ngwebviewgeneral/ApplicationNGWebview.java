/*
 * Runs at the start of each of the app's processes. It writes one info log entry and, on Android 9
 * and later, passes the process name to UniWebView.setDataDirectorySuffix in every process other
 * than the main one.
 */
package com.netease.ntunisdk.modules.ngwebviewgeneral;

import android.app.Application;
import android.os.Build;

import com.netease.ntunisdk.modules.ngwebviewgeneral.log.NgWebviewLog;
import com.netease.ntunisdk.modules.ngwebviewgeneral.ui.UniWebView;

public class ApplicationNGWebview extends Application {

    private static short encodedStrings[] = {29178, 29121, 29126, 29180, 29163, 29156, 29071, 29166, 29151, 29151, 29123, 29126, 29132, 29134, 29147, 29126, 29120, 29121, 29153, 29160, 29176, 29130, 29133, 29145, 29126, 29130, 29144, 28494, 28495, 28514, 28499, 28484, 28480, 28501, 28484, 28431, 28431, 28431, 24588, 24631, 24624, 24586, 24605, 24594, 24697, 24600, 24617, 24617, 24629, 24624, 24634, 24632, 24621, 24624, 24630, 24631, 24599, 24606, 24590, 24636, 24635, 24623, 24624, 24636, 24622};

    private static String TAG = decodeString(38,65,24665);

    @Override
    public void onCreate() {
        super.onCreate();

        NgWebviewLog.i(decodeString(0,27,29103),
                decodeString(27,38,28449));

        // Application.getProcessName exists only from API 28 (P), so on older versions no suffix
        // is set at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The main process is named after the package, so only secondary processes, such as
            // one declared with android:process, get a suffix, and the main process keeps the
            // default.
            if (!getPackageName().equals(getProcessName()))
                UniWebView.setDataDirectorySuffix(getProcessName());
        }
    }

    // Decodes the XOR-encoded entries from offset up to (not including) length with the given key
    private static String decodeString(int offset, int length, int key){
        char[] res = new char[length-offset];
        for(int i=0;i<length-offset;i++){
            res[i] = (char)(encodedStrings[offset+i]^key);
        }
        return new String(res);
    }

}
