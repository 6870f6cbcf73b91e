/*
 * Runs one authentication request over a chosen network and reports its outcome to a
 * ResultListener. Both public entry points create a log id and fill an LogEntry with device id,
 * service type, network type and carrier. authenticate starts the task at once with no bound
 * network. authenticateAdaptive first obtains a route through NetworkRequester and lets a
 * NetworkStateListener start the task. runAuthTask hands the work to an AsyncTaskRunner, and
 * requestAuth is the blocking step that builds parameters, posts them and parses the reply. The
 * networkRequester field is shared with those listeners, which reach it through their owner to
 * release it.
 */
package cn.com.chinatelecom.account.api.network;

import android.content.Context;
import android.net.Network;
import android.os.Build;

import cn.com.chinatelecom.account.api.AuthTypes;
import cn.com.chinatelecom.account.api.CtAuth;
import cn.com.chinatelecom.account.api.CtSetting;
import cn.com.chinatelecom.account.api.ResultListener;
import cn.com.chinatelecom.account.api.codec.XorCodec;
import cn.com.chinatelecom.account.api.http.DnsCache;
import cn.com.chinatelecom.account.api.http.HttpRequester;
import cn.com.chinatelecom.account.api.http.RequestBuilder;
import cn.com.chinatelecom.account.api.http.RequestConfig;
import cn.com.chinatelecom.account.api.http.RequestResult;
import cn.com.chinatelecom.account.api.device.AASLifecycle;
import cn.com.chinatelecom.account.api.device.AuthErrors;
import cn.com.chinatelecom.account.api.device.Endpoints;
import cn.com.chinatelecom.account.api.device.DeviceEnvironment;
import cn.com.chinatelecom.account.api.device.LogEntry;
import cn.com.chinatelecom.account.api.device.LogManager;
import cn.com.chinatelecom.account.api.device.NetworkUtils;
import cn.com.chinatelecom.account.api.device.ResponseParser;

import org.json.JSONObject;

public final class NetworkAuthenticator {
    /**
     * Character codes read only by decodeString; every string this class needs is a slice of this
     * array combined with a key.
     */
    private static short[] stringTable = {3661,3163,1856,1879,1866,1799,-1987,699,684,689,732,680,660,654,659,651,669,670,656,665,4182,4187,4160,4188,5255};
    private static String logTag=decodeString(24,25,5350);
    /**
     * Set by authenticateAdaptive on both API branches; the listeners read it through their owner
     * reference to unregister the network callback.
     */
    NetworkRequester networkRequester;
    boolean timeoutFired=false;

    Context context;
    String appId;
    String appSecret;

    /**
     * Builds a string of length end - start by XORing each table entry from start up to, but not
     * including, end with the key; start must not exceed end, and end must stay within the table.
     */
    private static String decodeString(int start,int end,int decryptCode){
        char[] chars=new char[end-start];
        for(int i=0;i<end-start;i++){
            chars[i]=(char)(stringTable[start+i]^decryptCode);
        }
        return new String(chars);
    }

    public NetworkAuthenticator(Context context, String appId, String appSecret) {
        this.context=context;
        this.appId=appId;
        this.appSecret = appSecret;
    }

