/*
 * Holds the session, token and restriction state that request building reads, such as the token
 * and sdkId that GameEvent passes to its requests. Session fields arrive through
 * updateSessionInfo, which only fills values that are still empty, while setToken and
 * setUserCredentials overwrite with any non-empty value. isValid treats an empty string or one
 * fixed sentinel as absent, and hasSessionId applies it to sessionId.
 */
package com.netease.mpay.aas.origin;

import android.text.TextUtils;

import com.netease.mpay.Logger;

public class GameConfig { 
	
	private static short[] encodedStrings = {4813, 4806, 4823, 4806, 4802, 4816, 4806, 7777, 7780, 7792, 7797, 7776, 7793, 7769, 7797, 7805, 7802, 7772, 7803, 7783, 7776, 7732, 7776, 7803, 7732, 6018, 6025, 6040, 6025, 6029, 6047, 6025, 7312, 7323, 7306, 7323, 7327, 7309, 7323};

	// XOR-decodes the slice [start, end) of encodedStrings
	private static String decode(int start, int end, int mask) {
		char[] chars = new char[end - start];
		for (int i = 0; i < end - start; i++) {
			chars[i] = (char) (encodedStrings[start + i] ^ mask);
		}
		return new String(chars);
	}
	
	
	
    /**
     * Zero means unrestricted; any other value makes isNotRestricted false.
     */
    private int status = 0;
	public String gameId;
	public String channel;
	boolean isMinor;
	public String userName;
	public String userToken;
	String sdkId;
    private String userId;
    private String sessionId;
    String loginKey;
    private String token;
    private String extraInfo;

    boolean isRealName;

    int authLevel;
    int timeLimit;
    int restTime;

    boolean enabled = true;

    int loginStatus = 0;
    int payStatus = 0;

    public String getUserId() {
        return userId;
    }

    public void setAuthInfo(int status,int authLevel,boolean isRealName,String gameId,String channel,boolean isMinor) {
		this.status = status;
        this.authLevel = authLevel;
        this.isRealName = isRealName;
        this.gameId = gameId;
		this.channel = channel;
		this.isMinor = isMinor;
    }

	public void setToken(String token) {
		if (!TextUtils.isEmpty(token)) {
			this.token = token;
			Logger.log(decode(7, 25, 7700) + "***");
		}
	}

	/**
	 * Keeps a non-empty current value. Current "a" and new "b" give "a"; current "" and new "b"
	 * give "b".
	 */
	private String pickIfEmpty(String currentValue, String newValue) {
		return TextUtils.isEmpty(currentValue) ? newValue : currentValue;
	}

	public void updateSessionInfo(String sdkId, String userId, String sessionId, String loginKey, String token, String extraInfo) {
		this.sdkId = pickIfEmpty(this.sdkId, sdkId);
		this.userId = pickIfEmpty(this.userId, userId);
		this.sessionId = pickIfEmpty(this.sessionId, sessionId);
		this.loginKey = pickIfEmpty(this.loginKey, loginKey);
		this.token = pickIfEmpty(this.token, token);
		this.extraInfo = pickIfEmpty(this.extraInfo, extraInfo);
    }

    public String getSdkId() {
        return sdkId;
    }

    /**
     * Empty or null input stores a fixed fallback instead, so this setter never leaves sessionId
     * empty.
     */
    public void setSessionId(String sessionId) {
		this.sessionId = TextUtils.isEmpty(sessionId) ? decode(25, 32, 6124) : sessionId;
    }


	/**
	 * Only fills blanks, unlike setUserCredentials below, which replaces them with any non-empty
	 * value.
	 */
	public void fillUserCredentials(String userName, String userToken) {
		if (TextUtils.isEmpty(this.userName)) {
			this.userName = userName;
		}
		if (TextUtils.isEmpty(this.userToken)) {
			this.userToken = userToken;
		}
	}

	public static boolean isValid(String loginKey) {
		return !TextUtils.isEmpty(loginKey) && !decode(0, 7, 4771).equals(loginKey);
	}

	public String getToken() {
		return token;
	}

	public void setUserCredentials(String userName, String userToken) {
		if (!TextUtils.isEmpty(userName)) {
			this.userName = userName;
		}
		if (!TextUtils.isEmpty(userToken)) {
			this.userToken = userToken;
		}
	}

	public String getLoginKey() {
		return loginKey;
	}

    /**
     * The countdown overlay is hidden while the game has turned the automatic time-out alerts off
     * and shows its own.
     */
    public boolean isCountdownHidden() {
        return !enabled;
    }

    /**
     * Stores the fallback into sessionId when it is empty, so later reads and hasSessionId see it
     * too.
     */
    public String getSessionIdOrDefault() {
		if (TextUtils.isEmpty(sessionId)) {
			sessionId = decode(32, 39, 7422);
		}
		return sessionId;
    }

    public boolean isNotRestricted() {
        return status == 0;
    }

    /**
     * Requires both a non-empty token and ActivityLifecycleTracker.isInitialized() returning true.
     */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(token) && ActivityLifecycleTracker.isInitialized();

    }

    public int getLoginStatus() {
        return loginStatus;
    }

    public int getPayStatus() {
        return payStatus;
    }

    // Both statuses must lie in the range 1..3
    public boolean isStatusValid() {
        // For example, loginStatus 2 with payStatus 3 passes, while loginStatus 0 fails.
        return !(loginStatus < 1 || loginStatus > 3 || payStatus < 1 || payStatus > 3);
    }

    public int getTimeLimit() {
        return timeLimit;
    }

    public int getRestTime() {
        return restTime;
    }

    public boolean hasSessionId() {
		return isValid(sessionId);
    }
}
