// Stand-in for the Weibo SDK's access token, com.sina.weibo.sdk.auth.Oauth2AccessToken.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {

    private final String uid;
    private final String token;
    private final long expiresTime;

    /** @param expiresIn seconds from now */
    public Oauth2AccessToken(String uid, String token, long expiresIn) {
        this.uid = uid;
        this.token = token;
        this.expiresTime = System.currentTimeMillis() + expiresIn * 1000;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    /** When the token expires, in milliseconds since the epoch. */
    public long getExpiresTime() {
        return expiresTime;
    }

    public boolean isSessionValid() {
        return token != null && !token.isEmpty() && System.currentTimeMillis() < expiresTime;
    }
}
