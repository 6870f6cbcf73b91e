/*
 * Handles the outcome of the pre-API-21 host-route request with the same contract as the API 21
 * listener, with three differences. It never releases the owner's networkRequester, because that
 * path registers no network callback. It writes fixed detail texts from its own table into the
 * LogEntry. It always runs the auth task with a null Network, because no Network object exists
 * on this path.
 */
package cn.com.chinatelecom.account.api.network;

import android.net.Network;

import cn.com.chinatelecom.account.api.CtAuth;
import cn.com.chinatelecom.account.api.CtSetting;
import cn.com.chinatelecom.account.api.ResultListener;
import cn.com.chinatelecom.account.api.codec.XorCodec;
import cn.com.chinatelecom.account.api.device.AuthErrors;
import cn.com.chinatelecom.account.api.device.LogEntry;
import cn.com.chinatelecom.account.api.device.LogManager;

final class LegacyNetworkListener implements NetworkStateListener {
    /**
     * Character codes read only by this class's decodeString, which turns slices of the array into
     * detail texts.
     */
    private static short[] stringTable = {2154,2126,2128,2125,2138,2129,2128,2135,2142,2073,2135,2140,2125,2126,2134,2123,2130,2073,2125,2128,2132,2140,2134,2124,2125,2073,2065,2061,2071,2113,2064,7597,7561,7575,7562,7581,7574,7575,7568,7577,7646,7568,7579,7562,7561,7569,7564,7573,7646,7576,7583,7575,7570,7579,7578,7646,7638,7626,7632,7558,7639};
    private NetworkAuthenticator owner;
    /**
     * Total time budget in milliseconds from authenticateAdaptive, reduced by the time the route
     * took to set up.
     */
    private int timeout;
    private String token;
    private CtSetting setting;
    private ResultListener listener;
    private String requestId;
    private String serviceType;
    private int authType;

    /**
     * XORs the table entries from start up to end with the key; it requires start <= end <= the
     * table length.
     */
    private static String decodeString(int start,int end,int decryptCode){
        char[] chars=new char[end-start];
        for(int i=0;i<end-start;i++){
            chars[i]=(char)(stringTable[start+i]^decryptCode);
        }
        return new String(chars);
    }

    LegacyNetworkListener(NetworkAuthenticator owner, int timeout, String token, CtSetting setting, ResultListener listener, String requestId, String serviceType, int authType) {
        this.owner=owner;
        this.timeout=timeout;
        this.token=token;
        this.setting=setting;
        this.listener=listener;
        this.requestId=requestId;
        this.serviceType=serviceType;
        this.authType=authType;
    }

    @Override
    public final void onConnectTimeout(){
        String errText=XorCodec.decode(AuthErrors.ERR_NETWORK_TIMEOUT);
        LogEntry record=LogManager.getEntry(requestId);
        // As on the API 21 path, the elapsed time is a fixed 2500 ms; the detail text is the table
        // slice from 0 to 31.
        record.setCode(80800).setMessage(errText).setElapsedTime(2500L).setDetail(decodeString(0,31,2105));
        LogManager.moveToPending(requestId);
        String result=AuthErrors.buildResult(80800,errText,requestId);
        if(listener !=null){
            listener.onResult(result);
        }
    }

    @Override
    public final void onNetworkUnavailable(long elapsed){
        String errText=XorCodec.decode(AuthErrors.ERR_NETWORK_UNAVAILABLE);
        LogEntry record=LogManager.getEntry(requestId);
        // Unlike the timeout case, the measured elapsed time is stored here, along with the detail
        // slice from 31 to 61.
        record.setCode(80801).setMessage(errText).setElapsedTime(elapsed).setDetail(decodeString(31,61,7678));
        LogManager.moveToPending(requestId);
        String result=AuthErrors.buildResult(80801,errText,requestId);
        if(listener !=null){
            listener.onResult(result);
        }
    }

    @Override
    public final void onNetworkAvailable(Network network, long elapsed){
        // Same budget rule as the API 21 listener: for example, 3000 - 2950 = 50 is not above 100,
        // so a timeout result is posted instead of starting the task.
        long remaining=timeout-elapsed;
        if(remaining>100L){
            Network nullNetwork=null;
            // A null Network makes runAuthTask leave the request on the default routing, and the
            // host route is expected to steer the traffic.
            owner.runAuthTask(token, setting, nullNetwork, listener,remaining, requestId, serviceType, authType);
        }else{
            // Nothing is released here, because requestForHost never stores a network callback.
            CtAuth.postResultOnMainThread(requestId,AuthErrors.timeoutResult(),listener);
        }
        LogManager.getEntry(requestId).setElapsedTime(elapsed);
    }
}
