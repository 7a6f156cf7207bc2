/*
 * Plays the song at SharedData.SongId using the player methods inherited from the base class, and
 * shows banner and interstitial ads along with a consent form. Playback and cover rotation start
 * only when the shared-element enter transition ends. Leaving goes through onFabClick, which
 * records the result and the playback position, pauses, and stops the cover; the cover's
 * onRotateEnd callback then finishes the activity. Every control handler raises SharedData.counter
 * and then asks showInterstitial to show an ad. A repeating timer on the static handler does the
 * same until onDestroy removes it.
 */
package com.lorneria.juice.wrld.newSongs.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.PopupMenu;
import android.transition.Transition;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andremion.music.MusicCoverView;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.lorneria.juice.wrld.newSongs.R;
import com.lorneria.juice.wrld.newSongs.view.TransitionAdapter;

import java.net.MalformedURLException;
import java.net.URL;

public class DetailActivity extends PlayerActivity  {


    /**
     * Rotation of this cover is started after the enter transition and stopped on exit, and the
     * end of its rotation is what closes the activity.
     */
    private MusicCoverView mCoverView;
    ImageView SettingButton;
    TextView songTitle;
    private ConsentForm form;



    //Ads
    InterstitialAd mInterstitialAd;
    private AdView mAdView;
    AdRequest bannerAdRequest, interstitialAdRequest;
    /**
     * True between onResume and onPause, and showInterstitial shows nothing while it is false. It
     * starts true, so a show requested before the first onResume is not blocked by it.
     */
    private boolean isActivityVisible=true;

    private static final String TAG = "DetailActivity";
    /**
     * Static, so every DetailActivity instance shares this one handler. The timer re-posts itself,
     * so removeCallbacks in onDestroy is what ends it.
     */
    private static final Handler handler = new Handler();
    /** The repeating timer posted in onCreate, removed from the handler in onDestroy. */
    private Runnable timer;



    @Override
    protected void onCreate( final Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.content_detail );


        SettingButton= findViewById(R.id.setting);

