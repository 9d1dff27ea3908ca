/*
 * Unchecked, carrying only a message, so callers need not declare it.
 */
package com.galratix.android.sdk.olgid.error;

public class DmmOlgIdUninitializedException extends RuntimeException {
    public DmmOlgIdUninitializedException(String message) {
        super(message);
    }
}
