/*
 * Holds the anti-addiction settings for one session: game and device identifiers, float-window
 * placement, prompt text, the API host and the flags other classes read. init fills each
 * identifier only while it is still empty, so earlier values win over later init arguments, and it
 * creates a strategy whose isAasMode result sets aasMode. setLoginChannelApi swaps that strategy
 * and re-reads the mode, while setAasMode overwrites mode, key and URL under the object lock.
 * isAASReady needs a non-empty API prefix and AASLifecycle.isInitialized().
 */
package com.netease.ntunisdk.aas;

import android.text.TextUtils;
import android.util.Base64;

import com.netease.ntunisdk.aas.strategy.AasStrategy;
import com.netease.ntunisdk.aas.strategy.AasStrategyFactory;
import com.netease.ntunisdk.aas.wigdet.AasLogger;

public class AASConfig {
	public static final long APP_KEEP_LIVE = 60;
	public static final long RESTORE_REAL_NAME_WAIT_FOR_RESULT = 1000;
	public static final long RESTORE_REAL_NAME_WAIT_FOR_ON_PAUSE = 1000;
	public static final long TOAST_SHOW_AT_TIME = 900;
	public static final int TOAST_DURATION_TIME = 5000;
	public static final long UPDATE_FLOAT_TIME_INTERVAL = 3;
	public static final long DOT_TIME_INTERVAL = 10;
	String aasModeKey=null;
	String aasModeUrl = null;

	/**
	 * 1000 * 60 * 2 evaluates to 120000; both sleeps below evaluate to 10000.
	 */
	public static final long NETWORK_RETRY_TIME_OUT = 1000 * 60 * 2;
	public static final long NETWORK_ERROR_SLEEP = 1000 * 10;
	public static final long NETWORK_FAILED_SLEEP = 1000 * 10;

	public String gameId; //游戏gameId
	int floatXGravity;
	int floatYGravity;
	int floatXOffset;
	int floatYOffset;
	String unRealNameTitle;
	String unRealNameContent;
	public String skinPath;
	String loginChannel;
	String apiKey;
	String udid;
	public AasStrategy channelStub;
	/** Where the game placed the floating countdown (AntiAddiction.updateAasCountdownPosition). */
	public int countdownLeft;
	public int countdownTop;
	public int countdownRight;
	public int countdownBottom;
	private boolean aasMode = false;
	boolean useAasMode = true;
	/**
	 * Starts at 1; isAASClose is true only when this equals 0, so any other value counts as open.
	 */
	private int status = 1;
	boolean floatVisible = true;
	boolean countDownEnabled = false;
	boolean antiAddictionOpen = false;
	boolean antiAddictionPending = false;
	private String mainApiPrefix;
	private boolean hasFetchConfig;

	private static short[] DECODE_TABLE = {
			2985, 2982, 2973, 3067, 2961, 2972, 2957, 2993, 2961, 2970, 3062, 3062, -17830, -17825,
			-17845, -17842, -17829, -17846, -17822, -17842, -17850, -17855, -17817, -17856, -17828, -17829, -17905,
			-17829, -17856, -17905
	};

	/**
	 * Built once at class load: twelve table entries XORed with 3019, then Base64-decoded with
	 * flag 0; setLoginChannel stores it for an empty channel.
	 */
	private static final String NO_LOGIN_CHANNEL = new String(Base64.decode(decodeString(0,12,3019), Base64.DEFAULT));

	AASConfig() {}

	/**
	 * Falls back to other when origin is null or empty, e.g. origin "" and other "x" gives "x".
	 */
	private static String firstNonEmpty(String origin, String other) {
		return TextUtils.isEmpty(origin) ? other : origin;
	}

	/**
	 * Null, empty and the NO_LOGIN_CHANNEL marker all give false; any other value gives true.
	 */
	public static boolean is3rdLoginChannel(String loginChannel) {
		return !TextUtils.isEmpty(loginChannel) && !NO_LOGIN_CHANNEL.equals(loginChannel);
	}

	public String getApiKey() {
		return apiKey;
	}

	public int getFloatXGravity() {
		return floatXGravity;
	}

	public int getFloatXOffset() {
		return floatXOffset;
	}

