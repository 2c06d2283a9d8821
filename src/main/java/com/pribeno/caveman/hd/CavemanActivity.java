/*
 * Runs the native game on top of SDLActivity and connects it to Play licensing and AdMob ads.
 * InitializeApp finds the expansion file and passes its path to native code. It then starts the
 * license check and builds the shared ad request. After that, native code drives ads and license
 * retries by sending numbered commands to onProcessUserCommand, and results go back through
 * nativeUserActivityCallback as a callback id plus a status code. The banner view, the
 * interstitial and the ad request are fields shared by all these paths, so ad commands rely on
 * InitializeApp having built the request first.
 */
package com.pribeno.caveman.hd;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Policy;
import com.google.android.vending.licensing.ServerManagedPolicy;

import org.libsdl.app.SDLActivity;

import timber.log.Timber;

public class CavemanActivity extends SDLActivity {

    /**
     * Serves two roles: the callback id for reporting license results to native code, and the
     * number (120) of the command that runs the check again.
     */
    private static int CMD_CHECK_LICENSE = 120;
    /**
     * The command number native code sends to ask for the current window focus; the reply uses the
     * same number as its callback id.
     */
    private static final int CMD_FOCUS_CHANGED = 280;
    private static final int CMD_CREATE_BANNER = 80;

    /**
     * Callback ids for nativeUserActivityCallback. The status that follows them means: 0 loaded, 1
     * shown, 2 hidden or closed, 3 destroyed or dropped, 4 load failed (with the error as text), 5
     * opened, 6 left the application, as set by the handlers below.
     */
    private static int BANNER_CALLBACK = 1002;
    private static int INTERSTITIAL_CALLBACK = 1001;

    /**
     * Static, so every activity instance shares this one object; onCreate fills it with the
     * default display's metrics.
     */
    private static DisplayMetrics displayMetrics = new DisplayMetrics();

    /**
     * Static, so the choice outlives a single activity instance; onResume applies the immersive
     * flags again whenever this is true.
     */
    private static boolean immersiveMode = false;

    private LicenseCheckerCallback licenseCallback;
    private LicenseChecker licenseChecker;


    /**
     * Callback ids for a RETRY license answer (status 0) and for any other denial (status is the
     * denial reason).
     */
    private static int CMD_LICENSE_RETRY = 130;
    private static int CMD_LICENSE_FAILED = 140;

    /**
     * Expansion file path computed in InitializeApp; it can be null when no path could be
     * generated.
     */
    private String savePath;