        // Both requests are built only here, from the flag's current value. A consent change made
        // later through the settings menu therefore affects only requests built in a later
        // onCreate. The non-personalized branch attaches the SharedData extras bundle through the
        // AdMob adapter.
        if(SharedData.isPesonalizedAds) {
            bannerAdRequest = new AdRequest.Builder().build();
            interstitialAdRequest = new AdRequest.Builder()
                    .addTestDevice("612AD668097AA84D7C194A56547A4DA4")
                    .build();
        } else {
            bannerAdRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, SharedData.getNonPersonalizedAdsBundle())
                    .build();
            interstitialAdRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, SharedData.getNonPersonalizedAdsBundle())
                    .addTestDevice("612AD668097AA84D7C194A56547A4DA4")
                    .build();
        }

        LinearLayout songTitleHolder = findViewById( R.id.title );
        songTitle = songTitleHolder.findViewById( R.id.song_title );
        // ITEMS comes from the player base class and is indexed by SharedData.SongId, which the
        // list screen sets before starting this activity.
        songTitle.setText(ITEMS.get(SharedData.SongId).getTitle());

        mCoverView = findViewById( R.id.cover );
        mCoverView.setCallbacks(new MusicCoverView.Callbacks() {
            @Override
            public void onMorphEnd( MusicCoverView coverView ) {

            }

            @Override
            public void onRotateEnd( MusicCoverView coverView ) {
                // The activity finishes here rather than in onFabClick: onFabClick stops the
                // cover, and the activity closes with its return transition once the rotation
                // ends.
                supportFinishAfterTransition();
            }
        } );

        // Playback and cover rotation wait until the shared-element enter transition has finished,
        // so both start only after the views from the list screen have settled.
        getWindow().getSharedElementEnterTransition().addListener( new TransitionAdapter() {
            @Override
            public void onTransitionEnd( Transition transition ) {
                play();
                mCoverView.start();
            }
        } );


        showAds();

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/DETAIL_INTERSTITIAL_UNIT_ID");
        mInterstitialAd.loadAd(interstitialAdRequest);
        // A new interstitial is loaded after each close because a loaded interstitial is shown
        // once. Until that load completes, isLoaded is false and showInterstitial skips the show.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                incrementCounter();
                mInterstitialAd.loadAd(interstitialAdRequest);

            }
        });


        SettingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.v("popupMenu","entred");
                //Creating the instance of PopupMenu
                PopupMenu popup = new PopupMenu(DetailActivity.this, SettingButton);
                //Inflating the Popup using xml file
                popup.getMenuInflater()
                        .inflate(R.menu.main_menu, popup.getMenu());

                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()){
                            case R.id.about:
                                Toast.makeText(DetailActivity.this,"copyright © 2018",Toast.LENGTH_LONG).show();
                                break;
                            case R.id.settings:
                                // The consent form is offered only when the SDK reports the
                                // request location as in the EEA or unknown. Elsewhere only a
                                // toast is shown.
                                ConsentInformation info = ConsentInformation.getInstance(getBaseContext());

                                if(info.isRequestLocationInEeaOrUnknown()) {
                                    requestConsent();
                                } else {
                                    Toast.makeText(DetailActivity.this,"This option is available only for European Users",Toast.LENGTH_LONG).show();
                                }
                                break;
                        }
                        return true;
                    }
                });
                popup.show(); //showing popup menu
            }
        });

        incrementCounter();
        // The timer first runs 2000 ms after creation and then every 60000 ms. It sets the counter
        // to 4 and showInterstitial adds 3, giving 7, which passes the above-3 test, so each tick
        // shows an ad if one is loaded and the activity is visible.
        handler.postDelayed(timer = new Runnable() {
            public void run() {
                SharedData.counter=4;
                showInterstitial("Handler");
                handler.postDelayed(this, 60000);
            }
        }, 2000);


    }
    @Override
    public void onResume() {
        super.onResume();
        isActivityVisible=true;
    }
    @Override
    public void onPause() {
        super.onPause();
        isActivityVisible=false;
    }
    @Override
    protected void onDestroy() {
        handler.removeCallbacks(timer);
        super.onDestroy();
    }

    /**
     * Back is routed through onFabClick, so the result and playback position are recorded and the
     * cover is stopped instead of the default finish running.
     */
    @Override public void onBackPressed() {
        onFabClick(null);
    }


    /**
     * This is the exit path. It puts the current title in the result intent, which the list screen
     * requires to be non-null before it refreshes. It also stores position and duration multiplied
     * by 1000 in SharedData; for example, 30 and 200 become 30000 and 200000, which the list
     * screen turns into a progress value.
     */
    public void onFabClick( View view ) {
        incrementCounter();

        Intent intent = new Intent();
        intent.putExtra("title",ITEMS.get(SharedData.SongId).getTitle());
        setResult( Activity.RESULT_OK , intent);
        SharedData.currentPosition=(getCurrentPosition()*1000);
        SharedData.currentDuration=(getDuration()*1000);
        pause();
        mCoverView.stop();
    }

    /**
     * The index returned by playPrev becomes the shared song id, so the title here and on the list
     * screen follow it. The stored position resets to 0 so that old progress is not shown for the
     * new track.
     */
    public void previous(View view){
        incrementCounter();
        showInterstitial("previous");
        SharedData.SongId = playPrev();
        SharedData.currentPosition = 0;
        songTitle.setText(ITEMS.get(SharedData.SongId).getTitle());
        Log.d("Result_SharedData",""+SharedData.SongId);
    }

    /**
     * Works the same way as previous, using the index returned by playNext.
     */
    public void playNext(View view) {
        incrementCounter();
        showInterstitial("playNext");
        SharedData.SongId = playNext();
        SharedData.currentPosition = 0;
        songTitle.setText(ITEMS.get(SharedData.SongId).getTitle());
        Log.d("Result_SharedData",""+SharedData.SongId);
    }

    public void shuffle(View view) {
        incrementCounter();
        setShuffle();
        showInterstitial("shuffle");

        // The toast reports getShuffle as read after setShuffle, so it shows the state after the
        // change.
        if(getShuffle() ){
            Toast.makeText(this,"Shuffle on",Toast.LENGTH_SHORT).show();
        }
        else
            Toast.makeText(this,"Shuffle off ",Toast.LENGTH_SHORT).show();

    }

    public void repeat( View view ) {
        incrementCounter();
        setRepeat();
        showInterstitial("repeat");

        // As in shuffle, the toast reflects getRepeat read after setRepeat has run.
        if(getRepeat() ){
            Toast.makeText(this,"Repeat on",Toast.LENGTH_SHORT).show();
        }
        else
            Toast.makeText(this,"Repeat off ",Toast.LENGTH_SHORT).show();
    }

    public void rewind( View view ) {
        incrementCounter();
        showInterstitial("rewind");
        Log.v("getCurrentPosition()",""+getCurrentPosition());
        // Seeks 5 back only when the target stays at or above 0. At position 3 nothing happens;
        // the code does not clamp the seek to 0.
        if(getCurrentPosition()-5 >= 0)
        seek(getCurrentPosition()-5);
    }

    public void forward( View view ) {
        incrementCounter();
        showInterstitial("forward");
        Log.v("getCurrentPosition()",""+getCurrentPosition());
        // Seeks 5 forward only while the target stays within the duration. At position 198 of 200
        // the request is ignored.
        if(getCurrentPosition()+5 <= getDuration())
            seek(getCurrentPosition()+5);
    }

    private void showAds(){

        mAdView = findViewById(R.id.adView2);
        mAdView.loadAd(bannerAdRequest);


    }

    /**
     * Each control handler calls this and then showInterstitial, which adds 3 again, so from 0 a
     * single tap reaches 6.
     */
    private void incrementCounter() {
        SharedData.counter+=3;
    }
    /**
     * Shows the interstitial only when the shared counter is above 3, an ad is loaded and the
     * activity is visible, then resets the counter to 0. Because 3 is added before the test, an
     * entry value of 1 or more always clears the threshold, while an entry value of 0 reaches
     * exactly 3 and fails it.
     */
    private void showInterstitial(String caller) {
        Log.v("iterstitial","called From "+caller);
        incrementCounter();
        if(SharedData.counter>3 && mInterstitialAd.isLoaded() && isActivityVisible) {
            mInterstitialAd.show();
            SharedData.counter=0;
        }

    }

    /**
     * Called from onConsentFormLoaded, so the form built by requestConsent normally exists by the
     * time this runs.
     */
    private void showForm() {

        if(form==null){
            android.util.Log.d(TAG, "Consent form is null");
        }
        if (form != null ) {
            android.util.Log.d(TAG, "Showing consent form");
            form.show();
        } else {
            android.util.Log.d(TAG, "Not Showing consent form");
        }
    }

    /**
     * Builds a consent form that offers personalized and non-personalized choices, then starts
     * loading it. The form is shown from onConsentFormLoaded, not here. If the URL fails to parse,
     * the stack trace is printed and the builder receives null.
     */
    private void requestConsent() {

        URL privacyUrl = null;
        try {
            privacyUrl = new URL("https://privacy.example/policy/detail");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        form = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {

                    @Override
                    public void onConsentFormLoaded() {
                        android.util.Log.d(TAG, "Requesting Consent: onConsentFormLoaded");
                        showForm();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        android.util.Log.d(TAG, "Requesting Consent: onConsentFormOpened");
                    }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        android.util.Log.d(TAG, "Requesting Consent: onConsentFormClosed");
                        // Choosing ad-free leaves SharedData.isPesonalizedAds unchanged. Otherwise
                        // UNKNOWN is treated like NON_PERSONALIZED, and only PERSONALIZED sets the
                        // flag to true.
                        if (userPrefersAdFree) {
                            android.util.Log.d(TAG, "Requesting Consent: User prefers AdFree");

                        } else {
                            android.util.Log.d(TAG, "Requesting Consent: Requesting consent again");
                            switch (consentStatus) {
                                case PERSONALIZED:
                                    SharedData.isPesonalizedAds = true;
                                    break;
                                case NON_PERSONALIZED:
                                    SharedData.isPesonalizedAds = false;
                                    break;
                                case UNKNOWN:
                                    SharedData.isPesonalizedAds = false;
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        android.util.Log.d(TAG, "Requesting Consent: onConsentFormError. Error - " + errorDescription);
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        form.load();
    }
}
