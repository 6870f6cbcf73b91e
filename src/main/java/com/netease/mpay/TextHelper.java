/*
 * Static helpers that build display text. One path formats resource strings with a game name taken
 * from the cached session, using a default resource when none is cached. Another formats a channel
 * name from the channel config. The rest split, join and check names around characters held in a
 * small table. NameParts holds the two halves of a name. splitName, formatName and combineName all
 * treat a blank first part as absent and return only the second part.
 */
package com.netease.mpay;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.account.cache.AccountStore;
import com.netease.mpay.cache.model.SessionState;
import com.netease.mpay.server.response.ChannelConfig;
import com.netease.mpay.widget.CommonUtils;

public class TextHelper {
    private static short[] encoded = {7960, 7420, 7306, 7417, 7311, 7363, 7311, 7384, 7395, 7311, 7416, 7314, 7311,
            7323, 7421, 7308, 7303, 7305, 7423, 7305, 7394, 7306, 7417, 7311, 7395, 7311, 7416, 7363, 7311, 7384, 7314,
            7311, 7323, 7423, 7305, 7422, 7308, 7307, 7305, 7417, 7395, 7311, 7416, 7363, 7311, 7384, 7423, 7385, 7312,
            7310, 7318, 7391, 7307, 7302, 7832, 7811, 7834, 7834, 7888, 5594, 3575, 7772, 7762, 9241, 8445, 8435};

    // Decodes an XOR-masked slice of the string table.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Shorthand for the single-argument form.
     */
    public static String getGameString(Context c, String key, int resId) {
        return getGameStringWithArgs(c, key, resId, 1);
    }

    /**
     * The name comes from the session's gameName when it is non-empty, else from the
     * netease_mpay__game resource. argcount 1 passes it once, 2 twice and 3 three times; any value
     * not listed, such as 0, formats with no arguments.
     */
    public static String getGameStringWithArgs(Context c, String key, int resId, int argcount) {
        AccountStore ast = new AccountStore(c, key);
        SessionState state = ast.getUserCache().loadSessionState();
        String gameName;
        if (TextUtils.isEmpty(state.gameName)) {
            gameName = c.getString(R.string.netease_mpay__game);
        } else {
            gameName = state.gameName;
        }
        switch (argcount) {
            case 1:
                return c.getString(resId, gameName);
            case 2:
                return c.getString(resId, gameName, gameName);
            case 3:
                return c.getString(resId, gameName, gameName, gameName);
            default:
                return c.getString(resId);
        }
    }

    /**
     * For userType 1, only the text that extractBetween returns ahead of a single table character
     * is kept; every other type returns the nickname unchanged.
     */
    public static String formatPlayerName(String nickname, int userType) {
        if (userType == 1)
            return CommonUtils.extractBetween(nickname, null, decode(0, 1, 8024));

        return nickname;
    }

    public static String combineName(String firstPart, String secondPart) {
        return new NameParts(firstPart, secondPart).combine();
    }

    public static String formatCurrency(Context c, String guid, int resId, int currencyType) {
        return c.getString(resId, ChannelConfig.load(c, guid)
                .getChannel(currencyType).getName(c));
    }

    /**
     * String.matches must match the whole nickname, not just part of it. A null nickname throws.
     */
    public static boolean matchesPattern(String nickname) {
        return nickname.matches(decode(1, 54, 7330));
    }

    /**
     * False for null, for empty, and for one specific table value; true otherwise.
     */
    public static boolean isValidValue(String name) {
        return !TextUtils.isEmpty(name) && !TextUtils.equals(name, decode(54, 58, 7926));
    }


    /**
     * Returns null for empty input. With no usable first part, returns the second part alone;
     * otherwise the first part is wrapped between two table characters and followed by the second.
     */
    public static String formatName(String name) {
        if (TextUtils.isEmpty(name))
            return null;

        NameParts parts = splitName(name);
        if (isBlank(parts.firstPart))
            return parts.secondPart;
        else
            return decode(58, 59, 7931) + parts.firstPart + decode(59, 60, 5626) + parts.secondPart;
    }

    /**
     * Prepends one table character to the name, or to a fixed two-character table value when the
     * name is empty.
     */
    public static String formatPrefix(String name) {
        return decode(60, 61, 3548) + (TextUtils.isEmpty(name) ? decode(61, 63, 7780) : name);
    }

    /**
     * Empty input gives two empty parts rather than null. Without the separator, the whole name
     * becomes the second part; with it, extractBetween takes the text before and after the
     * separator.
     */
    public static NameParts splitName(String name) {
        if (TextUtils.isEmpty(name))
            return new NameParts("", "");

        String separator = decode(63, 64, 9268);
        if (name.contains(separator)) {
            return new NameParts(CommonUtils.extractBetween(name, null, separator), CommonUtils.extractBetween(name, separator, null));
        } else {
            return new NameParts("", name);
        }
    }

    /**
     * Null, empty, or equal to one two-character table value.
     */
    private static boolean isBlank(String src) {
        return TextUtils.isEmpty(src) || decode(64, 66, 8389).equals(src);
    }

    /**
     * firstPart is normalised to "" when blank; secondPart is stored as given and may be empty.
     */
    public static class NameParts {
        private static short[] encoded = {6140};
        public String firstPart, secondPart;

        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (encoded[start + index] ^ key);
            }
            return new String(chars);
        }

        private NameParts(String firstPart, String secondPart) {
            this.firstPart = isBlank(firstPart) ? "" : firstPart;
            this.secondPart = secondPart;
        }

        /**
         * Joins the two parts with one character from this class's own table, or returns the
         * second part alone when the first is blank.
         */
        private String combine() {
            if (isBlank(firstPart))
                return secondPart;

            return firstPart + decode(0, 1, 6097) + secondPart;
        }
    }
}
