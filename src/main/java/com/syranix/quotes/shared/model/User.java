/*
 * Holder for a user's id, nick, avatar, integer state and source. Article keeps one as its
 * contributor and Collection one as its owner.
 */
package com.syranix.quotes.shared.model;

public class User {

    private String id;
    private String nick;
    private String avatar;
    private int state;
    private String source;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
