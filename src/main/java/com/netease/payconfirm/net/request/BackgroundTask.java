/*
 * Runs a subclass's doInBackground on a pool thread and delivers its result to onPostExecute on
 * the main thread. execute marks the task running and hands a FutureTask wrapping mWorker to the
 * default executor. That executor is a SerialExecutor, which feeds tasks one at a time into a
 * shared ThreadPoolExecutor. When the worker ends, postResult sends a TaskResult to the single
 * main-looper MainHandler. The handler calls onPostExecute unless the task was flagged cancelled,
 * then marks it FINISHED. Each instance can be executed only once.
 */
package com.netease.payconfirm.net.request;

import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 后台任务
 */
public abstract class BackgroundTask<Params, Progress, Result> {

	/**
	 * Holds the two IllegalStateException messages used by execute, as fixed slices.
	 */
	private static short[] ENCODED = {9478, 9508, 9515, 9515, 9514, 9521, 9573, 9504, 9533, 9504, 9510, 9520, 9521, 9504,
			9573, 9521, 9508, 9526, 9518, 9599, 9573, 9521, 9517, 9504, 9573, 9521, 9508, 9526, 9518, 9573, 9517, 9508,
			9526, 9573, 9508, 9513, 9527, 9504, 9508, 9505, 9532, 9573, 9511, 9504, 9504, 9515, 9573, 9504, 9533, 9504,
			9510, 9520, 9521, 9504, 9505, 9573, 9581, 9508, 9573, 9521, 9508, 9526, 9518, 9573, 9510, 9508, 9515, 9573,
			9511, 9504, 9573, 9504, 9533, 9504, 9510, 9520, 9521, 9504, 9505, 9573, 9514, 9515, 9513, 9532, 9573, 9514,
			9515, 9510, 9504, 9580, 8834, 8864, 8879, 8879, 8878, 8885, 8929, 8868, 8889, 8868, 8866, 8884, 8885, 8868,
			8929, 8885, 8864, 8882, 8874, 8955, 8929, 8885, 8873, 8868, 8929, 8885, 8864, 8882, 8874, 8929, 8872, 8882,
			8929, 8864, 8877, 8883, 8868, 8864, 8869, 8888, 8929, 8883, 8884, 8879, 8879, 8872, 8879, 8870, 8943};

	// 解码混淆的字符串
	private static String decode(int start, int end, int key) {
		char[] chars = new char[end - start];
		for (int index = 0; index < end - start; index++) {
			chars[index] = (char) (ENCODED[start + index] ^ key);
		}
		return new String(chars);
	}

	/**
	 * Shared by every task; since sDefaultExecutor points here, tasks run one after another even
	 * though the pool has many threads.
	 */
	public static final Executor SERIAL_EXECUTOR = new SerialExecutor();

	private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
	/**
	 * Core size is clamped to 2 to 4. With 8 CPUs, min(7, 4) = 4; with 2 CPUs, min(1, 4) = 1, then
	 * max(2, 1) = 2.
	 */
	private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
	/**
	 * With 8 CPUs this is 17. Because the work queue is bounded, threads beyond core are added
	 * only once 32 tasks are waiting.
	 */
	private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
	private static final int KEEP_ALIVE_SECONDS = 30;

	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
		private final short[] encoded = {-2518, -2536, -2542, -2555, -2552, -2497, -2550, -2536, -2560, -2485, -2488};

		// 计数
		private final AtomicInteger mCount = new AtomicInteger(1);

		private String decode(int start, int end, int key) {
			char[] chars = new char[end - start];
			for (int index = 0; index < end - start; index++) {
				chars[index] = (char) (encoded[start + index] ^ key);
			}
			return new String(chars);
		}

