/*
 * Shows an exit-confirmation screen for the game. If the intent has no game id, the screen closes
 * at once; otherwise it sets the layout, wires the exit and cancel buttons and binds a banner
 * image. Confirming exit resets login state, sends an exit intent, sets exitRequested and calls
 * notifyExit after 500 ms. onDestroy also calls notifyExit, so whichever call runs first delivers
 * onExit, and it does so once. Cancelling through onBack delivers onCancel instead. The static
 * exitCallback is registered beforehand through setExitCallback, is shared by every instance and
 * is cleared after either outcome.
 */
package com.netease.mpay;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.account.cache.AccountStore;
import com.netease.mpay.cache.model.DeviceProfile;
import com.netease.mpay.cache.model.Record;
import com.netease.mpay.cache.model.RecordList;
import com.netease.mpay.cache.model.SessionState;
import com.netease.mpay.intent.AccountIntent;
import com.netease.mpay.intent.CloseIntent;
import com.netease.mpay.intent.ExitIntent;
import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.intent.ReportIntent;
import com.netease.mpay.login.IntentTypes;
import com.netease.mpay.widget.CommonUtils;
import com.netease.mpay.widget.DebouncedClickListener;
import com.netease.mpay.widget.MCountTracker;
import com.netease.mpay.widget.image.BitmapLoader;

import java.util.ArrayList;

public class LoginExitPresenter extends BaseActivity {
    /**
     * Shared character table read by decode; each caller passes its own slice bounds and key.
     */
    private static short[] encoded = {8757, 8756, 8758, 8756, 2344, 2325, 2308, 2329, 2350, 2316, 2305, 2305, 2319,
            2316, 2318, 2310, 2381, 2391, 2381, 2306, 2307, 2344, 2325, 2308, 2329, 9380, 9360, 9361, 9357, 9344, 9355,
            9361, 9356, 9350, 9348, 9361, 9356, 9354, 9355, 9382, 9348, 9353, 9353, 9351, 9348, 9350, 9358, 9413, 9439,
            9413, 9354, 9355, 9377, 9356, 9348, 9353, 9354, 9346, 9379, 9356, 9355, 9356, 9366, 9357, 3109, 3096, 3081,
            3092, 3107, 3073, 3084, 3084, 3074, 3073, 3075, 3083, 3136, 3162, 3136, 3087, 3086, 3107, 3073, 3086, 3075,
            3077, 3084, 5049, 4996, 5013, 5000, 5048, 5013, 5021, 5008, 5011, 5019, 5053, 5023, 5000, 5013, 5002, 5013,
            5000, 4997, 5084, 5062, 5084, 5011, 5010, 5048, 5017, 5000, 5021, 5023, 5012, 5017, 5016, 5050, 5006, 5011,
            5009, 5035, 5013, 5010, 5016, 5011, 5003};
    /**
     * Monitor that notifyExit holds, so checking and clearing exitRequested and exitCallback
     * happen as one step.
     */
    private final static Boolean lock = false;
    /**
     * Set only by the exit button; notifyExit acts only while it is true and then clears it, so
     * the delayed Runnable and onDestroy cannot both fire onExit.
     */
    private boolean exitRequested = false;

    /**
     * Static, so it must be set before the screen is shown and is visible to whichever instance
     * exits or cancels; nulled after onExit or onCancel so each callback fires at most once.
     */
    private static ExitCallback exitCallback = null;

    // Decodes an XOR-masked slice of the string table.
    private static String decode(int start, int end, int key) {
        // start is inclusive and end exclusive, so decode(4, 25, k) yields 21 characters and
        // decode(87, 128, k) yields 41.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    public LoginExitPresenter(FragmentActivity activity) {
        super(activity);
    }