    /**
     * Never throws, because every Throwable is caught and turned into an error result. It uses its
     * own context, appId and appSecret parameters, not the fields set by the constructor, and
     * returns either the parsed response or AuthErrors.requestExceptionResult().
     */
    final JSONObject requestAuth(Context context, String appId, String appSecret, String token, CtSetting setting, Network nwk, String logId, String serviceType, int authType){
        JSONObject result;
        try{
            // The cached expiry is fed into the parameter builders, so the request carries the
            // previous expiry.
            long prevExpire= ResponseParser.getCachedExpiry(context);
            String apiUrl;
            String postBody;
            // Any authType other than AuthTypes.PRIMARY takes the secondary URL and parameter
            // builder.
            if(authType== AuthTypes.PRIMARY){
                apiUrl= AASLifecycle.getPrimaryUrl();
                postBody= AASLifecycle.buildPrimaryParams(context,appId,appSecret,token,prevExpire,"");
            }else {
                apiUrl= AASLifecycle.getSecondaryUrl();
                postBody= AASLifecycle.buildSecondaryParams(context,appId,appSecret,token,prevExpire,"");
            }
            String carrierName= NetworkUtils.getCarrierName();
            // When a carrier name is known, the decoded API host inside the URL is replaced by it;
            // with a null name the URL is left as built.
            apiUrl= carrierName !=null? apiUrl.replace(XorCodec.decode(Endpoints.API_HOST), carrierName): apiUrl;
            // The builder's output is a JSON object: one field is the body that gets posted, and
            // another is a key that is handed to ResponseParser.handleResponse.
            JSONObject apiOutput=new JSONObject(postBody);
            String requestParams=apiOutput.optString(decodeString(0,1,3645));
            String responseKey=apiOutput.optString(decodeString(1,2,3120));
            RequestBuilder requestBuilder=new RequestBuilder();
            requestBuilder.setServiceType(serviceType);
            boolean sslFlag=false;
            // The connection goes to the cached address while keeping the decoded API host name,
            // with sslFlag fixed to false.
            String ip=DnsCache.getCachedAddress();
            String sslHost=XorCodec.decode(Endpoints.API_HOST);
            requestBuilder.setHostInfo(sslFlag,ip, sslHost);
            requestBuilder.setRequestId(logId);
            requestBuilder.setNetwork(nwk);
            // Both timeouts come from the caller's CtSetting rather than from the remaining time
            // budget.
            requestBuilder.setConnectTimeout(CtSetting.getConnTimeout(setting));
            requestBuilder.setReadTimeout(CtSetting.getReadTimeout(setting));
            RequestConfig config=requestBuilder.build();
            HttpRequester dispatcher=new HttpRequester(context);
            int postFlag=1;
            RequestResult rawBody=dispatcher.request(apiUrl,requestParams,postFlag,config);
            boolean cacheFlag=true;
            // handleResponse receives the same network and log id, so parsing and caching are tied
            // to this request; the parsed result is then logged together with the posted
            // parameters.
            JSONObject parsed= ResponseParser.handleResponse(context,rawBody,responseKey,nwk,cacheFlag,logId);
            result=parsed;
            LogManager.recordResult(logId,parsed,requestParams);
        }catch (Throwable e){
            // A failure anywhere above, such as malformed JSON, a network error or a parser error,
            // ends here: the log entry gets code 80102, a fixed prefix joined with the exception
            // message, and the request-exception text.
            result= AuthErrors.requestExceptionResult();
            LogEntry record=LogManager.getEntry(logId);
            record.setDetail(new StringBuilder(decodeString(2,7,1831)).append(e.getMessage()).toString()).setCode(80102).setMessage(XorCodec.decode(AuthErrors.ERR_REQUEST_EXCEPTION));
            CtAuth.warn(logTag,decodeString(7,20,764),e);
        }
        return result;
    }

    /**
     * Returns immediately, because the request runs in AuthTask on an AsyncTaskRunner;
     * remainingTime is the part of the total timeout still available, and a null network means the
     * default route is used.
     */
    final void runAuthTask(String appId, CtSetting setting, Network network, ResultListener listener, long remainingTime, String logId, String serviceType, int authType){
        AsyncTaskRunner taskExecutor=new AsyncTaskRunner();
        AuthTask authTask=new AuthTask(this, remainingTime,appId, setting,network, logId, serviceType, authType, listener);
        taskExecutor.execute(authTask);
    }

    public final void authenticate(String appId, CtSetting setting, int authType, ResultListener listener){
        int totalTimeout=CtSetting.getTotalTimeout(setting);
        String logId=DeviceEnvironment.generateUuid();
        // The device id is only written to the log record; it is not passed on to runAuthTask.
        String token=DeviceEnvironment.getDeviceId(context);
        String serviceType=ResponseParser.describeEnvironment(authType);
        LogEntry record=LogManager.getEntry(logId);
        record.setDeviceId(token);
        record.setServiceType(serviceType);
        String networkType=NetworkUtils.getNetworkTypeName(context);
        record.setNetworkType(networkType);
        String shortCarrier=NetworkUtils.getShortCarrierName(context);
        record.setCarrier(shortCarrier);
        Network network=null;
        // The full total timeout is passed as the budget, because no time has been spent acquiring
        // a network.
        runAuthTask(appId, setting,network, listener,totalTimeout, logId, serviceType, authType);
    }

