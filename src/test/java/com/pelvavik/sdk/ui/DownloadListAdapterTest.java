/*
 * Renders one DownloadListAdapter row for a single DownloadBean and checks its name, progress and
 * speed text as the bean's status changes. The previous row is passed back as the convertView, so
 * the recycled path is covered as well.
 */
package com.pelvavik.sdk.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvavik.sdk.download.DownloadBean;
import com.pelvavik.sdk.util.MResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** Issue 4: the download screen's rows show progress and speed by the download's status. */
@RunWith(RobolectricTestRunner.class)
public class DownloadListAdapterTest {

    @Test
    public void rowShowsProgressAndSpeedByStatus() {
        DownloadListAdapter adapter = new DownloadListAdapter();
        DownloadBean bean = new DownloadBean();
        bean.name = "game_v5_5";
        // 50 KB of 200 KB gives progress 25.
        bean.soFarBytes = 50 * 1024;
        bean.totalBytes = 200 * 1024;
        adapter.items.add(bean);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        bean.status = 3; // progress
        // 1500 shows as 1MB and 300 as 300KB, so speed is in KB per second and the larger value is
        // shown in whole MB, rounded down.
        bean.speed = 1500;
        View row = adapter.getView(0, null, parent);
        assertRow(row, "game_v5_5", 25, "速度: 1MB / s");
        bean.speed = 300;
        assertRow(adapter.getView(0, row, parent), "game_v5_5", 25, "速度: 300KB / s");
        bean.status = -2; // paused
        // Paused keeps progress 25 but replaces the speed with ---.
        assertRow(adapter.getView(0, row, parent), "game_v5_5", 25, "速度: ---");
        bean.status = 1; // pending
        // Pending resets the bar to 0 even though soFarBytes is still 50 KB.
        assertRow(adapter.getView(0, row, parent), "game_v5_5", 0, "速度: ---");
    }

    private static void assertRow(View row, String name, int progress, String speed) {
        assertEquals(name, text(row, "tv_name_download_item"));
        assertEquals(speed, text(row, "tv_speed_download_item"));
        assertEquals(progress, ((ProgressBar) row.findViewById(
                MResource.getIdByName(row.getContext(), "id", "progress_download_item"))).getProgress());
    }

    private static String text(View row, String id) {
        return ((TextView) row.findViewById(MResource.getIdByName(row.getContext(), "id", id))).getText().toString();
    }
}
