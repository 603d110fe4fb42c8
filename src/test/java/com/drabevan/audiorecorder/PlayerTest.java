/*
 * Robolectric tests of MainHome's player side: the recordings grid listed from Pref.DIRECTORY and
 * the PlayerDialog a tap opens. Before each test the folder is emptied, then files are created
 * with chosen names and modification times. grid() builds MainHome once per test and idles the
 * looper so rows are laid out before they are read. ShadowMediaPlayer is given media info for a
 * file's path, so the dialog's player runs for a fixed length under simulated time.
 */
package com.drabevan.audiorecorder;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * This stays null until grid() first builds the activity. It is then reused so that later
     * calls see the same activity after pause and resume.
     */
    ActivityController<MainHome> controller;

    @Before
    public void emptyFolder() {
        // Pref.DIRECTORY is fixed when the class loads, so tests use it as it is.
        Pref.DIRECTORY.mkdirs();
        for (File f : Pref.DIRECTORY.listFiles()) {
            f.delete();
        }
    }

    static File recording(String name, long modified) throws Exception {
        File f = new File(Pref.DIRECTORY, name);
        f.createNewFile();
        // Each name repeats its modification time, so sorting by either gives the same expected
        // order.
        f.setLastModified(modified);
        return f;
    }

    RecyclerView grid() {
        if (controller == null) {
            controller = Robolectric.buildActivity(MainHome.class).setup();
        }
        // Idling runs pending layout, so findViewHolderForAdapterPosition returns a holder instead
        // of null.
        shadowOf(getMainLooper()).idle();
        return ((PlayerFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.player_fragment)).recyclerView;
    }

    static String text(RecyclerView grid, int position, int id) {
        // This returns null for a position that has not been laid out, which fails with a
        // NullPointerException rather than an assertion.
        return ((TextView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void gridListsMp3NewestFirstAndReloadsOnResume() throws Exception {
        recording("1700000001000.mp3", 1700000001000L);
        recording("1700000003000.mp3", 1700000003000L);
        recording("1700000002000.mp3", 1700000002000L);
        // The .txt file has the newest time yet is not listed, so the count of 3 shows that only
        // .mp3 files are shown.
        recording("notes.txt", 1700000004000L);
        RecyclerView grid = grid();
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("1700000003000.mp3", text(grid, 0, R.id.title));
        assertEquals("1700000001000.mp3", text(grid, 2, R.id.title));
        ImageView icon = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.icon);
        assertEquals(R.drawable.ic_music_blue, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // The expected date is formatted with the same default locale and time zone as the app's
        // date text.
        assertEquals(new SimpleDateFormat("dd MMM HH:mm").format(1700000003000L), text(grid, 0, R.id.date));

        recording("1700000009000.mp3", 1700000009000L);
        // Pause and resume make the grid pick up the file added after setup, which now sorts first
        // as the newest.
        controller.pause().resume();
        grid = grid();
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals("1700000009000.mp3", text(grid, 0, R.id.title));
    }

    @Test
    public void tapPlaysInDialogUntilStoppedOrEnded() throws Exception {
        File f = recording("1700000001000.mp3", 1700000001000L);
        // MediaInfo(3000, 0) gives a 3000 ms duration and no preparation delay, so the dialog's
        // player starts at once and the seek bar max becomes 3000.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        RecyclerView grid = grid();
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        PlayerDialog dialog = (PlayerDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(f.getPath(), dialog.textView.getText().toString());
        assertTrue(dialog.mp.isPlaying());
        assertEquals(3000, dialog.seekBar.getMax());
        assertEquals(R.drawable.ic_stop_blue, shadowOf(dialog.btnPlayPause.getDrawable()).getCreatedFromResId());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        // The delta of 100 allows for how often progress is updated during the 1000 ms.
        assertEquals(1000, dialog.seekBar.getProgress(), 100);

        // The player is saved before the click, because the dialog may drop its own reference when
        // it closes.
        MediaPlayer mp = dialog.mp;
        dialog.btnPlayPause.performClick();
        assertFalse(mp.isPlaying());
        assertFalse(dialog.isShowing());

        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        dialog = (PlayerDialog) ShadowDialog.getLatestDialog();
        mp = dialog.mp;
        assertTrue(mp.isPlaying());
        // 3100 ms passes the 3000 ms end, so the completion path runs: the dialog is dismissed,
        // the player reaches END and the dialog's field is cleared.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertFalse(dialog.isShowing());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
        assertNull(dialog.mp);

        // With the file gone, the dialog still shows but holds no player.
        f.delete();
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        dialog = (PlayerDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(dialog.mp);
    }
}
