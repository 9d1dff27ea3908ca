package com.fenvitix.wrapper;

/**
 * Stand-in for the Twitter sign-in wrapper, which is not part of this program: a signed-in user.
 */
public class TwitterWrapperSession {
    private final String userId;
    private final String userName;
    private final String authToken;
    private final String authTokenSecret;

    public TwitterWrapperSession(String userId, String userName, String authToken, String authTokenSecret) {
        this.userId = userId;
        this.userName = userName;
        this.authToken = authToken;
        this.authTokenSecret = authTokenSecret;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getAuthTokenSecret() {
        return authTokenSecret;
    }
}
