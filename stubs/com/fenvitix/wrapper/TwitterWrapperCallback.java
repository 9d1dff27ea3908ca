package com.fenvitix.wrapper;

/**
 * Stand-in for the Twitter sign-in wrapper, which is not part of this program: how a login ends.
 */
public interface TwitterWrapperCallback {
    void onSuccess(TwitterWrapperSession twitterSession);

    void onFailure(int code, String msg);
}
