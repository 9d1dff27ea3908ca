/*
 * User-check answer type with no members of its own.
 */
package com.galratix.android.api.mobile.user.check;

import com.galratix.android.api.mobile.DmmApiResponse;

public class DmmUserCheckResponse extends DmmApiResponse {
}
