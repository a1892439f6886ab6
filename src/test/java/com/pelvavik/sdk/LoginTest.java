/*
 * Drives the SDK's login flow end to end under Robolectric. Each test builds the demo activity,
 * clicks its login button, takes the LoginActivity intent it started, builds that activity itself,
 * and then types into and clicks views found by resource name. Results are read from three places:
 * the "game_sdk" log tag, the request lines BackendStandIn records, and static fields on
 * YTAppService and AccountDatabase. Static state survives between tests, so setUp and tearDown
 * both reset it. Most answers arrive asynchronously, so tests wait on them with Backend.waitFor
 * instead of asserting right away.
 */
package com.pelvavik.sdk;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pelvavik.sdk.db.account.AccountDatabase;
import com.pelvavik.sdk.domain.LogincallBack;
import com.pelvavik.sdk.domain.SdkCallback;
import com.pelvavik.sdk.floatwindow.FloatWebActivity;
import com.pelvavik.sdk.ui.LoginActivity;
import com.pelvavik.sdk.ui2.LoginConfig;
import com.pelvavik.sdk.util.MResource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login (issue 5): from the demo's login button (YTSDKManager.showLogin) through LoginActivity and
 * LoginDialog to the backend stand-in; the demo's LoginListenerAdapter logs what it receives.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The server from Backend.start; tests seed its passwords, balances, flags and popups before
     * acting. Note that requested() reads Backend.server, not this field.
     */
    BackendStandIn server;
    YTSDKActivity demo;
    Application app;

    @Before
    public void setUp() throws Exception {
        // Started before the demo activity is built, because building the activity already sends
        // its start-up requests.
        server = Backend.start();
        // Cleared before each test as well as after it, so a class that ran earlier cannot leave a
        // cached database or a saved-account flag behind.
        clearLoginStatics();
        app = RuntimeEnvironment.getApplication();
        // setup() runs create, start and resume, so the demo's buttons exist before click() looks
        // them up.
        demo = Robolectric.buildActivity(YTSDKActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        clearLoginStatics();
    }

    /** The saved-account database and the just-registered account outlive an Application. */
    static void clearLoginStatics() throws Exception {
        // Nulling the instance field drops the cached database object. Resetting useSavedAccount
        // keeps one test's registered account from filling the next test's login form.
        Backend.set(AccountDatabase.class, "instance", null);
        Backend.set(LoginConfig.class, "useSavedAccount", false);
    }

    /** The demo's login button: showLogin starts the login screen, which the test creates as the host would. */
    LoginActivity openLogin(boolean switchAccount) {
        // showLogin only starts an intent; Robolectric does not launch the activity, so the test
        // builds it below.
        click(demo, "btn_login");
        // Takes the oldest intent not yet consumed. If no activity was started this returns null,
        // and the next line fails with a NullPointerException.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // putExtra replaces any value showLogin put under this key, so the caller decides whether
        // the screen runs in switch-account mode.
        intent.putExtra("isSwitchAccount", switchAccount);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    static View view(Activity activity, String name) {
        // The id is resolved by name through MResource. findViewById returns null when that view
        // is not in the layout now on screen, and tests use this to tell which view is showing.
        return activity.findViewById(MResource.getIdByName(activity, "id", name));
    }

    static void click(Activity activity, String name) {
        // Throws NullPointerException when the view is absent, so every click also proves the
        // named view is on screen.
        view(activity, name).performClick();
    }

    static void type(Activity activity, String name, String text) {
        ((TextView) view(activity, name)).setText(text);
    }

    static boolean logged(String text) {
        // A substring match over every message logged under the tag, so a line written earlier in
        // the same test also counts.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("game_sdk")) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    static boolean requested(String prefix) {
        // A prefix match on each recorded request. Some tests put the path and the exact JSON body
        // into one prefix, so the body's key order must match character for character.
        for (String request : Backend.server.requests) {
            if (request.startsWith(prefix)) return true;
        }
        return false;
    }

    /**
     * Always opens the screen in normal mode (not switch-account) and submits the form once.
     */
    LoginActivity login(String user, String password) throws Exception {
        LoginActivity login = openLogin(false);
        type(login, "et_username", user);
        type(login, "et_password", password);
        click(login, "btn_login");
        return login;
    }

    @Test
    public void accountLoginCompletesTheLogin() throws Exception {
        // passwords doubles as the server's account list; balances and giftFlag feed the later
        // balance and gift checks.
        server.passwords.put("alice", "pw1");
        server.balances.put("alice", 12.5);
        server.giftFlag = true;
        LoginActivity login = login("alice", "pw1");
        Backend.waitFor(() -> logged("登录成功 username=alice"));
        assertTrue(logged("sign=sign-alice-"));
        // The trailing space means only a login time of exactly 0 matches, so this asserts the
        // logged time is non-zero.
        assertFalse(logged("logintime=0 "));
        assertEquals("memkey-alice", YTAppService.memkey);
        assertTrue(login.isFinishing());
        assertTrue(YTAppService.loggedIn);
        assertEquals("alice", YTAppService.userInfo.username);
        assertTrue(AccountDatabase.getInstance(app).hasAccount("alice"));
        // UserInfoTask: the gift flag
        Backend.waitFor(() -> YTAppService.hasGift);
        // the login report: YTAppService started with login_success loads the balance
        Intent service;
        // Skips other started services until it reaches the one carrying the login_success extra.
        // If none was started, getNextStartedService returns null and the loop throws.
        do {
            service = shadowOf(app).getNextStartedService();
        } while (!"login_success".equals(service.getStringExtra("login_success")));
        // Robolectric does not run started services, so the test creates one from the intent and
        // delivers a start command with flags 0 and start id 1.
        Robolectric.buildService(YTAppService.class, service).create().startCommand(0, 1);
        // 12.5 is exactly representable as a double, so an == comparison with the seeded balance
        // is reliable.
        Backend.waitFor(() -> YTAppService.balance == 12.5);
        // the real-name check asked the server; status 1 shows nothing
        Backend.waitFor(() -> requested("/queryPopUp.php {\"username\":\"alice\",\"position\":\"SDK_LOGIN_POPUP\"}"));
    }

    @Test
    public void refusedLoginShowsTheServerMessage() throws Exception {
        server.passwords.put("alice", "pw1");
        LoginActivity login = login("alice", "wrong");
        // A refused password is reported through the listener with code 0 and the server's
        // message, and the same message is shown as a toast.
        Backend.waitFor(() -> logged("登录失败 code=0 msg=密码错误"));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // The screen stays open so the user can try again, and nothing is saved to the account
        // database.
        assertFalse(login.isFinishing());
        assertFalse(YTAppService.loggedIn);
        assertFalse(AccountDatabase.getInstance(app).hasAccount("alice"));
    }

    @Test
    public void backPopsViewsThenCancelsOnTheLastOne() throws Exception {
        server.passwords.put("alice", "pw1");
        LoginActivity login = openLogin(false);
        type(login, "et_username", "alice");
        type(login, "et_password", "pw1");
        click(login, "tv_register");
        // Back from the register view returns to the login view instead of closing the activity.
        login.onBackPressed();
        assertNotNull(view(login, "btn_login"));
        assertFalse(login.isFinishing());
        // Starts a login request and presses back while it is under way, so the cancel happens
        // before the answer is handled.
        click(login, "btn_login");
        // Back on the last view finishes the activity and reports a failure with code 2.
        login.onBackPressed();
        assertTrue(login.isFinishing());
        assertTrue(logged("登录失败 code=2 msg=取消登录"));
        // the login that was under way is dropped and reported as a logout
        Backend.waitFor(() -> requested("/logout.php"));
        // Checked after the logout request has arrived, which shows the cancelled login's answer
        // did not complete a login.
        assertFalse(logged("登录成功"));
        assertFalse(YTAppService.loggedIn);
    }

    @Test
    public void registrationViewsAndQuickRegister() throws Exception {
        LoginActivity login = openLogin(false);
        // Walks every registration view and its way back. Each click also proves its view is
        // showing, and each assertNotNull/assertNull shows which layout replaced it.
        click(login, "tv_register");
        assertNotNull(view(login, "btn_phoneRegister"));
        click(login, "btn_phoneRegister");
        assertNotNull(view(login, "ll_register_back"));
        click(login, "tv_user_aggrement");
        assertNull(view(login, "btn_register"));
        click(login, "tv_back");
        click(login, "ll_register_back");
        assertNotNull(view(login, "btn_phoneRegister"));
        click(login, "tv_cut");
        assertNotNull(view(login, "ll_register_back"));
        click(login, "tv_back");
        click(login, "tv_cut");
        assertNotNull(view(login, "btn_login"));
        click(login, "tv_register");
        // a taken name is refused with the server's message
        server.passwords.put("bob", "other");
        type(login, "et_username", "bob");
        type(login, "et_password", "pw2");
        click(login, "btn_register");
        Backend.waitFor(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        type(login, "et_username", "carol");
        click(login, "btn_register");
        Backend.waitFor(() -> logged("登录成功 username=carol"));
        assertEquals("pw2", server.passwords.get("carol"));
        assertTrue(login.isFinishing());
        assertTrue(AccountDatabase.getInstance(app).hasAccount("carol"));
        assertEquals("carol", YTAppService.userInfo.username);
        // the next login screen offers the registered account
        SwitchRecorder recorder = new SwitchRecorder();
        demo.sdkManager.setSwitchAccountListener(recorder);
        LoginActivity next = openLogin(true);
        // The form is filled asynchronously, so the test waits until the username field shows the
        // account just registered.
        Backend.waitFor(() -> "carol".equals(((TextView) view(next, "et_username")).getText().toString()));
        assertEquals("pw2", ((TextView) view(next, "et_password")).getText().toString());
        // after another account's login, the screen offers that account
        server.passwords.put("dave", "pw4");
        type(next, "et_username", "dave");
        type(next, "et_password", "pw4");
        // A login through the switch screen; its success is seen through the recorder, not the
        // log.
        click(next, "btn_login");
        Backend.waitFor(() -> recorder.calls.contains("success dave"));
        // A third screen shows that the form now offers the latest logged-in account instead of
        // the registered one.
        LoginActivity after = openLogin(true);
        Backend.waitFor(() -> "dave".equals(((TextView) view(after, "et_username")).getText().toString()));
    }

    @Test
    public void visitorRegisterLogsInTheNewAccount() throws Exception {
        LoginActivity login = openLogin(false);
        // The visitor button must be visible on a fresh login screen before it is clicked.
        assertEquals(View.VISIBLE, view(login, "btn_visitor").getVisibility());
        click(login, "btn_visitor");
        Backend.waitFor(() -> logged("登录成功 username=visitor"));
        // One visitor click sends both requests, and the account it creates gets a name starting
        // with "visitor" and the visitor login type.
        assertTrue(requested("/oneRegister.php"));
        assertTrue(requested("/registernew.php"));
        String name = YTAppService.userInfo.username;
        assertTrue(name.startsWith("visitor"));
        assertEquals("visitor", YTAppService.userInfo.loginType);
        assertTrue(AccountDatabase.getInstance(app).hasAccount(name));
        assertTrue(login.isFinishing());
    }

    @Test
    public void savedAccountFillsTheFormAndLogsInByItself() throws Exception {
        server.passwords.put("dave", "pw4");
        // Two accounts are saved, and the form below shows dave, the one saved last.
        AccountDatabase.getInstance(app).saveAccount("old", "x");
        AccountDatabase.getInstance(app).saveAccount("dave", "pw4");
        LoginActivity login = openLogin(false);
        Backend.waitFor(() -> view(login, "ll_auto_login").getVisibility() == View.VISIBLE);
        assertEquals("dave", ((TextView) view(login, "tv_quick_username")).getText().toString());
        assertEquals("pw4", ((TextView) view(login, "et_password")).getText().toString());
        // The automatic login is delayed, so nothing has been sent while the form is being shown.
        assertFalse(requested("/login.php"));
        // Robolectric's main looper is paused, so advancing its clock by two seconds is what
        // releases the delayed automatic login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Backend.waitFor(() -> logged("登录成功 username=dave"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void autoLoginCancelledWhileUnderWayIsDropped() throws Exception {
        server.passwords.put("dave", "pw4");
        AccountDatabase.getInstance(app).saveAccount("dave", "pw4");
        LoginActivity login = openLogin(false);
        Backend.waitFor(() -> view(login, "ll_auto_login").getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // the answer is not handled until the main looper runs again
        long end = System.currentTimeMillis() + 10000;
        while (!requested("/login.php") && System.currentTimeMillis() < end) Thread.sleep(20);
        click(login, "btn_cancel_auto");
        // Cancel brings back the manual login form and keeps the activity open, unlike back on the
        // last view.
        assertEquals(View.VISIBLE, view(login, "ll_login").getVisibility());
        // The dropped login is reported to the server as a logout.
        Backend.waitFor(() -> requested("/logout.php"));
        assertFalse(logged("登录成功"));
        assertFalse(YTAppService.loggedIn);
        assertFalse(login.isFinishing());
    }

    @Test
    public void forgetPasswordOpensItsPage() throws Exception {
        LoginActivity login = openLogin(false);
        // The forget-password link starts FloatWebActivity, which the test builds itself because
        // Robolectric does not launch it.
        click(login, "tv_forget");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(FloatWebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("", intent.getStringExtra("url"));
        FloatWebActivity page = Robolectric.buildActivity(FloatWebActivity.class, intent).setup().get();
        // The page title is what identifies the page as the forgot-password page.
        assertEquals("忘记密码", ((TextView) view(page, "tv_charge_title")).getText().toString());
    }

    @Test
    public void realNameDialogChecksAndVerifies() throws Exception {
        server.passwords.put("alice", "pw1");
        // Popup status 3 for the login position makes the real-name dialog appear; status 1 in the
        // first test showed nothing.
        server.popups.put("SDK_LOGIN_POPUP", 3);
        login("alice", "pw1");
        // Waits for a dialog that contains et_name, because the latest dialog may briefly be a
        // different one.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(MResource.getIdByName(app, "id", "et_name")) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View confirm = dialog.findViewById(MResource.getIdByName(app, "id", "btn_confirm"));
        TextView name = dialog.findViewById(MResource.getIdByName(app, "id", "et_name"));
        TextView number = dialog.findViewById(MResource.getIdByName(app, "id", "et_number"));
        // Confirm checks in this order: name, then ID number, then network, then the server. Each
        // click below fills one more field and expects the next message.
        confirm.performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        name.setText("张三");
        confirm.performClick();
        assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());
        number.setText("12345");
        // The current network info is saved so it can be restored after simulating no connection.
        ConnectivityManager connectivity = (ConnectivityManager) demo.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, confirm stops at the network check and sends no request.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        confirm.performClick();
        assertEquals("网络连接错误，请检查网络", ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        confirm.performClick();
        // The server refuses the short number, and the success view stays hidden.
        Backend.waitFor(() -> "身份证号码不正确".equals(ShadowToast.getTextOfLatestToast()));
        View success = dialog.findViewById(MResource.getIdByName(app, "id", "rl_real_name_success"));
        assertEquals(View.GONE, success.getVisibility());
        number.setText("11010119900307123X");
        confirm.performClick();
        Backend.waitFor(() -> success.getVisibility() == View.VISIBLE);
        // The request must carry the exact name and number typed, in this key order, for the
        // prefix to match.
        assertTrue(requested("/updateUserIDAuth.php {\"username\":\"alice\",\"realname\":\"张三\",\"idcard\":\"11010119900307123X\"}"));
        // After verification the form is hidden and only the success view shows; the close button
        // then dismisses the dialog.
        assertEquals(View.GONE, dialog.findViewById(MResource.getIdByName(app, "id", "ll_real_name")).getVisibility());
        dialog.findViewById(MResource.getIdByName(app, "id", "ibtn_close")).performClick();
        assertFalse(dialog.isShowing());
    }

    /** What setSwitchAccountListener's SdkCallback receives. */
    static final class SwitchRecorder implements SdkCallback {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onStart() {
            calls.add("start");
        }

        @Override
        public void onSuccess(LogincallBack result) {
            calls.add("success " + result.username);
        }

        @Override
        public void onError(int code, String msg) {
            calls.add("error " + code + " " + msg);
        }
    }

    @Test
    public void switchAccountLogsInThroughSwitchLogin() throws Exception {
        server.passwords.put("erin", "pw5");
        AccountDatabase.getInstance(app).saveAccount("erin", "pw5");
        SwitchRecorder recorder = new SwitchRecorder();
        demo.sdkManager.setSwitchAccountListener(recorder);
        LoginActivity login = openLogin(true);
        // filled with the saved account, but no automatic login when switching
        Backend.waitFor(() -> "erin".equals(((TextView) view(login, "et_username")).getText().toString()));
        assertEquals(View.VISIBLE, view(login, "ll_login").getVisibility());
        type(login, "et_password", "bad");
        click(login, "btn_login");
        // The wrong password arrives as the first callback, onError with code 0.
        Backend.waitFor(() -> !recorder.calls.isEmpty());
        assertEquals("error 0 密码错误", recorder.calls.get(0));
        type(login, "et_password", "pw5");
        click(login, "btn_login");
        // The second callback is the successful retry.
        Backend.waitFor(() -> recorder.calls.size() == 2);
        assertEquals("success erin", recorder.calls.get(1));
        // Switch-mode logins go to switchlogin.php, never to login.php.
        assertTrue(requested("/switchlogin.php"));
        assertFalse(requested("/login.php"));
        assertTrue(login.isFinishing());
        assertTrue(YTAppService.loggedIn);
        // back on a switch screen answers onStart instead of a login error
        LoginActivity again = openLogin(true);
        // Back on a switch screen calls onStart as the third callback and logs no login failure.
        again.onBackPressed();
        assertEquals("start", recorder.calls.get(2));
        assertFalse(logged("登录失败"));
    }
}
