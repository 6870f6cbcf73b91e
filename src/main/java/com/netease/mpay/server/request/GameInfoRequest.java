/*
 * Fetches per-game data and turns the reply into an AccountStore: an expiry time, two enable
 * flags, one AccountInfo per numeric key of a users object, and LoginEntrance objects from the
 * first element of an entrance array. buildParams sends a one-character token chosen by the
 * logged-in flag, device info, an optional login token and the cached group name. The cached Group
 * is also the fallback group for accounts whose reply has no group object. An entrance type is
 * marked active only when it matches an active account id other than 2.
 */
package com.netease.mpay.server.request;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.netease.mpay.cache.model.Group;
import com.netease.mpay.cache.model.NamedValue;
import com.netease.mpay.server.response.AccountInfo;
import com.netease.mpay.server.response.AccountStore;
import com.netease.mpay.server.response.LoginEntrance;
import com.netease.mpay.widget.DeviceIdProvider;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

public class GameInfoRequest extends ServerRequest {
    private static short[] encodedChars = new short[]{9992, 10048, 10054, 10058, 10050, 10068, 9992, 6734, 6669, 6670, 6662, 6664, 6671, 6718, 6668, 6660, 6677, 6665, 6670, 6661, 6674, 4735, 4724, 4718, 4712, 4731, 4724, 4729, 4735, 2201, 2197, 2196, 2204, 2195, 2205, 9378, 9407, 9399, 9390, 9397, 9378, 9368, 9395, 9390, 9386, 9378, 8187, 8171, 8160, 8173, 8165, 8173, 5451, 5469, 5460, 5469, 5467, 5452, 5479, 5448, 5460, 5465, 5452, 5470, 5463, 5450, 5461, 5686, 5690, 5664, 5691, 5665, 5671, 5676, 5642, 5686, 5690, 5681, 5680, 5670, 5093, 5100, 5118, 5093, 4216, 4221, 4199, 4192, 8268, 8282, 8275, 8282, 8284, 8267, 8288, 8271, 8275, 8286, 8267, 8281, 8272, 8269, 8274, 8268, 4995, 4997, 5011, 4996, 5033, 5023, 5013, 5017, 5016, 5033, 4995, 4996, 5018, 366, 380, 373, 378, 374, 372, 380, 326, 368, 378, 374, 375, 326, 364, 363, 373, 4346, 4333, 4325, 4321, 4326, 4332, 4311, 4334, 4346, 4327, 4325, 4684, 4699, 4691, 4695, 4688, 4698, 4705, 4695, 4688, 4682, 4699, 4684, 4680, 4703, 4690, 373, 354, 362, 366, 361, 355, 344, 366, 353, 344, 375, 358, 382, 9794, 9815, 9792, 9793, 9819, 9793, 9798, 9815, 9820, 9798, 4652, 4665, 4654, 4657, 4661, 4655, 4655, 4661, 4659, 4658, 4611, 4671, 4659, 4658, 4666, 4661, 4654, 4657, 945, 954, 957, 951, 908, 948, 934, 950, 928, 935, 9044, 9030, 9046, 9024, 9031, 9068, 9041, 9050, 9053, 9047, 9068, 9031, 9050, 9027, 9024, 8856, 8851, 8852, 8862, 8851, 8852, 8861, 8828, 8829, 8822, 8780, 8816, 8831, 8826, 8816, 8824, 8780, 8831, 8828, 8820, 8826, 8829, 4951, 4956, 4959, 4946, 4945, 4956, 1754, 1748, 1728, 1729, 1757, 1770, 1728, 1735, 1753, 9953, 9978, 9982, 9968, 9979, 9930, 9952, 9959, 9977, 9930, 9957, 9972, 9953, 9953, 9968, 9959, 9979, 5026, 5039, 5030, 5043, 4410, 4405, 4409, 4401, 4515, 4516, 4543, 4369, 4370, 4378, 4372, 4371, 4386, 4360, 4367, 4369, 6511, 6526, 6499, 6511, 6468, 6520, 6516, 6519, 6516, 6505, 2297, 2291, 2303, 2302, 2255, 2277, 2274, 2300, 2255, 2300, 2289, 2274, 2295, 2293, 5893, 786, 2740, 2733, 2750, 2729, 2728, 2750, 2746, 2692, 2734, 2728, 2750, 2729, 2519, 2518, 2501, 2522, 2512, 2518, 2540, 2502, 2519, 2522, 2519, 767, 766, 749, 754, 760, 766, 708, 754, 767, 418, 430, 436, 431, 437, 435, 440, 414, 418, 430, 421, 420, 434, 414, 425, 416, 434, 425};

