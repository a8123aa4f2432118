/*
 * Drives LoginActivity in Robolectric against an ApiServer started once for the class on
 * ApiServer.PORT with the account alice/secret. The tests cover the main screen's configured
 * buttons, moves between screens, the checks that stop a request, SMS login with a picked area
 * code, account login and the WeChat answer. Clicks idle the main looper so that fragment commits
 * and posted work run. Server answers come on another thread and are awaited by polling.
 */
package com.rennolix.tjp.activity.login;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rennolix.tjp.R;
import com.rennolix.tjp.biyingniao.sp.v2.BynSpImp;
import com.rennolix.tjp.wxapi.WXEntryActivity;
import com.rennolix.tjp.wxapi.sp.WxSpImp;
import com.rennolix.tjp.yunzhong.sp.YzSpImp;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Shared by all tests, so codes and tokens from one test stay for the next.
     */
    private static ApiServer server;
    private final ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class);
    /**
     * get() returns the activity before any lifecycle call; each test calls setup() when ready,
     * after writing any preference it needs.
     */
    private final LoginActivity activity = controller.get();

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start(ApiServer.PORT, "alice:secret");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void click(int id) {
        view(id).performClick();
        // Runs whatever the click posted, such as a fragment replace, before the caller asserts.
        shadowOf(getMainLooper()).idle();
    }

    private void clickShows(int id, String toast) {
        click(id);
        assertEquals(toast, getTextOfLatestToast());
    }

    private void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about 5 s, idling the looper each round so the answer
        // posted by BynHttpUtils is delivered; the final assert fails the test on timeout.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private void awaitToast(String toast) throws InterruptedException {
        await(() -> toast.equals(getTextOfLatestToast()));
    }

    @Test
    public void startsOnMainScreenWithConfiguredButtons() {
        // commit() writes before setup, so the main screen reads loginTypeUser 0 and hides the
        // account button; registerType is unset, so the register button is invisible.
        RuntimeEnvironment.getApplication().getSharedPreferences("yz_sp", 0).edit().putInt("loginTypeUser", 0).commit();
        controller.setup();
        assertEquals("欢迎使用TJP", text(R.id.tips2));
        for (int id : new int[]{R.id.msmCodeBtn, R.id.pwdBtn, R.id.weChatBtn}) {
            assertEquals(View.VISIBLE, view(id).getVisibility());
        }
        assertEquals(View.GONE, view(R.id.userBtn).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.registerBtn).getVisibility());
        // The title bar's left button closes the login.
        click(R.id.left1Btn);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void buttonsMoveBetweenScreensAndStoreLabels() {
        controller.setup();
        // The account button stores its label as the login type code.
        click(R.id.userBtn);
        assertEquals("用户登录", YzSpImp.getInstance(activity).getLoginTypeCode());
        click(R.id.right1Btn);
        assertEquals("用户登录", text(R.id.right1Btn));
        click(R.id.right1Btn);
        assertNotNull(view(R.id.pwdEd));
        click(R.id.left1Btn);
        click(R.id.msmCodeBtn);
        assertEquals("密码登录", text(R.id.right1Btn));
        // Forgotten password only shows the not-open toast.
        click(R.id.forgetPwdBtn);
        assertEquals("暂未开通此功能", getTextOfLatestToast());
        click(R.id.left1Btn);
        click(R.id.pwdBtn);
        assertNotNull(view(R.id.pwdEd));
    }

    @Test
    public void accountLoginStoresTokenAndUserInfo() throws InterruptedException {
        controller.setup();
        click(R.id.userBtn);
        // The check box is the agreement; without it, login is refused with "请先阅读并同意协议" (please
        // read and agree first).
        click(R.id.checkBox);
        type(R.id.phoneEd, "alice");
        type(R.id.pwdEd, "wrong");
        click(R.id.loginBtn);
        // The server refuses with "账号或密码错误" (wrong account or password), which the failure
        // callback shows as a toast.
        awaitToast("账号或密码错误");
        // The test expects spaces around the password to still log in; ApiServer compares
        // passwords exactly, so the screen trims them.
        type(R.id.pwdEd, " secret ");
        click(R.id.loginBtn);
        await(activity::isFinishing);
        // The stored user info comes from user/info with the new token and names the account.
        assertTrue(BynSpImp.getInstance(activity).getUserInfo().contains("alice"));
    }

    @Test
    public void checksStopRequestsBeforeSending() {
        controller.setup();
        click(R.id.msmCodeBtn);
        // Each check runs before any request, in this order: phone, SMS code, agreement, then area
        // code.
        clickShows(R.id.smsCodeTime, "请输入手机号");
        clickShows(R.id.loginBtn, "请输入手机号");
        type(R.id.phoneEd, "1");
        clickShows(R.id.loginBtn, "请输入短信验证码");
        type(R.id.msmCodeEd, "1");
        clickShows(R.id.loginBtn, "请先阅读并同意协议");
        // Clearing the preset area code makes both the code request and the login stop on the area
        // code check.
        type(R.id.etAreaCode, "");
        clickShows(R.id.loginBtn, "请输入国家区号");
        clickShows(R.id.smsCodeTime, "请输入国家区号");
        // No code was stored for phone "1", so no sms/login request went out.
        assertNull(server.codes.get("1"));

        // The right title button switches to account login.
        click(R.id.right1Btn);
        clickShows(R.id.loginBtn, "请输入登录账号");
        type(R.id.phoneEd, "alice");
        // A password that is only a space counts as empty.
        type(R.id.pwdEd, " ");
        clickShows(R.id.loginBtn, "请输入密码");
        type(R.id.pwdEd, "secret");
        clickShows(R.id.loginBtn, "请先阅读并同意协议");
        // No request succeeded, so the activity is still open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void codeRequestAndSmsLoginWithPickedAreaCode() throws InterruptedException {
        controller.setup();
        click(R.id.msmCodeBtn);
        // The first pass has no area picked yet, so the extra is null and no row is checked; the
        // second pass finds "中国香港", from the first pick, checked at row 1.
        for (String current : new String[]{null, "中国香港"}) {
            click(R.id.clAreaCode);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(current, intent.getStringExtra("areaCodeDialog"));
            // The dialog is run from the intent the login screen started, because Robolectric only
            // records started activities.
            Activity dialog = Robolectric.buildActivity(AreaCodeDialogActivity.class, intent).setup().get();
            ListView list = (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(current == null ? -1 : 1, list.getCheckedItemPosition());
            shadowOf(list).performItemClick(1);
            // Row 1 sets the field to "+852" through the sticky AreaCodeModel.
            assertEquals("+852", text(R.id.etAreaCode));
        }
        type(R.id.phoneEd, "13800000004");
        click(R.id.smsCodeTime);
        // "验证码已发送" (code sent) is the server's msg.
        awaitToast("验证码已发送");
        assertFalse(view(R.id.smsCodeTime).isEnabled());
        // The countdown disables the button and starts at 59s; 60 seconds of looper time enable it
        // again.
        assertEquals("59s", text(R.id.smsCodeTime));
        shadowOf(getMainLooper()).idleFor(60, TimeUnit.SECONDS);
        assertTrue(view(R.id.smsCodeTime).isEnabled());
        click(R.id.checkBox);
        // Appending a digit to the six-digit code can never match, so the server answers "验证码错误"
        // (wrong code).
        type(R.id.msmCodeEd, server.codes.get("13800000004") + "0");
        click(R.id.loginBtn);
        awaitToast("验证码错误");
        type(R.id.msmCodeEd, server.codes.get("13800000004"));
        click(R.id.loginBtn);
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertFalse(BynSpImp.getInstance(activity).getToken().isEmpty());
        // The user info names the phone as the account, with the +852 area code that the server
        // kept at its first login.
        assertTrue(BynSpImp.getInstance(activity).getUserInfo().contains("\"13800000004\",\"areaCode\":\"+852\""));
    }

    @Test
    public void weChatLoginSendsRequestAndTakesAnsweredCode() {
        controller.setup();
        // WeChat login also waits for the agreement.
        clickShows(R.id.weChatBtn, "请先阅读并同意协议");
        click(R.id.checkBox);
        click(R.id.weChatBtn);
        // After agreeing, no new toast appears; the count still holds only the agreement toast.
        assertEquals(1, ShadowToast.shownToastCount());

        // Builds the answer the WeChat app would send back and delivers it through the SDK, which
        // starts WXEntryActivity in this package.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code";
        MMessageActV2.Args answer = new MMessageActV2.Args();
        answer.targetPkgName = activity.getPackageName();
        answer.bundle = new Bundle();
        resp.toBundle(answer.bundle);
        answer.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(activity, answer);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());
        // Running WXEntryActivity stores the code from the answer.
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
        assertEquals("wx-code", WxSpImp.getInstance(activity).getCode());
        // Resuming the login screen takes the stored code and clears it, leaving WxSpImp empty.
        controller.pause().resume();
        assertEquals("", WxSpImp.getInstance(activity).getCode());
    }
}
