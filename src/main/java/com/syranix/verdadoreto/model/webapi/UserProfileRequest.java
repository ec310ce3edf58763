/*
 * Wraps a single user id that is set at construction and is read-only afterwards.
 */
package com.syranix.verdadoreto.model.webapi;

public class UserProfileRequest {

    // User id
    private String id;


    public UserProfileRequest(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

}
