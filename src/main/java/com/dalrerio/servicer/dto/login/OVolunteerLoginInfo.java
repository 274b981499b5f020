/*
 * Holds a servicer id and a token as Strings. No constructor is declared, so only the implicit
 * no-argument one exists, and both fields start null until set.
 */
package com.dalrerio.servicer.dto.login;

import java.io.Serializable;

public class OVolunteerLoginInfo implements Serializable {

    // servicerId	?	志愿者ID
    // token	?	推送极光ID

    private String servicerId;
    private String token;

    public String getServicerId() {
        return servicerId;
    }

    public void setServicerId(String servicerId) {
        this.servicerId = servicerId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
