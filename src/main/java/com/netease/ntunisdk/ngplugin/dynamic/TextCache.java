/*
 * Keeps per-key dynamic text resources on the device. Each key is registered with an enabled state
 * and a resource key, and a pool thread then asks the server for version info. When the server
 * hash differs from the hash stored locally, it downloads a file named by that hash under the
 * cache directory and loads it from there. Hashes persist in SharedPreferences under the key with
 * the server prefix stripped, while states and resource keys live in concurrent maps shared by
 * callers and pool threads. initConfig must run first: until then cacheDir is empty and prefs is
 * null, so hashes read as "" and are never saved. Each server check ends in the LoadListener,
 * which records the final state and fires the caller's callback.
 */
package com.netease.ntunisdk.ngplugin.dynamic;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.netease.ntunisdk.ngplugin.common.PluginCallback;
import com.netease.ntunisdk.ngplugin.common.PluginConstant;
import com.netease.ntunisdk.ngplugin.common.PluginLogger;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide singleton reached through getInstance; the private constructor keeps all callers on
 * one set of maps and one thread pool.
 */
public class TextCache {

	/**
	 * volatile is what makes the double-checked locking in getInstance see a fully constructed
	 * object on other threads.
	 */
	private static volatile TextCache instance = null;
	/**
	 * Shared code-unit table for decode; every call site picks its string by a start, an end and a
	 * key, so the slice bounds used below must stay in step with this array.
	 */
	private static short[] ENCODED = {9159, 9206, 9195, 9191, 9168, 9202, 9200, 9211, 9206, 9139, 9159, 9211, 9206, 9139,
			9191, 9206, 9195, 9191, 9139, 9210, 9184, 9139, 9207, 9194, 9213, 9202, 9214, 9210, 9200, 9202, 9215, 9215,
			9194, 9139, 9206, 9195, 9206, 9200, 9190, 9191, 9206, 9207, 9139, 9191, 9212, 9139, 9190, 9187, 9207, 9202,
			9191, 9206, 9139, 9191, 9211, 9206, 9139, 9179, 9202, 9184, 9211, 9182, 9202, 9187, 9149, 9139, 9159, 9211,
			9206, 9139, 9200, 9190, 9185, 9185, 9206, 9213, 9191, 9139, 9215, 9202, 9213, 9204, 9190, 9202, 9204, 9206,
			9139, 9210, 9184, 2660, 2645, 2632, 2628, 2675, 2641, 2643, 2648, 2645, 2576, 2648, 2641, 2627, 2648, 2576,
			2643, 2648, 2641, 2654, 2647, 2645, 2644, 2590, 2576, 2626, 2645, 2627, 2645, 2628, 2576, 2644, 2655, 2631,
			2654, 2652, 2655, 2641, 2644, 2576, 2661, 2626, 2652, 2576, 2641, 2627, 2570, 2576, 6867, 6882, 6911, 6899,
			6852, 6886, 6884, 6895, 6882, 6823, 6899, 6895, 6882, 6823, 6895, 6886, 6900, 6895, 6823, 6894, 6900, 6823,
			6884, 6895, 6886, 6889, 6880, 6882, 6883, 6825, 6823, 6886, 6889, 6883, 6823, 6899, 6895, 6882, 6823, 6901,
			6882, 6900, 6898, 6891, 6899, 6823, 6888, 6881, 6823, 6901, 6882, 6826, 6883, 6888, 6896, 6889, 6891, 6888,
			6886, 6883, 6894, 6889, 6880, 6823, 6894, 6900, 6845, 6823, 4710, 4695, 4682, 4678, 4721, 4691, 4689, 4698,
			4695, 4626, 4710, 4698, 4695, 4626, 4698, 4691, 4673, 4698, 4626, 4694, 4701, 4695, 4673, 4626, 4700, 4701,
			4678, 4626, 4689, 4698, 4691, 4700, 4693, 4695, 4636, 4626, 4678, 4698, 4695, 4626, 4701, 4672, 4699, 4693,
			4699, 4700, 4691, 4702, 4626, 4689, 4691, 4689, 4698, 4695, 4626, 4692, 4699, 4702, 4695, 4626, 4699, 4673,
			4626, 4679, 4673, 4695, 4694, 3686, 3671, 3658, 3654, 3697, 3667, 3665, 3674, 3671, 3602, 3686, 3674, 3671,
			3602, 3674, 3667, 3649, 3674, 3602, 3648, 3671, 3679, 3667, 3675, 3676, 3649, 3602, 3655, 3676, 3665, 3674,
			3667, 3676, 3669, 3671, 3670, 3612, 3602, 3667, 3676, 3670, 3602, 3654, 3674, 3671, 3602, 3648, 3671, 3649,
			3655, 3678, 3654, 3602, 3677, 3668, 3602, 3648, 3655, 3676, 3676, 3675, 3676, 3669, 3602, 3654, 3674, 3671,
			3602, 3677, 3648, 3675, 3669, 3675, 3676, 3667, 3678, 3602, 3665, 3667, 3665, 3674, 3671, 3602, 3668, 3675,
			3678, 3671, 3602, 3675, 3649, 3592, 3602, 9452, 9437, 9408, 9420, 9467, 9433, 9435, 9424, 9437, 9368, 9438,
			9433, 9425, 9428, 9437, 9436, 9368, 9420, 9431, 9368, 9428, 9431, 9433, 9436, 9368, 9438, 9431, 9418, 9368,
			9420, 9424, 9437, 9368, 9438, 9425, 9418, 9419, 9420, 9368, 9420, 9425, 9429, 9437, 9366, 9368, 9418, 9437,
			9428, 9431, 9433, 9436, 9368, 1721, 1672, 1685, 1689, 1710, 1676, 1678, 1669, 1672, 1741, 1689, 1669, 1672,
			1741, 1675, 1668, 1695, 1694, 1689, 1741, 1665, 1666, 1676, 1673, 1741, 1675, 1676, 1668, 1665, 1694, 1729,
			1741, 1676, 1667, 1673, 1741, 1689, 1669, 1672, 1741, 1695, 1672, 1694, 1688, 1665, 1689, 1741, 1666, 1675,
			1741, 1689, 1669, 1672, 1741, 1695, 1672, 1665, 1666, 1676, 1673, 1741, 1668, 1694, 1741, 4937, 4984, 4965,
			4969, 4958, 4988, 4990, 4981, 4984, 4925, 4969, 4981, 4984, 4925, 4975, 4984, 4976, 4978, 4969, 4984, 4925,
			4990, 4978, 4973, 4964, 4925, 4987, 4988, 4980, 4977, 4974, 4925, 4969, 4978, 4925, 4977, 4978, 4988, 4985,
			4915, 4925, 4969, 4981, 4984, 4925, 4981, 4988, 4974, 4981, 4925, 4971, 4988, 4977, 4968, 4984, 4925, 4984,
			4965, 4980, 4974, 4969, 4974, 4915, 4925, 4988, 4979, 4985, 4925, 4969, 4981, 4984, 4925, 4977, 4978, 4990,
			4988, 4977, 4925, 4990, 4988, 4990, 4981, 4984, 4925, 4990, 4978, 4973, 4964, 4925, 4980, 4974, 4925, 4968,
			4974, 4984, 4985, 8752, 8705, 8732, 8720, 8743, 8709, 8711, 8716, 8705, 8772, 8720, 8716, 8705, 8772, 8726,
			8705, 8713, 8715, 8720, 8705, 8772, 8711, 8715, 8724, 8733, 8772, 8706, 8709, 8717, 8712, 8705, 8704, 8772,
			8720, 8715, 8772, 8712, 8715, 8709, 8704, 8776, 8772, 8710, 8721, 8720, 8772, 8720, 8716, 8705, 8772, 8712,
			8715, 8711, 8709, 8712, 8772, 8711, 8709, 8711, 8716, 8705, 8772, 8723, 8709, 8727, 8772, 8721, 8727, 8705,
			8704, 8772, 8727, 8721, 8711, 8711, 8705, 8727, 8727, 8706, 8721, 8712, 8712, 8733, 7427, 7474, 7471, 7459,
			7444, 7478, 7476, 7487, 7474, 7543, 7473, 7478, 7486, 7483, 7474, 7475, 7543, 7459, 7480, 7543, 7483, 7480,
			7478, 7475, 7543, 7461, 7474, 7482, 7480, 7459, 7474, 7543, 7476, 7480, 7463, 7470, 7547, 7543, 7473, 7478,
			7486, 7483, 7474, 7475, 7543, 7459, 7480, 7543, 7458, 7460, 7474, 7543, 7483, 7480, 7476, 7478, 7483, 7543,
			7476, 7478, 7476, 7487, 7474, 6138, 6131, 6113, 6138, 4893, 4889, 4928, 4879, 4895, 5604, 5600, 5561, 5604,
			5600, -13748, -13755, -13742, -13746, -13737, -13755, -13749, -13748, -16199, -16248, -16235, -16231,
			-16210, -16244, -16242, -16251, -16248, -16179, -16247, -16236, -16253, -16244, -16256, -16252, -16242,
			-16179, -16231, -16248, -16235, -16231, -16179, -16245, -16254, -16255, -16247, -16248, -16225, -16179,
			-16242, -16225, -16248, -16244, -16231, -16248, -16247, -16179, -16226, -16232, -16242, -16242, -16248,
			-16226, -16226, -16245, -16232, -16255, -16255, -16236, -16169, -16179, -10132, -10147, -10176, -10164,
			-10117, -10151, -10149, -10160, -10147, -10216, -10148, -10175, -10154, -10151, -10155, -10159, -10149,
			-10216, -10164, -10147, -10176, -10164, -10216, -10146, -10153, -10156, -10148, -10147, -10166, -10216,
			-10149, -10166, -10147, -10151, -10164, -10159, -10153, -10154, -10216, -10146, -10151, -10159, -10156,
			-10147, -10148, -10238, -10216, -13818, -13821, -13802, -13821, -5001, -5050, -5029, -5033, -5024, -5054,
			-5056, -5045, -5050, -5117, -5046, -5043, -5046, -5033, -5117, -5033, -5045, -5050, -5117, -5049, -5030,
			-5043, -5054, -5042, -5046, -5056, -5117, -5033, -5050, -5029, -5033, -5117, -5056, -5044, -5043, -5051,
			-5046, -5052, -5034, -5039, -5054, -5033, -5046, -5044, -5043, -755, -764, -746, -755, 8402, 8419, 8446,
			8434, 8389, 8423, 8421, 8430, 8419, 8358, 8402, 8419, 8446, 8434, 8389, 8423, 8421, 8430, 8419, 8418, 8358,
			8436, 8419, 8417, 8431, 8437, 8434, 8419, 8436, 8358, 8419, 8424, 8423, 8420, 8426, 8419, 8380, 8358, 15380,
			15431, 15427, 15453, 15424, 15447, 15452, 15484, 15445, 15431, 15452, 15481, 15445, 15428, 15380, 15428,
			15425, 15424, 15380, 15425, 15430, 15448, 15487, 15441, 15437, 15374, 15380, 13886, 13882, 13923, 13868,
			13884, 2963, 2967, 3022, 2963, 2967, 10111, 10083, -15463, -15448, -15435, -15431, -15474, -15444, -15442,
			-15451, -15448, -15379, -15463, -15451, -15448, -15379, -15455, -15444, -15453, -15446, -15432, -15444,
			-15446, -15448, -15379, -15452, -15426, -15379, -15425, -15448, -15426, -15448, -15431, -15389, -15379,
			-15431, -15451, -15448, -15379, -15455, -15444, -15431, -15448, -15426, -15431, -15379, -15455, -15444,
			-15453, -15446, -15432, -15444, -15446, -15448, -15379, -15431, -15436, -15427, -15448, -15379, -15452,
			-15426, -15379, -15379};
	
