package com.rennolix.tjp.biyingniao.model;

import com.google.gson.JsonElement;

/**
 * The API server's answer: code 0 is success, 401 an unknown or expired token, any other a refusal
 * whose msg says why.
 */
public class BynBaseModel {

    public int code;
    public String msg;
    public JsonElement data;
}
