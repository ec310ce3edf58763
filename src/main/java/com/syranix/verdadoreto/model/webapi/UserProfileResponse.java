/*
 * Exposes id, nick and picture URL through getters; no code here assigns these fields, so each
 * getter returns null unless they are set some other way.
 */
package com.syranix.verdadoreto.model.webapi;

public class UserProfileResponse {

    private String id;
    private String nick;
    private String pictureUrl;

    public String getId() {
        return id;
    }

    public String getNick() {
        return nick;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }
}
