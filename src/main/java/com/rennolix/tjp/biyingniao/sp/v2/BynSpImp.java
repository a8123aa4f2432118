/*
 * Reads and writes the token and the user info in the private "byn_sp" preferences file.
 */
package com.rennolix.tjp.biyingniao.sp.v2;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's token and the user info loaded with it.
 */
public class BynSpImp {

    private final SharedPreferences sp;

    private BynSpImp(Context context) {
        sp = context.getSharedPreferences("byn_sp", Context.MODE_PRIVATE);
    }

    public static BynSpImp getInstance(Context context) {
        // Every call builds a new wrapper, but all of them read the same file, so a value set
        // through one is seen through another.
        return new BynSpImp(context);
    }

    public String getToken() {
        // Empty string when no token is stored.
        return sp.getString("token", "");
    }

    public void setToken(String token) {
        sp.edit().putString("token", token).apply();
    }

    public String getUserInfo() {
        return sp.getString("userInfo", "");
    }

    public void setUserInfo(String userInfo) {
        sp.edit().putString("userInfo", userInfo).apply();
    }
}
