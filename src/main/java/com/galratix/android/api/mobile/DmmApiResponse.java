package com.galratix.android.api.mobile;

/**
 * Base of the mobile API answers that DmmApiRequestCreatedHelper names.
 */
public class DmmApiResponse {
}
