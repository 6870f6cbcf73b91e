/*
 * Tracks LogEntry objects per tag through their life. getEntry creates or returns the live entry
 * for a tag, recordResult and addResponse enrich it, and finish or moveToPending retire it.
 * Retired entries wait in current, a single slot, or in pending, a list, until flushPending
 * serializes them and hands the strings to LogUploader.uploadAll. Shared static state is read and
 * changed under the LogManager class lock, while the upload itself runs outside it.
 */
package cn.com.chinatelecom.account.api.device;

import android.content.Context;

import cn.com.chinatelecom.account.api.CtAuth;
import cn.com.chinatelecom.account.report.LogUploader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class LogManager {

	private static short[] encoded = {8842, 8847, 8858, 8847, 7774, 7753, 7775, 7769, 7744, 7768, 5946, 5924, 5936};
	/**
	 * Live entries keyed by tag; an entry leaves the map when it is retired, so a later getEntry
	 * with the same tag starts a fresh entry.
	 */
	private static Map entriesByKey = new HashMap();
	static List pending;
	/**
	 * 1 while a delayed flush is scheduled and 0 otherwise; it keeps moveToPending from starting
	 * more than one timer between flushes.
	 */
	static int flushScheduled = 0;
	static LogEntry current = null;

	static {
		pending = new ArrayList();
	}

	// Decodes an XOR-masked slice of the encoded table
	private static String decode(int start, int end, int key) {
		char[] chars = new char[end - start];
		for (int i = 0; i < end - start; i++) {
			chars[i] = (char) (encoded[start + i] ^ key);
		}
		return new String(chars);
	}

	public static synchronized LogEntry getEntry(String tag) {
		try {
			LogEntry entry = null;
			if (entriesByKey.containsKey(tag)) {
				entry = (LogEntry) entriesByKey.get(tag);
			}
			if (entry == null) {
				entry = new LogEntry(tag);
				entriesByKey.put(tag, entry);
			}

			return entry;
		} catch (Throwable t) {
			t.printStackTrace();
			// A lookup failure returns a detached entry so callers can keep chaining setters; it
			// is not in the map, so finish and moveToPending never retire it.
			return new LogEntry(tag);
		}
	}

	static void flushPending(Context context) {
		if (context == null) {
			return;
		}
		try {
			// The strings are built and the slots cleared under one lock, so an entry retired
			// during the upload goes to the next flush instead of being sent twice or dropped.
			List serialized = new ArrayList();
			synchronized (LogManager.class) {
				LogEntry last = current;
				if (last != null) {
					serialized.add(last.toString());
					current = null;
				}
				Iterator it = pending.iterator();
				while (it.hasNext()) {
					LogEntry pendingEntry = (LogEntry) it.next();
					serialized.add(pendingEntry.toString());
				}
				flushScheduled = 0;
				pending.clear();
			}
			if (serialized.isEmpty()) {
				return;
			}
			// Runs outside the lock so a slow upload does not block the methods that record
			// entries.
			LogUploader.uploadAll(context, serialized);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public static void upload(Context context, String tag) {
		LogUploader.upload(context, tag);
	}

	public static void addResponse(String tag, JSONObject response, String msg) {
		synchronized (LogManager.class) {
			try {
				// A live entry receives only msg; once it has moved to pending, every matching
				// entry also receives the response JSON with one decoded key removed, which
				// changes the caller's object. An entry held in current receives nothing.
				if (entriesByKey.containsKey(tag)) {
					((LogEntry) entriesByKey.get(tag)).appendMessage(msg);
				} else if (pending.size() > 0) {
					Iterator it = pending.iterator();
					while (it.hasNext()) {
						LogEntry pendingEntry = (LogEntry) it.next();
						if ((pendingEntry.getTag() != null) && (pendingEntry.getTag().equals(tag)) && (response != null)) {
							response.remove(decode(0, 4, 8942));
							pendingEntry.appendMessage(response.toString());
							pendingEntry.appendMessage(msg);
						}
					}
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	public static synchronized void finish(String tag) {
		try {
			if (entriesByKey.containsKey(tag)) {
				if (current != null) {
					pending.add(current);
				}
				current = (LogEntry) entriesByKey.get(tag);
				current.stop();
				entriesByKey.remove(tag);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public static void recordResult(String tag, JSONObject json, String apiName) {
		try {
			int code = json.optInt(decode(4, 10, 7724));
			String protocol = json.optString(decode(10, 13, 5975));
			// A non-zero code also records apiName, while zero keeps whatever apiName was set
			// before; a null json throws inside optInt and is caught, so no entry is touched.
			if (code != 0) {
				LogEntry entry = getEntry(tag);
				entry.setCode(code).setProtocol(protocol).setApiName(apiName);
			} else {
				LogEntry entry = getEntry(tag);
				entry.setCode(code).setProtocol(protocol);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void moveToPending(String tag) {
		try {
			synchronized (LogManager.class) {
				if (entriesByKey.containsKey(tag)) {
					LogEntry valueToPend = (LogEntry) entriesByKey.get(tag);
					valueToPend.stop();
					pending.add(valueToPend);
					entriesByKey.remove(tag);
				}
				// Returns while a flush is already pending or nothing waits, so three calls in
				// quick succession add three entries but schedule only one timer.
				if (flushScheduled == 1 || (pending.isEmpty())) {
					return;
				}
				flushScheduled = 1;
			}

			final FlushTask flushTask = new FlushTask();
			// The timer is created after the lock is released; each call that gets here uses a new
			// Timer, which is cancelled once its task has run.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						flushTask.run();
					} finally {
						timer.cancel();
					}
				}
			}, 8000L);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/** Last value of the response's mobile header, kept for the next log upload. */
	static volatile String lastHeader;

	static void handleHeader(Context context, String value) {
		lastHeader = value;
	}

	/** Flushes the pending entries with the SDK's context. */
	static final class FlushTask extends TimerTask {
		@Override
		public void run() {
			flushPending(CtAuth.getInstance().getContext());
		}
	}
}
