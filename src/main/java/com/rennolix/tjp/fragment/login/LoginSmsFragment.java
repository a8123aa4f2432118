/*
 * Phone and SMS code login screen. The user may pick an area code in AreaCodeDialogActivity, whose
 * choice returns as an AreaCodeModel event, then requests a code, which starts a 60-second
 * countdown on the request view. On a successful login the returned token is stored and
 * LoginActivity is asked to fetch user info. The right title button's label and target come from
 * the login-type label that LoginMainFragment stores in yzSpImp, refreshed on every resume. Event
 * bus registration happens in onFragmentCreate and is undone in onDestroy, together with stopping
 * the countdown.
 */
package com.rennolix.tjp.fragment.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.rennolix.tjp.R;
import com.rennolix.tjp.activity.login.AreaCodeDialogActivity;
import com.rennolix.tjp.activity.login.LoginActivity;
import com.rennolix.tjp.base.BaseProjectFragment;
import com.rennolix.tjp.biyingniao.model.BynBaseModel;
import com.rennolix.tjp.biyingniao.model.login.v2.BynTokenModel;
import com.rennolix.tjp.biyingniao.utils.BynHttpCallback;
import com.rennolix.tjp.biyingniao.utils.login.v2.BynLoginUtils;
import com.rennolix.tjp.biyingniao.utils.register.BynRegisterUtils;
import com.rennolix.tjp.utils.EventUtil;
import com.rennolix.tjp.yunzhong.model.login.AreaCodeModel;

import org.greenrobot.eventbus.Subscribe;

public class LoginSmsFragment extends BaseProjectFragment {

    protected LoginActivity activity;
    protected EditText phoneEd, msmCodeEd;
    protected TextView areaCode;
    private TextView tips2, tips3, smsCodeTime, forgetPwdBtn;
    private ConstraintLayout layoutAreaCode;
    private Button loginBtn;
    private CheckBox checkBox;
    /**
     * Name of the chosen area, sent to AreaCodeDialogActivity as the areaCodeDialog extra; null
     * until an area is picked.
     */
    private String codeName;
    /**
     * Read from yzSpImp when views are bound; 1 shows the area code row and makes it required both
     * for requesting a code and for logging in.
     */
    private int areaCodeType;

    @Subscribe
    public void onClickArea(AreaCodeModel areaCodeModel) {
        EventUtil.removeStickyEvent(areaCodeModel);
        areaCode.setText(areaCodeModel.getCode());
        codeName = areaCodeModel.getName();
    }

    @Override
    public int setFragmentContentView() {
        return R.layout.login_sms_fragment;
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
        EventUtil.register(this);
    }

