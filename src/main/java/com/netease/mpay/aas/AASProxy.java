/*
 * Keeps one process-wide proxy that forwards anti-addiction calls to one of two AasApi
 * implementations. The constructor picks AasBridge when CompatUtils reports it available,
 * otherwise AntiAddictionBridge, and in that case marks the proxy as rolled back. Each public
 * method logs a fixed message and then delegates to whichever implementation impl holds at that
 * moment. setAasRollback swaps impl to the fallback for good, and initMpayAAS initializes the
 * fallback alongside the main bridge while no rollback has happened, so a later swap finds it
 * ready. The fields are volatile so a swap made on one thread is seen by calls on others.
 */
package com.netease.mpay.aas;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.widget.TextView;

import com.netease.mpay.CompatUtils;
import com.netease.mpay.Logger;
import com.netease.mpay.MpayConfig;
import com.netease.mpay.aas.origin.wigdet.NtSdkTagParser;

public class AASProxy
{
    /**
     * Each forwarding method logs its own slice of this table, picked by start, end and XOR key.
     */
    private static short[] encodedChars = {
            -25726, -25726, -25712, -25709, -25679, -25684, -25669, -25670, -25607, -25629, -25696, -25685, -25690, -25696, -25688, -25711, -25690, -25694, -25681, -25683, -25694, -25682, -25690, -25712, -25673, -25694, -25673, -25674, -25680, 30849, 30849, 30867, 30864, 30898, 30895, 30904, 30905, 30970, 30944, 30883, 30888, 30885, 30883, 30891, 30866, 30885, 30881, 30892, 30894, 30881, 30893, 30885, 30871, 30889, 30900, 30888, 30867, 30894, 9914, 9914, 9896, 9899, 9865, 9876, 9859, 9858, 9921, 9947, 9887, 9874, 9864, 9882, 9881, 9879, 9886, 9914, 9870, 9871, 9876, 9903, 9874, 9878, 9886, 9876, 9870, 9871, 9914, 9879, 9886, 9865, 9871, 24446, 24446, 24428, 24431, 24397, 24400, 24391, 24390, 24325, 24351, 24406, 24401, 24406, 24395, 24434, 24399, 24414, 24390, 24446, 24446, 24428, -20705, -20705, -20723, -20722, -20692, -20687, -20698, -20697, -20636, -20610, -20689, -20693, -20677, -20692, -20697, -20705, -20705, -20723, -20718, -20677, -20680, -20694, -20726, -20681, -20685, -20677, 28815, 28815, 28829, 28830, 28860, 28833, 28854, 28855, 28916, 28910, 28860, 28833, 28834, 28843, 28811, 28832, 28858, 28843, 28860, -1761, -1761, -1779, -1778, -1748, -1743, -1754, -1753, -1692, -1666, -1748, -1743, -1742, -1733, -1777, -1749, -1737, -1750, -31176, -31176, -31190, -31191, -31221, -31210, -31231, -31232, -31165, -31143, -31222, -31204, -31219, -31176, -31176, -31190, -31190, -31219, -31208, -31219, -31220, -31222, -24788, -24788, -24770, -24771, -24801, -24830, -24811, -24812, -24745, -24755, -24802, -24824, -24807, -24788, -24820, -24802, -24769, -24830, -24831, -24831, -24817, -24820, -24818, -24826, 11070, 11070, 11052, 11055, 11021, 11024, 11015, 11014, 11077, 11103, 11020, 11034, 11019, 11059, 11024, 11032, 11030, 11025, 11068, 11031, 11038, 11025, 11025, 11034, 11027, 11791, 11791, 11805, 11806, 11836, 11809, 11830, 11831, 11892, 11886, 11837, 11819, 11834, 11776, 11834, 11805, 11818, 11813, 11805, 11834, 11836, 11815, 11808, 11817, 11801, 11815, 11834, 11814, 11804, 11819, 11838, 11810, 11823, 11821, 11819, 11782, 11900, 11900, 23803, 23803, 23785, 23786, 23752, 23765, 23746, 23747, 23680, 23706, 23753, 23775, 23758, 23791, 23764, 23784, 23775, 23771, 23766, 23764, 23771, 23767, 23775, 23790, 23775, 23746, 23758, -7664, -7664, -7678, -7679, -7645, -7618, -7639, -7640, -7573, -7567, -7646, -7623, -7618, -7642, -7664, -7664, -7678, -7659, -7624, -7632, -7619, -7618, -7626, 17121, 17121, 17139, 17136, 17106, 17103, 17112, 17113, 17050, 17024, 17107, 17096, 17103, 17111, 17121, 17089, 17107, 17140, 17097, 17101, 17093, 17103, 17109, 17108, 17121, 17100, 17093, 17106, 17108, 24069, 24069, 24087, 24084, 24118, 24107, 24124, 24125, 24190, 24164, 24119, 24125, 24106, 24103, 24067, 24101, 24105, 24097, 24086, 24107, 24104, 24097, 24087, 24112, 24101, 24112, 24113, 24119, 24075, 24106, 24070, 24109, 24106, 24096, 22633, 22633, 22651, 22648, 22618, 22599, 22608, 22609, 22546, 22536, 22621, 22616, 22604, 22601, 22620, 22605, 22633, 22601, 22619, 22635, 22596, 22593, 22605, 22598, 22620, 22628, 22599, 22607, 22593, 22598, 22651, 22598, -11935, -11935, -11917, -11920, -11950, -11953, -11944, -11943, -12006, -12032, -11947, -11952, -11964, -11967, -11948, -11963, -11935, -11967, -11949, -11933, -11953, -11947, -11954, -11948, -11964, -11953, -11945, -11954, -11920, -11953, -11949, -11959, -11948, -11959, -11953, -11954, 3411, 3411, 3393, 3394, 3424, 3453, 3434, 3435, 3368, 3378, 3431, 3426, 3446, 3443, 3430, 3447, 3411, 3443, 3425, 3423, 3443, 3451, 3452, 3418, 3453, 3425, 3430, -18803, -18803, -18785, -18788, -18754, -18781, -18764, -18763, -18698, -18708, -18759, -18756, -18776, -18771, -18760, -18775, -18786, -18775, -18771, -18784, -18782, -18771, -18783, -18775, -18785, -18760, -18771, -18760, -18759, -18753};

