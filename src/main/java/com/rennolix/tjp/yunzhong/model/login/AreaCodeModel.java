/*
 * Immutable name and code of a picked area, such as "中国香港" and "+852", posted sticky by
 * AreaCodeDialogActivity.
 */
package com.rennolix.tjp.yunzhong.model.login;

public class AreaCodeModel {

    private final String name;
    private final String code;

    public AreaCodeModel(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
