/*
 * Gson target for a login answer's data object, {"token": "..."}.
 */
package com.rennolix.tjp.biyingniao.model.login.v2;

public class BynTokenModel {

    private String token;

    public String getToken() {
        return token;
    }
}
