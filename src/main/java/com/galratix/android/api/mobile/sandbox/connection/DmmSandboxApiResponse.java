package com.galratix.android.api.mobile.sandbox.connection;

/**
 * Base of the sandbox API answers.
 */
public class DmmSandboxApiResponse {
}
