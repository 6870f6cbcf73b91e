/*
 * Buffers timestamped log lines in a bounded in-memory queue and, once init has found an existing
 * log file under the app's external files directory, drains them to that file from a background
 * thread. init prepares the file, sizes the queue and calls start, which launches the writer. add
 * enqueues lines from any caller, and finish enqueues a marker string that makes the writer
 * return. The writer reopens the file in append mode for each line and closes it again, so every
 * line is flushed as it is taken.
 */
package com.netease.pharos.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class LogFileProxy {
    /**
     * Strings are [start, end) slices of this table XORed with a per-call key; the writer Runnable
     * below carries its own table and decoder using the same scheme.
     */
    private static short[] encodedChars = { 30479 , 30479 , 30479 , 30479 , 30505 , 30523 , 30523 , 30505 , 30482 , 30482 , 30550 , 30526 , 30526 , 30540 , 30491 , 30491 , 30540 , 30469 , 30469 , 30552 , 30501 , 30501 , 30501 , 30550 , -8278 , -8270 , -8261 , -8280 , -8267 , -8279 , -12776 , -12741 , -12749 , -12782 , -12739 , -12744 , -12751 , -12796 , -12762 , -12741 , -12756 , -12755 , -12684 , -12785 , -12800 , -12740 , -12762 , -12751 , -12747 , -12752 , -12791 , -12684 , -12743 , -12782 , -12739 , -12744 , -12751 , -12684 , -12739 , -12761 , -12684 , -12742 , -12767 , -12744 , -12744 , -12684 , -12680 , -12684 , -12785 , -12761 , -12768 , -12747 , -12762 , -12768 , -12791 , -12684 , -12750 , -12747 , -12739 , -12744 , -6707 , -6706 , -6714 , -6667 , -6711 , -6701 , -6716 , -6720 , -6715 , 27358 , -20719 , -20727 , -20736 , -20717 , -20722 , -20718 , -26278 , -26247 , -26255 , -26288 , -26241 , -26246 , -26253 , -26298 , -26268 , -26247 , -26258 , -26257 , -26314 , -26291 , -26256 , -26241 , -26248 , -26241 , -26267 , -26242 , -26293 , -26314 , -26245 , -26288 , -26241 , -26246 , -26253 , -26314 , -26241 , -26267 , -26314 , -26248 , -26269 , -26246 , -26246 , -26314 , -26310 , -26314 , -26291 , -26256 , -26241 , -26248 , -26241 , -26267 , -26242 , -26293 , -26314 , -26256 , -26249 , -26241 , -26246 , -26421 , -26428 , -26429 , -26428 , -26402 , -26427 , 26007 , 25999 , 25990 , 26005 , 25992 , 26004 , 25782 , 25749 , 25757 , 25788 , 25747 , 25750 , 25759 , 25770 , 25736 , 25749 , 25730 , 25731 , 25818 , 25761 , 25747 , 25748 , 25747 , 25742 , 25767 , 25818 , 25737 , 25742 , 25755 , 25736 , 25742 , 26883 , 26907 , 26898 , 26881 , 26908 , 26880 , 25280 , 25315 , 25323 , 25290 , 25317 , 25312 , 25321 , 25308 , 25342 , 25315 , 25332 , 25333 , 25260 , 25303 , 25317 , 25314 , 25317 , 25336 , 25297 , 25260 , 25327 , 25315 , 25314 , 25336 , 25321 , 25332 , 25336 , 25260 , 25317 , 25343 , 25260 , 25314 , 25337 , 25312 , 25312 , 25248 , 25260 , 25303 , 25317 , 25314 , 25317 , 25336 , 25297 , 25260 , 25322 , 25325 , 25317 , 25312 , 28780 , 28723 , 28715 , 28706 , 28721 , 28716 , 28720 , 28700 , 28719 , 28716 , 28708 , 28781 , 28727 , 28731 , 28727 , 26485 , 26477 , 26468 , 26487 , 26474 , 26486 , 29004 , 29039 , 29031 , 28998 , 29033 , 29036 , 29029 , 29008 , 29042 , 29039 , 29048 , 29049 , 28960 , 29019 , 29033 , 29038 , 29033 , 29044 , 29021 , 28960 , 29037 , 28998 , 29033 , 29036 , 29029 , 28960 , 29040 , 29025 , 29044 , 29032 , 28960 , 28989 , 17280 , 17304 , 17297 , 17282 , 17311 , 17283 , 28240 , 28275 , 28283 , 28250 , 28277 , 28272 , 28281 , 28236 , 28270 , 28275 , 28260 , 28261 , 28220 , 28231 , 28277 , 28274 , 28277 , 28264 , 28225 , 28220 , 28273 , 28250 , 28277 , 28272 , 28281 , 28220 , 28280 , 28275 , 28281 , 28271 , 28220 , 28274 , 28275 , 28264 , 28220 , 28281 , 28260 , 28277 , 28271 , 28264 , 17864 , 17872 , 17881 , 17866 , 17879 , 17867 , 28001 , 27970 , 27978 , 28011 , 27972 , 27969 , 27976 , 28029 , 27999 , 27970 , 27989 , 27988 , 27917 , 28022 , 27972 , 27971 , 27972 , 27993 , 28016 , 27917 , 28009 , 27972 , 27999 , 27976 , 27982 , 27993 , 27970 , 27999 , 27988 , 27917 , 27977 , 27970 , 27976 , 27998 , 27917 , 27971 , 27970 , 27993 , 27917 , 27976 , 27989 , 27972 , 27998 , 27993 , 18130 , 18122 , 18115 , 18128 , 18125 , 18129 };
    private static String TAG = decodeString(387, 393, 18082);

    private boolean mHasInit = false;
    private boolean mHasStart = false;
    /**
     * Shared by add, finish and the writer thread. Whichever runs first creates it: init with the
     * requested capacity, or add with 500 slots. init keeps an existing queue.
     */
    private BlockingQueue<String> mQueue = null;

    /**
     * Assigned in init before the existence check, so it can be non-null even when init returned
     * because the file was missing; start and finish only test it for null.
     */
    private File mFile = null;
    /**
     * Reassigned by the writer thread for every line and closed in its finally block.
     */
    private BufferedWriter mOut = null;
    /**
     * Becomes true only after init has recreated the file and prepared the queue, just before the
     * writer starts; nothing resets it.
     */
    private final AtomicBoolean mContainLogFile = new AtomicBoolean(false);

    private static LogFileProxy sLogFileProxy;

    private static SimpleDateFormat simpleDateFormat;

    private LogFileProxy() {

    }

    /**
     * Checks once without the lock and again under the class lock, so at most one caller
     * constructs the instance.
     */
    public static LogFileProxy getInstance() {
        if (sLogFileProxy == null) {
            synchronized (LogFileProxy.class) {
                if (sLogFileProxy == null)
                    sLogFileProxy = new LogFileProxy();
            }
        }
        return sLogFileProxy;
    }

    /**
     * Holds the instance lock for the whole setup, so concurrent init calls run one after another.
     * Any Throwable is swallowed, which leaves fields in whatever state they had reached. Each
     * call that passes all checks calls start again and launches another writer thread on the same
     * queue.
     */
    public void init(Context context, int bufferLength) {
        synchronized (this) {
            Log.w(decodeString(153, 159, 26087), decodeString(159, 184, 25850));
            // A null context returns before any field is touched.
            if (context == null) {
                Log.w(decodeString(184, 190, 26995), decodeString(190, 238, 25228));
                return;
            }

            try {
                // getExternalFilesDir(null) gives the app's top-level external files directory, or
                // null when external storage is unavailable; both null and a missing directory end
                // setup here.
                File dir = context.getExternalFilesDir(null);
                if (dir == null || !dir.exists()) {
                    Log.i(decodeString(337, 343, 17848), decodeString(343, 387, 27949));
                    return;
                }
                // File logging is only enabled when the log file already exists; it is then truncated.
                mFile = new File(dir.getAbsolutePath() + decodeString(238, 253, 28739));
                if (!mFile.exists()) {
                    Log.i(decodeString(291, 297, 17392), decodeString(297, 337, 28188));
                    return;
                }
                mFile.delete();
                mFile.createNewFile();
                Log.i(decodeString(253, 259, 26373), decodeString(259, 291, 28928) + mFile.getAbsolutePath());

                // Enforces a minimum capacity: a request of 100 becomes 500, while 2000 stays
                // 2000.
                if (bufferLength < 500) {
                    bufferLength = 500;
                }
                // A queue already created by add keeps its 500 slots, so bufferLength only matters
                // when init runs before the first add.
                if (mQueue == null) {
                    mQueue = new ArrayBlockingQueue<String>(bufferLength);
                }
                mContainLogFile.set(true);
                start();
            } catch (Throwable t) {

            }
        }
    }

    /**
     * Prefixes the current time from getSdf and appends a one-char suffix from the table.
     * ArrayBlockingQueue.add throws IllegalStateException when the queue is full, so a caller gets
     * that exception once capacity is reached. Lines added before init wait in the queue until a
     * writer runs.
     */
    public void add(String logString) {
        synchronized (this) {
            if (mQueue == null) {
                mQueue = new ArrayBlockingQueue<String>(500);
            }
        }
        String date;
        synchronized (LogFileProxy.class) {
            date = getSdf().format(new Date());
        }
        mQueue.add(date + logString + decodeString(89, 90, 27348));
    }

    private void start() {
        // Without a file there is nothing to write to, so no thread is started.
        if (mFile == null) {
            Log.w(decodeString(24, 30, -8230), decodeString(30, 80, -12716));
            return;
        }

        Thread sThread = new Thread(new Runnable() {
            private static short[] encodedChars = { -19206 , -19239 , -19247 , -19216 , -19233 , -19238 , -19245 , -19226 , -19260 , -19239 , -19250 , -19249 , -19306 , -19219 , -19230 , -19234 , -19260 , -19245 , -19241 , -19246 , -19221 , -19306 , -19248 , -19233 , -19240 , -19241 , -19238 , -19238 , -19249 , -19306 , -19201 , -19207 , -19213 , -19250 , -19243 , -19245 , -19258 , -19262 , -19233 , -19239 , -19240 , -19306 , -19317 , -21001 , -21009 , -21018 , -21003 , -21016 , -21004 , -20259 , -20270 , -20267 , -20270 , -20280 , -20269 , -24589 , -24624 , -24616 , -24583 , -24618 , -24621 , -24614 , -24593 , -24627 , -24624 , -24633 , -24634 , -24673 , -24604 , -24632 , -24627 , -24618 , -24629 , -24614 , -24606 , -21741 , -21712 , -21704 , -21735 , -21706 , -21709 , -21702 , -21745 , -21715 , -21712 , -21721 , -21722 , -21633 , -21756 , -21720 , -21715 , -21706 , -21717 , -21702 , -21758 , -21633 , -21706 , -21711 , -21703 , -21712 , -21662 , -24404 , -24433 , -24441 , -24410 , -24439 , -24436 , -24443 , -24400 , -24430 , -24433 , -24424 , -24423 , -24384 , -24389 , -24396 , -24440 , -24430 , -24443 , -24447 , -24444 , -24387 , -24384 , -24407 , -24401 , -24411 , -24424 , -24445 , -24443 , -24432 , -24428 , -24439 , -24433 , -24434 , -24384 , -24355 , -20077 , -20048 , -20040 , -20071 , -20042 , -20045 , -20038 , -20081 , -20051 , -20048 , -20057 , -20058 , -19969 , -20092 , -20085 , -20041 , -20051 , -20038 , -20034 , -20037 , -20094 , -19969 , -20074 , -20047 , -20053 , -20038 , -20051 , -20051 , -20054 , -20049 , -20053 , -20038 , -20037 , -20070 , -20057 , -20036 , -20038 , -20049 , -20053 , -20042 , -20048 , -20047 , -19969 , -19998 };
            @Override
            public void run() {
                String TAG = decodeString(0, 43, -19274);
                String TAG2 = decodeString(43, 49, -21113);
                        try {
                            // take blocks until a line arrives, so an empty queue leaves the
                            // thread waiting rather than spinning.
                            while (mQueue != null) {
                                String data = mQueue.take();
                                // A special marker queued by finish() stops the writer thread.
                                if (data.equals(decodeString(49, 55, -20293))) {
                                    // Returning ends the thread; any lines queued after the marker
                                    // stay in the queue unwritten.
                                    return;
                                }
                                Log.i(TAG2, decodeString(55, 75, -24641));
                                try {
                                    // Opens the file in append mode for every item, so earlier
                                    // lines stay in it.
                                    if (mFile != null) {
                                        mOut = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(mFile, true)));
                                    }
                                    if (mOut != null) {
                                        Log.i(TAG2, decodeString(75, 101, -21665) + data);
                                        mOut.write(data);
                                    }
                                } catch (IOException e) {
                                    Log.w(TAG2, decodeString(101, 136, -24352) + e);
                                } finally {
                                    // Closing flushes the BufferedWriter, so each line reaches the
                                    // file before the next take. A close failure is logged with
                                    // the decoded TAG string as prefix.
                                    if (mOut != null) {
                                        try {
                                            mOut.close();
                                        } catch (IOException e) {
                                            Log.w(TAG2, TAG + e);
                                        }
                                    }
                                }
                            }
                        } catch (InterruptedException e) {
                            // An interrupt while waiting in take ends the loop and the thread
                            // after this warning.
                            Log.w(TAG2, decodeString(136, 180, -20001) + e);
                        }
            }

            private static String decodeString(int index, int end, int xor) {
                char[] src = new char[end - index];
                for (int i = 0; i < end - index; i++) {
                    src[i] = (char) (encodedChars[index + i] ^ xor);
                }
                return new String(src);
            }
        });
        // Names the thread with a decoded string and starts it at once; it then waits in take.
        sThread.setName(decodeString(80, 89, -6751));
        sThread.start();
    }

    /**
     * Requires mFile to be set; otherwise it warns and returns. mQueue is read into a local so
     * that the null check and add use the same reference. The marker lands behind any pending
     * lines, so those are written first. Like add, it throws IllegalStateException when the queue
     * is full.
     */
    public void finish() {
        if (mFile == null) {
            Log.w(decodeString(90, 96, -20639), decodeString(96, 147, -26346));
            return;
        }

        BlockingQueue<String> queue = mQueue;
        if (queue != null) {
            queue.add(decodeString(147, 153, -26451));
        }
    }

    public static boolean containLogFile() {
        // Goes through getInstance, so it creates the singleton if needed and returns false until
        // an init call has started the writer.
        return getInstance().mContainLogFile.get();
    }

    /**
     * Builds the formatter on first use with the default locale and reuses it for every add.
     */
    private static SimpleDateFormat getSdf() {
        if (simpleDateFormat == null) {
            simpleDateFormat = new SimpleDateFormat(decodeString(0, 24, 30582), Locale.getDefault());
        }
        return simpleDateFormat;
    }

    // Decodes the XOR-encoded slice [index, end) of encodedChars.
    private static String decodeString(int index, int end, int xor) {
        // For the slice (89, 90) the array has length 1, so the result is a single char:
        // encodedChars[89] ^ xor.
        char[] src = new char[end - index];
        for (int i = 0; i < end - index; i++) {
            src[i] = (char) (encodedChars[index + i] ^ xor);
        }
        return new String(src);
    }
}
