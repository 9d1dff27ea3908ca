/*
 * Connects plugin calls to the AppsFlyer SDK. Each public method takes a JSON parameter string and
 * a sequence ID, does its AppsFlyer work, and reports an INTLExtendResult with code 1301 through
 * IT.onPluginRetCallback, tagged with that sequence ID. Unparseable JSON and missing keys both
 * leave parameters as empty strings instead of ending the call. Invite link creation is
 * asynchronous, so its result comes from the AppsFlyer response listener and not from the method,
 * which returns null.
 */
package com.fenvitix.extend;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.CreateOneLinkHttpTask;
import com.appsflyer.share.LinkGenerator;
import com.appsflyer.share.ShareInviteHelper;
import com.fenvitix.api.INTLSDK;
import com.fenvitix.api.extend.INTLExtendResult;
import com.fenvitix.foundation.INTLLog;
import com.fenvitix.tools.IT;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppsFlyerExtend {

    public AppsFlyerExtend(String seqID){
        INTLLog.i("[ "+ seqID +"] AppsFlyerExtend initialize");
    }

    public String getAppsFlyerUID(String paramsJson, String seqID){
        INTLLog.i("[ "+ seqID +"] AppsFlyerExtend getAppsFlyerUID");
        String appsFlyerID = "";
        Activity activity = INTLSDK.getActivity();
        if (activity == null) {
            INTLLog.e("getAppsFlyerUID error, INTLSDK.getActivity() is null");
        } else {
            appsFlyerID = AppsFlyerLib.getInstance().getAppsFlyerUID(activity);
        }
        // Turns null into an empty string, so neither the emptiness check nor the reported message
        // sees null.
        appsFlyerID = appsFlyerID == null ? "" : appsFlyerID;
        int retCode = 0;
        // Ret code 3 marks an empty ID, and that also covers the case where no activity was
        // available.
        if (appsFlyerID.isEmpty()) {
            retCode = 3;
        }

        INTLExtendResult result = new INTLExtendResult(1301, retCode, "AppsFlyer", "getAppsFlyerUID");
        result.ret_msg_ = appsFlyerID;
        IT.onPluginRetCallback(1301, result, seqID);
        return appsFlyerID;
    }

    public String generateInviteLinkUrl(String paramsJson, String seqID){
        INTLLog.i("[ "+ seqID +"] AppsFlyerExtend generateInviteLinkUrl paramsJson : " + paramsJson);
        generateInviteUrl(paramsJson, seqID);
        // Always null; the link is delivered later through the plugin callback.
        return null;
    }

    public String logInvite(String paramsJson, String seqID){
        INTLExtendResult result = new INTLExtendResult(1301, 0, "AppsFlyer", "logInvite");
        // The input JSON is echoed back as the message, and the code stays 0 even if parsing
        // fails.
        result.ret_msg_ = paramsJson;

        INTLLog.i("[ "+ seqID +"] AppsFlyerExtend logInvite paramsJson : " + paramsJson);

        String channel = "";
        String referrerID = "";
        try {
            JSONObject json = new JSONObject(paramsJson);
            // optString returns an empty string for a missing key, so absent fields are sent as
            // empty values.
            channel = json.optString("channel");
            referrerID = json.optString("referrerId");
        } catch (JSONException e) {
            INTLLog.i("generateInviteUrl JSONException : " + e);
        }

        HashMap<String, String> eventValues = new HashMap<String, String>();
        eventValues.put("referrerId", referrerID);
        ShareInviteHelper.logInvite(INTLSDK.getActivity().getApplicationContext(), channel, eventValues);
        IT.onPluginRetCallback(1301, result, seqID);
        return null;
    }

    public String logEvent(String paramsJson, String seqID){
        INTLExtendResult result = new INTLExtendResult(1301, 0, "AppsFlyer", "logEvent");
        result.ret_msg_ = paramsJson;

        INTLLog.i("[ "+ seqID +"] AppsFlyerExtend logEvent paramsJson : " + paramsJson);

        Map<String, Object> eventValues = new HashMap<String, Object>();
        try {
            JSONObject json = new JSONObject(paramsJson);
            Iterator<String> keysIterator = json.keys();

            while(keysIterator.hasNext()) {
                String key = keysIterator.next();
                // Each top-level value is stored in its string form; for
                // {"af_revenue":9.99,"af_currency":"USD"} the map holds "9.99" and "USD".
                eventValues.put(key, json.optString(key));
            }
        } catch (JSONException e) {
            INTLLog.i("appsFlyerLogEvent JSONException : " + e);
        }

        Context context = INTLSDK.getActivity().getApplicationContext();
        // Every call logs under the fixed event name af_purchase, whatever keys the caller
        // supplied.
        AppsFlyerLib.getInstance().logEvent(context, "af_purchase", eventValues);
        IT.onPluginRetCallback(1301, result, seqID);
        return null;
    }

    private void generateInviteUrl(String paramsJson, String seqID){
        String deepLinkValue = "";
        String deepLinkSub1 = "";
        String deepLinkSub2 = "";
        String campaign = "";
        String channel = "";
        try {
            JSONObject json = new JSONObject(paramsJson);
            campaign = json.optString("campaign");
            channel = json.optString("channel");
            deepLinkValue = json.optString("deep_link_value");
            deepLinkSub1 = json.optString("deep_link_sub1");
            deepLinkSub2 = json.optString("deep_link_sub2");
        } catch (JSONException e) {
            INTLLog.i("generateInviteUrl JSONException : " + e);
        }

        Context context = INTLSDK.getActivity().getApplicationContext();
        LinkGenerator linkGenerator = ShareInviteHelper.generateInviteUrl(context);
        // Values that were missing from the JSON are still passed here as empty strings.
        linkGenerator.addParameter("deep_link_value", deepLinkValue);
        linkGenerator.addParameter("deep_link_sub1", deepLinkSub1);
        linkGenerator.addParameter("deep_link_sub2", deepLinkSub2);
        linkGenerator.setCampaign(campaign);
        linkGenerator.setChannel(channel);

        INTLLog.i("Link params:"+linkGenerator.getUserParams().toString());

        linkGenerator.generateLink(context, new CreateOneLinkHttpTask.ResponseListener(){
            @Override
            public void onResponse(String s) {
                INTLLog.i("Share invite link: "+s);

                INTLExtendResult result = new INTLExtendResult(1301, 0, "AppsFlyer", "appsFlyerGenerateInviteLinkUrl");
                // An empty link still produces a callback, with ret code 3 in place of 0 and the
                // empty string as message.
                if (TextUtils.isEmpty(s)){
                    INTLLog.i("[INTLExtendAppsFlyer] appsFlyer Invite link url is nil");
                    result.ret_code_ = 3;
                }
                result.ret_msg_ = s;

                IT.onPluginRetCallback(1301, result, seqID);
            }

            @Override
            public void onResponseError(String s) {
                // This path only logs; no plugin callback is sent for the sequence ID.
                INTLLog.i("onResponseError called : " + s);
            }
        });
    }
}
