package com.galratix.android.lib.auth.model;

/**
 * Stand-in for DMM's auth library, which is not part of this program: a failed DMM screen.
 */
public class HttpError {
    private final String mErrorCode;
    private final String mLogMessage;

    public HttpError(String errorCode, String logMessage) {
        mErrorCode = errorCode;
        mLogMessage = logMessage;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public String getLogMessage() {
        return mLogMessage;
    }
}
