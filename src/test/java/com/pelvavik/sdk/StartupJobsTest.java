/*
 * Builds the demo activity against a freshly started BackendStandIn and checks the jobs that
 * start-up triggers: the crash handler, the metadata ids, customer-service info, the service's pay
 * types, the update check and the notice popup. The jobs write static fields on YTAppService and
 * YTSDKManager. Each test starts its own server and seeds it before setup(), because the jobs fire
 * while the activity is being created. Fields a test waits on are nulled first, so Backend.waitFor
 * sees this run's answer instead of a value left by an earlier one.
 */
package com.pelvavik.sdk;

import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelvavik.sdk.util.CrashHandler;
import com.pelvavik.sdk.util.MResource;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** Issue 3: the start-up jobs (init, customer-service info, update check, notice). */
@RunWith(RobolectricTestRunner.class)
public class StartupJobsTest {

    @Test
    public void initStartsServiceCrashHandlerMetaDataAndKefu() throws Exception {
        BackendStandIn server = Backend.start();
        // Nulled so that the wait below can only end when this run's answer arrives.
        YTAppService.kefuQq = null;
        // The answer's keys b to e fill kefuTel, kefuInterval, kefuNotice and payFlag, as the
        // asserts below check.
        server.kefu = new JSONObject().put("a", "12345").put("b", "020-888").put("c", 5).put("d", "客服公告").put("e", 1);
        Robolectric.buildActivity(YTSDKActivity.class).setup();
        // Setup installs the CrashHandler singleton as the process-wide default uncaught-exception
        // handler.
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        assertEquals("1001", YTAppService.appId);
        assertEquals("2001", YTAppService.gameId);
        assertEquals("default", YTAppService.agent);
        Backend.waitFor(() -> YTAppService.kefuQq != null);
        assertEquals("020-888", YTAppService.kefuTel);
        assertEquals(5, YTAppService.kefuInterval);
        assertEquals("客服公告", YTAppService.kefuNotice);
        assertEquals(1, YTAppService.payFlag);

        // the host creates the service the SDK started
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(YTAppService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(YTAppService.class, started).create().startCommand(0, 1);
        assertEquals(3, YTAppService.payTypes.size());

        // the phone permission taken back: init goes on without the device id and number
        Backend.start();
        // Revoking the phone permission must not stop init; the device id is left as an empty
        // string instead.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        Robolectric.buildActivity(YTSDKActivity.class).setup();
        assertEquals("", YTAppService.deviceInfo.deviceId);
    }

    @Test
    public void kefuFallsBackAsKefuInfoLoaderSays() throws Exception {
        BackendStandIn server = Backend.start();
        YTAppService.kefuQq = null;
        YTSDKActivity activity = Robolectric.buildActivity(YTSDKActivity.class).setup().get();
        // fields the answer leaves out take their defaults
        Backend.waitFor(() -> YTAppService.kefuQq != null);
        assertEquals("4000000000", YTAppService.kefuQq);
        assertEquals("1000000000", YTAppService.kefuTel);
        assertEquals(10, YTAppService.kefuInterval);
        assertEquals("", YTAppService.kefuNotice);
        assertEquals(0, YTAppService.payFlag);
        // an answer without data
        server.kefuFails = true;
        YTAppService.kefuQq = null;
        YTAppService.kefuTel = null;
        // Called directly on the test thread. The asserts right after depend on run() finishing
        // before it returns.
        new KefuInfoLoader(activity.sdkManager).run();
        assertEquals("4000000000", YTAppService.kefuQq);
        assertEquals("1000000000", YTAppService.kefuTel);
    }

    @Test
    public void higherChannelVersionShowsTheUpdateDialog() throws Exception {
        BackendStandIn server = Backend.start();
        // A channel version above the app's, together with a download URL, makes the update dialog
        // appear.
        server.channelVersion = 5;
        server.channelUrl = "http://api.gamesdk.example/download/game_v5.apk";
        server.noticeTitle = "公告";
        Robolectric.buildActivity(YTSDKActivity.class).setup();
        Backend.waitFor(() -> YTSDKManager.mUpdateDialog != null);
        assertTrue(YTSDKManager.mUpdateDialog.isShowing());
        assertEquals("发现新版本,是否更新？", shadowOf(YTSDKManager.mUpdateDialog).getMessage().toString());
        // The notice popup is not shown together with the update dialog here, even though a notice
        // title is set.
        assertNull(YTSDKManager.mDialog);
    }

    @Test
    public void noticePopupShowsTitleDateAndHtmlAndCloses() throws Exception {
        BackendStandIn server = Backend.start();
        server.noticeTitle = "维护公告";
        // The notice time is a string of Unix seconds, and the popup shows it formatted as
        // year-month-day.
        server.noticeTime = "1700049600";
        server.noticeContent = "<p>今晚维护</p>";
        server.channelVersion = 5; // a higher version without a URL is no update
        YTSDKActivity activity = Robolectric.buildActivity(YTSDKActivity.class).setup().get();
        Backend.waitFor(() -> YTSDKManager.mDialog != null);
        View view = YTSDKManager.mDialog.anchorView;
        assertTrue(YTSDKManager.mDialog.popup.isShowing());
        assertEquals("维护公告", text(view, "tv_title_notice"));
        assertEquals("2023-11-15", text(view, "tv_date_notice"));
        WebView content = view.findViewById(MResource.getIdByName(activity, "id", "tv_content_notice"));
        assertEquals("<p>今晚维护</p>", shadowOf(content).getLastLoadDataWithBaseURL().data);
        // The host window is dimmed to 0.7 alpha while the popup shows, and closing the popup
        // restores it to 1.
        assertEquals(0.7f, activity.getWindow().getAttributes().alpha, 0.001);
        view.findViewById(MResource.getIdByName(activity, "id", "ibtn_close")).performClick();
        assertFalse(YTSDKManager.mDialog.popup.isShowing());
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0.001);
        assertNull(YTSDKManager.mUpdateDialog);
    }

    @Test
    public void noNoticeShowsNothing() throws Exception {
        BackendStandIn server = Backend.start();
        Robolectric.buildActivity(YTSDKActivity.class).setup();
        // Waits until the notice query has reached the server.
        Backend.waitFor(() -> server.requests.stream().anyMatch(r -> r.startsWith("/queryNotify.php")));
        long end = System.currentTimeMillis() + 500;
        // Half a second more gives a late answer time to create a dialog before the null checks
        // run.
        Backend.waitFor(() -> System.currentTimeMillis() > end);
        assertNull(YTSDKManager.mDialog);
        assertNull(YTSDKManager.mUpdateDialog);
    }

    private static String text(View root, String id) {
        // Resolves the id against the view's own context and returns the TextView's text.
        return ((TextView) root.findViewById(MResource.getIdByName(root.getContext(), "id", id))).getText().toString();
    }
}
