/*
 * Hosts the login screens as fragments in the window's content area and lets them switch among
 * each other. getUserInfo is the last step of a login: it loads the user info with the stored
 * token and finishes with RESULT_OK. Registration and password recovery only show a toast.
 */
package com.rennolix.tjp.activity.login;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.widget.Toast;

import com.rennolix.tjp.biyingniao.model.BynBaseModel;
import com.rennolix.tjp.biyingniao.sp.v2.BynSpImp;
import com.rennolix.tjp.biyingniao.utils.BynHttpCallback;
import com.rennolix.tjp.biyingniao.utils.BynHttpUtils;
import com.rennolix.tjp.fragment.login.LoginMainFragment;
import com.rennolix.tjp.fragment.login.LoginSmsFragment;
import com.rennolix.tjp.fragment.login.LoginUserFragment;

/**
 * Hosts the login screens, one instance each; getUserInfo ends a login.
 */
public class LoginActivity extends Activity {

    /**
     * Each screen is one instance for the activity's life, so going back to a screen reuses the
     * same fragment object.
     */
    private final LoginMainFragment loginMainFragment = new LoginMainFragment();
    private final LoginSmsFragment loginSmsFragment = new LoginSmsFragment();
    private final LoginUserFragment loginUserFragment = new LoginUserFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switchLoginMainFragment();
    }

    private void switchFragment(Fragment fragment) {
        // replace drops the current screen without a back stack, so Back leaves the activity
        // rather than returning to an earlier screen; commit runs later on the main looper, not at
        // once.
        getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    public void switchLoginMainFragment() {
        switchFragment(loginMainFragment);
    }

    public void switchLoginSmsFragment() {
        switchFragment(loginSmsFragment);
    }

    public void switchLoginUserFragment() {
        switchFragment(loginUserFragment);
    }

    // LoginUserFragment is the account and password screen.
    public void switchLoginPasswordFragment() {
        switchFragment(loginUserFragment);
    }

    public void switchRegisterMainFragment() {
        // The toast reads "this function is not yet open"; both registration and forgotten
        // password end here.
        Toast.makeText(this, "暂未开通此功能", Toast.LENGTH_SHORT).show();
    }

    public void switchLoginForgetPasswordFragment() {
        switchRegisterMainFragment();
    }

    public void getUserInfo() {
        BynSpImp bynSpImp = BynSpImp.getInstance(this);
        // Sends the token from BynSpImp as the token header, so a login must have stored it first;
        // an empty stored token is still sent, as an empty header.
        BynHttpUtils.post(this, "user/info", bynSpImp.getToken(), new BynHttpCallback() {
            @Override
            public void onSuccessCallback(String data, BynBaseModel bynBaseModel) {
                // Stores the answer's data JSON as text, then finishes with RESULT_OK for the
                // caller.
                bynSpImp.setUserInfo(bynBaseModel.data.toString());
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailureCallback(int errCode, String errMsg) {
                // A 401 answer goes to onAuthorizationFailureCallback instead, which this callback
                // does not override, so no toast appears for it.
                Toast.makeText(LoginActivity.this, errMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