    // Decodes encodedChars[start, end) by XOR with key.
    private static String decode(int start, int end, int key) {
        final char[] chars = new char[end - start];
        for (int i = 0; i < end - start; ++i) {
            chars[i] = (char)(key ^ encodedChars[start + i]);
        }
        return new String(chars);
    }

    /**
     * Sent only when non-empty.
     */
    String loginToken;
    /**
     * Selects which of two decoded one-character values goes into the token parameter.
     */
    boolean loggedIn;
    /**
     * May be null. It supplies both the group-name parameter and the default group in parseResult.
     */
    Group cachedUser;

    public GameInfoRequest(String gameId, String loginToken, boolean isLogin, Group cachedUser) {
        // The path is fragment + gameId + fragment.
        super(0, decode(0, 7, 10023) + gameId + decode(7, 21, 6753));
        this.loginToken = loginToken;
        this.loggedIn = isLogin;
        this.cachedUser = cachedUser;
    }

    /**
     * Accounts are parsed before entrances so that loggedInUsers is full when each entrance type
     * is checked against it. Reversing the two passes would leave activeTypes empty.
     */
    protected AccountStore parseResult(Context context, JSONObject json) throws JSONException {
        AccountStore store = new AccountStore();

        final JSONArray entranceArray = optArray(json, decode(21, 29, 4634));
        final JSONObject users = optObject(json, decode(29, 35, 2298));
        final long timeIvl = optLong(json, decode(35, 46, 9415), -1L);
        // A non-negative interval is read as seconds from now and turned into an absolute time in
        // milliseconds; for example, 300 gives now + 300000. A missing or negative value leaves
        // -1.
        store.expireTime = timeIvl >= 0 ? new Date().getTime() + timeIvl * 1000L : -1;
        // Enabled only when the integer is exactly 1; any other value disables it.
        store.enabled = 1 == optIntDefault(json, decode(46, 52, 8072));
        // Read before the users loop, because it decides whether per-account login flags are
        // parsed at all.
        store.loginFlagsEnabled = optBooleanDefault(json, decode(52, 67, 5432));

        final ArrayList<Integer> loggedInUsers = new ArrayList<Integer>();
        if (users != null) {
            // Keys are visited in the JSONObject's own iteration order. Entries for which
            // optObject yields null are skipped.
            for(final Iterator<String> i=users.keys();i.hasNext();){
                final String key = i.next();
                final JSONObject properties = optObject(users, key);
                if (properties != null) {
                    // Starts as the cached group, so an account with no group object inherits
                    // cachedUser, which may be null.
                    Group group = cachedUser;
                    final JSONObject groupProperties = optObject(properties, decode(67, 80, 5717));
                    if (groupProperties != null) {
                        final ArrayList<NamedValue> pairs = new ArrayList<>();
                        String name = optStringOrNull(groupProperties, decode(80, 84, 5005));
                        JSONArray groups = optArray(groupProperties, decode(84, 88, 4116));

                        if(groups != null) {
                            for (int g = 0; g < groups.length(); ++g) {
                                // Every element must be a JSON array, since it is cast directly.
                                // Arrays whose length is not exactly 2 are skipped.
                                JSONArray pair = (JSONArray) groups.get(g);
                                if (pair != null && pair.length() == 2) {
                                    NamedValue namedValue = new NamedValue();
                                    // String.valueOf turns numbers and booleans into text, and
                                    // JSONObject.NULL into "null".
                                    namedValue.name = String.valueOf(pair.get(0));
                                    namedValue.value = String.valueOf(pair.get(1));
                                    pairs.add(namedValue);
                                }
                            }
                        }

                        // A new Group replaces the cached one whenever the group object exists,
                        // even if its name is missing or it yielded no pairs.
                        group = new Group();
                        group.title = name;
                        group.entries = pairs;

                    }

                    boolean mobileLogin = false;
                    boolean accountLogin = false;
                    // When flags are disabled, both login booleans stay false whatever the reply
                    // holds.
                    if (store.loginFlagsEnabled) {
                        JSONArray flags = optArray(properties, decode(88, 104, 8255));

                        if (flags != null) {
                            for (int k = 0; k < flags.length(); ++k) {
                                // getInt throws JSONException for a non-numeric entry. Values
                                // other than 1 and 2 are ignored, and repeats change nothing.
                                final int f = flags.getInt(k);
                                if (1 == f) {
                                    mobileLogin = true;
                                } else if (2 == f) {
                                    accountLogin = true;
                                }
                            }
                        }
                    }
                    // Keys must be decimal integers. Otherwise Integer.parseInt throws an
                    // unchecked NumberFormatException, which is not caught here and aborts the
                    // whole parse.
                    final int id = Integer.parseInt(key);
                    // Both long fields default to 604800. Of the plain optBoolean reads, three
                    // default to true and three to false.
                    AccountInfo info = new AccountInfo(id,
                            optStringOrNull(properties, decode(104, 117, 5110)),
                            optStringOrNull(properties, decode(117, 133, 281)),
                            optLong(properties, decode(133, 144, 4232), 604800L),
                            optLong(properties, decode(144, 159, 4670), 604800L),
                            optBoolean(properties, decode(159, 172, 263), true),
                            optBoolean(properties, decode(172, 182, 9778), true),
                            optBoolean(properties, decode(182, 200, 4700), true),
                            optBoolean(properties, decode(200, 210, 979), false),
                            optStringOrNull(properties, decode(210, 225, 9011)),
                            optBoolean(properties, decode(225, 232, 8954), false),
                            mobileLogin, accountLogin, optBoolean(properties, decode(232, 247, 8723), false),
                            optBooleanDefault(properties, decode(247, 253, 4912)),
                            group,
                            optStringOrNull(properties, decode(253, 262, 1717)),
                            optStringOrNull(properties, decode(262, 279, 9877)));
                    // Duplicate ids overwrite one another: keys "1" and "01" both parse to 1, so
                    // whichever is iterated later stays in accounts.
                    store.accounts.put(id, info);
                    // Id 2 is never counted as logged in, so an entrance of type 2 is never added
                    // to activeTypes even when that account is active.
                    if(info.active && 2 != id) {
                        loggedInUsers.add(id);
                    }
                }
            }
        }

        // Only element 0 of the entrance array is read. It must itself be an array of entrance
        // objects, and any later elements are ignored.
        if (entranceArray != null && entranceArray.length() > 0) {
            final JSONArray tiers = getArrayAt(entranceArray, 0);
            if (tiers != null && tiers.length() > 0) {
                for(int i = 0;i < tiers.length(); ++i) {
                    final JSONObject info = getObjectAt(tiers, i);
                    // The entrance type doubles as an account id for the check below; for example,
                    // an active account 1 and an entrance of type 1 put 1 into activeTypes.
                    final int type = optIntDefault(info, decode(279, 283, 5078));
                    // The second constructor argument is always true for entrances built here.
                    final LoginEntrance entrance = new LoginEntrance(type, true, optStringOrNull(info, decode(283, 287, 4436)),
                            optBooleanDefault(info, decode(287, 290, 4555)), optStringOrNull(info, decode(290, 299, 4477)),
                            optStringOrNull(info, decode(299, 309, 6427)), optStringOrNull(info, decode(309, 323, 2192)));

                    store.entrances.add(entrance);
                    // contains autoboxes the int and compares by value against the collected
                    // account ids.
                    if(loggedInUsers.contains(type)) {
                        store.activeTypes.add(type);
                    }
                }
            }
        }

        return store;
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context) {
        final ArrayList<ListItem> items = new ArrayList<>();
        // A true loggedIn selects the first decoded one-character value, and false selects the
        // second.
        final String token = loggedIn ? decode(323, 324, 5941) : decode(324, 325, 803);

        items.add(new RequestKey(decode(325, 337, 2779), token));
        // Device info is fetched from DeviceIdProvider each time the parameters are built; it is
        // not cached in the request.
        items.add(new RequestKey(decode(337, 348, 2483),
                DeviceIdProvider.getDeviceInfo(context)));
        // The login token parameter is omitted when the token is null or empty.
        if(!TextUtils.isEmpty(loginToken)) {
            items.add(new RequestKey(decode(348, 357, 667), loginToken));
        }
        // Falls back to an empty string when there is no cached group or its name is null or
        // empty, so this parameter is always sent.
        String group = cachedUser != null && !TextUtils.isEmpty(cachedUser.title) ? cachedUser.title : "";
        items.add(new RequestKey(decode(357, 375, 449), group));
        return items;
    }

    @Override
    protected Object parseJson(Context context, JSONObject json) throws JSONException {
        return parseResult(context, json);
    }
}
