/*
 * Stand-in for SDL's Java layer and the native game (libSDL2, libSHARK), which cannot run here.
 * It loads no library: its "native" methods write what they receive to Logcat under tag SDL.
 */
package org.libsdl.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;

import com.google.firebase.analytics.FirebaseAnalytics;

public class SDLActivity extends Activity {
    private static final String TAG = "SDL";

    protected static SDLActivity mSingleton;
    protected static RelativeLayout mLayout;
    protected FirebaseAnalytics mFirebaseAnalytics;
    public boolean needObbStreaming;

    protected String[] getLibraries() {
        return new String[] {"SDL2", "main"};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (String library : getLibraries()) {
            Log.i(TAG, "stand-in: lib" + library + ".so not loaded");
        }
        mSingleton = this;
        // The layout stays empty here, unlike SDL, whose onCreate adds its drawing surface to
        // mLayout, so any child found there comes from the subclass.
        mLayout = new RelativeLayout(this);
        setContentView(mLayout);
        InitializeApp();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PauseApp();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ResumeApp();
    }

    @Override
    protected void onDestroy() {
        DestroyApp();
        super.onDestroy();
    }

    protected boolean InitializeApp() {
        return true;
    }

    protected void PauseApp() {
    }

    protected void ResumeApp() {
    }

    protected void DestroyApp() {
    }

    protected boolean onProcessUserCommand(int command, Object data) {
        return false;
    }

    public static Context getContext() {
        return mSingleton;
    }

    public void initGame(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * The native game's way in: runs onProcessUserCommand on the UI thread.
     */
    public static void sendCommand(final int command, final Object data) {
        mSingleton.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!mSingleton.onProcessUserCommand(command, data)) {
                    Log.w(TAG, "unhandled command " + command + " " + data);
                }
            }
        });
    }

    public static void nativeSetApkPath(String path, boolean isMain) {
        Log.i(TAG, "nativeSetApkPath " + path + " " + isMain);
    }

    public static void nativeUserActivityCallback(int command, int state, String message) {
        Log.i(TAG, "nativeUserActivityCallback " + command + "/" + state + " " + message);
    }
}
