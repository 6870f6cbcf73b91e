/*
 * Bridges the SDK to a reporting library that is loaded by reflection, so the SDK runs even when
 * that library is absent. initBridge must run first: it resolves the classes and methods into
 * static fields, configures the library, and sets initialized only if every step succeeds. onLogin
 * and reportEvent then reuse those cached Method objects, and each first re-applies the stored
 * authorization flag. All class, method and key names come from decodeString, which XORs a slice
 * of encodedStrings with a per-call key.
 */
package com.tencent.connect.bridge;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;
import com.tencent.open.report.StatReporter;
import com.tencent.open.log.SLog;
import com.tencent.open.utils.SettingsStore;

import java.lang.reflect.Method;

public class SdkBridge {
   
    private static Class<?> authClass; //反射加载的第一个类，只调用其静态方法
    private static Class<?> bridgeClass; //反射加载的第二个类，只调用其静态方法
    private static Method setOpenIdMethod; //bridgeClass 中的方法 (Context, String)
    private static Method reportMethod; //bridgeClass 中的方法 (Context, String, String[])
    private static Method setIntervalMethod; //bridgeClass 中的方法 (Context, int)
    private static Method setEnabledMethod; //authClass 中的方法 (boolean)
    private static boolean initialized = false;//接口初始化是否成功
    
    /**
     * Holds back-to-back slices. Each decodeString caller passes its own start, end and key, and
     * together the slices run from index 0 to 464 with no overlap, so changing one entry alters
     * exactly one decoded name.
     */
    private static short[] encodedStrings = {4108, 4106, 4121, 4123, 4115, 4155, 4109, 4107, 4108, 4119, 4117, 4157, 4110, 4125,
            4118, 4108, 4184, 4125, 4096, 4123, 4125, 4104, 4108, 4113, 4119, 4118, 4162, 4184, 6856, 6903, 6882, 6889,
            6852, 6888, 6889, 6881, 6894, 6880, 7165, 7121, 7123, 7123, 7121, 7120, 7137, 7114, 7135, 7137, 7131, 7120,
            7135, 7132, 7122, 7131, 1748, 1759, 1746, 1748, 1756, 1764, 1731, 1750, 1731, 1764, 1731, 1750, 1731, 1730,
            1732, 1687, 1746, 1743, 1748, 1746, 1735, 1731, 1758, 1752, 1753, 1677, 1687, 6112, 6111, 6090, 6081, 6124,
            6080, 6081, 6089, 6086, 6088, 6358, 6374, 6388, 4097, 4109, 4111, 4172, 4118, 4103, 4108, 4097, 4103, 4108,
            4118, 4172, 4113, 4118, 4099, 4118, 4172, 4145, 4118, 4099, 4118, 4129, 4109, 4108, 4100, 4107, 4101, 7795,
            7807, 7805, 7742, 7780, 7797, 7806, 7795, 7797, 7806, 7780, 7742, 7779, 7780, 7793, 7780, 7742, 7747, 7780,
            7793, 7780, 7747, 7797, 7778, 7782, 7801, 7795, 7797, 5159, 5168, 5157, 5178, 5159, 5153, 5124, 5124, 3676,
            3674, 3657, 3659, 3651, 3691, 3677, 3675, 3676, 3655, 3653, 3693, 3678, 3661, 3654, 3676, 26, 22, 20, 20,
            16, 13, 60, 15, 28, 23, 13, 10, 3512, 3502, 3519, 3470, 3493, 3498, 3497, 3495, 3502, 3480, 3519, 3498,
            3519, 3480, 3502, 3513, 3517, 3490, 3496, 3502, 2150, 2160, 2145, 2132, 2144, 2145, 2170, 2128, 2157, 2166,
            2160, 2149, 2145, 2172, 2170, 2171, 2134, 2164, 2144, 2162, 2173, 2145, 550, 560, 545, 528, 571, 564, 567,
            569, 560, 518, 568, 564, 551, 545, 519, 560, 549, 570, 551, 545, 572, 571, 562, 5106, 5092, 5109, 5074,
            5092, 5103, 5093, 5073, 5092, 5107, 5096, 5102, 5093, 5068, 5096, 5103, 5108, 5109, 5092, 5106, 629, 633,
            635, 568, 610, 627, 632, 629, 627, 632, 610, 568, 613, 610, 631, 610, 568, 581, 610, 631, 610, 580, 627,
            614, 633, 612, 610, 581, 610, 612, 631, 610, 627, 625, 623, 2943, 2921, 2936, 2911, 2936, 2925, 2936, 2911,
            2921, 2914, 2920, 2911, 2936, 2942, 2925, 2936, 2921, 2923, 2933, 635, 622, 633, 610, 612, 623, 4522, 4525,
            4536, 4523, 4525, 4490, 4525, 4536, 4525, 4490, 4540, 4523, 4527, 4528, 4538, 4540, 6050, 6062, 6060, 6127,
            6069, 6052, 6063, 6050, 6052, 6063, 6069, 6127, 6066, 6069, 6048, 6069, 6127, 6050, 6062, 6060, 6060, 6062,
            6063, 6127, 6034, 6069, 6048, 6069, 6018, 6062, 6063, 6066, 6069, 6048, 6063, 6069, 6066, 9753, 9738, 9757,
            9756, 9734, 9728, 9729, 6211, 6212, 6225, 6210, 6212, 6148, 6241, 6241, 6259, 6239, 6238, 6238, 6229, 6227,
            6212, 6160, 6229, 6216, 6227, 6229, 6208, 6212, 6233, 6239, 6238, 6154, 6160, 2018, 2013, 1992, 1987, 2030,
            1986, 1987, 1995, 1988, 1994, 7732, 8161, 3497, 3497, 8583, 4811, 1377, 3120, 3111, 3122, 3117, 3120, 3126,
            3091, 3091, 3170, 3111, 3130, 3105, 3111, 3122, 3126, 3115, 3117, 3116, 3192, 3170, 2486, 2441, 2460, 2455,
            2490, 2454, 2455, 2463, 2448, 2462};
    
