/*
 * Describes one mobile API request: subclasses supply the command, parameter map, numeric request
 * method and response class, and the endpoint is fixed at construction. getJson combines
 * getCommand and getParameter into one request object. The sandbox response class and POST
 * parameters are null unless a subclass overrides them.
 */
package com.galratix.android.api.mobile;

import com.galratix.android.api.mobile.sandbox.connection.DmmSandboxApiResponse;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DmmApiRequestCreatedHelper {

    protected String mEndpoint;

    public DmmApiRequestCreatedHelper(String endpoint) {
        mEndpoint = endpoint;
    }

    /**
     * レスポンス生成クラス
     */
    public abstract Class<? extends DmmApiResponse> getResponseClass();

    /**
     * Sandbox用レスポンス生成クラス
     */
    public Class<? extends DmmSandboxApiResponse> getSandboxResponseClass() {
        return null;
    }

    /**
     * リクエストメソッド
     */
    public abstract int getMethod();

    /**
     * パラメータ
     */
    public abstract Map<String, String> getParameter();

    /**
     * リクエストJSON
     */
    public JSONObject getJson() {
        // Builds {"command": ..., "params": {...}}; e.g. command "User.St" with {exploit_id: "a1"}
        // gives {"command":"User.St","params":{"exploit_id":"a1"}}.
        JSONObject requestJson = new JSONObject();
        JSONObject parameterJson;
        try {
            requestJson.put("command", getCommand());
            parameterJson = new JSONObject();
            Map<String, String> parameter = getParameter();
            // A null map leaves out the "params" key entirely, while an empty map still yields an
            // empty "params" object.
            if (parameter != null) {
                for (Map.Entry<String, String> data : parameter.entrySet()) {
                    parameterJson.put(data.getKey(), data.getValue());
                }
                requestJson.put("params", parameterJson);
            }
            return requestJson;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached only after a JSONException, so callers must handle a null request.
        return null;
    }

    /**
     * POSTパラメータ
     */
    public Map<String, String> getPostParameter() {
        return null;
    }

    /**
     * コマンド生成
     */
    public abstract String getCommand();

    /**
     * エンドポイント
     */
    public String getEndpoint() {
        return mEndpoint;
    }
}
