/*
 * Parcelable model for a suggested action that carries a title, a way value, two text fields and
 * two flags. It also defines a set of string constants that are built at class load from a shared
 * short table. The Parcel constructor and writeToParcel must handle the same six fields in the
 * same order, and CREATOR routes Android's unparceling through that constructor.
 */
package com.netease.epay.sdk.base.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SuggestAction implements Parcelable {

    /**
     * Each constant below reads its own contiguous slice of this table; for example, CLOSE uses
     * indices 0 to 4.
     */
    private static short[] suggestActionStrings = new short[]{-6290, -6303, -6302, -6274, -6296, 28232, 28254, 28248, 28276, 28248, 28238, 28249, 28253, 28226, 28232, 28238, 3552, 3556, 3576, 3557, 23824, 23815, 23814, 23819, 23824, 23815, 23809, 23830, 23869, 23819, 23820, 23820, 23815, 23824, 5384, 5407, 5406, 5395, 5384, 5407, 5401, 5390, 5413, 5397, 5391, 5390, 5407, 5384, -20205, -20210, -20204, -20203, -20220};
    /**
     * Static initializers run in textual order, so the table must stay declared above these
     * constants; if it moved below them, the decode would read a null array and class loading
     * would fail.
     */
    public static String CLOSE = decodeSuggestActionString(0, 5, -6387);
    public static String CUS_SERVICE = decodeSuggestActionString(5, 16, 28203);
    public static String QUIT = decodeSuggestActionString(16, 20, 3473);
    public static String REDIRECT_INNER = decodeSuggestActionString(20, 34, 23906);
    public static String REDIRECT_OUTER = decodeSuggestActionString(34, 48, 5498);
    public static String ROUTE = decodeSuggestActionString(48, 53, -20127);

    public String title;
    public String way;
    public String content;
    public String subContent;
    public boolean quitAfterClose;
    public boolean hideBackButton;


    /**
     * Reads values back in exactly the order writeToParcel wrote them, and each boolean is
     * restored as true when its byte is nonzero.
     */
    protected SuggestAction(Parcel in) {
        title = in.readString();
        way = in.readString();
        content = in.readString();
        subContent = in.readString();
        quitAfterClose = in.readByte() != 0;
        hideBackButton = in.readByte() != 0;
    }

    public static final Creator<SuggestAction> CREATOR = new Creator<SuggestAction>() {
        @Override
        public SuggestAction createFromParcel(Parcel in) {
            return new SuggestAction(in);
        }

        @Override
        public SuggestAction[] newArray(int size) {
            return new SuggestAction[size];
        }
    };

    public SuggestAction() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(way);
        dest.writeString(content);
        dest.writeString(subContent);
        // Each flag takes one byte, 1 or 0, which the Parcel constructor reads back with a != 0
        // check.
        dest.writeByte((byte) (quitAfterClose ? 1 : 0));
        dest.writeByte((byte) (hideBackButton ? 1 : 0));
    }

    /**
     * Builds end - start characters, each the table entry at start + i XORed with param and
     * narrowed to a char; end is exclusive, so (0, 5) yields five characters.
     */
    private static String decodeSuggestActionString(int start, int end, int param) {
        char[] result = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            result[i] = (char) (suggestActionStrings[start + i] ^ param);
        }
        return new String(result);
    }

    public @interface Way {

    }
}