    /**
     * 读取当前应用的设置中的一个布尔标志位。
     * @param context
     * @param qqToken
     * @return
     */
    public static boolean isAuthorized(Context context, QQToken qqToken) {
    	// The boolean is read from the settings store scoped to the token's app id, so each app id
    	// keeps its own flag.
    	return SettingsStore.getInstance(context, qqToken.getAppId()).getBoolean(decodeString(38, 54, 7102));
    }
    
    /**
     * 根据 isAuthorized 的结果调用 setEnabledMethod
     * @param context
     * @param qqToken
     */
    public static void applyAuthState(Context context, QQToken qqToken) {
    	// If initBridge never succeeded, setEnabledMethod may still be null, and invoke then
    	// throws. Because the catch takes any Exception, that failure is only logged and never
    	// reaches the caller.
    	try {
    		boolean isAuthorized = isAuthorized(context, qqToken);
    		if (isAuthorized) {
    			// The target method is static, so Method.invoke ignores the receiver argument;
    			// authClass is passed only to fill that slot.
    			setEnabledMethod.invoke(authClass, true);
			} else {
    			setEnabledMethod.invoke(authClass, false);
			}
		} catch (Exception e) {
			String err = decodeString(54, 81, 1719) + e.toString();
			SLog.e(decodeString(81, 91, 6063), err);
		}
    }
    
