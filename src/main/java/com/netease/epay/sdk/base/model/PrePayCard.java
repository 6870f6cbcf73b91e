/*
 * Prepaid-card record filled by Gson from the keys named in each SerializedName, and Serializable
 * so it can be passed whole; the STATUS_ constants hold decoded status codes beside the status
 * field they describe.
 */
package com.netease.epay.sdk.base.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PrePayCard implements Serializable {

    /**
     * Each status constant is a fixed slice of this array, e.g. STATUS_ACTIVE reads entries 0 to 5
     * and so has six characters; changing a value or an index changes that constant.
     */
    private static short[] xorData={-27430,-27432,-27441,-27438,-27443,-27426,-16496,-16485,-16484,-16490,2358,2361,2362,2342,2352,2353,-22617,-22602,-22613,-22601,-22601,-22597,-22604,-22616,-22619,-22608,-22613,-22602,-22615,-22597,-22607,-22614,-22619,-22606,-22619,-22611,-22616,-22619,-22618,-22616,-22623,15865,15844,15852,15861,15854,15865,30951,30948,30952,30944,-27954,-27950,-27937,-27958,-27944,-27951,-27956,-27949,-27967,-27957,-27952,-27937,-27960,-27937,-27945,-27950,-27937,-27940,-27950,-27941,29047,29041,29031,29030};

    public static String STATUS_ACTIVE = decodeString(0,6,-27493);
    /**
     * Slices do not follow declaration order: STATUS_PLATFORM_UNAVAILABLE uses 51 to 71 while
     * STATUS_LOCK uses 47 to 51, so check both ends before editing either.
     */
    public static String STATUS_CROSS_PLATORM_UNAVAILABLE = decodeString(16,41,-22556);
    public static String STATUS_PLATFORM_UNAVAILABLE = decodeString(51,71,-28002);
    public static String STATUS_LOCK = decodeString(47,51,30891);
    public static String STATUS_USED = decodeString(71,75,28962);
    public static String STATUS_CLOSED = decodeString(10,16,2421);
    public static String STATUS_EXPIRE = decodeString(41,47,15804);
    /**
     * All eight constants are decoded once, when the class first loads, not per instance; Java
     * serialization skips statics, so they never travel with a card.
     */
    public static String STATUS_BIND=decodeString(6,10,-16430);
    /**
     * 到期时间
     */
    @SerializedName("expireTime")
    public String expireTime;

    /**
     * 预付卡编号
     */
    @SerializedName("precardNo")
    public String precardNo;

    /**
     * 预付卡面值
     */
    @SerializedName("denomination")
    public String denomination;

    /**
     * 面值展示
     */
    @SerializedName("denominationDesc")
    public String denominationDesc;

    /**
     * 预付卡中余额
     */
    @SerializedName("balance")
    public String balance;

    /**
     * 状态
     */
    @SerializedName("status")
    public String status;

    /**
     * 状态描述
     */
    @SerializedName("statusCn")
    public String statusCn;

    /**
     * 扣款金额
     */
    @SerializedName("deductionAmount")
    public String deductionAmount;

    /**
     * 不可用原因描述
     */
    @SerializedName("unavailableReason")
    public String unavailableReason;

    /**
     * 交易明细链接
     */
    @SerializedName("tradeListUrl")
    public String tradeListUrl;

    /**
     * 预付卡样式链接
     */
    @SerializedName("precardStyleUrl")
    public String precardStyleUrl;

    /**
     * 预付卡文案说明
     */
    @SerializedName("precardDesc")
    public String precardDesc;

    /**
     * 表示当前预付卡是否被选中
     */
    @SerializedName("isSelected")
    public boolean isSelected;

    // XORs a slice of xorData with the given key
    private static String decodeString(int a,int b,int c){
        // Output length is b - a; b below a gives a negative array size and throws before any
        // character is built.
        char[] s=new char[b-a];
        for(int i=0;i<b-a;i++){
            s[i]= (char) (xorData[a+i]^c);
        }
        return new String(s);
    }
}
