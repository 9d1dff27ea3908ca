/*
 * Static core state: initialize stores the one activity, setObserver the one observer, and the
 * three lifecycle methods forward each event to a snapshot of the Twitter then DMM handler queues.
 * Auth maps channel names to AuthInterface instances built lazily and reused, gives each call a
 * fresh sequence id, and remembers the last successful channel lookup's arguments for autoLogin.
 * Customer opens an AIHelp FAQ by numeric help id.
 */
package com.fenvitix.api;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;

import com.fenvitix.DmmLifeCycleObserver;
import com.fenvitix.TwitterLifeCycleObserver;
import com.fenvitix.auth.DmmAuth;
import com.fenvitix.auth.TwitterAuth;
import com.fenvitix.core.auth.AuthInterface;
import com.fenvitix.core.interfaces.IActivityEventHandler;
import com.fenvitix.customer.CustomerAIHelp;
import com.fenvitix.dmm.DmmUtil;
import com.fenvitix.foundation.INTLLog;
import com.fenvitix.tools.IT;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's core, as the game calls it. The game initializes it with its activity, sets the
 * observer of every result, and forwards its activity's results, resumes and destruction.
 */
public class INTLSDK {
    /**
     * Only one of each is kept; a later initialize or setObserver replaces the earlier value.
     */
    private static Activity sActivity;
    private static INTLResultObserver sObserver;

    public static void initialize(Activity activity) {
        sActivity = activity;
        INTLLog.i("INTLSDK initialize with " + activity);
    }

    public static Activity getActivity() {
        return sActivity;
    }

    public static void setObserver(INTLResultObserver observer) {
        sObserver = observer;
    }

    public static INTLResultObserver getObserver() {
        return sObserver;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IActivityEventHandler handler : handlers()) {
            handler.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onResume() {
        for (IActivityEventHandler handler : handlers()) {
            handler.onResume();
        }
    }

    public static void onDestroy() {
        for (IActivityEventHandler handler : handlers()) {
            handler.onDestroy();
        }
    }

    // A copy, since handlers delete themselves from the queues while they run.
    private static List<IActivityEventHandler> handlers() {
        List<IActivityEventHandler> all = new ArrayList<>();
        // Twitter handlers come first, then DMM; within a SparseArray, valueAt walks keys in
        // ascending order.
        for (SparseArray<IActivityEventHandler> queue : new SparseArray[]{TwitterLifeCycleObserver.mActivityMessageQueue, DmmLifeCycleObserver.mActivityMessageQueue}) {
            for (int i = 0; i < queue.size(); i++) {
                all.add(queue.valueAt(i));
            }
        }
        return all;
    }

    public static class Auth {
        /**
         * These ids become INTLBaseParams.method_id_ and so the method_id_ of the results the
         * channels send back.
         */
        public static final int LOGIN = 101;
        public static final int AUTO_LOGIN = 102;
        public static final int LOGOUT = 107;

        private static final Map<String, AuthInterface> sChannels = new HashMap<>();
        /**
         * Set only when the channel name resolved; autoLogin replays them with method id 102.
         */
        private static String sLastChannel;
        private static String sLastPermissions;
        private static String sLastExtraJson;

        public static void login(String channel, String permissions, String extraJson) {
            login(LOGIN, channel, permissions, extraJson);
        }

        public static void logout(String channel) {
            // For an unknown name getChannel logs an error and returns null, so nothing is sent
            // and no result reaches the observer.
            AuthInterface auth = getChannel(channel);
            if (auth != null) {
                auth.logout(new INTLBaseParams(LOGOUT, IT.createSequenceId(), ""));
            }
        }

        /**
         * Logs in again through the channel of the last login.
         */
        public static void autoLogin() {
            if (sLastChannel == null) {
                INTLLog.w("autoLogin without an earlier login");
                return;
            }
            // For example, after login("Dmm", "", "") this calls login(102, "Dmm", "", "").
            login(AUTO_LOGIN, sLastChannel, sLastPermissions, sLastExtraJson);
        }

        private static void login(int methodId, String channel, String permissions, String extraJson) {
            AuthInterface auth = getChannel(channel);
            // Returning before the fields are set keeps autoLogin pointed at the last known
            // channel.
            if (auth == null) {
                return;
            }
            sLastChannel = channel;
            sLastPermissions = permissions;
            sLastExtraJson = extraJson;
            auth.login(new INTLBaseParams(methodId, IT.createSequenceId(), extraJson), permissions);
        }

        // Each channel is created once, at its first use.
        private static synchronized AuthInterface getChannel(String channel) {
            AuthInterface auth = sChannels.get(channel);
            if (auth == null) {
                if (TwitterAuth.TWITTER_CHANNEL.equals(channel)) {
                    auth = new TwitterAuth(channel);
                } else if (DmmUtil.DMM_CHANNEL.equals(channel)) {
                    // The first DMM use runs DmmAuth's constructor and so DmmUtil.initialize;
                    // later calls reuse this instance.
                    auth = new DmmAuth(channel);
                } else {
                    INTLLog.e("unknown auth channel " + channel);
                    // Unknown names are not cached, so each later call with the same name logs
                    // again.
                    return null;
                }
                sChannels.put(channel, auth);
            }
            return auth;
        }
    }

    public static class Customer {
        public static void openSelfHelpPage(int helpId) {
            // The help id is passed as its decimal string, e.g. 12 becomes "12", through a new
            // CustomerAIHelp each call.
            new CustomerAIHelp().showSingleFAQ(String.valueOf(helpId));
        }
    }
}
