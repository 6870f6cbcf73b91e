/*
 * Builds one analytics DataPoint through chained setters, filled at construction with payment
 * context read from BaseData and CoreData. The constructor appends channel, account, scene, order
 * and hashed session attributes, sets the user id, then seeds the shared FIXED_PARAM map once.
 * Callers then chain eventId, category, label or more attributes and finish with build. Attribute
 * keys and some values come from decode, which XORs a private table.
 */
package com.netease.epay.sdk.base.datacoll;

import android.text.TextUtils;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.util.DigestUtil;

import java.util.Map;

public class DataPointWrapper extends BaseDataPointWrapper {
    @Deprecated
    public DataPointWrapper() {
        appendAttrs(decode(0, 7, 1110), BaseData.appChannel);
        if (!TextUtils.isEmpty(BaseData.accountId))
            appendAttrs(decode(7, 12, 4335), BaseData.accountId);
        // When CoreData.scenes is null the scene attribute is still written with an empty string,
        // so this key is present on every point.
        appendAttrs(decode(12, 22, 4839), CoreData.scenes != null ? CoreData.scenes.channel : "");
        appendAttrs(decode(22, 26, 1319), BaseData.getBus().orderPlatformId);
        appendAttrs(decode(26, 31, 7005), BaseData.getBus().orderId);
        appendAttrs(decode(31, 45, 1619), decode(45, 57, 4784));

        if (!TextUtils.isEmpty(BaseData.getBus().sessionId)) {
            // Only the MD5 digest of the session id is attached, never the raw id, and only when
            // the id is non-empty.
            appendAttrs(decode(57, 66, 6824), DigestUtil.getMD5(BaseData.getBus().sessionId));
        }
        // userId mirrors accountId even when it is empty, unlike the account attribute above,
        // which is skipped in that case.
        userId(BaseData.accountId);
        initFIXEDPARAM();
    }

    private void initFIXEDPARAM(){
        // The containsKey check makes this a one-time fill: once the first wrapper has put this
        // key, later wrappers leave FIXED_PARAM untouched, even if BaseData.uuid_HABO has changed
        // since.
        if (!FIXED_PARAM.containsKey(decode(66, 76, -7889))){
            FIXED_PARAM.put(decode(76, 90, -6027),decode(90, 102, -7955));
            FIXED_PARAM.put(decode(66, 76, -7889), BaseData.uuid_HABO);
        }
    }

    @Override
    public DataPointWrapper eventId(String eventId) {
        dataPoint.eventId = eventId;
        return this;
    }

    @Override
    public DataPointWrapper category(String category) {
        dataPoint.category = category;
        return this;
    }

    @Override
    public DataPointWrapper label(String label) {
        dataPoint.label = label;
        return this;
    }

    @Override
    public DataPointWrapper userId(String userId)  {
        dataPoint.userId = userId;
        return this;
    }

    @Override
    public DataPointWrapper appendAttrs(String key, String value){
        // Repeated keys overwrite, so the last appended value for a key wins.
        if (value == null)
            dataPoint.attributes.remove(key);
        else
            dataPoint.attributes.put(key,value);
        return this;
    }

    @Override
    public DataPointWrapper attrs(Map<String, String> attributes) {
        // A null map is ignored; keys already present are replaced by the incoming values.
        if (attributes != null)
            dataPoint.attributes.putAll(attributes);
        return this;
    }

    @Override
    public DataPoint build() {
        // Returns the wrapper's own dataPoint field rather than a new object, so later chained
        // calls on this wrapper still change the built point.
        return dataPoint;
    }

    /**
     * Builds a string from encodedStr[offset] up to but excluding encodedStr[len], XORing each
     * entry with keef. Because len is an end index and not a length, decode(7, 12, k) gives five
     * characters. The char cast keeps only the low 16 bits of each XOR result.
     */
    private static String decode(int offset, int len, int keef) {
        short[] encodedStr = new short[]{(short)1077, (short)1086, (short)1079, (short)1080, (short)1080, (short)1075, (short)1082, (short)4238, (short)4236, (short)4236, (short)4230, (short)4235, (short)4756, (short)4739, (short)4748, (short)4772, (short)4751, (short)4742, (short)4745, (short)4745, (short)4738, (short)4747, (short)1367, (short)1345, (short)1358, (short)1347, (short)6962, (short)6959, (short)6969, (short)6964, (short)6969, (short)1590, (short)1571, (short)1586, (short)1578, (short)1536, (short)1559, (short)1560, (short)1541, (short)1590, (short)1569, (short)1568, (short)1594, (short)1596, (short)1597, (short)4817, (short)4830, (short)4820, (short)4802, (short)4831, (short)4825, (short)4820, (short)4743, (short)4766, (short)4744, (short)4766, (short)4738, (short)6875, (short)6861, (short)6875, (short)6875, (short)6849, (short)6855, (short)6854, (short)6849, (short)6860, (short)-7861, (short)-7862, (short)-7847, (short)-7866, (short)-7860, (short)-7862, (short)-7814, (short)-7861, (short)-7866, (short)-7861, (short)-6128, (short)-6139, (short)-6124, (short)-6132, (short)-6106, (short)-6095, (short)-6082, (short)-6109, (short)-6128, (short)-6137, (short)-6138, (short)-6116, (short)-6118, (short)-6117, (short)-8052, (short)-8061, (short)-8055, (short)-8033, (short)-8062, (short)-8060, (short)-8055, (short)-7974, (short)-7997, (short)-7979, (short)-7997, (short)-7969};
        char[] resultChar = new char[len - offset];
        for (int i = 0; i < len - offset; i ++) {
            resultChar[i] = (char) ((int) encodedStr[offset + i] ^ keef);
        }
        return new String(resultChar);
    }

}
