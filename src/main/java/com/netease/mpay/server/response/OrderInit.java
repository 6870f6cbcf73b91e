/*
 * Holds the reply that opens an order: order and product fields plus a list of payment channels
 * that can be passed between Android components as Parcels. PayChannel writes its fields to a
 * Parcel in a fixed order, and its Parcel constructor reads them back in that same order. The
 * extras list travels as one JSON string through serializeExtras and parseExtras. Channel helpers
 * pick an icon, a display name and amount options. Static helpers on the outer class look channels
 * up and convert between yuan strings and integer tenths. Both classes build their literal strings
 * at run time with decode over their own keys table.
 */
package com.netease.mpay.server.response;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.netease.mpay.Logger;
import com.netease.mpay.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderInit extends BaseResponse {
    public String orderId;
    public String orderTime;
    public String description;
    public String productId;
    public String productName;
    public String productTitle;
    public int amount;
    public boolean autoPay;
    /**
     * findChannel and disableChannel iterate this list directly, so it must be set before either
     * is called.
     */
    public ArrayList<PayChannel> payChannels;
    /**
     * Hints the checkout shows beside the channels; the order reply carries none, so it stays null.
     */
    public String channelTips;

    /**
     * The key starts as "", so serializeExtras drops a fresh entry until a key is assigned.
     */
    public static final class PayExtra {
        public String key;
        public String value;

        public PayExtra() {
            this.key = "";
        }
    }

    public static class PayChannel implements  Parcelable{
        /**
         * Each decode call in PayChannel reads a fixed slice of this table by index, so entries
         * cannot be moved without changing every call's start and end.
         */
        private static short[] keys = {6972, 6962, 6958, 9500, 9496, 9490, 9514, 9472, 9479, 9497, 4933, 4939, 4951, 8905,
                8909, 8903, 8959, 8917, 8914, 8908, 2770, 2752, 2764, 2781, 2764, 2763, 2773, 2756, 2780, 7233, 7244,
                7241, 7248, 7233, 7257, 7249, 7250, 9107, 9119, 9092, 9113, 9090, 9099, 9092, 9100, 9119, 3064, 3070,
                3068, 3055, 3065, 3559, 3570, 3555, 3579, 8790, 8775, 8780, 8786, 8771, 8795, 6748, 6721, 6741, 6742,
                6737, 6749, 95, 82, 87, 78, 95, 71, 7118, 7117, 7106, 7111, 7119, 7117, 7134, 7112, 6223, 6237, 6225,
                6208, 6225, 6230, 6216, 6233, 6209, 6217, 6218, 8351, 8349, 8336, 8347, 8350, 8343, 8337, 8339, 8320,
                8342, 2921, 2927, 2925, 2942, 2920};

        public String channelId;
        public String channelName;
        public String tag;
        public String extraInfo;
        public boolean enabled;
        public String bankCode;
        public String defaultName;
        public String customName;
        public String logo;
        /**
         * isLowBalance compares this directly with a value from parseAmountTenths.
         */
        public int balance;
        /**
         * Holds JSON array text that getAmountOptions parses into integers.
         */
        public String amountJson;
        public String ext;
        public String remark;
        public boolean recommended;
        public boolean available;
        /**
         * Crosses a Parcel as a single JSON array string, not element by element.
         */
        public List<PayExtra> extras;
        /**
         * Set for a channel paid in one step (the server settles it without the channel's app);
         * the order reply does not carry it.
         */
        public boolean oneStep;

        /**
         * Builds end minus start characters, each keys[start + i] XOR offset, with end exclusive;
         * decode(0, 3, …) yields three characters.
         */
        private static String decode(int start, int end, int offset) {
            char[] result = new char[end - start];
            for(int i = 0; i < end - start; i++) {
                result[i] = (char) (keys[start + i] ^ offset);
            }
            return new String(result);
        }

        public PayChannel() {}

        /**
         * Reads must follow writeToParcel's order exactly. A boolean comes back from one byte,
         * where any non-zero value means true. extras is rebuilt from the JSON string that is
         * written last.
         */
        protected PayChannel(Parcel in) {
            channelId = in.readString();
            channelName = in.readString();
            tag = in.readString();
            extraInfo = in.readString();
            enabled = in.readByte() != 0;
            bankCode = in.readString();
            defaultName = in.readString();
            customName = in.readString();
            logo = in.readString();
            balance = in.readInt();
            amountJson = in.readString();
            ext = in.readString();
            remark = in.readString();
            recommended = in.readByte() != 0;
            available = in.readByte() != 0;
            extras = parseExtras(in.readString());
        }

        /**
         * A null or empty list gives an empty JSON array. Null entries and entries with an empty
         * key are dropped. putOpt skips a null value, so an extra whose value is null is written
         * with its key only and comes back from parseExtras with value "".
         */
        private String serializeExtras(List<PayExtra> extras) {
            JSONArray result = new JSONArray();
            if (extras == null || extras.isEmpty()) {
                return result.toString();
            }
            for (PayExtra extra : extras) {
                if (extra != null && !TextUtils.isEmpty(extra.key)) {
                    try {
                        JSONObject json = new JSONObject();
                        json.putOpt(decode(0, 3, 6999), extra.key);
                        json.putOpt(decode(3, 10, 9589), extra.value);
                        result.put(json);
                    } catch (JSONException e) {
                        Logger.log(e);
                    }
                }
            }
            return result.toString();
        }

        /**
         * Never returns null: null or empty input gives an empty list. Malformed text also gives
         * an empty list, because the JSONArray constructor throws before any element is added.
         * Non-object elements and elements without a key are skipped, and a missing value becomes
         * "".
         */
        private List<PayExtra> parseExtras(String raw) {
            List<PayExtra> extras = new ArrayList<>();
            if (TextUtils.isEmpty(raw)) {
                return extras;
            }
            try {
                JSONArray array = new JSONArray(raw);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.optJSONObject(i);
                    if (json == null) {
                        continue;
                    }
                    String key = json.optString(decode(10, 13, 4910), "");
                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }
                    PayExtra extra = new PayExtra();
                    extra.key = key;
                    extra.value = json.optString(decode(13, 20, 8864), "");
                    extras.add(extra);
                }
            } catch (JSONException e) {
                Logger.log(e);
            }
            return extras;
        }

        /**
         * Compares channelId against a fixed series of decoded ids and returns the first matching
         * drawable. An unmatched id gets the user-center default icon. Only one id depends on
         * isUserCenter.
         */
        public int getIconResource(boolean isUserCenter) {
            String channelId = this.channelId;
            if (channelId.equals(decode(29, 37, 7200))) {
                return R.drawable.netease_mpay__img_src_pay_method_alipayqr;
            } else if (channelId.equals(decode(20, 29, 2725))) {
                return R.drawable.netease_mpay__img_src_pay_method_wxpay;
            } else if (channelId.equals(decode(37, 46, 9194))) {
                return R.drawable.netease_mpay__img_src_pay_method_quickpass;
            } else if (channelId.equals(decode(46, 51, 2973))) {
                return isUserCenter ? R.drawable.netease_mpay__img_src_pay_method_account_balance : R.drawable.netease_mpay__img_src_pay_method_ecard;
            } else if (channelId.equals(decode(55, 61, 8738))) {
                return R.drawable.netease_mpay__img_src_pay_method_tenpay;
            } else if (channelId.equals(decode(81, 92, 6200))) {
                return R.drawable.netease_mpay__img_src_pay_method_wxpayqr;
            } else if (channelId.equals(decode(67, 73, 62))) {
                return R.drawable.netease_mpay__img_src_pay_method_alipay;
            } else if (channelId.equals(decode(73, 81, 7084))) {
                return R.drawable.netease_mpay__img_src_pay_method_bankcard;
            } else if (channelId.equals(decode(61, 67, 6708))) {
                return R.drawable.netease_mpay__img_src_pay_method_antcredit;
            } else if (channelId.equals(decode(51, 55, 3458))) {
                return R.drawable.netease_mpay__img_src_pay_method_epay;
            } else if (channelId.equals(decode(92, 102, 8434))) {
                return R.drawable.netease_mpay__img_src_pay_method_mcard;
            } else {
                return R.drawable.netease_mpay__ic_usercenter_default;
            }
        }

        public String getDisplayName() {
            // customName wins when non-empty; otherwise defaultName is returned, even if null.
            return TextUtils.isEmpty(customName) ? defaultName : customName;
        }

        public boolean isLowBalance() {
            // Only the single channel id checked here can be low; every other channel returns
            // false.
            if (!decode(102, 107, 2828).equals(this.channelId)) {
                return false;
            }
            // The display name is parsed as yuan and rounded up to tenths: "12.34" gives 124, so a
            // balance of 120 is low and 124 is not.
            return balance < parseAmountTenths(getDisplayName());
        }

        /**
         * Returns every element of amountJson as an int. A null or malformed amountJson, an
         * element getInt cannot read, or an empty array falls through to the fixed list, and any
         * partly filled result is discarded.
         */
        public int[] getAmountOptions() {
            try {
                JSONArray array = new JSONArray(amountJson);
                int size = array.length();
                if (size > 0) {
                    int[] result = new int[size];
                    for (int i = 0; i < size; i++) {
                        result[i] = array.getInt(i);
                    }
                    return result;
                }
            } catch (JSONException | NullPointerException e) {
                Logger.log(e);
            }
            // 默认金额选项
            return new int[]{10, 20, 30, 50, 100, 200, 300, 500};
        }

        /**
         * The channel's own price, in yuan: its display name, which isLowBalance reads the same way.
         */
        public String getAmount() {
            return getDisplayName();
        }

        /**
         * A channel paid through its own app or SDK, not settled by the server in one step.
         */
        public boolean isNative() {
            return !oneStep;
        }

        public void disable() {
            this.available = false;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * This order defines the parcel layout. A new field must be written and read at the same
         * position here and in the Parcel constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(channelId);
            dest.writeString(channelName);
            dest.writeString(tag);
            dest.writeString(extraInfo);
            dest.writeByte((byte) (enabled ? 1 : 0));
            dest.writeString(bankCode);
            dest.writeString(defaultName);
            dest.writeString(customName);
            dest.writeString(logo);
            dest.writeInt(balance);
            dest.writeString(amountJson);
            dest.writeString(ext);
            dest.writeString(remark);
            dest.writeByte((byte)(recommended?1:0));
            dest.writeByte((byte)(available?1:0));
            dest.writeString(serializeExtras(extras));
        }

        /**
         * Android rebuilds Parcelable objects through this static CREATOR field, which delegates
         * to the Parcel constructor.
         */
        public static final Creator<PayChannel> CREATOR = new Creator<PayChannel>() {
            @Override
            public PayChannel createFromParcel(Parcel in) {
                return new PayChannel(in);
            }

            @Override
            public PayChannel[] newArray(int size) {
                return new PayChannel[size];
            }
        };
    }


    /**
     * Works the same way as PayChannel.decode but reads the outer class's four-entry keys table,
     * which is separate from PayChannel's.
     */
    private static String decode(int start, int end, int offset) {
        char[] result = new char[end - start];
        for(int i = 0; i < end - start; i++) {
            result[i] = (char) (keys[start + i] ^ offset);
        }
        return new String(result);
    }

    /**
     * Returns the first channel that is enabled and has an equal id. A disabled channel with the
     * same id is passed over. Returns null for a null list or when nothing matches.
     */
    public static PayChannel findEnabledChannel(List<PayChannel> channelList, String channelId) {
        if (channelList == null)
            return null;
        for (PayChannel channel : channelList) {
            if (channel.enabled && channelId.equals(channel.channelId)) {
                return channel;
            }
        }
        return null;
    }

    public static String formatAmount(int amountTenths) {
        // Integer tenths become a decimal value, so 125 becomes 12.5. It is formatted with a
        // decoded pattern in the default locale, so the decimal separator follows the device
        // setting.
        return String.format(Locale.getDefault(), decode(0, 4, 5691), (double) (amountTenths / 10.0f));
    }

    /**
     * Prepends the currency-unit string resource to price unchanged.
     */
    public static String priceWithUnit(Context context, String price){
        return context.getString(R.string.netease_mpay__price_unit_rmb) + price;
    }

    /**
     * @param yuanAmount 表示元的金额字符串
     * @return 返回向上取整后的以角为单位的整数金额
     */
    public static int parseAmountTenths(String yuanAmount) {
        // Multiplies in float and rounds up: "12.34" gives 123.4 and then 124, and "5" gives 50.
        // parseFloat throws on null or non-numeric input.
        return (int)Math.ceil(Float.parseFloat(yuanAmount) * 10);
    }


    /**
     * Read only by the outer decode, which formatAmount uses for its pattern.
     */
    private static short[] keys = {5662, 5653, 5641, 5725};

    /**
     * TextUtils.equals treats two nulls as equal, so a null id matches a channel whose id is null.
     * Unlike findEnabledChannel, this ignores the enabled flag and returns the first match or
     * null.
     */
    public PayChannel findChannel(String channelId) {
        for (PayChannel channel : this.payChannels) {
            if (TextUtils.equals(channelId, channel.channelId)) {
                return channel;
            }
        }
        return null;
    }

    /**
     * The order's total, in yuan.
     */
    public String getAmount() {
        return formatAmount(amount);
    }

    /**
     * Drops the first channel with that id, so the checkout neither offers nor picks it again.
     */
    public void removeChannel(String channelId) {
        payChannels.remove(findChannel(channelId));
    }

    public String getDisplayName() {
        // productId is shown when non-empty, otherwise description.
        return TextUtils.isEmpty(productId)?description:productId;
    }

    /**
     * Clears only available on the first channel with that id and leaves enabled as it was. An
     * unknown id changes nothing.
     */
    public void disableChannel(String channelId) {
        PayChannel channel = findChannel(channelId);
        if (channel != null) {
            channel.disable();
        }
    }
}
