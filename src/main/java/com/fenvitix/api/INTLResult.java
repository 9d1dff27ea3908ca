/*
 * Base of every result passed to the game's observer; the two-argument constructor fills ret_msg_
 * from IT.getRetMsg, for example 4 gives "Network error". toString builds its JSON by reflection,
 * so subclass fields appear without extra code.
 */
package com.fenvitix.api;

import com.fenvitix.tools.IT;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * A result that a plugin hands to the game. Kinds add public fields; toString gives every public
 * field as JSON.
 */
public class INTLResult {
    public int method_id_;
    public int ret_code_;
    public String ret_msg_ = "";
    public int third_code_;
    public String third_msg_ = "";

    public INTLResult() {
    }

    public INTLResult(int methodId, int retCode) {
        method_id_ = methodId;
        ret_code_ = retCode;
        ret_msg_ = IT.getRetMsg(retCode);
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            for (Field field : getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    // getFields includes inherited public fields; with org.json, putting a null
                    // value drops the key, so a null field is left out of the JSON.
                    json.put(field.getName(), field.get(this));
                }
            }
        } catch (JSONException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
