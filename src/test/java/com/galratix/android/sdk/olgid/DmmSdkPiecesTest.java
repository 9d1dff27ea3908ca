/*
 * Checks with JUnit the JSON that the User.Check and User.St request helpers build, the JSON text
 * of DmmOlgIdResultImpl for a success and for several error kinds, and the value types DeviceInfo
 * reports for device-info names. Each test builds an object, reads it back through JSONObject or
 * getters and asserts on single fields, and the tests share no state.
 */
package com.galratix.android.sdk.olgid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenvitix.core.device_info.DeviceInfo;
import com.galratix.android.api.mobile.user.check.DmmUserCheckRequestCreatedHelper;
import com.galratix.android.api.mobile.user.check.DmmUserCheckResponse;
import com.galratix.android.api.mobile.user.st.DmmUserStRequestCreateHelper;
import com.galratix.android.api.mobile.user.st.DmmUserStResponse;

import org.json.JSONObject;
import org.junit.Test;

import java.io.IOException;

/**
 * The DMM SDK's request JSON and OLG id result JSON, and device info value types.
 */
public class DmmSdkPiecesTest {

    @Test
    public void userCheckRequest() throws Exception {
        DmmUserCheckRequestCreatedHelper check = new DmmUserCheckRequestCreatedHelper("https://api.test/check", false);
        JSONObject json = check.getJson();
        assertEquals("User.Check", json.getString("command"));
        // A missing unique id is expected as the four-letter text "null", not as a JSON null or a
        // missing key.
        assertEquals("null", json.getJSONObject("params").getString("exploit_id"));
        // With the emulator flag false, the params are expected to have no device key at all.
        assertFalse(json.getJSONObject("params").has("device"));
        assertEquals("https://api.test/check", check.getEndpoint());
        assertEquals(1, check.getMethod());
        assertEquals(DmmUserCheckResponse.class, check.getResponseClass());
        // This request is expected to have no sandbox response class.
        assertNull(check.getSandboxResponseClass());

        // The three-argument constructor also takes an id and an emulator flag, and with true the
        // params are expected to carry device "emulator".
        DmmUserCheckRequestCreatedHelper emulator = new DmmUserCheckRequestCreatedHelper("e", "u-1", true);
        assertEquals("emulator", emulator.getJson().getJSONObject("params").getString("device"));
        // The id set after construction must show up in the next getJson, so the JSON is expected
        // to follow the current id rather than one fixed at construction.
        emulator.setUniqueID("u-2");
        assertEquals("u-2", emulator.getJson().getJSONObject("params").getString("exploit_id"));
    }

    @Test
    public void userStRequest() throws Exception {
        DmmUserStRequestCreateHelper st = new DmmUserStRequestCreateHelper("https://api.test/st");
        // The whole text is compared, so key order and the absence of a device key both matter
        // here.
        assertEquals("{\"command\":\"User.St\",\"params\":{\"exploit_id\":\"null\"}}", st.getJson().toString());
        st.setUniqueID("u-3");
        assertEquals("u-3", st.getJson().getJSONObject("params").getString("exploit_id"));
        assertEquals(DmmUserStResponse.class, st.getResponseClass());
    }

    @Test
    public void olgIdResultJson() throws Exception {
        JSONObject success = new JSONObject(new DmmOlgIdResultImpl("olg-1", 200, "{\"ret\":0}").toString());
        assertEquals("Success", success.getString("result"));
        // A success result is expected to leave out progress, while the error results below carry
        // it.
        assertFalse(success.has("progress"));
        assertEquals("olg-1", success.getJSONObject("detail").getString("olgid"));
        assertEquals(200, success.getJSONObject("detail").getJSONObject("callback").getInt("http_status"));
        assertEquals("{\"ret\":0}", success.getJSONObject("detail").getJSONObject("callback").getString("body"));

        // A validity error is expected to map to progress CheckingValidity and to give the HTTP
        // status and body under detail.callback, with no olgid.
        JSONObject validity = new JSONObject(new DmmOlgIdResultImpl(DmmOlgIdResult.ErrorKind.OlgIdValidityError, 0, 403, "no").toString());
        assertEquals("CheckingValidity", validity.getString("progress"));
        assertFalse(validity.getJSONObject("detail").has("olgid"));
        assertEquals(403, validity.getJSONObject("detail").getJSONObject("callback").getInt("http_status"));

        // The cast picks the Throwable overload, since a bare null would also match the overload
        // that takes a progress; 77 then appears as detail.error_code.
        JSONObject checkUser = new JSONObject(new DmmOlgIdResultImpl(DmmOlgIdResult.ErrorKind.CheckUserError, 77, (Throwable) null).toString());
        assertEquals("CheckingProfileRegistered", checkUser.getString("progress"));
        assertEquals(77, checkUser.getJSONObject("detail").getInt("error_code"));

        // For HttpStatusError, 502 is expected as detail.http_status, and the exception's message
        // is expected inside detail.cause.
        JSONObject status = new JSONObject(new DmmOlgIdResultImpl(DmmOlgIdResult.ErrorKind.HttpStatusError, 502,
                new IOException("bad gateway")).toString());
        assertEquals(502, status.getJSONObject("detail").getInt("http_status"));
        assertTrue(status.getJSONObject("detail").getString("cause").contains("bad gateway"));

        // NotConfigure with a null second argument is expected to give no detail object at all.
        JSONObject notConfigured = new JSONObject(new DmmOlgIdResultImpl(DmmOlgIdResult.ErrorKind.NotConfigure, null).toString());
        assertFalse(notConfigured.has("detail"));
    }

    @Test
    public void deviceInfoValueTypes() {
        // Known names map to their value class, while an unknown name and a null name both give
        // null instead of throwing.
        assertEquals(String.class, DeviceInfo.getValueTypeByDeviceInfoName("cpu_temp"));
        assertEquals(Long.class, DeviceInfo.getValueTypeByDeviceInfoName("ram_total"));
        assertNull(DeviceInfo.getValueTypeByDeviceInfoName("unknown"));
        assertNull(DeviceInfo.getValueTypeByDeviceInfoName(null));
    }
}
