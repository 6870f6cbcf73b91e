/*
 * Obtains a route for authentication traffic over mobile data. On API 21 and later,
 * requestCellularNetwork registers a NetworkRequest for transport 0 with capability 12 and posts a
 * 2500 ms timeout task on the main thread. NetworkCallbackImpl reports back to the listener, and
 * release unregisters the callback. On older devices, requestForHost runs RecursiveTimer on an
 * AsyncTaskRunner. bindToHostNetwork uses reflection on ConnectivityManager to start a feature,
 * wait until it connects and bind a host route. The cancelled flag is guarded by the instance lock
 * and is checked before a failure is reported.
 */
package cn.com.chinatelecom.account.api.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;

import cn.com.chinatelecom.account.api.CtAuth;

import java.lang.reflect.Method;
import java.net.InetAddress;

public class NetworkRequester
{
    private static short[] stringTable = {8710,8761,8756,8767,8817,8728,8767,8756,8741,8720,8757,8757,8739,8756,8738,8738,8831,8758,8756,8741,8723,8744,8735,8752,8764,8756,8825,8824,8829,8741,8761,8739,8766,8742,8738,8817,8756,8745,8754,8756,8737,8741,8760,8766,8767,3456,3477,3477,7542,7545,7539,7525,7544,7550,7539,7481,7545,7538,7523,7481,7508,7544,7545,7545,7538,7540,7523,7550,7521,7550,7523,7534,7514,7542,7545,7542,7536,7538,7525,6822,6826,6827,6827,6816,6822,6833,6828,6835,6828,6833,6844,8874,8877,8888,8875,8877,8844,8874,8880,8887,8894,8855,8892,8877,8878,8886,8875,8882,8863,8892,8888,8877,8876,8875,8892,6556,6551,6552,6555,6549,6556,6577,6576,6569,6571,6576,5412,5411,5434,5433,5416,5409,5443,3570,3557,3569,3573,3557,3571,3572,3538,3567,3573,3572,3557,3540,3567,3528,3567,3571,3572,6609,6614,6607,6604,6621,6612,6582,6562,-6504,7650,7653,7676,7679,7662,7655,7557,7662,7653,7144,7140,7141,7141,7150,7144,7167,7138,7165,7138,7167,7154,8539,8535,8534,8534,8541,8539,8524,8529,8526,8529,8524,8513,8736};
    private static String logTag=decodeString(193,194,8774);
    private Context context;
    /**
     * A single static handler on the main looper, so timeout tasks from every instance run on the
     * main thread.
     */
    static Handler mainHandler=new Handler(Looper.getMainLooper());
    /**
     * Holds the callback only while a request is registered; null means release has nothing to
     * unregister.
     */
    private ConnectivityManager.NetworkCallback networkCallback;
    private boolean cancelled;

    private static String decodeString(int start,int end,int key){
        char[] chars=new char[end-start];
        for(int i=0;i<end-start;i++){
            chars[i]=(char)(stringTable[start+i]^key);
        }
        return new String(chars);
    }

    public NetworkRequester(Context context){
        this.context=context;
    }

    // Packs the IPv4 address in little-endian byte order
    public static int resolveHostToInt(String host){
        int result;
        try {
            InetAddress addr= InetAddress.getByName(host);
            byte[] rawAddr=addr.getAddress();
            // Masking with 255 stops the sign extension of bytes of 128 and above from filling the
            // upper bits.
            int val0=(rawAddr[3]&255)<<24;
            int val1=(rawAddr[2]&255)<<16;
            int combined=val0|val1;
            int val2=(rawAddr[1]&255)<<8;
            combined=combined|val2;
            int val3=rawAddr[0]&255;
            combined=combined|val3;
            result=combined;
        }catch (Throwable throwable){
            CtAuth.warn(logTag,decodeString(0,45,8785),throwable);
            result=-1;
        }
        return result;
    }

