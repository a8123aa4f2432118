/*
 * Entry screen of the login flow: it shows one button per login method and passes navigation to
 * the host LoginActivity. Each button is shown or hidden by flags read from yzSpImp, and the
 * WeChat button also by app resources. Before switching screens, the SMS, password and account
 * buttons store a login-type label in yzSpImp, which the SMS screen later reads to decide where
 * its right title button leads. WeChat login sends an authorization request through the WeChat
 * SDK, and onResume passes any authorization code stored in WxSpImp to wxLogin.
 */
package com.rennolix.tjp.fragment.login;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennolix.tjp.R;
import com.rennolix.tjp.activity.login.LoginActivity;
import com.rennolix.tjp.base.BaseProjectFragment;
import com.rennolix.tjp.biyingniao.sp.v2.BynSpImp;
import com.rennolix.tjp.wxapi.sp.WxSpImp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class LoginMainFragment extends BaseProjectFragment implements View.OnClickListener {

    /**
     * Cast from the host in onFragmentCreate, so hosting this fragment in any other activity fails
     * with a ClassCastException.
     */
    protected LoginActivity activity;
    private TextView tips2, tips3;
    private LinearLayout msmCodeBtn, pwdBtn, weChatBtn, userBtn, registerBtn;
    private CheckBox checkBox;
    private IWXAPI api;

    @Override
    public int setFragmentContentView() {
        return R.layout.login_main_fragment;
    }

    @Override
    public void post(Object object) {
    }

    @Override
    public void post() {
    }

    @Override
    public void onFragmentCreate() {
        bynSpImp = BynSpImp.getInstance(getContext());
        activity = (LoginActivity) getActivity();
        api = WXAPIFactory.createWXAPI(getContext(), getResources().getString(R.string.wx_app_id), false);

    }

    @Override
    public void findFragmentViewById(View view, Bundle savedInstanceState) {
        tips2 = view.findViewById(R.id.tips2);
        tips3 = view.findViewById(R.id.tips3);
        checkBox = view.findViewById(R.id.checkBox);
        msmCodeBtn = view.findViewById(R.id.msmCodeBtn);
        pwdBtn = view.findViewById(R.id.pwdBtn);
        weChatBtn = view.findViewById(R.id.weChatBtn);
        userBtn = view.findViewById(R.id.userBtn);
        registerBtn = view.findViewById(R.id.registerBtn);
        // The wx_login string must hold an integer or parseInt throws NumberFormatException; any
        // non-zero value enables WeChat.
        int wxLogin = Integer.parseInt(getString(R.string.wx_login));
        // First pass: WeChat is visible only with a non-empty app id and a non-zero wx_login flag.
        weChatBtn.setVisibility(!TextUtils.isEmpty(getResources().getString(R.string.wx_app_id)) && wxLogin != 0 ? View.VISIBLE : View.GONE);
        msmCodeBtn.setVisibility(yzSpImp.getLoginTypeSms() == 1 ? View.VISIBLE : View.GONE);
        pwdBtn.setVisibility(yzSpImp.getLoginTypeMobile() == 1 ? View.VISIBLE : View.GONE);
        // Second pass keeps the visibility from above only when the WeChat login type is 1, so the
        // button shows only if all three conditions hold; for example app id set, wx_login 1 but
        // type 0 gives GONE.
        weChatBtn.setVisibility(yzSpImp.getLoginTypeWechat() == 1 ? weChatBtn.getVisibility() : View.GONE);
        // INVISIBLE rather than GONE keeps the register button's space in the layout when
        // registration is off.
        registerBtn.setVisibility(yzSpImp.getRegisterType() == 1 ? View.VISIBLE : View.INVISIBLE);
        userBtn.setVisibility(yzSpImp.getLoginTypeUser() == 1 ? View.VISIBLE : View.GONE);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setFragmentListener() {
        setLeft1Btn(R.drawable.icon_close_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        msmCodeBtn.setOnClickListener(this);
        pwdBtn.setOnClickListener(this);
        weChatBtn.setOnClickListener(this);
        userBtn.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onFragmentActivityCreated() {
        tips2.setText("欢迎使用" + getResources().getString(R.string.app_name));
        tips3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View widget) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // LoginSmsFragment.setRightClick compares against the label stored here: the account
        // button stores the label that routes to the account screen, and the SMS and password
        // buttons store the label that routes to the password screen.
        switch (v.getId()) {
            case R.id.msmCodeBtn:
                yzSpImp.setLoginTypeCode("密码登录");
                activity.switchLoginSmsFragment();
                break;
            case R.id.pwdBtn:
                yzSpImp.setLoginTypeCode("密码登录");
                activity.switchLoginPasswordFragment();
                break;
            case R.id.weChatBtn:
                weChatLogin();
                break;
            case R.id.userBtn:
                yzSpImp.setLoginTypeCode("用户登录");
                activity.switchLoginUserFragment();
                break;
            case R.id.registerBtn:
                activity.switchRegisterMainFragment();
                break;
        }
    }

    protected boolean isTitleView() {
        return true;
    }

    protected boolean isIntentAnimation() {
        return true;
    }

    protected void wxLogin(String code) {

    }

    /**
     * Returns early with a toast when no app id is configured or the agreement box is unchecked;
     * in this class the resulting code is read only in onResume.
     */
    protected void weChatLogin() {
        if (TextUtils.isEmpty(getResources().getString(R.string.wx_app_id))) {
            showToast("暂未开通此功能");
            return;
        }
        if (!checkBox.isChecked()) {
            showToast("请先阅读并同意协议");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "none";
        api.sendReq(req);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the warning is also logged on ordinary resumes with no pending
        // code; when a code is present, the WxSpImp store is reset with init() before wxLogin
        // receives the code.
        String code = WxSpImp.getInstance(getContext()).getCode();
        if (!TextUtils.isEmpty(code)) {
            WxSpImp.getInstance(getContext()).init();
            wxLogin(code);
        } else {
            Log.w("LoginMainFragment", "微信登录失败");
        }
    }
}
