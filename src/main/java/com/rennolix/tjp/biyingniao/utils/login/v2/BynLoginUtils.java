/*
 * Sends the two login requests, by SMS code and by account and password, both without a token
 * header; callers handle the answer through their BynHttpCallback.
 */
package com.rennolix.tjp.biyingniao.utils.login.v2;

import android.content.Context;

import com.rennolix.tjp.biyingniao.utils.BynHttpCallback;
import com.rennolix.tjp.biyingniao.utils.BynHttpUtils;

public class BynLoginUtils {

    private final Context context;

    private BynLoginUtils(Context context) {
        this.context = context;
    }

    public static BynLoginUtils getInstance(Context context) {
        return new BynLoginUtils(context);
    }

    public void phoneLoginByValidateCode(String areaCode, String phone, String validateCode, BynHttpCallback callback) {
        // Posts the form fields areaCode, phone and validateCode, in that order, to login/code.
        BynHttpUtils.post(context, "login/code", null, callback, "areaCode", areaCode, "phone", phone, "validateCode", validateCode);
    }

    public void phoneLoginByPassword(String userName, String password, BynHttpCallback callback) {
        // Posts userName and password as given to login/password.
        BynHttpUtils.post(context, "login/password", null, callback, "userName", userName, "password", password);
    }
}
