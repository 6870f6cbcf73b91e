/*
 * Stores a Model inside an image in the MediaStore and reads it back. Images are found through
 * MediaStoreHelper queries on a combined cache key and filtered by VersionPolicy. save turns the
 * model into bytes, transforms them with this class's decrypt, and gives them to ImageSaver as the
 * key of a BitmapSaver around the lifecycle's bitmap, under a timestamped tag. load reads the
 * bytes of the best match, which CryptoHelper.decrypt has already processed, passes them through
 * encrypt, and decodes them with a ModelLoader built on the subclass's create. clear deletes every
 * matching image, and exists only checks that one matches.
 */
package com.netease.mpay.storage;

import android.content.ContentResolver;
import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.netease.mpay.Logger;
import com.netease.mpay.image.save.BitmapSaver;
import com.netease.mpay.image.save.ImageSaver;
import com.netease.mpay.image.save.ImageSource;
import com.netease.mpay.image.save.MediaStoreHelper;
import com.netease.mpay.cache.model.ModelLoader;
import com.netease.mpay.cache.model.Model;
import com.netease.mpay.widget.CommonUtils;
import com.netease.mpay.widget.CryptoHelper;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

public abstract class ProviderCache<T extends Model> extends ContextCache {
    
    private static short[] encoded = {
        7562,2519,2512,2519,2506,2462,2555,2502,2506,2547,2523,2522,2519,2527,2462,2505,2519,2506,2518,2462,2525,2513,2512,2506,2523,2512,2506,2554,2519,2509,2510,2514,2527,2503,2544,2527,2515,2523,2545,2520,2546,2527,2509,2506,2551,2512,2509,2506,2527,2514,2514,2462,2451,2462,2517,2484,2463,2446,2495,2459,2441,2463,2493,2459,2455,2463,3753,3756,5843,5828,5836,5838,5847,5828,5863,5832,5837,5828,5761,5832,5839,5761,5860,5849,5845,5868,5828,5829,5832,5824,5787,5761,5764,5842,5773,5761,5769,5764,5829,5768,5827,5825,5840,5879,5840,5835,5846,5825,5764,5826,5846,5835,5833,5764,5857,5852,5840,5865,5825,5824,5837,5829,2440,2458,2445,2462,2472,2447,2452,2441,2462,2523,2447,2452,2523,2494,2435,2447,2486,2462,2463,2450,2458,6249,6270,6262,6260,6253,6270,6216,6255,6260,6249,6270,6203,6255,6260,6203,6238,6243,6255,6230,6270,6271,6258,6266,6382
    };
    // Decodes an XOR-obfuscated string from the table above.
    private static String decode(int i, int j, int k) {
    	char ac[] = new char[j - i];
    	for (int l = 0; l < j - i; l++)
    		ac[l] = (char) (encoded[i + l] ^ k);
    	return new String(ac);
    }
    
    /**
     * Stays null if the PackageManager lookup throws, and is then left out of cacheKey.
     */
    private String packageName;
    /**
     * The given cacheKey, then a separator and the package name, then a separator and a digest of
     * key; each part is added only when it is non-empty.
     */
    private String cacheKey;
    private VersionPolicy versionPolicy;
    
    /**
     * Version parses the string. A null or unparseable string gives version 0, which makes
     * VersionPolicy accept every tag.
     */
    public ProviderCache(Context context,String key,String cacheKey, String xVersion) {
        this(context,key,cacheKey,new Version(xVersion).version);
        Logger.log(decode(1,54,2494) + xVersion);
    }
    
