/*
 * Receives the intent that comes back from the share app, hands it to a GLAPI built from the SDK's
 * configured app key, and lets that API call back into onReq or onResp on this activity. onResp
 * turns the response's error code into a success or failure report on the SdkBase singleton. The
 * activity never sets a layout and finishes right after handling the intent that launched it.
 */
package com.netease.g0.glsdk.glapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.netease.godlikeshare.BaseReq;
import com.netease.godlikeshare.BaseResp;
import com.netease.godlikeshare.GLAPIFactory;
import com.netease.godlikeshare.IGLAPIEventHandler;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;

public class GLEntryActivity extends Activity implements IGLAPIEventHandler{
	/**
	 * Each xorDecode call in this class reads its own range of this array, and the ranges run back
	 * to back from 0 up to 79.
	 */
	private static short[] encodedChars = {
	        -7720, -7735, -7735, -7728, -7715, 28529, 28490, 28493, 28535, 28480, 28495, 28420,
	        28483, 28488, 28503, 28480, 28495, 32717, 32726, 32735, 32716, 32731, 32670, 32721, 32720, 32748, 32731,
	        32719, -3512, -3501, -3494, -3511, -3490, -3557, -3500, -3499, -3479, -3490, -3512, -3509, -3561, -3557,
	        -3490, -3511, -3511, -3500, -3511, -3464, -3500, -3489, -3490, -3578, -3909, -3913, -3854, -3867, -3867,
	        -3848, -3867, -3878, -3854, -3868, -3868, -3850, -3856, -3854, -3926, -9517, -9496, -9489, -9515, -9502,
	        -9491, -9562, -9503, -9494, -9483, -9502, -9491};

	@Override
	public void onReq(BaseReq req) {
		UniSdkUtils.d(xorDecode(5, 17, 28452), xorDecode(17, 28, 32702));
	}

	@Override
	public void onResp(BaseResp resp) {
		String errorMsg = xorDecode(28, 52, -3525) + resp.errorCode +  xorDecode(52, 67, -3945) + resp.errorMessage;
		UniSdkUtils.d(xorDecode(67, 79, -9594), errorMsg);
		// The cast throws ClassCastException if the SDK instance is not an SdkBase.
		SdkBase base = (SdkBase)SdkMgr.getInst();
		if(resp.errorCode == 0){ //分享成功
			base.shareFinished(true);
		}else{//分享失败
			base.shareFinished(false);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent is handled before finish(), so the callbacks fire while the activity is still
		// alive.
		handleCallbak(getIntent());
		finish();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Nothing here calls finish() or setIntent(), so an existing instance stays open and
		// getIntent() still returns the first intent.
		handleCallbak(intent);
	}

	private void handleCallbak(Intent intent){
		String appkey = SdkMgr.getInst().getPropStr(xorDecode(0, 5, -7783));
		GLAPIFactory.createGLAPI(appkey, this).handleIntent(intent, this);
	}

	// Each string is a slice of encodedChars, XOR-ed with the given key
	private static String xorDecode(int start, int end, int xorKey) {
		char[] result = new char[end - start];
		for (int i = 0; i < end - start; i ++) {
			result[i] = (char) (encodedChars[i + start] ^ xorKey);
		}
		return new String(result);
	}
}
