/*
 * Records analytics events for one app key and secret pair and hands them to the upload queue.
 * Public logging calls pass through the same gates: initialized, upload enabled, event id not
 * blocked. They then build an EventRecord on the caller's thread and save it on a single-thread
 * executor, which may start ReportScheduler. init must run first; it sets the initialized flag,
 * queues the asset reload and the config fetch, and registers activity callbacks that turn tracked
 * view clicks into events. Transaction id, nesting depth and basic event info are shared state,
 * guarded by synchronized blocks on the agent.
 */
package com.netease.mcount;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.mcount.model.EventRecord;
import com.netease.mcount.listener.ActivityTrackListener;
import com.netease.mcount.listener.ITrackerHelper;
import com.netease.mcount.listener.ViewEventTracker;
import com.netease.mcount.net.NetworkClient;
import com.netease.mcount.util.DeviceInfo;
import com.netease.mcount.util.McountUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 *  MCountAgent is the entry class of the MCount agent.
 *  use the static method getInstance(appkey,secret) to request the corresponding MCountAgent instance.
 *  one instance exists for every appKey and secret pair.
 */
public class MCountAgent {

    //this parameter is used to decide whether the MCount has been initialized
    private boolean initialized;

    //this parameter is used to save the current transaction id
    private volatile String transactionId;

    //this parameter is used to decide whether the transaction has been nested or not
    private volatile int transactionDepth = 0;

    //this parameter is used to save the basic event info
    private volatile Map<String, Object> basicEventInfo;

    //this parameter is used to save appKey and secret
    private final String appKey;
    /**
     * Together with appKey this selects the per-pair DnsConfig, PrefStore, ReportScheduler and
     * UploadManager state used by every method.
     */
    private final String appSecret;

    //this parameter is used for listening the status of click events
    private ViewClickListener viewClickListener;

    //this parameter is used to execute background tasks while calling MCountAgent's methods.
    private ExecutorService executor;

    //one agent per appKey and secret pair
    private final static Map<String, MCountAgent> instances = new ConcurrentHashMap<String, MCountAgent>();

    //this parameter is used to create the view click tracker that finds the views to be tracked.
    private ViewClickTracker viewTracker;

    //the layout listener currently added for each hooked view
    private final Map<View, WeakReference<ViewTreeObserver.OnGlobalLayoutListener>> layoutListeners = new WeakHashMap<>();

    private MCountAgent(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        // Each agent owns its own worker thread.
        this.executor = Executors.newSingleThreadExecutor();
    }

    /**
     * build a new event record
     *
     * @param context the current activity's context
     * @param eventId the id of an event
     * @param infos   the info to description this event
     * @return the event record.
     */
    private EventRecord buildEvent(Context context, String eventId, HashMap<String,Object> infos) {
        // Later puts overwrite earlier ones, so the order decides priority: caller infos first,
        // then the transaction id, then basic event info, which wins on any shared key.
        HashMap<String,Object> mapData = new HashMap<>();
        if( infos != null ) {
            mapData.putAll(infos);
        }

        if( this.transactionId != null ) {
            // The volatile field is read once here, so the value stored is the one current when
            // the event is built on the caller's thread, not when the task later runs.
            String currentTransactionId = this.transactionId;
            mapData.put(decode(0,14,6015), currentTransactionId);
        }
        if( this.basicEventInfo!=null ) mapData.putAll(this.basicEventInfo);
        final EventRecord record = new EventRecord(eventId, mapData);
        // Device details are read from the context at build time and attached to the record next
        // to the map data.
        record.setSimOperator(DeviceInfo.getSimOperator(context));
        record.setNetworkType(DeviceInfo.getNetworkType(context));
        record.setConnectionType(DeviceInfo.getConnectionType(context));
        record.setInstallTime(DeviceInfo.getInstallTime(context));
        return record;
    }

