/*
 * Drives YTSDKManager's float window, its web pages, the logout and exit dialogs, logout and role
 * upload against a BackendStandIn under Robolectric. Each test gets a new server and cleared
 * statics from Backend.start, fakes the state a login leaves with logIn, and finds the float
 * window among the window manager's views with floatWindow. Background requests are awaited with
 * Backend.waitFor and checked in server.requests; user-out callbacks are collected as strings in
 * userOut, in order.
 */
package com.pelvavik.sdk;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.ImageView;

import com.pelvavik.sdk.domain.OnUserOutListener;
import com.pelvavik.sdk.domain.RequestInfo;
import com.pelvavik.sdk.floatwindow.FloatWebActivity;
import com.pelvavik.sdk.floatwindow.FloatWindow;
import com.pelvavik.sdk.util.DialogHelper;
import com.pelvavik.sdk.util.ExitCallback;
import com.pelvavik.sdk.util.MResource;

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

import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.BackendStandIn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8: the float window, its pages and logout dialog; exit dialog, logout, role upload, recycle. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {
    private BackendStandIn server;
    private Application app;
    private Activity game;
    private YTSDKManager sdk;
    /**
     * Each entry reads "success" or "fail", then the code and message, so whole strings can be
     * compared in order.
     */
    private final List<String> userOut = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        app = RuntimeEnvironment.getApplication();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Backend.start cleared the manager's static instance, so this does not return the
        // previous test's manager.
        sdk = YTSDKManager.getInstance(game);
        sdk.setUserOutListener(new OnUserOutListener() {
            public void useroutSuccess(int code, String msg) { userOut.add("success " + code + " " + msg); }
            public void useroutFail(int code, String msg) { userOut.add("fail " + code + " " + msg); }
        });
    }

    @After
    public void tearDown() {
        // Backend.reset does not touch this static field, so it is cleared here to keep one test's
        // listener from hearing another test's callbacks.
        FloatWindow.userOutListener = null;
        // Dismisses any dialogs a test left open.
        DialogHelper.dismissAll();
    }

    /** The state a login leaves (login is tested elsewhere), for an account the stand-in knows. */
    public static void logIn(BackendStandIn server, String user) {
        // The tests below remove this entry to make the server refuse this user's logout.
        server.passwords.put(user, "pw");
        RequestInfo info = new RequestInfo();
        info.username = user;
        info.platform = "Android";
        // Only the two static fields are set; no login request is sent.
        YTAppService.userInfo = info;
        YTAppService.loggedIn = true;
    }

    /** The float window as the window manager holds it (type 2002) once queued work ran, or null. */
    public static View floatWindow() {
        // Window adds and removes are posted, so the looper runs first or a window just shown
        // would be missed.
        shadowOf(Looper.getMainLooper()).idle();
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            // Returns the first window of that type, skipping every other window, such as the game
            // activity's.
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == 2002) return view;
        }
        return null;
    }

    private View view(View root, String id) {
        return root.findViewById(MResource.getIdByName(app, "id", id));
    }

    @Test
    public void floatWindowShowsAfterLoginHidesItsMenuDragsAndGoes() throws Exception {
        sdk.showFloatView();
        // Before login showFloatView adds no window.
        assertNull(floatWindow());
        logIn(server, "alice");
        sdk.showFloatView();
        View window = floatWindow();
        assertEquals(View.VISIBLE, view(window, "float_item_user_out").getVisibility()); // MG_LOGOUT_VISIBLE
        View icon = view(window, "iv_float");
        icon.performClick();
        assertEquals(View.VISIBLE, view(window, "item_lay").getVisibility());
        // The paused clock moves eight seconds ahead; by then the menu must have hidden itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(View.GONE, view(window, "item_lay").getVisibility());

        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        int screenWidth = app.getResources().getDisplayMetrics().widthPixels;
        // A move to raw x 100 must place the window at screenWidth - 100 - half the icon width;
        // with a 480-pixel screen and a 60-pixel icon that is 350.
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 300, 0));
        assertEquals(screenWidth - 100 - icon.getMeasuredWidth() / 2, params.x);
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 300, 0));
        // Releasing the icon snaps the window to x 0.
        assertEquals(0, params.x);

        sdk.removeFloatView();
        assertNull(floatWindow());
        sdk.showFloatView();
        assertNotNull(floatWindow());
        // recycle removes the window like removeFloatView and also clears loggedIn.
        sdk.recycle();
        assertNull(floatWindow());
        assertFalse(YTAppService.loggedIn);
    }

    @Test
    public void menuItemsOpenTheirPagesAndThePageShowsTheAdOnce() throws Exception {
        logIn(server, "alice");
        // These server settings make the page show an ad and report a gift.
        server.adImage = "http://api.gamesdk.example/ad/banner.png";
        server.adLink = "http://api.sdk.example/ad.php";
        server.giftFlag = true;
        sdk.showFloatView();
        View window = floatWindow();
        // Each row: menu item id, expected page title, expected base URL.
        String[][] items = {
                {"float_item_user_lay", "用户中心", "http://api.sdk.example/float/user.php"},
                {"float_item_server_lay", "客服中心", "http://api.sdk.example/float/kefu.php"},
                {"float_item_bbs_lay", "论坛", "http://forum.sdk.example/"},
                {"float_item_gift_lay", "福利中心", "http://api.sdk.example/float/giftList.php"}};
        Intent page = null;
        for (String[] item : items) {
            view(window, item[0]).performClick();
            // Opening any page hides the float window.
            assertEquals(View.GONE, window.getVisibility());
            page = shadowOf(app).getNextStartedActivity();
            assertEquals(FloatWebActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(item[1], page.getStringExtra("title"));
            String url = page.getStringExtra("url");
            if (item[1].equals("客服中心")) {
                assertEquals(item[2], url); // the service page goes unsigned, as written
                continue;
            }
            Uri uri = Uri.parse(url);
            // Signed pages carry gameid, username and logintime in that order, then sign.
            assertTrue(url, url.startsWith(item[2] + "?gameid=2001&username=alice&logintime="));
            String time = uri.getQueryParameter("logintime");
            // The sign is recomputed from the URL's own logintime, so the check does not depend on
            // the clock; appkey is part of the signed text but not of the query.
            assertEquals(md5("username=alice&appkey=YOUR_APP_KEY&logintime=" + time), uri.getQueryParameter("sign"));
        }

        // page holds the last intent from the loop, the gift page.
        FloatWebActivity gift = Robolectric.buildActivity(FloatWebActivity.class, page).setup().get();
        // A key other than back leaves the page open and the float window hidden.
        gift.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(View.GONE, window.getVisibility()); // only the back key leaves the page
        WebView web = (WebView) view(gift.getWindow().getDecorView(), "wv_content");
        assertEquals(page.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
        ImageView picture = (ImageView) view(gift.getWindow().getDecorView(), "iv_push_picture");
        // The ad image is downloaded in the background; a background appearing on the view marks
        // its arrival.
        Backend.waitFor(() -> picture.getBackground() != null);
        assertTrue(server.requests.contains("/ad/banner.png"));
        // Compared with the next test, where this check yields the fail picture's resource id,
        // this shows the downloaded image was used.
        assertEquals(-1, shadowOf(picture.getBackground()).getCreatedFromResId());
        View webLayout = view(gift.getWindow().getDecorView(), "rl_web");
        View push = view(gift.getWindow().getDecorView(), "ll_push_content");
        // While the ad shows, the web layout is hidden; the ad's close button swaps them.
        assertFalse(webLayout.isShown());
        assertTrue(push.isShown());
        view(push, "ibtn_close").performClick();
        assertTrue(webLayout.isShown());
        assertFalse(push.isShown());

        // the gift page's close shows the float again and asks for the gift flag
        view(gift.getWindow().getDecorView(), "iv_cancel").performClick();
        // The cancel button finishes the page and brings the float window back.
        assertTrue(gift.isFinishing());
        assertEquals(View.VISIBLE, window.getVisibility());
        // hasGift comes from a queryGift request for this user made after the close.
        Backend.waitFor(() -> YTAppService.hasGift);
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("/queryGift.php") && r.contains("alice")));
        // a second page asks for no second ad
        Robolectric.buildActivity(FloatWebActivity.class, page).setup();
        // A fixed 300 ms wait, because the point is that a request never happens, so there is no
        // event to wait for.
        long end = System.currentTimeMillis() + 300;
        Backend.waitFor(() -> System.currentTimeMillis() > end);
        // Backend.reset sets YTAppService.adPending to true; across both pages only one queryAd
        // request may appear.
        assertEquals(1, server.requests.stream().filter(r -> r.startsWith("/queryAd.php")).count());
    }

    @Test
    public void anAdWithoutItsLinkShowsTheFailPicture() throws Exception {
        logIn(server, "alice");
        server.adImage = "http://api.gamesdk.example/ad/banner.png";
        Intent intent = new Intent(app, FloatWebActivity.class).putExtra("title", "用户中心")
                .putExtra("url", FloatWindow.buildUrl("http://api.sdk.example/float/user.php"));
        // The page is opened directly from an intent, without the float window.
        FloatWebActivity page = Robolectric.buildActivity(FloatWebActivity.class, intent).setup().get();
        ImageView picture = (ImageView) view(page.getWindow().getDecorView(), "iv_push_picture");
        Backend.waitFor(() -> picture.getBackground() != null);
        // Without an ad link the page shows the fail picture and never downloads the image.
        assertEquals(MResource.getIdByName(app, "drawable", "mgsdk_float_fail_picture"),
                shadowOf(picture.getBackground()).getCreatedFromResId());
        assertFalse(server.requests.contains("/ad/banner.png"));
    }

    @Test
    public void logoutDialogButtonsReachTheMenuListener() throws Exception {
        logIn(server, "alice");
        sdk.showFloatView();
        View window = floatWindow();
        View userOutItem = view(window, "float_item_user_out");

        // Opening the dialog hides the float window; its close button dismisses the dialog and
        // shows the window again.
        userOutItem.performClick();
        assertEquals(View.GONE, window.getVisibility());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        DialogHelper.closeButton.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, window.getVisibility());

        userOutItem.performClick();
        // Switching account opens a FloatWebActivity page.
        DialogHelper.switchButton.performClick();
        assertEquals(FloatWebActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // a logout the server refuses
        server.passwords.remove("alice");
        // Without the password the server refuses: the listener gets code -1 and the user stays
        // logged in.
        userOutItem.performClick();
        DialogHelper.logoutButton.performClick();
        Backend.waitFor(() -> !userOut.isEmpty());
        assertEquals("fail -1 用户退出登录失败", userOut.get(0));
        assertTrue(YTAppService.loggedIn);

        server.passwords.put("alice", "pw");
        // With the password restored, logout succeeds and clears the user, the login flag and the
        // float window.
        userOutItem.performClick();
        DialogHelper.logoutButton.performClick();
        Backend.waitFor(() -> userOut.size() == 2);
        assertEquals("success 1 用户退出登录成功", userOut.get(1));
        assertFalse(YTAppService.loggedIn);
        assertNull(YTAppService.userInfo);
        assertNull(floatWindow());
        // Both the refused and the accepted logout sent a request naming alice in field b.
        assertEquals(2, server.requests.stream().filter(r -> r.startsWith("/logout.php") && r.contains("\"b\":\"alice\"")).count());
    }

    @Test
    public void exitDialogClosesCancelsAndConfirmsBeforeTheProcessEnds() throws Exception {
        List<String> calls = new ArrayList<>();
        // onExitConfirmed throws so the click unwinds before the SDK ends the process; the catch
        // below expects it.
        ExitCallback callback = new ExitCallback() {
            public void onExitConfirmed() {
                calls.add("confirmed");
                // stops the click here: what follows in the SDK ends the process
                throw new IllegalStateException("exit intercepted");
            }

            public void onExitCancelled() { calls.add("cancelled"); }
        };
        // before any login too, the close reports the cancel
        sdk.exit(game, callback);
        DialogHelper.closeButton.performClick();
        // The cancel arrives through a posted callback, so the looper runs before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("cancelled"), calls);
        calls.clear();

        logIn(server, "alice");
        sdk.showFloatView();
        View window = floatWindow();
        sdk.exit(game, callback);
        // Showing the exit dialog hides the float window; closing or cancelling it shows the
        // window again.
        assertEquals(View.GONE, window.getVisibility());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        DialogHelper.closeButton.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, window.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("cancelled"), calls); // close cancels the dialog, so its cancel listener reports

        sdk.exit(game, callback);
        // Cancelling the dialog directly, as the back key would, also reports cancelled.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("cancelled", "cancelled"), calls);
        assertEquals(View.VISIBLE, window.getVisibility());

        sdk.exit(game, callback);
        dialog = ShadowDialog.getLatestDialog();
        try {
            DialogHelper.exitButton.performClick();
            // Reached only if the click returned normally, meaning onExitConfirmed never ran.
            fail("onExitConfirmed was not called");
        } catch (IllegalStateException expected) {
            assertEquals(Arrays.asList("cancelled", "cancelled", "confirmed"), calls);
            // The dialog is already dismissed by the time the callback throws.
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void logoutClearsTheUserAndRolesGoUpWithTheirDefaults() throws Exception {
        // Called before any login: the SDK logs a message on the game_sdk tag and sends no
        // request.
        sdk.setGameRoleInfo(game, "s1", "", "hero", "r9", "", "", "", "", "", false);
        Backend.waitFor(() -> ShadowLog.getLogsForTag("game_sdk").stream().anyMatch(l -> l.msg.equals("请登录SDK后调用角色上传接口")));
        assertFalse(server.requests.stream().anyMatch(r -> r.startsWith("/roleinfo.php")));

        logIn(server, "alice");
        // The arguments after the role id land in reverse order in the JSON: 120 goes to g, 3 to f
        // and 45 to e. The empty second argument becomes a default server name, and k holds the
        // logged-in user.
        sdk.setGameRoleInfo(game, "s1", "", "hero", "r9", "120", "3", "45", "guild", "", true);
        Backend.waitFor(() -> server.requests.stream().anyMatch(r -> r.startsWith("/roleinfo.php")));
        String sent = server.requests.stream().filter(r -> r.startsWith("/roleinfo.php")).findFirst().get();
        // Requests are recorded as the path, a space, then the body, so the JSON starts after the
        // first space.
        JSONObject role = new JSONObject(sent.substring(sent.indexOf(' ') + 1));
        assertEquals("{\"a\":\"s1\",\"b\":\"默认服务器名称\",\"c\":\"hero\",\"d\":\"r9\",\"e\":\"45\",\"f\":\"3\",\"g\":\"120\","
                + "\"h\":\"guild\",\"i\":\"0123456789\",\"j\":true,\"k\":\"alice\",\"l\":\"2001\"}", role.toString());

        sdk.showFloatView();
        assertNotNull(floatWindow());
        sdk.logout();
        // userInfo is cleared after the background logout request, so the test waits for it.
        Backend.waitFor(() -> YTAppService.userInfo == null);
        assertFalse(YTAppService.loggedIn);
        assertNull(floatWindow());
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("/logout.php") && r.contains("\"b\":\"alice\"")));
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        // BigInteger(1, ...) reads the digest as positive and %032x restores leading zeros, giving
        // the same 32-digit form as Md5Util.
        return String.format("%032x", new BigInteger(1, digest));
    }
}
