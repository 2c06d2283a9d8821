/*
 * An Application subclass whose startup adds nothing beyond the default.
 */
package com.pribeno.caveman.hd;

import android.app.Application;

public class CavemanApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }

}
