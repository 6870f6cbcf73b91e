/*
 * Models one anti-addiction event for a player or role, carrying identity fields, online time and
 * quit reason, and turns it into a server request or a JSON record. Events are built from a role,
 * from another event with a new type, or from raw identifiers, and each gets a key taken from the
 * elapsed-realtime clock at creation. toJson and fromJson round-trip most fields, with the type
 * stored as its ordinal, so events can be saved and reloaded; copy keeps the original key.
 * generateAASRequest picks a request class by type using the shared AASConfig, and update copies
 * the server's roleEnterSN onto role events.
 */
package com.netease.ntunisdk.aas;

import android.os.SystemClock;

import com.netease.ntunisdk.aas.event.AasResponse;
import com.netease.ntunisdk.aas.event.AasStatusRequest;
import com.netease.ntunisdk.aas.event.BaseAasRequest;
import com.netease.ntunisdk.aas.event.ConfigRequest;
import com.netease.ntunisdk.aas.event.SignedQueryRequest;
import com.netease.ntunisdk.aas.wigdet.AasLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class GameEvent {

	public static final int TIMEING_REASON = 1;

	/**
	 * Default quitReason for every new event until setQuitReason changes it.
	 */
	public static final int QUIT_OTHERS = -1;

	public static final int QUIT_LAST = 1;

	public static final int QUIT_NO_TIME_LEFT = 2;

	public static final int QUIT_CURFEW = 3;

	public static final int QUIT_GUEST_BIND = 4;

	public static final int QUIT_SWITCH_ACCOUNT = 5;

	public static final int QUIT_ROLE_QUIT = 6;

	public static final int QUIT_FOREGROUND = 7;

	public static final int QUIT_REALNAME = 8;

	/**
	 * Slices of this table, XORed by decodeString, give the JSON field names used by toJson and
	 * fromJson and the default platform values.
	 */
	private static short[] DECODE_TABLE = {1063, 1058, 5201, 5204, 5094, 5091, 7989, 7984, -27283, -27282, -27290, -27288, -27281,
			-27298, -27294, -27287, -27296, -27281, -27281, -27292, -27283, -28618, -28615, -28612, -28624, -28613,
			-28639, -28662, -28615, -28614, -28622, -28612, -28613, -28662, -28634, -28613, -28015, -28020, -28017,
			-28026, -27972, -28026, -28019, -28009, -28026, -28015, -27972, -28016, -28019, -20399, -20416, -20403,
			-20416, -32139, -32131, -32144, -31605, -31588, -31597, -31603, -31599, -31588, -27960, -27953, -27949,
			-27948, -27959, -27964, -29801, -29814, -29815, -29824, -29812, -29823, -28897, -28898, -28900, -28903,
			-28898, -28907, -28881, -28924, -28903, -28899, -28907, -19892, -19896, -19884, -19895, -19870, -19889,
			-19880, -19876, -19890, -19886, -19885, -30479, -30483, -30496, -30475, -30489, -30482, -30477, -30484,
			-25599, -25596, -30449, -30455, -30433, -30456, -30444, -30437, -30441, -30433, -29084, -29079, -29088,
			-29067, -30802, -30816, -30788, -20972, -20965, -20962, -20974, -20967, -20989, -20952, -20965, -20968,
			-20976, -20962, -20967, -20952, -20988, -20967, -19903, -19876, -19873, -19882, -19860, -19882, -19875,
			-19897, -19882, -19903, -19860, -19904, -19875, -17239, -17238, -17246, -17236, -17237, -17254, -17242,
			-17235, -17244, -17237, -17237, -17248, -17239, -20739, -20756, -20767, -20756, -25062, -25070, -25057,
			-20567, -20546, -20559, -20561, -20557, -20546, -19537, -19544, -19532, -19533, -19538, -19549, -26519,
			-26508, -26505, -26498, -26510, -26497, -21236, -21235, -21233, -21238, -21235, -21242, -21188, -21225,
			-21238, -21234, -21242, -23860, -23864, -23852, -23863, -23838, -23857, -23848, -23844, -23858, -23854,
			-23853, -26588, -26583, -26592, -26571, -23244, -23238, -23258, -19947, -19959, -19964, -19951, -19965,
			-19958, -19945, -19960, -21642, -21648, -21658, -21647, -21651, -21662, -21650, -21658};

	public EventType type;

	public String loginChannel;//渠道标识号
	public String loginSN;// 防沉迷登录序列号

	public String udid;// 设备码
	public int aid;
	public String username;

	public String sdkUid;//账号标识
	public int hostId;//服务器标识
	public String roleId;//角色标识
	public String appChannel;//渠道标识号
	public String sdkVersion;//客户端AAS_SDK版本号

	public String roleEnterSN;// 角色标识序列号

	/**
	 * Never negative when set through setOnlineTime.
	 */
	public long onlineTime = 0;
	public int quitReason = QUIT_OTHERS;
	public long timeStamp;
	public String platform;

	// 事件标识，取事件创建时的 elapsedRealtime
	private String key;
	/**
	 * No constructor, copy or fromJson sets this to true.
	 */
	public boolean fromHistory;

	/**
	 * Used only by fromJson and copy, which fill the remaining fields; key stays null until they
	 * assign it.
	 */
	private GameEvent() {
		platform = decodeString(0,2,1094);
		fromHistory = false;
	}

	/**
	 * Takes identity, times, platform and username from raw but gets a fresh key, so the new event
	 * is distinct from raw; quitReason, appChannel and sdkVersion are not carried over.
	 */
	public GameEvent(EventType type, GameEvent raw) {
		platform = decodeString(2,4,5168);
		fromHistory = false;
		this.type = type;
		this.loginChannel = raw.loginChannel;
		this.loginSN = raw.loginSN;
		this.udid = raw.udid;
		this.aid = raw.aid;
		this.sdkUid = raw.sdkUid;
		this.hostId = raw.hostId;
		this.roleId = raw.roleId;
		this.onlineTime = raw.onlineTime;
		this.roleEnterSN = raw.roleEnterSN;
		this.timeStamp = raw.timeStamp;
		this.platform=raw.platform;
		this.username=raw.username;
		this.key = String.valueOf(SystemClock.elapsedRealtime());
	}

	/**
	 * With a null role only type, the default platform and the key are set. loginSN comes from the
	 * role's clientLoginSN.
	 */
	public GameEvent(EventType type, GameRole role) {
		platform = decodeString(4,6,4999);
		fromHistory = false;
		this.type = type;
		if (role != null) {
			this.loginChannel = role.loginChannel;
			this.loginSN = role.clientLoginSN;
			this.udid = role.udid;
			this.aid = role.aid;
			this.sdkUid = role.sdkUid;
			this.hostId = role.hostId;
			this.roleId = role.roleId;
			this.platform=role.platform;
			username=role.username;
		}
		this.key = String.valueOf(SystemClock.elapsedRealtime());
	}

	public GameEvent(EventType type, String udid, String sdkUid, String loginChannel, String loginSN,String platform,String username) {
		// Replaced a few lines below by the platform argument, so a null argument leaves platform
		// null.
		this.platform=decodeString(6,8,8020);
		fromHistory = false;
		this.type = type;
		this.udid = udid;
		this.sdkUid = sdkUid;
		this.loginChannel = loginChannel;
		this.loginSN = loginSN;
		this.platform=platform;
		this.username=username;
		this.key = String.valueOf(SystemClock.elapsedRealtime());
	}

	/**
	 * Missing keys give optString's empty string or optInt's 0; platform falls back to a decoded
	 * default and type to ROLE_QUIT's ordinal. If the text is not a JSON object the constructor
	 * throws, the error is logged and the event keeps only constructor defaults, with type null.
	 */
	public static GameEvent fromJson(String json) {
		GameEvent ret = new GameEvent();
		try {
			JSONObject obj = new JSONObject(json);
			ret.loginChannel = obj.optString(decodeString(8,21,-27391));
			ret.loginSN = obj.optString(decodeString(21,36,-28587));
			ret.roleEnterSN = obj.optString(decodeString(36,49,-27933));
			ret.udid = obj.optString(decodeString(49,53,-20444));
			ret.aid = obj.optInt(decodeString(53,56,-32236));
			ret.sdkUid = obj.optString(decodeString(56,62,-31496));
			ret.hostId = obj.optInt(decodeString(62,68,-28000));
			ret.roleId = obj.optString(decodeString(68,74,-29723));
			ret.onlineTime = obj.optLong(decodeString(74,85,-28816));
			ret.quitReason = obj.optInt(decodeString(85,96,-19907));
			ret.platform = obj.optString(decodeString(96,104,-30591),decodeString(104,106,-25504));
			ret.username = obj.optString(decodeString(106,114,-30342));
			int type = obj.optInt(decodeString(114,118,-29168), EventType.QUIT.ordinal());
			// The stored ordinal indexes values(), so the EventType constant order must stay the
			// same between saving and loading.
			ret.type = EventType.values()[type];
			ret.key = obj.optString(decodeString(118,121,-30779));
		} catch (JSONException e) {
			AasLogger.logException(e);
		}
		return ret;
	}

	/**
	 * Keeps the same key, unlike the typed copy constructor; appChannel, sdkVersion and
	 * fromHistory are not copied.
	 */
	public GameEvent copy() {
		GameEvent ret = new GameEvent();
		ret.type = type;
		ret.loginChannel = loginChannel;
		ret.loginSN = loginSN;
		ret.udid = udid;
		ret.aid = aid;
		ret.sdkUid = sdkUid;
		ret.hostId = hostId;
		ret.roleId = roleId;
		ret.onlineTime = onlineTime;
		ret.roleEnterSN = roleEnterSN;
		ret.timeStamp = timeStamp;
		ret.quitReason = quitReason;
		ret.platform = platform;
		ret.key = key;
		ret.username = username;
		return ret;
	}

	public BaseAasRequest<?> generateAASRequest() {
		AASConfig aasConfig = AntiAddiction.getInstance().getConfig();
		// CONFIG_UPDATE and CONFIG_QUERY share ConfigRequest. Every other type goes to
		// channelStub, which must already be set by AASConfig.init or setLoginChannelApi.
		// STATUS_QUERY reads appChannel and sdkVersion, which no constructor fills, so callers
		// must assign them directly.
		switch (type){
			case IDENTITY:
				return new SignedQueryRequest(aasConfig.getMainApiPrefix(),aasConfig.gameId,udid,sdkUid,loginChannel,platform);
			case CONFIG_UPDATE:
			case QUERY:
				return new ConfigRequest(aasConfig.getMainApiPrefix(),aasConfig.gameId,loginSN,sdkUid,loginChannel,platform,username);
			case CONFIG:
				return new AasStatusRequest(aasConfig.getMainApiPrefix(),aasConfig.gameId,loginChannel,appChannel,sdkVersion,platform);
			default:
				return aasConfig.channelStub.createRequest(aasConfig,this);
		}
	}

	public String getKey() {
		return key;
	}

	/**
	 * 验证事件的唯一性（LoginSN+SdkUid）
	 *
	 * @param other 等待判定的事件
	 * @return 是否相关
	 */
	public boolean isRelevant(GameEvent other) {
		if (other == null) {
			return false;
		} else {
			return loginSN.equals(other.loginSN) && sdkUid.equals(other.sdkUid);
		}
	}

	public boolean isRelyOnRoleSN() {
		// ROLE_ENTER is not included here, though update also applies to it.
		return EventType.TIMING == type || EventType.QUIT == type;
	}

	public void setOnlineTime(long onlineTime) {
		// Negative values are clamped, e.g. -5 becomes 0.
		this.onlineTime = onlineTime < 0 ? 0 : onlineTime;
	}

	public void setQuitReason(int reason) {
		quitReason = reason;
	}

	public void setRoleEnterSN(String roleSN) {
		roleEnterSN = roleSN;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	/**
	 * timeStamp, appChannel, sdkVersion and fromHistory are not written, so an event rebuilt by
	 * fromJson lacks them.
	 */
	public String toJson() {
		JSONObject obj = new JSONObject();
		try {
			obj.put(decodeString(121,136,-20873), loginSN);
			obj.put(decodeString(136,149,-19917), roleEnterSN);
			obj.put(decodeString(149,162,-17211), loginChannel);
			obj.put(decodeString(162,166,-20856), udid);
			obj.put(decodeString(166,169,-24965), aid);
			obj.put(decodeString(169,175,-20518), sdkUid);
			obj.put(decodeString(175,181,-19513), hostId);
			obj.put(decodeString(181,187,-26597), roleId);
			obj.put(decodeString(187,198,-21149), onlineTime);
			obj.put(decodeString(198,209,-23875), quitReason);
			obj.put(decodeString(209,213,-26544), type.ordinal());
			obj.put(decodeString(213,216,-23201), key);
			obj.put(decodeString(216,224,-19867), platform);
			obj.put(decodeString(224,232,-21757), username);
		} catch (JSONException e) {
			AasLogger.logException(e);
		}
		return obj.toString();
	}

	public boolean update(GameEvent except, AasResponse response) {
		if (except == null) {
			//没有预期事件，不能更新
			return false;
		}
		// Only ROLE_ENTER, ROLE_ONLINE and ROLE_QUIT events take a new role serial.
		if(type != EventType.ENTER && type != EventType.TIMING && type != EventType.QUIT){
			//非更新事件
			return false;
		}
		// Only sdkUid is compared here; loginSN is not checked, unlike in isRelevant.
		if (!except.sdkUid.equals(sdkUid)){
			return false;
		}
		// Overwrites any existing roleEnterSN with the response value, null included.
		roleEnterSN = response.roleEnterSN;
		return true;
	}

	/**
	 * Same XOR scheme as in AASConfig: entries i up to end exclusive, each XORed with k, e.g. (0,
	 * 2, k) yields two chars.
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