    @Override
    public void findFragmentViewById(View view, Bundle savedInstanceState) {
        tips2 = view.findViewById(R.id.tips2);
        tips3 = view.findViewById(R.id.tips3);
        checkBox = view.findViewById(R.id.checkBox);
        phoneEd = view.findViewById(R.id.phoneEd);
        smsCodeTime = view.findViewById(R.id.smsCodeTime);
        msmCodeEd = view.findViewById(R.id.msmCodeEd);
        loginBtn = view.findViewById(R.id.loginBtn);
        forgetPwdBtn = view.findViewById(R.id.forgetPwdBtn);
        layoutAreaCode = view.findViewById(R.id.clAreaCode);
        areaCode = view.findViewById(R.id.etAreaCode);
        areaCodeType = yzSpImp.getAreaCodeType();
        layoutAreaCode.setVisibility(areaCodeType == 1 ? View.VISIBLE : View.GONE);
        // Underlines the forgot-password text; setFlags replaces the paint's existing flags rather
        // than adding to them.
        forgetPwdBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public void onResume() {
        // Re-read on each resume so the label follows the latest choice made on the main screen.
        setRightClick();
        super.onResume();
    }

    protected void setRightClick() {
        // loginName is captured once per call and the click compares that snapshot: the
        // account-login label opens the account screen, and any other label, including null, opens
        // the password screen.
        String loginName = yzSpImp.getLoginTypeCode();
        setRight1Btn(loginName, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals(loginName, "用户登录")) {
                    activity.switchLoginUserFragment();
                } else {
                    activity.switchLoginPasswordFragment();
                }
            }
        });
    }

    @Override
    public void setFragmentListener() {
        setLeft1Btn(R.drawable.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.switchLoginMainFragment();
            }
        });
        setRightClick();
        smsCodeTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getValidateCodeBase();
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
        forgetPwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.switchLoginForgetPasswordFragment();
            }
        });
        layoutAreaCode.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), AreaCodeDialogActivity.class);
            intent.putExtra("areaCodeDialog", codeName);
            jumpActivity(intent);
        });
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onFragmentActivityCreated() {
        tips2.setText("欢迎使用" + getResources().getString(R.string.app_name));
    }

    /**
     * Phone is checked before the area code here; the first failing check shows its toast and no
     * request is sent.
     */
    private void getValidateCodeBase() {
        if (TextUtils.isEmpty(phoneEd.getText().toString().trim())) {
            showToast("请输入手机号");
            return;
        }
        if (areaCodeType == 1 && TextUtils.isEmpty(areaCode.getText().toString().trim())) {
            showToast("请输入国家区号");
            return;
        }
        getValidateCode();
    }

    protected void getValidateCode() {
        showSweetDialogLoading("获取中...");
        // Only the trimmed phone number is sent, not the area code. onComplete dismisses the
        // loading dialog, and the countdown starts only on success.
        BynRegisterUtils.getInstance(getContext()).getPhoneValidateCodeByLogin(phoneEd.getText().toString().trim(), new BynHttpCallback() {
            @Override
            public void onSuccessCallback(String data, BynBaseModel bynBaseModel) {
                showToast(bynBaseModel.msg);
                setVerCodeBtn();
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

    private void loginBase() {
        // Checks run in the order area code, phone, SMS code, agreement; only the first failure is
        // reported.
        if (areaCodeType == 1 && TextUtils.isEmpty(areaCode.getText().toString().trim())) {
            showToast("请输入国家区号");
            return;
        }
        if (TextUtils.isEmpty(phoneEd.getText().toString().trim())) {
            showToast("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(msmCodeEd.getText().toString().trim())) {
            showToast("请输入短信验证码");
            return;
        }
        if (!checkBox.isChecked()) {
            showToast("请先阅读并同意协议");
            return;
        }
        login();
    }

    protected void login() {
        // The area code text is passed even when its row is hidden, so it carries whatever the
        // field holds, possibly empty.
        bynPhoneLoginByValidateCode(areaCode.getText().toString().trim(), phoneEd.getText().toString().trim(), msmCodeEd.getText().toString().trim());
    }

    public void bynPhoneLoginByValidateCode(String areaCode, String phone, String validateCode) {
        showSweetDialogLoading("登陆中...");
        BynLoginUtils.getInstance(getContext()).phoneLoginByValidateCode(areaCode, phone, validateCode, new BynHttpCallback() {
            @Override
            public void onSuccessCallback(String data, BynBaseModel bynBaseModel) {
                // The data payload is parsed into a token model with the inherited gson, and the
                // token is saved before the activity is asked for user info.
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

    @SuppressLint("SetTextI18n")
    protected void setVerCodeBtn() {
        // Disabling the view blocks new code requests until the countdown reaches zero and
        // re-enables it.
        smsCodeTime.setEnabled(false);
        time = 60;
        smsCodeTime.setText("60s");
        startCountdown();
    }

    protected boolean isTitleView() {
        return true;
    }

    protected boolean isIntentAnimation() {
        return true;
    }

    //runnable运行在UI线程中
    private Handler countdownHandler = new Handler();
    //倒计时剩余秒数
    private int time = 60;

    private void startCountdown() {
        // Removing any pending run first keeps a second call from starting a parallel chain that
        // would count down twice as fast.
        stopCountdown();
        // post runs the first tick without delay, so 60s is quickly replaced by 59s; later ticks
        // follow every 1000 ms.
        countdownHandler.post(countdownRunnable);
    }

    private void stopCountdown() {
        if (countdownHandler != null) {
            countdownHandler.removeCallbacks(countdownRunnable);
        }
    }

    private Runnable countdownRunnable = new Runnable() {
        @SuppressLint("SetTextI18n")
        @Override
        public void run() {

            // Trace from 60: ticks at 0 s, 1 s and onward give 59, 58 and so on; the tick at 59 s
            // brings time to 0 and takes the else branch, restoring the label and re-enabling the
            // view.
            time--;
            if (time > 0) {
                countdownHandler.postDelayed(this, 1000); // 1秒后再次执行run()
                smsCodeTime.setText(time + "s");
            } else {
                // Nothing is reposted on this path, so the chain ends here.
                stopCountdown();
                smsCodeTime.setText("获取验证码");
                smsCodeTime.setEnabled(true);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes pending ticks so the runnable stops updating the view after destroy, and drops
        // the event bus registration made in onFragmentCreate.
        stopCountdown();
        EventUtil.unregister(this);
    }
}
