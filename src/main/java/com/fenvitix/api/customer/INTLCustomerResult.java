/*
 * Customer-service result carrying a message type; the one-argument form fixes method id 0.
 */
package com.fenvitix.api.customer;

import com.fenvitix.api.INTLResult;

public class INTLCustomerResult extends INTLResult {
    public int msg_type_;

    public INTLCustomerResult() {
    }

    public INTLCustomerResult(int retCode) {
        super(0, retCode);
    }
}
