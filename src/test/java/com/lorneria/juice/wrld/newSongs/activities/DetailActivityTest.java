/*
 * Tests DetailActivity under Robolectric, reaching it the way a user does. MainActivityTest opens
 * the list, a row tap or the fab starts the player for a result, and the test finishes the
 * shared-element enter transition by hand. ShadowMediaPlayer fakes playback, so every source lasts
 * 180 s and prepares at once. Time advances only through idle(), which moves the main looper's
 * clock. Checks read the screen's views, SharedData and the private mediaPlayer field.
 */
package com.lorneria.juice.wrld.newSongs.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.transition.Transition;
import android.widget.ListView;
import android.widget.TextView;

import com.andremion.music.MusicCoverView;
import com.lorneria.juice.wrld.newSongs.R;
import com.lorneria.juice.wrld.newSongs.view.ProgressView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    private MainActivity main;
    /**
     * The controller lets a test pause, stop and destroy the player screen, and main stays
     * reachable so the result can be fed back to it.
     */
    private ActivityController<DetailActivity> controller;
    private DetailActivity detail;

    @Before
    public void reset() {
        // SharedData's fields are static and outlive a single test, so each test starts from
        // MainActivityTest's defaults.
        new MainActivityTest().reset();
        // Every data source reports 180 000 ms of audio and no preparation delay, so each song
        // shows as 3:00.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180_000, 0));
    }

    /** Opens the player as the list does: a tap on a row, then the end of the enter transition. */
    private void openFromRow( int position ) {
        main = MainActivityTest.open();
        RecyclerView tracks = main.findViewById(R.id.tracks);
        tracks.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The player must be built from the intent the tap recorded before enter() can read its
        // window's transition.
        startDetail();
        enter();
    }

    private void startDetail() {
        // The intent is the one main passed to startActivityForResult, so the player sees the same
        // extras and component.
        controller = Robolectric.buildActivity(DetailActivity.class,
                shadowOf(main).peekNextStartedActivityForResult().intent).setup();
        detail = controller.get();
    }

    private void enter() {
        ShadowChoreographer.setPaused(true); // else the turning cover moves the clock on at each idle
        Transition enter = detail.getWindow().getSharedElementEnterTransition();
        // The listeners are read from the transition's private mListeners field and each is told
        // the transition ended, standing in for an animation that never runs here.
        List<Transition.TransitionListener> listeners = ReflectionHelpers.getField(enter, "mListeners");
        for (Transition.TransitionListener listener : listeners) {
            listener.onTransitionEnd(enter);
        }
        // A zero-length idle runs whatever those listeners posted without moving the clock.
        idle(0);
    }

    private static void idle( int seconds ) {
        // idleFor runs every task that falls due within the given time, including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private MediaPlayer player() {
        return ReflectionHelpers.getField(detail, "mediaPlayer");
    }

    private String text( int id ) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /** Job 4: the song plays from the saved position, the cover turns and the views follow. */
    @Test
    public void playsCurrentSongFromSavedPosition() {
        SharedData.SongId = 1;
        SharedData.currentPosition = 30000;
        main = MainActivityTest.open();
        main.findViewById(R.id.fab).performClick();
        startDetail();
        // Nothing plays before the enter transition ends.
        assertFalse(player().isPlaying());
        enter();
        assertEquals("Placeholder tone B", text(R.id.song_title));
        assertTrue(player().isPlaying());
        // The saved 30 000 ms reads back as 30 s.
        assertEquals(30, detail.getCurrentPosition());
        assertTrue(((MusicCoverView) detail.findViewById(R.id.cover)).isRunning());

        // Starting at 30 s, 60 s more puts playback at 90 s, which is "1:30" of "3:00". That is
        // half the track, and the test expects progress 50.
        idle(60);
        assertEquals("1:30", text(R.id.time));
        assertEquals("3:00", text(R.id.duration));
        assertEquals(50, ((ProgressView) detail.findViewById(R.id.progress)).getProgress());
    }

    /** Job 5: next and previous wrap at both ends; with shuffle on, next is any song. */
    @Test
    public void nextAndPreviousWrap() {
        openFromRow(2);
        // Ten seconds of play, so the check below proves that next restarts at 0.
        idle(10);
        detail.playNext(null);
        idle(0);
        // Row 2 is the last of three songs, so next wraps to 0.
        assertEquals(0, SharedData.SongId);
        assertEquals("Placeholder tone A", text(R.id.song_title));
        assertEquals(0, detail.getCurrentPosition());
        assertTrue(player().isPlaying());

        detail.previous(null);
        idle(0);
        // Previous from 0 wraps to 2. Without an idle in between, the next call still sees SongId
        // moved from 2 to 1.
        assertEquals(2, SharedData.SongId);
        assertEquals("Placeholder tone C", text(R.id.song_title));
        detail.previous(null);
        assertEquals(1, SharedData.SongId);

        detail.shuffle(null);
        boolean[] seen = new boolean[3];
        // With shuffle on, each of the 60 picks is uniform over three songs. A given song is
        // missed with chance (2/3)^60, about 3e-11, so a false failure is practically ruled out.
        for (int i = 0; i < 60; i++) {
            detail.playNext(null);
            seen[SharedData.SongId] = true;
        }
        assertTrue(seen[0] && seen[1] && seen[2]);
    }

    /** Job 6: shuffle and repeat each toggle their own flag, each with its toast; repeat loops. */
    @Test
    public void shuffleAndRepeatToggle() {
        openFromRow(0);
        detail.shuffle(null);
        assertTrue(detail.getShuffle());
        assertEquals("Shuffle on", ShadowToast.getTextOfLatestToast());
        detail.repeat(null);
        assertTrue(detail.getShuffle());
        assertTrue(player().isLooping());
        assertEquals("Repeat on", ShadowToast.getTextOfLatestToast());
        detail.playNext(null);
        idle(0);
        // Looping carries over to the song that playNext opens.
        assertTrue(player().isLooping());
        detail.repeat(null);
        assertFalse(player().isLooping());
        // The "off" texts end with a space, and the assertions match them exactly.
        assertEquals("Repeat off ", ShadowToast.getTextOfLatestToast());
        detail.shuffle(null);
        assertEquals("Shuffle off ", ShadowToast.getTextOfLatestToast());
    }

    /** Job 7: 5 s back and on; before 5 s have played, rewind does nothing. */
    @Test
    public void rewindAndForwardFiveSeconds() {
        openFromRow(0);
        idle(3);
        detail.rewind(null);
        // At 3 s, rewind does nothing because less than 5 s has played. Forward then gives 3 + 5 =
        // 8 s.
        assertEquals(3, detail.getCurrentPosition());
        detail.forward(null);
        idle(0);
        assertEquals(8, detail.getCurrentPosition());
        idle(10);
        detail.rewind(null);
        idle(0);
        // Ten seconds later playback is at 18 s, and rewind brings it back to 13 s.
        assertEquals(13, detail.getCurrentPosition());
    }

    /** Job 8: the fab hands the song back, saves where it was, pauses and finishes. */
    @Test
    public void leavingHandsTheSongBack() {
        openFromRow(1);
        idle(30);
        detail.onBackPressed();

        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals("Placeholder tone B", shadowOf(detail).getResultIntent().getStringExtra("title"));
        // Thirty seconds of play is saved as 30 000 ms, along with the full 180 000 ms duration.
        assertEquals(30000, SharedData.currentPosition);
        assertEquals(180000, SharedData.currentDuration);
        assertFalse(player().isPlaying());
        assertFalse(((MusicCoverView) detail.findViewById(R.id.cover)).isRunning());
        assertTrue(detail.isFinishing());

        shadowOf(main).receiveResult(shadowOf(main).peekNextStartedActivityForResult().intent,
                shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals("Placeholder tone B", MainActivityTest.title(main));
        // Thirty of 180 s is a sixth, or 16.67 of 100, and the expected 16 shows the fraction is
        // cut down, not rounded.
        assertEquals(16, ((ProgressView) main.findViewById(R.id.progress)).getProgress());
    }

    /** Jobs 9 and 10 from the setting popup. */
    @Test
    public void settingPopupShowsAboutAndConsent() {
        openFromRow(0);
        // Clearing the dialog record means getLatestAlertDialog only sees dialogs shown by this
        // test.
        ShadowAlertDialog.reset();
        clickSetting(0);
        assertEquals("copyright © 2018", ShadowToast.getTextOfLatestToast());
        clickSetting(1);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    private void clickSetting( int item ) {
        detail.findViewById(R.id.setting).performClick();
        // The setting popup's content view is a ListView, and clicking its item 0 or 1 picks the
        // entry.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView();
        list.performItemClick(null, item, 0);
    }

    /** Job 12: a button shows a loaded ad on a visible screen, resets the counter, reloads. */
    @Test
    public void interstitialGate() {
        openFromRow(0);
        int[] shown = MainActivityTest.countShows(detail.mInterstitialAd);
        // The first timer run shows the loaded ad, and the counter is back at 0.
        idle(2); // the timer's first run
        assertEquals(1, shown[0]);
        assertEquals(0, SharedData.counter);

        detail.rewind(null);
        // A button press on a visible screen with a loaded ad shows it again, and the ad is loaded
        // once more afterwards.
        assertEquals(2, shown[0]);
        assertEquals(0, SharedData.counter);
        assertTrue(detail.mInterstitialAd.isLoaded());

        controller.pause();
        detail.rewind(null);
        assertEquals(2, shown[0]);
        // Once paused, the same press shows nothing and the counter is left at 6.
        assertEquals(6, SharedData.counter);

        controller.stop().destroy();
        // The timer's Handler is a static field of DetailActivity, so it outlives the activity
        // unless destroy removes the posts.
        Handler timers = ReflectionHelpers.getStaticField(DetailActivity.class, "handler");
        assertFalse(timers.hasMessages(0)); // a posted runnable has what 0: the timer is gone
    }
}
