/*
 * Failed-login result with a third-party code and message; the five-argument form replaces the
 * standard message, the four-argument form keeps IT.getRetMsg's text.
 */
package com.fenvitix.api.auth;

import com.fenvitix.api.INTLResult;

public class INTLAuthResult extends INTLResult {

    public INTLAuthResult(int methodId, int retCode, String retMsg, int thirdCode, String thirdMsg) {
        super(methodId, retCode);
        ret_msg_ = retMsg;
        third_code_ = thirdCode;
        third_msg_ = thirdMsg;
    }

    public INTLAuthResult(int methodId, int retCode, int thirdCode, String thirdMsg) {
        super(methodId, retCode);
        third_code_ = thirdCode;
        third_msg_ = thirdMsg;
    }
}
