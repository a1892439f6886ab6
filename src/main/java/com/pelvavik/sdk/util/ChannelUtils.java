/*
 * Reads channel markers that are stored as the names of entries in the app's own installed APK,
 * which is opened as a zip from sourceDir. Each getter scans the entries for the first name with a
 * fixed prefix, splits that name on underscores and returns one piece. It returns "" when nothing
 * matches or the zip cannot be read. matches is a separate regex helper that shares no state with
 * the getters.
 */
package com.pelvavik.sdk.util;

import android.content.Context;

import java.io.IOException;
import java.util.Enumeration;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ChannelUtils {
    /**
     * Returns the second underscore field, so the entry "META-INF/gamechannel_abc" gives "abc".
     * With no matching entry, str stays "" and split gives [""], whose length of 1 falls through
     * to "".
     */
    public static String getGameChannel(Context context) {
        String sourceDir = context.getApplicationInfo().sourceDir;
        ZipFile zipFile = null;
        String str = "";
        try {
            zipFile = new ZipFile(sourceDir);
            Enumeration<? extends ZipEntry> entries = zipFile
                    .entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith("META-INF/gamechannel")) {
                    str = name;
                    // Only the first matching entry in the zip's order counts; any later ones are
                    // ignored.
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the file handle whether or not the scan threw.
            if (zipFile != null)
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        String[] parts = str.split("_");
        if ((parts != null) && (parts.length >= 2)) {
            return parts[1];
        }
        return "";
    }

    public static boolean matches(String regex, String input) {
        // find() succeeds on a match anywhere in input, not only on the whole string, and the
        // pattern is compiled anew on every call.
        return Pattern.compile(regex).matcher(input).find();
    }

    /**
     * Returns the fourth underscore field: "META-INF/mg_channel_version_7" splits to
     * ["META-INF/mg", "channel", "version", "7"] and gives "7". A value with more underscores,
     * such as "7_1", yields only "7".
     */
    public static String getChannelVersion(Context context) {
        String sourceDir = context.getApplicationInfo().sourceDir;
        ZipFile zipFile = null;
        String str = "";
        try {
            zipFile = new ZipFile(sourceDir);
            Enumeration<? extends ZipEntry> entries = zipFile
                    .entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith("META-INF/mg_channel_version_")) {
                    str = name;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null)
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        String[] parts = str.split("_");
        if ((parts != null) && (parts.length >= 4)) {
            return parts[3];
        }
        return "";
    }
}
