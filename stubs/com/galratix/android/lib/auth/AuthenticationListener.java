package com.galratix.android.lib.auth;

import com.galratix.android.lib.auth.listener.TokenEventCancelReason;
import com.galratix.android.lib.auth.model.HttpError;

/**
 * Stand-in for DMM's auth library, which is not part of this program: how a DMM screen ends.
 */
public interface AuthenticationListener {
    void onSuccess(String result);

    void onFailure(HttpError httpError);

    void onCancel(TokenEventCancelReason tokenEventCancelReason);
}
