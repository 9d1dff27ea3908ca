package com.galratix.android.sdk.olgid;

/**
 * Receiver of payment events; payment is not part of this program.
 */
public interface DmmPaymentCallback {
}
