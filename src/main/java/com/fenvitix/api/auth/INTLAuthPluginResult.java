package com.fenvitix.api.auth;

import com.fenvitix.api.INTLResult;

/**
 * A channel's successful login: the channel, its id and the channel's own data as JSON.
 */
public class INTLAuthPluginResult extends INTLResult {
    public String channel_ = "";
    public int channelid_;
    public String plugin_data_ = "";

    public INTLAuthPluginResult(int methodId) {
        super(methodId, 0);
    }
}
