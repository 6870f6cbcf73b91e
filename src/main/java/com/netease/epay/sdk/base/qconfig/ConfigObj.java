/*
 * A persisted record of one config entry: a key, its value and a hash of that value. Gson
 * annotations map it to JSON fields, and PrimaryKey/ColumnField map it to a row of the
 * DiamondConfig table, with key as the primary key. toString builds a debug string by placing
 * hash, val and key between fixed pieces rebuilt by decode.
 */
package com.netease.epay.sdk.base.qconfig;

import com.google.gson.annotations.SerializedName;
import com.netease.epay.sdk.base.db.DataSupport;
import com.netease.epay.sdk.base.db.anno.ColumnField;
import com.netease.epay.sdk.base.db.anno.PrimaryKey;
import com.netease.epay.sdk.base.db.anno.TableName;

@TableName("DiamondConfig")
public class ConfigObj  extends DataSupport {

    /**
     * The argument order is key, val, hash, which differs from the field order. Passing hash and
     * val the other way round stores each in the wrong column.
     */
    public ConfigObj(String key, String val, String hash){
        this.key = key;
        this.hash = hash;
        this.val = val;
    }
    public ConfigObj(){}

    //configKey
    @SerializedName("configKey")
    @PrimaryKey("key")
    public String key;

    //configValueHash
    @SerializedName("configValueHash")
    @ColumnField("hash")
    public String hash;

    //configValue
    @SerializedName("configValue")
    @ColumnField("val")
    public String val;

    @Override
    public String toString() {
        // Each decode call reads its own slice of encodedChars (0–16, 16–23, 23–30) with its own
        // key. The fields are appended as they are, so a null field prints as "null".
        return decode(0, 16,21476) + hash + '\'' +
                decode(16, 23,22514) + val + '\'' +
                decode(23, 30,22392) + key + '\'' +
                '}';
    }

    /**
     * XORs each short in encodedChars[start, end) with key to rebuild one fixed string piece.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0 ; i < end - start ; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }

    private static short encodedChars[] = new short[] {21415, 21387, 21386, 21378, 21389, 21379, 21419, 21382, 21390, 21407, 21388, 21381,
            21399, 21388, 21465, 21443, 22494, 22482, 22404, 22419, 22430, 22479, 22485, 22356, 22360, 22291, 22301,
            22273, 22341, 22367};

}
