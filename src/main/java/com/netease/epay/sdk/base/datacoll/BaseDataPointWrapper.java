/*
 * Builder for DataPoint records that carry a shared set of device and app fields. initFixedParams
 * fills the static FIXED_PARAM map once from the Context, Build and DisplayMetrics, and every
 * wrapper's DataPoint refers to that same map as its constants. The chained setters then fill the
 * per-event fields and attributes, and build hands back the DataPoint being filled.
 */
package com.netease.epay.sdk.base.datacoll;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.netease.epay.brick.guard.ApkUtil;
import com.netease.epay.brick.guard.NetworkUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * 基本数据采集包装类
 */
public class BaseDataPointWrapper {
    /**
     * Shared by reference with every DataPoint made here, so entries added later also appear in
     * points built earlier. A capacity of 32 leaves room for the at most sixteen puts in
     * initFixedParams.
     */
    protected static final HashMap<String, String> FIXED_PARAM = new HashMap<>(32);

    protected DataPoint dataPoint;

    /**
     * Gives each wrapper its own DataPoint, whose constants field is the shared map itself, not a
     * copy.
     */
    @Deprecated
    public BaseDataPointWrapper() {
        this.dataPoint = new DataPoint();
        dataPoint.constants = FIXED_PARAM;
    }

    /**
     * Runs its puts only while the map holds fewer than ten entries, so once a first call has
     * filled it, later calls change nothing. The random UUID and sdkToken from that first call
     * therefore stay for the life of the process. Screen density and size are added only when
     * DisplayMetrics is non-null.
     */
    protected static void initFixedParams(Context con, String sdkToken) {
        if (FIXED_PARAM.size() < 10) {
            DisplayMetrics dm = con.getResources().getDisplayMetrics();
            FIXED_PARAM.put(decrypt(0, 8, -10505), decrypt(8, 9, -2041));
            FIXED_PARAM.put(decrypt(16, 23, -10946), decrypt(9, 16, -15904));
            FIXED_PARAM.put(decrypt(23, 29, -12864), sdkToken);
            FIXED_PARAM.put(decrypt(29, 40, -71), UUID.randomUUID().toString());
            FIXED_PARAM.put(decrypt(40, 50, -13999), ApkUtil.getAppVersionName(con));
            FIXED_PARAM.put(decrypt(50, 60, -1089), con.getPackageName());
            FIXED_PARAM.put(decrypt(60, 74, -1355), decrypt(9, 16, -15904));
            FIXED_PARAM.put(decrypt(74, 82, -11739), decrypt(9, 16, -15904));

            FIXED_PARAM.put(decrypt(82, 97, -9209), Build.VERSION.RELEASE);
            FIXED_PARAM.put(decrypt(97, 108, -12778), Build.MODEL);
            FIXED_PARAM.put(decrypt(108, 126, -10659), Build.MANUFACTURER);
            if (dm != null) {
                FIXED_PARAM.put(decrypt(126, 142, -14989), String.valueOf(dm.density));
                FIXED_PARAM.put(decrypt(142, 153, -9183), String.valueOf(dm.widthPixels));
                FIXED_PARAM.put(decrypt(153, 165, -9205), String.valueOf(dm.heightPixels));
            }
            FIXED_PARAM.put(decrypt(165, 178, -11619), NetworkUtils.getNetworkOperator(con));
            FIXED_PARAM.put(decrypt(178, 192, -14393), Locale.getDefault().getLanguage());
        }
    }

    public BaseDataPointWrapper appendAttrs(String key, String value) {
        if (value == null) {
            dataPoint.attributes.remove(key);
        } else {
            dataPoint.attributes.put(key, value);
        }
        return this;
    }


    /**
     * Copies every entry and overwrites existing keys; a null map is ignored.
     */
    public BaseDataPointWrapper attrs(Map<String, String> attrs) {
        if (attrs != null) {
            dataPoint.attributes.putAll(attrs);
        }
        return this;
    }

    /**
     * Returns the same DataPoint every time, so setters called after build still change it.
     */
    public DataPoint build() {
        return dataPoint;
    }

    public BaseDataPointWrapper category(String category) {
        dataPoint.category = category;
        return this;
    }

    public BaseDataPointWrapper eventId(String eventId) {
        dataPoint.eventId = eventId;
        return this;
    }


    public BaseDataPointWrapper label(String label) {
        this.dataPoint.label = label;
        return this;
    }

    public BaseDataPointWrapper userId(String userId) {
        this.dataPoint.userId = userId;
        return this;
    }

    /**
     * XORs each short in [start, end) with keys and turns the results into chars, giving a string
     * of end - start chars.
     */
    private static String decrypt(int start, int end, int keys) {
        char[] codes = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            codes[i] = (char) (encryptedStrings[start + i] ^ keys);
        }
        return new String(codes);
    }

    /**
     * Read only by decrypt from inside initFixedParams, after class initialization has finished,
     * so it may be declared below the code that uses it.
     */
    private static short[] encryptedStrings = {-10605, -10602, -10621, -10602, -10589, -10610, -10617, -10606, -1950, -15967, -15986,
            -15996, -15982, -15985, -15991, -15996, -10931, -10918, -10923, -10902, -10937, -10930, -10917, -12895,
            -12880, -12880, -12917, -12891, -12871, -54, -36, -54, -54, -48, -42, -41, -20, -52, -48, -35, -14032,
            -14047, -14047, -14073, -14028, -14045, -14046, -14024, -14018, -14017, -1058, -1073, -1073, -1028, -1065,
            -1058, -1071, -1071, -1062, -1069, -1327, -1328, -1341, -1316, -1322, -1328, -1307, -1319, -1324, -1343,
            -1325, -1318, -1337, -1320, -11711, -11712, -11693, -11700, -11706, -11712, -11670, -11690, -9117, -9118,
            -9103, -9106, -9116, -9118, -9144, -9100, -9135, -9118, -9099, -9100, -9106, -9112, -9111, -12686, -12685,
            -12704, -12673, -12683, -12685, -12709, -12679, -12686, -12685, -12678, -10695, -10696, -10709, -10700,
            -10690, -10696, -10736, -10692, -10701, -10712, -10693, -10692, -10690, -10711, -10712, -10705, -10696,
            -10705, -15081, -15082, -15099, -15078, -15088, -15082, -15071, -15082, -15104, -15076, -15073, -15098,
            -15097, -15078, -15076, -15075, -9134, -9150, -9133, -9148, -9148, -9137, -9098, -9144, -9147, -9131, -9143,
            -9096, -9112, -9095, -9106, -9106, -9115, -9149, -9106, -9118, -9108, -9117, -9089, -11527, -11528, -11541,
            -11532, -11522, -11528, -11554, -11524, -11537, -11537, -11532, -11528, -11537, -14421, -14424, -14428,
            -14426, -14421, -14430, -14453, -14426, -14423, -14432, -14414, -14426, -14432, -14430};

}
