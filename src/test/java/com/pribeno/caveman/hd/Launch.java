/*
 * Test-side helpers that put the main expansion file where the app looks for it and start
 * whichever activity the manifest's launcher intent names; run uses both to play the game headless
 * from command-line properties, streaming Logcat to standard output.
 */
package com.pribeno.caveman.hd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.libsdl.app.SDLActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Starts the app under Robolectric, doing the phone's part:
 * {@code mvn -q test -Dtest=Launch -Dexpansion=pack.zip -Dcommands=80,90,40,50,280}.
 * Not a test: surefire's default includes skip it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    /** Where the phone keeps the main expansion file. */
    static File expansionFile() {
        // Mirrors the stub Helpers' name and folder, main.<version>.<package>.obb under
        // Android/obb/<package>, with the application id as the package.
        String name = "main." + Constants.EXPANSION_PACK_VERSION + "." + BuildConfig.APPLICATION_ID + ".obb";
        File file = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + BuildConfig.APPLICATION_ID + "/" + name);
        // Creating the folders lets callers create or copy the file straight away.
        file.getParentFile().mkdirs();
        return file;
    }

    /** Starts the activity that the manifest's launcher intent names. */
    static ActivityController<? extends Activity> start() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Resolving the class from the launch intent ties the tests to the manifest rather than to
        // a class name.
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(activity, intent).setup();
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String expansion = System.getProperty("expansion", "");
        if (!expansion.isEmpty()) {
            Files.copy(new File(expansion).toPath(), expansionFile().toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        start();
        for (String command : System.getProperty("commands", "").split(",")) {
            // An empty property splits into one blank item, which this check skips; a non-number
            // makes parseInt throw.
            if (!command.trim().isEmpty()) {
                SDLActivity.sendCommand(Integer.parseInt(command.trim()), 0);
            }
        }
    }
}
