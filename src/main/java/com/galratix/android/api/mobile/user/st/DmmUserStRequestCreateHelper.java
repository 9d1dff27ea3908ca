/*
 * Builds the "User.St" request, whose only parameter is exploit_id, taken from the unique ID given
 * at construction or later through setUniqueID. It reports request method 1 and DmmUserStResponse
 * as its response class.
 */
package com.galratix.android.api.mobile.user.st;

import com.galratix.android.api.mobile.DmmApiRequestCreatedHelper;
import com.galratix.android.api.mobile.DmmApiResponse;

import java.util.HashMap;
import java.util.Map;

public class DmmUserStRequestCreateHelper extends DmmApiRequestCreatedHelper {
    public static final String USER_ST_COMMAND = "User.St";

    private String mUniqueID;

    public DmmUserStRequestCreateHelper(String endpoint) {
        this(endpoint, null);
    }

    public DmmUserStRequestCreateHelper(String endpoint, String uniqueId) {
        super(endpoint);

        mUniqueID = uniqueId;
    }

    @Override
    public Class<? extends DmmApiResponse> getResponseClass() {
        return DmmUserStResponse.class;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    /**
     * パラメータを生成する.
     * @return パラメータ
     */
    public Map<String, String> getParameter() {
        Map<String, String> params = new HashMap<>();
        // With no ID set, the literal string "null" is sent, so exploit_id is always present.
        params.put("exploit_id", ((mUniqueID == null) ? "null" : mUniqueID));

        return params;
    }

    /**
     * コマンド
     */
    public String getCommand() {
        return USER_ST_COMMAND;
    }

    /**
     * Changes what the next getParameter call sends; maps already built keep the old value.
     */
    public void setUniqueID(String uniqueID) {
        mUniqueID = uniqueID;
    }
}
