/*
 * Tests MainActivity, the song list, under Robolectric, and supplies shared helpers that
 * DetailActivityTest reuses. reset puts the static SharedData fields back to their defaults and
 * marks the consent location as in the EEA or unknown. open builds the activity through resume and
 * drains the main looper. The tests cover the launcher, row and fab navigation, result handling,
 * the menu, the consent choice and how it shapes ad requests, and the interstitial timer.
 */
package com.lorneria.juice.wrld.newSongs.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.lorneria.juice.wrld.newSongs.R;
import com.lorneria.juice.wrld.newSongs.view.ProgressView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void reset() {
        SharedData.SongId = 0;
        SharedData.currentPosition = 0;
        SharedData.currentDuration = 0;
        SharedData.counter = 0;
        SharedData.isPesonalizedAds = false;
        // Tests that need a location outside the EEA switch this off themselves after reset.
        ConsentInformation.setRequestLocationInEeaOrUnknown(true);
    }

    static MainActivity open() {
        // setup runs create, start and resume. No controller is returned, so callers that must
        // destroy the activity build their own.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Work posted during start-up, such as ad loads and the consent check, runs here before
        // any assertion.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static String title( Activity activity ) {
        return ((TextView) activity.findViewById(R.id.song_title)).getText().toString();
    }

    static String row( MainActivity main, int position ) {
        RecyclerView tracks = main.findViewById(R.id.tracks);
        // The whole row view is cast to TextView, so these tests require the row's root to be the
        // title view.
        return ((TextView) tracks.findViewHolderForAdapterPosition(position).itemView).getText().toString();
    }

    /** Counts the shows of the ad, whose own listener still runs after each. */
    static int[] countShows( InterstitialAd ad ) {
        final AdListener app = ad.getAdListener();
        final int[] shown = {0};
        // The counter array is final so the anonymous listener can change it. Each onAdClosed
        // counts as one show and is then passed on to the app's original listener.
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                shown[0]++;
                app.onAdClosed();
            }
        });
        return shown;
    }

    /** Job 1, and the README's start command: the launcher activity shows the song list. */
    @Test
    public void launcherOpensSongList() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        SharedData.SongId = 1;
        MainActivity main = (MainActivity) Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView tracks = main.findViewById(R.id.tracks);
        assertEquals(3, tracks.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            // The rows are printed so the test log shows the list's contents.
            System.out.println("Song list row " + i + ": " + row(main, i));
        }
        assertEquals("Placeholder tone A", row(main, 0));
        assertEquals("Placeholder tone C", row(main, 2));
        // The header title follows SharedData.SongId, set to 1 before creation, so it shows the
        // second song.
        assertEquals("Placeholder tone B", title(main));
        assertEquals("Ad", ((TextView) main.findViewById(R.id.adView1)).getText().toString());
        assertTrue(main.mInterstitialAd.isLoaded());
        // consent is checked: with no status yet, the form is shown
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** Job 2. */
    @Test
    public void tapOnRowOpensThatSong() {
        SharedData.currentPosition = 30000;
        SharedData.currentDuration = 120000;
        MainActivity main = open();
        RecyclerView tracks = main.findViewById(R.id.tracks);
        tracks.findViewHolderForAdapterPosition(2).itemView.performClick();

        assertEquals("onItemClick = 2", ShadowToast.getTextOfLatestToast());
        assertEquals(2, SharedData.SongId);
        // A tap on a row clears the saved position and duration, so the chosen song starts from
        // the beginning.
        assertEquals(0, SharedData.currentPosition);
        assertEquals(0, SharedData.currentDuration);
        ShadowActivity.IntentForResult started = shadowOf(main).peekNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        assertEquals(DetailActivity.class.getName(), started.intent.getComponent().getClassName());
        // options is non-null, meaning the activity was started with an options bundle rather than
        // a plain intent.
        assertNotNull(started.options);
    }

    /** Job 3. */
    @Test
    public void fabReopensCurrentSong() {
        SharedData.SongId = 1;
        SharedData.currentPosition = 30000;
        MainActivity main = open();
        main.findViewById(R.id.fab).performClick();

        ShadowActivity.IntentForResult started = shadowOf(main).peekNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        assertEquals(DetailActivity.class.getName(), started.intent.getComponent().getClassName());
        // The fab leaves SongId and the saved position untouched, so the player resumes where it
        // was.
        assertEquals(1, SharedData.SongId);
        assertEquals(30000, SharedData.currentPosition);
    }

    /** Job 8 on the list's side: only an OK result for request 1 with a title counts. */
    @Test
    public void resultSetsTitleAndProgress() {
        MainActivity main = open();
        main.findViewById(R.id.fab).performClick();
        Intent started = shadowOf(main).peekNextStartedActivityForResult().intent;
        ProgressView progress = main.findViewById(R.id.progress);
        SharedData.SongId = 2;
        SharedData.currentPosition = 30000;
        SharedData.currentDuration = 120000;

        // A cancelled result, an OK result without a title, and a result for request code 2 are
        // all ignored. The title stays at song 0 even though SongId is now 2.
        shadowOf(main).receiveResult(started, Activity.RESULT_CANCELED, new Intent().putExtra("title", "x"));
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, new Intent());
        main.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("title", "x"));
        assertEquals("Placeholder tone A", title(main));
        assertEquals(0, progress.getProgress());

        shadowOf(main).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("title", "x"));
        assertEquals("Placeholder tone C", title(main));
        // An OK result with a title refreshes the header from SongId 2. Progress is 30 000 / 120
        // 000 = a quarter, which gives 25.
        assertEquals(25, progress.getProgress());
    }

    /** Jobs 9 and 10 from the action-bar menu. */
    @Test
    public void menuShowsAboutAndConsentSettings() {
        MainActivity main = open();
        // The consent form shown at start-up is dismissed first, so the next dialog found is the
        // one the menu opens.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        assertTrue(shadowOf(main).clickMenuItem(R.id.about));
        assertEquals("copyright © 2018", ShadowToast.getTextOfLatestToast());

        assertTrue(shadowOf(main).clickMenuItem(R.id.settings));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        ConsentInformation.setRequestLocationInEeaOrUnknown(false);
        shadowOf(main).clickMenuItem(R.id.settings);
        assertEquals("This option is available only for European Users", ShadowToast.getTextOfLatestToast());
        // Outside the EEA no new dialog opens. The latest dialog is still the one dismissed above,
        // so it is not showing.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** Job 11: the form's choice sets the flag, is kept, and shapes the requests built later. */
    @Test
    public void consentChoiceDecidesLaterAdRequests() {
        // The flag starts as true so the test can prove the form's choice overrides it.
        SharedData.isPesonalizedAds = true;
        open();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        // The form built by the app offers both options, personalized first.
        assertEquals(2, form.getListView().getCount());
        shadowOf(form).clickOnItem(1); // Non-personalized ads
        assertFalse(SharedData.isPesonalizedAds);

        MainActivity next = open();
        // The choice made before is kept for the next activity, and both its banner and
        // interstitial requests carry "npa" = "1".
        assertEquals("1", next.bannerAdRequest.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        assertEquals("1", next.interstitialAdRequest.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        assertFalse(SharedData.isPesonalizedAds);

        shadowOf(next).clickMenuItem(R.id.settings);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // Personalized ads
        assertTrue(SharedData.isPesonalizedAds);
        // Choosing personalized ads leaves the next banner request with no AdMob extras at all.
        assertNull(open().bannerAdRequest.getNetworkExtrasBundle(AdMobAdapter.class));
    }

    /** Job 11: an unknown status outside the EEA counts as personalized, without a form. */
    @Test
    public void unknownConsentOutsideEeaIsPersonalized() {
        ConsentInformation.setRequestLocationInEeaOrUnknown(false);
        open();
        // Outside the EEA, an unknown status counts as personalized and no form is shown.
        assertTrue(SharedData.isPesonalizedAds);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Job 12: the timer shows a loaded interstitial after 5 s, then every 40 s, until destroy. */
    @Test
    public void timerShowsInterstitial() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        int[] shown = countShows(main.mInterstitialAd);
        // After 5 s the first show happens, and the counter reads 4 at that point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, shown[0]);
        assertEquals(4, SharedData.counter);
        assertTrue(main.mInterstitialAd.isLoaded());
        // The next show comes 40 s later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertEquals(2, shown[0]);

        controller.pause().stop().destroy();
        SharedData.counter = 0;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        // After destroy, 40 s pass with the counter still at 0, so no timer run touched it.
        assertEquals(0, SharedData.counter);
    }
}
