/*
 * Converts the JSON that the native environment check returns into EnvInfo objects. toEnvInfoList
 * parses a JSON array and passes each element to toEnvInfo, keeping only the elements that
 * convert. Each element must have a string for type and a boolean for falg. The info string is
 * optional and stays null when its key is absent.
 */
package com.netease.epay.brick.seclib;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EnvInfo {
    private static short[] encodedData = {27413,27410,27418,27411,27173,27176,27169,27188,26527,26517,26520,26526  };
    public JSONObject rawJson;
    public String type;
    public boolean falg;
    public String info;
    /**
     * Any missing required key, or a value of the wrong type, is caught here and turns into a null
     * result rather than an exception, so callers must check for null.
     */
    public static EnvInfo toEnvInfo(JSONObject json) {
        String INFO = decode(0,4,27516);

        try {
            EnvInfo envInfo = new EnvInfo();
            envInfo.rawJson = json;
            envInfo.type = json.getString(decode(4,8,27217));
            envInfo.falg = json.getBoolean(decode(8,12,26617));
            if (json.has(INFO)) {
                envInfo.info = json.getString(INFO);
            }

            return envInfo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Never returns null. A malformed array gives an empty list, and an element that fails partway
     * through the loop stops parsing but keeps the elements already added.
     */
    public static List<EnvInfo> toEnvInfoList(String json) {
        List<EnvInfo> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject itemJson = array.getJSONObject(i);
                EnvInfo envInfo = EnvInfo.toEnvInfo(itemJson);
                if (envInfo != null) {
                    list.add(envInfo);
                }
            }
            return list;
        }catch (Exception e){
            e.printStackTrace();
        }

        return list;
    }
    
      /**
       * Builds a string by XOR-ing each value of encodedData from START up to, but not including,
       * END with KEY.
       */
      private static String decode(int START,int END,int KEY) {
        char[] encodedchars = new char[END - START];
        for (int i = 0; i < END - START; i++) {
            encodedchars[i] = (char)(encodedData[START+ i] ^ KEY);
        }
        return new String(encodedchars);
    }
}
