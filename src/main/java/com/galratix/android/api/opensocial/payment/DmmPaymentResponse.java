package com.galratix.android.api.opensocial.payment;

/**
 * A payment API answer; payment is not part of this program.
 */
public class DmmPaymentResponse {
}
