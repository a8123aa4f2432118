package com.rennolix.tjp.wxapi.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The code of WeChat's answer to a login request, kept until the main login screen takes it.
 */
public class WxSpImp {

    private final SharedPreferences sp;

    private WxSpImp(Context context) {
        sp = context.getSharedPreferences("wx_sp", Context.MODE_PRIVATE);
    }

    public static WxSpImp getInstance(Context context) {
        return new WxSpImp(context);
    }

    public String getCode() {
        return sp.getString("code", "");
    }

    public void setCode(String code) {
        sp.edit().putString("code", code).apply();
    }

    public void init() {
        sp.edit().clear().apply();
    }
}
