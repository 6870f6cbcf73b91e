/*
 * Describes a music share request and carries it to and from an Android Bundle. It adds four URL
 * fields to the base request message. Validation runs the base check first, then requires a usable
 * music URL within a length cap. Bundle reading and writing always run the base class step before
 * handling these fields. Every Bundle key and log text is rebuilt at run time by XOR-ing a slice
 * of a shared short table.
 */
package com.netease.godlikeshare;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * 分享Music，该类通过将Music的地址放在{@link #musicUrl}及相关字段。
 * <p>
 * {@link #getType } 为 5
 * <p>
 * {@link #isLegal } 验证以下信息：<p>
 * 1. 至少有音乐地址或者至少有低带宽音乐地址<p>
 * 2. 音乐地址或者低带宽音乐地址的内容长度不超过10240个字符<p>
 *
 */
public class GLMusicMessage extends PostShareReqMessage {
    /**
     * Packed text table: decrypt turns a contiguous slice of it into a String, XOR-ing each entry
     * with a per-slice key, so every slice is only meaningful together with its own key.
     */
    private static short[] encodedStrings = {
        -15519, -15527, -15534, -15533, -15525, -15539, -15539, -15521, -15527, -15525, -15519, -15538, -15535, -15539, -15542, -15519, -15533, -15541, -15539, -15529, -15523, -15509, -15540, -15534, -1005, -981, -992, -991, -983, -961, -961, -979, -981,
        -983, -1005, -964, -989, -961, -968, -1005, -991, -967, -961, -987, -977, -1024, -989, -965, -1010, -979, -990, -984, -999, -962, -992, -15183, -15223, -15230, -15229, -15221, -15203, -15203, -15217, -15223, -15221, -15183, -15202,
        -15231, -15203, -15206, -15183, -15229, -15205, -15203, -15225, -15219, -15190, -15217, -15206, -15217, -15173, -15204, -15230, -11511, -11471, -11462, -11461, -11469, -11483, -11483, -11465, -11471, -11469, -11511, -11482, -11463,
        -11483, -11486, -11511, -11461, -11485, -11483, -11457, -11467, -11494, -11463, -11487, -11500, -11465, -11464, -11470, -11502, -11465, -11486, -11465, -11517, -11484, -11462, 6547, 6552, 6553, 6561, 6567, 6589, 6583, 6553, 6577, 6567,
        6567, 6581, 6579, 6577, 6331, 6326, 6317, 6321, 6393, 6316, 6315, 6325, 6393, 6328, 6315, 6332, 6393, 6327, 6316, 6325, 6325, 4752, 4744, 4750, 4756, 4766, 4776, 4751, 4753, 4829, 4756, 4750, 4829, 4745, 4754, 4754, 4829, 4753, 4754,
        4755, 4762, 7816, 7824, 7830, 7820, 7814, 7849, 7818, 7826, 7847, 7812, 7819, 7809, 7856, 7831, 7817, 7877, 7820, 7830, 7877, 7825, 7818, 7818, 7877, 7817, 7818, 7819, 7810, -22616, -22640, -22629, -22630, -22638, -22652, -22652,
        -22634, -22640, -22638, -22616, -22649, -22632, -22652, -22653, -22616, -22630, -22654, -22652, -22626, -22636, -22622, -22651, -22629, -32076, -32116, -32121, -32122, -32114, -32104, -32104, -32118, -32116, -32114, -32076, -32101,
        -32124, -32104, -32097, -32076, -32122, -32098, -32104, -32126, -32120, -32089, -32124, -32100, -32087, -32118, -32123, -32113, -32066, -32103, -32121, -29776, -29816, -29821, -29822, -29814, -29796, -29796, -29810, -29816, -29814,
        -29776, -29793, -29824, -29796, -29797, -29776, -29822, -29798, -29796, -29818, -29812, -29781, -29810, -29797, -29810, -29766, -29795, -29821, -25810, -25834, -25827, -25828, -25836, -25854, -25854, -25840, -25834, -25836, -25810,
        -25855, -25826, -25854, -25851, -25810, -25828, -25852, -25854, -25832, -25838, -25795, -25826, -25850, -25805, -25840, -25825, -25835, -25803, -25840, -25851, -25840, -25820, -25853, -25827, -14757, -14749, -14744, -14743, -14751,
        -14729, -14729, -14747, -14749, -14751, -14757, -14732, -14741, -14729, -14736, -14757, -14743, -14735, -14729, -14739, -14745, -14784, -14747, -14736, -14747, -14767, -14730, -14744, 14274, 14330, 14321, 14320, 14328, 14318, 14318,
        14332, 14330, 14328, 14274, 14317, 14322, 14318, 14313, 14274, 14320, 14312, 14318, 14324, 14334, 14289, 14322, 14314, 14303, 14332, 14323, 14329, 14297, 14332, 14313, 14332, 14280, 14319, 14321, 1212, 1156, 1167, 1166, 1158, 1168,
        1168, 1154, 1156, 1158, 1212, 1171, 1164, 1168, 1175, 1212, 1166, 1174, 1168, 1162, 1152, 1199, 1164, 1172, 1185, 1154, 1165, 1159, 1206, 1169, 1167, -10220, -10196, -10201, -10202, -10194, -10184, -10184, -10198, -10196,
        -10194, -10220, -10181, -10204, -10184, -10177, -10220, -10202, -10178, -10184, -10206, -10200, -10210, -10183, -10201, 18372, 18383, 18382, 18422, 18416, 18410, 18400, 18382, 18406, 18416, 18416, 18402, 18404, 18406
    };

    private static String TAG = decrypt(432, 446, 18307);
    /**
     * 10240 characters, applied only to musicUrl and musicLowBandUrl; the two data URL fields have
     * no length check.
     */
    private static final int LENGTH_LIMIT = 1024 * 10;
    
    /**
     * isLegal accepts the message if either this or musicLowBandUrl is non-empty.
     */
    public String musicUrl;
    
    /**
     * Copied to and from the Bundle but never checked by isLegal.
     */
    public String musicDataUrl;
    
    /** 	
	 * 用 {@link Bundle}写入的键。
	 *
	 */
	public static String MUSIC_DATA_URL_FIELD = decrypt(314, 342, -14844);

	public String musicLowBandDataUrl;
    
     /** 	
	 * 用 {@link Bundle}写入的键。
	 *
	 */
    public static String MUSIC_LOWBANDDATA_URL_FIELD = decrypt(342, 377, 14237);
    
    /**
     * Alternative to musicUrl: with musicUrl null or empty, a non-empty value here is enough to
     * pass the emptiness check.
     */
    public String musicLowBandUrl;
    
    /** 	
	 * 用 {@link Bundle}写入的键。
	 *
	 */
    public static String MUSIC_LOWBAND_URL_FIELD = decrypt(377, 408, 1251);
    
    /** 	
	 * 用 {@link Bundle}写入的键。
	 *
	 */
    public static String MUSIC_URL_FIELD = decrypt(408, 432, -10165);
    
    /**
     * Checks run in order and stop at the first failure: base rules, then at least one non-empty
     * URL, then each URL's length. Example: musicUrl null and musicLowBandUrl "a" passes; a
     * 10241-character musicUrl fails even when the low-band URL is fine. Any exception yields
     * false rather than propagating.
     */
    @Override
    public boolean isLegal() {
        try {
            if (!super.isLegal()) {
                return false;
            }
            boolean musicUrlsEmpty = TextUtils.isEmpty(musicUrl);
            String tag = decrypt(118, 132, 6612);
            if (musicUrlsEmpty && TextUtils.isEmpty(musicLowBandUrl)) {
                GLLogUtil.e(tag, decrypt(132, 149, 6361));
                return false;
            }
            // The null guard is needed because the emptiness check only requires one of the two
            // URLs, so the other may still be null here.
            if (musicUrl != null && musicUrl.length() > LENGTH_LIMIT) {
                GLLogUtil.e(tag, decrypt(149, 169, 4861));
                return false;
            }
            if (musicLowBandUrl != null && musicLowBandUrl.length() > LENGTH_LIMIT) {
                GLLogUtil.e(tag, decrypt(169, 196, 7909));
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;	
        }
        
    }
    
    @Override
    public int getType() {
        return 5;
    }
    
    /**
     * A null Bundle returns at once, leaving every field, including inherited ones, untouched.
     * Missing keys default to the empty string, so after a successful read the four URL fields are
     * never null.
     */
    @Override
    public void getDataFromBundle(Bundle bundle) {
        if (null == bundle) {
            return;
        }

        try {
            // The base fields are read before the subclass fields; an exception at any point
            // leaves the remaining fields with their earlier values.
            super.getDataFromBundle(bundle);            
            musicUrl = bundle.getString(MUSIC_URL_FIELD, "");
            musicLowBandUrl = bundle.getString(MUSIC_LOWBAND_URL_FIELD, "");
            musicDataUrl = bundle.getString(MUSIC_DATA_URL_FIELD, "");
            musicLowBandDataUrl = bundle.getString(MUSIC_LOWBANDDATA_URL_FIELD, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * The base class writes first and receives the Bundle even when it is null; only the subclass
     * writes are skipped then. Null fields are stored as null values under their keys.
     */
    @Override
    public void setBundle(Bundle bundle) {
        try {
            super.setBundle(bundle);
            if (null == bundle) {
                return;
            }
            bundle.putString(MUSIC_URL_FIELD, musicUrl);
            bundle.putString(MUSIC_LOWBAND_URL_FIELD, musicLowBandUrl);
            bundle.putString(MUSIC_DATA_URL_FIELD, musicDataUrl);
            bundle.putString(MUSIC_LOWBANDDATA_URL_FIELD, musicLowBandDataUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }

    /**
     * Builds a String of end - start characters from entries start (inclusive) to end (exclusive),
     * XOR-ing each with key and keeping the low 16 bits. Example: decrypt(432, 446, k) gives 14
     * characters. A range past the table end throws ArrayIndexOutOfBoundsException.
     */
    private static String decrypt(int start, int end, int key) {
        char[] buffer = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            buffer[i] = (char)(encodedStrings[start + i] ^ key);
        }
        return new String(buffer);
    }
}
