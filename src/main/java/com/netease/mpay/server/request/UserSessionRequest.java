/*
 * Sends one server call keyed by an account name and a game id, passing a session id and a user id
 * as parameters, and turns the reply into a UserInfoResponse. The constructor gives the superclass
 * the value 0 and a string built from decoded fragments placed around the two ids. buildParams
 * supplies the form entries, and parseJson routes the reply JSON to parseResponse, which reads a
 * nested object field by field. Every constant key comes from decode over ENCODED, so each table
 * slice and its mask must stay paired.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.netease.mpay.server.response.UserInfoResponse;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

public class UserSessionRequest extends ServerRequest {

	// XOR-masked string table, read through decode()
	private static short[] ENCODED = {3624, 3680, 3686, 3690, 3682, 3700, 3624, 4193, 4129, 4156, 4138, 4139, 4156, 4157,
			4193, 8673, 8638, 8623, 8631, 8611, 8619, 8608, 8634, 8637, 8673, 8620, 8623, 8608, 8613, 8621, 8623, 8636,
			8618, 7862, 7843, 7858, 7850, 7820, 7843, 7858, 7841, 7858, 7870, 7840, 6090, 6085, 6080, 6092, 6087, 6109,
			6117, 6086, 6094, 6080, 6087, 6112, 6093, 79, 64, 69, 73, 66, 88, 96, 67, 75, 69, 66, 120, 67, 71, 73, 66,
			6948, 6961, 6944, 6968, 6914, 6957, 6952, 6948, 6959, 6965, 6920, 6949, 7506, 7502, 7491, 7510, 7492, 7501,
			7504, 7503, 7537, 7499, 7493, 7500, 3465, 3480, 3480, 3512, 3460, 3465, 3484, 3470, 3463, 3482, 3461, 3489,
			3468, 7420, 7393, 7415, 7414, 7393, 7363, 7423, 7410, 7399, 7413, 7420, 7393, 7422, 7386, 7415, 3890, 3886,
			3875, 3894, 3876, 3885, 3888, 3887, 3857, 3883, 3877, 3884, 3847, 3898, 3890, 3883, 3888, 3879, 3862, 3883,
			3887, 3879, 5255, 5256, 5261, 5249, 5258, 5264, 5296, 5261, 5257, 5249, 5303, 5264, 5253, 5257, 5268, 8837,
			8842, 8847, 8835, 8840, 8850, 8873, 8852, 8834, 8835, 8852, 8879, 8834, 4164, 4169, 4088, 4067, 4071, 4073,
			4066};

	String sessionId;
	String userId;

	// Unmasks ENCODED[start..end) with the given XOR mask
	private static String decode(int start, int end, int mask) {
		// The result length is end - start. An end below start makes the array size negative and
		// throws NegativeArraySizeException, and an index past the table throws
		// ArrayIndexOutOfBoundsException.
		char[] chars = new char[end - start];
		for (int i = 0; i < end - start; i++) {
			// XOR with the mask restores each character, and the char cast keeps only the low 16
			// bits.
			chars[i] = (char) (ENCODED[start + i] ^ mask);
		}
		return new String(chars);
	}

	public UserSessionRequest(String accountName, String sessionId, String userId, String gameId) {
		// Only accountName and gameId go into this string; sessionId and userId are sent as
		// parameters instead.
		super(0, decode(0, 7, 3591) + accountName + decode(7, 15, 4174) + gameId + decode(15, 33, 8654));

		this.sessionId = sessionId;
		this.userId = userId;
	}

	protected UserInfoResponse parseResponse(Context context, JSONObject json) throws JSONException {

		UserInfoResponse response = new UserInfoResponse();
		// Every field below is read from this nested object, not from the top-level reply.
		// Whatever getObject does on a missing key decides whether parsing stops here.
		JSONObject user = getObject(json, decode(33, 44, 7891));

		response.userId = optStringOrNull(user, decode(44, 57, 6057));
		response.nickname = optStringOrNull(user, decode(57, 73, 44));
		response.email = optStringOrNull(user, decode(73, 85, 6977));
		response.phone = optStringOrNull(user, decode(85, 97, 7458));
		response.address = optStringOrNull(user, decode(97, 110, 3560));
		response.gender = optStringOrNull(user, decode(110, 125, 7315));
		// The two numeric reads, birthday and score, go through optLongDefault; all the other
		// fields use optStringOrNull.
		response.birthday = optLongDefault(user, decode(125, 147, 3906));
		response.score = optLongDefault(user, decode(147, 162, 5348));
		response.avatarUrl = optStringOrNull(user, decode(162, 175, 8934));
		return response;
	}

	@Override
	public ArrayList<ListItem> buildParams(Context context) {
		ArrayList<ListItem> params = new ArrayList<ListItem>();
		// Entries are added in this order, session id first and then user id. No null check is
		// made on either value.
		params.add(new RequestKey(decode(175, 177, 4141), sessionId));
		params.add(new RequestKey(decode(177, 182, 3980), userId));
		return params;
	}

	@Override
	protected Object parseJson(Context context, JSONObject json) throws JSONException {
		// parseJson only delegates, so the typed UserInfoResponse is returned as a plain Object.
		return parseResponse(context, json);
	}
}
