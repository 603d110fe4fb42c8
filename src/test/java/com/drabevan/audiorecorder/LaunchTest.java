/*
 * Robolectric tests of the launch path: the splash MainActivity, its permission request and result
 * handling, and MainHome's settings menu. Each test builds activities through Robolectric,
 * advances the main looper by simulated time and then reads started intents and toasts from
 * shadows. Robolectric records a started intent without running it, so the test builds the next
 * activity from it by hand.
 */
package com.drabevan.audiorecorder;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * The order matters: assertArrayEquals compares the requested permissions with this array
     * position by position, and the result arrays below line up with it.
     */
    static final String[] PERMISSIONS = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, RECORD_AUDIO};

    /** The README's start: the launcher intent, the 2 s splash with permissions granted, MainHome. */
    @Test
    public void launcherOpensMainHomeAfterSplash() {
        Application app = RuntimeEnvironment.getApplication();
        // With all three permissions already granted, the splash opens MainHome at the end of its
        // delay without asking.
        shadowOf(app).grantPermissions(PERMISSIONS);
        // The parent directory is made and the directory itself removed, so the later isDirectory
        // check shows that the splash created it.
        Pref.DIRECTORY.getParentFile().mkdirs();
        Pref.DIRECTORY.delete();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity splash = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // 1900 ms is just short of the splash delay, so no activity has started yet. The following
        // 200 ms brings the clock to 2100 ms, past it.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(Pref.DIRECTORY.isDirectory());
        assertEquals("Welcome.", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainHome.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // MainHome is built from the recorded intent and checked for the record button and the
        // player fragment's grid.
        MainHome home = Robolectric.buildActivity(MainHome.class, next).setup().get();
        assertNotNull(home.findViewById(R.id.imageButton));
        assertNotNull(((PlayerFragment) home.getSupportFragmentManager().findFragmentById(R.id.player_fragment)).recyclerView);
    }

    @Test
    public void missingPermissionsAreRequestedAndADenialCloses() {
        MainActivity splash = Robolectric.setupActivity(MainActivity.class);
        // Without granted permissions, the request appears after the same two-second wait.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(7, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);

        // A single DENIED among three results is enough for the denial toast and for finishing.
        splash.onRequestPermissionsResult(7, PERMISSIONS, new int[]{PERMISSION_GRANTED, PERMISSION_DENIED, PERMISSION_GRANTED});
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void grantedResultOpensMainHome() {
        MainActivity splash = Robolectric.setupActivity(MainActivity.class);
        // The callback is called directly, with no wait for the splash delay, and still starts
        // MainHome.
        splash.onRequestPermissionsResult(7, PERMISSIONS, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED});
        assertTrue(ShadowToast.showedToast("Permission Granted"));
        assertEquals(MainHome.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuOpensSettings() {
        MainHome home = Robolectric.setupActivity(MainHome.class);
        // clickMenuItem goes through onOptionsItemSelected, so this covers the action_settings
        // branch.
        shadowOf(home).clickMenuItem(R.id.action_settings);
        assertEquals(MyPref.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