    private void trackViewOnLayout(final View view) {

        // The listener stays until the same view is hooked again, so trackView runs again on every
        // global layout pass of this view tree, for example whenever dialog content is re-laid out.
        ViewTreeObserver.OnGlobalLayoutListener gll = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                ViewEventTracker.getInstance().trackView(appKey, appSecret, view);
            }
        };
        WeakReference<ViewTreeObserver.OnGlobalLayoutListener> previous = layoutListeners.put(view, new WeakReference<>(gll));
        if( previous != null && previous.get() != null ) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(previous.get());
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(gll);
    }


    /**
     * judge whether mcount is initialized
     * @return true | false
     */
    private boolean ensureInitialized(){
        // A verbose log is the only signal to the caller; every public method that checks this
        // returns silently.
        if( !initialized ){
            McountUtils.logVerbose(appKey, appSecret, decode(14,46,797));
        }
        return initialized;
    }

    /**
     * judge whether the last report happened less than a day ago, otherwise store the current time
     * @return true | false
     */
    private boolean isUploadThrottled(Context context){
        long now = McountUtils.getServerTime();
        long lastUploadTime = new PrefStore(context, appKey, appSecret).getTimestamp();
        // 24*60*60*1000 is 86,400,000 ms. If the last stored time is 10 hours before the server
        // time, the call is throttled and the timestamp is left unchanged.
        if( now - lastUploadTime < 24*60*60*1000 ) {
            McountUtils.logVerbose(appKey, appSecret, decode(46, 88, 9983));
            return true;
        }
        // The new time is stored when the check passes, before the report task runs, so the next
        // call within a day is throttled either way.
        new PrefStore(context, appKey, appSecret).saveTimestamp(now);
        return false;
    }

    /**
     * judge whether the configured level reaches the given level
     * @return true | false
     */
    private boolean isLevelEnabled(Context context, ConfigStatus logLevel){
        // Falls back to DISABLED when the stored status names no enum constant, so the comparison
        // below then passes only for levels whose ordinal is not above DISABLED's.
        ConfigStatus level = ConfigStatus.DISABLED;
        try {
            level = ConfigStatus.valueOf(DnsConfig.getInstance(appKey, appSecret).loadSettings(context).status);
        } catch ( IllegalArgumentException e ) {
            McountUtils.handleException(e);
        }
        // Enum declaration order acts as the scale: a level is enabled when the configured
        // constant is declared at or after the requested one.
        return level.ordinal() >= logLevel.ordinal();
    }

    /**
     * judge whether the event id is empty or contained in the configured block list
     * @return true | false
     */
    private boolean isEventBlocked(Context context, String eventId){
        // Empty or null ids are always dropped; otherwise the loaded hosts list serves as the
        // block list, and a null list blocks nothing.
        if( TextUtils.isEmpty(eventId) ) return true;
        return DnsConfig.getInstance(appKey, appSecret).loadSettings(context).hosts != null && DnsConfig.getInstance(appKey, appSecret).loadSettings(context).hosts.contains(eventId);
    }

    /**
     * adds an MCount configuration for the given key, secret and channel.
     */
    public static void addMCountConfigure(Context context, String appKey, String appSecret, String channel){
        AssetConfigLoader.loadAsset(context, appKey, appSecret, channel);
    }
    /**
     * judge whether the upload is disabled; stops the scheduled reports if so.
     * @return true | false
     */
    private boolean isUploadDisabled(Context context){
        // Besides answering, a disabled state cancels any running periodic report for this key
        // pair.
        boolean isDisabled = !DnsConfig.getInstance(appKey, appSecret).loadSettings(context).enabled;
        if( isDisabled ){
            McountUtils.logVerbose(appKey, appSecret, decode(88, 110, 7830));
            ReportScheduler.getInstance(appKey, appSecret).stop(context);
        }
        return isDisabled;
    }

    /**
     * generate transaction id, combine region and an increment index
     * @param context the current activity's context
     * @return the transaction id
     */
    private String generateTransactionId(Context context) {
        PrefStore pref = new PrefStore(context, appKey, appSecret);
        // The counter is read and incremented in this instance's PrefStore: a stored value of 4
        // gives id 5, and the result is the loaded region followed by 5. startAsyncInit resets it
        // to 0 after each successful config fetch.
        int id = pref.getStoredInt() + 1;
        String tid = DnsConfig.getInstance(appKey, appSecret).loadSettings(context).region + id;
        pref.saveInt(id);
        return tid;
    }

    /**
     * used to register Activity Callback to listen the life cycle of an Activity.
     */
    private void registerActivityCallbacks(Context context){
        // Runs at most once per agent, because the tracker is assigned below and checked here.
        if( viewTracker != null ) return;

        // request an application object from the context
        Application app = null;
        if( context instanceof Application ){
            app = (Application)context;
        } else if( context instanceof Activity ){
            app = ((Activity)context).getApplication();
        }
        if( app == null ) return;

        //override the onClick method
        viewTracker = new ViewClickTracker(appKey, appSecret);
        viewTracker.setClickListener(new ViewClickListener() {
            @Override
            public void onViewClicked(String name, String index, Map<String, Object> extra) {

                // Click details are logged before any gate, so they appear even when the click
                // event itself is later dropped by logEvent.
                McountUtils.logVerbose(appKey, appSecret, decode(0,15,1006) + name + decode(15,16,9568) + index + decode(16,17,997) + extra);

                //convert data type
                HashMap<String,Object> map = new HashMap<String, Object>();
                map.put(decode(17,26,908), name);
                map.put(decode(26,37,11545), index);
                if( extra != null ) {
                    map.putAll(extra);
                }
                // The click becomes an ordinary event and goes through the same initialized,
                // enabled and block-list checks as any logEvent call.
                logEvent(context, decode(37,42,9789), map);

                //notify the listener about the view click
                if( !DnsConfig.getInstance(appKey, appSecret).enabled ){
                    viewClickListener = null;
                    return;
                }
                if( viewClickListener != null ){
                    viewClickListener.onViewClicked(name, index, extra);
                }
            }
        });
        // Registration needs an Application, which is why an Activity context is first resolved to
        // its application.
        app.registerActivityLifecycleCallbacks(new ActivityTrackListener(appKey, appSecret, viewTracker));
    }

    /**
     * start the scheduled reports when the upload is enabled and stored events are pending
     * @param context the current activity's context
     */
    private void uploadIfNeeded(Context context){
        // Starting the scheduler is skipped when nothing is stored; startWithStoredInterval also
        // returns at once if a task is already scheduled.
        if( isUploadDisabled(context) ) return;
        if( !UploadManager.isQueueEmpty(context, appKey, appSecret) ){
            ReportScheduler.getInstance(appKey, appSecret).startWithStoredInterval(context);
        }
    }

    /**
     * used to execute the initial tasks in async mode.
     * @param context the current activity's context
     */
    private void startAsyncInit(final Context context){
        Runnable submitTask = new Runnable(){
            @Override
            public void run() {
                try {
                    // On success the fetched settings replace the stored ones, the clock offset is
                    // derived from their timestamp, and the transaction counter is reset; on a
                    // request failure all three are skipped and the old settings stay.
                    DnsConfig.Settings settings = new EventReporter(context, appKey, appSecret).fetchConfig();
                    // updatedAt is compared with local time in seconds: if the server value is
                    // 5000 and the local clock reads 4990 s, the offset is 10.
                    long timeOffset = settings.updatedAt - System.currentTimeMillis()/1000L;
                    setTimeOffsetSec(timeOffset);

                    DnsConfig.getInstance(appKey, appSecret).saveSettings(context, settings);

                    //reset internal index
                    new PrefStore(context, appKey, appSecret).saveInt(0);
                } catch (EventReporter.RequestException e) {
                    McountUtils.logVerbose(appKey, appSecret, decode(0,22,-21783) + e.getMessage());
                }

                // These steps run after the fetch in both cases, so they use whichever settings
                // are now stored.
                scheduleConfigSync(context);

                UploadManager.sendPending(context, appKey, appSecret);

                //report if necessary
                uploadIfNeeded(context);
            }
        };
        executor.submit(submitTask);
    }

    /**
     * sends the user agent report in the background, at most once a day
     * @param context context the current activity's context
     */
    private void scheduleConfigSync(final Context context) {
        // Only runs when uploads are enabled and the daily throttle allows it; the throttle check
        // also records the current time.
        if( isUploadDisabled(context) ) return;
        if( isUploadThrottled(context) ) return;
        Runnable submitTask = new Runnable(){
            public void run() {
                try {
                    String userAgent = DeviceInfo.getUserAgent(context);
                    new EventReporter(context, appKey, appSecret).reportEvent(userAgent);
                } catch ( EventReporter.RequestException e ) {
                    McountUtils.logVerbose(appKey, appSecret, decode(0,31,-22286));
                }

            }
        };
        // Queued behind the init task that called this, so the report runs after sendPending and
        // uploadIfNeeded have finished.
        executor.submit(submitTask);
    }

    /**
     * get or create new instance.
     * use double-checked locking to create one instance per key pair.
     *
     * @param appKey    the key of your application use MCount
     * @param appSecret the secret of your application use at MCount
     * @return MCountAgent instance of this app
     */
    public static MCountAgent getInstance(String appKey, String appSecret) {
        // Both values are joined into one map key, so the same pair always returns the same agent.
        String instanceKey = McountUtils.joinWithSeparator(appKey, appSecret);
        if (!instances.containsKey(instanceKey)) {
            // The second containsKey inside the lock stops two threads that both missed the first
            // check from creating two agents for one pair.
            synchronized (instances) {
                if (!instances.containsKey(instanceKey)) {
                    MCountAgent agent = new MCountAgent(appKey, appSecret);
                    instances.put(instanceKey, agent);
                }
            }
        }
        return instances.get(instanceKey);
    }

    /**
     * clear current transaction id
     */
    public void clearCurrentTransactionId() {
        synchronized (this) {
            // Clears the id and depth at once, whatever the nesting level.
            if( !ensureInitialized() ) return;
            this.transactionId = null;
            this.transactionDepth = 0;
        }
    }

    /**
     * mark the end of transaction if needed
     */
    public void endTransaction() {
        synchronized (this) {
            if( !ensureInitialized() ) return;
            // Decrement first, then compare. With depth 2 one call leaves the id in place at depth
            // 1, and a second clears it. Extra calls clamp depth back to 0 rather than letting it
            // go negative.
            if( --this.transactionDepth <= 0 ) {
                this.transactionId = null;
                this.transactionDepth = 0;
            }
        }
    }

    /**
     * request the current transaction id
     *
     * @return transaction id
     */
    @Nullable
    public String getCurrentTransactionId() {
        // Read without the lock; the volatile field gives the latest value written by start, end
        // or clear.
        return this.transactionId;
    }

    /**
     * hook dialog views clicked
     * @param dialog dialog
     * @param name dialog's name
     */
    @Deprecated
    public void hookDialogViewsClicked(Dialog dialog, String name) {
        // The decor view's layout listener re-runs view tracking for the whole dialog window; the
        // name argument is not used.
        if (dialog != null && dialog.getWindow() != null) {
            View decorView = dialog.getWindow().getDecorView();
            trackViewOnLayout(decorView);
        }
    }

    /**
     * hook popup windows views clicked
     * @param popup the popupWindow object
     */
    public void hookPopupWindowViewsClicked(PopupWindow popup) {
        if (popup != null) {
            // Only the content view is tracked, and the listener keeps firing for later layouts of
            // that view.
            trackViewOnLayout(popup.getContentView());
        }
    }

    /**
     * used to initialize the SDK platform configuration
     *
     * @param context the current activity's context
     */
    public void init(Context context, int region, String channel) {
        synchronized (this) {
            // The flag is set before any work, so repeat calls do nothing, even if the async init
            // below later fails.
            if( this.initialized ) return;
            this.initialized = true;
            this.transactionId = null;
            //only region 1 is kept, any other value falls back to 0
            DnsConfig.getInstance(appKey, appSecret).hostIndex = 1 != region ? 0 : region;
            NetworkClient.setup(context, DnsConfig.getInstance(appKey, appSecret).getHost());
            // Resets the offset to zero until startAsyncInit derives the real value from the
            // fetched settings.
            setTimeOffsetSec(0L);

            //reload configuration when init
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    // Runs on the agent's executor ahead of the async init task, so the asset
                    // config is loaded before the fetch.
                    AssetConfigLoader.reloadAsset(context, appKey, appSecret, channel);
                }
            });

            //start async initialization
            startAsyncInit(context);

            //register activity track listener
            registerActivityCallbacks(context);
        }
    }

    /**
     * generate an error log at an Activity if the configured level allows it.
     *
     * @param context  the current activity's context
     * @param infoData your customized information
     */
    public void logError(Context context, String infoData) {
        //status
        if( !isLevelEnabled(context, ConfigStatus.ERROR) ) return;

        final HashMap<String, Object> data = new HashMap<String, Object>();
        data.put(decode(110,114,-18151), infoData);
        logEvent(context, decode(114,127,-20406), data);
    }

    /**
     * generate an event at an Activity.
     *
     * @param context the current activity's context
     * @param eventId the id of an event
     */
    public void logEvent(Context context, String eventId) {
        // The three-argument overload repeats these checks, so here they only return early.
        if( !ensureInitialized() ) return;
        if( isUploadDisabled(context) ) return;
        logEvent(context, eventId, null);
    }

    /**
     * store the event and start the upload if needed
     * @param context the current activity context
     * @param eventId the id of an event
     * @param infoData Map<String, Object> event info
     */
    public void logEvent(final Context context, final String eventId, HashMap<String, Object> infoData) {
        if( !ensureInitialized() ) return;
        if( isUploadDisabled(context) ) return;
        // Checks run on the caller's thread before building, so a blocked or disabled event never
        // reaches the executor.
        if( isEventBlocked(context, eventId) ) return;

        final EventRecord record = buildEvent(context, eventId, infoData);
        McountUtils.logVerbose(appKey, appSecret, decode(127,138,18936) + record.getEventId() + decode(138,155,26704) + record.getEventData());
        Runnable submitTask = new Runnable(){
            public void run() {
                // Saving and the upload check run on the agent thread in submit order, so an event
                // is stored before the scheduler looks at the queue.
                UploadManager.saveRecord(context, appKey, appSecret, record);
                uploadIfNeeded(context);
            }
        };
        executor.submit(submitTask);
    }

    /**
     * generate a fatal log at an Activity if the configured level allows it.
     *
     * @param context  the current activity's context
     * @param infoData your customized information
     */
    public void logFatal(Context context, String infoData) {
        // Same pattern as logError but gated on FATAL.
        if( !isLevelEnabled(context, ConfigStatus.FATAL) ) return;

        final HashMap<String, Object> data = new HashMap<String, Object>();
        data.put(decode(155,159,203), infoData);
        logEvent(context, decode(159,172,599), data);
    }

    /**
     * generate an info log at an Activity if the configured level allows it.
     *
     * @param context  the current activity's context
     * @param infoData your customized information
     */
    public void logInfo(Context context, String infoData) {
        // Same pattern as logError but gated on INFO.
        if( !isLevelEnabled(context, ConfigStatus.INFO) ) return;

        final HashMap<String, Object> data = new HashMap<String, Object>();
        data.put(decode(172,176,7723), infoData);
        logEvent(context, decode(176,188,11366), data);
    }

    /**
     * generate an page switching log at an Activity.
     *
     * @param context  the current activity's context
     * @param infoData your customized information
     */
    public void logPageSwitch(Context context, String infoData) {

        // Unlike the other log helpers there is no level gate; only logEvent's checks apply.
        final HashMap<String, Object> data = new HashMap<String, Object>();
        data.put(decode(188,197,-8985), infoData);
        logEvent(context, decode(197,201,-11170), data);
    }

    /**
     * generate a warning log at an Activity if the configured level allows it.
     *
     * @param context  the current activity's context
     * @param infoData your customized information
     */
    public void logWarning(Context context, String infoData) {
        // Same pattern as logError but gated on WARNING.
        if( !isLevelEnabled(context, ConfigStatus.WARNING) ) return;

        final HashMap<String, Object> data = new HashMap<String, Object>();
        data.put(decode(201, 205, 14929), infoData);
        logEvent(context, decode(205, 220, 3384), data);
    }

    /**
     * does nothing.
     */
    @Deprecated
    public void onStart(Context context) {
    }

    /**
     * does nothing.
     *
     * @param context the current activity's context
     */
    public void onStop(Context context) {
    }

    /**
     * register an activity tracker for the activity
     * @param activity Activity
     * @param helper ITrackerHelper
     */
    public void registerActivityTracker(Activity activity, ITrackerHelper helper) {
        // Goes straight to the shared TrackerRegistry without checking initialization, so it can
        // be called before init.
        TrackerRegistry.getInstance().register(activity, helper);
    }

    /**
     * set app channel
     * @param channel app channel
     */
    public void setAppChannel(String channel) {
        // Writes a field of the shared per-pair DnsConfig and does not require init.
        DnsConfig.getInstance(appKey, appSecret).cachedSign = channel;
    }

    /**
     * set app unique id
     * @param id app unique id
     */
    public void setAppUniqueId(String id) {
        DnsConfig.getInstance(appKey, appSecret).cachedIp = id;
    }

    /**
     * set basic event info map
     * @param map Map<String, Object>
     */
    public void setBasicEventInfoMap(Map<String, Object> map) {
        synchronized (this) {
            if( !ensureInitialized() ) return;
            // The copy means later changes to the caller's map do not reach events; null removes
            // the basic info.
            this.basicEventInfo = map != null ? new HashMap<String, Object>(map) : null;
        }
    }

    /**
     * set debug mode
     * @param debug debug flag
     */
    public void setDebugMode(boolean debug) {
        // The same flag gates setViewClickListener and the forwarding of clicks to the user
        // listener.
        DnsConfig.getInstance(appKey, appSecret).enabled = debug;
    }

    /**
     * set login channel
     * @param name login channel
     */
    public void setLoginChannel(String name){
        DnsConfig.getInstance(appKey, appSecret).cachedSalt = name;
    }

    /*
    * sets whether the map file is encrypted in debug mode.
    */
    public void setMapFileEncryptInDebug(boolean debug) {
        DnsConfig.getInstance(appKey, appSecret).debug = debug;
    }

    public void setSubAppKey(String appKey) {
		// The parameter shadows the agent's appKey, so this.appKey is needed to select the right
		// DnsConfig.
		DnsConfig.getInstance(this.appKey, this.appSecret).cachedHost = appKey;
    }
    /**
     * used to set the offset between server time and local time
     * @param timeOffsetSec the offset between global time and local time
     */
    public void setTimeOffsetSec(long timeOffsetSec) {
        synchronized (this) {
            // Both values are static in DnsConfig, so the last call from any agent sets them for
            // every key pair.
            DnsConfig.lastFailureTime = SystemClock.elapsedRealtime();
            // The offset is in seconds and is scaled to milliseconds: an offset of 3 stores the
            // current time plus 3000.
            DnsConfig.lastRequestTime = System.currentTimeMillis() + 1000*timeOffsetSec;
            McountUtils.logVerbose(appKey, appSecret, decode(220,252,-310) + timeOffsetSec + decode(252,262,-2080) + McountUtils.currentTimeString());
        }
    }

    /**
     * set the view click listener
     * @param vcl ViewClickListener
     */
    public void setViewClickListener(ViewClickListener vcl) {
        // Calls made while the flag is off are ignored and leave any earlier listener in place.
        if( !DnsConfig.getInstance(appKey, appSecret).enabled ){
            return;
        }
        viewClickListener = vcl;
    }

    /**
     * starts a transaction; nested calls keep the current transaction id
     * @param context the current activity's context
     */
    public void startTransaction(Context context) {
        synchronized (this) {
            if( !ensureInitialized() ) return;
            if( isUploadDisabled(context) ) return;
            // A nested start keeps the outer id and only raises the depth, so every event until
            // the matching end shares one id.
            if( this.transactionDepth > 0 ) {
                McountUtils.logVerbose(appKey, appSecret, decode(262,301,-28453));
            } else {
                // Each outermost start takes a new id from the persisted counter.
                this.transactionId = generateTransactionId(context);
            }
            this.transactionDepth++;
        }
    }

    /**
     * use this method to give names to the items of an adapter view.
     *
     * @param adapterView the AdapterView which you need to track
     * @param eventNames  the names of the items
     */
    public void trackAdapterViewClicked(AdapterView adapterView, List<String> eventNames) {
        if( !ensureInitialized() ) return;
        if( viewTracker != null ) {
            // Names are given to the tracker only if it exists, which needs init with an
            // Application or Activity context.
            viewTracker.setAdapterItemNames(adapterView, eventNames);
        }
    }

    /**
     * use this method to give names to the items of a recycler view.
     *
     * @param recyclerView the recyclerView which in the page
     * @param eventNames  the names of the items
     */
    public void trackRecyclerViewClicked(RecyclerView recyclerView, List<String> eventNames) {
        if( !ensureInitialized() ) return;
        if( viewTracker != null ) {
            viewTracker.setRecyclerItemNames(recyclerView, eventNames);
        }
    }

    /**
     * track the view's clicked
     * @param view the view which need to track
     * @param name the customer name of a view
     */
    public void trackViewClicked(View view, String name) {
        if( !ensureInitialized() ) return;
        if( viewTracker != null ) {
            viewTracker.setViewName(view, name);
        }
    }

    /**
     * removes the mapping between the activity and the corresponding trackHelper
     * @param activity the activity which should be removed
     */
    public void unregisterActivityTracker(Activity activity) {
        // Goes to the shared registry, with no initialization check.
        TrackerRegistry.getInstance().unregister(activity);
    }

    /**
     * upload all local logs manually
     * @param context the current activity's context
     */
    public void uploadLog(Context context) {
        if( !ensureInitialized() ) return;
        if( isUploadDisabled(context) ) return;
        // The upload work uses the agent's executor, so it runs after any events already queued
        // for saving.
        UploadManager.uploadAsync(executor, context, appKey, appSecret, DnsConfig.getInstance(appKey, appSecret).loadSettings(context).ipv6Enabled);
    }
    private static String decode(int start, int end, int xor)
    {
        // Builds a string of end minus start chars by XORing each short in the slice with the key
        // and narrowing the result to a char.
        final char[] buffer = new char[end-start];
        for( int i = 0; i < end-start; i++ )
        {
            buffer[i] = (char)(encodedStrings[start+i]^xor);
        }
        return new String(buffer);
    }

    /**
     * Slices of this table are turned into log texts and map keys by decode; each call names its
     * own range and key.
     */
    private static short[] encodedStrings =
            {5899,5901,5918,5905,5900,5918,5916,5899,5910,5904,5905,5920,5910,5915,848,862,882,872,883,873,829,885,892,878,829,883,882,873,829,895,888,888,883,829,884,883,884,873,884,892,881,884,871,888,889,828,9884,9875,9878,9882,9873,9867,9951,9878,9873,9881,9872,9951,9879,9886,9868,9951,9885,9882,9882,9873,9951,9866,9871,9875,9872,9886,9883,9882,9883,9951,9878,9873,9951,9933,9931,9951,9879,9872,9866,9869,9868,9937,7899,7893,7929,7907,7928,7906,7862,7935,7909,7862,7922,7935,7909,7927,7924,7930,7923,7922,7862,7863,7863,7863,-18051,-18052,-18070,-18054,-20437,-20422,-20422,-20459,-20442,-20443,-20435,-20459,-20433,-20424,-20424,-20443,-20424,18845,18830,18845,18838,18828,18867,18845,18817,18904,18885,18904,26748,26736,26659,26677,26679,26685,26677,26686,26660,26673,26660,26681,26687,26686,26736,26733,26736,175,174,184,168,566,551,551,520,571,568,560,520,561,566,547,566,571,7759,7758,7768,7752,11271,11286,11286,11321,11274,11273,11265,11321,11279,11272,11264,11273,-9065,-9082,-9088,-9086,-9032,-9079,-9082,-9078,-9086,-11218,-11201,-11207,-11205,14901,14900,14882,14898,3417,3400,3400,3431,3412,3415,3423,3431,3407,3417,3402,3414,3409,3414,3423,-327,-337,-322,-354,-349,-345,-337,-379,-340,-340,-327,-337,-322,-359,-337,-343,-272,-278,-322,-349,-345,-337,-379,-340,-340,-327,-337,-322,-359,-337,-343,-265,-2100,-2112,-22349,-23123,-24639,-25469,-23570,-28138,25108,-2083,-28488,-28498,-28503,-28503,-28482,-28491,-28497,-28421,-28482,-28499,-28482,-28491,-28497,-28421,-28493,-28486,-28504,-28421,-28487,-28482,-28482,-28491,-28421,-28494,-28491,-28421,-28486,-28421,-28497,-28503,-28486,-28491,-28504,-28486,-28488,-28497,-28494,-28492,-28491};
}
