/*
 * Account and password login screen. The login button validates the trimmed account, the password
 * and the agreement checkbox, then sends the credentials through BynLoginUtils. On success the
 * token from the response is stored and LoginActivity is asked to load user info; on failure the
 * error message is shown as a toast. Title buttons lead back to the main login screen or over to
 * SMS login.
 */
package com.rennolix.tjp.fragment.login;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.rennolix.tjp.R;
import com.rennolix.tjp.activity.login.LoginActivity;
import com.rennolix.tjp.base.BaseProjectFragment;
import com.rennolix.tjp.biyingniao.model.BynBaseModel;
import com.rennolix.tjp.biyingniao.model.login.v2.BynTokenModel;
import com.rennolix.tjp.biyingniao.utils.BynHttpCallback;
import com.rennolix.tjp.biyingniao.utils.login.v2.BynLoginUtils;

public class LoginUserFragment extends BaseProjectFragment {

    /**
     * Cast from the host in onFragmentCreate; every navigation and the post-login user fetch go
     * through it.
     */
    protected LoginActivity activity;
    protected EditText phoneEd, pwdEd;
    private TextView tips2, tips3;
    private Button loginBtn;
    private CheckBox checkBox;

    @Override
    public int setFragmentContentView() {
        return R.layout.login_user_fragment;
    }

    @Override
    public void post(Object object) {
    }

    @Override
    public void post() {
    }

    @Override
    public void onFragmentCreate() {
        activity = (LoginActivity) getActivity();

    }

    @Override
    public void findFragmentViewById(View view, Bundle savedInstanceState) {
        tips2 = view.findViewById(R.id.tips2);
        tips3 = view.findViewById(R.id.tips3);
        checkBox = view.findViewById(R.id.checkBox);
        phoneEd = view.findViewById(R.id.phoneEd);
        pwdEd = view.findViewById(R.id.pwdEd);
        loginBtn = view.findViewById(R.id.loginBtn);
    }

    @Override
    public void setFragmentListener() {
        setLeft1Btn(R.drawable.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.switchLoginMainFragment();
            }
        });
        // Fixed label and target here, unlike the SMS screen, whose right button depends on the
        // stored login type.
        setRight1Btn("验证码登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.switchLoginSmsFragment();
            }
        });
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginBase();
            }
        });
        tips3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View widget) {
            }
        });
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onFragmentActivityCreated() {
        tips2.setText("欢迎使用" + getResources().getString(R.string.app_name));
    }

    private void loginBase() {
        // The first empty field or the unchecked agreement stops the attempt with its toast; the
        // password is trimmed too, so leading or trailing spaces are never sent.
        if (TextUtils.isEmpty(phoneEd.getText().toString().trim())) {
            showToast("请输入登录账号");
            return;
        }
        if (TextUtils.isEmpty(pwdEd.getText().toString().trim())) {
            showToast("请输入密码");
            return;
        }
        if (!checkBox.isChecked()) {
            showToast("请先阅读并同意协议");
            return;
        }
        login();
    }

    public void login() {
        bynPhoneLoginByPassword(phoneEd.getText().toString().trim(), pwdEd.getText().toString().trim());
    }

    public void bynPhoneLoginByPassword(String userName, String password) {
        showSweetDialogLoading("登录中..");
        // The loading dialog shown above is dismissed in onComplete; the single-argument success
        // callback does nothing here.
        BynLoginUtils.getInstance(getContext()).phoneLoginByPassword(userName, password, new BynHttpCallback() {
            @Override
            public void onSuccessCallback(String data, BynBaseModel bynBaseModel) {
                // data is parsed into a token model with the inherited gson, and the token is
                // saved before the activity fetches user info.
                BynTokenModel bynTokenModel = gson.fromJson(bynBaseModel.data, BynTokenModel.class);
                bynSpImp.setToken(bynTokenModel.getToken());
                activity.getUserInfo();
            }

            @Override
            public void onFailureCallback(int errCode, String errMsg) {
                showToast(errMsg);
            }

            @Override
            public void onAuthorizationFailureCallback() {
            }

            @Override
            public void onComplete() {
                dismissSweetAlertLoadingDialog();
            }

            @Override
            public void onSuccessCallback(String data) {
            }
        });
    }

    protected boolean isTitleView() {
        return true;
    }

    protected boolean isIntentAnimation() {
        return true;
    }
}
