/*
 * Runs a staged network diagnostic on this page and shows its progress as a ring and a percentage.
 * The page starts a NetTestTask once, on the first onStart. The task's background thread runs the
 * time, DNS and HTTP checks, moving progress from 0 to 0.6. After it finishes, handler-posted
 * ProgressRunnables on the main thread run the traceroute and ping phases up to 1.0. Each phase
 * writes its result into a shared NetTestReport. The progress loops poll that report's flags so
 * they can finish early. At 100% the report can be viewed, saved as an image or copied, and it is
 * also logged through MCountTracker.
 */
package com.netease.mpay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.intent.ReportIntent;
import com.netease.mpay.login.SavePhotoTask;
import com.netease.mpay.login.task.AsyncTaskBase;
import com.netease.mpay.widget.BitmapUtils;
import com.netease.mpay.widget.ClipboardUtils;
import com.netease.mpay.widget.DebouncedClickListener;
import com.netease.mpay.widget.DeviceIdProvider;
import com.netease.mpay.widget.DialogHelper;
import com.netease.mpay.widget.MCountTracker;
import com.netease.mpay.widget.NetPing;
import com.netease.mpay.widget.NetworkPinger;
import com.netease.mpay.widget.ThreadPools;
import com.netease.mpay.widget.ViewUtils;
import com.netease.mpay.widget.http.HttpClientProvider;

/**
 * Page controller that builds its own views on the FragmentActivity it wraps; intentArgs is always
 * cast to ReportIntent, which createParams guarantees.
 */
public class NetTestPage extends BaseActivity {

    private ProgressView progressView;
    /**
     * Created once in onCreate; an AsyncTask can only execute once, so the page runs a single test
     * per instance.
     */
    private NetTestTask testTask;
    /**
     * Stays null until the traceroute phase starts in startChecks, which is why cancelTest checks
     * it before cancelling.
     */
    private NetworkPinger loadingDialog;
    /**
     * Shows list dialogs, alerts and the scrollable report; it is created in onCreate after the
     * cancel listener is set, but before any path that can use it.
     */
    private DialogHelper toastView;

    // Resources
    private int redColor;
    private int greenColor;
    private Animation slideOutAnimation;
    private Animation slideInAnimation;

    // Status
    private boolean allNormal = true;

    public NetTestPage(FragmentActivity activity) {
        super(activity);
    }

    /**
     * Cancelling the task makes every progress loop stop at its next isCancelled check, both
     * runCheck and ProgressRunnable. The pinger is cancelled separately because it runs outside
     * the task.
     */
    private void cancelTest() {
        testTask.cancel(true);
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }

