package com.syranix.verdadoreto.model.webapi;

/**
 * Answer of POST /oauth for a token refresh. The refresh token itself stays the same.
 */
public class RefreshTokenResponse {

    private String access_token;
    private long expires_in;

    public String getAccess_token() { return access_token; }

    public long getExpires_in() { return expires_in; }
}
