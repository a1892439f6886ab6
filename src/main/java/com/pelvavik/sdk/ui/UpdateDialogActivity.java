/*
 * Shows the download queue and polls FileDownloader once a second. onCreate copies the queue into
 * the adapter and posts refreshRunnable, which updates each DownloadBean and posts itself again
 * while any item is unfinished. onDestroy removes the runnable so polling stops with the screen.
 */
package com.pelvavik.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.pelvavik.sdk.download.DownloadBean;
import com.pelvavik.sdk.download.DownloadControl;
import com.pelvavik.sdk.util.MResource;

/**
 * 更新下载界面：列出下载队列并每秒刷新下载进度，下载完成后由列表项调起安装。
 */
public class UpdateDialogActivity extends Activity {

	ListView listView;
	DownloadListAdapter adapter;
	Handler handler = new Handler();

	// 刷新各下载项的状态、进度和速度；全部结束后停止刷新
	Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			boolean downloading = false;
			// The loop reads adapter.items, the copy made in onCreate, not the live queue.
			for (Object item : adapter.items) {
				DownloadBean bean = (DownloadBean) item;
				// The id is derived from the url and local path, the same pair FileDownloader uses
				// to key the task.
				int id = FileDownloadUtils.generateId(bean.url, bean.localpath);
				int soFar = (int) FileDownloader.getImpl().getSoFar(id);
				// Bytes gained over about one second give KB/s: going from 512000 to 1536000 bytes
				// gives 1024000/1024 = 1000. max with 0 hides negative values when progress
				// restarts.
				bean.speed = Math.max(0, (soFar - bean.soFarBytes) / 1024);
				bean.soFarBytes = soFar;
				bean.totalBytes = (int) FileDownloader.getImpl().getTotal(id);
				bean.status = DownloadControl.getImpl().getStatus(bean.url, bean.localpath);
				if (!FileDownloadStatus.isOver(bean.status)) {
					downloading = true;
				}
			}
			adapter.notifyDataSetChanged();
			// Once every item is over, nothing is posted again; opening the screen again starts
			// polling anew.
			if (downloading) {
				handler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(this, "layout", "mgsdk_sdk_update_dialog"));
		listView = (ListView) findViewById(MResource.getIdByName(this, "id", "lv_download"));
		adapter = new DownloadListAdapter();
		// 复制队列：下载完成的任务会被移出队列，列表仍要显示它以调起安装
		adapter.items.addAll(DownloadControl.getImpl().getDownloadQueue());
		listView.setAdapter(adapter);
		handler.post(refreshRunnable);
	}

	@Override
	protected void onDestroy() {
		// Without this, a pending post would keep running against the destroyed activity.
		handler.removeCallbacks(refreshRunnable);
		super.onDestroy();
	}
}
