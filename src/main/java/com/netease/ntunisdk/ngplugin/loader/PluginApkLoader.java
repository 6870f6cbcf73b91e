/*
 * Builds a PluginInfo for an APK file on disk so that its code and resources can be used
 * in-process. loadPlugin reads the archive's package metadata through the PackageManager. It then
 * creates, in order, a PluginResources backed by a fresh AssetManager pointed at the file, a
 * DexClassLoader over the same file, and a list of MD5 hashes of the certificates found on one jar
 * entry. All helpers share the Context given to the constructor, which supplies host resources,
 * configuration and private directories. Literal strings are kept as XOR-masked shorts and rebuilt
 * by decodeString each time they are used.
 */
package com.netease.ntunisdk.ngplugin.loader;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import com.netease.ntunisdk.ngplugin.common.PluginLogger;
import com.netease.ntunisdk.ngplugin.utils.ReflectInvoker;
import com.netease.ntunisdk.ngplugin.utils.SkinUtils;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public final class PluginApkLoader {

    private final Context context;
	
    /**
     * Character table read only through decodeString; each caller picks its own half-open index
     * range and mask.
     */
    static private short[] encodedStrings = {1053, 1048, 1048, 1085, 1039, 1039, 1049, 1032, 1068, 1053, 1032, 1044, 6279, 6294,
            6273, 6277, 6288, 6273, 6309, 6295, 6295, 6273, 6288, 6313, 6277, 6282, 6277, 6275, 6273, 6294, 6340, 6305,
            6300, 6279, 6273, 6292, 6288, 6285, 6283, 6282, 6340, 6366, 6340, 5756, 5696, 5721, 5707, 5701, 5698, 5756,
            5709, 5726, 5727, 5705, 5726, 5964, 5965, 5968, 2917, 2930, 2943, 2938, 2929, 2912, 5776, 5823, 5813, 5795,
            5822, 5816, 5813, 5788, 5808, 5823, 5816, 5815, 5812, 5794, 5797, 5887, 5801, 5820, 5821, 9802, 9793, 9804,
            9802, 9794, 9850, 9792, 9806, 9799, 9800, 9821, 9820, 9819, 9804, 9737, 9819, 9804, 9800, 9805, 9737, 9819,
            9804, 9821, 9820, 9819, 9799, 9834, 9798, 9805, 9804, 9737, 9747, 9737, 7153, 7145, 7147, 7148, 7074, 7153,
            7147, 7141, 7148, 7139, 7158, 7159, 7152, 7143, 7096, 7074, 68, 92, 94, 89, 23, 84, 95, 82, 84, 92, 100, 94,
            80, 89, 86, 67, 66, 69, 82, 23, 67, 95, 69, 88, 64, 23, 99, 95, 69, 88, 64, 86, 85, 91, 82, 6265, 6241,
            6243, 6244, 6186, 6249, 6242, 6255, 6249, 6241, 6233, 6243, 6253, 6244, 6251, 6270, 6271, 6264, 6255, 6186,
            6270, 6242, 6264, 6245, 6269, 6186, 6223, 6258, 6249, 6255, 6266, 6270, 6243, 6245, 6244, 674, 698, 696,
            703, 753, 690, 697, 692, 690, 698, 642, 696, 694, 703, 688, 677, 676, 675, 692, 747, 695, 688, 701, 674,
            692};

    /**
     * Rebuilds a string by XORing each short in [startIndex, endIndex) with keMask and narrowing
     * the result to char, so the string has endIndex - startIndex characters, for example 12 for
     * the range 0 to 12; an index past the table end throws ArrayIndexOutOfBoundsException.
     */
    static private String decodeString(int startIndex, int endIndex, int keMask) {
    	char[] chs = new char[endIndex - startIndex];
    	
    	for (int i = 0; i < endIndex - startIndex; i ++) {
    		chs[i] = (char) (encodedStrings[startIndex + i] ^ keMask);
    	}
    	
    	return new String(chs);        
    }
    
    public PluginApkLoader(Context context) {
        this.context = context;
    }

    /**
     * Instantiates an empty AssetManager reflectively and calls the decoded method name on it with
     * the plugin's absolute path, so the manager serves that archive's assets. Any failure is
     * logged and yields null, which createResources passes on unchanged.
     */
    private AssetManager createAssetManager(File plugin) {
        try {
            AssetManager assets = AssetManager.class.newInstance();

            String methodName = decodeString(0, 12, 1148);
            ReflectInvoker.invokeMethod(AssetManager.class, assets, methodName,
                    new Class[]{String.class}, plugin.getAbsolutePath());

            return assets;
        } catch (Exception e) {
            String errorStr = decodeString(12, 43, 6372) + e.getMessage();
            PluginLogger.e(decodeString(43, 55, 5676), errorStr);
            return null;
        }
    }

    private Resources createResources(File plugin, String pluginPackage, LanguageInfo language) {
        Resources original = context.getResources();
        AssetManager assets = createAssetManager(plugin);
        Configuration config = original.getConfiguration();
        Resources contextResources = context.getApplicationContext().getResources();
        // A locale from the caller's metadata overrides the locale in the host configuration; API
        // levels above 17 use setLocale, and older levels assign the public field directly.
        if (language != null && language.getLocale() != null) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                config.setLocale(language.getLocale());
            } else {
                config.locale = language.getLocale();
            }
        }

        // Host resources come from the application context. Id remapping is switched on and the
        // text cache stays off; callers can change both later through the setters.
        PluginResources res =  new PluginResources(contextResources, assets,
                original.getDisplayMetrics(), config,
                pluginPackage, true, false);

        return res;
    }

    /**
     * Both directories are private app directories, which getDir creates if they are absent. The
     * parent is the loader that defined the framework Context class, not the host's own loader, so
     * plugin classes resolve against the platform and their own dex.
     */
    private ClassLoader createClassLoader(File plugin) {
        File dexOutput = context.getDir(decodeString(55, 58, 5928), Context.MODE_PRIVATE);
        File libraryDir = context.getDir(decodeString(58, 64, 2835), Context.MODE_PRIVATE);

        return new DexClassLoader(plugin.getAbsolutePath(), dexOutput.getAbsolutePath(),
                libraryDir.getAbsolutePath(), Context.class.getClassLoader());
    }

    /**
     * Returns hex MD5 digests of the certificates attached to one named jar entry, in the order
     * the entry reports them. A missing file, a missing entry or any exception yields the digests
     * collected so far, which is an empty list when nothing was read.
     */
    private ArrayList<String> readCertificateHashes(File plugin) {
        ArrayList<String> certificates = new ArrayList<>();

        if (!plugin.exists()) {
            return certificates;
        }

        try {
            JarFile plug = new JarFile(plugin);
            JarEntry entry = plug.getJarEntry(decodeString(64, 83, 5841));
            if(entry==null)
                return certificates;

            final int BUF_SIZE = 2048;
            byte[] buf = new byte[BUF_SIZE];
            // The entry's data is read before getCertificates because JarFile attaches verified
            // certificates to an entry only after its stream has been read; the byte count is only
            // logged.
            InputStream is = plug.getInputStream(entry);
            int totalRead = is.read(buf, 0, buf.length);
            PluginLogger.detail(decodeString(83, 116, 9769) + totalRead);
            is.close();
            Certificate[] certs = entry.getCertificates();
            if (certs != null) {
                for (Certificate cert : certs) {
                    if (cert.getEncoded() != null) {
                        PluginLogger.detail(decodeString(116, 132, 7042) + SkinUtils.hexBytesToString(SkinUtils.md5(cert.getEncoded())));
                        certificates.add(SkinUtils.hexBytesToString(SkinUtils.md5(cert.getEncoded())));
                    }
                }
            }
        } catch (Exception e) {
        	PluginLogger.detail(decodeString(167, 202, 6154));
        	PluginLogger.logStackTrace(e);
        } catch (Throwable e) {
        	PluginLogger.detail(decodeString(132, 167, 55));
        	PluginLogger.logStackTrace(e);
        } finally {
            PluginLogger.detail(decodeString(202, 227, 721));
        }
        return certificates;
    }

    /**
     * The context argument is used only to reach the PackageManager; resources, directories and
     * PluginContext all use the constructor's context.
     */
    public PluginInfo loadPlugin(Context context, File plugin, LanguageInfo language) {
        // 获取插件信息
        PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(plugin.getAbsolutePath(), PackageManager.GET_ACTIVITIES);

        PluginInfo pluginInfo = new PluginInfo();

        pluginInfo.packageInfo = new PackageInfo();
        //meta data
        pluginInfo.packageInfo.applicationInfo = packageInfo.applicationInfo;
        // applicationInfo is the same object as in the archive info, not a copy, so setting
        // sourceDir changes it for both PackageInfo instances.
        pluginInfo.packageInfo.applicationInfo.sourceDir = plugin.getAbsolutePath();
        pluginInfo.packageInfo.packageName = packageInfo.packageName;
        pluginInfo.packageInfo.versionCode = packageInfo.versionCode;
        pluginInfo.packageInfo.versionName = packageInfo.versionName;
        // An empty permissions array replaces whatever the archive declares.
        pluginInfo.packageInfo.permissions = new PermissionInfo[0];

        // created only for its side effects
        new PluginContext(this.context, pluginInfo);

        // Resources must be created first because assets are taken from them on the next line.
        pluginInfo.resources = createResources(plugin, packageInfo.packageName, language);
        pluginInfo.assets = pluginInfo.resources.getAssets();
        pluginInfo.classLoader = createClassLoader(plugin);
        pluginInfo.certificates = readCertificateHashes(plugin);
        pluginInfo.signatures = pluginInfo.certificates;
        pluginInfo.applicationContext = context.getApplicationContext();
        pluginInfo.assetManager = pluginInfo.assets;

        return pluginInfo;
    }
}
