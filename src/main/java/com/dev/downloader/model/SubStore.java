/*
 * Holds one queued download request: its JSON, its callback, a creation order and a priority read
 * from the JSON. cancel reports a Cancel state through CancelCallbackAdapter with a small JSON
 * copied from the request, then drops both references.
 */
package com.dev.downloader.model;

import com.dev.downloader.adapter.CancelCallbackAdapter;
import com.dev.downloader.callback.DownloadJobCallback;
import com.dev.downloader.constant.ErrorState;
import com.dev.downloader.utils.OrderGenerator;

import org.json.JSONObject;

public class SubStore {
    public final int order;
    public final short priority;// 当前优先级

    public JSONObject jsonObject;
    public DownloadJobCallback callback;

    public SubStore(JSONObject jsonObject, DownloadJobCallback callback) {
        this.jsonObject = jsonObject;
        this.callback = callback;

        // Taken from a shared counter, so stores created later get larger order values.
        order = OrderGenerator.incrementAndGet();
        short defaultPriority = BaseModel.getDefaultPriority();
        // A missing key gives BaseModel's default; the stored int is narrowed to short.
        priority = (short) jsonObject.optInt(SubStore.decodeString(0, 8, 2062), defaultPriority);
    }

    public void cancel() {
        // init
        String keyWithDefault = SubStore.decodeString(8, 15, 9017);
        String key = SubStore.decodeString(15, 25, 9794);
        // Any exception, including one from the callback, is swallowed, and erase is then skipped.
        try {
            JSONObject data = new JSONObject();
            data.putOpt(key, jsonObject.optString(key));
            // When the request has no value for this key, a newly generated OrbitId is sent in its
            // place.
            data.putOpt(keyWithDefault, jsonObject.optString(keyWithDefault, OrbitId.newInstance(SessionId.newInstance()).value()));
            // call
            CancelCallbackAdapter.callbackState(
                    data, callback, ErrorState.Cancel);
            // erase
            erase();
        } catch (Exception ignored) { }
    }

    /**
     * After this, cancel has no JSON or callback left to report with.
     */
    public void erase() {
        jsonObject = null;
        callback = null;
    }


    private static String decodeString(int from, int to, int key) {

        char[] data = new char[to-from];
        for (int i = 0; i < to-from; i++) {
            data[i] = (char) (stringTable[from + i] ^ key);
        }
        return new String(data);
    }

    private static short[] stringTable = { 2174, 2172, 2151, 2145, 2172, 2151, 2170, 2167, 9046, 9035, 9051, 9040, 9037, 9040, 9053, 9766, 9773, 9781, 9772, 9774, 9773, 9763, 9766, 9771, 9766 };
}
