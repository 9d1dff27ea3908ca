/*
 * DMM login channel: construction calls DmmUtil.initialize with the channel name, login queues a
 * task on DmmTaskManager and logs a report, and logout calls DmmUtil.logout, stops the task
 * manager and reports success at once. The queued tasks report back through the static
 * handleAuthError and handleAuthSuccess, which build the result and pass it to the game's
 * observer; success then starts DmmAccessTokenUpdater.
 */
package com.fenvitix.auth;

import com.fenvitix.api.INTLBaseParams;
import com.fenvitix.api.INTLResult;
import com.fenvitix.api.auth.INTLAuth;
import com.fenvitix.api.auth.INTLAuthPluginResult;
import com.fenvitix.api.auth.INTLAuthResult;
import com.fenvitix.core.auth.AuthInterface;
import com.fenvitix.dmm.DmmTaskManager;
import com.fenvitix.dmm.DmmUtil;
import com.fenvitix.dmm.task.DmmAccessTokenUpdater;
import com.fenvitix.foundation.INTLLog;
import com.fenvitix.tools.IT;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DMM auth channel. Its work runs as DmmTaskManager's serial tasks, which report through the
 * static handlers here.
 */
public class DmmAuth implements AuthInterface {
    private static final String DMM_LOGIN_REPORT_TYPE = "DmmLogin";

    public DmmAuth(String key) {
        INTLLog.i("[ " + key + "] DmmLogin initialize start ");
        DmmUtil.initialize(key);
    }

    @Override
    public int getAuthOverTime() {
        // Comes from WEB_AUTH_OVER_TIME, or 45 seconds when that key is absent or not an integer.
        return INTLAuth.getPluginWebAuthOverTime(45);
    }

    @Override
    public void login(INTLBaseParams params, String scopes) {
        INTLLog.i("[ " + params.seq_id_ + " ] methodID : " + params.method_id_ + ", Dmm login with permissions : " + scopes);
        // Returns at once; the outcome arrives later through handleAuthSuccess or handleAuthError.
        DmmTaskManager.getInstance().dispatchDmmLoginTask(params);
        IT.reportLog(DMM_LOGIN_REPORT_TYPE, params.seq_id_);
    }

    @Override
    public void logout(INTLBaseParams params) {
        DmmUtil.logout();
        DmmTaskManager.getInstance().stopTask();
        INTLLog.i("[ " + params.seq_id_ + " ] Dmm logout success");
        // Sends observer 105 a result with method 107 and ret 0 without checking whether a login
        // was active.
        IT.onPluginRetCallback(105, new INTLResult(107, 0), params.seq_id_);
        IT.reportLog(DMM_LOGIN_REPORT_TYPE, params.seq_id_);
    }

    public static void handleAuthError(INTLBaseParams params, int observerId, int retCode, String retMsg, int thirdCode, String thirdMsg) {
        INTLLog.e("[ " + params.seq_id_ + " ] Dmm login error : " + retCode + ", " + retMsg + ", third : " + thirdCode + ", " + thirdMsg);
        // The caller picks the observer id, and retMsg replaces IT's standard text for retCode.
        IT.onPluginRetCallback(observerId, new INTLAuthResult(params.method_id_, retCode, retMsg, thirdCode, thirdMsg), params.seq_id_);
    }

    /**
     * plugin_data_: {"user_id":"xxx","token":"xxx","expire_seconds":3600,"validate_code":"xxx"}
     */
    public static void handleAuthSuccess(INTLBaseParams params, String userId, String token, long expireSeconds, String validateCode) {
        // Ret code 0, so ret_msg_ is "Success".
        INTLAuthPluginResult pluginResult = new INTLAuthPluginResult(params.method_id_);
        pluginResult.channel_ = DmmUtil.DMM_CHANNEL;
        pluginResult.channelid_ = DmmUtil.DMM_CHANNEL_ID;
        try {
            JSONObject data = new JSONObject();
            data.put("user_id", userId);
            data.put("token", token);
            data.put("expire_seconds", expireSeconds);
            data.put("validate_code", validateCode);
            pluginResult.plugin_data_ = data.toString();
        } catch (JSONException e) {
            // The success result is still sent, with plugin_data_ left as "".
            INTLLog.e("[ " + params.seq_id_ + " ] Dmm login json op error : " + e.getMessage());
        }
        // onPluginRetCallback calls the observer directly, so the game has seen the login under id
        // 106 before the token updater starts.
        IT.onPluginRetCallback(106, pluginResult, params.seq_id_);
        DmmAccessTokenUpdater.getInstance().start();
    }
}
