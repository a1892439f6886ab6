/*
 * Closes the install prompt and hands the copied plugin APK to the system installer through a file
 * URI view intent. The file is first set to mode 644 so that it is world-readable, because the
 * installer runs as another app and has to read it.
 */
package com.pelvavik.sdk.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

import com.pelvavik.sdk.util.PayUtils;

final class InstallApkListener implements OnClickListener {

    private final String apkPath;
    final ChargeClickListener chargeClick;

    InstallApkListener(ChargeClickListener chargeClick2, String apkPath2) {
        this.chargeClick = chargeClick2;
        this.apkPath = apkPath2;
    }

    @Override
    public final void onClick(View v) {
        this.chargeClick.activity.installPopup.popup.dismiss();
        PayUtils.chmod("644", this.apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("money", 0.02d);
        intent.setDataAndType(Uri.parse("file://" + this.apkPath),
                "application/vnd.android.package-archive");
        v.getContext().startActivity(intent);
    }
}
