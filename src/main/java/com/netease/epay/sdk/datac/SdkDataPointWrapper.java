/*
 * Extends DataPointWrapper so that every built data point also carries the SDK's step count and a
 * business-specific description, and optionally a business type. All of these values are read from
 * CoreData.biz and DataPointCaches at the moment of the call.
 */
package com.netease.epay.sdk.datac;

import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.datacoll.DataPoint;
import com.netease.epay.sdk.base.datacoll.DataPointWrapper;

public class SdkDataPointWrapper extends DataPointWrapper {
    private static short[] $ = {-19117, -19112, -19125, -19099, -19128, -19135, -19116, -14182, -14195, -14197, -14191,
            -14186, -14179, -14197, -14197, -14165, -14179, -14199, -14195, -14179, -14186, -14181, -14179, -10137,
            -10128, -10122, -10132, -10133, -10144, -10122, -10122, -10159, -10116, -10123, -10144};

    public DataPointWrapper bizType(boolean isPayOrBind) {
        String value = CoreData.biz.getEpayNetReqVal(isPayOrBind);
        // A null business value adds no attribute; either way this is returned for chaining.
        if (value != null) {
            appendAttrs($(0, 7, -19151), value);
        }
        return this;
    }

    @Override
    public DataPoint build() {
        //添加步骤数
        String steps = DataPointCaches.readSteps();
        // These attributes are appended before super.build() so that the built DataPoint includes
        // them.
        appendAttrs($(7, 23, -14088), steps);

        //biz某些特殊的自定义处理
        String dpNamePre = CoreData.biz.getDataPointDesp();
        appendAttrs($(23, 35, -10235), dpNamePre);
        return super.build();
    }

    // XOR-decodes the chars [start, end) of $ with the given key
    private static String $(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int j = 0; j < end - start; j++) {
            chars[j] = (char) ($[start + j] ^ key);
        }
        return new String(chars);
    }
}
