/*
 * Creates a deposit order for a game product and parses the server's order together with its list
 * of pay channels. The path places gameProductId between two decoded pieces, so the product id
 * becomes part of the URL. buildParams sends the product, name, currency, amount, an optional
 * remark and a three-state valid flag. parseDepositOrder fills a DepositOrder, drops channels that
 * AccountTypeMapper rejects, and picks a default channel when the reply names none.
 */
package com.netease.mpay.server.request;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.AccountTypeMapper;
import com.netease.mpay.server.response.DepositOrder;
import com.netease.mpay.server.response.OrderInit;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DepositOrderRequest extends ServerRequest {
	String productId;
	String productName;
	String currency;
	/**
	 * Sent as its decimal text through amount + "", so 600 becomes "600".
	 */
	int amount;
	String remark;
    /**
     * Boxed so it can hold three states; null, true and false each map to a different
     * one-character value in buildParams.
     */
    Boolean isValid;

	public DepositOrderRequest(String gameProductId, String productId,
			String productName, String currency, int amount, String remark, Boolean isValid) {
		super(1, decode(0, 7, 245) + gameProductId + decode(7, 22, 7778));
		this.productId = productId;
		this.productName = productName;
		this.currency = currency;
		this.amount = amount;
		this.remark = remark;
        this.isValid = isValid;
	}

	@Override
	public ArrayList<ListItem> buildParams(Context context) {
		ArrayList<ListItem> params = new ArrayList<ListItem>();
		params.add(new RequestKey(decode(256, 258, 7306), productId));
		params.add(new RequestKey(decode(258, 263, 8934), productName));
		params.add(new RequestKey(decode(263, 268, 4956), currency));
		params.add(new RequestKey(decode(268, 273, 5143), amount + ""));

		// A null or empty remark leaves the key out completely instead of sending a blank value.
		if (remark != null && !TextUtils.isEmpty(remark)) {
            params.add(new RequestKey(decode(273, 285, 5469), remark));
        }

		String validParam;
        // Null is tested first because unboxing a null Boolean in the ternary below would throw a
        // NullPointerException.
        if (isValid == null) {
            validParam = decode(285, 286, 6274);
        } else {
            validParam = isValid ? decode(286, 287, 9295) : decode(287, 288, 6518);
        }
        params.add(new RequestKey(decode(288, 306, 8405), validParam));
		return params;
	}

	@Override
	protected Object parseJson(Context context, JSONObject object)
			throws JSONException {
		return parseDepositOrder(context, object);
	}

	protected DepositOrder parseDepositOrder(Context context, JSONObject object)
			throws JSONException {
		DepositOrder order = new DepositOrder();

		// The order object and its first field are required reads, while the order-level b field
		// is optional.
		JSONObject orderObject = getObject(object, decode(22, 27, 624));
		order.orderId = getString(orderObject, decode(27, 29, 5922));
		order.defaultChannelId = optStringOrNull(object, decode(29, 47, 6584));

		// Falls back to the currency given to the constructor when the order object lacks the key,
		// and is copied into every channel that is kept.
		String defaultName = optString(orderObject, decode(47, 52, 7950), this.currency);
		JSONArray channelArray = getArray(object, decode(52, 63, 3141));
		// The channel list is always created, even when the array is empty, so callers can loop
		// over order.channels without a null check.
		order.channels = new ArrayList<OrderInit.PayChannel>();

		if (channelArray != null && channelArray.length() > 0) {
			for (int i = 0; i < channelArray.length(); ++i) {
				JSONObject channelObject = getObjectAt(channelArray, i);
				OrderInit.PayChannel ch = new OrderInit.PayChannel();
				// the same key names a channel and an extra entry
				String idKey = decode(63, 66, 7767);
				ch.channelId = getString(channelObject, idKey);

				// An entry with this id is not a pay channel: it only sets order.d (0 when the key
				// is absent) and is never added to order.channels. If several such entries appear, the
				// last one's value is kept.
				if (decode(66, 71, 4609).equals(ch.channelId)) {
					order.d = optInt(channelObject, decode(71, 78, 1678), 0);
					continue;
				}

				ch.enabled = getBoolean(channelObject, decode(78, 85, 5698));
				// A channel is dropped when AccountTypeMapper rejects its id, or when it is
				// disabled and the optional int equals 3. A disabled channel with any other value,
				// for example 2, is still kept.
				if (!AccountTypeMapper.isSupportedAccount(context, ch.channelId) || (!ch.enabled && 3 == optIntDefault(channelObject, decode(85, 91, 6625)))) {
					continue;
				}

				ch.channelName = getString(channelObject, decode(91, 95, 7256));
				ch.tag = getString(channelObject, decode(95, 106, 1831));
				ch.extraInfo = getString(channelObject, decode(106, 114, 2206));
				ch.defaultName = defaultName;

				// Enabled channels get a custom name, defaulting to defaultName, and a logo.
				// Disabled ones get only a bank code, so the other fields stay unset for each
				// kind.
				if (ch.enabled) {
					ch.customName = optString(channelObject, decode(114, 128, 1026), defaultName);
					ch.logo = optStringOrNull(channelObject, decode(128, 143, 5541));
				} else {
					ch.bankCode = optStringOrNull(channelObject, decode(143, 149, 4256));
				}
				ch.extras = new ArrayList<OrderInit.PayExtra>();
				JSONArray array = optArray(channelObject, decode(149, 157, 2535));
				if (array != null) {
					// Extras that are not objects, or whose key is missing or empty, are skipped
					// without error; a missing value becomes an empty string.
					for (int j = 0; j < array.length(); ++j) {
						JSONObject extra = array.optJSONObject(j);
						if (extra != null) {
							String key = optString(extra, idKey, "");
							if (!TextUtils.isEmpty(key)) {
								OrderInit.PayExtra payExtra = new OrderInit.PayExtra();
								payExtra.key = key;
								payExtra.value = optString(extra, decode(157, 164, 9264), "");
								ch.extras.add(payExtra);
							}
						}
					}
				}
				// amountJson is read only for enabled channels with this one id; on every other
				// channel it stays unset.
				if (ch.enabled && decode(164, 174, 1987).equals(ch.channelId)) {
					ch.amountJson = optStringOrNull(channelObject, decode(174, 188, 3300));
				}
                ch.ext = optStringOrNull(channelObject, decode(188, 207, 9731));
                ch.remark = optStringOrNull(channelObject, decode(207, 225, 5824));
                ch.recommended = optBoolean(channelObject, decode(225, 239, 721), false);
				order.channels.add(ch);
			}
		}

		// When the reply names no preferred channel, the first kept channel is used. Skipped and
		// special entries never count, and with no channels defaultChannelId stays empty.
		if (TextUtils.isEmpty(order.defaultChannelId) && order.channels.size() > 0) {
			order.defaultChannelId = order.channels.get(0).channelId;
		}
		order.c = optIntDefault(object, decode(239, 256, 530));
		return order;
	}

    // XOR-decodes the characters from start (inclusive) to end (exclusive).
    private static String decode(int start, int end, int key) {
        // Each character is the table entry XORed with key. A slice like 285..286 gives a
        // single-character string.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedChars[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * The slices are not used in table order: the keys that buildParams reads sit at index 256 and
     * above, after the response keys.
     */
    private static short[] encodedChars = {218, 146, 148, 152, 144, 134, 218, 7757, 7686, 7687, 7698, 7693, 7697, 7691, 7702, 7757,
            7693, 7696, 7686, 7687, 7696, 7697, 543, 514, 532, 533, 514, 5963, 5958, 6620, 6621, 6622, 6617, 6605, 6612,
            6604, 6631, 6600, 6617, 6593, 6631, 6613, 6621, 6604, 6608, 6615, 6620, 8062, 8060, 8039, 8045, 8043, 3125,
            3108, 3132, 3098, 3112, 3104, 3121, 3117, 3114, 3105, 3126, 7740, 7730, 7726, 4708, 4706, 4704, 4723, 4709,
            1772, 1775, 1762, 1775, 1760, 1773, 1771, 5671, 5676, 5667, 5664, 5678, 5671, 5670, 6546, 6549, 6528, 6549,
            6548, 6546, 7222, 7225, 7221, 7229, 1859, 1858, 1876, 1860, 1877, 1870, 1879, 1875, 1870, 1864, 1865, 2295,
            2301, 2289, 2288, 2241, 2283, 2284, 2290, 1126, 1131, 1137, 1121, 1133, 1143, 1132, 1142, 1117, 1138, 1136,
            1131, 1121, 1127, 5569, 5580, 5590, 5574, 5578, 5584, 5579, 5585, 5626, 5591, 5568, 5572, 5590, 5578, 5579,
            4306, 4293, 4289, 4307, 4303, 4302, 2451, 2438, 2432, 2488, 2443, 2446, 2452, 2451, 9305, 9309, 9303, 9327,
            9285, 9282, 9308, 1966, 1964, 1953, 1962, 1967, 1958, 1952, 1954, 1969, 1959, 3223, 3201, 3208, 3201, 3207,
            3216, 3259, 3205, 3209, 3211, 3217, 3210, 3216, 3223, 9828, 9846, 9834, 9831, 9830, 9820, 9831, 9836, 9844,
            9837, 9839, 9836, 9826, 9831, 9820, 9847, 9830, 9851, 9847, 5799, 5813, 5801, 5796, 5797, 5791, 5796, 5807,
            5815, 5806, 5804, 5807, 5793, 5796, 5791, 5813, 5810, 5804, 695, 702, 675, 690, 692, 654, 693, 702, 678,
            703, 701, 702, 688, 693, 630, 631, 628, 627, 615, 638, 614, 589, 609, 634, 637, 613, 589, 609, 635, 616,
            631, 7395, 7406, 8850, 8841, 8845, 8835, 8840, 4908, 4910, 4917, 4927, 4921, 5221, 5234, 5233, 5234, 5221,
            5421, 5436, 5412, 5378, 5426, 5423, 5433, 5432, 5423, 5378, 5428, 5433, 6322, 9342, 6468, 8358, 8374, 8359,
            8368, 8368, 8379, 8330, 8378, 8359, 8380, 8368, 8379, 8353, 8372, 8353, 8380, 8378, 8379};
}
