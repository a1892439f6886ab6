/*
 * Helpers for handing a payment to a separate pay app. startPay launches an explicit activity in
 * another package and passes the order fields as extras. copyApkFromAssets writes a bundled APK
 * out to a given path, chmod changes file permissions through a shell command, and
 * isPackageInstalled checks whether a package is present. packageName holds the same package that
 * startPay targets.
 */
package com.pelvavik.sdk.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.pelvavik.sdk.model.PayInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class PayUtils {
    public static String packageName = "com.talrator.pay";

    public static void startPay(Context context, PayInfo payInfo) {
        ComponentName componentName = new ComponentName("com.talrator.pay", "com.talrator.pay.PayActivity");
        Intent intent = new Intent();
        intent.setComponent(componentName);
        // Each PayInfo field travels as its own extra, and the receiving activity must read them
        // under exactly these keys.
        intent.putExtra("appId", payInfo.appId);
        intent.putExtra("partnerId", payInfo.partnerId);
        intent.putExtra("prepayId", payInfo.prepayId);
        intent.putExtra("nonceStr", payInfo.nonceStr);
        intent.putExtra("timeStamp", payInfo.timeStamp);
        intent.putExtra("packageView", payInfo.packageView);
        intent.putExtra("sign", payInfo.sign);
        // NEW_TASK is required when context is not an Activity, such as an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Recurses up to the first existing ancestor, then creates the directories from the top down
     * as the calls return. The file passed in must have a parent, because getParentFile() is
     * dereferenced without a check.
     */
    private static void ensureDir(File file) {
        if (!file.getParentFile().exists())
        {
            ensureDir(file.getParentFile());
        }
        file.mkdir();
    }

    public static void chmod(String mode, String path)
    {
        try
        {
            // exec splits this string on whitespace, so a mode or path containing spaces becomes
            // extra arguments. The process is started but never waited on, and its exit status is
            // not read.
            String cmd = "chmod " + mode + " " + path;
            Runtime.getRuntime().exec(cmd);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public static boolean copyApkFromAssets(Context context, String path)
    {
        File file = new File(path);
        // An existing file is kept as it is, whatever it contains, and the method then simply
        // reports true.
        if (!file.exists())
        {
            try
            {
                InputStream inputStream = context.getAssets().open(
                        "MogePay.apk");
                if (!file.exists())
                {
                    File newFile = new File(path);
                    if (!newFile.exists())
                    {
                        // Missing parent directories are created first, because createNewFile does
                        // not create them.
                        ensureDir(newFile.getParentFile());
                    }
                    newFile.createNewFile();
                }
                FileOutputStream outputStream = new FileOutputStream(
                        file);
                byte[] buffer = new byte[1024];
                while (true)
                {
                    int i = inputStream.read(buffer);
                    // read returns -1 at end of stream, and only the i bytes actually read are
                    // written, so the last short chunk is not padded.
                    if (i == -1)
                        break;
                    outputStream.write(buffer, 0, i);
                }
                outputStream.flush();
                inputStream.close();
                outputStream.close();

            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        // The result reports only whether a file exists at path, not whether the copy finished; an
        // IOException during the copy is printed and swallowed.
        return file.exists();
    }

    public static boolean isPackageInstalled(Context context,
                                             String name)
    {
        PackageManager pm = context.getPackageManager();
        // Scans every installed package in turn. A null name never matches, so it returns false.
        for (PackageInfo pi : pm.getInstalledPackages(0))
        {
            if ((name != null) && (name.equals(pi.packageName)))
                return true;
        }
        return false;
    }
}
