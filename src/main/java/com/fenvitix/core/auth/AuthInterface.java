package com.fenvitix.core.auth;

import com.fenvitix.api.INTLBaseParams;

/**
 * A login channel, created by INTLSDK.Auth for its channel name.
 */
public interface AuthInterface {
    int getAuthOverTime();

    void login(INTLBaseParams params, String scopes);

    void logout(INTLBaseParams params);
}