    /**
     * Strips a scheme-like prefix only when the marker is found after position 0, skipping its
     * three characters. It then cuts at the first ':', '/' and '?', in that order, so
     * "host:8080/path?x" becomes "host" and a string without these characters is returned
     * unchanged.
     */
    public static String extractHost(String url){
        int httpIndex=url.indexOf(decodeString(45,48,3514));
        String host=url;
        if(httpIndex>0){
            httpIndex=httpIndex+3;
            host=url.substring(httpIndex);
        }
        int colonIndex=host.indexOf(58);
        if(colonIndex>=0){
            host=host.substring(0,colonIndex);
        }
        int slashIndex=host.indexOf(47);
        if(slashIndex>=0){
            host=host.substring(0,slashIndex);
        }
        int qIndex=host.indexOf('?');
        if(qIndex>=0){
            host=host.substring(0,qIndex);
        }
        return host;
    }

    /**
     * Returns 0 when the route bind reports true, -2 when it reports false and -1 on any
     * exception, including a null NetworkInfo for type 5. Methods are looked up by name through
     * reflection, so a device without them fails into the -1 branch.
     */
    final int bindToHostNetwork(String url){
        try {
            Class<?> cmCls=Class.forName(decodeString(48,79,7447));
            ConnectivityManager cmMgr=(ConnectivityManager) context.getSystemService(decodeString(79,91,6853));
            int networkType=5;
            NetworkInfo.State currentState=cmMgr.getNetworkInfo(networkType).getState();
            int compareResult=currentState.compareTo(NetworkInfo.State.CONNECTED);
            // The feature is started, with type 0, only when type 5 is not already CONNECTED.
            if(compareResult!=0){
                String startMethod=decodeString(91,115,8921);
                String featureName=decodeString(115,126,6649);
                Method startFeatureMeth=cmCls.getMethod(startMethod,int.class,String.class);
                int networkTypeParam=0;
                startFeatureMeth.invoke(cmMgr,networkTypeParam,featureName);
                try {
                    // Wait up to five times 500 ms for the network to come up
                    for(int i=0;i<5;i++){
                        NetworkInfo networkInfo=cmMgr.getNetworkInfo(networkType);
                        NetworkInfo.State state=networkInfo.getState();
                        int compResult=state.compareTo(NetworkInfo.State.CONNECTED);
                        if(compResult==0){
                            break;
                        }
                        Thread.sleep(500);
                    }
                }catch (Throwable throwable){
                    CtAuth.warn(logTag,decodeString(126,133,5495),throwable);
                }
            }
            // A failed host lookup gives -1, which fails like an exception without the bind call.
            int hostAddress=resolveHostToInt(extractHost(url));
            if(hostAddress==-1){
                return -1;
            }
            String bindMethod=decodeString(133,151,3456);
            Class<?>[] paramTypes=new Class[2];
            paramTypes[0]=Integer.TYPE;
            paramTypes[1]=Integer.TYPE;
            Method bindFeatureMeth=cmCls.getMethod(bindMethod,paramTypes);
            Object[] invokeArgs=new Object[2];
            invokeArgs[0]=networkType;
            invokeArgs[1]=hostAddress;
            Object bindResult=bindFeatureMeth.invoke(cmMgr,invokeArgs);
            boolean bindSuccess=((Boolean)bindResult).booleanValue();
            String logMsg=decodeString(151,160,6530)+bindSuccess;
            CtAuth.info(logTag,logMsg);
            return bindSuccess?0:-2;
        }catch (Throwable t){
            CtAuth.warn(logTag,decodeString(160,169,7601),t);
            return -1;
        }
    }

    final void markCancelled(){
        // Both the setter and the getter lock this instance, so a flag set on one thread is seen
        // by the threads that check it.
        synchronized(this){
            cancelled=true;
        }
    }

    final boolean isCancelled(){
        boolean result;
        synchronized(this){
            result=cancelled;
        }
        return result;
    }

    private boolean claimOutcome(){
        synchronized(this){
            if(cancelled){
                return false;
            }
            cancelled=true;
            return true;
        }
    }

