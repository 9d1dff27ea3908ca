/*
 * Read-only view of one request's outcome: success flag, OLG id, error kind and code, callback
 * status and body, and cause.
 */
package com.galratix.android.sdk.olgid;

/**
 * The outcome of a DMM SDK request.
 */
public interface DmmOlgIdResult {

    /**
     * Success is one kind here, beside six failure kinds.
     */
    enum ErrorKind {
        Success,
        NetworkError,
        HttpStatusError,
        Unknown,
        NotConfigure,
        CheckUserError,
        OlgIdValidityError
    }

    boolean isSuccess();

    String getOlgId();

    ErrorKind getErrorKind();

    int getErrorCode();

    int getCallbackStatusCode();

    Object getCallbackResponseBody();

    Throwable getCause();
}