    /**
     * Builds end - start chars, XORing each table entry with xorValue; decodeString(0, 29, -25661)
     * yields 29 chars from entries 0 to 28, and the cast to char keeps the low 16 bits of each
     * negative result.
     */
    private static String decodeString(int start, int end, int xorValue) {
        char[] decodedChars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            decodedChars[i] = (char) (encodedChars[start + i] ^ xorValue);
        }
        return new String(decodedChars);
    }
	/**
	 * Volatile is what makes the double-checked locking in getInstance correct: no thread can see
	 * a reference to a proxy that is only partly built.
	 */
	private static volatile AASProxy instance;
	/**
	 * Reassigned by setAasRollback; each forwarding call reads it once, so a call that is already
	 * running stays on the implementation it started with.
	 */
	private volatile AasApi impl;
	/**
	 * Created with every proxy, even when AasBridge is used, so switching never has to build it.
	 */
	private final AasApi fallbackImpl = new AntiAddictionBridge();
	/**
	 * Set to true at construction or by setAasRollback and never reset in this class.
	 */
	private volatile boolean rollbackEnabled = false;
	
	private AASProxy()
	{
		// Without the AAS bridge the fallback implementation is used and the proxy counts as rolled back
		if(CompatUtils.isAasAvailable()) {
			impl = new AasBridge();
		} else {
			rollbackEnabled = true;
			impl = fallbackImpl;
		}
	}
	
	public static AASProxy getInstance()
	{
		// The first check skips the lock on the common path once the instance exists.
		if(instance == null)
		{
			synchronized (AASProxy.class)
			{
				// The second check inside the lock stops two threads that both saw null from each
				// building a proxy.
				if(instance == null)
				{
					instance = new AASProxy();
				}
			}
		}
		return instance;
	}

	/**
	 * Static and independent of getInstance; AntiAddictionBridge always gets the application
	 * callback so the fallback is prepared even when AasBridge is the active path.
	 */
	public static void onApplicationCreate(Application app) {
		if (CompatUtils.isAasAvailable()) {
			AasBridge.onApplicationCreate(app);
		}
		AntiAddictionBridge.onApplicationCreate(app);
	}

	public void checkRealnameStatus(String token, String mobile, String authCode) {
		Logger.log(decodeString(0, 29, -25661));
		impl.checkRealnameStatus(token, mobile, authCode);
	}

	public void checkRealnameWithSn(String token, int state, String serviceCode, String serviceName, int roleId, String roleName, String externData) {
		Logger.log(decodeString(29, 58, 30912));
		impl.checkRealnameWithSn(token, state, serviceCode, serviceName, roleId, roleName, externData);
	}

	public void disableAutoTimeoutAlert(boolean disalbe) {
		Logger.log(decodeString(58, 91, 9979));
		impl.disableAutoTimeoutAlert(disalbe);
	}

	public void initMpayAAS(Activity activity, String aasAppKey, String aasId, MpayConfig mpayConfig) {
		Logger.log(decodeString(91, 112, 24383));
		// Initializes the active implementation first.
		AasApi active = impl;
		active.init(activity, aasAppKey, aasId, mpayConfig);
		// The fallback implementation is initialized as well so a later rollback can switch to it
		if (active != fallbackImpl) {
			// When already rolled back, impl is fallbackImpl itself, so this guard keeps it from
			// being initialized twice.
			fallbackImpl.init(activity, aasAppKey, aasId, mpayConfig);
		}
	}

	public boolean isAasRollback() {
		// True both when AasBridge was unavailable from the start and after setAasRollback.
		return rollbackEnabled;
	}

	public String queryAASLeftTime() {
		Logger.log(decodeString(112, 138, -20642));
		// Returns whatever the active implementation reports, with no caching in the proxy.
		return impl.getAasLeftTime();
	}

	public void roleEnter(String roleId, int level, String roleName, String channelName, int power, String serverCode, String serverName) {
		Logger.log(decodeString(138, 157, 28878));
		impl.enterRole(roleId, level, roleName, channelName, power, serverCode, serverName);
	}

	public void roleQuit(int level) {
		Logger.log(decodeString(157, 175, -1698));
		impl.quitRole(level);
	}

	public void setAASStatus(int category, int type, boolean openAASIfNull, String statusCode, String userId, boolean isAdult) {
		Logger.log(decodeString(175, 197, -31111));
		// All six values are forwarded unchanged; openAASIfNull and isAdult are interpreted only
		// by the implementation.
		impl.setAasStatus(category, type, openAASIfNull, statusCode, userId, isAdult);
	}

	public void setAasRollback() {
		Logger.log(decodeString(197, 221, -24723));
		// The flag is set before impl is swapped, and no lock is taken, so other threads can see
		// the new flag a moment before the new impl.
		rollbackEnabled = true;
		// From here on every call goes to the fallback; the proxy keeps no reference to the
		// AasBridge instance, and calls already in progress finish on it.
		impl = fallbackImpl;
	}

	public void setLoginChannel(String loginChannel) {
		Logger.log(decodeString(221, 246, 11135));
		impl.setLoginChannel(loginChannel);
	}

	public void setNtSdkStringWithReplaceH22(Activity activity, TextView tv, String content) {
		Logger.log(decodeString(246, 284, 11854));
		// Forwards the view and text to applyNtSdkTag; the proxy itself does not touch the
		// TextView.
		impl.applyNtSdkTag(activity, tv, content);
	}

	public void setUnRealnameText(String title, String content) {
		Logger.log(decodeString(284, 311, 23738));
		impl.setUnRealNameText(title, content);
	}

	public boolean showAASDialog(String prompt, String clickActionData, NtSdkTagParser.OnSpanClickListener listener, String ptext, DialogInterface.OnClickListener pListener, String ntext, DialogInterface.OnClickListener nListener) {
		Logger.log(decodeString(311, 334, -7599));
		// The boolean comes straight from the implementation's showAasDialog.
		return impl.showAasDialog(prompt, clickActionData, listener, ptext, pListener, ntext, nListener);
	}

	public void showAasTimeoutAlert() {
		// Only this method locks the proxy, so two timeout alerts run one after the other, but
		// other forwarding calls and setAasRollback are not held back by this lock.
		synchronized (AASProxy.this) {
			Logger.log(decodeString(334, 363, 17056));
			impl.showNoTimeLeftDialog();
		}
	}

	public void syncGameRoleStatusOnBind(String token, boolean isAdult, int state, String serviceCode, String serviceName,
			boolean checkedAAS, int restSeconds) {
		Logger.log(decodeString(363, 397, 24132));
		// Forwards all seven values unchanged, including restSeconds.
		impl.syncRoleStatusOnBind(token, isAdult, state, serviceCode, serviceName, checkedAAS, restSeconds);
	}

	public void updateAasClientLoginSn(String loginSn) {
		Logger.log(decodeString(397, 429, 22568));
		impl.updateClientLoginSn(loginSn);
	}

	public void updateAasCountdownPosition(int widthPixels, int dpi, int xOffset, int yOffset) {
		Logger.log(decodeString(429, 465, -12000));
		// The four screen values go to the implementation as given, with no conversion.
		impl.updateCountdownPosition(widthPixels, dpi, xOffset, yOffset);
	}

	public void updateAasMainHost(String mainHost) {
		Logger.log(decodeString(465, 492, 3346));
		impl.updateMainHost(mainHost);
	}

	public void updateRealnameStatus(String accountToken, String mobile, String tipsContent, boolean realNameTipShown,
			boolean isRealNameCert, boolean isRealNameIdentified,
			boolean isAdult, int registerDuration, int lastLiveDuration) {
		Logger.log(decodeString(492, 522, -18740));
		// All nine values are forwarded in the same order as received.
		impl.updateRealnameStatus(accountToken, mobile, tipsContent, realNameTipShown, isRealNameCert, isRealNameIdentified, isAdult, registerDuration, lastLiveDuration);
	}
}
