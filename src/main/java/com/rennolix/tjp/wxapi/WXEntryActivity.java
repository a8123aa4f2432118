/*
 * Receives the WeChat app's answers. It passes the launching intent to the WeChat SDK, which calls
 * onResp; a granted login's code is stored in WxSpImp, and the activity finishes without showing
 * anything.
 */
package com.rennolix.tjp.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.rennolix.tjp.R;
import com.rennolix.tjp.wxapi.sp.WxSpImp;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Receives the WeChat app's answer; a granted login keeps its code in WxSpImp for the main login
 * screen.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent delivers onResp before it returns, which the test relies on, so finishing
        // right after loses nothing.
        WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id), false).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only a successful SendAuth answer is stored; cancelled or denied logins and other
        // answers leave the stored code as it was.
        if (baseResp instanceof SendAuth.Resp && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            WxSpImp.getInstance(this).setCode(((SendAuth.Resp) baseResp).code);
        }
    }
}
