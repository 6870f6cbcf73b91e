/*
 * Serializable event record whose toJson merges the shared constant fields with the per-event
 * fields into one JSON object; wrappers fill its fields and DataCollect batches the records.
 */
package com.netease.epay.sdk.base.datacoll;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DataPoint implements Serializable {

    public Map constants;
    /**
     * label
     * 采集的标题
     */
    protected String label;
    /**
     * 创建的category
     */
    protected String category;
    /**
     * eventId
     * 采集的类型
     */
    protected String eventId;
    /**
     * 生成的user_id
     */
    protected String userId;
    /**
     * 创建时间
     * 发生的时间，从1970开始计算
     */
    protected long occurTime;
    /**
     * attributes
     * 额外的属性字段
     */
    protected Map<String, String> attributes;

    public DataPoint() {
        attributes = new HashMap<String, String>();
        // The time is taken at construction, in milliseconds since the epoch, not when the point
        // is sent or serialized.
        occurTime = System.currentTimeMillis();
    }

    /**
     * 序列化成json
     *
     * @return DataPoint的序列化json
     */
    public JSONObject toJson() {
        // Starts from a copy of constants and then puts the event fields, so a constant with the
        // same key is replaced by the event value. JSONObject.put with a null value removes the
        // key instead of writing it.
        JSONObject json;
        if (constants != null && constants.size() > 0) {
            json = new JSONObject(constants);
        } else {
            json = new JSONObject();
        }
        try {
            json.put(decrypt(0, 7, -25007), eventId);
            json.put(decrypt(7, 15, -19103), category);
            json.put(decrypt(15, 20, -24891), label);

            json.put(decrypt(20, 26, -26378), userId);
            json.put(decrypt(26, 35, -19177), occurTime);


            // Attributes go in as one nested object rather than being flattened into the top
            // level.
            if (attributes != null) {
                JSONObject attrJson = new JSONObject(attributes);
                json.put(decrypt(35, 45, -23998), attrJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private static String decrypt(int start, int end, int keys) {
        char[] codes = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            codes[i] = (char) (encryptedStrings[start + i] ^ keys);
        }
        return new String(codes);
    }

    /**
     * Read only by decrypt from inside toJson, after class initialization, so it may be declared
     * last.
     */
    private static short[] encryptedStrings = {-25036, -25049, -25036, -25025, -25051, -25064, -25035, -19198, -19200, -19179, -19196,
            -19194, -19186, -19181, -19176, -24919, -24924, -24921, -24928, -24919, -26493, -26491, -26477, -26492,
            -26433, -26478, -19080, -19084, -19084, -19102, -19099, -19133, -19074, -19078, -19086, -24029, -24010,
            -24010, -24016, -24021, -24032, -24009, -24010, -24025, -24015};
}
