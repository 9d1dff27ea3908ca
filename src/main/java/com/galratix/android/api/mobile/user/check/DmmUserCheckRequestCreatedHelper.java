/*
 * Builds the "User.Check" request parameters: an exploit_id taken from the stored unique ID, plus
 * a device marker when the emulator flag was given. Each getParameter call builds a new map from
 * the current fields, so a setUniqueID call is reflected in later requests.
 */
package com.galratix.android.api.mobile.user.check;

import com.galratix.android.api.mobile.DmmApiRequestCreatedHelper;
import com.galratix.android.api.mobile.DmmApiResponse;

import java.util.HashMap;
import java.util.Map;

public class DmmUserCheckRequestCreatedHelper extends DmmApiRequestCreatedHelper {
    public static final String USER_CHECK_COMMAND = "User.Check";

    private String mUniqueID;
    private boolean mEmulator;

    public DmmUserCheckRequestCreatedHelper(String endpoint, boolean emulator) {
        this(endpoint, null, emulator);
    }

    public DmmUserCheckRequestCreatedHelper(String endpoint, String uniqueID, boolean emulator) {
        super(endpoint);
        mUniqueID = uniqueID;
        mEmulator = emulator;
    }

    @Override
    public Class<? extends DmmApiResponse> getResponseClass() {
        return DmmUserCheckResponse.class;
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
        // A missing ID is sent as the four-letter text "null", not omitted, so the key is always
        // present.
        params.put("exploit_id", ((mUniqueID == null) ? "null" : mUniqueID));

        // エミュレータの場合はdeviceパラメータを付与する
        if (mEmulator) {
            // Only added when the emulator flag is true; otherwise the map holds just exploit_id.
            params.put("device", "emulator");
        }
        return params;
    }

    /**
     * コマンド
     */
    public String getCommand() {
        return USER_CHECK_COMMAND;
    }


    /**
     * Affects only maps built after this call, because getParameter reads the field each time.
     */
    public void setUniqueID(String uniqueID) {
        mUniqueID = uniqueID;
    }
}