    /**
     * Offers two exports of the report text: index 0 renders it to a bitmap and saves it to the
     * photo album, and index 1 copies it to the clipboard.
     */
    private void showReportMenu(final NetTestReport report) {
        toastView.showListDialog(
                new String[] {
                        activity.getString(R.string.netease_mpay__save_photo_album),
                        activity.getString(R.string.netease_mpay__copy_clipboard)
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A null report is treated as empty text, so both menu items show the
                        // error alert instead of exporting.
                        String data = report != null ? report.getReport() : "";
                        switch (which) {
                            case 0:
                                if (!TextUtils.isEmpty(data)) {
                                    // SavePhotoTask requests storage permission itself and reports
                                    // back through its Callback; the game and user ids come from the
                                    // ReportIntent.
                                    new SavePhotoTask(activity, ((ReportIntent) intentArgs).getGameId(),
                                            ((ReportIntent) intentArgs).getUserId(),
                                            ((ReportIntent) intentArgs).getUserType(),
                                            new SavePhotoTask.Callback() {
                                                @Override
                                                public void onSuccess() {
                                                    toastView.showAlerterWindow(activity.getString(R.string.netease_mpay__save_photo_album_done));
                                                }

                                                @Override
                                                public void onFailure() {
                                                    toastView.showAlerterWindow(activity.getString(R.string.netease_mpay__save_photo_album_fail));
                                                }
                                            }
                                            ).setBitmap(BitmapUtils.textToBitmap(data)).requestPermissionAndSave();
                                } else {
                                    toastView.showAlerterWindow(activity.getString(R.string.netease_mpay__net_test_error));
                                }
                                break;
                            case 1:
                                if (!TextUtils.isEmpty(data)) {
                                    ClipboardUtils.copyText(activity, data);
                                    toastView.showAlerterWindow(activity.getString(R.string.netease_mpay__copy_clipboard_done));
                                } else {
                                    toastView.showAlerterWindow(activity.getString(R.string.netease_mpay__net_test_error));
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * Only wired up at 100% progress, after onPreExecute has created the report, so report is
     * non-null here.
     */
    private void showReportDetail(NetTestReport report) {
        toastView.showScrollableMessage(activity.getString(R.string.netease_mpay__login_nettest_title), new String[] { report.getReport() });
    }

    /**
     * Returns a ReportIntent; the casts of intentArgs throughout this page depend on this type.
     */
    protected ReportIntent createIntentParams(Intent extraIntent) {
        return new ReportIntent(extraIntent);
    }

    /**
     * Order matters: the colours and animations must be loaded before ProgressView draws or items
     * switch, and progressView and testTask must exist before onStart starts the task.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Resources resources = activity.getResources();
        greenColor = ViewUtils.getColorCompat(resources, R.color.netease_mpay__color_green);
        redColor = ViewUtils.getColorCompat(resources, R.color.netease_mpay__color_red);

        activity.setContentView(R.layout.netease_mpay__net_test);

        FrameLayout progressContainer = activity.findViewById(R.id.netease_mpay__login_nettest_progress_layout);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // The ring is added programmatically and fills the container; onPreExecute and
        // onProgressUpdate drive it through setProgress.
        progressView = new ProgressView(activity);
        progressContainer.addView(progressView, layoutParams);

        testTask = new NetTestTask();

        // Cancel aborts the test, reports a login failure to whoever registered callbackId (if
        // any), then closes the page.
        activity.findViewById(R.id.netease_mpay__login_cancel_login).setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSingleClick(View v) {
                cancelTest();
                if (((ReportIntent) intentArgs).callback != null) {
                    LoginState.getInstance().notifyLoginFailed(((ReportIntent) intentArgs).callback);
                }
                activity.finish();
            }
        }.useClickListener());

        toastView = new DialogHelper(activity);
        toastView.disableTheme();
        // These two Animation objects are shared by every switchCheckItem call.
        slideInAnimation = AnimationUtils.loadAnimation(activity, R.anim.netease_mpay__login_slip_in_from_right);
        slideOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.netease_mpay__login_slip_out_to_left);
    }

    @Override
    protected IntentArgs createParams(Intent extraIntent) {
        return createIntentParams(extraIntent);
    }

    /**
     * Same teardown as the cancel button, except that closing the page is left to the base class.
     */
    @Override
    public boolean onBackPressed() {
        cancelTest();
        if (((ReportIntent) intentArgs).callback != null) {
            LoginState.getInstance().notifyLoginFailed(((ReportIntent) intentArgs).callback);
        }

        return super.onBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The status is only PENDING before the first run, so a later onStart (for example after
        // returning from another app) never restarts the test.
        if (testTask.getStatus() == AsyncTask.Status.PENDING) {
            testTask.start();
        }
    }

    /**
     * Progress values are Floats in [0,1]. The background phase covers 0 to 0.6, and the
     * main-thread handler phases cover 0.6 to 1.0.
     */
    private class NetTestTask extends AsyncTaskBase<Void, Float, Boolean> {

        /**
         * Used by runCheck: doCheck does the work on a pool thread, and isChecked tells the
         * progress loop that the result has arrived.
         */
        private interface CheckCallback {
            boolean isChecked();

            void doCheck();
        }

        /**
         * Used by ProgressRunnable: isStepDone speeds up the remaining steps, and onStep fires
         * once after step 20.
         */
        private interface StepCallback {
            void onStep();

            boolean isStepDone();
        }

        /**
         * Publishes one of 20 progress steps, then schedules the next one;
         * steps run faster once the callback reports the step as done.
         */
        private class ProgressRunnable implements Runnable {
            private int stepIndex;
            private float startValue;
            private float stepValue;
            private int delay;

            private StepCallback stepCallback;

            public ProgressRunnable(int stepIndex, float startValue, float stepValue, int delay, StepCallback stepCallback) {
                this.stepIndex = stepIndex;
                this.startValue = startValue;
                this.stepValue = stepValue;
                this.delay = delay;
                this.stepCallback = stepCallback;
            }

            /**
             * Each run publishes one step and then posts a fresh runnable for the next index, so a
             * phase is a chain of 20 handler posts rather than a loop.
             */
            @Override
            public void run() {
                if (isCancelled()) {
                    return;
                }

                // Index 21 is reached only after steps 1 to 20 were published, so onStep runs
                // exactly once per uncancelled chain.
                if (stepIndex > 20) {
                    stepCallback.onStep();
                    return;
                }

                // Maps step i onto the phase's range ending at startValue. With start 0.8 and step
                // 0.19999999, step 1 gives about 0.61 and step 20 gives about 0.8.
                publishProgress(startValue - stepValue + stepIndex * stepValue / 20);
                // Each step waits delay ms until the result is in, then 100 ms. With 750 ms the
                // traceroute phase takes at most 15 s and at least about 2 s.
                new Handler().postDelayed(new ProgressRunnable(stepIndex + 1, startValue, stepValue, delay, stepCallback),
                        stepCallback.isStepDone() ? 100 : delay);
            }
        }

        private TextView percentText;
        /**
         * Shared result holder. Check threads write it and the progress loops read its has* flags;
         * it is created in onPreExecute, before any check runs.
         */
        private NetTestReport report;
        private TextView exportReportView;
        private TextView checkReportView;

        private static short[] decodeChars = {
                1871, 6725, 6751, 6721, 6751, 6721, -28040, -28052
        };

        /**
         * Returns the characters at positions [start, end) of decodeChars, each XORed with delta.
         */
        private static String decode(int start, int end, int delta) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; ++i) {
                chars[i] = (char) (decodeChars[start + i] ^ delta);
            }
            return new String(chars);
        }

        // Runners
        private void startChecks() {
            // Runs on the main thread from onPostExecute. It starts the traceroute through
            // NetworkPinger and animates 0.6 to 0.8, then chains into the ping phase via onStep.
            loadingDialog = new NetworkPinger();
            loadingDialog.start(new NetworkPinger.OnResultListener() {
                @Override
                public void onResult(final String result) {
                    report.setTracerouteResult(result);
                }
            });
            new Handler().post(new ProgressRunnable(1, 0.8f, 0.19999999f, 750, new StepCallback() {
                @Override
                public void onStep() {
                    showFinalStep();
                }

                @Override
                public boolean isStepDone() {
                    // Flips once NetworkPinger delivers its result, which shortens the remaining
                    // step delays.
                    return report.hasTracerouteInfo;
                }
            }));
        }

        /**
         * Runs on the task's background thread. It starts doCheck on the CPU pool and blocks here
         * while publishing 20 progress steps ending at offset. A null callback publishes nothing.
         */
        private void runCheck(final float offset, final float range, int duration, final CheckCallback callback) {
            if (callback == null) {
                return;
            }

            // A 10 s duration gives 500 ms per step, so a check that never answers still completes
            // its 20 steps in about 10 s.
            final int delay = duration * 1000 / 20;
            // The check runs in parallel so that a slow network call cannot hold up the progress
            // loop; its result simply arrives late or not at all.
            ThreadPools.cpu().execute(new Runnable() {
                @Override
                public void run() {
                    callback.doCheck();
                }
            });

            // Advance in 20 steps, faster once the check has finished
            for (int i = 1; i <= 20; ++i) {
                if (isCancelled()) {
                    return;
                }
                // For offset 0.4 and range 0.2: i = 1 publishes 0.21 and i = 20 publishes 0.4, the
                // boundary value onProgressUpdate reacts to.
                publishProgress(offset - range + i * range / 20);
                // Once the result is in, the remaining steps drop to 100 ms each, so a quick check
                // still takes about 2 s.
                ThreadPools.sleepQuietly(callback.isChecked() ? 100 : delay);
            }
        }

        /**
         * Hides the finished item with the slide-out animation and reveals the next one with the
         * slide-in animation, both by view id.
         */
        private void switchCheckItem(int removeId, int addId) {
            View check = activity.findViewById(removeId);
            check.setVisibility(View.GONE);
            check.startAnimation(slideOutAnimation);
            check = activity.findViewById(addId);
            check.setVisibility(View.VISIBLE);
            check.startAnimation(slideInAnimation);
        }

        /**
         * Final phase: the ping runs on the CPU pool while the ring goes from 0.8 to 1.0 in 500 ms
         * steps, or 100 ms steps once hasPingInfo is set.
         */
        private void showFinalStep() {
            ThreadPools.cpu().execute(new Runnable() {
                @Override
                public void run() {
                    report.setPingResult(NetPing.ping(activity));
                }
            });
            new Handler().post(new ProgressRunnable(1, 1.0f, 0.19999999f, 500, new StepCallback() {
                // Nothing follows the ping phase; the 1.0 update in onProgressUpdate does the
                // finishing work.
                @Override
                public void onStep() {

                }

                @Override
                public boolean isStepDone() {
                    return report.hasPingInfo;
                }
            }));
        }

        // Tasks
        @Override
        protected Boolean doInBackground(Void... voids) {
            // Each check is followed by a cancellation check, so a cancelled task does not start
            // its next check.
            if (isCancelled()) {
                return null;
            }
            // First segment, 0 to 0.2: records the local time and the value handed over as
            // networkMillis, then sets hasTimeInfo.
            runCheck(0.2f, 0.2f, 10, new CheckCallback() {
                @Override
                public boolean isChecked() {
                    return report.hasTimeInfo;
                }

                @Override
                public void doCheck() {
                    report.setTimeInfo(NetPing.currentTimeMillis(), HttpClientProvider.getInstance().getServerTime());
                }
            });
            if (isCancelled()) {
                return null;
            }
            // Second segment, 0.2 to 0.4: stores the resolver result as DNS info.
            runCheck(0.4f, 0.2f, 10, new CheckCallback() {
                @Override
                public boolean isChecked() {
                    return report.hasDnsInfo;
                }

                @Override
                public void doCheck() {
                    report.setDnsResult(NetPing.resolveHostAddress());
                }
            });
            if (isCancelled()) {
                return null;
            }
            // Third segment, 0.4 to 0.6: records whether the server is reachable.
            runCheck(0.6f, 0.20000002f, 10, new CheckCallback() {
                @Override
                public boolean isChecked() {
                    return report.hasHttpInfo;
                }

                @Override
                public void doCheck() {
                    report.setHttpResult(NetPing.isServerReachable());
                }
            });
            // The result is unused; onPostExecute only needs completion to start the main-thread
            // phases.
            return null;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // onPostExecute runs on the main thread, so the traceroute and ping phases use Handler
            // posts from here.
            startChecks();
        }

        @Override
        protected void onProgressUpdate(Float... values) {
            super.onProgressUpdate(values);
            // Every progress value from both the background and handler phases arrives here on the
            // main thread.
            if (values != null && values.length > 0) {
                float newValue = values[0];
                // Truncates to a whole percent before appending the one-character suffix, so 0.617
                // shows as 61.
                percentText.setText((int) (newValue * 100) + decode(0, 1, 1898));
                progressView.setProgress(newValue);
                // The check items switch only when a published value equals a phase boundary
                // exactly, that is, the step 20 value of each phase.
                if (0.2f == newValue) {
                    switchCheckItem(R.id.netease_mpay__login_nettest_check_localtime,
                            R.id.netease_mpay__login_nettest_check_dns);
                } else if (0.4f == newValue) {
                    switchCheckItem(R.id.netease_mpay__login_nettest_check_dns,
                            R.id.netease_mpay__login_nettest_check_http);
                } else if (0.6f == newValue) {
                    switchCheckItem(R.id.netease_mpay__login_nettest_check_http,
                            R.id.netease_mpay__login_nettest_check_traceroute);
                } else if (0.8f == newValue) {
                    switchCheckItem(R.id.netease_mpay__login_nettest_check_traceroute,
                            R.id.netease_mpay__login_nettest_check_ping);
                } else if (1f == newValue) {
                    // Reaching 1.0 finishes the test: it shows the finish item and status, enables
                    // the report buttons, replaces the progress bar's indeterminate drawable and
                    // uploads the report.
                    switchCheckItem(R.id.netease_mpay__login_nettest_check_ping,
                            R.id.netease_mpay__login_nettest_check_finish);
                    ((TextView) activity.findViewById(R.id.netease_mpay__nettest_checking_status))
                            .setText(R.string.netease_mpay__login_nettest_status_finish);
                    // The report buttons only get listeners here, so tapping them before the test
                    // finishes does nothing.
                    exportReportView.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        protected void onSingleClick(View v) {
                            showReportMenu(report);
                        }
                    }.useClickListener());
                    checkReportView.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            showReportDetail(report);
                        }
                    });
                    // The drawable is sized to the inner progress dimension before it replaces the
                    // progress bar's indeterminate drawable.
                    ProgressBar progressBar = activity.findViewById(R.id.netease_mpay__login_nettest_progressbar);
                    int progressSize = activity.getResources().getDimensionPixelSize(R.dimen.netease_mpay__net_test_progress_inner_size);
                    Drawable drawable = ViewUtils.getDrawableCompat(activity.getResources(),
                            R.drawable.netease_mpay__img_src_ic_nettest_progress_circular);
                    drawable.setBounds(0, 0, progressSize, progressSize);
                    progressBar.setIndeterminateDrawable(drawable);
                    // The full report text is logged as a custom event under the game and device
                    // ids and then uploaded.
                    if (report != null) {
                        MCountTracker.getInstance().logCustomEvent(activity, ((ReportIntent) intentArgs).getGameId(),
                                DeviceIdProvider.getDeviceId(activity),
                                report.getReport(), decode(1, 6, 6769));
                        MCountTracker.getInstance().uploadLog(activity);
                    }
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground. Every view and the report must be set
            // up here, because the background checks and progress updates use them at once.
            percentText = (TextView) activity.findViewById(R.id.netease_mpay__login_nettest_progress_percent);
            percentText.setText(decode(6, 8, -28087));
            // The ring starts drawn full until the first update, 0.01, arrives.
            progressView.setProgress(1f);
            report = new NetTestReport(activity);
            exportReportView = activity.findViewById(R.id.netease_mpay__export_report);
            checkReportView = activity.findViewById(R.id.netease_mpay__check_report);
        }
    }

    /**
     * Circular progress ring: a grey 265-degree track starting at 95 degrees, overlaid with a
     * coloured arc sized by progress.
     */
    private class ProgressView extends View {

        private float progress = 0;
        private int strokeWidth;
        private Paint paint;
        private RectF arcBounds;
        private int centerX;
        private int centerY;
        private int radius;

        public ProgressView(Context context) {
            super(context);
            strokeWidth = context.getResources().getDimensionPixelSize(R.dimen.netease_mpay__net_test_progress_stroke_size);
            // Although named radius, the arc bounds span radius/2 on each side of the centre, so
            // this value is the ring's diameter.
            radius = context.getResources().getDimensionPixelSize(R.dimen.netease_mpay__net_test_progress_out_size) - strokeWidth;
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        /**
         * Does not request a redraw itself; the new value appears because onDraw keeps
         * invalidating.
         */
        public void setProgress(float progress) {
            this.progress = progress;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // The centre and bounds are computed on the first draw that has a non-zero centre,
            // because getWidth and getHeight are zero before layout.
            if (0 == centerX || 0 == centerY) {
                centerX = getWidth() >> 1;
                centerY = getHeight() >> 1;
                arcBounds = new RectF(centerX - radius / 2, centerY - radius / 2,
                        centerX + radius / 2, centerY + radius / 2);
            }

            paint.setColor(0xFFDDDDDD);
            canvas.drawArc(arcBounds, 95, 265, false, paint);
            paint.setColor(allNormal ? greenColor : redColor);
            // Progress is clamped to [0,1] before scaling, so 0.5 sweeps 132.5 degrees and
            // out-of-range values never overrun the track.
            canvas.drawArc(arcBounds, 95, 265 * Math.max(0f, Math.min(progress, 1f)), false, paint);

            // Invalidating on every draw keeps the view redrawing continuously, which is what
            // makes setProgress changes become visible.
            invalidate();
        }
    }
}
