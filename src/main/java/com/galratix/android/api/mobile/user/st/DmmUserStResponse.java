/*
 * User-st answer type with no members of its own.
 */
package com.galratix.android.api.mobile.user.st;

import com.galratix.android.api.mobile.DmmApiResponse;

public class DmmUserStResponse extends DmmApiResponse {
}
