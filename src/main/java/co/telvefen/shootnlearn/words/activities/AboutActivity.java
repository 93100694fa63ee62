/*
 * Shows a full-screen, portrait-locked about screen with two tappable link texts, a banner ad and
 * an interstitial ad. Menu music loops while the screen is visible. onCreate loads both ads and
 * reads the music preference. The player is then built in onStart, started in onResume, paused in
 * onPause, and released in onStop. A back press shows the interstitial if it has loaded, and
 * closing that ad finishes the activity.
 */
package co.telvefen.shootnlearn.words.activities;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;

import co.telvefen.shootnlearn.words.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AboutActivity extends AppCompatActivity {
    private static final String LOG_TAG = AboutActivity.class.getSimpleName();

    private TextView textViewTelvefenWebsiteLink;
    private TextView textViewPPTOSLink;

    private InterstitialAd interstitialAd;
    /**
     * Exists only between onStart and onStop, and stays null when music is off or creation fails;
     * every use checks for null.
     */
    private MediaPlayer menuMediaPlayer;

    private final int gameMenuMusic = R.raw.game_menu;
    /**
     * Read in onCreate, which runs before onStart, so playMusic sees the stored choice; true when
     * nothing is stored.
     */
    private boolean isPlayMusic = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the layout is inflated into a full-screen window.
        getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_about);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Create the interstitial ad.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(
                getString(R.string.admob_interstitial_adunit_id_about_activity));

        // Finishing here makes the ad shown from onBackPressed take the place of the normal back
        // navigation.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                finish();
            }
        });
        requestNewInterstitial();

        AdView mAdView = (AdView) findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();

        mAdView.loadAd(adRequest);

        textViewTelvefenWebsiteLink = (TextView) findViewById(R.id.textViewTelvefenWebsiteLink);
        textViewPPTOSLink = (TextView) findViewById(R.id.textViewPPTOSLink);

        // Without LinkMovementMethod the links in these texts would show but not respond to taps.
        textViewTelvefenWebsiteLink.setMovementMethod(LinkMovementMethod.getInstance());
        textViewPPTOSLink.setMovementMethod(LinkMovementMethod.getInstance());

        isPlayMusic = getSharedPreferences(getString(R.string.preferences_file_name),
                Context.MODE_PRIVATE).
                getBoolean(getString(R.string.settings_play_main_menu_music), true);
    }

    private void requestNewInterstitial() {

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(
                        "B3EEABB8EE11C2BE770B684D95219ECB")
                .build();

        interstitialAd.loadAd(adRequest);
    }

    private void playMusic() {
        try {
            // On failure create returns null, setLooping then throws, and the catch logs it,
            // leaving the field null for the later checks.
            menuMediaPlayer = MediaPlayer.create(this, R.raw.game_menu);
            menuMediaPlayer.setLooping(true);
        } catch (Exception ex) {
            Log.e(LOG_TAG, "Error playing main menu music", ex);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isPlayMusic && menuMediaPlayer != null) {
            menuMediaPlayer.pause();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (isPlayMusic) {
            playMusic();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isPlayMusic && menuMediaPlayer != null) {
            menuMediaPlayer.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Released, not just stopped, because onStart builds a new player on every return.
        if (menuMediaPlayer != null && isPlayMusic) {
            menuMediaPlayer.stop();
            menuMediaPlayer.release();
        }

        menuMediaPlayer = null;
    }

    @Override
    public void onBackPressed() {
        // An ad that has not finished loading never delays the back press.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            super.onBackPressed();
        }
    }
}
