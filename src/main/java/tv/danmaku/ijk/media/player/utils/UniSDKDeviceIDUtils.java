/*
 * Resolves a device id once and caches it in a static field and in SPUtils preferences.
 * InitUnisdkDeviceId tries the stored preference value first. Failing that, it chooses a source by
 * manufacturer and by whether Google Play services are installed: either the telephony device id
 * with a fallback to the Settings.Secure Android id, or a cached GAID from GaidUtils with the same
 * fallback. saveDeviceId updates the field and stores any non-empty value except one decoded
 * sentinel. The preference lookup needs SPUtils.Init to have run before this.
 */
package tv.danmaku.ijk.media.player.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

/**
 * Empty until InitUnisdkDeviceId or the GAID callback fills it; GetUnisdkDeviceId returns a
 * decoded fallback while it is empty.
 */
public class UniSDKDeviceIDUtils { private static String DeviceID = "";
    private static short[] ENCODED = {6689, 6718, -7454, -7427, -12493, -12537, -12499, -12490, -12495, -12501, -12484,
            -12493, -12537, -12484, -12483, -12498, -12495, -12485, -12483, -12537, -12495, -12484, -8325, -8384, -8377,
            -8342, -8373, -8360, -8377, -8371, -8373, -8345, -8342, -6442, -6438, -6437, -6463, -6448, -6451, -6463,
            -6507, -6436, -6458, -6507, -6437, -6464, -6439, -6439, -8331, -8338, -8341, -8338, -8337, -8329, -8338,
            -8353, -8351, -8349, -8332, -8343, -8330, -8343, -8332, -8327, -8353, -8370, -8337, -8332, -8349, -8334,
            -8347, -8351, -8332, -8347, -8353, -8337, -8334, -8353, -8370, -8337, -8332, -8333, -8347, -8332, -10702,
            -10704, -10719, -10752, -10693, -10692, -10714, -10703, -10690, -10735, -10704, -10717, -10692, -10698,
            -10704, -10724, -10703, -10635, -10702, -10700, -10692, -10703, -10635, -10648, -10635, -10693, -10720,
            -10695, -10695, 22286, 22325, 22322, 22303, 22334, 22317, 22322, 22328, 22334, 22290, 22303, 30071, 30063,
            30056, 30057, 30050, 24457, 24459, 24452, 24452, 24453, 24478, 24522, 24461, 24463, 24478, 24522, 24451,
            24455, 24463, 24451, 29075, 29073, 29056, 29089, 29082, 29085, 29063, 29072, 29087, 29104, 29073, 29058,
            29085, 29079, 29073, 29117, 29072, 29140, 29085, 29081, 29073, 29085, 29140, 29129, 29140, 29082, 29057,
            29080, 29080, -5761, -5776, -5766, -5780, -5775, -5769, -5766, -5823, -5769, -5766, 5785, 5771, 5767, 5785,
            5791, 5764, 5773, 16513, 16535, 16518, 16594, 16534, 16535, 16516, 16539, 16529, 16535, 16594, 16539, 16534,
            16594, 26372, 26431, 26424, 26389, 26420, 26407, 26424, 26418, 26420, 26392, 26389, 24071, 24088, 26302,
            26250, 26272, 26299, 26300, 26278, 26289, 26302, 26250, 26289, 26288, 26275, 26300, 26294, 26288, 26250,
            26300, 26289, -12665, -12621, -12647, -12670, -12667, -12641, -12664, -12665, -12621, -12664, -12663,
            -12646, -12667, -12657, -12663, -12621, -12667, -12664, 24157, 24166, 24161, 24140, 24173, 24190, 24161,
            24171, 24173, 24129, 24140};
    /**
     * The field is reloaded from preferences only when it is empty or equals invalidId, and any
     * value that passes isNullOrEmpty is returned at once. A null context returns a decoded
     * constant without saving. Samsung devices take the telephony path whether or not Play
     * services are present. The GAID callback may fire later; a non-empty gaid then goes through
     * saveDeviceId and replaces the value saved synchronously.
     */
    private static String KEY_DEVICE_ID = decodeString(235, 253, -12564); private static String TAG = decodeString(253, 264, 24072); public static String GetUnisdkDeviceId() { if (DeviceID != null && !DeviceID.isEmpty()) return DeviceID; return decodeString(0, 2, 6668); } static String InitUnisdkDeviceId(Context context) { String invalidId = decodeString(2, 4, -7473); String deviceId = ""; if (DeviceID == null || DeviceID.isEmpty() || DeviceID.equals(invalidId)) DeviceID = SPUtils.getSwitcherValueString(decodeString(4, 22, -12456),""); if (!StringUtil.isNullOrEmpty(DeviceID)) return DeviceID; String TAG = decodeString(22, 33, -8402); if(context == null) { Log.w(TAG,decodeString(33, 48, -6475)); return decodeString(48, 84, -8448); } try{ if(isSamsung()){ deviceId = getDomesticSystemAndroidId(context); } else if (isDomestic(context)){ deviceId = getDomesticSystemAndroidId(context); } else{ deviceId = GaidUtils.getCachedGaid(context, new GaidUtils.Callback() { private final short[] ENCODED = {10767, 10804, 10803, 10782, 10815, 10796, 10803, 10809, 10815, 10771,
                            10782, 9660, 9642, 9659, 9711, 9643, 9642, 9657, 9638, 9644, 9642, 9711, 9638, 9643, 9711,
                            9641, 9661, 9632, 9634, 9711, 9640, 9646, 9638, 9643}; String TAG = decodeString(0, 11, 10842); @Override public void done(String gaid) { if(gaid == null || gaid.isEmpty()) return; Log.w(TAG, decodeString(11, 34, 9679)); saveDeviceId(gaid); }

                    // XOR-decodes the characters ENCODED[start..end) with the given key
                    private String decodeString(int start, int end, int key) {
                        // Same XOR scheme as the outer decodeString, but it indexes the anonymous
                        // class's own ENCODED array, not the outer table.
                        char[] cc=new char[end - start];
                        for (int i=0;i<end - start;i++)
                        {
                            cc[i]=(char)(ENCODED[start + i]^key);
                        }
                        // An empty cached GAID falls back to the Android id. saveDeviceId always
                        // runs after the try, even with an empty string after an exception, which
                        // clears DeviceID. The method then returns invalidId when DeviceID fails
                        // isNullOrEmpty. Without Play services, the device counts as domestic. The
                        // telephony lookup logs any throwable and falls back to the Android id
                        // when the result is empty.
                        return new String(cc);
                    } }); if(deviceId == null || TextUtils.isEmpty(deviceId)){ Log.w(TAG,decodeString(84, 113, -10667)); deviceId = getSystemAndroidId(context); } } }catch (Throwable t){ Log.e(TAG,t.toString()); } saveDeviceId(deviceId); if(StringUtil.isNullOrEmpty(DeviceID)) return invalidId; return deviceId; } private static void saveDeviceId(String deviceId) { DeviceID = deviceId; String TAG = decodeString(204, 215, 26449); Log.i(TAG,decodeString(190, 204, 16626) + DeviceID); if(DeviceID != null && !DeviceID.isEmpty()){ if(!DeviceID.equals(decodeString(215, 217, 24106))){ SPUtils.setSwicherString(decodeString(217, 235, 26325),DeviceID); } } } private static boolean isDomestic(Context context){ return !GaidUtils.hasInstalledGooglePlayServices(context); } private static String getSystemAndroidId(Context context){ return Settings.Secure.getString(context.getContentResolver(), decodeString(173, 183, -5858));} private static String getDomesticSystemAndroidId(Context context) { String TAG = decodeString(113, 124, 22363); String deviceId = ""; try{ TelephonyManager tmr = (TelephonyManager) context.getSystemService(decodeString(124, 129, 29959)); if(tmr != null) deviceId = tmr.getDeviceId(); }catch (Throwable t){ Log.w(TAG,decodeString(129, 144, 24554)); } if(StringUtil.isNullOrEmpty(deviceId)){ Log.w(TAG,decodeString(144, 173, 29172)); deviceId = getSystemAndroidId(context); } return deviceId; } private static boolean isSamsung(){ return Build.MANUFACTURER.toLowerCase().contains(decodeString(183, 190, 5866)); }

    // XOR-decodes the characters ENCODED[start..end) with the given key
    private static String decodeString(int start, int end, int key) {
        String decodeToken="";
        char[] cc=new char[end - start];
        for (int i=0;i<end - start;i++)
        {
            // Low 16 bits of the XOR become the character, so negative table values and keys still
            // decode.
            cc[i]=(char)(ENCODED[start + i]^key);
        }
        decodeToken=new String(cc);
        return decodeToken;
    }
}
