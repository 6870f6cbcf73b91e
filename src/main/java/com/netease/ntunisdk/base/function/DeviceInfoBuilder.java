/*
 * Builds a JSONObject of device and app details: model, OS version, UDID, app version code, IMEI,
 * country code, emulator and root flags, and three string properties from SdkMgr. The screen width
 * and height are added only when set, and the order channel only when an order is given. Each
 * entry is added one after another inside a single try block.
 */
package com.netease.ntunisdk.base.function;

import android.content.Context;

import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;

import org.json.JSONObject;

/**
 * 获取设备相关信息。
 */
public final class DeviceInfoBuilder {

    private static short[] encodedStrings = {6421,6420,6407,6424,6418,6420,6446,6428,6430,6421,6420,6429,6954,
    		6966,6938,6955,6948,6952,6944,6082,6093,6087,6097,6092,6090,6087,3532,3536,3580,3541,3526,3537,9851,
    		9834,9831,9834,6099,6082,6082,6125,6084,6103,6080,283,287,279,283,1299,1311,1285,1310,1284,1282,1289,
    		1327,1299,1311,1300,1301,824,802,782,820,828,804,829,816,805,830,803,8560,8554,8518,8555,8566,8566,8557,
    		5892,5898,5890,5903,1450,1444,1452,1441,2756,2778,2760,2806,2758,2760,2752,2765,8768,8798,8780,8786,8770,
    		8780,8772,8777,736,765,766,759,717,764,755,767,759,1492,1490,1476,1491,1480,1487,1479,1486,1502,1487,1472,
    		1484,1476,2336,2342,2352,2343,2364,2363,2355,2362,2346,2354,2343,2356,2353,2352,7116,7121,7122,7131,7137,
    		7122,7131,7112,7131,7122,9278,9272,9262,9273,9250,9253,9261,9252,9268,9277,9250,9275,5370,5349,5372,5331,
    		5344,5353,5370,5353,5344,7669,7652,7676,7642,7654,7661,7652,7659,7659,7648,7657};
    
    /**
     * 构建包含设备信息及部分SDK属性的{@link JSONObject}。
     * 如果还有渠道自己的额外设备相关信息，请在得到{@code JSONObject}后自行添加。
     * @param orderInfo 可为{@code null}；不为{@code null}时会加入其订单渠道。
     * @return 设备信息；出现异常时返回已填入的部分。
     */
    public static JSONObject buildDeviceJson(Context context, OrderInfo orderInfo) {
        JSONObject device = new JSONObject();
        // Any exception is swallowed silently, so every entry after the failing call is missing
        // and the caller gets the partial object.
        try {
            device.putOpt(    decodeString(0,12,6513), UniSdkUtils.getMobileModel());  
            // The value is a fixed decoded string, not a lookup.
            device.putOpt(    decodeString(12,19,6981), decodeString(19,26,6051));
            device.putOpt(    decodeString(26,32,3491), UniSdkUtils.getMobileVersion());  
            device.putOpt(    decodeString(32,36,9742), SdkMgr.getInst().getUdid());  
            // Concatenating an empty string turns the value into text; a null IMEI would therefore
            // be stored as the text "null" rather than skipped.
            device.putOpt(    decodeString(36,43,6066), UniSdkUtils.getAppVersionCode(context) + "");  
            device.putOpt(    decodeString(43,47,370), UniSdkUtils.getMobileIMEI(context) + "");  
            device.putOpt(    decodeString(47,59,1392), CountryCodeUtil.getCountryCode());  
            // Both flags are stored as 1 or 0, not as booleans.
            device.putOpt(    decodeString(59,70,849), UniSdkUtils.isEmulator(context) ? 1 : 0);  
            device.putOpt(    decodeString(70,77,8473), UniSdkUtils.isDeviceRooted() ? 1 : 0);  
            // putOpt skips a null value, so an unset SdkMgr property leaves its key out.
            device.putOpt(    decodeString(77,81,5995), SdkMgr.getInst().getPropStr(decodeString(81,85,1509)));  
            device.putOpt(    decodeString(85,93,2729), SdkMgr.getInst().getPropStr(decodeString(93,101,8717)));  
            device.putOpt(    decodeString(101,110,658), SdkMgr.getInst().getPropStr(decodeString(110,123,1409)));  
            // -1 marks an unset property; only values of 0 or more are added, so a width of 0 is
            // still included.
            int width = SdkMgr.getInst().getPropInt(decodeString(123,137,2421), -1);
            if (width >= 0) device.putOpt(        decodeString(137,147,7102), width);  
            int height = SdkMgr.getInst().getPropInt(decodeString(147,159, 9323), -1);
            if (height >= 0) device.putOpt(        decodeString(159,168, 5260), height);  
            if (orderInfo != null) device.putOpt(    decodeString(168,179, 7557), orderInfo.getOrderChannel());  
        } catch (Exception e) { }
        return device;
    }
    /**
     * XORs each short from start inclusive to end exclusive with key and returns the chars as a
     * string.
     */
    private static  String decodeString(int start,int end,int key){
	    	char[] temp = new char[end-start];
			for(int i=0;i<end-start;i++){
				temp[i]=(char) (encodedStrings[i+start] ^ key);
		    }
			return new String(temp);
		}

}
