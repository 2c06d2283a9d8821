/*
 * Replacement for the APK expansion zip library's provider: serves content://<authority>/<path>
 * from entry <path> of the main expansion zip, read-only.
 */
package com.google.android.vending.expansion.zipfile;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public abstract class APEZProvider extends ContentProvider {
    private int mainVersion;

    public abstract String getAuthority();

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        // Only the main version is read here; the library's provider also reads a patch version
        // and serves entries from the patch file too.
        mainVersion = info.metaData.getInt("mainVersion");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * The entry is copied out to a cache file that is unlinked once open, so it can be served
     * whether it is stored or compressed.
     */
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        Context context = getContext();
        String zipName = Helpers.generateSaveFileName(context,
                Helpers.getExpansionAPKFileName(context, true, mainVersion));
        if (zipName == null) {
            throw new FileNotFoundException("no main expansion file");
        }
        String path = uri.getPath().substring(1);
        try (ZipFile zip = new ZipFile(zipName)) {
            ZipEntry entry = zip.getEntry(path);
            if (entry == null) {
                throw new FileNotFoundException(path + " is not in " + zipName);
            }
            // Compressed entries are served here through a copy; the library's provider serves
            // only stored entries, as ranges of the zip itself.
            File copy = File.createTempFile("apez", null, context.getCacheDir());
            try (InputStream in = zip.getInputStream(entry)) {
                Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            ParcelFileDescriptor fd = ParcelFileDescriptor.open(copy, ParcelFileDescriptor.MODE_READ_ONLY);
            copy.delete();
            return new AssetFileDescriptor(fd, 0, entry.getSize());
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            throw new FileNotFoundException(e.toString());
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }
}
