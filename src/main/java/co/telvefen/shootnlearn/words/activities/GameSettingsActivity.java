/*
 * Lets the user switch music, bullet sound and letter reading on or off, set a volume for each,
 * and see the stored high score. Every change is saved to one shared preferences file. onCreate
 * loads the ads, binds the views, fills them from preferences in initValues, and only then
 * attaches the click and seek listeners. Menu music follows the activity lifecycle: it is created
 * in onStart, started in onResume, paused in onPause and released in onStop. A back press shows
 * the interstitial when it is loaded, and closing that ad finishes the activity.
 */
package co.telvefen.shootnlearn.words.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import co.telvefen.shootnlearn.words.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.text.NumberFormat;

public class GameSettingsActivity extends AppCompatActivity {
    private static final String LOG_TAG = GameSettingsActivity.class.getSimpleName();

    private CheckBox checkBoxMusicEnabled;
    private CheckBox checkBoxBulletSoundEnabled;
    private CheckBox checkBoxReadLetters;
    private SeekBar seekBarMusicVolume;
    private SeekBar seekBarBulletVolume;
    private SeekBar seekBarLettersVolume;
    private TextView textViewMusicVolume;
    private TextView textViewBulletVolume;
    private TextView textViewLettersVolume;

    private TextView textViewMyHighScoreValue;

    /**
     * Uses the default locale, so the high score gets grouping separators, for example 12345 shown
     * as 12,345 in a US English locale.
     */
    private NumberFormat numberFormat = NumberFormat.getInstance();

    /**
     * Opened once in onCreate and shared by initValues and every listener, which read and write
     * the same keys.
     */
    private SharedPreferences gamePreferences;

    private InterstitialAd interstitialAd;
    /**
     * Exists only between onStart and onStop; stays null when music is off or MediaPlayer.create
     * fails.
     */
    private MediaPlayer menuMediaPlayer;

