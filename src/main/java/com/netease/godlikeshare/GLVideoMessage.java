/*
 * Video share request that can carry two URL strings plus local videos given as file paths or as
 * Uris. Callers set the sources, and optionally a Context and the auto-create flag, before
 * setBundle writes everything into a Bundle. getDataFromBundle rebuilds the fields from a Bundle,
 * and isLegal validates them. Paths and Uris are each stored as a count key plus one key per
 * index, so a reader can skip missing indices. When auto-creation is on and no Uris were set,
 * setBundle derives a Uri for each path through getFileUri, using the stored Context.
 */
package com.netease.godlikeshare;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class GLVideoMessage extends PostShareReqMessage {
    private static final int LENGTH_LIMIT = 10240;
    private static final int SIZE_LIMIT = 1;

    /**
     * Every decrypt call in this class slices this array, so it must stay above the static String
     * fields that are initialized from it.
     */
    private static short[] encodedChars = new short[]{24209, 24218, 24192, 24255, 24242, 24243, 24249, 24219, 24243, 24229, 24229, 24247, 24241, 24243, 16818, 16825, 16825, 16824, 16797, 16809, 16808, 16819, 16799, 16814, 16825, 16829, 16808, 16825, 16777, 16814, 16821, 16892, 16870, 16892, 18013, 18001, 18013, 17940, 17934, 17980, 17928, 17929, 17938, 17982, 17935, 17944, 17948, 17929, 17944, 17963, 17940, 17945, 17944, 17938, 17960, 17935, 17940, 18013, 17991, 18013, 13757, 13734, 13759, 13759, 15274, 15265, 15291, 15236, 15241, 15240, 15234, 15264, 15240, 15262, 15262, 15244, 15242, 15240, 10979, 11004, 10993, 10992, 11002, 10933, 10981, 10996, 10977, 11005, 10927, -28612, -28633, -28610, -28610, -28668, -28657, -28651, -28630, -28633, -28634, -28628, -28658, -28634, -28624, -28624, -28638, -28636, -28634, -28178, -28175, -28164, -28163, -28169, -28232, -28179, -28182, -28175, -28254, 533, 542, 516, 571, 566, 567, 573, 543, 567, 545, 545, 563, 565, 567, 8815, 8825, 8808, 8778, 8821, 8824, 8825, 8819, 8777, 8814, 8821, 8742, -11101, -11109, -11120, -11119, -11111, -11121, -11121, -11107, -11109, -11111, -11101, -11124, -11117, -11121, -11128, -11101, -11126, -11115, -11112, -11111, -11117, -11121, -11101, -11127, -11122, -11115, -11101, -11121, -11115, -11130, -11111, -15986, -15946, -15939, -15940, -15948, -15966, -15966, -15952, -15946, -15948, -15986, -15967, -15938, -15966, -15963, -15986, -15961, -15944, -15947, -15948, -15938, -15966, -15986, -15966, -15944, -15957, -15948, -10567, -10623, -10614, -10613, -10621, -10603, -10603, -10617, -10623, -10621, -10567, -10602, -10615, -10603, -10606, -10567, -10608, -10609, -10622, -10621, -10615, -10573, -10604, -10614, -10225, -10185, -10180, -10179, -10187, -10205, -10205, -10191, -10185, -10187, -10225, -10208, -10177, -10205, -10204, -10225, -10202, -10183, -10188, -10187, -10177, -10212, -10177, -10201, -10222, -10191, -10178, -10188, -10235, -10206, -10180, -11194, -11138, -11147, -11148, -11140, -11158, -11158, -11144, -11138, -11140, -11194, -11159, -11146, -11158, -11155, -11194, -11153, -11152, -11139, -11140, -11146, -11158, -11194, -11159, -11144, -11155, -11151, -11194, -8982, -9006, -8999, -9000, -9008, -9018, -9018, -9004, -9006, -9008, -8982, -9019, -8998, -9018, -9023, -8982, -9021, -8996, -9007, -9008, -8998, -9018, -8982, -9024, -9017, -8996, -8982, 7564, 7559, 7581, 7586, 7599, 7598, 7588, 7558, 7598, 7608, 7608, 7594, 7596, 7598, 931, 932, 954, 13271, 931, 932, 959, 13271, 934, 951, 930, 958, 1014, 951, 954, 954, 1014, 952, 931, 954, 954, 7983, 7984, 7997, 7996, 7990, 7948, 7979, 7989, 8057, 7984, 7978, 8057, 7981, 7990, 7990, 8057, 7989, 7990, 7991, 7998, 2156, 2163, 2174, 2175, 2165, 2134, 2165, 2157, 2136, 2171, 2164, 2174, 2127, 2152, 2166, 2106, 2163, 2153, 2106, 2158, 2165, 2165, 2106, 2166, 2165, 2164, 2173, -32211, -32235, -32226, -32225, -32233, -32255, -32255, -32237, -32235, -32233, -32211, -32254, -32227, -32255, -32250, -32211, -32252, -32229, -32234, -32233, -32227, -32217, -32256, -32226, -27162, -27170, -27179, -27180, -27172, -27190, -27190, -27176, -27170, -27172, -27162, -27191, -27178, -27190, -27187, -27162, -27185, -27184, -27171, -27172, -27178, -27147, -27178, -27186, -27141, -27176, -27177, -27171, -27156, -27189, -27179, -28886, -28910, -28903, -28904, -28912, -28922, -28922, -28908, -28910, -28912, -28886, -28923, -28902, -28922, -28927, -28886, -28925, -28900, -28911, -28912, -28902, -28922, -28886, -28928, -28921, -28900, -28886, -32049, -32009, -32004, -32003, -32011, -32029, -32029, -32015, -32009, -32011, -32049, -32032, -32001, -32029, -32028, -32049, -32026, -32007, -32012, -32011, -32001, -32029, -32049, -32027, -32030, -32007, -32049, -32029, -32007, -32022, -32011, -28293, -28349, -28344, -28343, -28351, -28329, -28329, -28347, -28349, -28351, -28293, -28332, -28341, -28329, -28336, -28293, -28334, -28339, -28352, -28351, -28341, -28329, -28293, -28329, -28339, -28322, -28351, -31095, -31055, -31046, -31045, -31053, -31067, -31067, -31049, -31055, -31053, -31095, -31066, -31047, -31067, -31070, -31095, -31072, -31041, -31054, -31053, -31047, -31067, -31095, -31066, -31049, -31070, -31042, -31095, 27440, 27451, 27425, 27422, 27411, 27410, 27416, 27450, 27410, 27396, 27396, 27414, 27408, 27410, 27171, 27189, 27172, 27142, 27193, 27188, 27189, 27199, 27136, 27185, 27172, 27192, 27248, 27198, 27173, 27196, 27196, 28376, 28366, 28383, 28413, 28354, 28367, 28366, 28356, 28411, 28362, 28383, 28355, 28305, 16725, 16734, 16708, 16763, 16758, 16759, 16765, 16735, 16759, 16737, 16737, 16755, 16757, 16759, 21118, 21096, 21113, 21083, 21092, 21097, 21096, 21090, 21080, 21119, 21092, 21037, 21091, 21112, 21089, 21089, 18568, 18563, 18585, 18598, 18603, 18602, 18592, 18562, 18602, 18620, 18620, 18606, 18600, 18602, 18087, 18079, 18068, 18069, 18077, 18059, 18059, 18073, 18079, 18077, 18087, 18056, 18071, 18059, 18060, 18087, 18062, 18065, 18076, 18077, 18071, 18059, 18087, 18056, 18073, 18060, 18064, 18087, 24408, 24416, 24427, 24426, 24418, 24436, 24436, 24422, 24416, 24418, 24408, 24439, 24424, 24436, 24435, 24408, 24433, 24430, 24419, 24418, 24424, 24436, 24408, 24436, 24430, 24445, 24418, 16850, 16874, 16865, 16864, 16872, 16894, 16894, 16876, 16874, 16872, 16850, 16893, 16866, 16894, 16889, 16850, 16891, 16868, 16873, 16872, 16866, 16894, 16850, 16888, 16895, 16868, 16850, 5964, 6004, 6015, 6014, 6006, 5984, 5984, 6002, 6004, 6006, 5964, 5987, 6012, 5984, 5991, 5964, 5989, 6010, 6007, 6006, 6012, 5984, 5964, 5990, 5985, 6010, 5964, 5984, 6010, 5993, 6006, 29057, 29113, 29106, 29107, 29115, 29101, 29101, 29119, 29113, 29115, 29057, 29102, 29105, 29101, 29098, 29057, 29096, 29111, 29114, 29115, 29105, 29074, 29105, 29097, 29084, 29119, 29104, 29114, 29067, 29100, 29106, 26864, 26824, 26819, 26818, 26826, 26844, 26844, 26830, 26824, 26826, 26864, 26847, 26816, 26844, 26843, 26864, 26841, 26822, 26827, 26826, 26816, 26874, 26845, 26819};

    /**
     * These public keys are computed once at class load. The methods below build their own keys
     * with separate decrypt calls instead of reading these fields.
     */
    public static String VIDEO_URL_FIELD = decrypt(793, 817, 26799);
    public static String VIDEO_LOWBANDURL_FIELD = decrypt(762, 793, 29150);
    public static String VIDEOS_PATH_FIELD = decrypt(649, 677, 18168);
    public static String VIDEOS_URI_FIELD = decrypt(704, 731, 16781);
    public static String VIDEOS_SIZE_FIELD = decrypt(677, 704, 24327);
    public static String VIDEOS_URI_SIZE_FIELD = decrypt(731, 762, 5907);
    private static String TAG = decrypt(635, 649, 18639);

    // XOR-decodes the slice [i, i2) of encodedChars with key i3
    private static String decrypt(int i, int i2, int i3) {
        char[] cArr = new char[(i2 - i)];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (encodedChars[i + i4] ^ i3);
        }
        return new String(cArr);
    }

    public String videoUrl;
    public String videoLowBandUrl;
    /**
     * Both lists start null. The setters create them lazily, and getDataFromBundle replaces them
     * wholesale; the helpers below treat null and empty alike.
     */
    private List<String> videosPath;
    private List<Uri> videosUri;
    /**
     * Only setBundle reads this, and only when Uris are being generated. It is passed to
     * getFileUri as stored, so it must be set before setBundle runs.
     */
    private Context context;
    /**
     * Off by default, so setBundle writes only the Uris that were set explicitly.
     */
    private boolean autoCreateVideoUri = false;

    @Override
    public boolean isLegal() {
        try {
            if (!super.isLegal()) {
                return false;
            }
            String tag = decrypt(311, 325, 7627);
            // At least one source must be present. For example, with both URLs null and a single
            // path set, this check passes, and the null URLs then skip the length checks below.
            if (TextUtils.isEmpty(this.videoUrl) &&
                    TextUtils.isEmpty(this.videoLowBandUrl) &&
                    isVideosPathEmpty() && isVideosUriEmpty()) {

                GLLogUtil.e(tag, decrypt(325, 346, 982));
                return false;
            }
            // Only the URL strings are length-checked, against the literal 10240; paths and Uris
            // are not inspected here.
            if (this.videoUrl != null && this.videoUrl.length() > 10240) {
                GLLogUtil.e(tag, decrypt(346, 366, 8025));
                return false;
            }
            if (this.videoLowBandUrl != null && this.videoLowBandUrl.length() > 10240) {
                GLLogUtil.e(tag, decrypt(366, 393, 2074));
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * @param path 视频地址
     */
    public void setVideoPath(String path) {
        try {
            String tag = decrypt(561, 575, 27511);
            // An empty path is logged and ignored, and any earlier path stays in place.
            if (TextUtils.isEmpty(path)) {
                GLLogUtil.e(tag, decrypt(575, 592, 27216));
                return;
            }

            GLLogUtil.i(tag, decrypt(592, 605, 28331) + path);

            if (this.videosPath == null) {
                this.videosPath = new ArrayList<String>();
            }
            // Clearing first means the list holds at most the latest path, so repeated calls
            // replace the path rather than append to it.
            this.videosPath.clear();
            this.videosPath.add(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param uri 视频Uri
     */
    public void setVideoUri(Uri uri) {
        try {
            // A null Uri is logged and ignored, and the current list is left as it is.
            if (uri == null) {
                GLLogUtil.e(decrypt(605, 619, 16658), decrypt(619, 635, 21005));
                return;
            }

            logVideoUri(uri);

            if (this.videosUri == null) {
                this.videosUri = new ArrayList<Uri>();
            }

            // As with paths, the list is reduced to the one Uri just given.
            this.videosUri.clear();

            this.videosUri.add(uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public boolean isAutoCreateVideoUri() {
        return autoCreateVideoUri;
    }

    public void setAutoCreateVideoUri(boolean autoCreateVideoUri) {
        this.autoCreateVideoUri = autoCreateVideoUri;
    }

    private void logVideoUri(Uri uri) {
        if (uri == null) {
            return;
        }

        try {
            GLLogUtil.i(decrypt(117, 131, 594), decrypt(131, 143, 8732) + uri.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isVideosPathEmpty() {
        try {
            // Null and empty both count as empty. The catch also answers empty, so a failure never
            // makes a source look present.
            return (this.videosPath == null || this.videosPath.size() == 0);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    private boolean isVideosUriEmpty() {
        try {
            return (this.videosUri == null || this.videosUri.size() == 0);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    public boolean containsVideoFile() {
        try {
            // True when either local list has an entry; the URL strings are not considered.
            return !isVideosPathEmpty() || !isVideosUriEmpty();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller alter what setBundle
     * writes. It is null until a setter or a bundle read has run.
     */
    public List<String> getVideosPath() {
        return this.videosPath;
    }

    public List<Uri> getVideosUri() {
        return this.videosUri;
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public void getDataFromBundle(Bundle bundle) {
        // Both count keys are built before the null check, so a null bundle still pays for
        // decoding them.
        String uriSizeKey = decrypt(143, 174, -11012); //视频uri数量的key
        String pathSizeKey = decrypt(174, 201, -15919); //视频路径数量的key

        if (bundle == null) {
            return;
        }

        try {
            // Parent fields are read first. From here on, any exception is printed and stops the
            // reading, leaving the lists with whatever entries were added so far.
            super.getDataFromBundle(bundle);
            this.videoUrl = bundle.getString(decrypt(201, 225, -10522), "");
            this.videoLowBandUrl = bundle.getString(decrypt(225, 256, -10160), "");
            // Fresh lists replace any set through setVideoPath or setVideoUri, even when the
            // bundle holds no video entries.
            this.videosPath = new ArrayList<String>();
            this.videosUri = new ArrayList<Uri>();
            // A missing count key, a zero or a negative count all skip the loop. Indices without a
            // key are skipped, so a count of 3 with only keys 0 and 2 yields two entries.
            int size = bundle.containsKey(pathSizeKey) ? bundle.getInt(pathSizeKey, 0) : 0;
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    String key = decrypt(256, 284, -11239) + String.valueOf(i);
                    if (bundle.containsKey(key)) {
                        this.videosPath.add(bundle.getString(key));
                    }
                }
            }
            int videoUriSize = bundle.containsKey(uriSizeKey) ? bundle.getInt(uriSizeKey, 0) : 0;
            if (videoUriSize > 0) {
                for (int i = 0; i < videoUriSize; i++) {
                    String key = decrypt(284, 311, -9035) + String.valueOf(i);
                    if (bundle.containsKey(key)) {
                        // Each stored string is turned back into a Uri with Uri.parse.
                        this.videosUri.add(Uri.parse(bundle.getString(key)));
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setBundle(Bundle bundle) {
        try {
            // The parent writes first and is called even for a null bundle; only this class's own
            // keys are then skipped.
            super.setBundle(bundle);

            if (bundle == null) {
                return;
            }

            bundle.putString(decrypt(393, 417, -32142), this.videoUrl);
            bundle.putString(decrypt(417, 448, -27207), this.videoLowBandUrl);

            String uriPrefixKey = decrypt(448, 475, -28811); //当前视频uri key
            String uriSizeKey = decrypt(475, 506, -32112); //当前视频uri数据长度的key

            // Path section: writes the path count and one key per index. Uris are generated only
            // when no Uris were set and auto-creation is on.
            if (this.videosPath != null && this.videosPath.size() > 0) {
                int size = this.videosPath.size();
                bundle.putInt(decrypt(506, 533, -28380), size);
                // Computed once before the loop, so the choice to generate Uris is the same for
                // every path.
                boolean emptyUri = (videosUri == null || videosUri.size() <= 0);
                logNeedAutoCreateUri(emptyUri, isAutoCreateVideoUri());
                for (int i = 0; i < size; i++) {
                    String path = this.videosPath.get(i);
                    bundle.putString(decrypt(533, 561, -31018) + String.valueOf(i), path);
                    Uri uri = null;
                    if (emptyUri && isAutoCreateVideoUri()) {
                        // Generation is left to getFileUri with the stored Context. A null result
                        // leaves that index without a Uri.
                        uri = getFileUri(this.context, path);
                    }
                    if (uri != null) {
                        // The Uri count is written once, at the first generated Uri, and equals
                        // the path count rather than the number of Uris made. With 3 paths and no
                        // Uri for index 1, the count is 3 but only keys 0 and 2 exist, which the
                        // reader's containsKey check tolerates.
                        if (!bundle.containsKey(uriSizeKey)) {
                            bundle.putInt(uriSizeKey, size);
                        }
                        String uriStr = uri.toString();
                        bundle.putString(uriPrefixKey + String.valueOf(i), uriStr);
                        logUri(uriStr);
                    }
                    logPath(path);
                }
            }

            // Explicit Uris are written after the paths. This list is non-empty only when emptyUri
            // was false, so no generated Uri shares these keys, and the count written here always
            // matches the list size.
            if (this.videosUri != null && this.videosUri.size() > 0) {
                int size = this.videosUri.size();
                bundle.putInt(uriSizeKey, size);
                for (int i = 0; i < size; i++) {
                    Uri uri = this.videosUri.get(i);
                    String uriStr = uri.toString();
                    bundle.putString(uriPrefixKey + String.valueOf(i), uriStr);
                    logUri(uriStr);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void logPath(String path) {
        try {
            String content = path;
            // An empty path is logged as a fixed four-character placeholder instead of nothing.
            if (TextUtils.isEmpty(path)) {
                content = decrypt(60, 64, 13779);
            }

            GLLogUtil.i(decrypt(64, 78, 15341), decrypt(78, 89, 10901) + content);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void logUri(String uriStr) {
        try {
            String content = uriStr;
            // Same placeholder rule as logPath, applied to an empty Uri string.
            if (TextUtils.isEmpty(uriStr)) {
                content = decrypt(89, 93, -28590);
            }
            GLLogUtil.i(decrypt(93, 107, -28605), decrypt(107, 117, -28264) + content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void logNeedAutoCreateUri(boolean emptyUri, boolean autoCreate) {
        try {
            // Logs both flags that decide Uri generation, so the choice setBundle makes can be
            // traced in the log.
            GLLogUtil.i(decrypt(0, 14, 24278), decrypt(14, 34, 16860) + emptyUri + decrypt(34, 60, 18045) + autoCreate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