    public ProviderCache(Context context,String key,String cacheKey, long xVersion) {
        super(context,key);
        StringBuffer sb = new StringBuffer(cacheKey);
        try {
        	packageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (Throwable e) {
        	Logger.log(e);
        }
        if(!TextUtils.isEmpty(packageName))  {
            sb.append(decode(0,1,7588)).append(packageName);
        }
        if(!TextUtils.isEmpty(key)) {
            sb.append(decode(0,1,7588)).append(CommonUtils.bytesToHex(CommonUtils.digestBytes(key.getBytes())));
        }
        this.cacheKey = sb.toString();
        this.versionPolicy = new VersionPolicy(xVersion);
    }
    
    /**
     * Gets a number from a tag string. The string is split on a decoded separator; when there are
     * at least two parts, the first part without its first character is parsed as a long.
     */
    private static class Version {
        private static short[] encoded = {
            743,661,1175,6372
        };
        // Decodes an XOR-obfuscated string from the table above.
        private static String decode(int i, int j, int k) {
        	char ac[] = new char[j - i];
        	for (int l = 0; l < j - i; l++)
        		ac[l] = (char) (encoded[i + l] ^ k);
        	return new String(ac);
        }
        
        /**
         * Stays 0 when the string is null, when it has no separator, or when the number does not
         * parse; both exceptions are only logged.
         */
        long version = 0;
        
        private Version(String versionString){
            try {
                String[] temp = versionString.split(decode(0,2,699));
                if(temp.length > 1) {
                    version = Long.parseLong(temp[0].substring(1));
                }
            } catch (NullPointerException e) {
            	Logger.log(e);
            } catch (NumberFormatException e) {
                Logger.log(e);
            }
        }

        /**
         * Joins a fixed leading character, the current time in milliseconds, a fixed separator
         * character and variableKey, so the tag changes with the time of each save.
         */
        public static String makeUniqueTag(String variableKey) {
            return new StringBuffer(decode(2,3,1241)).append(System.currentTimeMillis()).append(decode(3,4,6346)).append(variableKey).toString();
        }
    }
    
    /**
     * Serves as the MediaStoreHelper filter. accept decides whether a tag qualifies against
     * minVersion, and compare ranks two tags by their parsed versions.
     */
    private static class VersionPolicy implements MediaStoreHelper.MatchFilter {
        private static short[] encoded = {
            8190,8178,8176,8173,8188,8175,8184,8117,8120,8174,8113,8125,8120,8174,8116,8125,8096,8125,8112,8108,3441,3453,3455,3426,3443,3424,3447,3386,3383,3425,3390,3378,3383,3425,3387,3378,3375,3378,3363,1209,1205,1207,1194,1211,1192,1215,1266,1279,1193,1270,1274,1279,1193,1267,1274,1255,1274,1258,5722,5644,5727,5719,5643,5654,5650,5658,5644,5643,5662,5650,5647,5676,5654,5649,5660,5658,5683,5662,5644,5643,5686,5649,5644,5643,5662,5651,5651,5727,5698,5727,5722,5659,5718,5727,5654,5644,5727,5641,5662,5651,5654,5659,5727,5696,5727,5722,5661
        };
        // Decodes an XOR-obfuscated string from the table above.
        private static String decode(int i, int j, int k) {
        	char ac[] = new char[j - i];
        	for (int l = 0; l < j - i; l++)
        		ac[l] = (char) (encoded[i + l] ^ k);
        	return new String(ac);
        }
        
        private long minVersion;
        
        VersionPolicy(long minVersion){
            this.minVersion = minVersion;
        }

        /**
         * An empty left tag always returns -1. Otherwise the parsed versions decide, giving 1, 0
         * or -1. Example: tags parsing to 5 and 3 give 1, and two unparseable tags both become 0
         * and give 0. Each outcome is logged with both tags.
         */
        @Override
        public int compare(String lv,String rv) {
            final String TAG = decode(0,20,8093);
            if(TextUtils.isEmpty(lv)) {
                final Object[] arr = new Object[] {lv,rv};
                Logger.log(String.format(TAG,arr));
                return -1;
            }
            Version lVersion = new Version(lv);
            Version rVersion = new Version(rv);
            if(lVersion.version > rVersion.version) {
                Object[] arr = new Object[] {lv,rv};
                Logger.log(String.format(decode(20,39,3346),arr));
                return 1;
            }else if(lVersion.version == rVersion.version){
                Object[] arr = new Object[] {lv,rv};
                Logger.log(String.format(decode(39,58,1242),arr));
                return 0;
            }
            Object[] arr = new Object[] {lv,rv};
            Logger.log(String.format(TAG,arr));
            return -1;
        }

        @Override
        public boolean accept(String file) {
            // When minVersion is 0 or less, every tag is accepted. Otherwise the parsed version
            // must be at least minVersion. Example: minVersion 100 rejects a tag parsing to 99,
            // and also any unparseable tag, since that becomes 0.
            boolean result = minVersion > 0 ? new Version(file).version >= minVersion : true;
            Object[] arr = new Object[]{file, minVersion, result};
            Logger.log(String.format(decode(58,107,5759),arr));
            return result;
        }
    }
    
    /**
     * Does nothing when the lifecycle or its bitmap is null, so saving without a bitmap stores
     * nothing. The model bytes go in as the BitmapSaver key, along with a decoded name and a tag
     * from makeUniqueTag(cacheKey).
     */
    private void saveBitmap(byte[] keyBytes,AASLifecycle lifecycle) {
        if (lifecycle != null && lifecycle.bitmap != null) {
            new ImageSaver(context,
                    new BitmapSaver(ImageSource.DEFAULT, lifecycle.bitmap).setKey(keyBytes),
                    decode(54,66,2554),
                    Version.makeUniqueTag(cacheKey)).save();
        }
    }
    
    /**
     * Opens the match chosen by MediaStoreHelper in a decoded mode and reads it into a buffer
     * sized by available(). The bytes go through CryptoHelper.decrypt before they are returned. No
     * match, or any throwable, gives null.
     */
    private byte[] readFromProvider() {
        try {
        	ContentResolver resolver = context.getContentResolver();
            
        	ParcelFileDescriptor pfd = null;
        	MediaStoreHelper.MatchedImage result = new MediaStoreHelper(resolver).queryImage(cacheKey, versionPolicy);
        	if (result != null && result.uri != null) {
        		pfd = resolver.openFileDescriptor(result.uri, decode(66,68,3803), null);
        	}
            if (pfd != null) {
                FileInputStream fis = null;
                try {
                    FileDescriptor fd = pfd.getFileDescriptor();
                    fis = new FileInputStream(fd);
                    byte[] buf = new byte[fis.available()];
                    fis.read(buf);
                    fis.close();
                    return CryptoHelper.decrypt(buf);
                } finally {
                    try {
                        if (fis != null) {
                            fis.close();
                        }
                    } finally {
                        pfd.close();
                    }
                }
            }
        } catch (IOException | NullPointerException e) {
            Logger.log(e);
        } catch (Throwable e) {
            Logger.log(e);
        }
        return null;
    }
    
    /**
     * Runs the query again and deletes the match each time, until the query finds nothing; each
     * URI and its delete count are logged. Any throwable stops the loop after it is logged.
     */
    private void deleteAll() {
        try {
            ContentResolver resolver = context.getContentResolver();
            while (true) {
                MediaStoreHelper.MatchedImage result = new MediaStoreHelper(resolver).queryImage(cacheKey, versionPolicy);
                if (result != null && result.uri != null) {
                    int ret = resolver.delete(result.uri, null, null);
                    Logger.log(String.format(decode(68,100,5793),result.uri,ret));
                } else {
                    break;
                }
            }
        } catch (NullPointerException e) {
            Logger.log(e);
        } catch (Throwable e) {
            Logger.log(e);
        }
    }
    
    /**
     * readFromProvider may give null, which is still passed to encrypt and then to the loader.
     * Unlike FileCache, args is always built, because load here has no switch to turn encryption
     * off.
     */
    protected T load(boolean xmlOnly) {
        byte[] bitmapBytes = readFromProvider();
        bitmapBytes = encrypt(bitmapBytes);
        ModelLoader.LoadArgs args = new ModelLoader.LoadArgs(context,key);
        ModelLoader<T> loader2 = new ModelLoader<T>() {
            @Override
            public T newInstance(ModelLoader.LoadArgs args) {
                return ProviderCache.this.create();
            };
        };
        T model = loader2.decode(bitmapBytes, args, xmlOnly);
        Object[] arr = new Object[] {model};
        Logger.log(decode(100,122,5796), arr);
        return model;
    }

    /**
     * With an empty expectVersion, the stored VersionPolicy is used. Otherwise only a tag exactly
     * equal to expectVersion is accepted. The custom compare ignores lv: it returns -1 when rv
     * equals expectVersion and 1 otherwise.
     */
    public MediaStoreHelper.MatchedImage queryVersion(final String expectVersion) {
        ContentResolver resolver = context.getContentResolver();
        MediaStoreHelper helper = new MediaStoreHelper(resolver);
        MediaStoreHelper.MatchFilter filter = TextUtils.isEmpty(expectVersion) ? versionPolicy : new MediaStoreHelper.MatchFilter() {
            @Override
            public boolean accept(String o) {
                return TextUtils.equals(expectVersion, o);
            }

            @Override
            public int compare(String lv, String rv) {
                return TextUtils.equals(expectVersion, rv) ? -1 : 1;
            }
        };
        return helper.queryImage(cacheKey, filter);
    }

    /**
     * A null model is only logged. Otherwise its bytes go through this class's decrypt before
     * saveBitmap.
     */
    protected void save(T model,AASLifecycle lifecycle) {
        Object[] arr = new Object[] {model};
        Logger.log(decode(122,143,2555),arr);
        if(model != null) {
            byte[] keyBytes = model.toBytes();
            keyBytes = decrypt(keyBytes);
            saveBitmap(keyBytes, lifecycle);
        }
    }

    /**
     * Calls the superclass decrypt, while decrypt below calls the superclass encrypt. Both use the
     * same key, the hex digest of key computed on every call, so key must be non-null.
     */
    public byte[] encrypt(byte[] bytes) {
        return super.decrypt(bytes, CommonUtils.bytesToHex(CommonUtils.digestBytes(key.getBytes())));
    }

    public byte[] decrypt(byte[] bytes) {
        return super.encrypt(bytes,CommonUtils.bytesToHex(CommonUtils.digestBytes(key.getBytes())));
    }
    
    protected abstract T create();

    /**
     * Removes every image that matches cacheKey and the version filter.
     */
    protected void clear() {
        Logger.log(decode(143,166,6171));
        deleteAll();
    }

    /**
     * Returns true as soon as a match with a URI exists, even if openFileDescriptor returns null.
     * Any throwable, such as a failed open, gives false. The descriptor is closed right away,
     * since only its presence matters.
     */
    public boolean exists() {
        try {
            ContentResolver resolver = context.getContentResolver();

            ParcelFileDescriptor pfd = null;
            MediaStoreHelper.MatchedImage result = new MediaStoreHelper(resolver).queryImage(cacheKey, versionPolicy);
            if (result != null && result.uri != null) {
                pfd = resolver.openFileDescriptor(result.uri, decode(166,167,6297), null);
                if(pfd != null) {
                    pfd.close();
                }
                return true;
            }
        } catch (Throwable e) {
            Logger.log(e);
        }
        return false;
    }
}
