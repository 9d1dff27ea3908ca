/*
 * Entry activity for DMM login. Once the window's view is ready, it sends a login event log, and
 * if the agent reports no login it starts INTLDmmAuthFragmentActivity for a result. When that
 * result returns, DmmUtil.isLoggedIn decides success or failure. Success dispatches a
 * publish-session task with DmmTaskManager's stored loginParams, and failure goes to
 * DmmAuth.handleAuthError as either a cancel or an error.
 */
package com.fenvitix.auth.dmm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galratix.android.sdk.olgid.auth.DmmOlgIdAuthAgent;
import com.galratix.android.sdk.olgid.log.DmmGamesLogSender;
import com.fenvitix.auth.DmmAuth;
import com.fenvitix.dmm.DmmTaskManager;
import com.fenvitix.dmm.DmmUtil;
import com.fenvitix.dmm.R;
import com.fenvitix.foundation.INTLLog;

public class INTLInternalAuthActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intl_internal_auth);

        // Posted to the decor view, so the work runs on the UI thread after the current layout
        // pass rather than inside onCreate.
        getWindow().getDecorView().post(() -> {
            // send login event
            DmmGamesLogSender.sendEventLog(DmmGamesLogSender.EventKind.LOGIN);
            // Built with null, zero and false arguments only to ask whether a session exists.
            DmmOlgIdAuthAgent dmmOlgIdAuthAgent = DmmOlgIdAuthAgent.Creator.createInstance(null, null, null, null, null, 0, 0, false, false, false, false);
            if (dmmOlgIdAuthAgent.isLoggedIn()) {
                // When already logged in, the activity returns without starting the child and
                // without finishing.
                return;
            }
            Intent intent = new Intent(this, INTLDmmAuthFragmentActivity.class);
            intent.putExtra(INTLDmmAuthFragmentActivity.FRAGMENT_TYPE, INTLDmmAuthFragmentActivity.FRAGMENT_TYPE_LOGIN);
            startActivityForResult(intent, 975914);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The login state decides the branch, not resultCode. For example, RESULT_OK while still
        // logged out still reaches the failure path.
        if (!DmmUtil.isLoggedIn()) {
            if (resultCode == RESULT_CANCELED) {
                DmmAuth.handleAuthError(DmmTaskManager.getInstance().loginParams, 101, 2, "Cancelled", 2, "Cancelled");
            } else {
                int iCode = 9999;
                String strMsg = "DMM login failed";
                if (data != null) {
                    if (data.hasExtra("error_code")) {
                        try {
                            // A missing or non-numeric string makes parseInt throw. The exception
                            // is caught, and iCode stays 9999.
                            iCode = Integer.parseInt(data.getStringExtra("error_code"));
                            INTLLog.w("[jdoe]login failed, error code " + data.getStringExtra("error_code"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (data.hasExtra("error_message")) {
                        String value = data.getStringExtra("error_message");
                        INTLLog.w("[jdoe]login failed, error message: " + value);
                        // A message that is null or only whitespace keeps the default "DMM login
                        // failed".
                        if (value != null && value.trim().length() > 0) {
                            strMsg = value;
                        }
                    }

                    if (data.hasExtra("failing_url")) {
                        String value = data.getStringExtra("failing_url");
                        // The failing URL is only logged and is not part of the reported error.
                        INTLLog.w("[jdoe]login failed, failed url: " + value);
                    }
                }
                DmmAuth.handleAuthError(DmmTaskManager.getInstance().loginParams, 101, 9999, "login failed", iCode, strMsg);
            }
        } else {
            if (DmmUtil.isLoggedIn()) {
                INTLLog.i("dmm plugin login successfully.");
                DmmTaskManager.getInstance().dispatchPublishSessionTask(DmmTaskManager.getInstance().loginParams);
            }
        }
        // Reached on every path, so this activity always finishes after the child returns.
        finish();
    }
}