    /**
     * Can be called more than once: the first call unregisters the callback and clears the field,
     * and later calls do nothing. Exceptions are only printed.
     */
    public final void release(){
        try {
            if(networkCallback!=null){
                String serviceName=decodeString(169,181,7051);
                ConnectivityManager connMgr=(ConnectivityManager) context.getSystemService(serviceName);
                connMgr.unregisterNetworkCallback(networkCallback);
                networkCallback=null;
            }
        }catch(Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Failures are reported through callback.onNetworkUnavailable with the measured elapsed time
     * unless the requester was already cancelled; successful results arrive later through
     * NetworkCallbackImpl.
     */
    public final void requestCellularNetwork(NetworkStateListener callback){
        long startTime=System.currentTimeMillis();
        try {
            Handler handler=mainHandler;
            TimeoutRunnable timeoutTask=new TimeoutRunnable(this,callback);
            long delayMs=2500;
            // The timeout is posted before the request is made, so it is scheduled even when
            // requestNetwork throws.
            handler.postDelayed(timeoutTask,delayMs);
            String serviceName=decodeString(181,193,8504);
            ConnectivityManager cBaseManager=(ConnectivityManager) context.getSystemService(serviceName);

            NetworkRequest.Builder builder=new NetworkRequest.Builder();
            builder.addCapability(12);
            int transportCellular=0;
            builder.addTransportType(transportCellular);
            NetworkRequest cellularReq=builder.build();

            NetworkCallbackImpl callbackImpl=new NetworkCallbackImpl(this,callback,startTime);
            // The callback is stored before registration, so release can unregister it from the
            // timeout or listener paths.
            networkCallback=callbackImpl;

            cBaseManager.requestNetwork(cellularReq,callbackImpl);
        }catch (Throwable e){
            if(claimOutcome()){
                long endTime=System.currentTimeMillis();
                long elapsed=endTime-startTime;
                callback.onNetworkUnavailable(elapsed);
            }
        }
    }

    /**
     * Returns immediately and never sets networkCallback, so release does nothing for requests
     * made this way.
     */
    public final void requestForHost(NetworkStateListener callback, String apiUrl){
        AsyncTaskRunner executor=new AsyncTaskRunner();
        RecursiveTimer recursiveTimer=new RecursiveTimer(this,apiUrl,callback);
        executor.execute(recursiveTimer);
    }

    /** Gives up on the cellular route after the delay unless it arrived first. */
    static final class TimeoutRunnable implements Runnable {
        private final NetworkRequester owner;
        private final NetworkStateListener callback;

        TimeoutRunnable(NetworkRequester owner, NetworkStateListener callback) {
            this.owner = owner;
            this.callback = callback;
        }

        @Override
        public void run() {
            if (owner.claimOutcome()) {
                owner.release();
                callback.onConnectTimeout();
            }
        }
    }

    /** Hands the granted cellular Network, or its loss, to the listener once. */
    static final class NetworkCallbackImpl extends ConnectivityManager.NetworkCallback {
        private final NetworkRequester owner;
        private final NetworkStateListener callback;
        private final long startTime;

        NetworkCallbackImpl(NetworkRequester owner, NetworkStateListener callback, long startTime) {
            this.owner = owner;
            this.callback = callback;
            this.startTime = startTime;
        }

        @Override
        public void onAvailable(Network network) {
            if (owner.claimOutcome()) {
                callback.onNetworkAvailable(network, System.currentTimeMillis() - startTime);
            }
        }

        @Override
        public void onUnavailable() {
            if (owner.claimOutcome()) {
                callback.onNetworkUnavailable(System.currentTimeMillis() - startTime);
            }
        }
    }

    /** Binds the route to the API host on older devices and reports the outcome. */
    static final class RecursiveTimer extends BaseTask {
        private final NetworkRequester owner;
        private final String apiUrl;
        private final NetworkStateListener callback;

        RecursiveTimer(NetworkRequester owner, String apiUrl, NetworkStateListener callback) {
            this.owner = owner;
            this.apiUrl = apiUrl;
            this.callback = callback;
        }

        @Override
        public void execute() {
            long start = System.currentTimeMillis();
            int bound = owner.bindToHostNetwork(apiUrl);
            long elapsed = System.currentTimeMillis() - start;
            if (owner.isCancelled()) {
                return;
            }
            owner.markCancelled();
            if (bound == 0) {
                callback.onNetworkAvailable(null, elapsed);
            } else {
                callback.onNetworkUnavailable(elapsed);
            }
        }
    }
}