    public final void authenticateAdaptive(String appId, CtSetting setting, int authType, ResultListener listener){
        int totalTimeout=CtSetting.getTotalTimeout(setting);
        String logId=DeviceEnvironment.generateUuid();
        String token=DeviceEnvironment.getDeviceId(context);
        String serviceType=ResponseParser.describeEnvironment(authType);
        // The network type is recorded as a fixed string from the table, not read from the device
        // as authenticate does.
        String networkType=decodeString(20,24,4116);
        LogEntry record=LogManager.getEntry(logId);
        record.setDeviceId(token);
        record.setServiceType(serviceType);
        record.setNetworkType(networkType);
        String shortCarrier=NetworkUtils.getShortCarrierName(context);
        record.setCarrier(shortCarrier);
        // On API 21 and later a cellular NetworkRequest is used, and its listener binds the task
        // to the granted Network. Older devices use the host-route path, which always targets the
        // primary URL, even when authType selects the secondary one.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            networkRequester=new NetworkRequester(context);
            NetworkStateListener networkStateListener=new Sdk21NetworkListener(this,totalTimeout,appId, setting,  listener, logId, serviceType, authType);
            networkRequester.requestCellularNetwork(networkStateListener);
        }else{
            networkRequester=new NetworkRequester(context);
            String apiUrl= AASLifecycle.getPrimaryUrl();
            String carrierName= NetworkUtils.getCarrierName();
            apiUrl= carrierName !=null? apiUrl.replace(XorCodec.decode(Endpoints.API_HOST), carrierName): apiUrl;
            NetworkStateListener networkStateListener=new LegacyNetworkListener(this,totalTimeout,appId, setting,  listener, logId, serviceType, authType);
            networkRequester.requestForHost(networkStateListener,apiUrl);
        }
    }

    /**
     * The blocking auth request on a worker thread, bounded by the time left: whichever of the
     * answer and the time limit comes first reaches the listener, and the route is released.
     */
    static final class AuthTask extends BaseTask {
        private final NetworkAuthenticator owner;
        private final String appId;
        private final CtSetting setting;
        private final Network network;
        private final String logId;
        private final String serviceType;
        private final int authType;
        private final ResultListener listener;

        AuthTask(NetworkAuthenticator owner, long remainingTime, String appId, CtSetting setting, Network network,
                 String logId, String serviceType, int authType, ResultListener listener) {
            super(remainingTime);
            this.owner = owner;
            this.appId = appId;
            this.setting = setting;
            this.network = network;
            this.logId = logId;
            this.serviceType = serviceType;
            this.authType = authType;
            this.listener = listener;
        }

        @Override
        public void runTask() {
            String token = DeviceEnvironment.getDeviceId(owner.context);
            JSONObject result = owner.requestAuth(owner.context, appId, owner.appSecret, token, setting, network,
                    logId, serviceType, authType);
            synchronized (this) {
                if (isFinished()) {
                    return;
                }
                setFinished(true);
                cancelTimer();
            }
            CtAuth.postResultOnMainThread(logId, String.valueOf(result), listener);
            release();
        }

        @Override
        public void onTimeout() {
            super.onTimeout();
            synchronized (this) {
                if (isFinished()) {
                    return;
                }
                setFinished(true);
            }
            owner.timeoutFired = true;
            LogManager.getEntry(logId).setCode(80000).setMessage(XorCodec.decode(AuthErrors.requestTimeout));
            CtAuth.postResultOnMainThread(logId, AuthErrors.timeoutResult(), listener);
            release();
        }

        private void release() {
            if (owner.networkRequester != null) {
                owner.networkRequester.release();
            }
        }
    }
}
