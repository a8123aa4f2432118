/*
 * Asks the server through sms/login, with no token header, to send a login code to a phone; that
 * code is then sent with BynLoginUtils.phoneLoginByValidateCode.
 */
package com.rennolix.tjp.biyingniao.utils.register;

import android.content.Context;

import com.rennolix.tjp.biyingniao.utils.BynHttpCallback;
import com.rennolix.tjp.biyingniao.utils.BynHttpUtils;

public class BynRegisterUtils {

    private final Context context;

    private BynRegisterUtils(Context context) {
        this.context = context;
    }

    public static BynRegisterUtils getInstance(Context context) {
        return new BynRegisterUtils(context);
    }

    public void getPhoneValidateCodeByLogin(String phone, BynHttpCallback callback) {
        BynHttpUtils.post(context, "sms/login", null, callback, "phone", phone);
    }
}
