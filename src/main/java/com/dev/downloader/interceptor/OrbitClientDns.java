/*
 * An okhttp Dns that resolves hosts on pooled background threads and waits at most timeout
 * milliseconds. innerLookup tries the HttpDnsModel result first, then the system resolver, whose
 * timing is recorded in DnsRecords. Successful non-empty answers are cached in history per host,
 * for use when a later lookup throws. lookup turns timeouts into DnsTimeoutException, interrupts
 * into UnknownHostException, and other failures into an empty list.
 */
package com.dev.downloader.interceptor;

import com.dev.downloader.exception.DnsTimeoutException;
import com.dev.downloader.model.DnsRecords;
import com.dev.downloader.model.HttpDnsModel;
import com.dev.downloader.utils.LogUtil;
import okhttp3.Dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class OrbitClientDns implements Dns {
    private static short[] encodedStrings = {-23830, -30619, -30632, -30648, -30653, -30626, -30615, -30650, -30653, -30641, -30652,
            -30626, -30610, -30652, -30631, -24220, -24210, -24205, -24320, -24238, -24251, -24237, -24235, -24244,
            -24236, -24320, -19897, -19875, -19897};
    /**
     * One shared instance, created when the class loads; subclasses get their own through the
     * protected constructor.
     */
    public static final OrbitClientDns instance = new OrbitClientDns();
    private int timeout = 10000;
    /**
     * Each lookup runs on its own pooled thread, so a slow lookup does not delay the others.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    protected boolean useHistory = true;
    /**
     * Plain HashMap, only touched inside call() while holding its own lock.
     */
    private final HashMap<String, List<InetAddress>> history = new HashMap<>();

    protected OrbitClientDns() {
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Subclasses override this; the base returns the HttpDnsModel list when it is non-empty and
     * only then asks the system resolver.
     */
    protected List<InetAddress> innerLookup(String hostname) throws Exception {
        List<InetAddress> result = (List<InetAddress>) HttpDnsModel.get(hostname);
        if (result != null && !result.isEmpty()) {
            return result;
        }

        long t1 = System.currentTimeMillis();
        List<InetAddress> systemDns = Dns.SYSTEM.lookup(hostname);
        long t2 = System.currentTimeMillis();
        // Records the system answer and how long it took in milliseconds, e.g. started at 100 and
        // ended at 145 gives 45.
        DnsRecords.appendLocal(hostname, systemDns, (t2 - t1));
        return systemDns;
    }

    @Override
    public List<InetAddress> lookup(final String hostname) throws UnknownHostException {
        final Future<List<InetAddress>> future = executor.submit(new Callable<List<InetAddress>>() {
            @Override
            public List<InetAddress> call() throws Exception {
                List<InetAddress> result = null;
                Exception exception = null;
                try {
                    result = innerLookup(hostname);
                    // Caches only non-empty results, and only when useHistory is on.
                    if (!result.isEmpty() && useHistory) {
                        synchronized (history) {
                            history.put(hostname, result);
                        }
                    }
                } catch (Exception e) {
                    exception = e;
                }
                // The fallback only applies when innerLookup threw before returning. An empty
                // returned list is kept as is.
                if (result == null) {
                    synchronized (history) {
                        result = history.get(hostname);
                    }
                }
                // Rethrows only when neither a fresh nor a cached answer exists, so a cached list
                // hides the error.
                if ((result == null || result.isEmpty()) && exception != null)
                    throw exception;

                return result;
            }
        });

        List<InetAddress> result = null;
        try {
            // The wait starts here, not when the task begins. A timed-out task keeps running on
            // the executor.
            result = future.get(timeout, TimeUnit.MILLISECONDS);

            StringBuilder stringBuilder = new StringBuilder();
            for (InetAddress address : result) {
                if (stringBuilder.length() > 0) {
                    stringBuilder.append(decodeString(0, 1, -23866));
                }
                stringBuilder.append(address.getHostAddress());
            }
            // Logs the host and its addresses joined by a decoded separator.
            LogUtil.i(decodeString(1, 15, -30678), decodeString(15, 26, -24288) + hostname + decodeString(26, 29, -19865) + stringBuilder);
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            // Only an UnknownHostException cause reaches the caller; any other cause is printed
            // and leads to an empty list.
            if (cause instanceof UnknownHostException)
                throw (UnknownHostException) cause;
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
            throw new DnsTimeoutException(e.getMessage());
        } catch (InterruptedException e) {
            e.printStackTrace();
            throw new UnknownHostException(e.getMessage());
        }
        // The list is never null: failures that are not rethrown give an empty, zero-capacity
        // list.
        if (result == null)
            result = new ArrayList<>(0);

        return result;
    }

    private static String decodeString(int start, int end, int xorKey) {
        char[] result = new char[end-start];
        for (int i = 0; i < end-start; i++) {
            result[i] = (char)(encodedStrings[start + i] ^ xorKey);
        }
        return new String(result);
    }
}
