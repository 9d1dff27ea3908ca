/*
 * Shows the DMM login or registration screen and turns its outcome into an activity result for
 * whichever activity started it. Each time onResume runs, it picks the screen from the
 * FRAGMENT_TYPE extra, or forces registration when the intent's data URI matches the redirect
 * URL's scheme and host. It then launches that screen through DMMAuthSDK. Success sets RESULT_OK
 * with the result string in the "RESULT" extra, failure sets a distinct result code with the error
 * code and message, and cancel sets RESULT_CANCELED. Every outcome then finishes the activity.
 */
package com.fenvitix.auth.dmm.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.galratix.android.lib.auth.AuthenticationListener;
import com.galratix.android.lib.auth.DMMAuthSDK;
import com.galratix.android.lib.auth.listener.TokenEventCancelReason;
import com.galratix.android.lib.auth.model.HttpError;
import com.galratix.android.sdk.olgid.DmmOlgId;
import com.galratix.android.sdk.olgid.app.DmmOlgIdBaseFragmentActivity;
import com.fenvitix.dmm.R;

public class INTLDmmAuthFragmentActivity extends DmmOlgIdBaseFragmentActivity {

    /**
     * The extra key is prefixed with the class name so it does not collide with other extras.
     */
    public static final String FRAGMENT_TYPE = INTLDmmAuthFragmentActivity.class.getName() + "#" + "FRAGMENT_TYPE";

    /**
     * Derived from enum ordinals, so Login is 0 and Register is 1. Reordering the enum would
     * change the values callers put into the intent.
     */
    public static final int FRAGMENT_TYPE_LOGIN = FragmentValue.Type.Login.ordinal();
    public static final int FRAGMENT_TYPE_REGISTER = FragmentValue.Type.Register.ordinal();

    private String mActivityTitle = "";


    private static class FragmentValue {

        public enum Type {
            Login,
            Register
        }

        public static class Tag {
            public static final String LOGIN = INTLDmmAuthFragmentActivity.class.getName() + "#" + FragmentValue.Type.Login.name();
            public static final String REGISTER = INTLDmmAuthFragmentActivity.class.getName() + "#" + FragmentValue.Type.Register.name();

            private Tag() {

            }
        }
    }

    @Override
    protected View.OnClickListener getCancelClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The cancel button gives the same result as the back press and the SDK's
                // onCancel, with no data.
                setResult(Activity.RESULT_CANCELED);
                finish();

            }
        };
    }

    @Override
    protected String getActivityTitle() {
        return mActivityTitle;
    }

    @Override
    protected void onResume() {
        super.onResume();



        Intent intent = getIntent();
        // A missing extra falls back to login.
        int fragmentType = intent.getIntExtra(FRAGMENT_TYPE, FRAGMENT_TYPE_LOGIN);
        boolean notAdult = !DmmOlgId.getInstance().isAdult();

        Uri data = intent.getData();
        Uri redirectUri = Uri.parse(DmmOlgId.getInstance().getRedirectUrl());
        // A data URI whose scheme and host both equal the redirect URL's overrides the extra and
        // selects registration. The path and query are not compared.
        if (data != null && data.getScheme().equals(redirectUri.getScheme()) && data.getHost().equals(redirectUri.getHost())) {
            fragmentType = FRAGMENT_TYPE_REGISTER;
        }

        FragmentValue.Type type = FragmentValue.Type.Login;
        if (fragmentType == FRAGMENT_TYPE_REGISTER)
            type = FragmentValue.Type.Register;

        // Because this runs in onResume, the chosen screen is launched again each time the
        // activity comes back to the front.
        if (type == FragmentValue.Type.Login) {
            DMMAuthSDK dmmAuthSDK = new DMMAuthSDK(this);

            dmmAuthSDK.launchLoginScreenForIntent(notAdult, new AuthenticationListener() {
                @Override
                public void onSuccess(String result) {
                    authorizedSuccess(result);
                }

                @Override
                public void onFailure(HttpError httpError) {
                    authorizedFormError(httpError);
                }

                @Override
                public void onCancel(TokenEventCancelReason tokenEventCancelReason) {
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_CANCELED, intent);
                    callbackToLauncherActivity();
                }
            });
        } else if (type == FragmentValue.Type.Register) {
            DMMAuthSDK dmmAuthSDK = new DMMAuthSDK(this);

            dmmAuthSDK.launchRegisterScreen(notAdult, new AuthenticationListener() {
                @Override
                public void onSuccess(String result) {


                    authorizedSuccess(result);
                }

                @Override
                public void onFailure(HttpError httpError) {
                    authorizedFormError(httpError);
                }

                @Override
                public void onCancel(TokenEventCancelReason tokenEventCancelReason) {
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_CANCELED, intent);
                    callbackToLauncherActivity();
                }
            });
        }
    }



    private void callbackToLauncherActivity() {
        // Finishing hands the result set just before back to the starting activity through
        // onActivityResult.
        finish();
    }

    public void authorizedSuccess(String result) {
        String successString = getString(R.string.dmm_olgid_sdk_toast_success_registered);
        Toast.makeText(getApplicationContext(), successString, Toast.LENGTH_SHORT).show();

        Intent intent = new Intent();
        intent.putExtra("RESULT", result);
        setResult(RESULT_OK, intent);
        callbackToLauncherActivity();
    }

    public void authorizedFormError(HttpError error) {
        // Falls back to the generic network message when the error has no log message, whether it
        // is null or empty.
        if (error.getLogMessage() == null || error.getLogMessage().isEmpty()) {
            Toast.makeText(getApplicationContext(), getString(R.string.error_network_message), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), error.getLogMessage(), Toast.LENGTH_SHORT).show();
        }

        Intent intent = new Intent();
        intent.putExtra("error_code", error.getErrorCode());
        intent.putExtra("error_message", error.getLogMessage());
        // A result code that is neither OK nor CANCELED, so the starting activity can tell failure
        // apart from both.
        setResult(238499, intent);

        callbackToLauncherActivity();
    }


    @Override
    public void onBackPressed() {
        // Set before super.onBackPressed() finishes the activity, so back counts as a cancel.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