		@Override
		public Thread newThread(Runnable r) {
			// Names each thread with a decoded prefix plus a counter starting at 1, so the first
			// thread ends in 1.
			return new Thread(r, decode(0, 11, -2453) + mCount.getAndIncrement());
		}
	};

	/**
	 * Capacity 32; when it is full and the pool is at maximum size, the executor's default policy
	 * rejects new work with RejectedExecutionException.
	 */
	private static final BlockingQueue<Runnable> sPoolWorkQueue =
			new LinkedBlockingQueue<Runnable>(32);
	public static final Executor THREAD_POOL_EXECUTOR;

	static {
		ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
				KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);
		// Core threads also expire after 30 idle seconds, so an idle pool keeps no threads alive.
		threadPoolExecutor.allowCoreThreadTimeOut(true);
		THREAD_POOL_EXECUTOR = threadPoolExecutor;
	}


	private static volatile Executor sDefaultExecutor = SERIAL_EXECUTOR;

	private static final int MESSAGE_POST_RESULT = 0x1;

	/**
	 * 取消
	 **/
	private final AtomicBoolean mCancelled = new AtomicBoolean();

	/**
	 * 运行
	 **/
	private final AtomicBoolean mTaskInvoked = new AtomicBoolean();

	/**
	 * 状态
	 **/
	private volatile int mStatus = Status.PENDING;

	/**
	 * 主线程
	 **/
	private final Handler mHandler = getMainHandler();

	/**
	 * 主线程 Handler，全局共用一个实例。
	 */
	private static MainHandler sHandler;


	/**
	 * Lazily creates one handler on the main looper under the class lock. Every instance reaches
	 * this through its field initializer, so all tasks share that handler.
	 */
	private static Handler getMainHandler() {
		synchronized (BackgroundTask.class) {
			if (sHandler == null) {
				sHandler = new MainHandler(Looper.getMainLooper());
			}
			return sHandler;
		}
	}

	/**
	 * Handler post 异步结束
	 *
	 * @param result 结果
	 */
	private Result postResult(Result result) {
		// Wraps the task with its result so the main-thread handler knows which task's
		// onPostExecute to call.
		Message message = mHandler.obtainMessage(MESSAGE_POST_RESULT,
				new TaskResult<Result>(this, result));
		message.sendToTarget();
		return result;
	}

	/**
	 * 结果封装
	 */
	static final class TaskResult<Data> {

		final BackgroundTask task;
		final Data[] data;

		/**
		 * Varargs, so the single result passed by postResult is stored as data[0].
		 */
		TaskResult(BackgroundTask task, Data... data) {
			this.task = task;
			this.data = data;
		}
	}

	/**
	 * 在后台线程执行的任务。
	 */
	abstract static class WorkerCallable<Params, Result> implements Callable<Result> {

		Params[] params;

		private WorkerCallable() {
		}
	}

	private final WorkerCallable<Params, Result> mWorker =
			new WorkerCallable<Params, Result>() {

				public Result call() {
					// Set first, so done() knows the result will be posted from here and does not
					// post a second time.
					mTaskInvoked.set(true);
					Result result = null;
					try {
						android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
						result = doInBackground();
						Binder.flushPendingCommands();
					} catch (Throwable tr) {
						mCancelled.set(true);
						throw tr;
					} finally {
						postResult(result);
					}

					return result;
				}
			};

	/**
	 * 任务结束时，若结果尚未投递则投递结果。
	 */
	private final FutureTask<Result> mFuture =
			new FutureTask<Result>(mWorker) {
				private final short[] encoded = {458, 485, 427, 494, 505, 505, 484, 505, 427, 484, 488, 488, 510, 505, 505,
						494, 495, 427, 508, 483, 482, 487, 494, 427, 494, 499, 494, 488, 510, 511, 482, 485, 492, 427, 495,
						484, 450, 485, 457, 490, 488, 480, 492, 505, 484, 510, 485, 495, 419, 418, 12283, 12233, 12227,
						12244, 12249, 12270, 12251, 12233, 12241};

				private String decode(int start, int end, int key) {
					char[] chars = new char[end - start];
					for (int index = 0; index < end - start; index++) {
						chars[index] = (char) (encoded[start + index] ^ key);
					}
					return new String(chars);
				}

				// Runs on the worker thread when the future settles. If call never ran, done posts
				// the result itself. An ExecutionException is rethrown as a RuntimeException with
				// its cause, and an interrupt is only logged.
				@Override
				protected void done() {
					try {
						Result result = get();
						if (!mTaskInvoked.get()) {
							postResult(result);
						}
					} catch (InterruptedException e) {
						Log.w(decode(50, 59, 12218), e);
					} catch (ExecutionException e) {
						throw new RuntimeException(decode(0, 50, 395), e.getCause());
					} catch (CancellationException e) {
						if (!mTaskInvoked.get()) {
							postResult(null);
						}
					}
				}
			};

	/**
	 * 任务状态
	 */
	public static final class Status {
		/**
		 * Indicates that the task has not been executed yet.
		 */
		public static final int PENDING = 1;

		/**
		 * Indicates that the task is running.
		 */
		public static final int RUNNING = 2;

		/**
		 * Indicates that BackgroundTask#onPostExecute(Object) has finished.
		 */
		public static final int FINISHED = 3;

		private static final int[] VALUES = {PENDING, RUNNING, FINISHED};

		public static int[] values() {
			// Returns a copy, so callers cannot change the shared array.
			return VALUES.clone();
		}
	}

	static final class MainHandler extends Handler {

		public MainHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			TaskResult result = (TaskResult) msg.obj;
			switch (msg.what) {
				case MESSAGE_POST_RESULT:
					// The status becomes FINISHED even when onPostExecute is skipped for a
					// cancelled task.
					if (!result.task.mCancelled.get()) {
						result.task.onPostExecute(result.data[0]);
					}
					result.task.mStatus = Status.FINISHED;
					break;
			}
		}
	}

	public BackgroundTask() {
	}

	/**
	 * 异步
	 */
	protected abstract Result doInBackground();

	/**
	 * 主线程
	 *
	 * @param result 结果
	 */
	protected void onPostExecute(Result result) {

	}


	/**
	 * Runs once per instance: a second call throws IllegalStateException, with one message while
	 * running and another once finished. The status is set before the future is submitted.
	 */
	public final BackgroundTask<Params, Progress, Result> execute(Params... params) {
		Executor exec = sDefaultExecutor;
		if (mStatus != Status.PENDING) {
			if (mStatus == Status.RUNNING) {
				throw new IllegalStateException(decode(90, 139, 8897));
			}
			if (mStatus == Status.FINISHED) {
				throw new IllegalStateException(decode(0, 90, 9541));
			}
		}

		mStatus = Status.RUNNING;
		mWorker.params = params;
		exec.execute(mFuture);
		return this;
	}

	/**
	 * 串行执行，依次交给线程池
	 */
	static final class SerialExecutor implements Executor {
		/**
		 * mTasks and mActive are guarded by the instance lock, since both methods are
		 * synchronized.
		 */
		final ArrayDeque<Runnable> mTasks = new ArrayDeque<Runnable>();
		Runnable mActive;

		private SerialExecutor() {
		}

		public synchronized void execute(final Runnable r) {
			// The wrapper calls scheduleNext in finally, so a task that throws still hands off to
			// the next one.
			mTasks.offer(new Runnable() {
				public void run() {
					try {
						r.run();
					} finally {
						scheduleNext();
					}
				}
			});
			// Starts the chain only when nothing is active. If A, B and C are queued together,
			// only A goes to the pool, and B goes only after A ends.
			if (mActive == null) {
				scheduleNext();
			}
		}

		protected synchronized void scheduleNext() {
			// When the queue is empty mActive becomes null, so the next execute restarts the
			// chain.
			if ((mActive = mTasks.poll()) != null) {
				THREAD_POOL_EXECUTOR.execute(mActive);
			}
		}
	}
}
