/*
 * Drives the update flow end to end under Robolectric. BackendStandIn advertises a newer channel
 * version, YTSDKActivity's update dialog starts the download, and FileDownloader's service runs it
 * inside the test process. The first test then waits for the install intent and checks the file
 * and its list row. The other tests cover DownloadControl's queue lookups and removal, its
 * nextStatus mapping with getStatus overridden, and YTSDKManager.getFileName.
 * DownloadControl.getImpl() is shared state, so the first test's getTaskSize checks depend on that
 * queue draining.
 */
package com.pelvavik.sdk;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.pelvavik.sdk.download.DownloadBean;
import com.pelvavik.sdk.download.DownloadControl;
import com.pelvavik.sdk.ui.UpdateDialogActivity;
import com.pelvavik.sdk.util.MResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import stubs.server.BackendStandIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 4: the update download, from the dialog's button to the install intent, and DownloadControl's rules. */
@RunWith(RobolectricTestRunner.class)
public class UpdateDownloadTest {

    @Test
    public void updateButtonDownloadsTheApkAndStartsTheInstall() throws Exception {
        BackendStandIn server = Backend.start();
        // The version and the url's last segment together give the file name game_v5_5 that the
        // assertions below expect.
        server.channelVersion = 5;
        server.channelUrl = "http://api.gamesdk.example/download/game_v5.apk";
        Application app = RuntimeEnvironment.getApplication();
        // the host's part: the service FileDownloader binds to
        Class serviceClass = FileDownloadService.SeparateProcessService.class;
        // Creating the service and registering its binder for the component lets FileDownloader's
        // bind call get this binder directly inside the test.
        FileDownloadService service = (FileDownloadService) Robolectric.buildService(serviceClass).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, serviceClass),
                service.onBind(new Intent(app, serviceClass)));
        // and free space on its storage, which FileDownloader checks once it knows the file's size
        ShadowStatFs.registerStats("/", 1000, 1000, 1000);

        // Setting up the host activity triggers the version check against the server; the dialog
        // appears asynchronously, hence the wait on the static field.
        Robolectric.buildActivity(YTSDKActivity.class).setup();
        Backend.waitFor(() -> YTSDKManager.mUpdateDialog != null);
        YTSDKManager.mUpdateDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the click, so the started activity and
        // the queued download can be observed.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(UpdateDialogActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(DownloadControl.getImpl().isDownloading(server.channelUrl));
        // The screen is built from the intent the click started, so it receives whatever extras
        // the dialog passed.
        UpdateDialogActivity screen = Robolectric.buildActivity(UpdateDialogActivity.class, next).setup().get();

        long end = System.currentTimeMillis() + 20000;
        Intent install = null;
        // Polls for at most 20 real seconds: each round advances the main looper by one virtual
        // second so posted callbacks run, then sleeps 50 ms so the download threads progress. It
        // exits only once the install intent has been seen and the queue is empty;
        // getNextStartedActivity pops the intent, so it is read only until found.
        while (install == null || DownloadControl.getImpl().getTaskSize() > 0) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            if (install == null) install = shadowOf(app).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        String path = install.getData().getPath();
        // The name is the url's file name without .apk plus an underscore and the version: game_v5
        // and 5 give game_v5_5, under an atmp directory.
        assertTrue(path, path.endsWith("/atmp/game_v5_5.apk"));
        // A byte-for-byte match with what the server served shows the whole file was written.
        assertArrayEquals(server.apk, Files.readAllBytes(new File(path).toPath()));
        View item = ((ListView) screen.findViewById(MResource.getIdByName(screen, "id", "lv_download"))).getChildAt(0);
        assertEquals("game_v5_5", text(item, "tv_name_download_item"));
        assertEquals("下载完成", text(item, "tv_speed_download_item"));
        assertEquals(100, ((ProgressBar) item.findViewById(MResource.getIdByName(screen, "id", "progress_download_item"))).getProgress());

        // the same url started twice through the overload with a finish listener is queued once
        DownloadBean again = bean(server.channelUrl, -1);
        again.name = "game_v5_5";
        // The loop above waited for the queue to reach 0, so a size of 1 after two starts shows
        // the second start of the same url was ignored.
        DownloadControl.getImpl().start(again, task -> { });
        DownloadControl.getImpl().start(again, task -> { });
        assertEquals(1, DownloadControl.getImpl().getTaskSize());
    }

    @Test
    public void queueFindsAndRemovesByUrlOrGameId() throws Exception {
        // A fresh DownloadControl rather than getImpl() keeps this queue independent of other
        // tests.
        DownloadControl control = new DownloadControl();
        DownloadBean first = bean("http://h/a.apk", -1);
        DownloadBean second = bean("http://h/b.apk", -1);
        DownloadBean game = bean("http://h/g.apk", 7);
        control.getDownloadQueue().add(first);
        control.getDownloadQueue().add(second);
        control.getDownloadQueue().add(game);
        assertTrue(control.isDownloading("http://h/b.apk"));
        assertFalse(control.isDownloading("http://h/c.apk"));
        assertTrue(control.isDownloading(7));
        assertFalse(control.isDownloading(8));
        // gameId -1 never matches: first and second both carry -1, yet isDownloading(-1) is false.
        assertFalse(control.isDownloading(-1));
        assertSame(second, control.getDownloadBean("http://h/b.apk"));

        File file = File.createTempFile("upd", ".apk");
        second.localpath = file.getPath();
        // remove deletes the file at the bean's localpath as well as taking the bean off the
        // queue.
        control.remove(second);
        assertFalse(file.exists());
        assertFalse(control.isDownloading("http://h/b.apk"));
        assertTrue(control.isDownloading("http://h/a.apk"));
        // another url of the same game removes the game's download
        control.remove(bean("http://h/g2.apk", 7));
        // After this only first is left, since second and game were removed.
        assertFalse(control.isDownloading(7));
        assertEquals(1, control.getTaskSize());
    }

    @Test
    public void logicMapsFileDownloaderStatus() {
        byte[] status = new byte[1];
        // Overriding getStatus isolates nextStatus from FileDownloader; the one-element array is a
        // mutable holder the anonymous class can read while the loop changes it.
        DownloadControl control = new DownloadControl() {
            @Override
            public byte getStatus(String url, String path) {
                return status[0];
            }
        };
        // A url that is not queued yields -100 whatever getStatus would report.
        assertEquals(-100, control.nextStatus("http://h/a.apk"));
        control.getDownloadQueue().add(bean("http://h/a.apk", -1));
        // Each pair is the status getStatus reports and the value nextStatus must return for a
        // queued url.
        byte[][] cases = {{-3, -3}, {-2, 6}, {-1, 6}, {3, -2}, {1, 0}, {6, 0}};
        for (byte[] c : cases) {
            status[0] = c[0];
            assertEquals("status " + c[0], c[1], control.nextStatus("http://h/a.apk"));
        }
    }

    @Test
    public void fileNameComesFromTheUrlOrIsTmp() throws Exception {
        Backend.start();
        YTSDKManager manager = YTSDKManager.getInstance(RuntimeEnvironment.getApplication());
        // The query string and .apk are dropped and _3 appended: my-game_1.2.apk?x=1 becomes
        // my-game_1.2_3, with the dot inside the version kept.
        assertEquals("my-game_1.2_3", manager.getFileName("http://h/dl/my-game_1.2.apk?x=1", 3));
        // Empty and null urls both fall back to tmp plus the given number.
        assertEquals("tmp_3", manager.getFileName("", 3));
        assertEquals("tmp_4", manager.getFileName(null, 4));
    }

    /**
     * localpath points under a directory that does not exist, so remove finds no real file unless
     * a test replaces the path.
     */
    private static DownloadBean bean(String url, int gameId) {
        DownloadBean bean = new DownloadBean();
        bean.url = url;
        bean.gameId = gameId;
        bean.localpath = "/nonexistent/" + gameId;
        return bean;
    }

    /**
     * Resolves the id by name through MResource with the view's own context, then reads the
     * TextView's text.
     */
    private static String text(View root, String id) {
        return ((TextView) root.findViewById(MResource.getIdByName(root.getContext(), "id", id))).getText().toString();
    }
}
