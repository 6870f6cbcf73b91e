/*
 * Describes a picture share request holding up to nine images, given as byte arrays, file paths or
 * Uris, plus optional text, and moves it to and from an Android Bundle. Validation accepts the
 * message if any one of the three image lists is non-empty and within the limit. Writing picks a
 * single source by priority (bytes, then Uris, then paths), stores a count key, and adds one key
 * per image built from a prefix plus the decimal index. Reading uses that count to look up each
 * indexed key. Paths can optionally be turned into Uris through the stored Context. All keys and
 * log texts come from XOR-decoding slices of a shared table.
 */
package com.netease.godlikeshare;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享图片，该类允许传入多张图片,可以传入二进制或图片地址或者Uri
 * <p>
 * {@link #getType} 为 2
 * <p>
 * {@link #isLegal} 验证以下信息：<p>
 * 1. 至少包含{@link #imagesData}或{@link #imagesPath}或{@link #imagesUri}三者其中之一
 * 2. 包含的图片数量不超过9张
 *
 */
public class GLPictureMessage extends PostShareReqMessage {
    /**
     * Log tag for every GLLogUtil call in this class.
     */
    private static String TAG = "GLPictureMessage";

    /**
     * Packed text table; decrypt XORs a slice of it with the slice's own key to rebuild each key
     * or message.
     */
    private static short[] encodedStrings = {
        27082, 27073, 27073, 27072, 27109, 27089, 27088, 27083, 27111, 27094, 27073, 27077, 27088, 27073, 27121, 27094, 27085, 27012, 27038, 27012, 24220, 24208, 24220, 24277, 24271, 24317, 24265, 24264, 24275, 24319, 24270, 24281, 24285, 24264, 24281, 24309, 24273, 24285, 24283, 24281, 24297, 24270, 24277, 24220, 24198, 24220, 12942,
        12949, 12940, 12940, 13283, 13287, 13291, 13293, 13295, 13226, 13306, 13291, 13310, 13282, 13232, -18178, -18203, -18180, -18180, -19998, -19994, -19990, -19988, -19986, -20053, -19970, -19975, -19998, -20047, -9649, -9609, -9604, -9603, -9611, -9629, -9629, -9615, -9609, -9611, -9649, -9632, -9601, -9629, -9628, -9649,
        -9607, -9603, -9615, -9609, -9611, -9629, -9649, -9628, -9611, -9624, -9628, -10386, -10410, -10403, -10404, -10412, -10430, -10430, -10416, -10410, -10412, -10386, -10431, -10402, -10430, -10427, -10386, -10408, -10404, -10416, -10410, -10412, -10430, -10386, -10430, -10408, -10421, -10412, -8257, -8313, -8308, -8307, -8315, -8301, -8301,
        -8319, -8313, -8315, -8257, -8304, -8305, -8301, -8300, -8257, -8311, -8307, -8319, -8313, -8315, -8301, -8257, -1396, -1356, -1345, -1346, -1354, -1376, -1376, -1358, -1356, -1354, -1396, -1373, -1348, -1376, -1369, -1396, -1350, -1346, -1358, -1356, -1354, -1376, -1396, -1373, -1358, -1369, -1349, -1396, -15419, -15363,
        -15370, -15369, -15361, -15383, -15383, -15365, -15363, -15361, -15419, -15382, -15371, -15383, -15378, -15419, -15373, -15369, -15365, -15363, -15361, -15383, -15419, -15377, -15384, -15373, -15419, 1019, 967, 970, 911, 961, 986, 962, 973, 970, 989, 911, 960, 969, 911, 966, 962, 974, 968, 970, 988, 911, 970, 983, 972, 970, 970, 971, 970, 971, 911, 987,
        967, 970, 911, 963, 966, 962, 966, 987, 903, 966, 962, 974, 968, 970, 988, 1003, 974, 987, 974, 902, 2334, 2338, 2351, 2410, 2340, 2367, 2343, 2344, 2351, 2360, 2410, 2341, 2348, 2410, 2339, 2343, 2347, 2349, 2351, 2361, 2410, 2351, 2354, 2345, 2351, 2351, 2350, 2351, 2350, 2410, 2366, 2338, 2351, 2410, 2342, 2339, 2343, 2339, 2366, 2402,
        2339, 2343, 2347, 2349, 2351, 2361, 2330, 2347, 2366, 2338, 2403, 8145, 8173, 8160, 8101, 8171, 8176, 8168, 8167, 8160, 8183, 8101, 8170, 8163, 8101, 8172, 8168, 8164, 8162, 8160, 8182, 8101, 8160, 8189, 8166, 8160, 8160, 8161, 8160, 8161, 8101, 8177, 8173, 8160, 8101, 8169, 8172, 8168, 8172, 8177, 8109, 8172, 8168, 8164, 8162, 8160, 8182,
        8144, 8183, 8172, 8108, 10656, 10628, 10632, 10638, 10636, 10697, 10624, 10650, 10697, 10636, 10628, 10649, 10653, 10640, -23363, -23419, -23410, -23409, -23417, -23407, -23407, -23421, -23419, -23417, -23363, -23406, -23411, -23407, -23402, -23363, -23413, -23409, -23421, -23419, -23417, -23407, -23363, -23407, -23413, -23400, -23417,
        -26707, -26731, -26722, -26721, -26729, -26751, -26751, -26733, -26731, -26729, -26707, -26750, -26723, -26751, -26746, -26707, -26725, -26721, -26733, -26731, -26729, -26751, -26707, -24721, -24745, -24740, -24739, -24747, -24765, -24765, -24751, -24745, -24747, -24721, -24768, -24737, -24765, -24764, -24721, -24743, -24739, -24751, -24745,
        -24747, -24765, -24721, -24763, -24766, -24743, -24721, -22779, -22723, -22730, -22729, -22721, -22743, -22743, -22725, -22723, -22721, -22779, -22742, -22731, -22743, -22738, -22779, -22733, -22729, -22725, -22723, -22721, -22743, -22779, -22742, -22725, -22738, -22734, -22779, -30809, -30817, -30828, -30827, -30819, -30837, -30837, -30823,
        -30817, -30819, -30809, -30840, -30825, -30837, -30836, -30809, -30831, -30827, -30823, -30817, -30819, -30837, -30809, -30836, -30819, -30848, -30836, -4647, -4639, -4630, -4629, -4637, -4619, -4619, -4633, -4639, -4637, -4647, -4618, -4631, -4619, -4622, -4647, -4625, -4629, -4633, -4639, -4637, -4619, -4647, -32163, -32155, -32146,
        -32145, -32153, -32143, -32143, -32157, -32155, -32153, -32163, -32142, -32147, -32143, -32138, -32163, -32149, -32145, -32157, -32155, -32153, -32143, -32163, -32142, -32157, -32138, -32150, -32163, -13340, -13348, -13353, -13354, -13346, -13368, -13368, -13350, -13348, -13346, -13340, -13365, -13356, -13368, -13361, -13340, -13358, -13354,
        -13350, -13348, -13346, -13368, -13340, -13368, -13358, -13375, -13346, -5371, -5315, -5322, -5321, -5313, -5335, -5335, -5317, -5315, -5313, -5371, -5334, -5323, -5335, -5330, -5371, -5325, -5321, -5317, -5315, -5313, -5335, -5371, -5329, -5336, -5325, -5371, -11723, -11763, -11770, -11769, -11761, -11751, -11751, -11765, -11763, -11761,
        -11723, -11750, -11771, -11751, -11746, -11723, -11773, -11769, -11765, -11763, -11761, -11751, -11723, -11746, -11761, -11758, -11746
    };
    
    /** 	
	 * 用 {@link Bundle}写入的键。
	 *
	 */
    public static String TEXT_FIELD = decrypt(610, 637, -11670);
    
    /**
     * Written to the Bundle only when non-empty; read back only when its key is present, with an
     * empty-string default.
     */
    private String text;
    /**
     * 图片real path数组
     */
    private List<String> imagesPath;
    
    /**
     * 图片byte数组
     */
    private List<byte[]> imagesData;
    
    /**
     * 图片uri数组
     */
    private List<Uri> imagesUri;
    
    /** 	
	 * 用 {@link Bundle}写入的键。
	 *
	 */
    public static String IMAGES_FIELD = decrypt(505, 528, -4730);
    
    /**
     * setBundle and getDataFromBundle do not reference this or the other key fields; they build
     * their keys with their own decrypt ranges and keys inline.
     */
    public static String IMAGES_SIZE_FIELD = decrypt(556, 583, -13381);
    
    public static String IMAGES_URI_FIELD = decrypt(583, 610, -5286);
    
    public static String IMAGES_PATH_FIELD = decrypt(528, 556, -32254);
    
    /**
     * Used only when writing paths with autoCreateImageUri on, as the first argument to
     * getFileUri; it stays null unless setContext is called first.
     */
    private Context context;
    
    /**
     * 设置是否需要根据Real path去自动创建image Uri<p>
     * 为 false 时,不会自动创建; true 时，会自动创建<p>
     * 默认情况下，为 false
     */
    private boolean autoCreateImageUri = false;
    
    /**
     * Call this before setBundle if paths should get auto-created Uris.
     */
    public void setContext(Context iContext) {
        context = iContext;
    }
    
    /**
     * The list reference is stored as given, so later changes by the caller are visible to isLegal
     * and setBundle.
     */
    public void setImagesData(List<byte[]> imagesData) {
        this.imagesData = imagesData;
    }
    
    public List<byte[]> getImagesData() {
        return imagesData;
    }
    
    /**
     * Stored as given; only written to the Bundle when both imagesData and imagesUri are null or
     * empty.
     */
    public void setImagesPath(List<String> images) {
        imagesPath = images;
    }
    
    public List<String> getImagesPath() {
        return imagesPath;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<Uri> getImagesUri() {
        return imagesUri;
    }

    /**
     * Stored as given; it takes priority over imagesPath when writing.
     */
    public void setImagesUri(List<Uri> imagesUri) {
        this.imagesUri = imagesUri;
    }
    
    /**
     * @return the autoCreateImageUri
     */
    public boolean isAutoCreateImageUri() {
        return autoCreateImageUri;
    }

    /**
     * @param autoCreateImageUri the autoCreateImageUri to set
     */
    public void setAutoCreateImageUri(boolean autoCreateImageUri) {
        this.autoCreateImageUri = autoCreateImageUri;
    }
    
    /**
     * Each list is judged on its own: null or empty counts as absent, more than 9 entries logs an
     * error and counts as not usable, and 1 to 9 counts as usable. The message is legal if any
     * list is usable. Example: 10 byte arrays plus 3 paths is legal, because the paths are usable.
     * Exceptions yield false.
     */
    @Override
    public boolean isLegal() {
        try {
            if (!super.isLegal()) {
                return false;
            }
            
            boolean dataIsOK = false;
            if ((imagesData != null) && (imagesData.size() > 0)) {
                if (imagesData.size() > 9) {
                    GLLogUtil.e(TAG, decrypt(207, 258, 943));
                    dataIsOK = false;
                } else {
                    dataIsOK = true;
                }
            }
            
            boolean urlIsOK = false;
            if ((imagesPath != null) && (imagesPath.size() > 0)) {
                if (imagesPath.size() > 9) {
                    GLLogUtil.e(TAG, decrypt(258, 309, 2378));
                    urlIsOK = false;
                } else {
                    urlIsOK = true;
                }
            }
            
            boolean uriIsOK = false;
            if ((imagesUri != null) && (imagesUri.size() > 0)) {
                if (imagesUri.size() > 9) {
                    GLLogUtil.e(TAG, decrypt(309, 359, 8069));
                    uriIsOK = false;
                }else {
                    uriIsOK = true;
                }
            }
            
            if (dataIsOK || urlIsOK || uriIsOK) {
                return true;
            }
            
            // Reached only when no list has 1 to 9 entries.
            GLLogUtil.e(TAG, decrypt(359, 373, 10729));
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        
    }

    @Override
    public int getType() {
        return 2;
    }
    
    /**
     * A null Bundle returns with nothing read. The base fields are read before the image count.
     */
    @Override
    public void getDataFromBundle(Bundle bundle) {
        if (null == bundle) {
            return;
        }
        
        try {
            super.getDataFromBundle(bundle);
            
            int size = 0;
            // The count is read with a default of 0, so a missing key gives 0.
            if (bundle.containsKey(decrypt(102, 129, -10447))) {
                size = bundle.getInt(decrypt(102, 129, -10447), 0);
            }
                
            // A count of 0 or above 9 returns before the lists are replaced and before text is
            // read, so earlier values remain. A negative count gets past this check: the lists are
            // replaced by empty ones and the loop does not run.
            if ((0 == size) || (size > 9)) {
                return;
            }
            
            // All three lists are recreated, so any list with no matching keys ends up empty
            // rather than null.
            imagesData = new ArrayList<byte[]>();
            imagesPath = new ArrayList<String>();
            imagesUri = new ArrayList<Uri>();
            
            // For each index, each of the three sources is looked up under its own prefix plus the
            // index. Only keys that are present are added, so a list can be shorter than the count
            // and its positions need not match the Bundle's indices. Example: count 2 with only
            // index 1 present gives a one-element list.
            for(int i = 0; i < size; i++) {
                String data = decrypt(129, 152, -8224) + String.valueOf(i);
                if (bundle.containsKey(data)) {
                    imagesData.add(bundle.getByteArray(data));
                }
                
                String path = decrypt(152, 180, -1325) + String.valueOf(i);
                if (bundle.containsKey(path)) {
                    imagesPath.add(bundle.getString(path));
                }
                
                String uri = decrypt(180, 207, -15462) + String.valueOf(i);
                if (bundle.containsKey(uri)) {
                    imagesUri.add(Uri.parse(bundle.getString(uri)));
                }
            }
            
            if (bundle.containsKey(decrypt(75, 102, -9712))) {
                text = bundle.getString(decrypt(75, 102, -9712), "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Only one image source is written, in priority order: byte arrays, then Uris, then paths.
     * Each branch stores the list size under the same count key, so the reader learns the size of
     * whichever list was chosen. Text is written independently afterwards. OutOfMemoryError is
     * caught as well, alongside ordinary exceptions, since copying many large byte arrays into the
     * Bundle can exhaust memory.
     */
    @Override
    public void setBundle(Bundle bundle) {
        try {
            super.setBundle(bundle);
            
            if ((imagesData != null) && (imagesData.size() > 0) && (imagesData.size() <= 9)) {
                int size = imagesData.size();
                bundle.putInt(decrypt(373, 400, -23326), size);
                
                for(int i = 0; i < size; i++) {
                    // Key is a fixed prefix followed by the decimal index, e.g. index 0 gets the
                    // prefix plus "0", matching the lookup in getDataFromBundle.
                    bundle.putByteArray(decrypt(400, 423, -26638) + String.valueOf(i), imagesData.get(i));
                }
            } else if ((imagesUri != null) && (imagesUri.size() > 0)) {
                // This branch runs only when imagesData is null, empty or over 9. Each Uri is stored as
                // its toString text, which getDataFromBundle turns back into a Uri with Uri.parse.
                int size = imagesUri.size();
                bundle.putInt(decrypt(373, 400, -23326), size);
                
                for(int i = 0; i < size; i++) {
                    Uri uri = imagesUri.get(i);
                    String uriString = uri.toString();
                    
                    bundle.putString(decrypt(423, 450, -24784) + String.valueOf(i), uriString);
                    
                    logUri(uriString);
                }
            } else if ((imagesPath != null) && (imagesPath.size() > 0)) {
                // Runs only when imagesData is null, empty or over 9 and imagesUri is null or empty.
                int size = imagesPath.size();
                bundle.putInt(decrypt(373, 400, -23326), size);
                
                // Because this branch is reached only when imagesUri is null or empty, this is
                // always true here. In practice autoCreateImageUri alone decides whether Uris are
                // created.
                boolean needAutoCreateUri = ((imagesUri == null) || (imagesUri.size() <= 0));
                logNeedAutoCreateUri(needAutoCreateUri, isAutoCreateImageUri());
                
                for(int i = 0; i < size; i++) {
                    String url = imagesPath.get(i);
                    // The path key uses a different prefix than the Uri key, so one index can
                    // carry both a path and a Uri.
                    bundle.putString(decrypt(450, 478, -22694) + String.valueOf(i), url);
                    
                    Uri uri = null;
                    if (needAutoCreateUri && isAutoCreateImageUri()) {
                        // Uses the same key prefix as the Uri branch, so a reader finds the
                        // generated Uri exactly as if imagesUri had been set.
                        uri = getFileUri(context, url);
                    }
                    // When no Uri was created, whether because the option is off or getFileUri
                    // returned null, only the path is written for this index.
                    if (null != uri) {
                        String uriString = uri.toString();
                        bundle.putString(decrypt(423, 450, -24784) + String.valueOf(i), uriString);
                        
                        logUri(uriString);
                    }
                    
                    logPath(url);
                }
            } 
            
            // Null and empty text are both skipped, so a reader with no text key keeps its
            // previous text value.
            if (!TextUtils.isEmpty(text)) {
                bundle.putString(decrypt(478, 505, -30728), text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch(OutOfMemoryError e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Logs a path for diagnostics, substituting a fixed placeholder for null or empty values so
     * the log line is never blank.
     */
    private void logPath(String path) {
        try {
            String log = path;
            if (TextUtils.isEmpty(path)) {
                log = decrypt(46, 50, 13024);
            }
            GLLogUtil.i(TAG, decrypt(50, 61, 13194) + log);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Same as logPath, but with the Uri prefix and placeholder.
     */
    private void logUri(String uri) {
        try {
            String log = uri;
            if (TextUtils.isEmpty(uri)) {
                log = decrypt(61, 65, -18288);
            }
            GLLogUtil.i(TAG, decrypt(65, 75, -20085) + log);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Logs both flags that decide Uri creation in one line.
     */
    private void logNeedAutoCreateUri(boolean needCreate, boolean autoCreate) {
        try {
            GLLogUtil.i(TAG, decrypt(0, 20, 27044) + needCreate + decrypt(20, 46, 24252) + autoCreate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Byte arrays take precedence over paths, and imagesUri is not counted, so a message with only
     * Uris reports 0. A list over 9 entries is reported at its full size. An exception also gives
     * 0.
     */
    public int getImageSize() {
        int result = 0;
        try {
            if ((imagesData != null) && (imagesData.size() > 0)) {
                return imagesData.size();
            } else if ((imagesPath != null) && (imagesPath.size() > 0)) {
                return imagesPath.size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Same scheme as in the music message: the returned String has end - start characters, each
     * the table entry XOR-ed with key; ranges must stay inside the table.
     */
    private static String decrypt(int start, int end, int key) {
        char[] buffer = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            buffer[i] = (char)(encodedStrings[start + i] ^ key);
        }
        return new String(buffer);
    }
}
