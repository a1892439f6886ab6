package com.talrator.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Looper;
import android.view.View;

import com.flamingo.sdk.access.GPApi;
import com.flamingo.sdk.access.GPApiFactory;
import com.pelvavik.sdk.Backend;
import com.pelvavik.sdk.FloatWindowTest;
import com.pelvavik.sdk.YTAppService;
import com.pelvavik.sdk.domain.LoginErrorMsg;
import com.pelvavik.sdk.domain.LogincallBack;
import com.pelvavik.sdk.domain.PaymentErrorMsg;
import com.pelvavik.sdk.floatwindow.FloatWindow;
import com.pelvavik.sdk.ui.ChargeActivity;
import com.pelvavik.sdk.ui.LoginActivity;
import com.pelvavik.sdk.util.DialogHelper;
import com.pelvavik.sdk.util.MResource;
import com.talrator.sdk.bean.RoleInfo;
import com.talrator.sdk.listener.*;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubs.server.BackendStandIn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9: MGSDKManager as a game calls it, with the mg, guopan and other channel plug-ins. */
@RunWith(RobolectricTestRunner.class)
public class MGSDKManagerTest {
    /**
     * Read through sent, requests, orders and lastOrderId to see what the SDK sent to the server.
     */
    private BackendStandIn server;
    private Application app;
    private Activity game;
    /**
     * Written by every listener callback. Its order is part of what the tests assert.
     */
    private final List<String> events = new ArrayList<>();
    private final Game listener = new Game();

    /** The game's side: every answer it gets, in order. */
    class Game implements OnLoginListener, OnPaymentListener, OnExitListener, OnSwitchAccountListener, OnUserLogoutListener {
        public void onLoginSuccess(LoginResult r) { events.add("login " + r.username + " " + r.sign); }
        public void onLoginFailure(int code, String msg) { events.add("loginFailure " + code + " " + msg); }
        public void onPaySuccess(PaymentResult r) { events.add("pay " + r.money + " " + r.msg); }
        public void onPayFailure(int code, String msg, String money) { events.add("payFailure " + code + " " + msg + " " + money); }
        /**
         * The no-argument onSuccess and onFailure answer exit ("exit", "stay"). The overloads that
         * take arguments, together with onCancel, answer account switching.
         */
        public void onSuccess() {
            // The throw escapes from the click or looper step that triggers exit. Tests catch
            // IllegalStateException to learn that exit reached the game.
            events.add("exit");
            throw new IllegalStateException("exit intercepted"); // what follows in the SDK ends the process
        }
        public void onFailure() { events.add("stay"); }
        public void onCancel() { events.add("switchCancel"); }
        public void onFailure(int code, String msg) { events.add("switchFailure " + code + " " + msg); }
        public void onSuccess(LoginResult r) { events.add("switch " + r.username); }
        public void onLogoutSuccess(int code, String msg) { events.add("logout " + code + " " + msg); }
        public void onLogoutFailure(int code, String msg) { events.add("logoutFailure " + code + " " + msg); }
    }

    @Before
    public void setUp() throws Exception {
        // reset runs here as well as in tearDown, so each test starts from cleared statics
        // whatever ran before it.
        server = Backend.start();
        reset();
        app = RuntimeEnvironment.getApplication();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        reset();
        DialogHelper.dismissAll();
    }

    /**
     * Everything cleared here is static and would otherwise carry over between tests. The manager
     * singleton is a private field, so it is reached by reflection.
     */
    private static void reset() throws Exception {
        Field instance = MGSDKManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        MGSDKManager.channel_sdk = null;
        MGSDKManager.channel_name = null;
        MGSDKManager.username = null;
        MGSDKManager.mContext = null;
        // The stub GPApi keeps initialized and loggedIn on the cached object, not in statics.
        // Dropping the cache is what clears them, since the setters below touch statics only.
        Field api = GPApiFactory.class.getDeclaredField("api");
        api.setAccessible(true);
        api.set(null, null);
        GPApi.setPaid(false);
        GPApi.setExitConfirmed(false);
        GPApi.setInitErrCode(0);
        // guopanChannelRunsOnItsChannelSdk expects init to set this back to true.
        com.flamingo.sdk.bl.a.b = false;
        com.talrator.sdk.testchannel.MogeSDK.account = null;
        com.talrator.sdk.testchannel.MogeSDK.uid = null;
        com.talrator.sdk.testchannel.MogeSDK.switchListener = null;
        FloatWindow.userOutListener = null;
        LoginActivity.loginListener = null;
        LoginActivity.switchAccountListener = null;
        ChargeActivity.paymentListener = null;
    }