    /**
     * Every lookup here goes through activity.findViewById, so this must run after setContentView
     * in onCreate.
     */
    private void setupViews() {
        TextView textView = (TextView) activity.findViewById(R.id.netease_mpay__login_exit_game_name);
        textView.setText(CommonUtils.getAppName(activity));

        activity.findViewById(R.id.netease_mpay__exit).setOnClickListener(new DebouncedClickListener() {
            private static short[] encoded = {5760, 5812, 5813, 5801, 5796, 5807, 5813, 5800, 5794, 5792, 5813, 5800,
                    5806, 5807, 5762, 5792, 5805, 5805, 5795, 5792, 5794, 5802, 5857, 5883, 5857, 5806, 5807, 5765,
                    5800, 5792, 5805, 5806, 5798, 5767, 5800, 5807, 5800, 5810, 5801};

            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encoded[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            protected void onSingleClick(View v) {
                // Login state and tracking are torn down before the exit intent is sent, so
                // nothing acting on that intent sees a live session.
                LoginStateManager.getInstance(activity).reset();

                MCountTracker.getInstance().stopTracking(activity);

                new ExitIntent().send(activity);

                // The host dialog callback is told at once, while the exit callback waits for the
                // delayed notifyExit or for onDestroy.
                if (((ReportIntent) intentArgs).callback != null) {
                    Logger.log(decode(0, 39, 5825));
                    ((ReportIntent) intentArgs).callback.onDialogFinish();
                }


                // The flag must be set before the post; otherwise neither the Runnable nor an
                // early onDestroy would deliver onExit.
                exitRequested = true;
                // A Handler built with no Looper binds to the current thread's looper, here the UI
                // thread. If onDestroy runs within the 500 ms, it delivers onExit first, and the
                // Runnable then finds exitRequested false and does nothing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notifyExit();
                    }
                }, 500);
            }
        }.useClickListener());

        activity.findViewById(R.id.netease_mpay__exit_cancel).setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // Cancel reuses the back-key path, so both send the close intent and report
                // onCancel the same way.
                onBack();
            }
        }.useClickListener());

        bindBanner();
    }

    /**
     * Records chosen by bindBanner; only element 0 is ever shown.
     */
    private ArrayList<RecordList.Record> bannerList;

    /**
     * Loads the image at record.value, scaled to width by height and keyed by the game id. A tap
     * opens the account page with record.key as the token.
     */
    private void loadBodyPic(ImageView imageView, int width, int height, RecordList.Record record) {
        new BitmapLoader(record.value, width, height)
                .load(activity, ((ReportIntent) intentArgs).getGameId(), imageView);
        imageView.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSingleClick(View v) {
                AccountIntent intent = new AccountIntent(((ReportIntent) intentArgs).getOrientation(),
                        IntentTypes.LoginLabelType.BANNER)
                        .setToken(record.key);
                ActivityLauncher.launch(activity, ActivityLauncher.IntentAction.ACCOUNT_PAGE, intent, null, null);
            }
        }.useClickListener());
    }

    public static void setExitCallback(ExitCallback callback) {
        exitCallback = callback;
    }

    private void bindBanner() {
        // Banner source order: the record list named by this user's visible account record, then
        // the session state's list, then a one-item default.
        AccountStore ast = new AccountStore(activity, ((ReportIntent) intentArgs).getGameId());

        SessionState state = ast.getUserCache().loadSessionState();
        Record thisApp = ast.getRecordStore().getAccount(((ReportIntent) intentArgs).getUserId());

        RecordList bannerList;
        // A missing or hidden account record skips straight to the session fallback.
        if (thisApp != null && thisApp.visible) {
            bannerList = ast.getRecordListCache().loadAccount(thisApp.content);
        } else {
            bannerList = null;
        }

        // An absent list and a list with no valid records are treated alike.
        if (bannerList == null || !bannerList.hasValidRecords()) {
            bannerList = state.bannerList;
        }

        // When neither source is usable, the placeholder is bound and the field ends up holding
        // the default list instead of null.
        if (bannerList == null || !bannerList.hasValidRecords()) {
            bindDefaultBanner();
            return;
        }

        // The local bannerList shadows the field, so the field is written through this.
        this.bannerList = bannerList.records;

        ImageView bodyPicView = (ImageView) activity.findViewById(R.id.netease_mpay__login_exit_body_pic);
        Resources resources = activity.getResources();
        int outterWidth = resources.getDimensionPixelSize(R.dimen.netease_mpay__window_exit_game_01_width);
        int marginHorizontal = resources.getDimensionPixelSize(R.dimen.netease_mpay__space_5);
        // The image fills the exit window minus a margin on each side; for example, a 320 px
        // window with a 10 px margin gives a 300 px image.
        int imageWidth = outterWidth - marginHorizontal * 2;
        int imageHeight = resources.getDimensionPixelSize(R.dimen.netease_mpay__space_100);
        loadBodyPic(bodyPicView, imageWidth, imageHeight, this.bannerList.get(0));
    }

    private void bindDefaultBanner() {
        // No bitmap is loaded for the placeholder; only the click handler is attached.
        bannerList = createDefaultList();

        ImageView bodyPicView = (ImageView) activity.findViewById(R.id.netease_mpay__login_exit_body_pic);
        bodyPicView.setOnClickListener(new DebouncedClickListener() {
            private static short[] encoded = {5151, 5145, 5141, 5149, 5147, 5149, 5142, 5132, 5149, 5130};

            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encoded[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            protected void onSingleClick(View v) {
                // The cache is read at click time, so the target page reflects the login state
                // current when tapped, not the state at bind time.
                AccountStore ast = new AccountStore(activity, ((ReportIntent) intentArgs).getGameId());
                Record record = ast.getRecordStore().getAccount(((ReportIntent) intentArgs).getUserId());
                DeviceProfile deviceInfo = ast.loadAccount();
                AccountIntent intent = null;
                // The account page opens only when the device cache holds both a ticket and a
                // signature and the account record exists and is checked and visible; any missing
                // piece falls back to the login page.
                if (deviceInfo != null && deviceInfo.ticket != null && deviceInfo.signature != null
                        && record != null && record.checked && record.visible) {
                    intent = new AccountIntent(((ReportIntent) intentArgs).getOrientation(),
                            IntentTypes.LoginLabelType.ACCOUNT)
                            .setUserId(decode(0, 10, 5240));
                } else {
                    intent = new AccountIntent(((ReportIntent) intentArgs).getOrientation(),
                            IntentTypes.LoginLabelType.LOGIN);
                }
                ActivityLauncher.launch(activity, ActivityLauncher.IntentAction.ACCOUNT_PAGE, intent, null, null);
            }
        }.useClickListener());
    }

    /**
     * Builds a one-element list, so bannerList is never empty after the default path. key and
     * value are empty strings rather than null.
     */
    private ArrayList<RecordList.Record> createDefaultList() {
        ArrayList<RecordList.Record> list = new ArrayList<>();
        RecordList.Record record = new RecordList.Record();
        record.key = "";
        record.value = "";
        record.extra = decode(0, 4, 8780);
        list.add(record);
        return list;
    }

    /**
     * Reached from both the delayed Runnable and onDestroy. The second caller finds the flag
     * cleared and the callback nulled, so it does nothing.
     */
    private void notifyExit() {
        synchronized (lock) {
            if (exitRequested && exitCallback != null) {
                Logger.log(decode(4, 25, 2413));
                exitRequested = false;
                exitCallback.onExit();
                // The login manager is released only after the host has handled onExit.
                LoginManager.getInstance().release(activity);
                exitCallback = null;
            }
        }
    }

    /**
     * Every cast of intentArgs to ReportIntent in this class relies on createRequest returning
     * this wrapper.
     */
    protected ReportIntent wrapIntent(Intent intent) {
        return new ReportIntent(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a game id none of the cache lookups in bindBanner can be keyed, so the screen
        // closes before a layout is set and setupViews never runs.
        if (((ReportIntent) intentArgs).getGameId() == null) {
            new CloseIntent().send(activity);
            return;
        }

        activity.setContentView(R.layout.netease_mpay__login_exit_game);
        setupViews();

        PluginHolder.getPluginManager().playSound(2);
    }

    @Override
    protected IntentArgs createRequest(Intent intent) {
        return wrapIntent(intent);
    }

    /**
     * Always reports the back press as handled. The close intent is sent before any callbacks run.
     */
    @Override
    public boolean onBack() {
        new CloseIntent().send(activity);

        if (((ReportIntent) intentArgs).callback != null) {
            Logger.log(decode(25, 64, 9445));
            ((ReportIntent) intentArgs).callback.onDialogFinish();
        }

        // A pending exit callback is answered with onCancel and dropped, so a later onDestroy
        // cannot turn this into an exit.
        if (exitCallback != null) {
            Logger.log(decode(64, 87, 3168));
            exitCallback.onCancel();
            exitCallback = null;
        }

        return true;
    }


    @Override
    public void onDestroy() {
        Logger.log(decode(87, 128, 5116));
        super.onDestroy();
        // Runs after the base teardown. If exit was pressed and the delayed Runnable has not yet
        // run, onExit is delivered here.
        notifyExit();
    }
}
