package com.syranix.verdadoreto.model.webapi;

/**
 * Body of POST /oauth with the password grant. Gson sends the field names as they are.
 */
public class LoginRequest {

    private String client_id;
    private String grant_type;
    private String username;
    private String password;
    private String login_type;

    /**
     * Takes client_id first and grant_type second, the opposite of RefreshTokenRequest.
     */
    public LoginRequest(String client_id, String grant_type, String username, String password, String login_type) {
        this.client_id = client_id;
        this.grant_type = grant_type;
        this.username = username;
        this.password = password;
        this.login_type = login_type;
    }
}