    /** The game's context, its assets/mgsdk_config.properties naming the channel (none when null). */
    private Context withChannel(String channel) throws Exception {
        // For a non-null channel, this writes a temporary zip holding
        // assets/mgsdk_config.properties with a single line, for example channel=guopan, and adds
        // it as an asset path. For null, the manager finds no config and falls back to mg, as the
        // first test asserts.
        AssetManager assets = new AssetManager();
        if (channel != null) {
            File apk = File.createTempFile("channel", ".apk");
            apk.deleteOnExit();
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
                zip.putNextEntry(new ZipEntry("assets/mgsdk_config.properties"));
                zip.write(("channel=" + channel + "\n").getBytes("UTF-8"));
            }
            assets.addAssetPath(apk.getPath());
        }
        // Only getAssets is replaced. Everything else comes from the game activity.
        return new ContextWrapper(game) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
    }

    /**
     * Plays the account the login screen would report. The sign is derived from the user name, so
     * an event such as "login alice sign-alice" shows it reached the game unchanged.
     */
    private static LogincallBack account(String user) {
        LogincallBack callBack = new LogincallBack();
        callBack.username = user;
        callBack.logintime = 1700000000L;
        callBack.sign = "sign-" + user;
        callBack.memkey = "memkey-" + user;
        return callBack;
    }

    /**
     * The stub logs only after setLogOpen(true), so a match also shows the plug-in opened logging.
     */
    private static boolean gpLog(String msg) {
        return ShadowLog.getLogsForTag("GPApi").stream().anyMatch(l -> l.msg.equals(msg));
    }

    /**
     * Takes the last request starting with path and drops everything up to its first space. For
     * example, "/logout.php {...}" gives "{...}". get() throws when nothing matched, so callers
     * wait for the request first.
     */
    private String sent(String path) {
        String request = server.requests.stream().filter(r -> r.startsWith(path)).reduce((a, b) -> b).get();
        return request.substring(request.indexOf(' ') + 1);
    }

    @Test
    public void mgChannelLogsInSwitchesAndLogsOutThroughYTSDKManager() throws Exception {
        MGSDKManager mg = MGSDKManager.getInstance(withChannel(null));
        assertEquals("mg", MGSDKManager.channel_name);
        assertTrue(MGSDKManager.channel_sdk instanceof com.talrator.sdk.mg.MogeSDK);
        mg.init(game);
        assertEquals("2001", MGSDKManager.gameid);
        mg.setSwitchAccountListener(listener);
        mg.setUserLogoutListener(listener);
        mg.login(game, true, listener);
        // The mg login opens LoginActivity instead of answering at once. The test then plays that
        // screen by calling its static listeners directly.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // what the login screen reports: a cancel, then an account the stand-in accepted
        LoginActivity.loginListener.loginError(new LoginErrorMsg(2, "取消登录"));
        FloatWindowTest.logIn(server, "alice");
        LoginActivity.loginListener.loginSuccess(account("alice"));
        assertEquals("alice", MGSDKManager.username);
        // The float window appears only after a successful login, and it is kept for the logout
        // click below.
        View window = FloatWindowTest.floatWindow();
        assertNotNull(window);

        // Per the expected list, onStart reaches the game as onCancel ("switchCancel"), and
        // onError as onFailure with code and message unchanged.
        LoginActivity.switchAccountListener.onStart();
        LoginActivity.switchAccountListener.onError(3, "密码错误");
        FloatWindowTest.logIn(server, "bob");
        LoginActivity.switchAccountListener.onSuccess(account("bob"));
        assertEquals("bob", MGSDKManager.username);

        // The user-out item opens the confirm dialog. Logout is reported asynchronously, hence the
        // wait for the sixth event.
        window.findViewById(MResource.getIdByName(app, "id", "float_item_user_out")).performClick();
        DialogHelper.logoutButton.performClick();
        Backend.waitFor(() -> events.size() == 6);
        assertEquals(Arrays.asList("loginFailure 2 取消登录", "login alice sign-alice", "switchCancel",
                "switchFailure 3 密码错误", "switch bob", "logout 1 用户退出登录成功"), events);
    }

    @Test
    public void mgChannelPaysUploadsRolesExitsAndFollowsTheLifecycle() throws Exception {
        MGSDKManager mg = MGSDKManager.getInstance(game); // the project's own config: channel=mg
        mg.init(game);
        mg.login(game, true, listener);
        // Discards the LoginActivity intent, so the next read at the charge step returns the
        // charge screen.
        shadowOf(app).getNextStartedActivity();
        FloatWindowTest.logIn(server, "alice");
        LoginActivity.loginListener.loginSuccess(account("alice"));

        // The mg overload takes the money as a string. The charge screen receives it as the int
        // extra 6.
        mg.pay(game, "r9", "6", "s1", "gem", "60 gems", "http://cb", listener);
        // A one-element array lets the lambda store the intent it polled.
        Intent[] charge = new Intent[1];
        Backend.waitFor(() -> (charge[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(ChargeActivity.class.getName(), charge[0].getComponent().getClassName());
        assertEquals(6, charge[0].getIntExtra("money", 0));
        // money is set as the number 6, and the game receives it as "6.0" in the expected list
        // below.
        PaymentErrorMsg error = new PaymentErrorMsg(); // what the charge screen reports on a cancel
        error.code = 2;
        error.msg = "支付未成功";
        error.money = 6;
        ChargeActivity.paymentListener.paymentError(error);

        RoleInfo role = new RoleInfo();
        role.setServerID("s1");
        role.setServerName("one");
        role.setRoleName("hero");
        role.setRoleID("r9");
        role.setRoleLevel("45");
        role.setVipLevel("3");
        role.setRoleBalance("120");
        role.setPartyName("guild");
        role.setRoleCreateTime("1700000000");
        role.setCreateRole(true);
        mg.updateGameRoleData(game, role);
        Backend.waitFor(() -> server.requests.stream().anyMatch(r -> r.startsWith("/roleinfo.php")));
        // Keys a to j carry the role setters in call order. k is the logged-in user alice and l is
        // the gameid 2001 from init.
        assertEquals("{\"a\":\"s1\",\"b\":\"one\",\"c\":\"hero\",\"d\":\"r9\",\"e\":\"45\",\"f\":\"3\",\"g\":\"120\",\"h\":\"guild\","
                + "\"i\":\"1700000000\",\"j\":true,\"k\":\"alice\",\"l\":\"2001\"}", new JSONObject(sent("/roleinfo.php")).toString());

        // This exit's dialog is cancelled. Idling the main looper delivers the resulting "stay".
        mg.exit(game, listener);
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();

        // Pausing removes the float window and resuming shows it again.
        mg.onPause();
        assertNull(FloatWindowTest.floatWindow());
        mg.onResume();
        assertNotNull(FloatWindowTest.floatWindow());
        // userInfo is cleared asynchronously. The logout request still names alice in b.
        mg.logout();
        Backend.waitFor(() -> YTAppService.userInfo == null);
        assertNull(MGSDKManager.username);
        assertTrue(sent("/logout.php").contains("\"b\":\"alice\""));

        // The expected list has no logout event, because this test never set a logout listener.
        mg.exit(game, listener);
        try {
            DialogHelper.exitButton.performClick();
            fail("onSuccess was not called");
        } catch (IllegalStateException expected) {
            assertEquals(Arrays.asList("login alice sign-alice", "payFailure 2 支付未成功 6.0", "stay", "exit"), events);
        }
        // onDestroy stops YTAppService.
        mg.onDestroy();
        assertEquals("com.pelvavik.sdk.YTAppService", shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void guopanChannelRunsOnItsChannelSdk() throws Exception {
        // Put into the application's meta-data before the guopan plug-in is created.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("GP_ENVTEST", "debug");
        MGSDKManager mg = MGSDKManager.getInstance(withChannel("guopan"));
        assertTrue(MGSDKManager.channel_sdk instanceof com.talrator.sdk.guopan.MogeSDK);
        // a login before init: the channel SDK is not ready, the plug-in tries again a second later
        mg.login(game, false, listener);
        // idle runs posted tasks without advancing the clock, so the retry due a second later has
        // not run and no answer exists yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.isEmpty());
        // With no init error code, the stub marks itself initialized. Advancing one second then
        // runs the retried login, which now succeeds.
        mg.init(game);
        assertTrue(com.flamingo.sdk.bl.a.b);
        assertTrue(gpLog("initSdk appId=3001"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Backend.waitFor(() -> events.size() == 1);
        // The game sees the channel prefix, three underscores and the stub account 100001.
        assertEquals("login guopan___100001 sign-guopan___100001", events.get(0));
        // The server check gets the bare channel account, with the prefix in a field of its own.
        assertEquals("{\"username\":\"100001\",\"prefix\":\"guopan\",\"gameid\":\"2001\"}", sent("/sdk/complex/login.php"));

        // an order on the server first, its id goes to the channel's pay; unpaid until the test says paid
        mg.pay(game, "r9", "hero", "45", "6", "s1", "gem", "60 gems", "http://cb", listener);
        // The stub answers the unpaid buy with code 4, and the game receives -99. The log shows
        // the server order id as the serial number and the price as 6.0.
        Backend.waitFor(() -> events.size() == 2);
        assertTrue(gpLog("buy " + server.lastOrderId() + " 6.0 -> 4"));
        // With paid set, the stub answers 0 and the game gets "pay 6 充值成功".
        GPApi.setPaid(true);
        mg.pay(game, "r9", "hero", "45", "6", "s1", "gem", "60 gems", "http://cb", listener);
        Backend.waitFor(() -> events.size() == 3);
        assertEquals(Arrays.asList("payFailure -99 用户取消  6", "pay 6 充值成功"), events.subList(1, 3));

        // Only the role id is set, and it reaches the stub as the player id.
        RoleInfo role = new RoleInfo();
        role.setRoleID("r9");
        mg.updateGameRoleData(game, role);
        assertTrue(gpLog("uploadPlayerInfo r9"));

        // The stub's result code 6 reaches the game as "stay". After setExitConfirmed the code is
        // 1, and onSuccess throws while the looper runs the posted callback.
        mg.exit(game, listener);
        shadowOf(Looper.getMainLooper()).idle();
        GPApi.setExitConfirmed(true);
        mg.exit(game, listener);
        try {
            shadowOf(Looper.getMainLooper()).idle();
            fail("onSuccess was not called");
        } catch (IllegalStateException expected) {
            assertEquals(Arrays.asList("stay", "exit"), events.subList(3, 5));
        }
        // Logout also ends the stub's login, so isLogin turns false.
        mg.logout();
        assertNull(MGSDKManager.username);
        assertFalse(GPApiFactory.getGPApi().isLogin());
    }

    @Test
    public void guopanLoginFailsOnceTheChannelSdkInitFailed() throws Exception {
        // With a non-zero code the stub stays uninitialized, so its login answers error 1.
        GPApi.setInitErrCode(1); // a network error
        MGSDKManager mg = MGSDKManager.getInstance(withChannel("guopan"));
        mg.init(game);
        shadowOf(Looper.getMainLooper()).idle();
        mg.login(game, false, listener);
        // The one-second advance covers the plug-in's retry, and still only one failure reaches
        // the game.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("loginFailure -99 登录失败"), events);
    }

    /**
     * The test-channel plug-in has every login and account switch checked on the server. Orders
     * are made there too, and an amount that is not a number creates none.
     */
    @Test
    public void otherChannelsHaveLoginsCheckedAndOrdersMadeOnTheServer() throws Exception {
        MGSDKManager mg = MGSDKManager.getInstance(withChannel("testchannel"));
        mg.init(game);
        mg.setSwitchAccountListener(listener);
        com.talrator.sdk.testchannel.MogeSDK.account = ""; // the server refuses an empty account
        mg.login(game, false, listener);
        Backend.waitFor(() -> events.size() == 1);
        // The plug-in gets back the bare channel uid u7, while the game's username carries the
        // testchannel prefix.
        com.talrator.sdk.testchannel.MogeSDK.account = "u7";
        mg.login(game, false, listener);
        Backend.waitFor(() -> events.size() == 2);
        assertEquals("u7", com.talrator.sdk.testchannel.MogeSDK.uid);
        assertEquals("testchannel___u7", MGSDKManager.username);

        // This drives the switch listener that the manager handed to the plug-in. The new account
        // is checked on the server and the plug-in's uid becomes u8.
        LoginResult other = new LoginResult();
        other.username = "u8";
        com.talrator.sdk.testchannel.MogeSDK.switchListener.onSuccess(other);
        Backend.waitFor(() -> events.size() == 3);
        assertEquals("u8", com.talrator.sdk.testchannel.MogeSDK.uid);

        // The 6-argument overload is used here. The amount six is refused with code 1 before any
        // order is made, as the empty orders show.
        mg.pay(game, "r9", "six", "s1", "gem", "60 gems", "http://cb", listener);
        Backend.waitFor(() -> events.size() == 4);
        assertEquals(Arrays.asList("loginFailure -99 用户名为空", "login testchannel___u7 sign-testchannel___u7",
                "switch testchannel___u8", "payFailure 1 金额错误 six"), events);
        assertTrue(server.orders.isEmpty());

        server.complexLoginOmits = "sign"; // an answer without the sign is no login
        // Both the login and the switch fail with -99 and carry the answer's message, here "ok".
        mg.login(game, false, listener);
        Backend.waitFor(() -> events.size() == 5);
        com.talrator.sdk.testchannel.MogeSDK.switchListener.onSuccess(other);
        Backend.waitFor(() -> events.size() == 6);
        assertEquals(Arrays.asList("loginFailure -99 ok", "switchFailure -99 ok"), events.subList(4, 6));
    }
}
