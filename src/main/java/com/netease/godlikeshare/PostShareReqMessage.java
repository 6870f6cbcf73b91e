/*
 * Holds the fields every share post has in common (title, description, thumbnail bytes and
 * content), checks them against size limits, and moves them into and out of an Android Bundle.
 * setBundle lets the base class write first and then adds only the fields that are set.
 * getDataFromBundle reads them back, giving missing strings an empty default. Bundle keys, log
 * tags and log texts are rebuilt from slices of one shared short array by decrypt. getFileUri
 * turns a local path into a FileProvider content URI and grants a fixed package read and write
 * access to it.
 */
package com.netease.godlikeshare;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Base of the typed share messages; SendMessageToGL.Req switches on the SHARE_*_TYPE values read
 * from a bundle to choose which subclass to rebuild.
 */
public abstract class PostShareReqMessage extends BaseRequestMessage {
    // 文本类型
    public static final int SHARE_TEXT_TYPE    = 1;
    // 图片类型
    public static final int SHARE_PICTURE_TYPE = 2;
    // 视频类型
    public static final int SHARE_VIDEO_TYPE   = 3;
    // 网页类型
    public static final int SHARE_WEBPAGE_TYPE = 4;
    // 音乐类型
    public static final int SHARE_MUSIC_TYPE   = 5;

    // 标题
    public String          title;
    // 发布描述
    public String          description;
    // 缩略图数据
    public byte[]          thumbData;
    // 发布内容
    public String          content;

