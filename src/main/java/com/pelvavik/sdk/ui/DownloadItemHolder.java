/*
 * Caches the views of one download list row and paints them from a DownloadBean's status, as
 * reported through the FileDownloader library's status codes. DownloadListAdapter creates one
 * holder per inflated row and calls bind each time the row is shown. For that reason bind sets the
 * bar and the speed text afresh for each status, so a recycled row keeps nothing from an earlier
 * item. In compact mode the name and icon are hidden at creation and stay hidden for the life of
 * the row.
 */
package com.pelvavik.sdk.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.pelvavik.sdk.download.DownloadBean;
import com.pelvavik.sdk.download.DownloadControl;
import com.pelvavik.sdk.util.MResource;
import com.pelvavik.sdk.util.ProgressUtils;

final class DownloadItemHolder {

    ProgressBar progressBar;
    ImageView iconView;
    TextView nameView;
    TextView speedView;
    final DownloadListAdapter adapter;

    public DownloadItemHolder(DownloadListAdapter downloadListAdapter, View contentView, ViewGroup parent) {
        this.adapter = downloadListAdapter;
        this.progressBar = (ProgressBar) contentView.findViewById(MResource.getIdByName(parent.getContext(), "id", "progress_download_item"));
        this.iconView = (ImageView) contentView.findViewById(MResource.getIdByName(parent.getContext(), "id", "iv_icon_download_item"));
        this.speedView = (TextView) contentView.findViewById(MResource.getIdByName(parent.getContext(), "id", "tv_speed_download_item"));
        this.nameView = (TextView) contentView.findViewById(MResource.getIdByName(parent.getContext(), "id", "tv_name_download_item"));
        if (downloadListAdapter.compactMode) {
            this.nameView.setVisibility(View.GONE);
            this.iconView.setVisibility(View.GONE);
        }
    }

    public final void bind(DownloadBean bean) {
        switch (bean.status) {
            // Status -100 and the states before any transfer reset the bar to 0 and show no speed.
            case -100:
            case FileDownloadStatus.INVALID_STATUS:
            case FileDownloadStatus.pending:
            case FileDownloadStatus.connected:
            case FileDownloadStatus.started:
                this.speedView.setText("速度: ---");
                this.progressBar.setProgress(0);
                return;
            case FileDownloadStatus.completed:
                this.progressBar.setProgress(100);
                this.speedView.setText("下载完成");
                // The complete call runs on every bind of a completed row, not just once, so it
                // repeats whenever the row is redrawn or scrolled back into view.
                DownloadControl.getImpl().complete(this.iconView.getContext(), bean.localpath);
                return;
            case FileDownloadStatus.paused:
                // A paused row keeps the bar at its last fraction, computed from bytes so far over
                // total bytes.
                this.progressBar.setProgress(ProgressUtils.percent(bean.soFarBytes, bean.totalBytes));
                this.speedView.setText("速度: ---");
                return;
            case FileDownloadStatus.error:
                this.progressBar.setMax(100);
                this.progressBar.setProgress(ProgressUtils.percent(bean.soFarBytes, bean.totalBytes));
                this.speedView.setText("速度: ---");
                return;
            case FileDownloadStatus.progress:
                this.progressBar.setMax(100);
                this.progressBar.setProgress(ProgressUtils.percent(bean.soFarBytes, bean.totalBytes));
                String str;
                // Speed is shown in KB/s up to 1000 and divided by 1000 above that. For example,
                // 800 shows "800KB / s", exactly 1000 stays in KB, and 2500 is shown in MB.
                if (bean.speed > 1000) {
                    str = String.valueOf(bean.speed / 1000) + "MB / s";
                } else {
                    str = String.valueOf(bean.speed) + "KB / s";
                }
                this.speedView.setText("速度: " + str);
                return;
            default:
                return;
        }
    }
}
