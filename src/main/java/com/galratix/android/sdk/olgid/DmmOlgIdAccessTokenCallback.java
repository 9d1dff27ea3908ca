/*
 * Both request kinds share this callback; Kind tells each outcome which request it answers.
 */
package com.galratix.android.sdk.olgid;

/**
 * The outcome of an access-token request: updateAccessToken or publishInternalSession.
 */
public interface DmmOlgIdAccessTokenCallback {

    enum Kind {
        UpdateAccessToken,
        PublishInternalSession
    }

    /**
     * Failures found without an API error; onApiFailure instead carries the API's own code and
     * message as strings.
     */
    enum ErrorKind {
        REQUIRE_LOGIN,
        ACCESS_TOKEN_EXPIRED,
        NO_NEED_UPDATE
    }

    void onSuccess(DmmOlgId dmmOlgId, Kind kind);

    void onFailure(DmmOlgId dmmOlgId, Kind kind, ErrorKind errorKind);

    void onApiFailure(DmmOlgId dmmOlgId, Kind kind, String errorCode, String message);
}