    // 编码后的字符串数据，须在下面的静态字段之前初始化
    private static short[] encodedChars = {-9894, -9919, -9896, -9896, -15247, -15245, -15262, -15293, -15260, -15233,
            -15280, -15239, -15260, -15280, -15233, -15238, -15245, -15306, -15241, -15261, -15262, -15234, -15239,
            -15260, -15233, -15262, -15249, 15116, -15309, -15321, -15310, -15259, -15302, -15248, -15233, -15238,
            -15245, -15290, -15241, -15262, -15234, -15316, -15309, -15324, -15310, -15259, -14682, -14695, -14715,
            -14718, -14683, -14690, -14697, -14716, -14701, -14684, -14701, -14713, -14661, -14701, -14715, -14715,
            -14697, -14703, -14701, -15953, -15977, -15972, -15971, -15979, -15997, -15997, -15983, -15977, -15979,
            -15953, -16000, -15969, -15997, -15996, -15953, -15996, -15976, -15995, -15971, -15982, -15948, -15983,
            -15996, -15983, -1806, -1846, -1855, -1856, -1848, -1826, -1826, -1844, -1846, -1848, -1806, -1827, -1854,
            -1826, -1831, -1806, -1831, -1852, -1831, -1855, -1848, -15428, -15484, -15473, -15474, -15482, -15472,
            -15472, -15486, -15484, -15482, -15428, -15469, -15476, -15472, -15465, -15428, -15481, -15482, -15472,
            -15488, -15471, -15478, -15469, -15465, -15478, -15476, -15475, -1552, -1592, -1597, -1598, -1590, -1572,
            -1572, -1586, -1592, -1590, -1552, -1569, -1600, -1572, -1573, -1552, -1588, -1600, -1599, -1573, -1590,
            -1599, -1573, -11572, -11533, -11537, -11544, -11569, -11532, -11523, -11538, -11527, -11570, -11527,
            -11539, -11567, -11527, -11537, -11537, -11523, -11525, -11527, -9193, -9195, -9212, -9162, -9191, -9188,
            -9195, -9179, -9214, -9191, -9136, -9194, -9199, -9191, -9188, -9128, -9197, -9185, -9186, -9212, -9195,
            -9208, -9212, -9136, -9186, -9211, -9188, -9188, -9127, -15542, -15613, -15608, -15611, -15596, -15603,
            -15542, -15593, -15604, -15611, -15594, -15615, -15614, -15603, -15608, -15615, -15596, -15594, -15605,
            -15598, -15603, -15616, -15615, -15594, -2938, -2940, -2923, -2904, -2932, -2944, -2938, -2940, -2892,
            -2925, -2936, -2879, -2937, -2944, -2936, -2931, -2879, -2940, -2919, -2942, -2940, -2927, -2923, -2936,
            -2930, -2929, -2879, -2932, -2926, -2938, -2879, -2853, -2879, -2893, -2932, -2928, -2921, -2896, -2933,
            -2942, -2927, -2938, -2895, -2938, -2926, -2898, -2938, -2928, -2928, -2942, -2940, -2938, -9003, -9001,
            -9018, -8972, -8997, -8994, -9001, -8985, -9024, -8997, -9070, -9004, -9005, -8997, -8994, -9062, -9007,
            -8995, -8996, -9018, -9001, -9014, -9018, -9070, -8996, -9017, -8994, -8994, -9061, -9503, -9491, -9489,
            -9556, -9492, -9497, -9482, -9497, -9501, -9487, -9497, -9556, -9499, -9490, -11143, -11141, -11158,
            -11176, -11145, -11150, -11141, -11189, -11156, -11145, -11202, -11144, -11137, -11145, -11150, -11202,
            -11141, -11162, -11139, -11141, -11154, -11158, -11145, -11151, -11152, -11202, -11149, -11155, -11143,
            -11202, -11228, -11202, 1288, 1335, 1323, 1324, 1291, 1328, 1337, 1322, 1341, 1290, 1341, 1321, 1301, 1341,
            1323, 1323, 1337, 1343, 1341, 3174, 3195, 3174, 3198, 3191, 3122, 3195, 3169, 3122, 3174, 3197, 3197, 3122,
            3198, 3197, 3196, 3189, 4702, 4703, 4681, 4697, 4680, 4691, 4682, 4686, 4691, 4693, 4692, 4634, 4691, 4681,
            4634, 4686, 4693, 4693, 4634, 4694, 4693, 4692, 4701, 7248, 7244, 7249, 7241, 7238, 7264, 7237, 7248, 7237,
            7172, 7245, 7255, 7172, 7248, 7243, 7243, 7172, 7240, 7237, 7254, 7235, 7233, 6772, 6776, 6777, 6755, 6770,
            6777, 6755, 6711, 6782, 6756, 6711, 6755, 6776, 6776, 6711, 6779, 6776, 6777, 6768, -30109, -30117, -30128,
            -30127, -30119, -30129, -30129, -30115, -30117, -30119, -30109, -30132, -30125, -30129, -30136, -30109,
            -30136, -30123, -30136, -30128, -30119, -29541, -29533, -29528, -29527, -29535, -29513, -29513, -29531,
            -29533, -29535, -29541, -29516, -29525, -29513, -29520, -29541, -29536, -29535, -29513, -29529, -29514,
            -29523, -29516, -29520, -29523, -29525, -29526, -31093, -31053, -31048, -31047, -31055, -31065, -31065,
            -31051, -31053, -31055, -31093, -31068, -31045, -31065, -31072, -31093, -31049, -31045, -31046, -31072,
            -31055, -31046, -31072, -26837, -26861, -26856, -26855, -26863, -26873, -26873, -26859, -26861, -26863,
            -26837, -26876, -26853, -26873, -26880, -26837, -26880, -26852, -26879, -26855, -26858, -26832, -26859,
            -26880, -26859, 28214, 28174, 28165, 28164, 28172, 28186, 28186, 28168, 28174, 28172, 28214, 28185, 28166,
            28186, 28189, 28214, 28170, 28166, 28167, 28189, 28172, 28167, 28189, -9866, -9906, -9915, -9916, -9908,
            -9894, -9894, -9912, -9906, -9908, -9866, -9895, -9914, -9894, -9891, -9866, -9907, -9908, -9894, -9910,
            -9893, -9920, -9895, -9891, -9920, -9914, -9913, 19586, 19645, 19617, 19622, 19585, 19642, 19635, 19616,
            19639, 19584, 19639, 19619, 19615, 19639, 19617, 19617, 19635, 19637, 19639, -31454, -31462, -31471,
            -31472, -31464, -31474, -31474, -31460, -31462, -31464, -31454, -31475, -31470, -31474, -31479, -31454,
            -31479, -31467, -31480, -31472, -31457, -31431, -31460, -31479, -31460, -23191, -23215, -23206, -23205,
            -23213, -23227, -23227, -23209, -23215, -23213, -23191, -23226, -23207, -23227, -23230, -23191, -23230,
            -23201, -23230, -23206, -23213};

