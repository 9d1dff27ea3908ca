package com.fenvitix.dmm;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The INTL server's answer to the validate-code request: {"ret":0,"msg":"...","validate_code":"..."}.
 * A body that does not parse gives ret code -1.
 */
public class ServerValidateInfo {
    private int retCode = -1;
    private String validateCode;

    public ServerValidateInfo(String body) {
        try {
            JSONObject json = new JSONObject(body);
            retCode = json.optInt("ret", -1);
            validateCode = json.has("validate_code") ? json.getString("validate_code") : null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getRetCode() {
        return retCode;
    }

    public String getValidateCode() {
        return validateCode;
    }
}
