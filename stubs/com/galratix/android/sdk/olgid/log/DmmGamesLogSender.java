package com.galratix.android.sdk.olgid.log;

import android.util.Log;

/**
 * Stand-in for DMM's event log, which is not part of this program: a log line an event.
 */
public class DmmGamesLogSender {
    public enum EventKind {
        LOGIN
    }

    public static void sendEventLog(EventKind kind) {
        Log.i("DmmGamesLogSender", "event " + kind);
    }
}
