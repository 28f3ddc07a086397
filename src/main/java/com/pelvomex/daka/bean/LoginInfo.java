/*
 * Carries an authorization string and a user id; nothing in this class assigns either field.
 */
package com.pelvomex.daka.bean;

/** The server's login answer. */
public class LoginInfo {
    private String authorization;
    private String userId;

    public String getAuthorization() {
        return authorization;
    }

    public String getUserId() {
        return userId;
    }
}
