/*
 * Runs the DmmOlgId login flow as a chain of DmmSerialTask objects handed to DmmTaskDispatcher,
 * and reports the outcome through DmmAuth. A configure task runs at setup. A login task opens the
 * login screen when needed and then queues a publish-session task. That task fetches the OLG id
 * and validate code and queues a final task, which reports success with the access token. Each
 * task finishes by calling onTaskEnd from its SDK callbacks, not when doTask returns, and each
 * queues its follow-up task before ending. Login params travel from task to task; the shared
 * loginParams field holds the latest ones for the lifecycle handler.
 */
package com.fenvitix.dmm;

import android.app.Activity;
import android.content.Intent;

import com.galratix.android.sdk.olgid.DmmConfigureCallback;
import com.galratix.android.sdk.olgid.DmmGetOlgIdCallback;
import com.galratix.android.sdk.olgid.DmmGetOlgIdProgress;
import com.galratix.android.sdk.olgid.DmmOlgId;
import com.galratix.android.sdk.olgid.DmmOlgIdAccessTokenCallback;
import com.galratix.android.sdk.olgid.DmmOlgIdResult;
import com.fenvitix.DmmLifeCycleObserver;
import com.fenvitix.api.INTLBaseParams;
import com.fenvitix.api.INTLSDK;
import com.fenvitix.auth.DmmAuth;
import com.fenvitix.core.interfaces.IActivityEventHandler;
import com.fenvitix.dmm.task.DmmAccessTokenUpdater;
import com.fenvitix.dmm.task.DmmSerialTask;
import com.fenvitix.dmm.task.DmmTaskDispatcher;
import com.fenvitix.foundation.INTLLog;
import com.fenvitix.tools.apkchannel.v2.Pair;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class DmmTaskManager {
    /**
     * Each DmmLoginTask constructor overwrites this field. The sandbox lifecycle handler and the
     * already-logged-in path read it when they run, so a newer login task replaces the params that
     * an older task's callbacks report to.
     */
    public INTLBaseParams loginParams;

    /**
     * The holder class is loaded only on the first getInstance call, and class initialization in
     * the JVM creates exactly one instance even when several threads race.
     */
    private static final class SingletonHolder {
        private static final DmmTaskManager instance = new DmmTaskManager();
    }

    public static DmmTaskManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Asks the SDK for the OLG id, passing DmmUtil.mGetValidateCodePath as the server path. Each
     * of the three SDK callbacks becomes one listener call. With a null listener nothing is
     * reported back; only onSuccess still logs.
     */
    private static void getOlgId(final OnGetOlgIdListener listener) {
        INTLLog.d("start getOlgId.");
        DmmOlgId.getInstance().getOlgId(
                new DmmGetOlgIdCallback() {
                    @Override
                    public void onCancel(DmmOlgId dmmOlgId) {
                        if (listener != null) {
                            // Cancel is reported with 2 as both the own and the third-party code,
                            // the same code DmmLoginTask uses for "Cancelled".
                            listener.onFailed(2,
                                    "",
                                    2,
                                    "user canceled");
                            INTLLog.i("getOlgId canceled");
                        }
                    }

                    @Override
                    public void onSuccess(DmmOlgId dmmOlgId, DmmOlgIdResult dmmOlgIdResult) {
                        String userId = dmmOlgIdResult.getOlgId();
                        String callbackResponseBody = dmmOlgIdResult.getCallbackResponseBody().toString();
                        // The server's callback body carries the return code and the validate code
                        // that the INTL login needs.
                        ServerValidateInfo validateInfo = new ServerValidateInfo(callbackResponseBody);
                        if (listener != null) {
                            // Success needs both a zero return code and a non-null validate code.
                            // Otherwise the raw body goes out as both messages with code 5. For
                            // example, a body with return code 1 ends in onFailed(5, "get validate
                            // code failed, response: ...", 5, the same text).
                            if (validateInfo.getRetCode() == 0 && validateInfo.getValidateCode() != null) {
                                listener.onSuccess(userId, validateInfo.getValidateCode());
                            } else {
                                String tmpInfo = "get validate code failed, response: " + callbackResponseBody;
                                listener.onFailed(5,
                                        tmpInfo,
                                        5,
                                        tmpInfo
                                );
                            }
                        }
                        INTLLog.i("getOlgId successfully, user id: " + dmmOlgId + ", INTL server response: " + dmmOlgIdResult.getCallbackResponseBody());
                    }

                    @Override
                    public void onFailure(DmmOlgId dmmOlgId, DmmGetOlgIdProgress dmmGetOlgIdProgress, DmmOlgIdResult dmmOlgIdResult) {
                        if (listener != null) {
                            // -1 and an empty message are the third-party details reported when
                            // the SDK passes no result object.
                            int thirdErrorCode = -1;
                            String thirdErrorMsg = "";
                            if (dmmOlgIdResult != null) {
                                Pair<Integer, String> tmpInfo = getThirdErrorFromResult(dmmOlgIdResult);
                                thirdErrorCode = tmpInfo.first;
                                thirdErrorMsg = tmpInfo.second;
                            }
                            // getErrorFromResult checks for null itself, so it runs outside the
                            // null guard above.
                            Pair<Integer, String> err = getErrorFromResult(dmmOlgIdResult);
                            listener.onFailed(err.first,
                                    err.second,
                                    thirdErrorCode,
                                    thirdErrorMsg
                            );
                            INTLLog.i("getOlgId failed, errorCode: " + err.first + ", thirdMsg: " + thirdErrorMsg);
                        }
                    }

                    // Maps the SDK error kind to an own code. NetworkError gives 4 with "Network
                    // error". HttpStatusError gives 5 but keeps the generic message. Unknown, any
                    // other kind, or a null result or kind leaves 9999 with "DMM getOlgId error".
                    private Pair<Integer, String> getErrorFromResult(DmmOlgIdResult result) {
                        int errorCode = 9999;
                        String errMsg = "DMM getOlgId error";
                        if (result != null) {
                            DmmOlgIdResult.ErrorKind errorKind = result.getErrorKind();
                            if (errorKind != null) {
                                switch (errorKind) {
                                    case NetworkError:
                                        errorCode = 4;
                                        errMsg = "Network error";
                                        break;
                                    case HttpStatusError:
                                        errorCode = 5;
                                        break;
                                    case Unknown:
                                    default:
                                        break;
                                }
                            }
                        }
                        return new Pair<Integer, String>(errorCode, errMsg);
                    }

                    // The third-party code is the SDK's raw error code. The message starts with
                    // "Error Kind: <name> " and then adds details for that kind; for NetworkError
                    // and Unknown this is the full stack trace of the cause.
                    private Pair<Integer, String> getThirdErrorFromResult(DmmOlgIdResult result) {
                        int thirdErrorCode = result.getErrorCode();
                        DmmOlgIdResult.ErrorKind kind = result.getErrorKind();
                        String info = "Error Kind: " + kind.name() + " ";
                        switch (kind) {
                            case NetworkError:
                            case Unknown: {
                                Throwable cause = result.getCause();
                                // The trace is printed into a StringWriter so it can be kept as
                                // text. The flush makes buffered PrintWriter output reach sw
                                // before it is read.
                                StringWriter sw = new StringWriter();
                                PrintWriter pw = new PrintWriter(sw);
                                cause.printStackTrace(pw);
                                pw.flush();
                                cause.printStackTrace();
                                info += sw.toString();
                            }
                            break;
                            case HttpStatusError:
                                info += ("Http Status Code: " + result.getErrorCode());
                                break;
                            case NotConfigure:
                                info += "call Config interface failed";
                                break;
                            case CheckUserError:
                                info += ("Check user error Code: " + result.getErrorCode());
                                break;
                            case OlgIdValidityError:
                                info += ("Callback Http Status Code: " + result.getCallbackStatusCode() + ", and Callback Response Body" + result.getCallbackResponseBody());
                                break;
                            default:
                                info += "DMM getOlgId error";
                                break;
                        }
                        return new Pair<Integer, String>(thirdErrorCode, info);
                    }
                }, DmmUtil.mGetValidateCodePath);
    }

    /**
     * Private so that SingletonHolder is the only place an instance is created.
     */
    private DmmTaskManager() {
    }

    /**
     * A null task is ignored rather than passed to the dispatcher.
     */
    private void dispatchNewTask(DmmSerialTask task) {
        if (task != null) {
            DmmTaskDispatcher.getInstance().dispatch(task);
        }
    }

    /**
     * Called from DmmUtil.initialize right after the SDK is initialized.
     */
    public void dispatchDmmConfigTask() {
        dispatchNewTask(new DmmConfigTask());
    }

    public void dispatchPublishSessionTask(INTLBaseParams loginParams) {
        dispatchNewTask(new DmmPublishSessionTask(loginParams));
    }

    public void dispatchDmmLoginTask(INTLBaseParams loginParams) {
        dispatchNewTask(new DmmLoginTask(loginParams));
    }


    public void dispatchLoginToINTLServerTask(String userId, String validateCode, INTLBaseParams params) {
        dispatchNewTask(new LoginToINTLServerTask(userId, validateCode, params));
    }

    /**
     * Stops the access-token updater first, then the dispatcher.
     */
    public void stopTask(){
        DmmAccessTokenUpdater.getInstance().stop();
        DmmTaskDispatcher.getInstance().stop();
    }

    /**
     * Runs SDK configure. Cancel, success and failure all just log and end the task, so no
     * configure outcome reaches DmmAuth; a failed configure can surface later as the NotConfigure
     * kind in getThirdErrorFromResult.
     */
    private static class DmmConfigTask extends DmmSerialTask {

        @Override
        public void doTask() {
            INTLLog.i("dmm configure started");
            DmmOlgId.getInstance().configure(
                    new DmmConfigureCallback() {
                        @Override
                        public void onCancel(DmmOlgId dmmOlgId) {
                            INTLLog.i("Dmm plugin config cancel");
                            onTaskEnd();
                        }

                        @Override
                        public void onSuccess(DmmOlgId dmmOlgId, DmmOlgIdResult dmmOlgIdResult) {
                            INTLLog.i("Dmm plugin config success");
                            onTaskEnd();
                        }

                        @Override
                        public void onFailure(DmmOlgId dmmOlgId, DmmGetOlgIdProgress dmmGetOlgIdProgress, DmmOlgIdResult dmmOlgIdResult) {
                            INTLLog.i("Dmm plugin config failed");
                            onTaskEnd();
                        }
                    });
        }
    }

    /**
     * Bridges getOlgId's SDK callbacks to DmmPublishSessionTask, which turns them into the next
     * task or an auth error.
     */
    private interface OnGetOlgIdListener {
        void onSuccess(String userid, String validateCode);

        void onFailed(int errorCode, String errorMessage, int thirdErrorCode, String thirdMessage);
    }

    private static class DmmLoginTask extends DmmSerialTask {

        DmmLoginTask(INTLBaseParams params) {
            // Params are stored in the shared field when the task is created, not when it runs.
            DmmTaskManager.getInstance().loginParams = params;
        }

        @Override
        public void doTask() {
            // When already logged in, the login screen is skipped and the chain goes straight to
            // publishing the session.
            if (!DmmUtil.isLoggedIn()) {
                Activity currActivity = INTLSDK.getActivity();
                if (currActivity != null) {
                    // In sandbox mode the SDK's own login screen returns to this activity. The
                    // handler under key 10 in the lifecycle queue watches for resume and activity
                    // result, and either branch removes it once login is decided. Outside sandbox
                    // the task ends at once and DmmUtil.login starts INTLInternalAuthActivity, so
                    // later steps are not driven from here.
                    if (DmmUtil.isSanbox()) {
                        // The handler is registered before DmmUtil.login at the end of this
                        // branch, so a resume or result that arrives from the login screen is not
                        // missed.
                        DmmLifeCycleObserver.mActivityMessageQueue.put(10, new IActivityEventHandler() {
                            @Override
                            public void onResume() {
                                // Resume can fire before login has finished. Only a logged-in
                                // state moves on; otherwise the handler stays registered for a
                                // later resume or activity result.
                                if (DmmUtil.isLoggedIn()) {
                                    INTLLog.i("dmm plugin login successfully.");
                                    DmmTaskManager.getInstance().dispatchPublishSessionTask(DmmTaskManager.getInstance().loginParams);
                                    DmmLifeCycleObserver.mActivityMessageQueue.delete(10);
                                    onTaskEnd();
                                }
                            }

                            @Override
                            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                                if (!DmmUtil.isLoggedIn()) {
                                    // Any result other than RESULT_CANCELED counts as a failure.
                                    // The error_code extra is parsed as an int, so an unparseable
                                    // value such as "abc" keeps 9999. A missing, null or blank
                                    // error_message keeps "DMM login failed".
                                    if (resultCode != Activity.RESULT_CANCELED) {
                                        int errorCode = 9999;
                                        String errMsg = "DMM login failed";
                                        if (data != null) {
                                            if (data.hasExtra("error_code")) {
                                                try {
                                                    errorCode = Integer.parseInt(data.getStringExtra("error_code"));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            if (data.hasExtra("error_message")) {
                                                errMsg = data.getStringExtra("error_message");
                                                if (errMsg == null || errMsg.trim().length() <= 0) {
                                                    errMsg = "DMM login failed";
                                                }
                                            }
                                        }
                                        // The own code is fixed at 9999; the code and message from
                                        // the intent go in as the third-party details.
                                        DmmAuth.handleAuthError(DmmTaskManager.getInstance().loginParams,
                                                101,
                                                9999,
                                                "login failed",
                                                errorCode, errMsg);
                                    } else {
                                        DmmAuth.handleAuthError(DmmTaskManager.getInstance().loginParams,
                                                101,
                                                2,
                                                "Cancelled",
                                                2,
                                                "Cancelled"
                                        );
                                    }
                                    onTaskEnd();
                                    DmmLifeCycleObserver.mActivityMessageQueue.delete(10);
                                }
                            }

                        });
                    } else {
                        // Outside sandbox the task ends here, before the login activity is started
                        // below.
                        onTaskEnd();
                    }
                    DmmUtil.login(currActivity);
                } else {
                    // Without an activity no login screen can be shown, so the failure is reported
                    // with code 17 and no third-party details.
                    INTLLog.w("Dmm login action must execute INTLSDK.initialize() first !!!");
                    DmmAuth.handleAuthError(DmmTaskManager.getInstance().loginParams,
                            101,
                            17,
                            "Dmm login action must execute INTLSDK.initialize() first !!!",
                            -1,
                            ""
                    );
                    onTaskEnd();
                }
            } else {
                DmmTaskManager.getInstance().dispatchPublishSessionTask(DmmTaskManager.getInstance().loginParams);
                onTaskEnd();
            }
        }
    }

    /**
     * Publishes the SDK's internal session and, once a session is usable, fetches the OLG id and
     * validate code for the final login task.
     */
    private static class DmmPublishSessionTask extends DmmSerialTask {
        INTLBaseParams loginParams;

        public DmmPublishSessionTask(INTLBaseParams loginParams) {
            this.loginParams = loginParams;
        }

        @Override
        public void doTask() {
            INTLLog.i("dmm publish session begin.");
            // Success and NO_NEED_UPDATE both continue to getOlgId. Every other outcome reports an
            // auth error and ends the task.
            DmmOlgId.getInstance().publishInternalSession(new DmmOlgIdAccessTokenCallback() {
                @Override
                public void onSuccess(DmmOlgId dmmOlgId, Kind kind) {
                    INTLLog.i("dmm publish session successfully.");
                    continuedToLogin();
                }

                // Queues LoginToINTLServerTask before calling onTaskEnd, so the final step is
                // dispatched while this task is still current.
                private void continuedToLogin() {
                    getOlgId(new OnGetOlgIdListener() {
                        @Override
                        public void onSuccess(String userid, String validateCode) {
                            DmmTaskManager.getInstance().dispatchLoginToINTLServerTask(userid, validateCode, loginParams);
                            onTaskEnd();
                        }

                        @Override
                        public void onFailed(int errorCode, String errorMessage, int thirdErrorCode, String thirdMessage) {
                            DmmAuth.handleAuthError(loginParams,
                                    101,
                                    errorCode,
                                    errorMessage,
                                    thirdErrorCode,
                                    thirdMessage
                            );
                            onTaskEnd();
                        }
                    });
                }

                @Override
                public void onFailure(DmmOlgId dmmOlgId, Kind kind, DmmOlgIdAccessTokenCallback.ErrorKind errorKind) {
                    // REQUIRE_LOGIN keeps 9999 with "NEED_LOGIN". ACCESS_TOKEN_EXPIRED gives 1002.
                    // NO_NEED_UPDATE returns without onTaskEnd here, because continuedToLogin's
                    // listener ends the task later.
                    int errorCode = 9999;
                    String errorMsg = "Unknown error";
                    switch (errorKind) {
                        case REQUIRE_LOGIN:
                            errorMsg = "NEED_LOGIN";
                            break;
                        case ACCESS_TOKEN_EXPIRED:
                            errorCode = 1002;
                            errorMsg = "access_token_is_expired";
                            break;
                        case NO_NEED_UPDATE:
                            continuedToLogin();
                            return;
                        default:
                            break;
                    }
                    // The parts are joined with no separators. An expired token, for example,
                    // gives the kind name followed by
                    // "access_token_is_expiredACCESS_TOKEN_EXPIRED".
                    errorMsg = kind.name() + errorMsg + errorKind.name();
                    DmmAuth.handleAuthError(loginParams,
                            101,
                            errorCode,
                            "DMM publish session error",
                            -1,
                            errorMsg
                    );
                    onTaskEnd();
                }

                @Override
                public void onApiFailure(DmmOlgId dmmOlgId, Kind kind, String errorCode, String message) {
                    // The SDK gives the code as a string. A non-numeric or null code becomes -1.
                    int thirdErrorCode;
                    try {
                        thirdErrorCode = Integer.parseInt(errorCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                        thirdErrorCode = -1;
                    }
                    DmmAuth.handleAuthError(loginParams,
                            101,
                            9999,
                            "DMM publish session error",
                            thirdErrorCode,
                            message
                    );
                    onTaskEnd();
                }

            });
        }

    }

    /**
     * The final step: it reports a successful login with the OLG id, access token, seconds to
     * expiry and validate code.
     */
    private static class LoginToINTLServerTask extends DmmSerialTask {
        private String mValidateCode;
        private String userid;
        private INTLBaseParams loginParams;

        public LoginToINTLServerTask(String userid, String validateCode, INTLBaseParams loginParams) {
            this.mValidateCode = validateCode;
            this.userid = userid;
            this.loginParams = loginParams;
        }


        @Override
        public void doTask() {
            long accessTokenExpireTime = DmmOlgId.getInstance().getAccessTokenExpirationDate().getTime();
            // Milliseconds until expiry divided by 1000, truncated toward zero. An expiry 90,500
            // ms ahead gives 90; an expiry already past gives a negative number.
            long accessTokenExpireInSecond = (accessTokenExpireTime - System.currentTimeMillis()) / 1000;

            String token = DmmUtil.getDmmOlgIdAuthAgent().getAccessToken();
            // A null or blank token from the auth agent is replaced with the literal "sandbox"
            // before it is reported.
            if (token == null || token.trim().length() == 0) {
                token = "sandbox";
            }
            DmmAuth.handleAuthSuccess(loginParams,
                    this.userid,
                    token,
                    accessTokenExpireInSecond,
                    mValidateCode
            );
            onTaskEnd();
        }
    }
}
