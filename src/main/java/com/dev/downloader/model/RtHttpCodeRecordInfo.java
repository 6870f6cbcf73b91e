/*
 * Tallies how often each code occurs across finished ItemTasks and keeps up to ten detail strings
 * per code, then writes both into a JSONObject. Each append call can record two codes for one
 * task: its HTTP code and a result-state code. Both go into the same two public maps, which are
 * the only state shared between append and appendResult. appendResult later splits the codes at
 * 100 and writes the detail lists. Neither map is synchronized here.
 */
package com.dev.downloader.model;

import com.dev.downloader.constant.ErrorState;
import com.dev.downloader.task.ItemTask;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RtHttpCodeRecordInfo {

    private static short[] encodedTable = new short[]{22252, 28958, 19483, 19485, 17761, 24408, 17193, 21762,
            24131, 22482, 22469, 22484, 22467, 22479, 22468, 22469, 22527, 22478, 22485, 22477, 25272, 25252, 25252,
            25248, 25267, 25279, 25268, 25269, 25231, 25278, 25253, 25277, 22925, 22964, 22971, 22974, 22967, 22945,
            18774, 18762, 18762, 18766, 18781, 18769, 18778, 18779, 18785, 18732, 18747, 18730, 18749, 18737, 18746,
            18747, 18689};
    /**
     * Caps each per-code detail list; counts in cntMap keep rising after a list is full.
     */
    private static final int FILES_MAX_CNT = 10; // 详情单个 list

    //统计各 code 次数
    public final HashMap<Integer, Integer> cntMap = new HashMap<>();
    /**
     * Uses the same keys as cntMap; each list is a LinkedList created the first time its code is
     * recorded.
     */
    public final HashMap<Integer, List<String>> filesMap = new HashMap<>();

    public void append(ItemTask dfTask) {
        short httpCode = dfTask.httpCode;
        Integer k;
        // An httpCode of 999 skips the HTTP count and detail, but the state record below still
        // runs.
        if (httpCode != 999) {
            // code 统计...
            appendCnt(k = (int) httpCode);
            // 详情录...
            appendFileRecord(k, getHttpCodeContent(dfTask));
        }

        short state = dfTask.finishState.code;
        if (ErrorState.Cancel == dfTask.finishState) {
            // A cancelled task is counted under 12 rather than under its own finishState code.
            state = 12; // Cancel 细分
        }

        // Ready is merged into Success, so the two never appear as separate keys.
        if (state == ErrorState.Ready.code)
            state = ErrorState.Success.code;
        // A task with state -100 or -1 stops here, after its HTTP code may already have been
        // recorded, so it adds no state entry.
        if (-100 == dfTask.state || -1 == dfTask.state) return;

        appendCnt((int) state);
        appendFileRecord((int) state, getRtCodeContent(dfTask));
    }

    public void appendResult(JSONObject json) {
        try {
            JSONObject nReq = new JSONObject(), nRes = new JSONObject();
            int code, cnt;
            for (HashMap.Entry<Integer, Integer> en : cntMap.entrySet()) {
                code = en.getKey(); // 错误码
                cnt = en.getValue(); // 次数
                // HTTP and state codes share keys, so the split at 100 is what separates them: 404
                // goes to nRes and 12 goes to nReq.
                if (code >= 100) {
                    nRes.putOpt(code + "", cnt);
                } else {
                    nReq.putOpt(code + "", cnt);
                }
            }
            json.putOpt(decodeString(9, 20, 22432), nReq);
            json.putOpt(decodeString(20, 32, 25296), nRes);

            for (HashMap.Entry<Integer, List<String>> en : filesMap.entrySet()) {
                JSONArray jArr = new JSONArray();
                code = en.getKey(); // 错误码
                List<String> list = en.getValue(); // 错误详情list
                Iterator<String> iter = list.iterator();
                while (iter.hasNext()) {
                    jArr.put(iter.next());
                }

                final String f = decodeString(32, 38, 22994);
                // Detail lists are written only for codes of 300 and up, or for nonzero codes
                // below 100. Codes 100 to 299 and code 0 still get counts. Each key is a prefix,
                // then the code, then f.
                if (code >= 100) {
                    if (code >= 300) {
                        json.putOpt(decodeString(38, 47, 18750) + code + f, jArr);
                    }
                } else {
                    if (code != 0) {
                        json.putOpt(decodeString(47, 55, 18782) + code + f, jArr);
                    }
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Counts start at 1 on the first sighting of a code.
     */
    private void appendCnt(int code) {
        Integer key = cntMap.get(code);
        if (key == null) {
            key = 1;
        } else {
            key += 1;
        }
        cntMap.put(code, key);
    }

    /**
     * Joins these fields with split: target url, range first, range last, size, hash, local hash
     * and length. exMsg follows directly with no separator, and the whole string sits between the
     * decoded prefix and suffix.
     */
    private String getRtCodeContent(ItemTask dfTask) {
        DownFile df = dfTask.downFile;

        StringBuilder stb = new StringBuilder();
        stb.append(decodeString(6, 7, 17266));
        final String split = decodeString(7, 8, 21793);
        stb.append(df.targeturl).append(split); // target url
        if (df.first >= 0) {
            stb.append(df.first); // Range first
        }
        stb.append(split);
        // Range last is written only when it is positive and above first, so first 0 and last 0
        // leave the field empty.
        if (df.last > 0L && df.last > df.first) {
            stb.append(df.last); // Range last, will be used only last > 0
        }
        stb.append(split).append(df.size()); // filesize
        stb.append(split).append(df.hash).append(split); // hash

        // Prefers cachedLocalDlHash, whose length comes from cachedTmpLength if positive, else
        // from tmpFileLength(). Otherwise it falls back to cachedLocalOgHash, whose length comes
        // from fmFileLength() below. If both hashes are null, length stays -1 and both fields are
        // empty.
        String dlHash = df.cachedLocalDlHash;
        long length = -1L;
        if (dlHash == null) {
            dlHash = df.cachedLocalOgHash;
        } else {
            if (df.cachedTmpLength > 0) {
                length = df.cachedTmpLength;
            } else {
                length = df.tmpFileLength();
            }
        }
        if (dlHash != null) {
            if (length < 0) {
                length = df.fmFileLength();
            }
            stb.append(dlHash); // cachedLocalDlHash
        }
        stb.append(split).append(length >= 0 ? length : "");
        stb.append(dfTask.exMsg.toString());

        return stb.append(decodeString(8, 9, 24094)).toString();
    }

    private String getHttpCodeContent(ItemTask dfTask) {
        DownFile df = dfTask.downFile;

        StringBuilder stb = new StringBuilder();
        String ip = dfTask.pickIp;

        stb.append(decodeString(0, 1, 22199)).append(df.targeturl); // target url
        final String t = decodeString(1, 2, 28989);
        stb.append(t).append(ip).append(t); // pickip
        String range = dfTask.range;
        // A range equal to the decoded two-char string yields one empty field. Otherwise the outer
        // two characters are stripped and the decoded separator becomes t. A null range, or one
        // shorter than two characters, throws here, and append does not catch it.
        if (decodeString(2, 4, 19520).equals(range)) {
            stb.append(t);
        } else {
            stb.append(range.substring(1, range.length() - 1)
                    .replace(decodeString(4, 5, 17740), t));
        }

        return stb.append(decodeString(5, 6, 24325)).toString();
    }

    private void appendFileRecord(int code, String fileJson) {
        List<String> list = filesMap.get(code);
        if (list == null) {
            list = new LinkedList<>();
            filesMap.put(code, list);
        }
        // Once ten entries exist, later details for that code are dropped.
        if (list.size() < FILES_MAX_CNT)
            list.add(fileJson);
    }

    /**
     * Each output char is encodedTable[start + i] XOR factor for i from 0 to end - start - 1. end
     * must not exceed the table length.
     */
    private static String decodeString(int start, int end, int factor) {
        int length = end - start;
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (encodedTable[start + i] ^ factor);
        }
        return new String(chars);
    }
}
