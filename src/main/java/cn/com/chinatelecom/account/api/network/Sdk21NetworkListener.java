/*
 * Handles the outcome of the cellular network request made on API 21 and later. On timeout or
 * unavailability it releases the owner's network callback, stamps the LogEntry with code 80800
 * or 80801, moves the record to pending and delivers an error result. On availability it starts
 * the auth task bound to the granted Network if enough of the time budget is left.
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

final class Sdk21NetworkListener implements NetworkStateListener {
    private NetworkAuthenticator owner;
    /**
     * Total time budget in milliseconds, taken from authenticateAdaptive, against which the
     * network wait is charged.
     */
    private int timeout;
    /**
     * Receives the app id from NetworkAuthenticator and passes it back as runAuthTask's first
     * argument.
     */
    private String token;
    private CtSetting setting;
    private ResultListener listener;
    private String requestId;
    private String serviceType;
    private int authType;

    Sdk21NetworkListener(NetworkAuthenticator owner, int timeout, String token, CtSetting setting, ResultListener listener, String requestId, String serviceType, int authType) {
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
        if(owner.networkRequester !=null){
            owner.networkRequester.release();
        }
        String errText=XorCodec.decode(AuthErrors.ERR_NETWORK_TIMEOUT);
        LogEntry record=LogManager.getEntry(requestId);
        // The elapsed time is fixed at 2500 ms, matching the delay at which requestCellularNetwork
        // posts its timeout task, rather than a measured value.
        record.setCode(80800).setMessage(errText).setElapsedTime(2500L).setDetail("");
        LogManager.moveToPending(requestId);
        String result=AuthErrors.buildResult(80800,errText,requestId);
        // With a null listener the failure is only logged.
        if(listener !=null){
            listener.onResult(result);
        }
    }

    @Override
    public final void onNetworkUnavailable(long elapsed){
        if(owner.networkRequester !=null){
            owner.networkRequester.release();
        }
        String errText=XorCodec.decode(AuthErrors.ERR_NETWORK_UNAVAILABLE);
        LogEntry record=LogManager.getEntry(requestId);
        record.setCode(80801).setMessage(errText).setElapsedTime(elapsed).setDetail("");
        LogManager.moveToPending(requestId);
        String result=AuthErrors.buildResult(80801,errText,requestId);
        if(listener !=null){
            listener.onResult(result);
        }
    }

    @Override
    public final void onNetworkAvailable(Network network, long elapsed){
        // Example: a 5000 ms budget with 1200 ms spent leaves 3800, so the task runs on this
        // network. With 4950 ms spent only 50 remain, so the callback is released and a timeout
        // result is posted instead. On the success path the callback is not released here, so the
        // network stays requested while the task runs.
        long remaining=timeout-elapsed;
        if(remaining>100L){
            owner.runAuthTask(token, setting, network, listener,remaining, requestId, serviceType, authType);
        }else{
            if(owner.networkRequester !=null){
                owner.networkRequester.release();
            }
            CtAuth.postResultOnMainThread(requestId,AuthErrors.timeoutResult(),listener);
        }
        // The elapsed time is recorded in both branches, after the task or the timeout result has
        // been dispatched.
        LogManager.getEntry(requestId).setElapsedTime(elapsed);
    }
}
