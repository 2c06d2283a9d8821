/*
 * Serves the expansion zip files through the APEZProvider content provider under a fixed
 * authority. ASSET_URI is built from the same authority constant that getAuthority returns, so the
 * two always agree.
 */
package com.pribeno.caveman.hd;

import android.net.Uri;

import com.google.android.vending.expansion.zipfile.APEZProvider;

/**
 * Component which provides the expansion files.
 */
public class PribeNoZipFileProvider extends APEZProvider {
    private static final String SCHEME_PREFIX = "content://";
    private static final String AUTHORITY_NAME = "com.pribeno.google.play.apkx";
    public static final Uri ASSET_URI = Uri.parse(SCHEME_PREFIX + AUTHORITY_NAME);

    @Override
    public String getAuthority() {
        return AUTHORITY_NAME;
    }
}