	/**
	 * Null until initConfig; while null, loadLocalHash returns "" and saveLocalHash stores
	 * nothing.
	 */
	private SharedPreferences prefs = null;
	/**
	 * Download and load paths are built as cacheDir plus separator plus hash, so before initConfig
	 * they begin with the separator alone.
	 */
	private String cacheDir = "";
	public ConcurrentHashMap<String, String> textHashMap = new ConcurrentHashMap<String, String>();
	 
	/**
	 * Enabled state per key as passed by the caller: register and disable use the caller's key,
	 * and the listener strips the server prefix from the URL that updateFromServer was given.
	 */
	private final ConcurrentHashMap<String, TextState> states = new ConcurrentHashMap<String, TextState>();
	/**
	 * Resource key per bare key; flushText strips the server prefix before lookup, so entries must
	 * be stored without it.
	 */
	private final ConcurrentHashMap<String, String> values = new ConcurrentHashMap<String, String>();
	/**
	 * Because the queue is an unbounded LinkedBlockingQueue, ThreadPoolExecutor never grows past
	 * the 5 core threads; extra tasks wait in the queue instead.
	 */
	private final ThreadPoolExecutor executor = new ThreadPoolExecutor(5, 10, 3, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
	private final LoadListener listener;
	
	// XOR-decodes the slice [start, end) of ENCODED with the given key.
	private static String decode(int start, int end, int key) {
		char[] chars = new char[end - start];
		for (int index = 0; index < end - start; index++) {
			chars[index] = (char) (ENCODED[start + index] ^ key);
		}
		return new String(chars);
	}
	
	private TextCache() {
		// Lets even the core threads exit after 3 idle seconds, so the long-lived singleton holds
		// no threads between checks.
		executor.allowCoreThreadTimeOut(true);
		// Sole LoadListener; updateFromServer calls it once per completed check with the combined
		// success flag.
		listener = new LoadListener() {
			// This anonymous class has its own table and decode, which shadow the outer ones; the
			// slices below index this table only.
			private static short[] ENCODED = {6042, 6059, 6070, 6074, 6029, 6063, 6061, 6054, 6059, 6126, 6042, 6059, 6070,
					6074, 6029, 6063, 6061, 6054, 6059, 6126, 6055, 6048, 6055, 6074, 6126, 6077, 6075, 6061, 6061,
					6059, 6077, 6077, 6132, 6126, 8292, 8247, 8243, 8237, 8240, 8231, 8236, 8204, 8229, 8247, 8236,
					8201, 8229, 8244, 8292, 8244, 8241, 8240, 8292, 8241, 8246, 8232, 8318, 8292};

			private static String decode(int start, int end, int key) {
				char[] chars = new char[end - start];
				for (int index = 0; index < end - start; index++) {
					chars[index] = (char) (ENCODED[start + index] ^ key);
				}
				return new String(chars);
			}
			
			@Override
			public void onResult(String kvKey, boolean state, PluginCallback callback) {
				// Replaces whatever register stored for this key with a state built from the
				// result alone.
				states.put(kvKey.replace(DynamicResourceUtils.getServerValue(), ""), new TextState(state));
				PluginLogger.detail(decode(0, 34, 6094) + state + decode(34, 58, 8260) + kvKey);
				
				// The callback is null for checks started by registerAll.
				if (callback != null) {
					callback.onFinish();
				}
			}
		};
	}
	
	/**
	 * The first caller creates the instance under the class lock; later calls skip the lock once
	 * the volatile field is set.
	 */
	public static TextCache getInstance() {
		if (instance == null) {
			synchronized (TextCache.class) {
				if (instance == null) {
					instance = new TextCache();
				}
			}
		}
		
		return instance;
	}
	
	/**
	 * Only the state changes; the values entry stays, so registerAll still re-checks this key.
	 */
	public void disable(String kvKey) {
		states.put(kvKey, new TextState(false));
	}
	
	/**
	 * Download, then load, and only when both succeed persist serverHash as the local hash; a
	 * failed step leaves the old hash, so the next check sees a mismatch and retries. Callers pass
	 * the full URL as KVkey.
	 */
	public boolean downloadAndLoading(String KVkey, String textUrl, String serverHash, 
			String localHash) {
		boolean ret = downloadFile(textUrl, serverHash, localHash);
		if (ret) {
			ret = flushText(serverHash, KVkey);
		}
		if (ret) {
			saveLocalHash(KVkey, serverHash);
		}
		return ret;
	}
	
	public boolean flushText(String sValue, String KVkey) {
		// Strips every occurrence of the server prefix, so the URL form and the bare key find the
		// same entry: with prefix P, "Pabc" becomes "abc".
		KVkey = KVkey.replace(DynamicResourceUtils.getServerValue(), "");
		String resKey = values.get(KVkey);
		// TextUtils.isEmpty already covers null, so the null test is redundant; a missing mapping
		// yields false without touching disk.
		if (resKey != null && !TextUtils.isEmpty(resKey)) {
			// sValue is the hash that names the file under cacheDir.
			return loadDynamicText(sValue, resKey);
		}
		return false;
	}
	
	public void initConfig(Context context) {
		// Private cache folder under the app's files dir; a failed mkdirs is only logged, so later
		// downloads into it can fail.
		cacheDir = context.getFilesDir().getAbsolutePath() + File.separator + decode(735, 743, -13790);
		File cacheDirFile = new File(cacheDir);
		if (!cacheDirFile.exists()) {
			if (cacheDirFile.mkdirs()) {
				PluginLogger.detail(decode(743, 795, -16147) + cacheDirFile);
			} else {
				PluginLogger.detail(decode(795, 842, -10184) + cacheDirFile);
			}
		}
		// MODE_PRIVATE keeps the stored hashes readable only by this app.
		prefs = context.getSharedPreferences(decode(842, 846, -13726), Context.MODE_PRIVATE);
		
		PluginLogger.d(decode(846, 891, -5085));
	}
	
	/**
	 * Returns false for an empty key and for any key with no recorded state.
	 */
	public final boolean isEnable(String KVkey) {
		if (TextUtils.isEmpty(KVkey)) {
			return false;
		}
		boolean ret= false;
		if (states.get(KVkey) != null) {
			ret = states.get(KVkey).isEnabled();
		}
		return ret;
	}

	/**
	 * Resolves the text file as cacheDir/sDirValue; an empty hash gives a path ending in the
	 * separator.
	 */
	public boolean loadDynamicText(String sDirValue, String sResourceValue) {
		return DynamicResourceUtils.loadTextFromFile(sResourceValue,
				cacheDir + File.separator + sDirValue);
	}
	
	/**
	 * Strips the server prefix and appends a fixed suffix, the same key scheme saveLocalHash
	 * writes, so URL and bare key share one hash; returns "" before initConfig or when nothing was
	 * saved.
	 */
	public String loadLocalHash(String KVkey) {
		if (prefs != null && !TextUtils.isEmpty(KVkey)) {
			KVkey = KVkey.replace(DynamicResourceUtils.getServerValue(), "");
			return prefs.getString(KVkey + decode(891, 895, -667), "");
		}
		return "";
	}
	
	/**
	 * Stores the state together with the callback, maps the key to its resource key, then may
	 * start an asynchronous server check; a null resKey throws at the equals call.
	 */
	public void register(boolean state, String kvKey, String resKey, PluginCallback callback) {
		PluginLogger.detail(decode(895, 933, 8326) + state + decode(933, 960, 15412) + kvKey);
		states.put(kvKey, new TextState(state, callback));
		
		// One particular resKey string is stored as a different fixed string instead of as given.
		if (resKey.equals(decode(960, 965, 13902))) {
			values.put(kvKey, decode(965, 970, 3043));
		} else {
			values.put(kvKey, resKey);
		}
		
		// The server check runs only when TEXT_SERVER_FLAG differs from one fixed value, a server
		// prefix is set and kvKey is non-empty; register returns at once, and the callback later
		// fires on a pool thread through the listener.
		if (!PluginConstant.TEXT_SERVER_FLAG.equals(decode(970, 972, 10066))
				&& !TextUtils.isEmpty(DynamicResourceUtils.getServerValue()) && !TextUtils.isEmpty(kvKey)) {
			final String url = DynamicResourceUtils.getServerValue() + kvKey;
			executor.submit(new Runnable() {
				// Same per-class table and decode pattern as the listener, with its own slices.
				private static short[] ENCODED = {-20614, -20661, -20650, -20646, -20627, -20657, -20659, -20666, -20661,
						-20722, -20614, -20666, -20661, -20722, -20662, -20671, -20647, -20672, -20670, -20671, -20657,
						-20662, -20661, -20662, -20722, -20645, -20644, -20670, -20722, -20665, -20643, -20722, -21171,
						-21135, -21124, -21191, -21126, -21140, -21141, -21141, -21124, -21129, -21139, -21191, -21131,
						-21128, -21129, -21122, -21140, -21128, -21122, -21124, -21191, -21139, -21152, -21143, -21124,
						-21191, -21136, -21142, -21191};

				private static String decode(int start, int end, int key) {
					char[] chars = new char[end - start];
					for (int index = 0; index < end - start; index++) {
						chars[index] = (char) (ENCODED[start + index] ^ key);
					}
					return new String(chars);
				}

				@Override
				public void run() {
					PluginLogger.detail(decode(0, 32, -20690) + url + decode(32, 61, -21223) + resKey);
					// Runs on a pool thread; the callback captured from register is handed through
					// to the listener.
					updateFromServer(url, callback);
				}
			});
		}
	}
	
	/**
	 * Queues a fresh server check for every stored key with no callback; unlike register it tests
	 * neither TEXT_SERVER_FLAG nor whether the prefix is empty.
	 */
	public void registerAll() {
		// Iteration over a ConcurrentHashMap is weakly consistent, so keys added while it runs may
		// or may not get a check.
		for (Map.Entry<String, String> entry : values.entrySet()) {
			if (entry != null) {
				String kvKey = entry.getKey();
				final String resKey = entry.getValue();
				if (!TextUtils.isEmpty(kvKey) && !TextUtils.isEmpty(resKey)) {
					final String url = DynamicResourceUtils.getServerValue()
							+ kvKey;
					executor.submit(new Runnable() {
						private static short[] ENCODED = {-19378, -19329, -19358, -19346, -19367, -19333, -19335, -19342,
								-19329, -19398, -19378, -19342, -19329, -19398, -19330, -19339, -19347, -19340, -19338,
								-19339, -19333, -19330, -19329, -19330, -19398, -19345, -19352, -19338, -19398, -19341,
								-19351, -19398, -22874, -22886, -22889, -22830, -22895, -22905, -22912, -22912, -22889,
								-22884, -22906, -22830, -22882, -22893, -22884, -22891, -22905, -22893, -22891, -22889,
								-22830, -22906, -22901, -22910, -22889, -22830, -22885, -22911, -22830};

						private static String decode(int start, int end, int key) {
							char[] chars = new char[end - start];
							for (int index = 0; index < end - start; index++) {
								chars[index] = (char) (ENCODED[start + index] ^ key);
							}
							return new String(chars);
						}

						@Override
						public void run() {
							PluginLogger.detail(decode(0, 32, -19430) + url
									+ decode(32, 61, -22798) + resKey);
							updateFromServer(url, null);
						}
					});
				}
			}
		}
	}
	
	/**
	 * Updates the resource key and reloads at once from the locally cached file; no network is
	 * used.
	 */
	public void updateRegion(String protectionKey, String regionText) {
		PluginLogger.d(decode(972, 1034, -15411) + regionText);
		storeValue(protectionKey, regionText);
		loadLocalText(protectionKey);
	}
	
	private void loadLocalText(String protectionKey) {
		// The hash is "" when none was saved, so the load then targets cacheDir plus a trailing
		// separator.
		String resKey = values.get(protectionKey);
		String sHash = loadLocalHash(protectionKey);
		loadDynamicText(sHash, resKey);
		PluginLogger.detail(decode(0, 89, 9107) + resKey);
	}
	
	/**
	 * The local hash is read first so the catch block can fall back to it. Example: local "a1" and
	 * server "b2" download and load b2; server "a1" reloads the cached a1 file. If loading fails
	 * either way, one more download attempt with the same server hash follows, and the listener
	 * gets the OR of both results.
	 */
	private void updateFromServer(String url, PluginCallback callback) {
		String localHash = loadLocalHash(url);
		boolean fallbackState = false;
		try {
			// Expects the hash at index 0 and the download URL at index 1; a shorter list throws
			// IndexOutOfBoundsException, which lands in the catch fallback.
			List<String> ret = DynamicResourceUtils.fetchVersionInfo(url);
			String sHash = ret.get(0);
			String textUrl = ret.get(1);
			boolean loadState;
			// An empty server hash also takes the reload branch, with "" as the hash.
			if (!TextUtils.isEmpty(sHash) && !sHash.equals(localHash)) {
				PluginLogger.detail(decode(89, 136, 2608) + url);
				loadState = downloadAndLoading(url, textUrl, sHash, localHash);
				PluginLogger.detail(decode(136, 204, 6791) + loadState);
			} else {
				PluginLogger.detail(decode(204, 271, 4658));
				loadState = flushText(sHash, url);
				PluginLogger.detail(decode(271, 363, 3634) + loadState);
			}
			boolean isDeprecated = false;
			if (!loadState) {
				PluginLogger.d(decode(363, 415, 9400) + url);
				isDeprecated = downloadAndLoading(url, textUrl,sHash, localHash);
				PluginLogger.d(decode(415, 479, 1773) + isDeprecated);
			}
			if (listener != null) {
				listener.onResult(url, loadState || isDeprecated, callback);
			}
		} catch (Exception e) {
			// After any exception, a previously saved hash lets the old cached file be loaded so
			// the text stays usable offline.
			if (localHash != null && !TextUtils.isEmpty(localHash)) {
				PluginLogger.detail(decode(479, 575, 4893));
				// getInstance returns this same singleton.
				boolean isLoaded = TextCache.getInstance().flushText(localHash, url);
				PluginLogger.detail(isLoaded ? 
						decode(575, 658, 8804) : decode(658, 721, 7511));
				fallbackState = isLoaded;
			}
			if (listener != null) {
				listener.onResult(url, fallbackState, callback);
			}
		}

	}

	/**
	 * apply writes to disk asynchronously, but the change is visible to getString in this process
	 * at once; it uses the same key scheme as loadLocalHash.
	 */
	private void saveLocalHash(String KVkey, String hash) {
		if (prefs != null && !TextUtils.isEmpty(KVkey)) {
			KVkey = KVkey.replace(DynamicResourceUtils.getServerValue(), "");
			prefs.edit()
					.putString(KVkey + decode(721, 725, 6034), hash)
					.apply();
		}
	}

	/**
	 * The new file goes to cacheDir/sNewHash; the old hash path is passed along with it, and
	 * sNewHash is also handed over on its own.
	 */
	private boolean downloadFile(String sURL, String sNewHash, String sOldHash) {
		return DynamicResourceUtils.downloadAndSaveTexts(sURL, sNewHash, cacheDir + File.separator + sNewHash,
				cacheDir + File.separator + sOldHash);
	}
	
	/**
	 * Same substitution pattern as register, with its own fixed strings; a null regionText throws
	 * here.
	 */
	private void storeValue(String protectionKey, String regionText) {
		if (regionText.equals(decode(725, 730, 4973))) {
			values.put(protectionKey, decode(730, 735, 5524));
		} else {
			values.put(protectionKey, regionText);
		}
	}

	/**
	 * Implemented only by the anonymous class set up in the constructor.
	 */
	public interface LoadListener {
		void onResult(String kvKey, boolean state, PluginCallback callback);
	}

}