    @Override
    protected String[] getLibraries() {
        return new String[] {
                "SDL2",
                "SHARK"
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected boolean InitializeApp() {
        // The boolean from super selects the main or patch expansion file name in
        // Helpers.getExpansionAPKFileName, and the same value is passed on to nativeSetApkPath.
        boolean result = super.InitializeApp();

        initGame(getContext());
        // When external storage is not mounted, an event is logged and an error dialog is shown,
        // and dismissing that dialog finishes the activity; the method itself keeps running.
        if(!Helpers.isExternalMediaMounted()) {
            Timber.w("External drive is not mounted! cannot use game resources!.");

            Bundle bundle = new Bundle();
            bundle.putString("error", "storage unmounted");
            mFirebaseAnalytics.logEvent("game_init", bundle);

            Dialog dlgErr = com.pribeno.caveman.hd.util.Dialog.createSimpleOkErrorDialog(this, getString(R.string.dialog_error_title), getString(R.string.dialog_error_expansion_pack_no_storage_available));
            dlgErr.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            dlgErr.show();
        }
        // The name is built from EXPANSION_PACK_VERSION (11) and this app's package name.
        String obbFile = Helpers.getExpansionAPKFileName(this, result, Constants.EXPANSION_PACK_VERSION);
        savePath = Helpers.generateSaveFileName(getApplicationContext(), obbFile);
        // A null path logs a "path empty" event and shows the not-found dialog, which also
        // finishes the activity when dismissed.
        if(savePath == null) {
            Bundle bundle = new Bundle();
            bundle.putString("error", "path empty");
            mFirebaseAnalytics.logEvent("game_init", bundle);

            Dialog dlgErr = com.pribeno.caveman.hd.util.Dialog.createSimpleOkErrorDialog(this, getString(R.string.dialog_error_title), getString(R.string.dialog_error_expansion_pack_not_found));
            dlgErr.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            dlgErr.show();
        }
        Timber.d("Expansion pack path: " + savePath);
        // Set current obb expansion assets helper path
        nativeSetApkPath(savePath, result);

        // The checker has to exist before checkLicense runs, because checkLicense does nothing
        // while licenseChecker is null.
        CreateLicenseCheck();
        checkLicense();

        // Builds the shared ad request only if none exists yet; every later ad load reuses it.
        CreateAdRequest(false);

        // Returns true even when an error dialog was shown.
        return true;
    }

    @Override
    protected void PauseApp() {
        PauseAdView();
    }

    @Override
    protected void ResumeApp() {
        ResumeAdView();
    }

    @Override
    protected void DestroyApp() {
        // Setting the checker to null makes every later checkLicense call a no-op, including calls
        // from command 120.
        if(licenseChecker != null) {
            licenseChecker.onDestroy();
            licenseChecker = null;
        }

        DestroyAdView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the same system UI flags that setImmersiveMode(true) uses.
        if (immersiveMode) {
            getWindow().getDecorView().setSystemUiVisibility(0x00001706);
        }
    }

    public boolean getImmersiveMode() {
        return immersiveMode;
    }

    public void setImmersiveMode(boolean enabled) {
        // Below Honeycomb nothing changes, not even the stored flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            immersiveMode = enabled;

            // Schedule the work for the main thread
            final Object lock = new Object();
            synchronized (lock) {
                // View changes must run on the UI thread. runOnUiThread posts the work there, or
                // runs it at once if it is already on that thread; it then applies one of two flag
                // values.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (lock) {
                            if (enabled) {
                                getWindow().getDecorView().setSystemUiVisibility(0x00001706);
                            } else {
                                getWindow().getDecorView().setSystemUiVisibility(0x00000500);
                            }
                            // Wake any thread waiting on the lock
                            lock.notify();
                        }
                    }
                });
            }
        }
    }


    @Override
    protected boolean onProcessUserCommand(int state, Object data) {
        // data must be a non-null Integer; any other value throws during the cast or the unboxing.
        int intPram = (Integer)data;
        // Commands not listed below return false; every listed one returns true.
        boolean bOk = true;
        switch(state) {
            // Command 39 rebuilds the ad request and, having no break, goes on into command 40's
            // interstitial handling.
            case 39:
                // Order the admob ad request to be created
                CreateAdRequest(true);

            case 40:
                // The interstitial is created only if none exists. If it already holds a loaded
                // ad, native code gets status 0 at once and no new load starts.
                CreateInterstitialAd();
                if (interstitialAd != null) {
                    if (interstitialAd.isLoaded()) {
                        nativeUserActivityCallback(INTERSTITIAL_CALLBACK, 0, " ");
                    } else {
                        interstitialAd.loadAd(adRequest);
                    }
                }
                break;

            // Setting the field to null means the next command 40 builds a new interstitial with a
            // new listener.
            case 70:
                if (interstitialAd != null) {
                    // Drop the interstitial ad
                    interstitialAd = null;
                    nativeUserActivityCallback(INTERSTITIAL_CALLBACK, 3, " ");
                }
                break;

            // Reports the window focus as 1 or 0.
            case CMD_FOCUS_CHANGED:
                nativeUserActivityCallback(CMD_FOCUS_CHANGED, hasWindowFocus() ? 1 : 0,  " ");
                break;

            // Command 79 always replaces the banner with a new view before loading; command 80
            // keeps any banner that already exists.
            case 79:
                CreateAdView(true);
                if (bannerAdView != null) {
                    bannerAdView.loadAd(adRequest);
                }
                break;

            case CMD_CREATE_BANNER:
                CreateAdView(false);
                if (bannerAdView != null) {
                    bannerAdView.loadAd(adRequest);
                }
                break;

            // Commands 90, 100 and 110 show, hide and destroy the banner; each one does nothing
            // and reports nothing when no banner exists.
            case 90:
                if (bannerAdView != null) {
                    bannerAdView.setVisibility(View.VISIBLE);
                    bannerAdView.invalidate();
                    nativeUserActivityCallback(BANNER_CALLBACK, 1, " ");
                }
                break;

            case 100:
                if (bannerAdView != null) {
                    bannerAdView.setVisibility(View.GONE);
                    nativeUserActivityCallback(BANNER_CALLBACK, 2, " ");
                }
                break;

            case 110:
                if (bannerAdView != null) {
                    bannerAdView.destroy();
                    bannerAdView = null;
                    nativeUserActivityCallback(BANNER_CALLBACK, 3, " ");
                }
                break;

            // Run the license check again
            case 120:
                checkLicense();
                break;

            case 50:
                // Show interstitial ad
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    nativeUserActivityCallback(INTERSTITIAL_CALLBACK, 1, " ");
                }

            // Command 60 does nothing and returns true; command 50 also ends here after showing an
            // ad if one has loaded.
            case 60:
                break;

            default:
                bOk = false;
        }

        return bOk;
    }

    //#############################################################################
    //     GOOGLE LICENSE VALIDATION
    //#############################################################################

    private void checkLicense() {
        // Does nothing before CreateLicenseCheck has run or after DestroyApp has run.
        if (licenseChecker != null)
            licenseChecker.checkAccess(licenseCallback);
    }


    /**
     * Reports license outcomes to native code and records in needObbStreaming whether expansion
     * streaming is allowed.
     */
    final class LicenseCallback implements LicenseCheckerCallback {

        private CavemanActivity activity = CavemanActivity.this;

        @Override
        public void allow(int reason) {
            Timber.d("License allow()" + reason);
            // The OK report goes out before the finishing check, so native code receives it even
            // when needObbStreaming is then left unchanged.
            nativeUserActivityCallback(CMD_CHECK_LICENSE, 0, "OK");
            if (activity.isFinishing()) {
                // Skip if the activity is finishing.
                return;
            }

            // Should allow user access.
            activity.needObbStreaming = true;
        }

        @Override
        public void dontAllow(int reason) {
            Timber.d("License dontAllow()" + reason);

            if (activity.isFinishing()) {
                // Skip if the activity is finishing.
                return;
            }

            // A RETRY answer reports id 130 with status 0 and leaves needObbStreaming as it was;
            // any other denial reports id 140 with the reason and clears needObbStreaming.
            if( reason == Policy.RETRY) {
                // firebase log event
                Bundle bundle = new Bundle();
                bundle.putString("license", "retry");
                bundle.putInt("reason", reason);
                activity.mFirebaseAnalytics.logEvent("crack_protect", bundle);

                nativeUserActivityCallback(CMD_LICENSE_RETRY, 0, "OK");
            }
            else {
                // firebase log event
                Bundle bundle = new Bundle();
                bundle.putString("license", "failed");
                bundle.putInt("reason", reason);
                activity.mFirebaseAnalytics.logEvent("crack_protect", bundle);

                // Grant failed warning
                nativeUserActivityCallback(CMD_LICENSE_FAILED, reason, "OK");
                activity.needObbStreaming = false;
            }
        }

        @Override
        public void applicationError(int errorCode) {
            Timber.d("MyLicenseCheckerCallback() app error" + errorCode );
            // Only error code 3 is reported, using the same id, status and text as an allowed
            // license; other codes are only logged.
            if( errorCode == 3)
            {
                // firebase log event
                Bundle bundle = new Bundle();
                bundle.putString("license", "error");
                bundle.putInt("errorCode", errorCode);
                activity.mFirebaseAnalytics.logEvent("crack_protect", bundle);

                nativeUserActivityCallback(CMD_CHECK_LICENSE, 0, "OK");
            }
        }
    }



    protected void CreateLicenseCheck(){
        licenseCallback = new LicenseCallback();
        licenseChecker = new LicenseChecker(this, new ServerManagedPolicy(this,
                new AESObfuscator(Constants.DOWNLOADER_SALT, getPackageName(), getResources().getString(R.string.app_id))),
                getResources().getString(R.string.BASE64_PUBLIC_KEY));  // Your public licensing key.
    }


    //#############################################################################
    //    GOOGLE ADVERTISEMENTS FOR BANNERS -AND- FULL SCREEN
    //#############################################################################

    // The banner view for the game
    private AdView bannerAdView;
    /**
     * Null until command 40 (or command 39, which falls into it) creates it; command 70 sets it
     * back to null.
     */
    private InterstitialAd interstitialAd;
    /**
     * Shared by banner and interstitial loads; built once in InitializeApp and rebuilt by command
     * 39.
     */
    private AdRequest adRequest;



    /**
     * With recreate set to false, an existing request is kept.
     */
    protected void CreateAdRequest(boolean recreate){
        if( adRequest == null || recreate){
            adRequest = new AdRequest.Builder().build();
        }
    }


    /**
     * When recreate is true, the old view is removed from the layout and destroyed before a new one
     * is added.
     */
    protected void CreateAdView(boolean recreate){
        if( bannerAdView == null || recreate){
            if( bannerAdView != null ){
                mLayout.removeView(bannerAdView);
                bannerAdView.destroy();
            }
            // Create a static AdMob ad which will appear at the top of the screen.
            bannerAdView = new AdView(this);
            bannerAdView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
            bannerAdView.setAdSize(AdSize.SMART_BANNER);
            bannerAdView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            // Full width and content height, pinned to the top edge of mLayout.
            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mLayout.addView(bannerAdView, layout);
            // Each listener event is forwarded to native code under BANNER_CALLBACK; a load
            // failure passes the numeric error as decimal text.
            bannerAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    nativeUserActivityCallback(BANNER_CALLBACK, 0, " ");
                    Timber.d( "ADMOB_STATE_BANNER_LOADED" );
                }

                @Override
                public void onAdFailedToLoad(int error) {
                    nativeUserActivityCallback(BANNER_CALLBACK, 4, Integer.toString(error));
                }

                @Override
                public void onAdOpened() {
                    nativeUserActivityCallback(BANNER_CALLBACK, 5, " ");
                    Timber.d( "ADMOB_STATE_BANNER_OPENED" );
                }

                @Override
                public void onAdClosed() {
                    nativeUserActivityCallback(BANNER_CALLBACK, 2, " ");
                    Timber.d( "-- mAdView -- onAdClosed() " );
                }

                @Override
                public void onAdLeftApplication() {
                    nativeUserActivityCallback(BANNER_CALLBACK, 6, " ");
                    Timber.d( "ADMOB_STATE_BANNER_LEFT_APP" );
                }
            });
        }
    }

    /**
     * PauseApp and ResumeApp call these so the banner follows the app's lifecycle; both do nothing
     * when no banner exists.
     */
    protected void PauseAdView(){
        if( bannerAdView != null ){
            bannerAdView.pause();
        }
    }

    protected void ResumeAdView(){
        if( bannerAdView != null ){
            bannerAdView.resume();
        }
    }

    /**
     * Unlike command 110, this does not report anything to native code.
     */
    protected void DestroyAdView(){
        if( bannerAdView != null ){
            bannerAdView.destroy();
            bannerAdView = null;
        }
    }

    /**
     * The listener is attached once, when the object is created; later loads of the same object
     * reuse it.
     */
    protected void CreateInterstitialAd() {
        if( interstitialAd == null ) {
            // Create the interstitial and set the adListener
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    nativeUserActivityCallback(INTERSTITIAL_CALLBACK, 0, " ");
                    Timber.d( "ADMOB_STATE_VIDEO_LOADED" );
                }

                @Override
                public void onAdFailedToLoad(int error) {
                    Timber.d("Interstitial - onAdFailedToLoad() error="+error);
                    nativeUserActivityCallback(INTERSTITIAL_CALLBACK, 4, Integer.toString(error));
                }

                @Override
                public void onAdOpened() {
                    nativeUserActivityCallback(INTERSTITIAL_CALLBACK, 5, " ");
                    Timber.d( "ADMOB_STATE_VIDEO_OPENED" );
                }

                @Override
                public void onAdClosed() {
                    nativeUserActivityCallback(INTERSTITIAL_CALLBACK, 2, " ");
                    Timber.d( "ADMOB_STATE_VIDEO_CLOSED" );
                }

                @Override
                public void onAdLeftApplication() {
                    nativeUserActivityCallback(INTERSTITIAL_CALLBACK, 6, " ");
                    Timber.d( "ADMOB_STATE_VIDEO_LEFT_APP" );
                }
            });
        }
    }
}
