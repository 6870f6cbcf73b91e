/*
 * Queues pay-confirmation orders and shows them one at a time in a confirm dialog. enqueueConfirm
 * adds an order to the ordered pendingIds list and the pendingConfirms token map. showNextConfirm
 * asks the server about the head order and shows a dialog obtained from callback when its status
 * is 0. The user's confirm or cancel goes to the server through statusListener, then dismissDialog
 * clears currentId/currentDialog and moves to the next order. All shared state changes under the
 * instance monitor, and activity and callback are dereferenced without null checks, so both must
 * be assigned first.
 */
package com.netease.payconfirm;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.text.TextUtils;

import com.netease.payconfirm.net.task.CancelQrCodeRequest;
import com.netease.payconfirm.net.task.ConfirmQrCodeRequest;
import com.netease.payconfirm.net.task.QrCodeInfoRequest;
import com.netease.payconfirm.request.api.QrCodeRequest;
import com.netease.payconfirm.net.request.ApiResult;
import com.netease.payconfirm.net.request.ResponseCallback;
import com.netease.payconfirm.net.response.CancelQrCodeResult;
import com.netease.payconfirm.net.response.ConfirmQrCodeResult;
import com.netease.payconfirm.net.response.PendingInfo;
import com.netease.payconfirm.widget.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("All") public class ConfirmManager {


	/**
	 * volatile so the double-checked locking in getInstance never publishes a partly built
	 * instance.
	 */
	private static volatile ConfirmManager instance;
	/**
	 * Character table read by decode; every start/end range used in this class must stay inside
	 * its length.
	 */
	private static short[] ENCODED = {5111, 5060, 5079, 5084, 5062, 5119, 5075, 5084, 5075, 5077, 5079, 5056, 22132, 23402, 28173, 28441, 28701, 22046, 24929, 6617, 6634, 6649, 6642, 6632, 6609, 6653, 6642, 6653, 6651, 6649, 6638, 32128, 28830, 17645, 23529, 21591, 32234, 19093, 27869, -22173, 32134, 21591, 32234, 19093, 27870, 27859, -23769, 2624, 2675, 2656, 2667, 2673, 2632, 2660, 2667, 2660, 2658, 2656, 2679, 31087, 29809, 31694, 16386, 24326, 30981, 20090, -9936, 26673, 30163, 30641, 19741, -21953, 21268, 9956, 9935, 9941, 9924, 9939, 9857, 9920, 9925, 9925, 9956, 9943, 9924, 9935, 9941, 9869, 9857, 9924, 9943, 9924, 9935, 9941, 9960, 9925, 9857, 9884, 9857, 9860, 9938, 9869, 9857, 9924, 9943, 9924, 9935, 9941, 9959, 9939, 9934, 9932, 9857, 9884, 9857, 9860, 9938, 8323, 139, 156, 154, 156, 144, 143, 156, 217, 156, 143, 156, 151, 141, 176, 157, 217, 144, 151, 217, 155, 152, 154, 146, 158, 139, 150, 140, 151, 157, 213, 217, 144, 158, 151, 150, 139, 156, 3560, 3547, 3528, 3523, 3545, 3552, 3532, 3523, 3532, 3530, 3528, 3551, 8805, 8782, 8788, 8773, 8786, 8704, 8782, 8783, 8788, 8777, 8774, 8793, 8807, 8769, 8781, 8773, 5754, 5751, 5759, 5746, 5745, 5753, 5694, 5751, 5741, 5694, 5741, 5750, 5745, 5737, 5751, 5744, 5753, 5682, 5694, 5744, 5745, 5738, 5751, 5752, 5735, 5712, 5755, 5737, 5723, 5736, 5755, 5744, 5738, 5727, 5740, 5740, 5751, 5736, 5755, 5754, 5694, 5751, 5753, 5744, 5745, 5740, 5755, 5603, 5616, 5603, 5608, 5618, 5542, 5614, 5607, 5621, 5542, 5604, 5603, 5603, 5608, 5542, 5615, 5608, 5542, 5618, 5614, 5603, 5542, 5623, 5619, 5603, 5619, 5603, 5546, 5542, 5607, 5602, 5602, 5571, 5616, 5603, 5608, 5618, 5542, 5615, 5601, 5608, 5609, 5620, 5603};
	/** Set by ConfirmApi.init; a second init logs that the manager was already set up. */
	boolean initialized = false;
	Activity activity;
	ConfirmCallback callback;
	boolean dialogShowing = false;
	/**
	 * When true, enqueueConfirm drops orders whose params equal one decoded value.
	 */
	boolean suppressed = false;
	/**
	 * Arrival order of queued ids; index 0 is always the next one shown, so entries are only
	 * appended and removed, never reordered.
	 */
	private final List<String> pendingIds = new ArrayList<>();
	private final Map<String, PendingConfirm> pendingConfirms = new ConcurrentHashMap<>();
	/**
	 * Id of the order whose dialog is showing; null or empty means no dialog is current.
	 */
	private String currentId = null;
	ConfirmDialogInterface currentDialog = null;
	/**
	 * Receives the user's choice from the current dialog and reports it to the server.
	 */
	final DialogStatusChangedListener statusListener = new DialogStatusChangedListener() {
		private static short[] ENCODED = {2904, 2905, 2932, 2902, 2905, 2900, 2898, 2907, 2839, 2900, 2907, 2910, 2900, 2908, 2898, 2899, -649, -650, -677, -649, -650, -642, -655, -662, -651, -712, -645, -652, -655, -645, -653, -643, -644, -4416, -4389, -4386, -4389, -4390, -4414, -4389};

		// decodes an obfuscated string from ENCODED
		private static String decode(int start, int end, int key) {
			char[] chars = new char[end - start];
			for (int index = 0; index < end - start; index++) {
				chars[index] = (char) (ENCODED[start + index] ^ key);
			}
			return new String(chars);
		}

		// The cancel request is sent but not awaited: the dialog is dismissed at once, and a
		// failed cancel only shows a toast.
		@Override public final void onCancel(final Dialog dialog) {
			Logger.logMessage(decode(0, 16, 2871));
			new CancelQrCodeRequest(currentId, new ResponseCallback<CancelQrCodeResult>() {
				@Override public final void onResponse(ApiResult<CancelQrCodeResult> result) {
					if (!result.success) {
						callback.showToast(activity, result.message);
					}
				}
			}).execute();
			dismissDialog(dialog);
		}

		// The dialog stays open until the server answers. Success dismisses it. Codes 1500 and
		// 1501 also dismiss it, with a toast only when there is a message. Any other failure shows
		// a toast and leaves the dialog up, so the user can retry.
		@Override public final void onConfirm(final Dialog dialog) {
			Logger.logMessage(decode(16, 33, -744));
			PendingConfirm pendingConfirm = pendingConfirms.get(currentId);
			// The token is the params given to enqueueConfirm. If the entry was already removed, a
			// fixed decoded string is sent instead.
			new ConfirmQrCodeRequest(currentId, "", pendingConfirm == null ? decode(33, 40, -4427) : pendingConfirm.token, new ResponseCallback<ConfirmQrCodeResult>() {
				@Override public final void onResponse(ApiResult<ConfirmQrCodeResult> result) {
					if (result.success) {
						dismissDialog(dialog);
					} else {
						if (result.code == 1500 || result.code == 1501) {
							if (!TextUtils.isEmpty(result.message)) {
								callback.showToast(activity, result.message);
							}
							dismissDialog(dialog);
							return;
						}
						callback.showToast(activity, result.message);
					}
				}
			}).execute();
		}
	};

	// decodes an obfuscated string from ENCODED
	private static String decode(int start, int end, int key) {
		char[] chars = new char[end - start];
		for (int index = 0; index < end - start; index++) {
			chars[index] = (char) (ENCODED[start + index] ^ key);
		}
		return new String(chars);
	}

	private ConfirmManager() {

	}

	public static ConfirmManager getInstance() {
		if (instance == null) {
			synchronized (ConfirmManager.class) {
				if (instance == null) {
					instance = new ConfirmManager();
				}
			}
		}
		return instance;
	}

	/**
	 * the main steps:
	 * 1. dismiss current dialog
	 * 2. remove pending request
	 * 3. query next qr code info
	 */
	private void dismissDialog(Dialog dialog) {
		synchronized (this) {
			if (!validateCurrent()) {
				Logger.logTagged(decode(0, 12, 5042), decode(12, 19, 2343));
				return;
			}
			// If the dialog from the listener is not the current one, it is dismissed as well as
			// the current one, so neither stays on screen.
			if (currentDialog.getDialog() != dialog) {
				Logger.logWarningTagged(decode(19, 31, 6556), decode(31, 47, 8915));
				dialog.dismiss();
			}
			currentDialog.dismiss();
			currentDialog = null;
			// The order must leave pendingIds before showNextConfirm runs; otherwise index 0 would
			// be the same order again.
			removePendingId(currentId);
			currentId = null;
			showNextConfirm();
		}
	}

	private void removePendingId(String orderId) {
		synchronized (this) {
			pendingIds.remove(orderId);
			pendingConfirms.remove(orderId);
		}
	}

	private void addPending(String orderId, String token) {
		synchronized (this) {
			pendingIds.add(orderId);
			pendingConfirms.put(orderId, new PendingConfirm(orderId, token));
		}
	}

	/**
	 * Drops the order from the queue. If it is the one on screen, its dialog is dismissed and the
	 * next order is requested. Removing an absent id changes nothing.
	 */
	public final void removeConfirm(String orderId) {
		synchronized (this) {
			removePendingId(orderId);
			if (validateCurrent() && TextUtils.equals(orderId, currentId)) {
				dismissDialog(currentDialog.getDialog());
			}
		}
	}
	/**
	 * Queues a confirm request and shows it when no dialog is showing.
	 */
	public final void enqueueConfirm(String id, String params) {
		synchronized (this) {
			Logger.logMessage(String.format(decode(73, 117, 9889), id, params));
			// Skipped only when both conditions hold: suppressed is set and params equal the
			// decoded value.
			if (!suppressed || !decode(117, 118, 8368).equals(params)) {
				if (!pendingIds.contains(id)) {
					addPending(id, params);
					if (!validateCurrent()) {
						if (Config.getInstance().isNotifyGameMode()) {
							Logger.logTagged(decode(155, 167, 3501), decode(167, 183, 8736));
							callback.notifyGameEventReached();
						} else {
							showNextConfirm();
						}
					} else {
						Logger.logWarning(decode(183, 230, 5662));
					}
				} else {
					Logger.logWarning(decode(230, 274, 5510));
				}
			} else {
				Logger.logMessage(decode(118, 155, 249));
			}
		}
	}

	/**
	 * Requests info only for the head order. The response handler does not take the monitor, so it
	 * rechecks currentId before claiming the dialog slot.
	 */
	final void showNextConfirm() {
		synchronized (this) {
			if (pendingIds.isEmpty()) {
				return;
			}
			//order matters
			final String orderId = pendingIds.get(0);
			new QrCodeInfoRequest(new QrCodeRequest(orderId), new ResponseCallback<PendingInfo>() {
				@Override public final void onResponse(ApiResult<PendingInfo> result) {
					// Only a successful response with data and status 0 shows a dialog. Anything
					// else removes the order through removeConfirm.
					if (result.success && result.data != null && result.data.code == 0) {
						Activity activity = ConfirmManager.this.activity;
						if (activity != null) {
							// A second response can arrive while a dialog is already claimed; that
							// order then stays queued untouched.
							if (currentId != null) { // we already show one
								Logger.logTagged(decode(47, 59, 2565), decode(59, 73, 9788));
								return;
							}
							currentId = orderId;
							String OKTxt = activity.getString(R.string.netease_push_manage__ok);
							String cancelTxt = ConfirmManager.this.activity.getString(R.string.netease_push_manage__cancel);
							Activity topActivity = callback.getTopActivity();
							// isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so on older
							// devices only isFinishing is checked.
							boolean topIsDead = topActivity != null &&
							(
									topActivity.isFinishing()
									|| Build.VERSION_CODES.JELLY_BEAN_MR1 <= Build.VERSION.SDK_INT && topActivity.isDestroyed());
							// A dialog needs a live window, so the stored activity is used when
							// there is no top activity or it is finishing or destroyed.
							activity = (topActivity == null || topIsDead)
									? ConfirmManager.this.activity
									: topActivity;
							final ConfirmDialogInterface dialogToShow = callback.obtainConfirmDialog(activity);
							currentDialog = dialogToShow;
							// The dialog must be shown on the UI thread; the response callback may
							// not run there.
							ConfirmManager.this.activity.runOnUiThread(new Runnable() {
								@Override public void run() {
									synchronized (ConfirmManager.this) {
										if (currentDialog == dialogToShow) {
											dialogToShow.showConfirmDialog(result.data.qrCodeInfo, OKTxt, cancelTxt, statusListener, null);
										}
									}
								}
							});
						}
						return;
					}
					synchronized (ConfirmManager.this) {
						boolean idle = TextUtils.isEmpty(currentId);
						removeConfirm(orderId);
						if (idle) {
							showNextConfirm();
						}
					}
				}
			}).execute();
		}
	}

	/**
	 * True only when currentId is non-empty and currentDialog exists and is showing. As a side
	 * effect, a set id whose dialog is gone or hidden is cleared together with that dialog, so a
	 * dialog closed elsewhere frees the slot.
	 */
	final boolean validateCurrent() {
		boolean valid = !TextUtils.isEmpty(currentId);
		valid = valid
		&& !(currentDialog == null || !currentDialog.isShowing());
		if (!valid && !TextUtils.isEmpty(currentId)) {
			currentId = null;
			if (currentDialog != null) {
				currentDialog.dismiss();
				currentDialog = null;
			}
			valid = false;
		}
		return valid;
	}


	/**
	 * Pairs an order id with the token later sent by onConfirm.
	 */
	static final class PendingConfirm {
		private String orderId;
		String token;


		private PendingConfirm(String orderId, String token) {
			this.orderId = orderId;
			this.token = token;
		}
	}

}
