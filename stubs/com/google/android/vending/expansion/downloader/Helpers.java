/*
 * Replacement for the APK expansion downloader's Helpers: the members this project calls.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Helpers {

    public static boolean isExternalMediaMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
        return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
    }

    /**
     * The file's path in the expansion files' folder, or null when it is not there.
     */
    public static String generateSaveFileName(Context c, String fileName) {
        File file = new File(Environment.getExternalStorageDirectory(),
                "Android/obb/" + c.getPackageName() + File.separator + fileName);
        // Null when absent; the library returns the path regardless.
        return file.isFile() ? file.getPath() : null;
    }
}