    /**
     * Static initializers run in source order, so these calls need encodedChars to be assigned
     * above them; placed earlier, decrypt would index a null array and class loading would fail.
     */
    private static String TAG             = decrypt(606, 625, 19666);
    /**
     * Each key name is decoded once, at class load, from its own slice of the array; TITLE_FIELD
     * takes the 21 entries from index 650 up to 671.
     */
    public static String TITLE_FIELD       = decrypt(650, 671, -23242);
    public static String DESCRIPTION_FIELD = decrypt(579, 606, -9943);
    public static String THUMB_DATA_FIELD  = decrypt(625, 650, -31363);
    public static String CONTENT_FIELD = decrypt(556, 579, 28265);

    @Override
    public boolean isLegal() {
        // A limit is checked only when its field is non-null, so an empty message passes. The
        // first field over its limit logs an error and returns false, and the later fields are not
        // checked.
        try {
            // Title length counts UTF-16 units and is capped at 512: a title of 512 passes and one
            // of 513 fails.
            if (title != null && title.length() > 512) {
                GLLogUtil.e(decrypt(360, 379, 1368), decrypt(379, 396, 3090));
                return false;
            }

            if (description != null && description.length() > 1024) {
                GLLogUtil.e(decrypt(360, 379, 1368), decrypt(396, 419, 4666));
                return false;
            }

            // The thumbnail cap is in bytes, 32768, not in characters.
            if (thumbData != null && thumbData.length > 32768) {
                GLLogUtil.e(decrypt(360, 379, 1368), decrypt(419, 441, 7204));
                return false;
            }

            // The cap on content is 1000, which is lower than the 1024 allowed for the
            // description.
            if (content != null && content.length() > 1000) {
                GLLogUtil.e(decrypt(360, 379, 1368), decrypt(441, 460, 6679));
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception during the checks counts as an illegal message, not as a pass.
            return false;
        }

        return true;
    }

    @Override
    public void getDataFromBundle(Bundle bundle) {
        String thumbDataKey = decrypt(65, 90, -15888);
        if (bundle == null) {
            return;
        }

        try {
            // A missing string key gives an empty string, not null. Empty strings still pass
            // isLegal.
            title = bundle.getString(decrypt(90, 111, -1875), "");
            description = bundle.getString(decrypt(111, 138, -15389), "");
            content = bundle.getString(decrypt(138, 161, -1617), "");

            // The thumbnail is read only when its key exists. A bundle without it leaves any
            // thumbData already on this object unchanged, while the strings fall back to empty.
            if (bundle.containsKey(thumbDataKey)) {
                thumbData = bundle.getByteArray(thumbDataKey);
            }
        } catch (Exception e) {
            // An exception partway through leaves the fields read so far set and the rest as they
            // were.
            e.printStackTrace();
        }
    }

    @Override
    public void setBundle(Bundle bundle) {
        try {
            // The base class writes its entries first, and this class adds its keys to the same
            // bundle.
            super.setBundle(bundle);
            if (bundle != null) {
                // TextUtils.isEmpty is true for both null and "", so an empty title is left out
                // and a reader gets its default instead.
                if (!TextUtils.isEmpty(title)) {
                    bundle.putString(decrypt(460, 481, -30148), title);
                }
    
                if (!TextUtils.isEmpty(description)) {
                    bundle.putString(decrypt(481, 508, -29500), description);
                }
    
                if (!TextUtils.isEmpty(content)) {
                    bundle.putString(decrypt(508, 531, -31020), content);
                }
    
                // Only null is checked here, so a zero-length thumbnail array is still written.
                if (thumbData != null) {
                    bundle.putByteArray(decrypt(531, 556, -26764), thumbData);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过 provider 组件，获取指定 file 对应的 uri.
     */
    public Uri getFileUri(Context context, String file) {
        // This local TAG hides the class-level TAG for the rest of the method.
        String TAG = decrypt(161, 180, -11620);
        try {
            if (context == null) {
                GLLogUtil.e(TAG, decrypt(180, 209, -9104));
                return null;
            }
            // The authority is the caller's package name plus a fixed suffix. FileProvider only
            // resolves it if the app declares a provider with that exact authority.
            final String FILE_PROVIDER = context.getPackageName() +
                    decrypt(209, 233, -15516);
            return getFileUri(context, file, FILE_PROVIDER);
        } catch (Exception e) {
            // Logging has its own try so that a failure while reporting cannot escape. Control
            // then falls through to return null.
            try {
                e.printStackTrace();
                GLLogUtil.e(TAG, decrypt(233, 266, -2847) +
                        (e.getMessage() == null ? "" : e.getMessage()));
            } catch (Exception e1) {}
        }
        return null;
    }

    /**
     * 通过 provider组件的 authority，获取指定 file 对应的 uri.
     */
    public Uri getFileUri(Context context, String file, String authority) {
        String TAG = decrypt(266, 285, -2845);
        try {
            if (context == null) {
                GLLogUtil.e(TAG, decrypt(285, 314, -9038));
                return null;
            }
            // Logging happens before the lookup, so the authority and path appear in the log even
            // when getUriForFile throws.
            logAuthorityAndPath(authority, file);

            // FileProvider throws IllegalArgumentException for an unknown authority or a path
            // outside its configured roots. The catch below turns that into a null return.
            Uri uri = FileProvider.getUriForFile(context, authority, new File(file));
            // Both read and write access go to one fixed package name, not to the caller.
            context.grantUriPermission(decrypt(314, 328, -9598), uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION |
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            return uri;
        } catch (Exception e) {
            try {
                e.printStackTrace();
                GLLogUtil.e(TAG, decrypt(328, 360, -11234) +
                        (e.getMessage() == null ? "" : e.getMessage()));
            } catch (Exception e1) {}
        }
        return null;
    }

    private void logAuthorityAndPath(String authority, String path) {
        try {
            // A null authority or path is swapped for the 4-character text decoded from indices 0
            // to 4, so String.format never gets null for either argument.
            String str = (authority == null ? decrypt(0, 4, -9932) :
                    authority);
            String strPath = (path == null ? decrypt(0, 4, -9932) : path);

            // The format text takes the authority first and the path second.
            GLLogUtil.i(decrypt(46, 65, -14602),
                    String.format(decrypt(4, 46, -15338), str, strPath));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the shorts in the range [part1, part2) and XORs each with part3, keeping the low 16
     * bits as a char. The result length is part2 - part1, so (0, 4, k) gives 4 characters. The
     * range must satisfy part1 <= part2 <= encodedChars.length, or array creation or indexing
     * throws.
     */
    private static String decrypt(int part1, int part2, int part3) {
        char[] result = new char[part2 - part1];
        int loopFrom = 0;
        int end = part2 - part1;
        for (int i = loopFrom; i < end; i++) {
            result[i] = (char) (encodedChars[part1 + i] ^ part3);
        }

        return new String(result);
    }
}
