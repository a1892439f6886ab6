/*
 * Tracks a queue of DownloadBean entries and drives FileDownloader tasks that save each one as an
 * .apk file under a root folder. init must run before any start call, because it sets up
 * FileDownloader and computes mRootPath, which every download path is built from. The three start
 * methods add the bean to mDownloadList and launch a task tagged with the bean's url. The listener
 * from createFileDownloadListener removes the matching bean when that task completes, so the list
 * holds only downloads that have not finished. The lookups and nextStatus search that same list by
 * url or gameId, and one shared instance is reached through getImpl.
 */
package com.pelvavik.sdk.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import com.liulishuo.filedownloader.model.FileDownloadStatus;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownloadControl {

    /**
     * Raw list of DownloadBean objects shared by every method and the only record of queued
     * downloads; getDownloadQueue returns this list itself, so a caller that changes it changes
     * the queue.
     */
    List mDownloadList = new ArrayList();
    private final String DIRECTORY_NAME = "atmp";
    /**
     * Null until init or setLocalPath runs; every .apk path built by the start methods begins with
     * it.
     */
    private String mRootPath;

    public DownloadControl() {
    }

    /**
     * Holder idiom: INSTANCE is created the first time getImpl touches HolderClass, and JVM class
     * initialisation makes that creation happen once even across threads.
     */
    private static class HolderClass {
        private static final DownloadControl INSTANCE = new DownloadControl();
    }

    public static DownloadControl getImpl() {
        return HolderClass.INSTANCE;
    }

    /**
     * Fires an ACTION_VIEW intent with the APK MIME type so the system installer opens the file at
     * path; FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it.
     */
    public void complete(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Each call builds a fresh listener. On completion it matches the task tag against bean urls,
     * which works because the start methods set the tag to the url, and removes the first match.
     * Breaking right after the remove stops the iterator from being advanced over a list it no
     * longer tracks.
     */
    public FileDownloadSampleListener createFileDownloadListener() {
        return new FileDownloadSampleListener() {
            @Override
            protected void completed(BaseDownloadTask baseDownloadTask) {
                super.completed(baseDownloadTask);
                // Drop the finished task from the queue
                Iterator it = mDownloadList.iterator();
                while (it.hasNext()) {
                    DownloadBean bean = (DownloadBean) it.next();
                    if (bean.url != null && bean.url.equals(baseDownloadTask.getTag())) {
                        mDownloadList.remove(bean);
                        break;
                    }
                }
            }
        };
    }

    /**
     * Linear search that returns the first bean with an equal url, or null; beans whose url is
     * null never match.
     */
    public DownloadBean getDownloadBean(String url) {
        Iterator it = mDownloadList.iterator();
        while (it.hasNext()) {
            DownloadBean downloadBean = (DownloadBean) it.next();
            if (downloadBean.url != null && downloadBean.url.equals(url)) {
                return downloadBean;
            }
        }
        return null;
    }

    public List getDownloadQueue() {
        return mDownloadList;
    }

    public String getLocalPath() {
        return mRootPath;
    }

    /**
     * Asks FileDownloader directly for the url and path pair; mDownloadList is not consulted here.
     */
    public byte getStatus(String url, String path) {
        return FileDownloader.getImpl().getStatus(url, path);
    }

    public int getTaskSize() {
        return mDownloadList.size();
    }

    /**
     * Uses external storage when it is mounted and the app's files directory otherwise, then
     * appends "atmp". For example, with external storage at /storage/emulated/0 the root becomes
     * /storage/emulated/0/atmp.
     */
    public void init(Context context) {
        FileDownloader.setup(context);
        String basePath = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory() + "" : context.getFilesDir().getAbsolutePath();
        mRootPath = basePath + File.separator + DIRECTORY_NAME;
    }

    /**
     * A queued gameId of -1 never matches, so beans without a game id are ignored by this check.
     */
    public boolean isDownloading(int gameId) {
        Iterator it = mDownloadList.iterator();
        while (it.hasNext()) {
            DownloadBean downloadBean = (DownloadBean) it.next();
            if (downloadBean.gameId != -1 && downloadBean.gameId == gameId) {
                return true;
            }
        }
        return false;
    }

    public boolean isDownloading(String url) {
        Iterator it = mDownloadList.iterator();
        while (it.hasNext()) {
            DownloadBean downloadBean = (DownloadBean) it.next();
            if (downloadBean.url != null && downloadBean.url.equals(url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns -100 when the url is not queued. Otherwise it maps FileDownloader's current status:
     * completed stays completed, paused or error map to started, progress maps to paused, and
     * every other status maps to INVALID_STATUS.
     */
    public byte nextStatus(String url) {
        DownloadBean downloadBean = getDownloadBean(url);
        if (downloadBean == null) {
            return (byte) -100;
        }
        switch (getStatus(downloadBean.url, downloadBean.localpath)) {
            case FileDownloadStatus.completed:
                return FileDownloadStatus.completed;
            case FileDownloadStatus.paused:
            case FileDownloadStatus.error:
                return FileDownloadStatus.started;
            case FileDownloadStatus.progress:
                return FileDownloadStatus.paused;
            default:
                return FileDownloadStatus.INVALID_STATUS;
        }
    }

    public void pause(int taskId) {
        FileDownloader.getImpl().pause(taskId);
    }

    /**
     * Because && binds tighter than ||, a queued bean matches when its url is non-empty and either
     * its gameId is not -1 and equals downloadBean.gameId, or its url equals downloadBean.url. The
     * index is found first and removed after the loop, so only the first match goes.
     */
    public void remove(DownloadBean downloadBean) {
        int index = -1;
        for (int position = 0; position < mDownloadList.size(); position++) {
            DownloadBean queuedBean = (DownloadBean) this.mDownloadList.get(position);
            if (!TextUtils.isEmpty(queuedBean.url) && (queuedBean.gameId != -1 && queuedBean.gameId == downloadBean.gameId || queuedBean.url.equals(downloadBean.url))) {
                index = position;
                break;
            }
        }
        if (index != -1) {
            mDownloadList.remove(index);
        }
        // The file is deleted whether or not a queued match was found, so downloadBean.localpath
        // must already be set, as the start methods do.
        new File(downloadBean.localpath).delete();
    }

    public void setLocalPath(String path) {
        mRootPath = path;
    }

    /**
     * The path is root, separator, name and ".apk"; for example, name "demo" with root
     * /sdcard/atmp gives /sdcard/atmp/demo.apk. The false flag passed to setPath treats it as a
     * file path, not a folder. Progress callbacks are capped at 300, and speed updates are at
     * least 400 ms apart. The url tag is what the completion listener matches on. The bean is
     * queued only once per url, so restarting a download does not add it twice. The returned task
     * id is what pause expects.
     */
    public int start(DownloadBean downloadBean) {
        String path = mRootPath + File.separator + downloadBean.name + ".apk";
        BaseDownloadTask task = FileDownloader.getImpl().create(downloadBean.url).setPath(path, false).setCallbackProgressTimes(300).setMinIntervalUpdateSpeed(400).setTag(downloadBean.url).setListener(createFileDownloadListener());
        downloadBean.localpath = path;
        if (!isDownloading(downloadBean.url)) {
            mDownloadList.add(downloadBean);
        }
        return task.start();
    }

    /**
     * Same as the single-argument start, but the caller's FinishListener is also attached to the
     * task.
     */
    public int start(DownloadBean downloadBean, BaseDownloadTask.FinishListener finishListener) {
        String path = mRootPath + File.separator + downloadBean.name + ".apk";
        BaseDownloadTask task = FileDownloader.getImpl().create(downloadBean.url).setPath(path, false).setCallbackProgressTimes(300).setMinIntervalUpdateSpeed(400).setTag(downloadBean.url).setListener(createFileDownloadListener()).addFinishListener(finishListener);
        // localpath is set before the bean is queued, so nextStatus and remove can already use it
        // while the task runs.
        downloadBean.localpath = path;
        if (!isDownloading(downloadBean.url)) {
            mDownloadList.add(downloadBean);
        }
        return task.start();
    }

    /**
     * Builds the same task as the single-argument start, with the same path, tag, callbacks and
     * queueing.
     */
    public int updateVersion(DownloadBean downloadBean) {
        String path = mRootPath + File.separator + downloadBean.name + ".apk";
        BaseDownloadTask task = FileDownloader.getImpl().create(downloadBean.url).setPath(path, false).setCallbackProgressTimes(300).setMinIntervalUpdateSpeed(400).setTag(downloadBean.url).setListener(createFileDownloadListener());
        downloadBean.localpath = path;
        if (!isDownloading(downloadBean.url)) {
            mDownloadList.add(downloadBean);
        }
        return task.start();
    }
}
