/*
 * Lists the songs parsed from the Songs.json asset and opens DetailActivity either for a tapped
 * row or, from the floating button, for the current song, with a shared-element transition of six
 * views. The chosen index and the playback position pass between the screens through static
 * SharedData fields. When DetailActivity returns OK with a title, this screen's title and progress
 * bar are refreshed from those fields. On start it checks ad consent, builds the ad requests, and
 * runs a repeating interstitial timer that onDestroy removes.
 */
package com.lorneria.juice.wrld.newSongs.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.lorneria.juice.wrld.newSongs.R;
import com.lorneria.juice.wrld.newSongs.music.MusicContent;
import com.lorneria.juice.wrld.newSongs.utils.JsonUtils;
import com.lorneria.juice.wrld.newSongs.view.CustomItemClickListener;
import com.lorneria.juice.wrld.newSongs.view.ProgressView;
import com.lorneria.juice.wrld.newSongs.view.RecyclerViewAdapter;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";
    /**
     * Static and shared by every MainActivity instance. The timer re-posts itself, so the
     * removeCallbacks call in onDestroy is what stops it.
     */
    private static final Handler handler = new Handler();
    /** The repeating timer posted in onCreate, removed from the handler in onDestroy. */
    private Runnable timer;
    /**
     * Row positions in the adapter index into this same list, so a tapped position is used
     * directly as SharedData.SongId.
     */
    List<MusicContent.MusicItem> ITEMS;
    ProgressView progressBar;
    LinearLayout songTitle;
    private View mCoverView;
    private View mTitleView;
    private View mTimeView;
    private View mDurationView;
    private View mProgressView;
    private View mFabView;
    /**
     * Built during field initialization with this activity as its context, before onCreate runs.
     */
    JsonUtils jsonUtils=new JsonUtils(this);
    private ConsentForm form;


    //Ads
    InterstitialAd mInterstitialAd;
    private AdView mAdView;
    AdRequest bannerAdRequest, interstitialAdRequest;
    private boolean isActivityVisible=true;





    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.content_list );

        // The consent status comes back through a callback. The requests below read
        // SharedData.isPesonalizedAds as it stands at this point, so the callback's result only
        // affects requests built afterwards.
        checkForConsent();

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

        mCoverView = findViewById( R.id.cover );
        mTitleView = findViewById( R.id.title );
        mTimeView = findViewById( R.id.time );
        mDurationView = findViewById( R.id.duration );
        mProgressView = findViewById( R.id.progress );
        mFabView = findViewById( R.id.fab );

        String json = jsonUtils.loadJSONFromAsset("Songs.json");
        ITEMS = jsonUtils.getSongs(json);


        songTitle = findViewById( R.id.title );
        TextView songTitlevalue;
        songTitlevalue = songTitle.findViewById(R.id.song_title);
        // SharedData.SongId lives outside this activity, so the title shown is whichever song was
        // selected last.
        songTitlevalue.setText(ITEMS.get(SharedData.SongId).getTitle());




        RecyclerView recycler = findViewById( R.id.tracks );
        recycler.setLayoutManager( new LinearLayoutManager( this ) );
        // Each click shows the position in a toast and then opens the detail screen for that row.
        RecyclerViewAdapter adapter = new RecyclerViewAdapter(ITEMS, new CustomItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Toast.makeText(getApplicationContext(), "onItemClick = "+position, Toast.LENGTH_SHORT).show();
                onItemClickAction(v,position);
            }
        });
        recycler.setAdapter(adapter );





        showAds();

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/MAIN_INTERSTITIAL_UNIT_ID");
        mInterstitialAd.loadAd(interstitialAdRequest);
        // Reloads after each close because a loaded interstitial is shown once. Unlike the
        // listener in DetailActivity, this one leaves SharedData.counter unchanged.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                mInterstitialAd.loadAd(interstitialAdRequest);

            }
        });


        // The timer first runs 5000 ms after creation and then every 40000 ms, showing an ad only
        // when one is loaded. It sets SharedData.counter to 4; this class never reads the counter,
        // but DetailActivity's threshold test does.
        handler.postDelayed(timer = new Runnable() {
            public void run() {
                SharedData.counter=4;
                if(mInterstitialAd != null && mInterstitialAd.isLoaded())
                showInterstitial();
                handler.postDelayed(this, 40000);
            }
        }, 5000);

    }
    @Override
    public void onResume() {
        super.onResume();
        isActivityVisible=true;
        // Tries to show the interstitial on every resume, including the return from
        // DetailActivity. Here showInterstitial checks visibility only.
        showInterstitial();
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
     * Opens the detail screen for the song already in SharedData. The stored position and duration
     * are left as DetailActivity last wrote them. Request code 1 is the value onActivityResult
     * tests.
     */
    public void onFabClick( View view ) {
        // Each view is paired with its own transition name, so the framework can match it to the
        // view with the same name in the started activity.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                this,
                new Pair<>( mCoverView, ViewCompat.getTransitionName( mCoverView ) ),
                new Pair<>( mTitleView, ViewCompat.getTransitionName( mTitleView ) ),
                new Pair<>( mTimeView, ViewCompat.getTransitionName( mTimeView ) ),
                new Pair<>( mDurationView, ViewCompat.getTransitionName( mDurationView ) ),
                new Pair<>( mProgressView, ViewCompat.getTransitionName( mProgressView ) ),
                new Pair<>( mFabView, ViewCompat.getTransitionName( mFabView ) ) );
        Log.d("Result_SharedData",""+SharedData.SongId);
        ActivityCompat.startActivityForResult( this,
                new Intent( this, DetailActivity.class ),
                1,
                options.toBundle() );
    }





    /**
     * Uses the same transition as onFabClick, but first selects the tapped song and resets the
     * stored duration and position to 0, so nothing from the previous song carries over.
     */
    public void onItemClickAction( View view, int position ) {

        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                this,
                new Pair<>( mCoverView, ViewCompat.getTransitionName( mCoverView ) ),
                new Pair<>( mTitleView, ViewCompat.getTransitionName( mTitleView ) ),
                new Pair<>( mTimeView, ViewCompat.getTransitionName( mTimeView ) ),
                new Pair<>( mDurationView, ViewCompat.getTransitionName( mDurationView ) ),
                new Pair<>( mProgressView, ViewCompat.getTransitionName( mProgressView ) ),
                new Pair<>( mFabView, ViewCompat.getTransitionName( mFabView ) ) );

        SharedData.SongId = position;
        SharedData.currentDuration =0;
        SharedData.currentPosition =0;
        Log.d("Result_SharedData",""+SharedData.SongId);
        ActivityCompat.startActivityForResult( this,
                new Intent( this, DetailActivity.class ),
                1,
                options.toBundle() );
    }

    @Override
    protected void onActivityResult( int requestCode , int resultCode , Intent data ) {
        // Refreshes only for request code 1, an OK result and a non-null title extra. The title
        // shown is read from ITEMS at SharedData.SongId rather than from the extra, so it follows
        // any next or previous changes made on the detail screen.
        if( requestCode == 1 && resultCode == Activity.RESULT_OK && data.getStringExtra("title")!=null) {
            Log.d("Result_SharedData",""+SharedData.SongId);
            songTitle = findViewById( R.id.title );
            TextView songTitlevalue;
            songTitlevalue = songTitle.findViewById(R.id.song_title);
            songTitlevalue.setText(ITEMS.get(SharedData.SongId).getTitle());

            // The view found under R.id.progress is used here as a ProgressView.
            progressBar = (ProgressView) mProgressView;
            // Progress is position times the bar's maximum divided by duration. With 30000, 200000
            // and a maximum of 100, the result is 15. Both inputs were multiplied by 1000 in
            // DetailActivity.onFabClick.
            progressBar.setProgress((SharedData.currentPosition * progressBar.getMax()) / SharedData.currentDuration);

        }
    }



    /**
     * Shows the ad only between onResume and onPause; unlike the timer, it does not check whether
     * an ad is loaded.
     */
    private void showInterstitial() {

        if(isActivityVisible) {
            mInterstitialAd.show();
        }
    }



    /**
     * Asks the consent SDK for the status of the listed publisher id and maps the answer onto
     * SharedData.isPesonalizedAds.
     */
    private void checkForConsent() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {"pub-XXXXXXXXXXXXXXXX"};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                switch (consentStatus) {
                    case PERSONALIZED:
                        Log.d(TAG,
                                "Showing Personalized ads");
                          SharedData.isPesonalizedAds = true;
                         break;
                    case NON_PERSONALIZED:
                        Log.d(TAG,
                                "Showing Non-Personalized ads");

                        SharedData.isPesonalizedAds = false;
                        break;
                    // For an unknown status, requests from the EEA or an unknown location get the
                    // consent form, and everyone else gets personalized ads without being asked.
                    case UNKNOWN:
                        Log.d(TAG,
                                "Requesting Consent");
                        ConsentInformation info = ConsentInformation.getInstance(getBaseContext());

                        if(info.isRequestLocationInEeaOrUnknown()) {
                            requestConsent();
                        } else {
                            SharedData.isPesonalizedAds = true;
                        }
                        break;
                }

            }

            // If the update fails, the flag keeps its previous value.
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
            }
        });
    }

    /**
     * Follows the same flow as DetailActivity.requestConsent but with a different policy URL: the
     * form is loaded here and shown from onConsentFormLoaded. A URL that fails to parse leaves
     * null for the builder.
     */
    private void requestConsent() {

        URL privacyUrl = null;
        try {
            privacyUrl = new URL("https://privacy.example/policy/main");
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
                        // Ad-free leaves the flag as it was. UNKNOWN maps to non-personalized,
                        // like NON_PERSONALIZED, and only PERSONALIZED sets the flag to true.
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

    /**
     * Loads the banner with the request built in onCreate, so this must run after that request has
     * been assigned.
     */
    private void showAds(){
        Log.v("MainBanner","Entred");
        mAdView = findViewById(R.id.adView1);
        mAdView.loadAd(bannerAdRequest);


    }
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    /**
     * Offers the same two items as DetailActivity's popup: About shows a toast, and Settings opens
     * the consent form only for EEA or unknown locations. Any other item is passed to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.about:
                Toast.makeText(this,"copyright © 2018",Toast.LENGTH_LONG).show();
                return true;
            case R.id.settings:
                ConsentInformation info = ConsentInformation.getInstance(getBaseContext());

                if(info.isRequestLocationInEeaOrUnknown()) {
                    requestConsent();
                } else {
                    Toast.makeText(this,"This option is available only for European Users",Toast.LENGTH_LONG).show();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
