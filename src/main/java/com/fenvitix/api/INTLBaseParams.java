package com.fenvitix.api;

/**
 * What a plugin call carries: the method id, the sequence id of the call and its extra JSON.
 */
public class INTLBaseParams {
    public int method_id_;
    public String seq_id_;
    public String extra_json_;

    public INTLBaseParams(int methodId, String seqId, String extraJson) {
        method_id_ = methodId;
        seq_id_ = seqId;
        extra_json_ = extraJson;
    }
}
