package com.fenvitix.api;

/**
 * The game's receiver of every plugin result, set with INTLSDK.setObserver.
 */
public interface INTLResultObserver {
    void onResult(int observerId, INTLResult result, String seqId);
}
