/*
 * Decides whether a push message passes a filter rule given as JSON, and extracts display text
 * from a message's notification JSON. isMessageAllowed hands the rule string to parseRule.
 * parseRule fills a FilterRule whose fields keep their defaults for any key that is absent, null
 * or unreadable. isMessageAllowed then checks the message against expiry, title, content, task id
 * and a type-selected keyword, in that order, and returns false at the first failed check. All
 * JSON keys and log texts are built at run time by decode from the class's sKR table. The nested
 * ActionInfo reads a label, value and url from its own JSON in the same way, using its own table.
 */
package com.meizu.cloud.pushsdk.handler.model;

import android.text.TextUtils;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterRule {
    /**
     * Expiry in seconds, compared against the current time in seconds. It stays 0 when the rule
     * has no expiry, which makes isMessageAllowed treat the rule as expired.
     */
    private int expireTime;
    /**
     * The string "-1" means the rule does not restrict by task id; isMessageAllowed compares task
     * ids only when another value was parsed.
     */
    private String taskId="-1";
    /**
     * Title, content and keyword default to the empty string, which every String.contains call
     * accepts, so an absent field matches any message.
     */
    private String title="";
    private String content="";
    /**
     * -1 marks "no type"; isMessageAllowed rejects every message whose rule leaves type at -1.
     */
    private int type=-1;
    private String keyword ="";

    public FilterRule()
    {
    }

    /**
     * Builds a string from sKR[start] to sKR[end-1] by XOR-ing each entry with mask and keeping
     * the low 16 bits as a char, so decode(5, 7, m) yields two characters. start must not exceed
     * end, and end must not exceed sKR.length, or the allocation or the array read throws.
     */
    private static String decode(int start, int end, int mask) {
        char[] cArr = new char[(end - start)];
        for (int i = start; i < end; i++) {
            cArr[i - start] = (char) (sKR[i] ^ mask);
        }
        return new String(cArr);
    }

    /**
     * Looks up the text first under a nested container and inner object. If that yields nothing,
     * it tries the same text key at the top level of the message JSON. Returns null when the
     * notification message is empty or neither lookup finds a value.
     */
    public static String extractNotificationText(MessageV3 pushMessage)
    {
        String innerKey = decode(0, 5, 8496);
        String text = decode(5, 7, 1700);
        String message = pushMessage.getNotificationMessage();
        String tag = decode(7, 22, 310);
        String returnText = null;
        if(!TextUtils.isEmpty(message))
        {
            try {
                JSONObject object = new JSONObject(message);
                // getJSONObject throws when the container key is missing or is not an object,
                // which jumps to the catch and then to the top-level fallback in finally.
                JSONObject container = object.getJSONObject(decode(22, 26, 4727));
                if(!container.isNull(innerKey)) {
                    JSONObject inner = container.getJSONObject(innerKey);
                    // A missing or null text value leaves returnText null, so the fallback runs.
                    if(!inner.isNull(text)) {
                        returnText = inner.getString(text);
                    }
                }
            }catch(JSONException e) {
                DebugLogger.e(tag, decode(26, 59, 5908) + e.getMessage());
            }finally {
                // fall back to a top-level value when no nested one was found
                if(TextUtils.isEmpty(returnText))
                    try {
                        // The message is parsed again because the first parse may itself have
                        // thrown. Any failure here, including a missing key, is ignored and leaves
                        // returnText null or empty.
                        JSONObject fallback = new JSONObject(message);
                        returnText = fallback.getString(text);
                    }catch (Exception e) {

                    }
            }
        }
        DebugLogger.i(tag, decode(59, 75, 3476) + returnText);
        return returnText;
    }

    /**
     * Returns true only when every check passes. A rule string that is not valid JSON yields an
     * all-default rule, which the expiry check rejects because expireTime stays 0.
     */
    public static boolean isMessageAllowed(String filterRule,MessageV3 pushMessage) {
        FilterRule rule = parseRule(filterRule);
        String tag = decode(91, 106, 4957);
        DebugLogger.e(tag, decode(75, 91, 448) + rule);
        // Integer division turns milliseconds into whole seconds. With expireTime 1000, a clock of
        // 1000999 ms gives 1000 and passes, while 1001000 ms gives 1001 and is rejected.
        if(System.currentTimeMillis() / 1000 > ((long)rule.getExpireTime())) {
            DebugLogger.e(tag,decode(106, 120, 8183));
            return false;
        }
        // These are substring checks: the message title and content must contain the rule's title
        // and content, and the empty-string defaults always pass.
        if(!pushMessage.getTitle().contains(rule.getTitle())) {
            DebugLogger.e(tag,decode(120, 133, 8674));
            return false;
        }
        if(!pushMessage.getContent().contains(rule.getContent())) {
            DebugLogger.e(tag,decode(133, 148, 9719));
            return false;
        }
        // Only a rule whose task id differs from "-1" demands an exact match with the message's
        // task id.
        if(!String.valueOf(-1).equals(rule.getTaskId())) {
            if(!rule.getTaskId().equals(pushMessage.getTaskId())) {
                DebugLogger.e(tag,decode(148, 162, 7175));
                return false;
            }
        }
        if(rule.getType() != -1) {
            // The keyword is matched against the field chosen by type: 1 the activity, 2 the web
            // URL, 3 the self-defined content string from MzPushMessage. Any other value except -1
            // skips the keyword check and lets the message through.
            switch(rule.getType()) {
                case 1: {
                    if(!pushMessage.getActivity().contains(rule.getKeyword())) {
                        DebugLogger.e(tag,decode(196, 218, 2580));
                        return false;
                    }
                    break;
                }
                case 2: {
                    if(!pushMessage.getWebUrl().contains(rule.getKeyword())) {
                        DebugLogger.e(tag,decode(181, 196, 7591));
                        return false;
                    }
                    break;
                }
                case 3: {
                    if(!MzPushMessage.fromMessageV3(pushMessage).getSelfDefineContentString().contains(rule.getKeyword())) {
                        DebugLogger.e(tag,decode(162, 181, 4334));
                        return false;
                    }
                    break;
                }
            }
        } else {
            // A rule without a type, or with type -1, rejects the message even when every earlier
            // check passed.
            DebugLogger.e(tag, decode(218, 236, 7229));
            return false;
        }
        return true;
    }

    /**
     * Fills a fresh FilterRule from the JSON keys in the order expiry, task id, title, content,
     * type, keyword. A key that is absent or JSON null leaves its default. The first exception,
     * for example from malformed JSON or a value of the wrong type, stops parsing and returns the
     * rule with only the fields set before it.
     */
    private static FilterRule parseRule(String filterRule) {
        FilterRule rule = new FilterRule();
        String keywordStr = decode(236, 238, 3681);
        String typeStr = decode(238, 240, 1954);
        String contentStr = decode(240, 244, 880);
        String titleStr = decode(244, 246, 545);
        String taskIdStr = decode(246, 248, 7697);
        String expiredStr = decode(248, 250, 2645);
        try{
            JSONObject object = new JSONObject(filterRule);
            if(!object.isNull(expiredStr))
                rule.setExpireTime(object.getInt(expiredStr));
            if(!object.isNull(taskIdStr))
                rule.setTaskId(object.getString(taskIdStr));
            if(!object.isNull(titleStr))
                rule.setTitle(object.getString(titleStr));
            if(!object.isNull(contentStr))
                rule.setContent(object.getString(contentStr));
            if(!object.isNull(typeStr))
                rule.setType(object.getInt(typeStr));
            if(!object.isNull(keywordStr))
                rule.setKeyword(object.getString(keywordStr));
        }catch(Exception e) {
            DebugLogger.e(decode(274, 289, 3275), decode(250, 274, 3154) + e.getMessage());
        }
        return rule;
    }

    /**
     * Holds a label, value and url read from a JSON string. label and value are public fields,
     * while url is package-private and exposed through getUrl.
     */
    public static class ActionInfo {
        public String label;
        public String value;
        String url;

        private static String decode(int start, int end, int mask) {
            char[] cArr = new char[(end - start)];
            for (int i = start; i < end; i++) {
                cArr[i - start] = (char) (sKR[i] ^ mask);
            }
            return new String(cArr);
        }

        /**
         * Inside this constructor the locals url, value and label hold JSON key names and shadow
         * the fields of the same names; only the setters write the fields. An empty json leaves
         * all three fields null, and a parse error keeps only those set before it.
         */
        public ActionInfo(String json) {
            String url = decode(0, 5, 2498);
            String value = decode(5, 12, 287);
            String label = decode(12, 16, 2674);
            if(!TextUtils.isEmpty(json)) {
                try {
                    JSONObject object = new JSONObject(json);
                    if(!object.isNull(label))
                        setLabel(object.getString(label));
                    if(!object.isNull(value))
                        setValue(object.getString(value));
                    if(!object.isNull(url))
                        setUrl(object.getString(url));
                } catch(JSONException e) {
                    DebugLogger.e(decode(34, 49, 6503), decode(16, 34, 7086) + e.getMessage());
                }
            }
        }

        public String getUrl() {
            return url;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            // Joins text fragments from decode with the three fields; a null field appears as the
            // text null.
            return decode(49, 71, 16713) + this.label + '\'' + decode(71, 82, 29520) + this.value + '\'' + decode(82, 95, 20285) + this.url + '\'' + '}';
        }

        /**
         * Table of shorts that this class's decode turns into key names and log texts. Changing an
         * entry changes every string whose index range covers it.
         */
        private static short[] sKR = {2484, 2467, 2478, 2487, 2471, 370, 378, 364, 364, 382, 376, 378, 2577, 2589, 2582,
                2583, 7117, 7105, 7128, 7115, 7132, 7130, 7054, 7108, 7133, 7105, 7104, 7054, 7115, 7132, 7132, 7105,
                7132, 7054, 6452, 6402, 6404, 6418, 6421, 6414, 6419, 6430, 6442, 6402, 6420, 6420, 6406, 6400, 6402,
                16665, 16700, 16683, 16677, 16672, 16682, 16642, 16684, 16688, 16666, 16701, 16680, 16701, 16700, 16698,
                16690, 16682, 16678, 16685, 16684, 16756, 16750, 29564, 29552, 29501, 29493, 29475, 29475, 29489, 29495,
                29493, 29549, 29559, 20241, 20253, 20301, 20296, 20319, 20305, 20308, 20318, 20342, 20312, 20292, 20224,
                20250};
    }

    public void setExpireTime(int time)
    {
         this.expireTime = time;
    }
    public int getExpireTime()
    {
        return expireTime;
    }

    public void setTaskId(String taskId)
    {
         this.taskId = taskId;
    }

    public String getTaskId()
    {
        return taskId;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getTitle()
    {
        return title;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public String getContent()
    {
        return content;
    }
    public void setKeyword(String keyword)
    {
        this.keyword = keyword;
    }

    public int getType()
    {
        return type;
    }

    public String getKeyword()
    {
        return keyword;
    }

    @Override
    public String toString() {
        // Joins text fragments from decode with all six fields, and is used in the debug log of
        // isMessageAllowed.
        return decode(289, 315, 21901) + this.expireTime +
                decode(315, 325, 19083) + this.taskId + '\'' +
                decode(325, 334, 24500) + this.title + '\'' +
                decode(334, 345, 18982) + this.content + '\'' +
                decode(345, 357, 24299) + this.type +
                decode(357, 367, 17259) + this.keyword + '\'' + '}';
    }

    /**
     * Table of shorts that decode turns into this class's key names and log texts. Each decode
     * call above depends on its index range staying aligned with these entries.
     */
    private static short[] sKR = {8533, 8520, 8516, 8514, 8529, 1751, 1729, 357, 339, 341, 323, 324, 351, 322, 335, 379,
            339, 325, 325, 343, 337, 339, 4627, 4630, 4611, 4630, 5988, 6005, 5990, 5991, 6001, 5940, 6010, 6011, 5984,
            6013, 6002, 6013, 6007, 6005, 5984, 6013, 6011, 6010, 5940, 6009, 6001, 5991, 5991, 6005, 6003, 6001, 5940,
            6001, 5990, 5990, 6011, 5990, 5940, 3569, 3578, 3575, 3558, 3565, 3556, 3552, 3508, 3577, 3569, 3559, 3559,
            3573, 3571, 3569, 3508, 435, 421, 419, 437, 434, 425, 436, 441, 397, 421, 435, 435, 417, 423, 421, 480,
            4878, 4920, 4926, 4904, 4911, 4916, 4905, 4900, 4880, 4920, 4910, 4910, 4924, 4922, 4920, 8090, 8082, 8068,
            8068, 8086, 8080, 8082, 8151, 8082, 8079, 8071, 8094, 8069, 8082, 8587, 8588, 8596, 8579, 8590, 8587, 8582,
            8642, 8598, 8587, 8598, 8590, 8583, 9630, 9625, 9601, 9622, 9627, 9630, 9619, 9687, 9620, 9624, 9625, 9603,
            9618, 9625, 9603, 7278, 7273, 7281, 7270, 7275, 7278, 7267, 7207, 7283, 7270, 7284, 7276, 7246, 7267, 4231,
            4224, 4248, 4239, 4226, 4231, 4234, 4302, 4253, 4235, 4226, 4232, 4302, 4234, 4235, 4232, 4231, 4224, 4235,
            7630, 7625, 7633, 7622, 7627, 7630, 7619, 7559, 7632, 7618, 7621, 7559, 7634, 7637, 7627, 2685, 2682, 2658,
            2677, 2680, 2685, 2672, 2612, 2679, 2680, 2685, 2679, 2687, 2612, 2677, 2679, 2656, 2685, 2658, 2685, 2656,
            2669, 7252, 7251, 7243, 7260, 7249, 7252, 7257, 7197, 7262, 7249, 7252, 7262, 7254, 7197, 7241, 7236, 7245,
            7256, 3601, 3596, 1985, 2006, 787, 799, 798, 772, 597, 589, 7781, 7800, 2593, 2593, 3106, 3123, 3104, 3105,
            3127, 3186, 3126, 3127, 3121, 3104, 3115, 3106, 3110, 3073, 3131, 3125, 3132, 3186, 3127, 3104, 3104, 3133,
            3104, 3186, 3224, 3246, 3240, 3262, 3257, 3234, 3263, 3250, 3206, 3246, 3256, 3256, 3242, 3244, 3246, 21982,
            21992, 21998, 22008, 22015, 21988, 22009, 22004, 21952, 21992, 22014, 22014, 21996, 21994, 21992, 22006,
            22009, 21988, 21984, 21992, 22014, 22009, 21996, 21984, 22013, 21936, 19111, 19115, 19199, 19178, 19192,
            19168, 19138, 19183, 19126, 19116, 24472, 24468, 24512, 24541, 24512, 24536, 24529, 24457, 24467, 18954,
            18950, 19013, 19017, 19016, 19026, 19011, 19016, 19026, 18971, 18945, 24263, 24267, 24200, 24199, 24194,
            24200, 24192, 24255, 24210, 24219, 24206, 24278, 17223, 17227, 17179, 17162, 17177, 17162, 17158, 17176,
            17238, 17228};
}
