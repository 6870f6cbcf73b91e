/*
 * Maps the wallet server's error codes to the SDK's standard codes. The table is a JSON object
 * (code to standard code) kept in the app's files folder; startLoadFromDisk reads it in the
 * background when a flow starts.
 */
package com.netease.epay.sdk.base.error;

import android.content.Context;

import com.netease.epay.sdk.base.util.BackgroundDispatcher;
import com.netease.epay.sdk.base.util.FileUtil;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MappingErrorManager {
    // the file of the table in the app's files folder
    static final String FILE_NAME = "epaysdk_error_mapping.json";
    private static final MappingErrorManager instance = new MappingErrorManager();
    private final Map<String, String> mapping = new ConcurrentHashMap<>();

    public static MappingErrorManager getInstance() {
        return instance;
    }

    public void startLoadFromDisk(final Context context) {
        final File file = new File(context.getFilesDir(), FILE_NAME);
        BackgroundDispatcher.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                load(file);
            }
        });
    }

    void load(File file) {
        if (!file.exists()) {
            return;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            JSONObject json = new JSONObject(new String(data, 0, read, StandardCharsets.UTF_8));
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                mapping.put(key, json.optString(key));
            }
        } catch (Exception e) {
            // a broken table leaves the mapping as it was
        } finally {
            FileUtil.closeStream(in);
        }
    }

    /** The standard code of a server code, or null. */
    public String getStdCode(String code) {
        return code == null ? null : mapping.get(code);
    }
}