    /**
     * 使用动态加载类的方式初始化接口，加载类失败则记录错误并退出
     * @param qqToken
     */
    public static void initBridge(Context context, QQToken qqToken) {
    	// The tag is the decoded prefix with the app id appended, so each app id gets a distinct
    	// tag.
    	String systemTag = decodeString(91, 94, 6295);
    	String appTag = qqToken.getAppId();
    	String tag = systemTag + appTag;
    	
    	// Any failure below ends initialization at that point. Fields assigned before the failure
    	// keep their values, but initialized stays false, so onLogin and reportEvent skip their
    	// reflective calls.
    	try {
			//初始化Class类信息
			authClass = Class.forName(decodeString(94, 121, 4194));
			bridgeClass = Class.forName(decodeString(121, 149, 7696));
			
			//初始化接口中的方法
			setOpenIdMethod = bridgeClass.getMethod(decodeString(149, 157, 5205), Context.class, String.class);
			reportMethod = bridgeClass.getMethod(decodeString(157, 173, 3624), Context.class, String.class, String[].class);
			setIntervalMethod = bridgeClass.getMethod(decodeString(173, 185, 121), Context.class, int.class);
			setEnabledMethod = authClass.getMethod(decodeString(185, 205, 3531), boolean.class);
			
			// This call must follow the lookup of setEnabledMethod on the line above, because
			// applyAuthState invokes it directly.
			applyAuthState(context, qqToken);
			
			authClass.getMethod(decodeString(205, 227, 2069), boolean.class).invoke(authClass, false);
			
			authClass.getMethod(decodeString(227, 250, 597), boolean.class).invoke(authClass, true);
			
			// The argument evaluates to 1440 (1 × 24 × 60) and is passed as an int.
			authClass.getMethod(decodeString(250, 270, 4993), int.class).invoke(authClass, 1*24*60);
			
			//读取另一个类的静态字段并传给 authClass 的方法
			Class<?> reportPolicyClass = Class.forName(decodeString(270, 305, 534));
			// The lookup uses the field's own class as the parameter type. get(null) reads a
			// static field, which is then handed to that method.
			authClass.getMethod(decodeString(305, 324, 2828), reportPolicyClass).invoke(authClass, reportPolicyClass.getField(decodeString(324, 330, 555)).get(null));
			
			//传入context、tag及另一个类的静态字段
			bridgeClass.getMethod(decodeString(330, 346, 4569), Context.class, String.class, String.class)
					.invoke(bridgeClass, context, tag, Class.forName(decodeString(346, 383, 6081)).getField(decodeString(383, 390, 9807)).get(null));
			
			// This is reached only after every reflective call above has returned without
			// throwing.
			initialized = true;
		} catch (Exception e) {
			String err = decodeString(390, 417, 6192) + e.toString();
			SLog.e(decodeString(417, 427, 1965), err);
		}
    }
    
    /**
     * 登录后上报openid，接口已初始化时再传给setOpenIdMethod
     * @param context
     * @param qqToken
     */
    public static void onLogin(Context context, QQToken qqToken) {
        // The extended report goes to StatReporter before the initialized check, so it is sent
        // even when the bridge failed to load.
        if (!TextUtils.isEmpty(qqToken.getOpenId())) {
            StatReporter.getInstance().reportExtended(qqToken.getOpenId(), qqToken.getAppId(), decodeString(427, 428, 7686),
                    decodeString(428, 429, 8144), decodeString(429, 431, 3480), decodeString(431, 432, 8631), decodeString(432, 433, 4859),
                    decodeString(433, 434, 1361));
        }
        
        //未初始化则直接退出
        if(!initialized) {
        	return;
        }
        
        //apply auth state
        applyAuthState(context, qqToken);
        
        // This is weaker than the isEmpty test above. An empty openid skips the StatReporter
        // report but is still passed to setOpenIdMethod.
        if (qqToken.getOpenId() != null) {
    		try {
				setOpenIdMethod.invoke(bridgeClass, context, qqToken.getOpenId());
			} catch (Exception e) {
				String err = decodeString(434, 454, 3138) + e.toString();
				SLog.e(decodeString(454, 464, 2553), err);
			}
        }
    }
    
    /**
     * 通过reportMethod上报一个事件
     * @param context
     * @param qqToken
     * @param userId
     * @param eventName
     */
    public static void reportEvent(Context context, QQToken qqToken, String userId, String... eventName) {
    	// Without initialization, events are dropped with no log entry.
    	if(!initialized) {
    		return; //未初始化完成
    	}

    	//apply auth state
    	applyAuthState(context, qqToken);
    	
		try {
			// The varargs array is passed as one argument that matches the String[] parameter.
			// With no event names it is an empty array, not null.
			reportMethod.invoke(bridgeClass, context, userId, eventName);
		} catch (Exception e) {
			String err = decodeString(0, 28, 4216) + e.toString();
			SLog.e(decodeString(28, 38, 6791), err);
		}
    }
    
    /**
     * Returns end minus start characters, each being encodedStrings[start + i] XOR key, narrowed
     * to a char. For example, (0, 28, 4216) yields a 28-character string. If start is greater than
     * end, the array allocation throws NegativeArraySizeException. If end exceeds the array
     * length, an ArrayIndexOutOfBoundsException is thrown.
     */
    private static String decodeString(int start, int end, int key) {
        char[] ret = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            ret[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(ret);
    }
}
