package com.rennolix.tjp.biyingniao.utils;

import com.rennolix.tjp.biyingniao.model.BynBaseModel;

/**
 * Answers of an API request, on the main thread. onComplete comes last, whatever the answer.
 */
public abstract class BynHttpCallback {

    public void onSuccessCallback(String data, BynBaseModel bynBaseModel) {
    }

    public void onFailureCallback(int errCode, String errMsg) {
    }

    public void onAuthorizationFailureCallback() {
    }

    public void onComplete() {
    }

    public void onSuccessCallback(String data) {
    }
}
