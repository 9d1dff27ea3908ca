/*
 * Keeps a DMM OLG ID access token fresh by checking it every ten minutes on a dedicated background
 * thread. start() creates the thread and its Handler and queues the first UpdateTask. Each run
 * then reschedules itself through postTask, either directly or from the refresh callbacks, until
 * stop() clears the queue and quits the looper. The volatile hasStop flag is shared between the
 * calling thread and the handler thread, and it makes a queued run that starts after stop() do
 * nothing.
 */
package com.fenvitix.dmm.task;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.galratix.android.sdk.olgid.DmmOlgId;
import com.galratix.android.sdk.olgid.DmmOlgIdAccessTokenCallback;
import com.fenvitix.api.INTLSDK;
import com.fenvitix.dmm.DmmUtil;
import com.fenvitix.foundation.INTLLog;

public class DmmAccessTokenUpdater {
    private Handler updateHandler;
    private HandlerThread handlerThread;
    /**
     * Starts true, so the first start() call initializes; init() clears it and stop() sets it
     * again.
     */
    private volatile boolean hasStop = true;

    /**
     * 600,000 ms between checks.
     */
    private static final long UPDATE_CHECK_INTERVAL = 10 * 60 * 1000;
    /**
     * 86,400,000 ms; once more time than this has passed since the recorded value, no refresh is
     * attempted.
     */
    private static final long TWENTY_FOURS_HOUR_OF_MILLIS = (long) 24 * 60 * 60 * 1000;

    private DmmAccessTokenUpdater() {
    }

    /**
     * The holder class is initialized on the first getInstance() call, and the JVM's class
     * initialization makes that creation happen once.
     */
    private static class SingletonHolder {
        private static final DmmAccessTokenUpdater mInstance = new DmmAccessTokenUpdater();
    }

    public static DmmAccessTokenUpdater getInstance() {
        return SingletonHolder.mInstance;
    }

    private void init() {
        INTLLog.i("DmmAccessTokenUpdater initialized");
        handlerThread = new HandlerThread("Dmm_access_token_update_thread");
        handlerThread.start();
        updateHandler = new Handler(handlerThread.getLooper());
        this.hasStop = false;
    }

    /**
     * Does nothing while already running, so repeated calls create no extra threads; the first
     * check runs ten minutes after start, not immediately.
     */
    public void start() {
        if (hasStop) {
            init();
            postTask(new UpdateTask(), UPDATE_CHECK_INTERVAL);
            INTLLog.i("DmmAccessTokenUpdater started");
        }
    }

    public void stop() {
        if (!hasStop) {
            if (updateHandler != null) {
                updateHandler.removeCallbacksAndMessages(null);
                updateHandler = null;
            }
            hasStop = true;
            if (handlerThread != null) {
                handlerThread.getLooper().quit();
                handlerThread = null;
            }
            INTLLog.i("DmmAccessTokenUpdater has stopped");
        }
    }

    private void postTask(Runnable task, long delayMillis) {
        // Clearing first keeps at most one pending check on the handler, so repeated reposts
        // cannot stack up duplicates.
        updateHandler.removeCallbacksAndMessages(null);
        // Handler timing uses the uptime clock, which does not advance during deep sleep, so the
        // interval can stretch in wall-clock time.
        updateHandler.postAtTime(task, SystemClock.uptimeMillis() + delayMillis);
    }


    private static class UpdateTask implements Runnable {
        @Override
        public void run() {
            INTLLog.i("start Dmm access token update task.");
            DmmAccessTokenUpdater instance = DmmAccessTokenUpdater.getInstance();
            if (instance.hasStop) {
                return;
            }
            long recordTime = DmmUtil.getAccessTokenExpiredMillis();
            // Example: a value recorded 25 hours ago gives 24h − 25h = −1h, so the check is only
            // repeated; one recorded 2 hours ago gives 22h, and the token is updated.
            long left = TWENTY_FOURS_HOUR_OF_MILLIS - (System.currentTimeMillis() - recordTime);
            if (left < 0) {
                DmmAccessTokenUpdater.getInstance().postTask(this, UPDATE_CHECK_INTERVAL);
                return;
            }

            DmmOlgIdAccessTokenCallback callback = new DmmOlgIdAccessTokenCallback() {
                @Override
                public void onSuccess(DmmOlgId dmmOlgId, Kind kind) {
                    // After a successful refresh, auto login is triggered before the next check is
                    // scheduled.
                    INTLSDK.Auth.autoLogin();
                    DmmAccessTokenUpdater.getInstance().postTask(UpdateTask.this, UPDATE_CHECK_INTERVAL);
                    INTLLog.i("Dmm access token update successfully.");
                }

                @Override
                public void onApiFailure(DmmOlgId dmmOlgId, Kind kind, String errorCode, String message) {
                    DmmAccessTokenUpdater.getInstance().postTask(UpdateTask.this, UPDATE_CHECK_INTERVAL);
                }

                @Override
                public void onFailure(DmmOlgId dmmOlgId, Kind kind, DmmOlgIdAccessTokenCallback.ErrorKind errorKind) {
                    DmmAccessTokenUpdater.getInstance().postTask(UpdateTask.this, UPDATE_CHECK_INTERVAL);
                }
            };
            // On this path run() schedules nothing itself; the next check comes from whichever
            // callback fires.
            DmmOlgId.getInstance().updateAccessToken(callback);
        }

    }
}
