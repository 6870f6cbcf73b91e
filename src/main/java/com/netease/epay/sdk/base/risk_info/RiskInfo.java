/*
 * Collects a device fingerprint for risk checks: the static factory reads settings, locale, fonts,
 * enabled input methods and location providers, user-installed packages, ringtone and wallpaper
 * into string fields, and toJson turns those fields into one JSON object. Every literal the code
 * passes to the platform (setting names, service names, class and method names, JSON keys,
 * separators) comes from decryptString, which XORs a slice of the shared encodedStrings table with
 * a per-call key. Collection is best effort, so a failing step leaves its field, and any later
 * fields in the same try block, null rather than throwing.
 */
package com.netease.epay.sdk.base.risk_info;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;

import com.netease.epay.sdk.base.util.DigestUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RiskInfo {
	//是否为24小时制
	public String is24HourFormat;
	//语言类型
	public String language;
	// 字体相对大小
	public String fontScale;
	//壁纸摘要
	public String wallpaperDigest;
	//日期排序格式
	public String dateFormatOrder;
	//时区
	public String timeZone;
	/**
	 * The four systemSetting fields hold integer Settings.System values as decimal strings; they
	 * stay null if any lookup fails.
	 */
	public String systemSettingFirst;
	public String systemSettingSecond;
	public String systemSettingThird;
	public String systemSettingFourth;
	public String manufacturer;
	/**
	 * Enabled location provider names joined with the shared separator, or "" when there is no
	 * location manager.
	 */
	public String locationProviders;
	/**
	 * Package names of enabled input methods; stays null when the input method manager is
	 * unavailable.
	 */
	public String inputMethods;
	public String ringtoneTitle;
	public String installedUserPackages;
	public String userAgent;

	/**
	 * Always returns an object and never lets the handled failures escape. The settings block and
	 * the remaining steps are separate try blocks, so one missing setting does not stop the rest
	 * from being collected.
	 */
	public static RiskInfo createRiskInfo(Context context){
		// A one-element slice, so the separator is a single character; it is used for both
		// location providers and input methods.
		String separator=decryptString(71,72,-26241);
		RiskInfo riskInfo=new RiskInfo();
		try {
			// The four reads share one try block, so the first SettingNotFoundException skips the
			// lookups after it and leaves those fields null.
			riskInfo.systemSettingFirst=String.valueOf(Settings.System.getInt(context.getContentResolver(),decryptString(72,95,-24875)));
			riskInfo.systemSettingSecond=String.valueOf(Settings.System.getInt(context.getContentResolver(), decryptString(95,116,-31971)));
			riskInfo.systemSettingThird=String.valueOf(Settings.System.getInt(context.getContentResolver(),decryptString(116,138,-27114)));
			riskInfo.systemSettingFourth=String.valueOf(Settings.System.getInt(context.getContentResolver(), decryptString(138,160,-30679)));
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		try {
			riskInfo.manufacturer=Build.MANUFACTURER;
			// 获取UA
			String userAgent;
			// WebSettings.getDefaultUserAgent exists only from API 17, so older devices, and any
			// failure of that call, fall back to a JVM system property.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				try {
					userAgent = WebSettings.getDefaultUserAgent(context);
				} catch (Exception e) {
					userAgent = System.getProperty(decryptString(160, 170, -22216));
				}
			} else {
				userAgent = System.getProperty(decryptString(160, 170, -22216));
			}
			riskInfo.userAgent=userAgent;
			riskInfo.timeZone=Calendar.getInstance().getTimeZone().getID();
			riskInfo.is24HourFormat=String.valueOf(DateFormat.is24HourFormat(context));
			// getDateFormatOrder returns a char array, and String.valueOf turns it into its
			// characters, for example {'d','M','y'} becomes "dMy".
			riskInfo.dateFormatOrder=String.valueOf(DateFormat.getDateFormatOrder(context));

			riskInfo.locationProviders=joinWithSeparator(getLocationProviders(context),separator);
			// The service name comes from a table slice; a null manager is skipped, leaving
			// inputMethods null instead of throwing.
			InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(decryptString(170,182,-27746));
			if(inputMethodManager != null)
				riskInfo.inputMethods=joinWithSeparator(getInputMethodPackages(inputMethodManager.getEnabledInputMethodList()),separator);
			riskInfo.language=Locale.getDefault().getDisplayLanguage();
			riskInfo.fontScale=String.valueOf(getFontScale());

			// Everything from here on runs in order inside one catch-all, so an exception in the
			// package, ringtone or wallpaper step leaves the fields after it null.
			riskInfo.installedUserPackages=getInstalledUserPackages(context);
			riskInfo.ringtoneTitle=getRingtoneTitle(context);

			// Runs last, so a failure here costs only wallpaperDigest. The drawable is cast to
			// BitmapDrawable to reach its pixels for hashing.
			riskInfo.wallpaperDigest=getBitmapDigestHex(((BitmapDrawable) WallpaperManager.getInstance(context).getDrawable()).getBitmap());
		}catch (Exception e){
			e.printStackTrace();
		}
		return riskInfo;
	}




	/**
	 * Maps each InputMethodInfo to its package name in list order; null or empty input gives an
	 * empty list.
	 */
	private static List<String> getInputMethodPackages(List<InputMethodInfo> inputMethodInfos){
		List<String> packages=new ArrayList<>();
		if(inputMethodInfos!=null && inputMethodInfos.size()>0) {
			for (InputMethodInfo inputMethodInfo : inputMethodInfos){
				packages.add(inputMethodInfo.getPackageName());
			}
		}
		return packages;
	}

	/**
	 * Lists only enabled providers (getProviders(true)); a null manager returns null, which
	 * joinWithSeparator turns into "".
	 */
	private static List<String> getLocationProviders(Context context){
		LocationManager manager = (LocationManager) context
				.getSystemService(decryptString(62,70,2015));
		if(manager!=null)
			return manager.getProviders(true);
		return null;
	}

	/**
	 * Builds one string of package names for apps without FLAG_SYSTEM, appending the separator
	 * after each name and then trimming the last one.
	 */
	private static String getInstalledUserPackages(Context context){
		StringBuilder sb=new StringBuilder();
		PackageManager pm=context.getPackageManager();
		String separator=decryptString(70,71,1741);
		if(pm!=null){
			List<PackageInfo> packageInfos=pm.getInstalledPackages(0);
			if(packageInfos!=null && packageInfos.size()>0){
				for(PackageInfo packageInfo:packageInfos){
					if((packageInfo.applicationInfo.flags&ApplicationInfo.FLAG_SYSTEM)==0){
						sb.append(packageInfo.packageName);
						sb.append(separator);
					}
				}
			}
		}
		String packagesStr=sb.toString();
		// The separator slice is one character long, so cutting one char drops it: packages a and
		// b give "a<sep>b<sep>", which becomes "a<sep>b". With no matches the builder is empty and
		// "" is returned.
		return (packagesStr==null || !packagesStr.endsWith(separator))?packagesStr:packagesStr.substring(0,packagesStr.length()-1);
	}

	/**
	 * Reads the font scale through reflection: a static getter on a named class yields an
	 * instance, whose no-argument method returns a Configuration.
	 */
	private static float getFontScale(){
		try {
			Configuration tempConfiguration = new Configuration();
			// 通过反射获取当前 Configuration
			Class<?> reflectedClass = Class.forName(decryptString(0,33,7678));
			Method instanceGetter = reflectedClass.getMethod(decryptString(33,43,9669));
			// The getter is invoked with the Class object as receiver, which reflection ignores
			// for a static method.
			Object serviceInstance = instanceGetter.invoke(reflectedClass);

			Method configurationGetter = serviceInstance.getClass().getMethod(decryptString(43,59,5875));
			Object tempConfig = configurationGetter.invoke(serviceInstance);
			// The returned Configuration is copied into a fresh instance with updateFrom, and only
			// its fontScale is read. The caught reflection failures return 0, so a fontScale of
			// "0.0" means the lookup failed.
			tempConfiguration.updateFrom((Configuration) tempConfig);
			return tempConfiguration.fontScale;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Looks up the default phone ringtone URI and returns that ringtone's display title; any
	 * exception it raises is caught by the caller's catch-all.
	 */
	private static String getRingtoneTitle(Context context){
		Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
		Ringtone rt = RingtoneManager.getRingtone(context, uri);
		return rt.getTitle(context);
	}

	/**
	 * Joins without a trailing separator: ["x","y","z"] gives "x<sep>y<sep>z", a single element
	 * gives just that element, and null or empty gives "".
	 */
	private static String joinWithSeparator(List<String> source,String separator){
		if(source==null || source.size()==0){
			return "";
		}
		StringBuilder sb=new StringBuilder();
		sb.append(source.get(0));
		for(int i=1,len=source.size();i<len;i++){
			sb.append(separator);
			sb.append(source.get(i));
		}
		return sb.toString();
	}

	/**
	 * Hashes the wallpaper as encoded bytes, not raw pixels: it compresses to JPEG at quality 100,
	 * digests the bytes with the algorithm named by the table slice, and returns lowercase hex. A
	 * null bitmap, or an exception before the result is assigned, gives null.
	 */
	private static String getBitmapDigestHex(Bitmap bitmap) {
		String result = null;
		if (bitmap != null) {
			ByteArrayOutputStream baos = null;
			try {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				byte[] byteArray = baos.toByteArray();
				MessageDigest digest = MessageDigest.getInstance(decryptString(59,62,6247));
				// reset clears any state on the digest instance before the single update.
				digest.reset();
				digest.update(byteArray);
				result = DigestUtil.toHexString(digest.digest());
				result = result.toLowerCase();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (baos != null) {
					try {
						baos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}

	/**
	 * Puts each field under a key from consecutive table slices. With org.json, putting a null
	 * value removes the key, so fields that were never collected are left out instead of written
	 * as null.
	 */
	public JSONObject toJson(){
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put(decryptString(182,194,-18435),manufacturer);
			jsonObject.put(decryptString(194,203,-22255),userAgent);
			jsonObject.put(decryptString(203,211,-24784),timeZone);
			jsonObject.put(decryptString(211,216,-20332),is24HourFormat);
			jsonObject.put(decryptString(216,226,-24545),dateFormatOrder);
			jsonObject.put(decryptString(226,241,-21738),locationProviders);
			jsonObject.put(decryptString(241,256,-17054),systemSettingFirst);
			jsonObject.put(decryptString(256,268,-22335),inputMethods);
			jsonObject.put(decryptString(268,283,-25038),language);
			jsonObject.put(decryptString(283,292,-24282),fontScale);
			jsonObject.put(decryptString(292,303,-20077),installedUserPackages);
			jsonObject.put(decryptString(303,307,-18001),ringtoneTitle);
			jsonObject.put(decryptString(307,319,-21217),systemSettingSecond);
			jsonObject.put(decryptString(319,336,-24129),systemSettingThird);
			jsonObject.put(decryptString(336, 348,-23700),systemSettingFourth);
			jsonObject.put(decryptString(348,357,-20427),wallpaperDigest);
		}catch (JSONException e){
			e.printStackTrace();
		}
		return jsonObject;
	}


	/**
	 * Single table for every encoded literal; callers use back-to-back half-open slices from 0 to
	 * 357, so the table must be at least 357 entries long and each range matches its key.
	 */
	private static short encodedStrings[] = {7583, 7568, 7578, 7564, 7569, 7575, 7578, 7632, 7583, 7566, 7566, 7632, 7615, 7581, 7562, 7575, 7560, 7575, 7562, 7559, 7603, 7583, 7568, 7583, 7577, 7579, 7564, 7600, 7583, 7562, 7575, 7560, 7579, 9634, 9632, 9649, 9601, 9632, 9635, 9636, 9648, 9641, 9649, 5780, 5782, 5767, 5808, 5788, 5789, 5781, 5786, 5780, 5766, 5761, 5778, 5767, 5786, 5788, 5789, 6186, 6179, 6226, 1971, 1968, 1980, 1982, 1963, 1974, 1968, 1969, 1761, -26285, -24899, -24908, -24923, -24927, -24900, -24906, -24950, -24909, -24912, -24912, -24911, -24905, -24908, -24906, -24898, -24950, -24912, -24901, -24908, -24905, -24903, -24912, -24911, -31890, -31886, -31896, -31885, -31879, -31934, -31880, -31877, -31877, -31880, -31874, -31895, -31890, -31934, -31880, -31885, -31876, -31873, -31887, -31880, -31879, -27035, -27019, -27036, -27021, -27021, -27016, -27063, -27020, -27036, -27009, -27023, -27010, -27038, -27016, -27021, -27035, -27035, -27063, -27013, -27015, -27022, -27021, -30648, -30646, -30646, -30644, -30651, -30644, -30629, -30650, -30652, -30644, -30627, -30644, -30629, -30602, -30629, -30650, -30627, -30648, -30627, -30656, -30650, -30649, -22192, -22196, -22196, -22200, -22250, -22183, -22177, -22179, -22186, -22196, -27657, -27664, -27666, -27669, -27670, -27711, -27661, -27653, -27670, -27658, -27663, -27654, -18544, -18532, -18541, -18552, -18533, -18532, -18530, -18551, -18552, -18545, -18536, -18545, -22172, -22174, -22156, -22173, -22160, -22154, -22156, -22145, -22171, -24764, -24743, -24739, -24747, -24758, -24737, -24738, -24747, -20227, -20249, -20314, -20320, -20228, -24453, -24450, -24469, -24454, -24487, -24464, -24467, -24462, -24450, -24469, -21638, -21639, -21643, -21641, -21662, -21633, -21639, -21640, -21669, -21645, -21662, -21634, -21639, -21646, -21659, -17130, -17149, -17151, -17130, -17141, -17138, -17145, -17116, -17145, -17145, -17146, -17152, -17149, -17151, -17143, -22360, -22353, -22351, -22348, -22347, -22388, -22364, -22347, -22359, -22354, -22363, -22350, -25002, -24997, -25023, -25022, -24994, -25005, -25013, -24962, -25005, -24996, -25003, -25017, -25005, -25003, -25001, -24256, -24247, -24248, -24238, -24203, -24251, -24249, -24246, -24253, -19994, -20000, -19978, -19999, -20029, -19982, -19984, -19976, -19982, -19980, -19978, -17955, -17978, -17983, -17976, -21140, -21136, -21142, -21135, -21125, -21158, -21127, -21127, -21126, -21124, -21141, -21140, -24098, -24118, -24117, -24112, -24084, -24115, -24100, -24067, -24115, -24106, -24104, -24105, -24117, -24111, -24102, -24116, -24116, -23795, -23783, -23784, -23805, -23746, -23805, -23784, -23795, -23784, -23803, -23805, -23806, -20414, -20396, -20391, -20391, -20379, -20396, -20411, -20400, -20409};
	// 将 encodedStrings[start, end) 逐个与 key 异或还原为字符串
	private static String decryptString(int start, int end, int key) {
		// The result has end - start characters, so (70,71) yields a one-character string. XOR
		// with the same key restores each stored value, and the cast keeps its low 16 bits as the
		// char.
		char chars[] = new char[end - start];
		for (int index = 0; index < end - start; index++)
			chars[index] = (char) (encodedStrings[start + index] ^ key);
		return new String(chars);
	}
}
