package com.pribeno.caveman.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.vending.licensing.Policy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.libsdl.app.SDLActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CavemanActivityTest {

    /**
     * Without mounted, storage keeps Robolectric's default state, which the unmounted test needs
     * to be other than mounted. The file is created empty, and the stub Helpers only checks that a
     * file is there.
     */
    private ActivityController<? extends Activity> start(boolean mounted, boolean expansion) throws Exception {
        if (mounted) {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        }
        if (expansion) {
            Launch.expansionFile().createNewFile();
        }
        return Launch.start();
    }

    /** What the native stand-in was told since the last call, and clears it. */
    private static List<String> told() {
        List<String> told = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SDL")) {
            if (!item.msg.startsWith("stand-in")) {
                told.add(item.msg.replace("nativeUserActivityCallback ", "").trim());
            }
        }
        // Clears every tag, analytics included.
        ShadowLog.clear();
        return told;
    }

    private static void send(int... commands) {
        for (int command : commands) {
            // The test runs on Robolectric's main thread, so runOnUiThread in the stub runs each
            // command at once and its effects show as soon as send returns.
            SDLActivity.sendCommand(command, 0);
        }
    }

    private static boolean analytics(String event) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            // The stub logs an event as its name, a space and the Bundle's text, such as
            // 'game_init Bundle[{error=path empty}]'.
            if (item.msg.startsWith(event)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startFromLauncherHandsTheExpansionPathToNativeAndChecksTheLicence() throws Exception {
        start(true, true);
        // 561 is 0x231, the stub's Policy.NOT_LICENSED, which its LicenseChecker always passes to
        // dontAllow.
        assertTrue(analytics("crack_protect Bundle[{reason=561, license=failed}]"));
        assertEquals(Arrays.asList("nativeSetApkPath " + Launch.expansionFile() + " true",
                "140/561 OK"), told());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void unmountedStorageShowsAnErrorThatFinishesTheActivity() throws Exception {
        Activity activity = start(false, true).get();
        assertTrue(analytics("game_init Bundle[{error=storage unmounted}]"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.dialog_error_title), shadowOf(dialog).getTitle());
        assertEquals(activity.getString(R.string.dialog_error_expansion_pack_no_storage_available), shadowOf(dialog).getMessage());
        assertFalse(activity.isFinishing());
        // The dialog handles the click through messages on the main looper, so the finish is seen
        // only after idling it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingExpansionFileShowsNotFoundAndNativeGetsNoPath() throws Exception {
        Activity activity = start(true, false).get();
        assertTrue(analytics("game_init Bundle[{error=path empty}]"));
        assertEquals(activity.getString(R.string.dialog_error_expansion_pack_not_found),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // The stub logs a null path as the word null; isMain is still expected to be true.
        assertEquals("nativeSetApkPath null true", told().get(0));
    }

    @Test
    public void focusIsReportedAsOneOrZero() throws Exception {
        ActivityController<? extends Activity> controller = start(true, true);
        told();
        controller.windowFocusChanged(true);
        send(280);
        controller.windowFocusChanged(false);
        send(280);
        // Each 280 reports the focus last seen: 1 after gaining it, 0 after losing it.
        assertEquals(Arrays.asList("280/1", "280/0"), told());
    }

    @Test
    public void unknownCommandIsUnhandledAndSixtyDoesNothing() throws Exception {
        start(true, true);
        told();
        send(60, 12345);
        // 60 is expected to log nothing; 12345 makes onProcessUserCommand return false, so the
        // stub logs it as unhandled along with the boxed 0.
        assertEquals(Arrays.asList("unhandled command 12345 0"), told());
    }

    @Test
    public void immersiveModeIsSetOnTheUiThreadAndReappliedOnResume() throws Exception {
        ActivityController<? extends Activity> controller = start(true, true);
        CavemanActivity activity = (CavemanActivity) controller.get();
        View decor = activity.getWindow().getDecorView();
        // Called from a second thread, the flag is stored at once but the view changes only when
        // the main looper idles, so the visibility change is posted to the UI thread.
        Thread thread = new Thread(() -> activity.setImmersiveMode(true));
        thread.start();
        thread.join();
        assertTrue(activity.getImmersiveMode());
        assertEquals(0, decor.getSystemUiVisibility());
        ShadowLooper.idleMainLooper();
        assertEquals(0x1706, decor.getSystemUiVisibility());
        decor.setSystemUiVisibility(0);
        // Resuming must put the flag mask back after it was cleared by hand.
        controller.pause().resume();
        assertEquals(0x1706, decor.getSystemUiVisibility());
        activity.setImmersiveMode(false);
        assertFalse(activity.getImmersiveMode());
        assertEquals(0x500, decor.getSystemUiVisibility());
    }

    @Test
    public void licenceIsCheckedAgainOnCommandUntilTheActivityIsDestroyed() throws Exception {
        ActivityController<? extends Activity> controller = start(true, true);
        told();
        send(120);
        assertEquals(Arrays.asList("140/561 OK"), told());
        controller.pause().stop().destroy();
        // The stub still holds the destroyed activity as mSingleton, so the command reaches it but
        // is expected to give no callback.
        send(120);
        assertEquals(Arrays.asList(), told());
    }

    @Test
    public void licenceCallbackBranches() throws Exception {
        CavemanActivity activity = (CavemanActivity) start(true, true).get();
        assertFalse(activity.needObbStreaming);
        told();
        CavemanActivity.LicenseCallback callback = activity.new LicenseCallback();
        callback.allow(Policy.LICENSED);
        assertTrue(activity.needObbStreaming);
        callback.dontAllow(Policy.RETRY);
        assertTrue(activity.needObbStreaming);
        callback.applicationError(3);
        callback.applicationError(1);
        // The four calls above together give these three callbacks, in this order.
        assertEquals(Arrays.asList("120/0 OK", "130/0 OK", "120/0 OK"), told());
        callback.dontAllow(Policy.NOT_LICENSED);
        assertFalse(activity.needObbStreaming);
    }

    @Test
    public void bannerIsAddedAtTheTopShownHiddenAndDestroyed() throws Exception {
        Activity activity = start(true, true).get();
        // Child 0 of the content view is the RelativeLayout the stub SDLActivity sets as mLayout.
        RelativeLayout layout = (RelativeLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        told();
        send(80, 80);
        assertEquals(1, layout.getChildCount());
        View old = layout.getChildAt(0);
        send(79);
        assertEquals(1, layout.getChildCount());
        View banner = layout.getChildAt(0);
        // 79 swaps in a new banner, detaching the old one.
        assertTrue(banner != old && old.getParent() == null);
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
        send(90);
        assertEquals(View.VISIBLE, banner.getVisibility());
        send(100);
        assertEquals(View.GONE, banner.getVisibility());
        send(110, 90, 100, 110);
        // The nine commands since the last told are expected to give these six callbacks in order.
        assertEquals(Arrays.asList("1002/0", "1002/0", "1002/0", "1002/1", "1002/2", "1002/3"), told());
    }

    @Test
    public void interstitialLoadsShowsOnceAndIsDropped() throws Exception {
        start(true, true);
        told();
        send(40, 50, 50, 40, 40, 70, 70, 39);
        // The stub interstitial opens and closes a loaded ad at once on show and then counts as
        // not loaded.
        assertEquals(Arrays.asList("1001/0", "1001/5", "1001/2", "1001/1", "1001/0", "1001/0", "1001/3", "1001/0"), told());
    }
}
