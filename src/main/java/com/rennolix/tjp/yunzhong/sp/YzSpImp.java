/*
 * Reads the login settings from the private "yz_sp" file. Only the label of the chosen login type
 * is written here, so other code writing that file sets the remaining keys, as the test does for
 * loginTypeUser.
 */
package com.rennolix.tjp.yunzhong.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stored login config: login methods on (1) or off (0), registration off unless stored.
 */
public class YzSpImp {

    private final SharedPreferences sp;

    private YzSpImp(Context context) {
        sp = context.getSharedPreferences("yz_sp", Context.MODE_PRIVATE);
    }

    public static YzSpImp getInstance(Context context) {
        return new YzSpImp(context);
    }

    public int getLoginTypeSms() {
        // With nothing stored, every login type reads 1, shown; the test stores 0 to hide the
        // account button.
        return sp.getInt("loginTypeSms", 1);
    }

    public int getLoginTypeMobile() {
        return sp.getInt("loginTypeMobile", 1);
    }

    public int getLoginTypeWechat() {
        return sp.getInt("loginTypeWechat", 1);
    }

    public int getLoginTypeUser() {
        return sp.getInt("loginTypeUser", 1);
    }

    public int getRegisterType() {
        // Registration defaults to 0, which the main screen shows as an invisible button.
        return sp.getInt("registerType", 0);
    }

    public int getAreaCodeType() {
        // Stored under the key "areaCode", not "areaCodeType".
        return sp.getInt("areaCode", 1);
    }

    public String getLoginTypeCode() {
        // Defaults to "密码登录" (password login); tapping the account button stores "用户登录" (user
        // login).
        return sp.getString("loginTypeCode", "密码登录");
    }

    public void setLoginTypeCode(String loginTypeCode) {
        sp.edit().putString("loginTypeCode", loginTypeCode).apply();
    }
}