    private final int gameMenuMusic = R.raw.game_menu;
    /**
     * Read from a different key than the music check box, so toggling that box here does not
     * change this screen's own music.
     */
    private boolean isPlayMusic = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the layout is inflated into a full-screen window.
        getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_game_settings);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Create the interstitial ad.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(
                getString(R.string.admob_interstitial_adunit_id_settings_activity));

        // Finishing on close makes the ad shown from onBackPressed take the place of the normal
        // back navigation.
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

        checkBoxMusicEnabled = (CheckBox) findViewById(R.id.checkBoxEnableMusic);
        checkBoxBulletSoundEnabled = (CheckBox) findViewById(R.id.checkBoxEnableBulletSound);
        checkBoxReadLetters = (CheckBox) findViewById(R.id.checkBoxEnableLettersReading);
        seekBarMusicVolume = (SeekBar) findViewById(R.id.seekBarMusicVolume);
        seekBarBulletVolume = (SeekBar) findViewById(R.id.seekBarBulletVolume);
        seekBarLettersVolume = (SeekBar) findViewById(R.id.seekBarLettersVolume);
        textViewMusicVolume = (TextView) findViewById(R.id.textMusicViewVolumePercentage);
        textViewBulletVolume = (TextView) findViewById(R.id.textViewBulletVolumePercentage);
        textViewLettersVolume = (TextView) findViewById(R.id.textViewLettersVolumePercentage);
        textViewMyHighScoreValue = (TextView) findViewById(R.id.textViewHighScoreValue);

        gamePreferences = getSharedPreferences(getString(R.string.preferences_file_name),
                Context.MODE_PRIVATE);

        // initValues needs the views bound and gamePreferences opened first. The listeners are
        // attached after it, so setting the initial states triggers none of them.
        initValues();
        setCheckBoxesListeners();
        setSeekBarsListeners();

        // Reopens the same preferences file. Reading it here, before onStart, lets playMusic see
        // the choice, and music plays by default when the key is absent.
        isPlayMusic = getSharedPreferences(getString(R.string.preferences_file_name),
                Context.MODE_PRIVATE).
                getBoolean(getString(R.string.settings_play_main_menu_music), true);
    }

    private void playMusic() {
        try {
            // On failure create returns null, setLooping throws, and the catch logs it, leaving
            // the field null for the null checks in onResume and onStop.
            menuMediaPlayer = MediaPlayer.create(this, R.raw.game_menu);
            menuMediaPlayer.setLooping(true);
        } catch (Exception ex) {
            Log.e(LOG_TAG, "Error playing main menu music", ex);
        }
    }

    private void requestNewInterstitial() {

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(
                        "B3EEABB8EE11C2BE770B684D95219ECB")
                .build();

        interstitialAd.loadAd(adRequest);
    }

    /**
     * Fill settings views with their values from preferences
     */
    private void initValues() {
        // Missing keys default to enabled and to a volume of 100, so a first launch shows every
        // feature on with each bar at 100.
        checkBoxMusicEnabled.setChecked(gamePreferences.getBoolean(
                getString(R.string.settings_enable_music), true));
        checkBoxBulletSoundEnabled.setChecked(gamePreferences.getBoolean(
                getString(R.string.settings_enable_bullet_sound), true));
        checkBoxReadLetters.setChecked(gamePreferences.getBoolean(
                getString(R.string.settings_enable_reading_letters), true));

        seekBarMusicVolume.setProgress(gamePreferences.getInt(
                getString(R.string.settings_music_volume), 100));
        seekBarBulletVolume.setProgress(gamePreferences.getInt(
                getString(R.string.settings_bullet_sound_volume), 100));
        seekBarLettersVolume.setProgress(gamePreferences.getInt(
                getString(R.string.settings_reading_letters_volume), 100));

        // Set my high score value
        textViewMyHighScoreValue.setText(numberFormat.format(
                gamePreferences.
                        getInt(getString(R.string.settings_my_high_score), 0)));

        // The labels are set explicitly because the change listeners that keep them in step are
        // attached only after this method. For example, a stored volume of 40 gives progress 40
        // and the percentage string formatted with 40.
        textViewMusicVolume.setText(getString(R.string.msg_formatted_percentage,
                seekBarMusicVolume.getProgress()));
        textViewBulletVolume.setText(getString(R.string.msg_formatted_percentage,
                seekBarBulletVolume.getProgress()));
        textViewLettersVolume.setText(getString(R.string.msg_formatted_percentage,
                seekBarLettersVolume.getProgress()));

        // A seek bar is usable only while its feature is checked, matching what the click
        // listeners do afterwards.
        seekBarMusicVolume.setEnabled(checkBoxMusicEnabled.isChecked());
        seekBarBulletVolume.setEnabled(checkBoxBulletSoundEnabled.isChecked());
        seekBarLettersVolume.setEnabled(checkBoxReadLetters.isChecked());
    }

    private void setCheckBoxesListeners() {
        checkBoxMusicEnabled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs the check box has already toggled, so isChecked gives
                // the new state.
                boolean checked = ((CheckBox) v).isChecked();

                // apply saves without blocking the UI thread; the volume bar is then enabled or
                // disabled to follow the box.
                gamePreferences.edit().
                        putBoolean(getString(R.string.settings_enable_music),
                                checked)
                        .apply();

                if (checked) {
                    seekBarMusicVolume.setEnabled(true);
                } else {
                    seekBarMusicVolume.setEnabled(false);
                }
            }
        });

        // Same pattern as the music box, applied to the bullet sound key and its seek bar.
        checkBoxBulletSoundEnabled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = ((CheckBox) v).isChecked();
                gamePreferences.edit().
                        putBoolean(getString(R.string.settings_enable_bullet_sound),
                                checked)
                        .apply();
                if (checked) {
                    seekBarBulletVolume.setEnabled(true);
                } else {
                    seekBarBulletVolume.setEnabled(false);
                }
            }
        });

        // Same pattern again, for the letter reading key and its seek bar.
        checkBoxReadLetters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = ((CheckBox) v).isChecked();

                gamePreferences.edit().
                        putBoolean(getString(R.string.settings_enable_reading_letters),
                                checked)
                        .apply();

                if (checked) {
                    seekBarLettersVolume.setEnabled(true);
                } else {
                    seekBarLettersVolume.setEnabled(false);
                }
            }
        });
    }

    private void setSeekBarsListeners() {
        seekBarMusicVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires on every change, including each step of a drag and programmatic changes,
                // so the label tracks the thumb without touching preferences.
                textViewMusicVolume.setText(getString(R.string.msg_formatted_percentage,
                        progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saving when the finger lifts writes one value per drag instead of one per step;
                // dragging from 100 to 60 stores 60 once.
                gamePreferences.edit().
                        putInt(getString(R.string.settings_music_volume),
                                seekBar.getProgress())
                        .apply();
            }
        });

        seekBarBulletVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textViewBulletVolume.setText(getString(R.string.msg_formatted_percentage,
                        progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Stored under the bullet sound volume key, read back by initValues on the next
                // visit.
                gamePreferences.edit().
                        putInt(getString(R.string.settings_bullet_sound_volume),
                                seekBar.getProgress())
                        .apply();
            }
        });

        seekBarLettersVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textViewLettersVolume.setText(getString(R.string.msg_formatted_percentage,
                        progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Stored under the letter reading volume key, read back by initValues on the next
                // visit.
                gamePreferences.edit().
                        putInt(getString(R.string.settings_reading_letters_volume),
                                seekBar.getProgress())
                        .apply();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null check covers music switched off and a failed create, since the player is then
        // never built.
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
        // Released rather than only stopped, because onStart builds a fresh player each time. The
        // field is cleared either way so a released player is not touched again.
        if (menuMediaPlayer != null && isPlayMusic) {
            menuMediaPlayer.stop();
            menuMediaPlayer.release();
        }

        menuMediaPlayer = null;
    }

    @Override
    public void onBackPressed() {
        // The ad is shown only if it has finished loading; otherwise back acts at once.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            super.onBackPressed();
        }
    }
}
