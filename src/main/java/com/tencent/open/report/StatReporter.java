/*
 * Builds event bundles from caller-supplied strings and hands them to the ReportManager singleton,
 * which does the sending. The three report methods differ only in which fields go into the bundle,
 * the order of those fields, and the key and flag passed to reportEvent. reportTiming also
 * measures elapsed time and builds a request string from decoded text fragments plus the numeric
 * results. All literal text is kept as XOR-encoded shorts in encodedStrings and rebuilt by decode
 * on each use.
 */
package com.tencent.open.report;

import android.os.Bundle;
import android.os.SystemClock;

import com.tencent.open.utils.BundleBuilder;

/**
 * OpenSDK的数据上报接口,对外提供
 * 提供用户打点,错误信息埋点,请求信息打点等
 * 
 *
 */
public class StatReporter {

	protected static StatReporter instance;
	
	protected StatReporter() {}
	
	 /**
	  * Lazily creates the shared instance, and the lock keeps two first callers from each making
	  * one. The constructor and the field are protected, so a subclass can construct itself and
	  * assign instance.
	  */
	 public static synchronized StatReporter getInstance() {
	        if (instance == null) {
	            instance = new StatReporter();
	        }
	        return instance;
	    }

    public void reportSimple(String appid,String action,String exceptionType,String exceptionDetail,String installChannel,
            String loginChannel) {
        // The argument order differs from the parameter list: action goes fifth, after
        // installChannel. BundleBuilder.build's positional order decides which field each value
        // lands in.
        Bundle data = BundleBuilder.build(appid, exceptionType, exceptionDetail, installChannel, action, loginChannel);
        ReportManager.getInstance().reportEvent(data, action, true);
    }

    public void reportExtended(String appId,String exceptionType,
            String exceptionDetail,String installChannel,String loginChannel,String result,String type,String totalTime) {
        // Twelve positional values, with empty strings filling the slots this overload has no data
        // for. exceptionType also serves as the event key passed to reportEvent, and the flag is
        // false, unlike in reportSimple.
        Bundle data = BundleBuilder.build(appId, installChannel, loginChannel,exceptionDetail,exceptionType, result,"",type,totalTime,"","","");
        ReportManager.getInstance().reportEvent(data, exceptionType, false);
    }
    
    public void reportFull(String appId,String exceptionType,
            String exceptionDetail, String installChannel,String loginChannel,String type,String totalTime,String result,String url,String urlType) {
        // Uses the same twelve-slot layout as reportExtended, but type and totalTime move up to
        // slots six and seven and url and urlType fill the tail. The two methods are therefore not
        // interchangeable.
        Bundle data = BundleBuilder.build(appId, installChannel, loginChannel,exceptionDetail, exceptionType,type,totalTime, "", "",result,url,urlType);
        ReportManager.getInstance().reportEvent(data, exceptionType, false);
    }
    
	
	
	 public void reportTiming(int eventCode, String appid, String installStatus,
	            String url, String type, Long startTime, int httpCode,
	            int resultCode, String exceptionDetail) {
	        //time
	        long costTime = SystemClock.elapsedRealtime() - startTime;
	        // startTime is compared against an elapsedRealtime reading, and zero is treated as no
	        // start recorded. A negative difference is clamped, so costTime is never negative.
	        // Example: a startTime of 5000 and a current time of 5320 give 320.
	        if(startTime==0 || costTime<0) {
	            costTime = 0;
	        }
	        // Fragments are interleaved with eventCode, httpCode, costTime, resultCode and
	        // installStatus. Each decode call yields stop minus offset characters, so the first
	        // prefix is 32 characters long and the next is 44.
	        StringBuffer jsonString = new StringBuffer(decode(0,32,9163));
	        jsonString.append(decode(32,76,4628)).append(eventCode).append(decode(76,82,7246)).append(httpCode)
	        .append(decode(82,88,6287)).append(costTime)
	        .append(decode(88,94,4860)).append(resultCode)
	        .append(decode(94,99,5473)).append(installStatus).append(decode(99,105,6863));
	        // The same numbers are also passed as strings in a nine-slot bundle, together with
	        // appid, url, type and exceptionDetail, so sendHttpRequest receives both forms.
	        Bundle bundle = BundleBuilder.build(String.valueOf(eventCode),String.valueOf(httpCode),String.valueOf(costTime),String.valueOf(resultCode),appid,installStatus,url,type,exceptionDetail);
	        ReportManager.getInstance().sendHttpRequest(jsonString.toString(), decode(105,108,6562), bundle, true);
	    }

	private static short[] encodedStrings = {9123,9151,9151,9147,9144,9201,9188,9188,9123,9150,9130,9151,9150,9124,9128,9124,9135,9134,9189,9123,9150,9130,9151,9150,9124,9189,9146,9146,9189,9128,9124,9126,4651,4720,4731,4729,4725,4733,4730,4649,4729,4731,4726,4733,4728,4721,4666,4731,4708,4721,4730,4711,4720,4735,4666,4727,4731,4729,4658,4727,4723,4733,4649,4731,4708,4721,4730,4711,4720,4735,4658,4704,4717,4708,4721,4649,7272,7213,7201,7210,7211,7283,6313,6395,6374,6370,6378,6322,4826,4750,4765,4744,4761,4801,5447,5396,5384,5391,5468,6889,6827,6830,6843,6830,6898,6629,6631,6646};
	/**
	 * Each output character is the short at offset+x XORed with xorNumber, for x from 0 up to
	 * stop-offset. offset and stop must lie within encodedStrings, and each call site pairs its
	 * range with its own key.
	 */
	private static String decode(int offset, int stop, int xorNumber){
		        char[] stringChars = new char[stop - offset];
		        for(int x = 0; x < stop - offset; x++){
		            stringChars[x] = (char) (encodedStrings[x + offset] ^ xorNumber);
		        }
		        return new String(stringChars);
		    }
}
