/*
 * Keeps one process-wide Routine, built by the first init call, and runs it on a new thread named
 * "CrashSight_Routine" each time start is called. getInstance returns null until init has run.
 * Later init calls are ignored, whatever arguments they pass.
 */
package com.dravovik.crashsight.service;

import android.content.Context;

import com.dravovik.crashsight.proguard.Logger;

public final class CrashRoutineManager {

    private static CrashRoutineManager instance;
    private Routine routine = null;

    public static synchronized void init(Context context, int appId, int upStrategy, int resultCode, boolean userLog) {
        if (instance == null) {
            instance = new CrashRoutineManager();
            instance.routine = new Routine(context, appId, upStrategy, resultCode, userLog);
        }
    }

    public static CrashRoutineManager getInstance() {
        return instance;
    }

    public final void start() {
        if (routine != null) {
            Thread thread = new Thread(routine);
            thread.setName("CrashSight_Routine");
            thread.start();
        } else {
            Logger.e("routine start failed, routine is null");
        }
    }
}
