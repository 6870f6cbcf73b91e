/*
 * Runs a periodic upload of stored events for one key pair, keeping at most one scheduled task per
 * instance. All instances share a single static scheduler thread, so report runs for different
 * pairs never overlap. A start method sets the task only when none is held, and stop cancels it
 * and clears it so a later start can schedule again. Each run uploads the queue, or stops the task
 * once the queue is empty.
 */
package com.netease.mcount;

import android.content.Context;

import com.netease.mcount.util.McountUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Schedules periodic uploads of stored events.
 *
 */
public class ReportScheduler {

    private final String appKey;
    private final String secret;

    /**
     * A non-null value marks the schedule as active; both start methods return early while it is
     * set.
     */
    private volatile Future<?> scheduledTask;
	
	/**
	 * One thread for all key pairs, so a slow upload delays every other pair's runs.
	 */
	private final static ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    private final static Map<String, ReportScheduler> instances = new ConcurrentHashMap<String, ReportScheduler>();

    private ReportScheduler(String appKey, String secret)
	{
        this.appKey = appKey;
        this.secret = secret;
	}

    /**
     * Double-checked creation under the map lock gives one scheduler per joined key pair.
     */
    public static ReportScheduler getInstance(String appKey, String secret) {
        String instanceKey = McountUtils.joinWithSeparator(appKey, secret);
        if (!instances.containsKey(instanceKey)) {
            synchronized (instances) {
                if (!instances.containsKey(instanceKey)) {
                    ReportScheduler reporter = new ReportScheduler(appKey, secret);
                    instances.put(instanceKey, reporter);
                }
            }
        }
        return instances.get(instanceKey);
    }

    private void reportOnce(Context context){
        McountUtils.logVerbose(appKey, secret, decode(0,31,5277));
        boolean ipv6Enabled = DnsConfig.getInstance(appKey, secret).loadSettings(context).ipv6Enabled;
        long interval = DnsConfig.getInstance(appKey, secret).loadSettings(context).ttlMillis;
        // An empty queue ends the periodic task, so uploads resume only when a start method is
        // called again.
        if ( UploadManager.isQueueEmpty(context, appKey, secret) ) {
            ReportScheduler.getInstance(appKey, secret).stop(context);
        }
        else {
            UploadManager.uploadRecords(context, appKey, secret, ipv6Enabled);
            // While the current task is set this call returns at once, so the interval read above
            // takes effect only after a stop.
            ReportScheduler.getInstance(appKey, secret).startPeriodic(context, interval);
        }
    }

    public void stop(Context context) {

        synchronized (this) {

            McountUtils.logVerbose(appKey, secret, decode(31,58,1652));
            try {
                if (scheduledTask != null) {
                    // Passing true interrupts a run already in progress; the reference is cleared
                    // so either start method can schedule again.
                    scheduledTask.cancel(true);
                    scheduledTask = null;
                }
            } catch (Throwable t) {
                McountUtils.handleException(t);
            }
        }
    }

	public void startPeriodic(final Context context, long interval)
	{
        synchronized (this) {

            if (scheduledTask != null) {
                return;
            }
            McountUtils.logVerbose(appKey, secret, decode(58,82,7101));
            try {
                // The first run waits one full interval; a zero or negative interval makes
                // scheduleAtFixedRate throw, which is handled below and leaves the task unset.
                scheduledTask = scheduler.scheduleAtFixedRate(new Runnable() {
                    public void run() {
                        reportOnce(context);
                    }
                }, interval, interval, TimeUnit.MILLISECONDS);
            } catch (Throwable t) {
                McountUtils.handleException(t);
            }
        }
	}

    public void startWithStoredInterval(final Context context)
    {
        synchronized (this) {

            if (scheduledTask != null) {
                return;
            }

            McountUtils.logVerbose(appKey, secret, decode(82,108,3797));
            try {
                final long interval = DnsConfig.getInstance(appKey, secret).loadSettings(context).ttlMillis;
                // A delay of 0 runs the first upload at once, then repeats every ttlMillis from
                // the loaded settings.
                scheduledTask = scheduler.scheduleAtFixedRate(new Runnable() {
                    public void run() {
                        reportOnce(context);
                    }
                }, 0, interval, TimeUnit.MILLISECONDS);
            } catch (Throwable t) {
                McountUtils.handleException(t);
            }
        }
    }
    private static String decode(int start, int end, int xor)
    {
        // Same slice-and-XOR routine as in MCountAgent, over this class's own table.
        final char[] buffer = new char[end-start];
        for( int i = 0; i < end-start; i++ )
        {
            buffer[i] = (char)(encodedStrings[start+i]^xor);
        }
        return new String(buffer);
    }

    private static short[] encodedStrings =
            {5362,5363,5333,5372,5363,5369,5361,5368,5340,5361,5372,5359,5360,5368,5359,5321,5372,5358,5366,5309,5364,5358,5309,5374,5372,5361,5361,5368,5369,5308,5309,1559,1557,1562,1559,1553,1560,1589,1560,1557,1542,1561,1568,1557,1543,1567,1620,1565,1543,1620,1559,1557,1560,1560,1553,1552,1621,1620,7118,7128,7113,7164,7121,7132,7119,7120,7145,7132,7118,7126,7069,7124,7118,7069,7134,7132,7121,7121,7128,7129,7068,7069,3750,3745,3764,3751,3745,3732,3769,3764,3751,3768,3713,3764,3750,3774,3829,3772,3750,3829,3766,3764,3769,3769,3760,3761,3828,3829};
}
