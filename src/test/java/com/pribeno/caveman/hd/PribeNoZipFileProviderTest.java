/*
 * Writes a two-entry zip as the main expansion file, then reads through the app's content resolver
 * to check that one entry's bytes come back and that a missing entry fails with
 * FileNotFoundException.
 */
package com.pribeno.caveman.hd;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PribeNoZipFileProviderTest {

    @Test
    public void servesEntriesOfTheMainExpansionZip() throws Exception {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(Launch.expansionFile()))) {
            for (String name : new String[] {"res/a.txt", "res/b.txt"}) {
                zip.putNextEntry(new ZipEntry(name));
                // Each entry holds 'entry ' plus its own name, so the read below can tell which
                // entry was served.
                zip.write(("entry " + name).getBytes(StandardCharsets.UTF_8));
            }
        }
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        try (InputStream in = resolver.openInputStream(Uri.withAppendedPath(PribeNoZipFileProvider.ASSET_URI, "res/b.txt"))) {
            assertEquals("entry res/b.txt", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        try {
            resolver.openInputStream(Uri.withAppendedPath(PribeNoZipFileProvider.ASSET_URI, "res/c.txt"));
            // Reached only when the resolver returned a stream for an entry the zip lacks.
            throw new AssertionError("a missing entry was served");
        } catch (FileNotFoundException expected) {
        }
    }
}
