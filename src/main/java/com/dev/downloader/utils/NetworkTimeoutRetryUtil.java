/*
 * Lets download threads wait for the network to come back instead of failing at once. poll blocks
 * a caller on one of two token queues, wifi-only or normal, for up to the model's networkTimeout,
 * and counts the waiters. recover later posts a message to the Worker, whose registered NtCallback
 * offers one token per counted waiter. The counters are static but created in the private
 * constructor, so getInstance must have run before any message is handled.
 */
package com.dev.downloader.utils;

import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.dev.downloader.model.BaseModel;
import com.dev.downloader.task.ItemTask;
import com.dev.downloader.thread.Worker;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class NetworkTimeoutRetryUtil
{
    /**
     * Double-checked lazy singleton; volatile keeps other threads from seeing a partly built
     * instance.
     */
    private volatile static NetworkTimeoutRetryUtil instance;
    public static NetworkTimeoutRetryUtil getInstance()
    {
        if(null == instance)
        {
            synchronized (NetworkTimeoutRetryUtil.class)
            {
                if(null == instance)
                {
                    instance = new NetworkTimeoutRetryUtil();
                }
            }
        }

        return instance;
    }

    private final LinkedBlockingQueue<Byte> normalQueue;
    private final LinkedBlockingQueue<Byte> wifiOnlyQueue;

    /**
     * Number of callers blocked in poll for each queue; the releaser decrements before offering a
     * token, and a timed-out caller decrements its own count.
     */
    private static AtomicInteger normalCnt;
    private static AtomicInteger wifiOnlyCnt;

    private NetworkTimeoutRetryUtil()
    {
        normalQueue = new LinkedBlockingQueue<>();
        wifiOnlyQueue = new LinkedBlockingQueue<>();
        Worker.registerCallback(Worker.getWorkerInstance(), new NtCallback());
        normalCnt = new AtomicInteger(0);
        wifiOnlyCnt = new AtomicInteger(0);
    }

    private static class NtCallback implements Handler.Callback
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // Wifi recovery falls through with no break, so normal waiters are released as
                // well; -351 alone releases only normal waiters.
                case -350: //wifi
                {
                    synchronized (wifiOnlyCnt)
                    {
                        while (0 < wifiOnlyCnt.get())
                        {
                            wifiOnlyCnt.decrementAndGet();
                            NetworkTimeoutRetryUtil.getInstance().offer(true);
                        }
                    }
                    //继续释放普通队列
                }
                case -351:
                {
                    synchronized (normalCnt)
                    {
                        while (0 < normalCnt.get())
                        {
                            normalCnt.decrementAndGet();
                            NetworkTimeoutRetryUtil.getInstance().offer(false);
                        }
                    }
                    break;
                }
            }
            // Returning false lets the Handler's own message handling also run.
            return false;
        }
    }

    public boolean poll(BaseModel curModel)
    {
        boolean isNetworkAvailable = ConnectivityUtil.isNetworkAvailable()
                && !(curModel.wifionly && !ConnectivityUtil.isWifiAvailable());
        if(isNetworkAvailable)
        {
            return true;
        }

        // Below API 21 callers never wait and are told to proceed.
        final boolean need = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        if(!need)
        {
            return true;
        }

        LinkedBlockingQueue<Byte> queue = curModel.wifionly ? wifiOnlyQueue : normalQueue;
        AtomicInteger cnt = curModel.wifionly ? wifiOnlyCnt : normalCnt;
        Byte b = null;
        try
        {
            // The count is raised before blocking, so a recover that runs meanwhile issues a token
            // for this caller.
            cnt.incrementAndGet();
            b = queue.poll(curModel.networkTimeout, TimeUnit.MILLISECONDS);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }

        // A timeout or an interrupt leaves b null; the caller then withdraws its own count, or
        // takes the token already issued for it if the releaser has taken that count.
        if(b == null)
        {
            synchronized (cnt)
            {
                if(0 < cnt.get())
                {
                    cnt.decrementAndGet();
                }
                else
                {
                    b = queue.poll();
                }
            }
        }
        return b != null;
    }

    private boolean offer(boolean wifionly)
    {
        LinkedBlockingQueue<Byte> queue = wifionly ? wifiOnlyQueue : normalQueue;
        // The queues are created without a capacity bound, so each offer adds one token.
        return queue.offer((byte)0);
    }

    public void recover(boolean wifionly)
    {
        // Release runs 1500 ms later on the Worker: -350 for wifi-only drains both queues, and
        // -351 drains only the normal one.
        Worker.getWorkerInstance().sendEmptyMessageDelayed(wifionly ? -350 : -351, 1500);
    }

    public static void onDelayNetworkCheckAndCallback(ItemTask itemTask)
    {
        try
        {
            // Short pause before re-checking connectivity; an interrupt is only logged, and the
            // check still runs.
            Thread.sleep(100);
        }
        catch (InterruptedException e)
        {
            String s = decodeString(0, 15, 20980) + e;
            LogUtil.e(decodeString(15, 38, 20368), s);
        }

        if(!ConnectivityUtil.isNetworkAvailable()
                || (itemTask.downFile.base.wifionly && !ConnectivityUtil.isWifiAvailable()))
        {
            // Tasks whose state is 12 are not reported as having lost the network.
            if(12 != itemTask.state)
            {
                Worker.getWorkerInstance().onNetworkLost(itemTask);
            }
        }
    }

    private static short[] encodedStrings = {20881, 20876, 20868, 20948, 20880, 20881, 20888, 20885, 20877, 20948, 20881, 20870, 20870, 20942, 20948, 20446, 20469, 20452, 20455, 20479, 20450, 20475, 20420, 20473, 20477, 20469, 20479, 20453, 20452, 20418, 20469, 20452, 20450, 20457, 20421, 20452, 20473, 20476};

    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end-start];
        for (int i = 0; i < end-start; i++) {
            chars[i] = (char)(encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }
}
