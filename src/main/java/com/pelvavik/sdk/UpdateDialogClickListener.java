/*
 * Handles the "update" button of the new-version dialog. It builds a DownloadBean from the
 * server's version reply and hands it to DownloadControl. It then closes the dialog, clears the
 * static dialog reference and opens UpdateDialogActivity.
 */
package com.pelvavik.sdk;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.pelvavik.sdk.domain.PayOrder;
import com.pelvavik.sdk.download.DownloadBean;
import com.pelvavik.sdk.download.DownloadControl;
import com.pelvavik.sdk.ui.UpdateDialogActivity;

final class UpdateDialogClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DownloadBean downloadBean = new DownloadBean();
        // The file name comes from the manager, using the download address and the version number
        // from the reply.
        downloadBean.name = this.queryTask.manager
                .getFileName(this.versionInfo.productId, this.versionInfo.status);
        // The productId field of the reply holds the download address.
        downloadBean.url = this.versionInfo.productId;
        // DownloadControl is initialized with the context before every updateVersion call.
        DownloadControl.getImpl().init(this.context);
        DownloadControl.getImpl().updateVersion(downloadBean);
        dialog.dismiss();
        dialog.cancel();
        // Clearing the static reference stops later code from holding on to a dismissed dialog.
        YTSDKManager.mUpdateDialog = null;
        final Intent intent = new Intent(this.context, UpdateDialogActivity.class);
        this.context.startActivity(intent);
    }
    private final Context context;
    private final PayOrder versionInfo;
    final UpdateQueryTask queryTask;

    UpdateDialogClickListener(final UpdateQueryTask queryTask, final PayOrder versionInfo, final Context context) {
        this.queryTask = queryTask;
        this.versionInfo = versionInfo;
        this.context = context;
    }
}
