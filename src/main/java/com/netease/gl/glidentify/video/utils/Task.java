/*
 * Lets one thread wait, with a timeout, for a result that another party delivers through end.
 * listen arms a one-shot CountDownLatch, end stores the result and releases it, and await blocks
 * and then disarms so listen can be called again. Calls to start made while not listening are
 * counted, and that many end calls are absorbed before a result is accepted.
 */
package com.netease.gl.glidentify.video.utils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class Task<T> {
    private int mCount;
    private CountDownLatch mLatch;
    private T mResult;

    public Task(){}

    Task(boolean listen){
        if(listen){
            listen();
        }
    }

    private boolean listening(){
        return mLatch != null;
    }

    synchronized void listen(){
        if(listening()){
            throw new RuntimeException(decode(0, 18, 911));
        }

        mResult = null;
        mLatch = new CountDownLatch(1);
    }

    public synchronized void start(){
        if(!listening()){
            mCount++;
        }
    }

    /**
     * With two pending start calls, the first two end calls only decrement mCount and the third
     * delivers the result; an end with mCount at zero and no listener is dropped.
     */
    public synchronized void end(T result){
        if(mCount > 0){
            mCount--;
        }else if(listening()){
            mResult = result;
            mLatch.countDown();
        }
    }

    T await(long ms){
        return await(ms, TimeUnit.MILLISECONDS);
    }

    T await(){
        return await(1, TimeUnit.MINUTES);
    }

    /**
     * listen must come first. An interruption or other exception is printed, and the current
     * mResult, which is null on timeout, is still returned.
     */
    private T await(long t, TimeUnit unit){
        try{
            mLatch.await(t, unit);
        }catch(Exception e){
            e.printStackTrace();
        }

        synchronized(this){
            T result = mResult;
            mResult    = null;
            mLatch     = null;
            return result;
        }
    }

    // Decodes a string stored XOR-encoded in encodedStrings[start, end) with the given key.
    private static String decode(int start, int end, int key)
    {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++)
            chars[i] = ((char)(encodedStrings[(start + i)] ^ key));
        return new String(chars);
    }
    private static short[] encodedStrings = { 988, 999, 992, 1018, 995, 1003, 943, 993, 992, 1019, 943, 999, 1006, 1023, 1023, 1002, 993, 929 };
}
