/*
 * Keeps one shared OkHttp client for downloads plus up to three lazily built backup clients, all
 * reached through static methods that create the singleton on first use. The main client uses
 * logging, network-check, header and HostTakePlaceInterceptor interceptors, OrbitClientDns, the
 * globally configured protocols, no cache, and a dispatcher on a thread pool with no upper bound.
 * Every call that passes a model feeds the model's thread count into the dispatcher limits. Backup
 * clients share the main dispatcher but use the backup DNS and HTTP/1.1 only, and they lack
 * HostTakePlaceInterceptor. destroy drops every client, so the next call builds new ones.
 */
package com.dev.downloader;

import com.dev.downloader.interceptor.HeaderInterceptor;
import com.dev.downloader.interceptor.HostTakePlaceInterceptor;
import com.dev.downloader.interceptor.LoggingInterceptor;
import com.dev.downloader.interceptor.NetworkCheckInterceptor;
import com.dev.downloader.interceptor.OrbitClientBackupDns;
import com.dev.downloader.interceptor.OrbitClientDns;
import com.dev.downloader.model.BaseModel;
import com.dev.downloader.model.GlobalOptions;
import com.dev.downloader.utils.OkClientSslSettings;
import com.dev.downloader.utils.Untitles;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

import java.util.Collections;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadClient {
    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile DownloadClient instance = null;
    private OkHttpClient okHttpClient;
    /**
     * Number of backup slots; checkBackup picks a slot from the hash by remainder.
     */
    private static final short MAX_BACKUP = 3;
    // mirror
    private OkHttpClient[] backupOkHttpClients = null;
    /**
     * Static, so it survives destroy. Once set, setCnt keeps the larger of the dispatcher's
     * current limit and the new thread count, even on a rebuilt client.
     */
    private static boolean didSetCnt = false;

  // Declared before the decoded field below so it is initialized first.
  private static short[] encoded = { 5842, 5878, 5845, 5865, 5865, 5869, 5821, 5849, 5876, 5870, 5869, 5884, 5865, 5886, 5877, 5880, 5871 };
    

    /**
     * Turns the range of encoded from s up to N into a string, XOR-ing each short with x and
     * narrowing it to a char.
     */
    private static String декрупт( int s, int N, int x ) {
      char[] t = new char[ N - s ];
     for ( int i = 0; i < N - s; i ++ )
       t[ i ] = (char)( encoded[ s + i ] ^ x );
      return new String( t );
     }
  
    /**
     * Prefix for the dispatcher's thread names.
     */
    private static final String threadName = декрупт( 0, 17, 5789 );

  /**
   * Only the first model's timeouts reach the main client. Every later non-null model still
   * updates the dispatcher limits, under the class lock that its public callers hold.
   */
  private static DownloadClient getInstance(BaseModel baseModel) {
        if (instance == null) {
            synchronized (DownloadClient.class) {
                if (instance == null) {
                    instance = new DownloadClient(baseModel);
                }
            }
        }
        if(baseModel != null) {
            instance.setCnt(baseModel.threadnum);
        }
        return instance;
    }

    public static synchronized OkHttpClient getClient(BaseModel baseModel){
        return getInstance(baseModel).okHttpClient;
    }

    public static synchronized OkHttpClient getBackupClient(BaseModel baseModel, short hash) {
        return getInstance(baseModel).checkBackup(baseModel, hash);
    }

    private DownloadClient(BaseModel baseModel) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Core size 0, an unbounded maximum and a SynchronousQueue mean each request that finds no
        // idle thread starts a new one, and idle threads end after 60 seconds. The dispatcher
        // limits are what bound concurrency.
        builder.addInterceptor(new LoggingInterceptor())
                .addInterceptor(new NetworkCheckInterceptor())
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(new HostTakePlaceInterceptor())
                .dispatcher(new Dispatcher(new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                        new SynchronousQueue<Runnable>(), Untitles.threadFactory(threadName, false))))
                .dns(OrbitClientDns.instance)
                .protocols(GlobalOptions.getProtocols())
                .cache(null);
        OkClientSslSettings.process(builder);
        if(baseModel != null) {
            builder.connectTimeout(baseModel.connectTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(baseModel.readTimeout, TimeUnit.MILLISECONDS);
        }
        okHttpClient = builder.build();
    }

    /**
     * Example: the first call with 4 sets maxRequests to 4 and per-host to 10. A later call with 2
     * keeps 4, and a call with 12 raises both limits to 12.
     */
    private void setCnt(int threadNum) {
        Dispatcher dispatcher = okHttpClient.dispatcher();
        if(didSetCnt){
            threadNum = Math.max(dispatcher.getMaxRequests(), threadNum);
        }
         // At least one request overall and ten per host, whatever thread count arrives.
         dispatcher.setMaxRequests(Math.max(1, threadNum));
         dispatcher.setMaxRequestsPerHost(Math.max(10, threadNum));
           didSetCnt = true;
    }

    /**
     * Example: hash 7 picks slot 1. Later calls with a hash that maps to that slot get the same
     * client, whatever model they pass.
     */
    private OkHttpClient checkBackup(BaseModel baseModel, short hash) {
        if (backupOkHttpClients == null){
            backupOkHttpClients = new OkHttpClient[MAX_BACKUP];
        }
        hash = (short)((hash % backupOkHttpClients.length + backupOkHttpClients.length) % backupOkHttpClients.length);
        if (backupOkHttpClients[hash] == null){
            // Backup hosts
            Dispatcher dispatcher = okHttpClient.dispatcher();

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.addInterceptor(new LoggingInterceptor())
                    .addInterceptor(new NetworkCheckInterceptor())
                    .addInterceptor(new HeaderInterceptor())
                    .dispatcher(dispatcher)
                    .dns(OrbitClientBackupDns.getInstance())
                    .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                    .cache(null);
            if(baseModel != null) {
                builder.connectTimeout(baseModel.connectTimeout, TimeUnit.MILLISECONDS)
                        .readTimeout(baseModel.readTimeout, TimeUnit.MILLISECONDS);
            }
            OkClientSslSettings.process(builder);
            backupOkHttpClients[hash] = builder.build();
        }
        return backupOkHttpClients[hash];
    }

    /**
     * Hủy object
     */
    public static synchronized void destroy() {
        // getInstance(null) returns the existing object without calling setCnt. Clearing instance
        // last means the next getClient builds a fresh client.
        if (instance != null) {
            getInstance(null).okHttpClient = null;
            getInstance(null).backupOkHttpClients = null;
            instance = null;
        }
    }
}