	public int getFloatYGravity() {
		return floatYGravity;
	}

	public int getFloatYOffset() {
		return floatYOffset;
	}

	public String getGameId() {
		return gameId;
	}

	public String getLoginChannel() {
		return loginChannel;
	}

	public String getMainApiPrefix() {
		return mainApiPrefix;
	}

	public String getSkinPath() {
		return skinPath;
	}

	public String getUdid() {
		return udid;
	}

	/**
	 * Existing non-empty fields are kept, e.g. with gameId already "a", init("b", ...) leaves "a".
	 * A strategy set earlier by setLoginChannelApi is reused, but aasMode is re-read on every call
	 * and replaces any value from setAasMode.
	 */
	public void init(String game, String api, String channel, String udid, String apiPrefix) {
		this.gameId = firstNonEmpty(gameId, game);
		this.apiKey = firstNonEmpty(apiKey, api);
		this.loginChannel = firstNonEmpty(loginChannel, channel);
		this.udid = firstNonEmpty(this.udid, udid);
		this.mainApiPrefix = firstNonEmpty(mainApiPrefix, apiPrefix);
		if (channelStub == null) {
			channelStub = new AasStrategyFactory().createStrategy();
		}
		aasMode = channelStub.isAasMode();
	}

	public boolean is3rdLoginChannel() {
		return is3rdLoginChannel(loginChannel);
	}

	public boolean isAASClose() {
		return status == 0;
	}

	public boolean isAASReady() {
		return !TextUtils.isEmpty(mainApiPrefix) && AASLifecycle.isInitialized();
	}

	/**
	 * Both gravities must lie in 1..3; 0 or 4 on either axis makes the placement invalid.
	 */
	public boolean isFloatGravityValid() {
		return floatXGravity > 0 && floatXGravity <= 3 && floatYGravity > 0 && floatYGravity <= 3;
	}

	public boolean isHasFetchConfig() {
		return hasFetchConfig;
	}

	public void setAasMode(boolean mode, boolean isFromUpdate, String aasModeKey, String aasModeUrl) {
		synchronized (this) {
			// useAasMode takes isFromUpdate, not mode.
			useAasMode = isFromUpdate;
			this.aasModeKey = aasModeKey;
			this.aasMode = mode;
			this.aasModeUrl = aasModeUrl;
		}
	}

	public void setHasFetchConfig(boolean hasFetchConfig) {
		this.hasFetchConfig = hasFetchConfig;
	}

	public void setLoginChannel(String loginChannel) {
		// Empty or null input is replaced by the marker, so is3rdLoginChannel then reports false.
		if (TextUtils.isEmpty(loginChannel)) {
			this.loginChannel = NO_LOGIN_CHANNEL;
		} else {
			this.loginChannel = loginChannel;
		}
	}

	public void setLoginChannelApi(LoginChannelApi loginChannelApi) {
		channelStub = new AasStrategyFactory(loginChannelApi).createStrategy();
		aasMode = channelStub.isAasMode();
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean showCountDown() {
		// countDownEnabled starts false, so the countdown stays off until it is set, even with
		// aasMode on.
		return aasMode && countDownEnabled;
	}

	public void updateMainHost(String host) {
		// Empty host is ignored and the previous prefix stays in use.
		if (!TextUtils.isEmpty(host)) {
			mainApiPrefix = host;
			AasLogger.debug(decodeString(12,30,-17873) + mainApiPrefix);
		}
	}

	public void updateUnRealNameText(String title, String content) {
		// Each text is replaced independently; an empty argument keeps the old value.
		if(!TextUtils.isEmpty(title)) {
			unRealNameTitle = title;
		}
		if(!TextUtils.isEmpty(content)) {
			unRealNameContent = content;
		}
	}

	/**
	 * Copies DECODE_TABLE[i..end) with end exclusive, XORing each entry with k and keeping the low
	 * 16 bits as a char, e.g. (12, 30, k) yields 18 chars.
	 */
	private static String decodeString(int i,int end,int k){
		char[] charArr = new char[end-i];
		int index = 0;
		while(i<end){
			charArr[index] = (char)(DECODE_TABLE[i++] ^ k);
			index++;
		}
		return new String(charArr);
	}

}
