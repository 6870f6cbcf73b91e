/*
 * Runs one download job made of several files: the constructor turns a JSON config into a
 * BaseModel and one ItemTask per DownFile, check() validates them, and start() drives the run.
 * start() first checks the network, then asks every item for its head request; when the last head
 * request finishes, taskContinue() does the local file check and group-wide planning steps, then
 * starts every item. Items report back through one shared StatePlusCallback and through
 * taskDone(ErrorState), which counts finished items and sends exactly one job-level finish to the
 * CallbackAdapter. Cancel and failure paths also end in the private taskDone(), which records the
 * time, logs, reports and fires the TaskDoneCallback.
 */
package com.dev.downloader.task;

import android.text.TextUtils;

import com.dev.downloader.adapter.CallbackAdapter;
import com.dev.downloader.callback.DownloadJobCallback;
import com.dev.downloader.callback.HeadDoneCallback;
import com.dev.downloader.callback.StateCallback;
import com.dev.downloader.callback.TaskDoneCallback;
import com.dev.downloader.constant.ErrorState;
import com.dev.downloader.interceptor.OrbitClientDns;
import com.dev.downloader.model.BaseModel;
import com.dev.downloader.model.ConfigModel;
import com.dev.downloader.model.DownFile;
import com.dev.downloader.model.GlobalOptions;
import com.dev.downloader.model.HttpDnsModel;
import com.dev.downloader.model.OrbitId;
import com.dev.downloader.model.RamLimitCount;
import com.dev.downloader.model.ReportInfo;
import com.dev.downloader.model.SessionId;
import com.dev.downloader.model.SpeedRegulator;
import com.dev.downloader.model.SpeedStatistics;
import com.dev.downloader.thread.Worker;
import com.dev.downloader.utils.ConnectivityUtil;
import com.dev.downloader.utils.EdgeComboMerger;
import com.dev.downloader.utils.LogUtil;
import com.dev.downloader.utils.MultiRangeClientMerger;
import com.dev.downloader.utils.MultiRangeMerger;
import com.dev.downloader.utils.OrderGenerator;
import com.dev.downloader.utils.PlMirrorDistribution;
import com.dev.downloader.utils.TimeRecordUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class GroupTask {
	/**
	 * Each decodeString call reads one start/end slice of this table, so the slices and keys used
	 * in the calls must match these positions.
	 */
	private static short[] encodedStrings = {31958, 31993, 31998, 31993, 31971, 31992, 31920, 31955, 31999, 31973, 31998, 31972, 31917, 28971, 29001, 29042, 29055, 29038, 29048, 28982, 24606, 24685, 24651, 24669, 24669, 24667, 24653, 24653, 24579, 29243, 29279, 29300, 29292, 29301, 29273, 29282, 29295, 29310, 29288, 29222, 25068, 24968, 24995, 25019, 24994, 24975, 24995, 25023, 25016, 25073, 32459, 32431, 32388, 32412, 32389, 32440, 32411, 32398, 32398, 32399, 32470, 26439, 26482, 26479, 26485, 26480, 26452, 26465, 26483, 26475, -26131, -26152, -26171, -26145, -26150, -26114, -26165, -26151, -26175, -8172, -8159, -8132, -8154, -8157, -8185, -8142, -8160, -8136, -15317, -15316, -15308, -15325, -15314, -15317, -15322, -15262, -15322, -15315, -15307, -15316, -15324, -15317, -15314, -15321, -15262, -15315, -15312, -15262, -15322, -15315, -15307, -15316, -15314, -15317, -15311, -15306, -4946, -4973, -4921, -4982, -4986, -4962, -4921, -4988, -4984, -4983, -4973, -4986, -4978, -4983, -4921, -4978, -4989, -4990, -4983, -4973, -4978, -4988, -4986, -4981, -4921, -4973, -4986, -4972, -4980, -4972, -4899, -4921, -14437, -14436, -14460, -14445, -14434, -14437, -14442, -14382, -14423, -14447, -14435, -14457, -14436, -14458, -14417, -14382, -14437, -14436, -14382, -14442, -14435, -14459, -14436, -14434, -14437, -14463, -14458, -14366, -14363, -14339, -14358, -14361, -14366, -14353, -14421, -14384, -14364, -14355, -14355, -14344, -14354, -14337, -14378, -14421, -14366, -14363, -14421, -14353, -14364, -14340, -14363, -14361, -14366, -14344, -14337, -7069, -7068, -7044, -7061, -7066, -7069, -7058, -7126, -7087, -7063, -7067, -7041, -7068, -7042, -7081, -7126, -7067, -7048, -7126, -7087, -7067, -7060, -7060, -7047, -7057, -7042, -7081, -7126, -7069, -7068, -7126, -7058, -7067, -7043, -7068, -7066, -7069, -7047, -7042, -4074, -4079, -4087, -4066, -4077, -4074, -4069, -4001, -4081, -4066, -4083, -4066, -4078, -4001, -4060, -4081, -4083, -4080, -4075, -4070, -4068, -4085, -4074, -4069, -4062, -4013, -4001, -4060, -4081, -4083, -4080, -4075, -4070, -4068, -4085, -4074, -4069, -4062, -4001, -4074, -4084, -4001, -4083, -4070, -4082, -4086, -4074, -4083, -4070, -4069, -644, -645, -669, -652, -647, -644, -655, -715, -667, -652, -665, -652, -648, -715, -690, -655, -646, -670, -645, -647, -646, -652, -655, -644, -655, -696, -711, -715, -690, -655, -646, -670, -645, -647, -646, -652, -655, -644, -655, -696, -715, -644, -666, -715, -665, -656, -668, -672, -644, -665, -656, -655, -6517, -6516, -6508, -6525, -6514, -6517, -6522, -6462, -6510, -6525, -6512, -6525, -6513, -6462, -6471, -6510, -6512, -6517, -6515, -6512, -6517, -6506, -6501, -6465, -6440, -6462, -634, -630, -547, -574, -573, -567, -574, -630, -551, -574, -571, -545, -570, -562, -630, -568, -561, -630, -527, -613, -634, -621, -521, -709, -708, -732, -717, -706, -709, -714, -654, -734, -717, -736, -717, -705, -654, -759, -730, -725, -734, -713, -753, -642, -654, -759, -730, -725, -734, -713, -753, -654, -709, -735, -654, -736, -713, -733, -729, -709, -736, -713, -714, -654, -717, -708, -714, -654, -759, -730, -725, -734, -713, -753, -654, -705, -729, -735, -730, -654, -720, -713, -654, -707, -708, -713, -654, -707, -716, -654, -734, -717, -730, -719, -710, -643, -706, -709, -735, -730, -643, -707, -730, -710, -713, -736, -3985, -3972, -3984, -4035, -3983, -3980, -3984, -3980, -3991, -4035, -4026, -16305, -16334, -16265, -16278, -16271, -16265, -16265, -16266, -5342, -5339, -5315, -5334, -5337, -5342, -5329, -5269, -5317, -5334, -5319, -5334, -5338, -5273, -5269, -5360, -5319, -5334, -5338, -5338, -5340, -5329, -5330, -5354, -5269, -5336, -5334, -5339, -5339, -5340, -5313, -5269, -5335, -5330, -5269, -5314, -5320, -5330, -5329, -5269, -5316, -5342, -5313, -5341, -5269, -5360, -5336, -5334, -5337, -5337, -5335, -5334, -5336, -5344, -5356, -5331, -5342, -5339, -5342, -5320, -5341, -5356, -5331, -5342, -5337, -5313, -5330, -5319, -5354, -5269, -5340, -5319, -5269, -5360, -5336, -5334, -5337, -5337, -5335, -5334, -5336, -5344, -5356, -5331, -5342, -5339, -5342, -5320, -5341, -5356, -5336, -5340, -5314, -5339, -5313, -5354, -5269, -5340, -5319, -5269, -5360, -5336, -5334, -5337, -5337, -5335, -5334, -5336, -5344, -5356, -5331, -5342, -5339, -5342, -5320, -5341, -5356, -5342, -5339, -5313, -5330, -5319, -5315, -5334, -5337, -5354, -283, -306, -298, -305, -313, -312, -307, -316, -383, -286, -306, -300, -305, -299, -356, -5028, -5058, -5115, -5112, -5095, -5105, -5055, -14912, -14931, -14967, -14962, -14942, -14951, -14956, -14971, -14957, -14883, -4284, -4311, -4347, -4324, -4314, -4323, -4336, -4351, -4329, -4263, -6948, -6979, -7030, -7013, -6978, -7035, -7032, -7015, -7025, -6975, -10458, -10477, -10482, -10476, -10479, -10443, -10496, -10478, -10486, -31325, -31338, -31349, -31343, -31340, -31312, -31355, -31337, -31345, -25721, -25691, -25686, -25689, -25695, -25688, 22760, 22749, 22720, 22746, 22751, 22779, 22734, 22748, 22724} ;
	private static String TAG = decodeString(697, 706, 22703) ;;
	
	/**
	 * Starts at -100; StatePlusCallback.onJobStart moves it to -1 only from -100, and
	 * cancelForException sets 12, so later code tells these phases apart by these exact values.
	 */
	public int state;
	public String error;
	public long timeConsumed;
	public int order;
	public BaseModel base;
	public SessionId sessionId;
	public OrbitId orbitId;
	public ItemTask[] itemTasks;
	public ReportInfo reportInfo;
	public RamLimitCount ramLimit;
	/**
	 * Shared by all items, which may call taskDone(ErrorState) from different threads; the atomic
	 * counters keep the final count exact.
	 */
	public final AtomicInteger finishCnt;
	public final AtomicInteger sucCnt;
	public final AtomicInteger failCnt;
	public float speed;
	private TaskDoneCallback taskDoneCallback;
	private final DownloadJobCallback jobCallback;
	private final LocalFileCheckTask fileCheckTask;
	/**
	 * One instance is given to every ItemTask, so all item events reach the same CallbackAdapter
	 * for this group.
	 */
	private final StatePlusCallback stateCallback;
	
	public GroupTask(final JSONObject jsonConfig, DownloadJobCallback jobCallback) {
		this.finishCnt = new AtomicInteger(0);
		this.sucCnt = new AtomicInteger(0);
		this.failCnt = new AtomicInteger(0);
		this.state = -100;
		this.error = "";
		this.timeConsumed = 0;
		// Each new group takes the next value from the shared OrderGenerator counter, so groups
		// created later get larger numbers.
		this.order = OrderGenerator.incrementAndGet();
		this.sessionId = SessionId.newInstance();
		this.orbitId = OrbitId.newInstance(sessionId);
		this.base = BaseModel.newInstance(jsonConfig);
		this.jobCallback = jobCallback;
		this.fileCheckTask = new LocalFileCheckTask();
		List<DownFile> dlFiles = DownFile.newInstances(base, jsonConfig);
		this.stateCallback = newCallback();
		// An empty file list leaves itemTasks null; check() then fails, and the other methods
		// guard against null for this case.
		if (!dlFiles.isEmpty()) {
			itemTasks = new ItemTask[dlFiles.size()];
			int offset = 0;
			for (DownFile downFile : dlFiles) {
				itemTasks[offset] = new ItemTask(downFile, this);
				itemTasks[offset].setCallback(stateCallback);
				++offset;
			}
		}
		// Built after itemTasks because it receives this group and may read its items.
		reportInfo = ReportInfo.newInstance(this, jsonConfig);
		if (base.logopen) {
			LogUtil.setLFOpen();
			}
	}
	
	public void setTaskDoneCallback(TaskDoneCallback cb) {
		this.taskDoneCallback = cb;
	}
	
	/**
	 * Returns Ready or an error code, and keeps the last failure message in the error field. With
	 * notice true, a failure also sends a finish to the callback and ends the job through
	 * taskDone(), so the caller must not start it afterwards.
	 */
	public ErrorState check(boolean notice) {
		// Only the memory check changes this; every other failure reports InvalidParams.
		ErrorState state = ErrorState.InvalidParams;
		boolean ok = false;
		long maxFile = 0;
		long minFile = Long.MAX_VALUE;
		long totalSize = 0;

		String tag = decodeString(79, 88, -8109) ;
		
		if (itemTasks != null && itemTasks.length > 0) {
			ok = true;
		} else {
			error = decodeString(88, 116, -15294) ;
			LogUtil.e(tag, error);
		
		}
		
		if (ok) {
			final Set<String> dups = new HashSet<String>();
			base.print();
			if (itemTasks != null && itemTasks.length > 0) {
				for (ItemTask itemTask : itemTasks) {
					final DownFile downFile = itemTask.downFile;
					// Each file's check result replaces error; the loop stops at the first file
					// whose result is not empty, so sizes are summed only for the files that
					// passed.
					error = downFile.check();
					final String key = downFile.simpleHash();
					// A repeated simpleHash is only logged as a warning; the file is still
					// accepted.
					if (dups.contains(key)){
						LogUtil.w(tag, decodeString(116, 148, -4889) + downFile) ;
						}
					if (!(ok = TextUtils.isEmpty(error))) {
						break;
					}
					dups.add(key);
					final long curSize = downFile.size();
					totalSize += curSize;
					minFile = Math.min(minFile, curSize);
					maxFile = Math.max(maxFile, curSize);
				}
			}
			dups.clear();
		}

		if (ok) {
			if (!TextUtils.isEmpty(base.dltFilelist)) {
				// Example: dltCount 10 and dltOffset 2 give 8 entries; with 5 items, 8 > 5 and
				// this fails. A dltCount of 0 or less always fails.
				if (base.dltCount <= 0 || (base.dltCount - base.dltOffset) > itemTasks.length) {
					error = decodeString(148, 175, -14350) ;
					LogUtil.e(tag, error);
				}
				if (base.dltOffset < 0) {
					error = decodeString(175, 203, -14453) ;
					LogUtil.e(tag, error);
				}
				if (!base.dltValid) {
					error = decodeString(203, 242, -7158) ;
					LogUtil.e(tag, error);
				}
			}

			if (TextUtils.isEmpty(base.projectid)) {
				error = decodeString(242, 292, -3969) ;
				LogUtil.e(tag, error);
			}

			if (TextUtils.isEmpty(base.downloadid)) {
				error = decodeString(292, 344, -747) ;
				LogUtil.e(tag, error);
			}

			// Valid priorities are 1 to 9 inclusive; 0 or 10 fail.
			if (base.priority < 1 || base.priority > 9) {
				error = decodeString(344, 370, -6430) + (int) base.priority + decodeString(370, 393, -598) ;
				LogUtil.e(tag, error);
			}

			if (TextUtils.isEmpty(base.getType()) || base.invalidInitType) {
				error = decodeString(393, 476, -686) ;
				LogUtil.e(tag, error);
			}

			// RAM mode is refused when any finish-callback filtering, count or interval is set.
			// Otherwise a RamLimitCount is built and kept in ramLimit, which later goes to every
			// item's startTask.
			if (base.rammode) {
				if (base.callbackFinishFilter 
						|| base.callbackFinishCount > 0 
						|| base.callbackFinishInterval > 0) {
					error = decodeString(495, 621, -5301) ;
					LogUtil.e(tag, error);
				} else {
					ramLimit = new RamLimitCount(this);
					if (!ramLimit.check()) {
						error = decodeString(476, 487, -4067) + base.ramlimit + decodeString(487, 495, -16366) ;
						LogUtil.e(tag, error);
						state = ErrorState.InternalMemoryNotEnoughForJob;
					 }
					}
				}

			// Every rule writes to the same error field, so a later failure replaces an earlier
			// message; any non-empty message still makes ok false.
			ok = TextUtils.isEmpty(error);
		}
		
		if (!ok) {
			 if (notice) {
				if (stateCallback != null) {
					stateCallback.callbackAdapter.cbFinish(null, state);
				}
				taskDone();
				}
			 } else {
				// Logs item count, total size, smallest and largest file and average size;
				// itemTasks.length is at least 1 here, so the division cannot divide by zero.
				LogUtil.i(tag, decodeString(621, 636, -351) + itemTasks.length
								+ decodeString(636, 643, -4996) + totalSize
								+ decodeString(643, 653, -14880) + minFile
								+ decodeString(653, 663, -4252) + maxFile
								+ decodeString(663, 673, -6916) + totalSize / itemTasks.length);
				}
		return ok ? ErrorState.Ready : state;
	}

	/**
	 * Reports a finish with the given code but does not call taskDone(), so the TaskDoneCallback
	 * and end report do not fire from here.
	 */
	public void checkFail(String error, ErrorState code) {
		this.error = error;
		if (stateCallback != null) {
			stateCallback.callbackAdapter.cbFinish(null, code);
		}
	}
	
	public void checkFail(String error) {
		checkFail(error, ErrorState.InvalidParams);
	}
	
	/**
	 * Marks timing points for the whole run, for this group and for reportInfo, so that taskDone()
	 * and taskContinue() can later read the elapsed time for each.
	 */
	public void start() {
		TimeRecordUtil.mark(decodeString(673, 682, -10399) ) ;
		TimeRecordUtil.mark(this);
		TimeRecordUtil.mark(reportInfo);
		Worker.getLoggerInstance().reportOnStart(reportInfo);
		if (stateCallback != null) {
			stateCallback.onJobStart();
			// Without any network, or with wifionly set and no Wi-Fi, the job fails at once and no
			// item is started.
			if (!ConnectivityUtil.isNetworkAvailable() 
					|| base.wifionly && !ConnectivityUtil.isWifiAvailable()) {
				stateCallback.onNetworkLost();
				stateCallback.callbackAdapter.cbFinish(null, ErrorState.JobFailDoneForNetwork);
				taskDone();
				return;
			}
		}
		OrbitClientDns.instance.setTimeout(base.dnsTimeout);
		TimeRecordUtil.mark(base);
		if (itemTasks != null && itemTasks.length > 0) {
			final ItemTask firstItem = itemTasks[0];
			final ConfigModel configModel = firstItem.downFile.base.fetchConfig();
			
			// didStateCallback ensures the fallback-config notice is sent at most once for that
			// ConfigModel, even if the same config is shared by several groups.
			if (null != configModel && configModel.useDefault 
					&& !configModel.didStateCallback && stateCallback != null) {
				configModel.didStateCallback = true;
				stateCallback.callbackAdapter.cbFinish(null, ErrorState.CfgFileDownloadFailed);
			}
		}

		if (stateCallback != null) {
			stateCallback.onLocalCheck();
			}
		
		if (itemTasks != null && itemTasks.length > 0) {
			// continues once every item has finished its head request
			final HeadDoneCallback headCb = new HeadDoneCallback() {
				final AtomicInteger cnt = new AtomicInteger(0);
				@Override
				public void onDone() {
					// With 3 items, the third onDone call reaches 3 and triggers taskContinue()
					// exactly once, whichever thread makes that call.
					if (cnt.incrementAndGet() == itemTasks.length) {
						taskContinue();
					}
				}
				
			};
			
			for (final ItemTask itemTask : itemTasks) {
				itemTask.startHead(headCb);
			}
		}		
	}

	private void taskContinue() {
		// The planning steps and item starts run only when check(this) returns false; when it
		// returns true, nothing further is started here.
		if (!fileCheckTask.check(this)) {
			PlMirrorDistribution.distribute(this);
			// one multi-range request per url where the project config enables it, client merges
			// otherwise
			if (null != base.config && null != base.config.multiRange && base.config.multiRange.enable) {
				MultiRangeMerger.process(this);
			} else {
				MultiRangeClientMerger.process(this);
			}
			EdgeComboMerger.process(this);
			SpeedStatistics.start(this);
			// Time since reportInfo was marked in start(), which covers the network check, head
			// requests and the steps above.
			reportInfo.localCheckTime = (int) TimeRecordUtil.getConsumedMilSec(reportInfo);
			GlobalOptions.print();
			
			if (stateCallback != null) {
				stateCallback.onRequestStart();
				}
			if (itemTasks != null && itemTasks.length > 0) {
				for (final ItemTask itemTask : itemTasks) {
					itemTask.startTask(ramLimit);
				}
			}
		}
	}
	
	/**
	 * Cancels the local check and every item, then reports Cancel through onError. It does not
	 * call taskDone() itself; the job-level finish comes from items calling
	 * taskDone(ErrorState.Cancel).
	 */
	public void cancel() {
		
		if (fileCheckTask != null) {
			fileCheckTask.cancel();
			}
		
		if (itemTasks != null && itemTasks.length > 0) {
			for (ItemTask itemTask : itemTasks) {
				itemTask.cancel();
			}

			if (stateCallback != null) {
				stateCallback.onError(null, ErrorState.Cancel);
			}

			reportInfo.status = ErrorState.JobCancel.code;
		}
	}
	
	public void cancelForNotEnoughSpace() {
		cancelForException(ErrorState.JobFailDoneForStorage, ErrorState.SpaceNotEnough);
	}
	
	public void cancelForNetworkBreak() {
		cancelForException(ErrorState.JobFailDoneForNetwork, ErrorState.LinkError);
	}
	
	private void cancelForException(final ErrorState errorState, final ErrorState finishState) {
		// State 12 is set at once, so a second storage or network abort on the same group does
		// nothing.
		if (itemTasks != null && itemTasks.length > 0 && 12 != this.state) {
			this.state = 12;
			
			for (final ItemTask itemTask : itemTasks) {
				itemTask.cancel();
				// Set after cancel(), so each item's finishState records why the job was stopped.
				itemTask.finishState = finishState;
			}

			// Every item that had not yet succeeded counts as failed: 5 items with 2 successes
			// give failCnt 3.
			this.failCnt.set(itemTasks.length - sucCnt.get());
			
			if (stateCallback != null) {
				stateCallback.callbackAdapter.cbFinish(null, errorState);
				taskDone();
			}
		
		}
	}

	private StatePlusCallback newCallback() {
		return new StatePlusCallback();
	}
	
	
	public StatePlusCallback getCallback() {
		return stateCallback;
	}

	/**
	 * Called once per finished item. A Cancel result ends the job at once without counting. Any
	 * other result is counted, and only the call that makes finishCnt equal to the item count
	 * sends the job-level finish.
	 */
	public void taskDone(ErrorState errorState) {
		if (ErrorState.Cancel == errorState) {
			LogUtil.i(decodeString(682, 691, -31260) , decodeString(691, 697, -25660)) ;
		} else {
			if (ErrorState.Success != errorState) {
				this.failCnt.incrementAndGet();
			} else {
				this.sucCnt.incrementAndGet();
			}
			// Example: with 3 items, the first two calls return here; the third call makes
			// finishCnt 3 and continues.
			if (this.finishCnt.incrementAndGet() < itemTasks.length) {
				return;
			}
		}

		if (stateCallback != null) {
			
			stateCallback.callbackAdapter.cbProgress();
			
			// One failed item is enough for JobFailDone; JobSucDone needs failCnt at 0.
			if (failCnt.get() <= 0 && ErrorState.Cancel != errorState) {
				stateCallback.callbackAdapter.cbFinish(null, ErrorState.JobSucDone);
				} else if (ErrorState.Cancel == errorState) {
					// If state is still -100, onJobStart never ran, so the job is reported as
					// cleared from the queue and not as cancelled.
					stateCallback.callbackAdapter.cbFinish(null, -100 != this.state ? ErrorState.JobCancel : ErrorState.JobQueueClear);
				} else {
					stateCallback.callbackAdapter.cbFinish(null, ErrorState.JobFailDone);
			}
		}
		
		taskDone();
	}
	
	private void taskDone() {
		// Adds the time since start() marked this group; it is added, not assigned, so earlier
		// values are kept.
		this.timeConsumed += TimeRecordUtil.getConsumedMilSec(this);
		
		// When no time was recorded for this group, the value is taken from a named mark instead.
		if (0 >= this.timeConsumed) {
			this.timeConsumed = TimeRecordUtil.getConsumedMilSec(decodeString(70, 79, -26198));
		}
		
		TimeRecordUtil.print(base);
		doOnEnd();
		Worker.getLoggerInstance().reportOnEnd(reportInfo);
		
		if (taskDoneCallback != null) {
			taskDoneCallback.onDone();
			}
	}
	
	/**
	 * Sums requested and transferred bytes over all items, works out the speed, logs the totals
	 * and stops speed tracking for this group.
	 */
	private void doOnEnd() {
		if (itemTasks != null && itemTasks.length > 0) {
			long total = 0;
			long fetched = 0;
			for (ItemTask itemTask : itemTasks) {
				total += itemTask.bytesTotal;
				fetched += itemTask.bytesTransfer;
				}
			// Bytes per second: 2,000,000 bytes in 4000 ms gives 2,000,000 / 4000 × 1000 =
			// 500,000. Zero bytes or zero time gives 0 and avoids a division by zero.
			speed = (0 != fetched && 0 < timeConsumed) ? (float) (fetched / (double) timeConsumed * 1000) : 0;
			String endInfo = decodeString(0, 13, 31888) + itemTasks.length
					+ decodeString(13, 20, 28939) + total
					+ decodeString(20, 29, 24638) + sucCnt.get()
					+ decodeString(29, 40, 29211) + fetched
					+ decodeString(40, 50, 25036) + timeConsumed / (double) 1000
					+ decodeString(50, 61, 32491) + speed;
			LogUtil.i(decodeString(61, 70, 26368), endInfo);
			SpeedStatistics.stop(this);
			SpeedRegulator.remove(base);
			HttpDnsModel.resetFlag();
		}
	}
	
	/**
	 * Only sets a flag on the report; the download itself is unaffected.
	 */
	public void appSwitch() {
		if (reportInfo != null) {
			reportInfo.app_switch = 1;
			}
	}

	 /**
	  * Builds a string of end minus start characters; each one is the table entry XORed with key
	  * and cast to char. An end equal to start gives an empty string.
	  */
	 private static  String decodeString(int start, int end, int key) {
			final char[] result = new char[end - start];
			for( int i = 0; i < end - start; ++i ) {
			 result[i] = (char) (encodedStrings[start + i] ^ key);
			 }
			return new String(result);
			}

	/**
	 * Passes each item event to a CallbackAdapter bound to this group and the job callback, and
	 * adds the group state change on job start and the retry count in the report.
	 */
	class StatePlusCallback implements StateCallback {
		final CallbackAdapter callbackAdapter;

		public StatePlusCallback() {
			callbackAdapter = new CallbackAdapter(GroupTask.this, jobCallback);
		}
		
		@Override
		public void onProgress() {
			callbackAdapter.onProgress();
		}
		
		@Override
		public void onFinish(final ItemTask itemTask) {
			callbackAdapter.onFinish(itemTask);
		}

		@Override
		public void onError(final ItemTask itemTask, final ErrorState errorState) {
			callbackAdapter.onError(itemTask, errorState);
		}
		
		@Override
		public void onJobStart() {
			// The start event is sent only once per group, because state leaves -100 right after
			// it.
			if (-100 == GroupTask.this.state) {
				callbackAdapter.onJobStart();
				GroupTask.this.state = -1;
			}
		}
		
		@Override
		public void onLocalCheck() {
			callbackAdapter.onLocalCheck();
		}

		@Override
		public void onRequestStart() {
			callbackAdapter.onRequestStart();
		}

		@Override
		public void onNetworkLost() {
			callbackAdapter.onNetworkLost();
		}

		@Override
		public void onDownloadRetry(short curCnt) {
			callbackAdapter.onDownloadRetry(curCnt);
			// The report stores at most 2: a retry count of 5 is recorded as 2.
			reportInfo.dl_retry = (short) Math.min(2, curCnt);
		}
		
		@Override
		public void onSpaceNotEnough() {
			callbackAdapter.onSpaceNotEnough();
		}
		
	}
}
