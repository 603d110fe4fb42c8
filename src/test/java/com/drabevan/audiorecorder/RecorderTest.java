/*
 * Robolectric tests of recording from MainHome's RecorderFragment and from the Home activity, of
 * the summary line built from settings, and of MyPref and Refresh. Preferences are written to the
 * default SharedPreferences before an activity is built. The results are then read from the
 * shadowed MediaRecorder's settings and from the fragment's views. Looper time is advanced to
 * drive the duration timer. One test installs a shadow whose stop() throws, to cover the error
 * path.
 */
package com.drabevan.audiorecorder;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RecorderTest {
    /**
     * These are the test application's default preferences, the same store MyPref and the fragment
     * use.
     */
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    static RecorderFragment recorder(MainHome home) {
        return (RecorderFragment) home.getSupportFragmentManager().findFragmentById(R.id.recorder_fragment);
    }

    @Test
    public void buttonRecordsWithTickingTimerThenStopsAndRefreshes() {
        // The value "1" selects the camcorder source, as the CAMCORDER assertion below confirms.
        sp.edit().putString("key_input_source", "1").commit();
        ActivityController<MainHome> controller = Robolectric.buildActivity(MainHome.class).setup();
        MainHome home = controller.get();
        RecorderFragment f = recorder(home);
        f.button.performClick();
        // Idling runs the timer's first tick, so the display already reads 00:00:01 right after
        // the start.
        shadowOf(getMainLooper()).idle();
        ShadowMediaRecorder rec = shadowOf(f.recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, rec.getState());
        assertEquals(MediaRecorder.AudioSource.CAMCORDER, rec.getAudioSource());
        // Channel, bit rate and sample rate are not written here, so these values are the ones
        // used when those keys are missing.
        assertEquals(2, rec.getAudioChannels());
        assertEquals(96000, rec.getAudioEncodingBitRate());
        assertEquals(44100, rec.getAudioSamplingRate());
        // The path is passed as the message so a mismatch prints it. The file must sit in
        // PariRecorder with a name made only of digits and .mp3.
        assertTrue(rec.getOutputPath(), rec.getOutputPath().matches(".*/PariRecorder/\\d+\\.mp3"));
        assertEquals(new File(rec.getOutputPath()).getName(), f.txtFile.getText().toString());
        assertEquals("00:00:01", f.txtDuration.getText().toString());
        // One more simulated second adds one tick, taking 00:00:01 to 00:00:02.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:00:02", f.txtDuration.getText().toString());

        f.button.performClick();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, rec.getState());
        assertEquals("00:00:00", f.txtDuration.getText().toString());
        assertEquals("_", f.txtFile.getText().toString());
        // Stopping also starts Refresh.
        assertEquals(Refresh.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The display stays at zero through three more seconds, which shows that stopping removed
        // the timer.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("00:00:00", f.txtDuration.getText().toString());

        f.button.performClick();
        // A new recorder is made on each start, so its shadow is fetched again.
        rec = shadowOf(f.recorder);
        // Destroying the activity while it records must also release the recorder and stop the
        // timer.
        controller.pause().stop().destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, rec.getState());
        assertEquals("00:00:00", f.txtDuration.getText().toString());
    }

    /** Stands in for a recorder that has captured no audio yet, whose stop() throws. */
    @Implements(MediaRecorder.class)
    public static class ShadowEmptyRecorder extends ShadowMediaRecorder {
        @Implementation
        protected void stop() {
            throw new RuntimeException("stop failed");
        }
    }

    @Test
    @Config(shadows = ShadowEmptyRecorder.class)
    public void stopRightAfterStartShowsErrorAndReleases() {
        RecorderFragment f = recorder(Robolectric.setupActivity(MainHome.class));
        f.button.performClick();
        // The second click stops immediately. Although stop throws, the recorder is still
        // released, the timer reset and the exception message shown in a toast.
        f.button.performClick();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(f.recorder).getState());
        assertEquals("00:00:00", f.txtDuration.getText().toString());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("stop failed"));

        // The same failure is tested through Home, whose status still ends as stopped.
        Home home = Robolectric.setupActivity(Home.class);
        home.findViewById(R.id.btn1).performClick();
        home.findViewById(R.id.btn1).performClick();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(home.recorder).getState());
        assertEquals("stopped", ((TextView) home.findViewById(R.id.txt_status)).getText().toString());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("stop failed"));
    }

    @Test
    public void summaryFollowsPreferencesAndFallsBack() {
        // Source 1 gives Camcorder and channel 1 gives Mono, and the 16000 sample rate is shown as
        // given.
        sp.edit().putString("key_input_source", "1").putString("key_sample_rate", "16000").putString("key_channel", "1").commit();
        ActivityController<MainHome> controller = Robolectric.buildActivity(MainHome.class).setup();
        TextView summary = recorder(controller.get()).summery;
        assertEquals("Camcorder/16000 Hz/Mono", summary.getText().toString());

        // The values 7, 1 and 0 do not match known choices, so they fall back to Mic, 44100 Hz and
        // Stereo.
        sp.edit().putString("key_input_source", "7").putString("key_sample_rate", "1").putString("key_channel", "0").commit();
        // The summary is rebuilt on resume into the same TextView held above.
        controller.pause().resume();
        assertEquals("Mic/44100 Hz/Stereo", summary.getText().toString());
    }

    @Test
    public void settingChosenInMyPrefReachesSummary() {
        ActivityController<MainHome> controller = Robolectric.buildActivity(MainHome.class).setup();
        assertEquals("Mic/44100 Hz/Stereo", recorder(controller.get()).summery.getText().toString());
        // MainHome stays paused while MyPref is in front, as it would when settings are opened
        // from the menu.
        controller.pause();
        MyPref pref = Robolectric.setupActivity(MyPref.class);
        for (String key : new String[]{"key_input_source", "key_sample_rate", "key_bitrate"}) {
            // The key is the failure message, so a failure names which preference is not a
            // ListPreference.
            assertTrue(key, pref.findPreference(key) instanceof ListPreference);
        }
        ListPreference channel = (ListPreference) pref.findPreference("key_channel");
        // setValueIndex stores "1" under key_channel in the default preferences, which the
        // fragment reads again on resume.
        channel.setValueIndex(channel.findIndexOfValue("1"));
        controller.resume();
        assertEquals("Mic/44100 Hz/Mono", recorder(controller.get()).summery.getText().toString());
    }

    @Test
    public void quickRecorderTogglesStatus() {
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
        Home home = controller.get();
        Button button = home.findViewById(R.id.btn1);
        TextView status = home.findViewById(R.id.txt_status);
        assertEquals("Record", button.getText().toString());
        button.performClick();
        assertEquals("Recording", status.getText().toString());
        assertEquals("Stop", button.getText().toString());
        // Home writes into the same PariRecorder folder, using a numeric .mp3 name.
        assertTrue(shadowOf(home.recorder).getOutputPath().matches(".*/PariRecorder/\\d+\\.mp3"));
        button.performClick();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(home.recorder).getState());
        assertEquals("stopped", status.getText().toString());
        assertEquals("Record", button.getText().toString());

        button.performClick();
        // The shadow is taken after the third click because each start makes a new recorder.
        ShadowMediaRecorder rec = shadowOf(home.recorder);
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, rec.getState());
    }

    @Test
    public void refreshFinishesAtOnce() {
        // Refresh is already finishing when setup returns, so it opens nothing that stays on
        // screen.
        assertTrue(Robolectric.setupActivity(Refresh.class).isFinishing());
    }
}
