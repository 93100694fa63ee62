/*
 * Runs a timed word-shooting game in an augmented-reality view. Letter images and golden coins are
 * placed as geo objects around a fixed world position, and the player shoots whatever sits at the
 * screen centre to collect every letter of a target word before time runs out. onCreate wires
 * settings, sounds, the world, touch handling and a one-second timer, then startGame sets up the
 * round. Each timer tick is posted to the UI thread, where a switch on GAME_STATUS drives the
 * countdown, spawning, the time limit and the end-of-round menu. Progress is stored in shared
 * preferences and through a database helper, which also supplies the words and level records.
 */
package co.telvefen.shootnlearn.words.activities;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.telvefen.shootnlearn.words.R;
import co.telvefen.shootnlearn.words.data.DataBaseHelper;
import co.telvefen.shootnlearn.words.data.LevelRecord;
import co.telvefen.shootnlearn.words.objects.GeoObject;

import com.beyondar.android.fragment.BeyondarFragmentSupport;
import com.beyondar.android.plugin.radar.RadarView;
import com.beyondar.android.plugin.radar.RadarWorldPlugin;
import com.beyondar.android.view.BeyondarGLSurfaceView;
import com.beyondar.android.view.OnTouchBeyondarViewListener;
import com.beyondar.android.world.BeyondarObject;
import com.beyondar.android.world.World;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class WordsGamePlayScreenActivity extends AppCompatActivity {

    private static final String LOG_TAG = WordsGamePlayScreenActivity.class.getSimpleName();

    /**
     * Number of stored words for each word length from 4 to 12, filled by
     * fillWordsLengthsCountMap() and used as the upper bound of the random index in pickNewWord().
     */
    private static final Map<Integer, Integer> wordsLengthsCountInDB = new HashMap<>();

    private Button buttonRestartGame;
    private RelativeLayout layoutGameMenuAreaGameFinished, layoutGameMenuAreaCountDown;

    private ImageView sniperEyeImageView;

    private MediaPlayer bgMusicPlayer, gunMediaPlayer, gameOverMediaPlayer, letterSoundsMediaPlayer;

    private DataBaseHelper dataBaseHelper;

    /**
     * Progress record for the current level. When isCompleted or checkLevelCompleted reports
     * completion, it is replaced by a fresh record for the next level, and currentLevel is raised
     * with it.
     */
    private LevelRecord currentLevelRecord;

    private SharedPreferences gameSettings;

    private RadarView radarView;

    private InterstitialAd interstitialAd;

    private ImageButton imgBtnSpeakTheWord;

    private Context context;

    /**
     * Cap on the size of geoObjArr, checked before each non-word letter spawn. Coins are added to
     * the same list but are not checked against it.
     */
    private final int MAX_NUMBER_OF_LETTERS = 81;
    /**
     * Ordered A to Z, so a letter's index is its char code minus 'A'. letterSound must keep
     * the same order.
     */
    private final int img[] = {
            R.drawable.a,
            R.drawable.b,
            R.drawable.c,
            R.drawable.d,
            R.drawable.e,
            R.drawable.f,
            R.drawable.g,
            R.drawable.h,
            R.drawable.i,
            R.drawable.j,
            R.drawable.k,
            R.drawable.l,
            R.drawable.m,
            R.drawable.n,
            R.drawable.o,
            R.drawable.p,
            R.drawable.q,
            R.drawable.r,
            R.drawable.s,
            R.drawable.t,
            R.drawable.u,
            R.drawable.v,
            R.drawable.w,
            R.drawable.x,
            R.drawable.y,
            R.drawable.z};
    /**
     * Sound for each letter, indexed exactly like img, so one letterIndex picks the matching
     * picture and sound in newAlphaObjAug.
     */
    private final int letterSound[] = {
            R.raw.a,
            R.raw.b,
            R.raw.c,
            R.raw.d,
            R.raw.e,
            R.raw.f,
            R.raw.g,
            R.raw.h,
            R.raw.i,
            R.raw.j,
            R.raw.k,
            R.raw.l,
            R.raw.m,
            R.raw.n,
            R.raw.o,
            R.raw.p,
            R.raw.q,
            R.raw.r,
            R.raw.s,
            R.raw.t,
            R.raw.u,
            R.raw.v,
            R.raw.w,
            R.raw.x,
            R.raw.y,
            R.raw.z};
    /**
     * Start value of duration. The loop takes one from it per one-second tick while PLAYING, so a
     * round lasts 60 ticks. It is also the divisor for the time share of the star rating.
     */
    private final int GAME_DURATION = 60;//second
    /**
     * One view per word position. The 12 slots match the longest length in wordsLengthsCountInDB,
     * and drawGameWord writes only the first gameWord.length() of them.
     */
    private TextView[] textWordLetters = new TextView[12];
    private TextView textViewInstructions, textViewRemainingTime, textViewCountDown, textViewCurrentScoreValue, textViewHighScoreValue, textViewCurrentGameLevel, textViewGameMenuCurrentScoreValue, textViewGameMenuNewHighScoreMsg;
    private ImageView[] imageViewPlayerCurrentRatingStars;
    private BeyondarFragmentSupport mBeyondarFragment;
    private World world;

    /**
     * Screen size in pixels from setScreenDimensions. The touch handler halves each value to
     * hit-test the exact screen centre.
     */
    private int screenHorizontalMeasurementMax = 0, screenVerticalMeasurementMax = 0;

    /*
     * Define a number formatter object
     */
    private NumberFormat numberFormat = NumberFormat.getNumberInstance();


    /**
     * Sound switches read in readGameSettings. A false value leaves the matching MediaPlayer null
     * in setupMediaPlayers, and playSound then does nothing for it.
     */
    private boolean isPlayMusic = true, isPlayGun = true, isReadLetters = true;
    /**
     * Player volumes from 0 to 1 computed by getVolumeSteps. They keep 1.0 when the matching
     * switch is off, since that player is not created anyway.
     */
    private float musicVolume = 1.0f, gunShotVolume = 1.0f, lettersReadingVolume = 1.0f;
    /**
     * Moves STOPPED_COUNTING_DOWN -> PLAYING -> STOP_WIN or STOP_LOOSE -> STOPPED_MENU_SHOWN. The
     * restart button brings it back to STOPPED_COUNTING_DOWN. PAUSED keeps the previous value in
     * previousGameStatus, or in statusBeforeStop while the activity is stopped.
     */
    private GAME_STATUS gameStatus = GAME_STATUS.STOPPED_COUNTING_DOWN, previousGameStatus, statusBeforeStop;
    /**
     * The single timer, created in scheduleGameControllerLoop and cancelled in onDestroy.
     */
    private Timer spawnGameLoopTimer = null;
    private final Random random = new Random();
    /**
     * Non-target objects in the world: letters not in the word, and golden coins. Shot objects
     * leave this list or lettersGeoObjects, so getWinningNumberOfStars sums only objects still in
     * play.
     */
    private final ArrayList<GeoObject> geoObjArr = new ArrayList<>();
    private Vibrator systemServiceVibrator;
    // objects carrying the letters of the game word
    final ArrayList<GeoObject> lettersGeoObjects = new ArrayList<>();

    /**
     * List id passed to world.addBeyondarObject for target letters. The radar colours that list,
     * and the touch handler compares getWorldListType with it to choose the Java list to remove
     * from.
     */
    final int LIST_TYPE_LETTERS_GEO_OBJECTS = 1;

    /**
     * Read from a boolean resource. When true, the word views are mapped in reverse so word
     * position 0 lands in the last layout slot.
     */
    boolean isRightToLeft = false;
    /**
     * Maps each distinct letter of gameWord to its positions not yet collected. It is built in
     * startGame and shrunk in handleAlphabetCharObjectShot. A letter with an empty set is no
     * longer offered by getNextWordLetter, and getNextNonWordLetter avoids every key, emptied or
     * not.
     */
    private Map<Character, Set<Integer>> gameRepeatedLettersIndexes;

    //score
    private int scoreInt = 0;
    /**
     * Best score, read from preferences. showGameMenu replaces and stores it when a round ends
     * with more.
     */
    private int highestScore = 0;
    /**
     * Star rating from 0 to 3 for the last round. It is set when the round ends and painted in
     * showGameMenu.
     */
    private int numberOfStars = 0;
    /**
     * Seconds left in the round, counted down by the loop only while PLAYING.
     */
    private int duration;
    /**
     * Countdown ticks before play. startGame sets it to 5, and the loop switches to PLAYING on the
     * tick that brings it to 0.
     */
    private int count = 5;
    private int currentLevel = 1;
    private String gameWord = "";
    /**
     * Collected letters at their word positions. Unfilled slots hold the zero char, so
     * String.valueOf of it equals gameWord only once every position is filled. It is reallocated
     * whenever a word is picked or loaded.
     */
    private char[] gameWordCollectedLetters = null;

    private final boolean DEBUG_LOG = false;

    //max spawn distance in m
    private final int MAX_DISTANCE = 20;
    //minimum distance in m
    private final int MIN_DISTANCE = 1;

    /**
     * Shut down and nulled in onDestroy. startGame and the speak button call it without a null
     * check, so it must be created before them, which is why onCreate creates it first.
     */
    private TextToSpeech textToSpeech;

    /**
     * The order of these calls matters. The word-length map must exist before readGameSettings may
     * call pickNewWord. Views, including the AR fragment, must be looked up before
     * readGameSettings writes to them and before setupGameWorld uses the fragment. Settings must
     * be read before the media players take their switches and volumes, and the world must exist
     * before setupRadar. startGame runs last because it needs the word, the level record and the
     * views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Full-screen flags are set before setContentView.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_words_game_play_screen);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        initializeTextToSpeechEngine();
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_adunit_id_game_play_activity));
        // The listener restarts the background music that showGameMenu paused before the ad, and
        // loads the next ad at once so one can be ready at the next round end.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                try {
                    if (bgMusicPlayer != null) {
                        bgMusicPlayer.start();
                    }
                } catch (IllegalStateException ex) {
                    Log.e(LOG_TAG, "While resuming background music after ad is closed", ex);
                }
                requestNewInterstitial();
            }

        });
        // First load. showGameMenu shows an ad only if loading has finished by then.
        requestNewInterstitial();

        fillWordsLengthsCountMap();
        lookupUIViewsAndComponents();
        setScreenDimensions();
        readGameSettings();
        setupMediaPlayers();
        setupGameWorld();
        setupRestartGameButtonClickListener();
        setupGamePlayerActionsHandler();
        scheduleGameControllerLoop();
        setupRadar();
        startGame();
    }

    /**
     * Creates the engine only once. It also sets context, which resetGameLettersColors in
     * startGame and handleAlphabetCharObjectShot later use for colours. The engine initialises
     * asynchronously and reports through onInit.
     */
    private void initializeTextToSpeechEngine() {
        if (textToSpeech == null) {
            context = this;
            textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS) {
                        int result = textToSpeech.setLanguage(Locale.US);
                        // A missing or unsupported US English result is only logged, and the word
                        // is still spoken after it.
                        if (result == TextToSpeech.LANG_MISSING_DATA
                                || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                            Log.e("TTS", "This Language is not supported");
                        }
                        // startGame() speaks before the engine is ready, so the first word is
                        // spoken here.
                        textToSpeech.speak(gameWord, TextToSpeech.QUEUE_FLUSH, null);
                    } else {
                        Log.e("TTS", "Initialization Failed!");
                    }
                }
            });
        }

    }

    private void setupGamePlayerActionsHandler() {

        // Every touch on the AR view plays the gun sound and vibrates for 50 ms, even outside
        // PLAYING. Only while PLAYING is the object at the screen centre hit, removed from the
        // world and from its list, scored, and passed on by type.
        mBeyondarFragment.setOnTouchBeyondarViewListener(new OnTouchBeyondarViewListener() {
            @Override
            public void onTouchBeyondarView(MotionEvent motionEvent, BeyondarGLSurfaceView beyondarGLSurfaceView) {
                playSound(gunMediaPlayer, R.raw.gun);
                systemServiceVibrator.vibrate(50);
                if (gameStatus == GAME_STATUS.PLAYING) {

                    ArrayList<BeyondarObject> geoObjects = new ArrayList<>();
                    // Gathers the objects under the exact screen centre. Only the first one
                    // returned is shot per touch.
                    beyondarGLSurfaceView.getBeyondarObjectsOnScreenCoordinates(screenHorizontalMeasurementMax / 2, screenVerticalMeasurementMax / 2, geoObjects);
                    if (!geoObjects.isEmpty()) {
                        GeoObject g = (GeoObject) geoObjects.get(0);
                        g.setGeoPosition(0f, 0f);
                        world.remove(g);
                        // The world list type shows which Java list held the object, so spawn caps
                        // and the star sum stay in step with the world.
                        if (g.getWorldListType() == LIST_TYPE_LETTERS_GEO_OBJECTS) {
                            lettersGeoObjects.remove(g);
                        } else {
                            geoObjArr.remove(g);
                        }

                        // The object's own sound plays through the letter player, so coin sounds
                        // are also silent when letter reading is off.
                        playSound(letterSoundsMediaPlayer, g.getSoundId());
                        // The score grows before the type switch. A letter adds 1 and a coin adds
                        // 10, as set at spawn.
                        scoreInt = scoreInt + g.getScorePoints();
                        textViewCurrentScoreValue.setText(numberFormat.format(scoreInt));

                        // A coin needs nothing beyond its score. A letter goes on to the word
                        // bookkeeping.
                        switch (g.getType()) {
                            case GOLDEN_COIN:
                                break;
                            case ALPHABET_CHAR:
                                handleAlphabetCharObjectShot(g);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs one tick per second, starting at once, and each tick hops to the UI thread.
     * STOPPED_COUNTING_DOWN counts down, and PLAYING spends time and spawns objects. STOP_WIN and
     * STOP_LOOSE each reach showGameMenu once, because it switches the status to
     * STOPPED_MENU_SHOWN. The menu and PAUSED states only refresh the stats.
     */
    private void scheduleGameControllerLoop() {
        if (spawnGameLoopTimer == null) {
            spawnGameLoopTimer = new Timer();
        }
        spawnGameLoopTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(LOG_TAG, "gameStatus = " + gameStatus);
                        if (gameStatus == GAME_STATUS.STOPPED_COUNTING_DOWN) {
                            count--;
                            // With count at 5, the ticks show 4, 3, 2 and 1, and the fifth tick
                            // starts play. It hides the countdown panel and shows the sniper eye.
                            if (count == 0) {
                                gameStatus = GAME_STATUS.PLAYING;
                                layoutGameMenuAreaCountDown.setVisibility(View.INVISIBLE);
                                sniperEyeImageView.setVisibility(View.VISIBLE);
                            } else {
                                updateCounterUI();
                            }
                        } else if (gameStatus == GAME_STATUS.STOP_WIN) {
                            // Stars are rated here, on the tick after the winning shot, from the
                            // score and the time left then. duration no longer falls once the
                            // status has left PLAYING.
                            numberOfStars = getWinningNumberOfStars();
                            updateGameStats();
                            showGameMenu();
                        } else if (gameStatus == GAME_STATUS.STOP_LOOSE) {
                            // A loss is recorded on the level record and rated zero stars, and
                            // showGameMenu then saves the record.
                            currentLevelRecord.setLoosed();
                            numberOfStars = 0;
                            updateGameStats();
                            showGameMenu();
                        } else if (gameStatus == GAME_STATUS.STOPPED_MENU_SHOWN) {
                            updateGameStats();
                        } else if (gameStatus == GAME_STATUS.PAUSED) {
                            updateGameStats();
                        } else if (gameStatus == GAME_STATUS.PLAYING) {
                            // duration drops before the check, so the 60th PLAYING tick ends the
                            // round as a loss with the game-over sound.
                            duration--;
                            updateGameStats();
                            if (duration == 0) {
                                playSound(gameOverMediaPlayer, R.raw.tada);
                                gameStatus = GAME_STATUS.STOP_LOOSE;
                            } else {
                                // Every other tick adds a non-word letter while under the cap, and
                                // every third second also adds a word letter. Otherwise a coin is
                                // added when duration is a multiple of word length minus one. For
                                // a five-letter word (divisor 4), 57 spawns a word letter (57 % 3
                                // = 0), 56 a coin (56 % 3 = 2, 56 % 4 = 0), and 55 neither.
                                summonNonWordLetters();
                                if ((duration % 3) == 0) {
                                    summonWordLetters();
                                }
                                // spawn bonus coins when the remaining time divides by the word length - 1
                                else if ((duration % (gameWord.length() - 1)) == 0) {
                                    summonBonusAndEnemies();
                                }
                            }
                        }
                    }
                });
            }
            // runs every 1000 ms (1 sec)
        }, 0, 1000);
    }

    /**
     * Rates the round from two shares: the score taken out of the score plus everything still in
     * the world, and the time left out of GAME_DURATION. Example: a score of 5 with 15 points
     * still spawned gives 5 / 20 = 0.25, and 30 of 60 seconds left gives 0.5. Then 3 × 0.75 = 2.25
     * rounds to 2 stars.
     */
    private int getWinningNumberOfStars() {
        float availableScore = 0;
        availableScore += scoreInt;
        for (GeoObject gobj : geoObjArr) {
            availableScore += gobj.getScorePoints();
        }
        for (GeoObject geoObject : lettersGeoObjects) {
            availableScore += geoObject.getScorePoints();
        }
        float totalScoreProgress = scoreInt / availableScore;
        float timeProgress = ((float) duration / GAME_DURATION);
        float calculatedNumberOfStars = 3f * (totalScoreProgress + timeProgress);
        // At most the three stars that the menu shows.
        return Math.min(3, Math.round(calculatedNumberOfStars));
    }

    /**
     * Shows the remaining count and keeps the countdown panel visible.
     */
    private void updateCounterUI() {
        textViewCountDown.setText(numberFormat.format(count));
        layoutGameMenuAreaCountDown.setVisibility(View.VISIBLE);
    }

    /**
     * Called on each tick in every state except the countdown, so the labels follow any change to
     * duration, level, score or best score within a second.
     */
    private void updateGameStats() {
        textViewRemainingTime.setText(numberFormat.format(duration));
        textViewCurrentGameLevel.setText(numberFormat.format(currentLevel));
        textViewCurrentScoreValue.setText(numberFormat.format(scoreInt));
        textViewHighScoreValue.setText(numberFormat.format(highestScore));
    }

    /**
     * Ends a round on screen. Leftover objects switch to one face image, the stars are redrawn, a
     * higher score is stored as the new best, progress is saved, a loaded ad is shown, and the
     * speak button is disabled. Setting STOPPED_MENU_SHOWN last keeps the loop from calling this
     * again.
     */
    private void showGameMenu() {
        textViewRemainingTime.setText(numberFormat.format(duration));

        if (geoObjArr.size() > 0) {
            for (int i = 0; i < geoObjArr.size(); i++) {
                geoObjArr.get(i).setImageResource(R.drawable.smily_blue);
            }
        }
        if (lettersGeoObjects.size() > 0) {
            for (int i = 0; i < lettersGeoObjects.size(); i++) {
                lettersGeoObjects.get(i).setImageResource(R.drawable.smily_blue);
            }
        }
        // All three stars are cleared first, so a lower rating does not keep stars from an earlier
        // round. numberOfStars must stay at most 3, the size of the array.
        for (ImageView star : imageViewPlayerCurrentRatingStars) {
            star.setImageDrawable(null);
        }
        if (numberOfStars > 0) {
            for (int i = 0; i < numberOfStars; i++) {
                imageViewPlayerCurrentRatingStars[i].setImageResource(R.drawable.game_rating_star_golden);
            }
        }
        //check if high score
        if (scoreInt > highestScore) {
            // apply writes in the background. The field is updated too, so later rounds compare
            // against it without rereading preferences.
            gameSettings.edit().putInt(getString(R.string.settings_my_high_score), scoreInt).apply();
            textViewGameMenuNewHighScoreMsg.setVisibility(View.VISIBLE);
            highestScore = scoreInt;
            textViewHighScoreValue.setText(numberFormat.format(highestScore));
        } else {
            textViewGameMenuNewHighScoreMsg.setVisibility(View.INVISIBLE);
        }
        textViewGameMenuCurrentScoreValue.setText(numberFormat.format(scoreInt));
        sniperEyeImageView.setVisibility(View.INVISIBLE);
        layoutGameMenuAreaGameFinished.setVisibility(View.VISIBLE);
        saveGameStatus();
        // Music is paused before the ad, and the ad listener's onAdClosed starts it again.
        if (interstitialAd.isLoaded()) {
            try {
                if (bgMusicPlayer != null && bgMusicPlayer.isPlaying()) {
                    bgMusicPlayer.pause();
                }
            } catch (IllegalStateException ex) {
                Log.e(LOG_TAG, "While trying to pause background music, before showing Ads", ex);
            }
            interstitialAd.show();
        }

        imgBtnSpeakTheWord.setEnabled(false);
        imgBtnSpeakTheWord.setClickable(false);
        gameStatus = GAME_STATUS.STOPPED_MENU_SHOWN;
    }

    /**
     * Only target letters (list type 1) count toward the word. A shot takes one uncollected
     * position of that letter, paints it gold and records it, so a letter that appears twice needs
     * two shots. For "LEVEL", the first L fills whichever of 0 or 4 the set's iterator yields
     * first, leaving the other for the next L. A letter with no positions left only scores its
     * point.
     */
    private void handleAlphabetCharObjectShot(GeoObject g) {
        if (g.getWorldListType() == LIST_TYPE_LETTERS_GEO_OBJECTS) {
            Set<Integer> charIndexes = gameRepeatedLettersIndexes.get(g.getAlphabetChar());
            if (charIndexes != null && !charIndexes.isEmpty()) {
                Iterator<Integer> iterator = charIndexes.iterator();
                if (iterator.hasNext()) {
                    int charIndex = iterator.next();
                    textWordLetters[charIndex].setTextColor(ContextCompat.getColor(context, R.color.gold));
                    gameWordCollectedLetters[charIndex] = g.getAlphabetChar();
                    charIndexes.remove(charIndex);
                    gameRepeatedLettersIndexes.put(g.getAlphabetChar(), charIndexes);
                }

                // On a win, the tracking update comes before checkLevelCompleted so this word
                // counts. The next word is picked and saved at once, so a restart plays the new
                // word, and the saved record is the one before any level change.
                if (gameWord.equals(String.valueOf(gameWordCollectedLetters))) {
                    currentLevelRecord.updateLevelWordsLengthsTracking(gameWord);
                    playSound(gameOverMediaPlayer, R.raw.tada);
                    gameStatus = GAME_STATUS.STOP_WIN;
                    pickNewWord();
                    saveGameStatus();
                    if (currentLevelRecord.checkLevelCompleted()) {
                        currentLevel++;
                        currentLevelRecord = new LevelRecord(currentLevel);
                    }
                }
            }
        }
    }

    /**
     * Sets up a round for the current gameWord. It rebuilds the position map, draws the word,
     * resets time, countdown, score and stars, shows the countdown panel, and speaks the word. A
     * completed level record is first replaced by the next level's, the same rule readGameSettings
     * applies on load.
     */
    private void startGame() {
        if (currentLevelRecord.isCompleted()) {
            currentLevel++;
            currentLevelRecord = new LevelRecord(currentLevel);
        }
        // Clearing all slots before drawing keeps slots beyond a shorter new word empty.
        resetGameLettersColors();
        gameRepeatedLettersIndexes = analyzeGameWordToLettersMap(gameWord);
        drawGameWord();
        duration = GAME_DURATION;
        count = 5;
        scoreInt = 0;
        numberOfStars = 0;
        textViewCountDown.setText("");
        layoutGameMenuAreaGameFinished.setVisibility(View.INVISIBLE);
        layoutGameMenuAreaCountDown.setVisibility(View.VISIBLE);
        sniperEyeImageView.setVisibility(View.INVISIBLE);
        textViewCurrentScoreValue.setText(numberFormat.format(scoreInt));
        gameStatus = GAME_STATUS.STOPPED_COUNTING_DOWN;
        imgBtnSpeakTheWord.setEnabled(true);
        imgBtnSpeakTheWord.setClickable(true);
        textToSpeech.speak(gameWord, TextToSpeech.QUEUE_FLUSH, null);
    }

    /**
     * Saves the status for resumeGame. PAUSED stops the countdown, timing and spawning in the
     * loop, and the touch handler no longer hits objects.
     */
    private void pauseGame() {
        previousGameStatus = gameStatus;
        gameStatus = GAME_STATUS.PAUSED;
    }

    /**
     * Restores the status saved by pauseGame, so it relies on pauseGame having run first, as the
     * exit dialog ensures.
     */
    private void resumeGame() {
        gameStatus = previousGameStatus;
        previousGameStatus = null;
    }

    private void setupRestartGameButtonClickListener() {
        // Restart removes every spawned object from the world and from both lists. It walks from
        // the end so removal by index does not skip items, then flushes the world's remove queue,
        // clears the world, and starts a new round.
        buttonRestartGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //delete all elements
                if (geoObjArr.size() > 0) {
                    for (int i = geoObjArr.size() - 1; i >= 0; i--) {
                        GeoObject go = geoObjArr.get(i);
                        go.setGeoPosition(0f, 0f);
                        world.remove(go);
                        geoObjArr.remove(i);
                    }
                }
                if (lettersGeoObjects.size() > 0) {
                    for (int i = lettersGeoObjects.size() - 1; i >= 0; i--) {
                        GeoObject go = lettersGeoObjects.get(i);
                        go.setGeoPosition(0f, 0f);
                        world.remove(go);
                        lettersGeoObjects.remove(i);
                    }
                }
                world.forceProcessRemoveQueue();
                world.clearWorld();
                startGame();
            }
        });
    }

    /**
     * Picks a random word of the length required by the current level for the gameplay
     */
    private void pickNewWord() {
        // The length comes from the level record and must be a key of wordsLengthsCountInDB, that
        // is 4 to 12.
        int length = currentLevelRecord.getWordLengthForGeneration();
        int numberOfWordsInDB = wordsLengthsCountInDB.get(length);
        // nextInt(n + 1) yields 0 to n inclusive. For length 4, the index is from 0 to 13541.
        int index = random.nextInt(numberOfWordsInDB + 1);
        String word = dataBaseHelper.getWordOfLength(length, index);
        // A null word, or one of another length, is discarded and another pick is made. So is a
        // word equal to the current one, so two rounds in a row never share a word.
        if (word == null || word.length() != length) {
            //reselect
            pickNewWord();
        } else {
            word = word.toUpperCase();
            if (word.equals(gameWord)) {
                pickNewWord();
            } else {
                // Stored trimmed and upper-cased with the US locale, to match the 'A' to 'Z'
                // letters of spawned objects. A fresh collected array of the same length starts
                // the new word.
                gameWord = word.trim().toUpperCase(Locale.US);
                gameWordCollectedLetters = new char[gameWord.length()];
            }
        }
    }

    /**
     * Maps each letter to every position where it occurs. A repeated letter builds the same set
     * again and overwrites it. Example: "LEVEL" gives L {0, 4}, E {1, 3}, V {2}. Null or empty
     * input returns null, not an empty map.
     */
    protected Map<Character, Set<Integer>> analyzeGameWordToLettersMap(String word) {
        Map<Character, Set<Integer>> lettersIndexes = null;
        if (word != null && word.length() != 0) {
            char[] letters = word.toCharArray();
            lettersIndexes = new HashMap<>();
            for (char c : letters) {
                Set<Integer> indexes = new HashSet<>();
                for (int index = 0; index < letters.length; index++) {
                    if (letters[index] == c) {
                        indexes.add(index);
                    }
                }
                lettersIndexes.put(c, indexes);
            }

        }
        return lettersIndexes;
    }

    /**
     * Writes each letter into its slot in the default colour and enables the speak button. An
     * empty or null word leaves the slots as they are, and the word must not exceed the 12 slots.
     */
    private void drawGameWord() {
        if (gameWord != null && gameWord.length() > 0) {
            char[] gameWordLetters = gameWord.toCharArray();
            for (int i = 0; i < gameWordLetters.length; i++) {
                textWordLetters[i].setText(gameWordLetters[i] + "");
                textWordLetters[i].setTextColor(ContextCompat.getColor(this, R.color.holo_blue_light));
            }
            imgBtnSpeakTheWord.setEnabled(true);
            imgBtnSpeakTheWord.setClickable(true);
        }
    }

    /**
     * Blanks all 12 slots, not only those of the current word. It uses context, so
     * initializeTextToSpeechEngine must have run first.
     */
    private void resetGameLettersColors() {
        for (TextView txtVw : textWordLetters) {
            txtVw.setText("");
            txtVw.setTextColor(ContextCompat.getColor(context, R.color.holo_blue_light));
        }
    }

    /**
     * Stores Current Game status:
     * - Current game level
     * - Current game word
     * - Current level tracking record
     */
    private void saveGameStatus() {
        // Preferences keep the level and word so readGameSettings can resume them on the next
        // launch. The level record is passed to the database helper.
        gameSettings.edit().putInt(getString(R.string.settings_current_game_level), currentLevel)
                .putString(getString(R.string.settings_current_game_word), gameWord)
                .apply();
        dataBaseHelper.saveLevelTrackingRecord(currentLevelRecord);

    }

    /**
     * Reuses one player per sound kind. Each call resets it, points it at the raw resource by id,
     * prepares synchronously and starts. A new sound on the same player cuts off one still
     * playing. The listed media errors are logged and go no further. A null player, left by a
     * disabled setting, plays nothing.
     */
    private void playSound(MediaPlayer gameSoundsPlayer, int soundID) {
        if (gameSoundsPlayer != null) {
            try {
                gameSoundsPlayer.reset();
                gameSoundsPlayer.setDataSource(this, Uri.parse("android.resource://" + getPackageName() + "/" + soundID));
                gameSoundsPlayer.prepare();
                gameSoundsPlayer.start();
            } catch (IOException | IllegalStateException | SecurityException | IllegalArgumentException e) {
                Log.e(LOG_TAG, "Playing sound file", e);
            }
        }
    }

    /**
     * Load the game settings and apply them to the game.
     */
    private void readGameSettings() {
        if (gameSettings == null) {
            // The preferences object is kept for later writes by showGameMenu and saveGameStatus.
            gameSettings = getSharedPreferences(getString(R.string.preferences_file_name), Context.MODE_PRIVATE);
        }

        // Missing keys default to sounds enabled, volume setting 100, best score 0 and an empty
        // word.
        isPlayMusic = gameSettings.getBoolean(getString(R.string.settings_enable_music), true);
        isPlayGun = gameSettings.getBoolean(getString(R.string.settings_enable_bullet_sound), true);
        isReadLetters = gameSettings.getBoolean(getString(R.string.settings_enable_reading_letters), true);

        if (isPlayMusic) {
            musicVolume = getVolumeSteps(gameSettings.getInt(getString(R.string.settings_music_volume), 100));
        }
        if (isPlayGun) {
            gunShotVolume = getVolumeSteps(gameSettings.getInt(getString(R.string.settings_bullet_sound_volume), 100));
        }
        if (isReadLetters) {
            lettersReadingVolume = getVolumeSteps(gameSettings.getInt(getString(R.string.settings_reading_letters_volume), 100));
        }
        highestScore = gameSettings.getInt(getString(R.string.settings_my_high_score), 0);
        textViewHighScoreValue.setText(numberFormat.format(highestScore));
        gameWord = gameSettings.getString(getString(R.string.settings_current_game_word), "");

        dataBaseHelper = DataBaseHelper.getInstance(this);
        currentLevelRecord = dataBaseHelper.getLatestLevelTrackRecord();
        // A completed record on load means play starts at the next level with a new record.
        if (currentLevelRecord.isCompleted()) {
            currentLevelRecord = new LevelRecord(currentLevelRecord.getLevel() + 1);
        }
        currentLevel = currentLevelRecord.getLevel();
        textViewCurrentGameLevel.setText(numberFormat.format(currentLevel));
        // pickNewWord needs currentLevelRecord set above, because it asks the record for the word
        // length.
        if (gameWord == null || gameWord.length() == 0) {
            pickNewWord();
        } else {
            gameWordCollectedLetters = new char[gameWord.length()];
        }

    }

    /**
     * Maps a 0 to 100 setting onto a logarithmic 0 to 1 volume: 1 - ln(100 - v) / ln(100).
     * Examples: 90 gives 1 - ln 10 / ln 100 = 0.5, 0 gives 0, and 99 gives 1.
     */
    private float getVolumeSteps(int soundVolume) {
        final int MAX_VOLUME = 100;
        return (float) (1 - (Math.log(MAX_VOLUME - soundVolume) / Math.log(MAX_VOLUME)));
    }

    private void setupRadar() {
        // Radar range is 30. Target letters in list 1 show as red dots of radius 2, and other
        // objects keep the plugin defaults. It attaches to world, so it must run after
        // setupGameWorld.
        RadarWorldPlugin mRadarPlugin = new RadarWorldPlugin(this);

        // You can adjust the radar maximum distance and the beyondar objects
        // color
        mRadarPlugin.setRadarView(radarView);
        mRadarPlugin.setMaxDistance(30);
        // Set color for the Aug. Objects of the word letters list
        mRadarPlugin.setListColor(LIST_TYPE_LETTERS_GEO_OBJECTS, Color.RED);
        // You can set the distance of the dot radar for each list.
        mRadarPlugin.setListDotRadius(LIST_TYPE_LETTERS_GEO_OBJECTS, 2);

        // Attach the radar to the world
        world.addPlugin(mRadarPlugin);
    }

    /**
     * Each load builds a new request. Loading is asynchronous, and isLoaded in showGameMenu shows
     * whether it has finished.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("TEST_DEVICE_ID_PLACEHOLDER")
                .build();
        interstitialAd.loadAd(adRequest);
    }

    private void setupGameWorld() {

        // The world is placed at a fixed position, which the spawn methods also use as their
        // origin, so spawned objects surround the viewer. The fragment gets this world and a
        // distance factor of 2.
        world = new World(this);

        // generic Bitmap for the Aug. Objects that are not customized
        world.setDefaultImage(R.mipmap.ic_launcher);

        // User position (you can change it using the GPS listeners)
        world.setGeoPosition(-8.691782, 115.223726);

        mBeyondarFragment.setWorld(world);

        mBeyondarFragment.setDistanceFactor(2);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void setScreenDimensions() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(size);
            screenHorizontalMeasurementMax = size.x;
            screenVerticalMeasurementMax = size.y;
        } else {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            screenHorizontalMeasurementMax = displayMetrics.widthPixels;
            screenVerticalMeasurementMax = displayMetrics.heightPixels;
        }
    }

    /**
     * Each player is created only if its setting is on and it does not yet exist. The game-over
     * player depends on the music switch. The letter player starts on the first letter sound, but
     * playSound repoints it before each use. Background music loops and starts here at once.
     */
    private void setupMediaPlayers() {
        if (isPlayGun && gunMediaPlayer == null) {
            gunMediaPlayer = MediaPlayer.create(this, R.raw.gun);
            if (gunMediaPlayer != null) {
                gunMediaPlayer.setVolume(gunShotVolume, gunShotVolume);
            }
        }
        if (isPlayMusic && gameOverMediaPlayer == null) {
            gameOverMediaPlayer = MediaPlayer.create(this, R.raw.tada);
            if (gameOverMediaPlayer != null) {
                gameOverMediaPlayer.setVolume(gunShotVolume, gunShotVolume);
            }
        }
        if (isReadLetters && letterSoundsMediaPlayer == null) {
            letterSoundsMediaPlayer = MediaPlayer.create(this, letterSound[0]);
            if (letterSoundsMediaPlayer != null) {
                letterSoundsMediaPlayer.setVolume(lettersReadingVolume, lettersReadingVolume);
            }
        }
        try {
            if (isPlayMusic && bgMusicPlayer == null) {
                bgMusicPlayer = MediaPlayer.create(this, R.raw.kunte_kinte);
                if (bgMusicPlayer != null) {
                    bgMusicPlayer.setVolume(musicVolume, musicVolume);
                    bgMusicPlayer.setLooping(true);
                    bgMusicPlayer.start();
                }
            }
        } catch (IllegalStateException e) {
            Log.e(LOG_TAG, "error trying to play background music", e);
        }

    }

    /**
     * Looks up every view, sets the starting panel visibility, gets the vibrator and reads the
     * layout direction. The speak button repeats gameWord and flushes any queued speech.
     * mBeyondarFragment is found here, so this must run before setupGameWorld.
     */
    private void lookupUIViewsAndComponents() {
        textViewCountDown = (TextView) findViewById(R.id.textViewCountDown);
        textViewCountDown.setText("");

        textViewInstructions = (TextView) findViewById(R.id.textViewGameInstructions);
        textViewRemainingTime = (TextView) findViewById(R.id.textViewRemainingTime);

        imgBtnSpeakTheWord = (ImageButton) findViewById(R.id.btnSpeakTheWord);
        imgBtnSpeakTheWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textToSpeech.speak(gameWord, TextToSpeech.QUEUE_FLUSH, null);
            }
        });

        layoutGameMenuAreaCountDown = (RelativeLayout) findViewById(R.id.layout_game_menu_area_count_down);
        layoutGameMenuAreaCountDown.setVisibility(View.VISIBLE);

        textViewCurrentScoreValue = (TextView) findViewById(R.id.textViewCurrentScoreValue);
        textViewCurrentScoreValue.setText(numberFormat.format(0));
        textViewHighScoreValue = (TextView) findViewById(R.id.textViewHighScoreValue);

        textViewCurrentGameLevel = (TextView) findViewById(R.id.textViewCurrentLevel);

        textViewGameMenuCurrentScoreValue = (TextView) findViewById(R.id.textViewGameMenuCurrentScoreValue);
        textViewGameMenuCurrentScoreValue.setText("");
        textViewGameMenuNewHighScoreMsg = (TextView) findViewById(R.id.textViewGameMenuNewHighScoreMsg);

        layoutGameMenuAreaGameFinished = (RelativeLayout) findViewById(R.id.layout_game_menu_area_game_finished);
        layoutGameMenuAreaGameFinished.setVisibility(View.INVISIBLE);

        sniperEyeImageView = (ImageView) findViewById(R.id.imageViewSniperEye);

        imageViewPlayerCurrentRatingStars = new ImageView[3];
        imageViewPlayerCurrentRatingStars[0] = (ImageView) findViewById(R.id.imageViewPlayerCurrentRatingStar1);
        imageViewPlayerCurrentRatingStars[1] = (ImageView) findViewById(R.id.imageViewPlayerCurrentRatingStar2);
        imageViewPlayerCurrentRatingStars[2] = (ImageView) findViewById(R.id.imageViewPlayerCurrentRatingStar3);

        buttonRestartGame = (Button) findViewById(R.id.buttonRestartGame);
        radarView = (RadarView) findViewById(R.id.radar_view_objects);
        mBeyondarFragment = (BeyondarFragmentSupport) getSupportFragmentManager().findFragmentById(R.id.beyondarFragment);

        systemServiceVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        isRightToLeft = getResources().getBoolean(R.bool.is_right_to_left);
        initializeTextWordLetters();
    }

    private void initializeTextWordLetters() {
        // In right-to-left layouts, word position i goes to layout view 12 - i, so position 0
        // fills view 12 and the word reads from the right.
        if (isRightToLeft) {
            textWordLetters[11] = (TextView) findViewById(R.id.textViewGameWordLetter1);
            textWordLetters[10] = (TextView) findViewById(R.id.textViewGameWordLetter2);
            textWordLetters[9] = (TextView) findViewById(R.id.textViewGameWordLetter3);
            textWordLetters[8] = (TextView) findViewById(R.id.textViewGameWordLetter4);
            textWordLetters[7] = (TextView) findViewById(R.id.textViewGameWordLetter5);
            textWordLetters[6] = (TextView) findViewById(R.id.textViewGameWordLetter6);
            textWordLetters[5] = (TextView) findViewById(R.id.textViewGameWordLetter7);
            textWordLetters[4] = (TextView) findViewById(R.id.textViewGameWordLetter8);
            textWordLetters[3] = (TextView) findViewById(R.id.textViewGameWordLetter9);
            textWordLetters[2] = (TextView) findViewById(R.id.textViewGameWordLetter10);
            textWordLetters[1] = (TextView) findViewById(R.id.textViewGameWordLetter11);
            textWordLetters[0] = (TextView) findViewById(R.id.textViewGameWordLetter12);
        } else {
            textWordLetters[0] = (TextView) findViewById(R.id.textViewGameWordLetter1);
            textWordLetters[1] = (TextView) findViewById(R.id.textViewGameWordLetter2);
            textWordLetters[2] = (TextView) findViewById(R.id.textViewGameWordLetter3);
            textWordLetters[3] = (TextView) findViewById(R.id.textViewGameWordLetter4);
            textWordLetters[4] = (TextView) findViewById(R.id.textViewGameWordLetter5);
            textWordLetters[5] = (TextView) findViewById(R.id.textViewGameWordLetter6);
            textWordLetters[6] = (TextView) findViewById(R.id.textViewGameWordLetter7);
            textWordLetters[7] = (TextView) findViewById(R.id.textViewGameWordLetter8);
            textWordLetters[8] = (TextView) findViewById(R.id.textViewGameWordLetter9);
            textWordLetters[9] = (TextView) findViewById(R.id.textViewGameWordLetter10);
            textWordLetters[10] = (TextView) findViewById(R.id.textViewGameWordLetter11);
            textWordLetters[11] = (TextView) findViewById(R.id.textViewGameWordLetter12);
        }
    }

    /**
     * Fixed word counts for lengths 4 to 12. pickNewWord draws indexes up to these counts and
     * retries when a draw returns no word of that length.
     */
    private void fillWordsLengthsCountMap() {
        wordsLengthsCountInDB.put(4, 13541);
        wordsLengthsCountInDB.put(5, 29656);
        wordsLengthsCountInDB.put(6, 45318);
        wordsLengthsCountInDB.put(7, 52454);
        wordsLengthsCountInDB.put(8, 54500);
        wordsLengthsCountInDB.put(9, 51037);
        wordsLengthsCountInDB.put(10, 43685);
        wordsLengthsCountInDB.put(11, 34026);
        wordsLengthsCountInDB.put(12, 25680);
    }

    //create new alphabet based object: lat, lng, altitude digit, altitude sign (0 = negative), letter index
    private void newAlphaObjAug(double lat, double lng, String altitude, int altitudeSign, int letterIndex, boolean isTarget) {
        // Altitude is built as text by appending the digit to "0.0000". Digit 7 with sign 0 gives
        // "-0.00007". Target letters go to list 1 and lettersGeoObjects, others to the default
        // list and geoObjArr, and every letter is worth 1 point.
        GeoObject go = new GeoObject(0);
        String altitudeDirection = "";
        if (altitudeSign == 0) {
            altitudeDirection += "-";
        }
        go.setGeoPosition(lat, lng, Double.parseDouble(altitudeDirection + "0.0000" + altitude));
        go.setImageResource(img[letterIndex]);
        go.setSoundId(letterSound[letterIndex]);
        // Index 0 to 25 maps to 'A' to 'Z' by adding 'A'.
        go.setAlphabetChar((char) ('A' + letterIndex));
        go.setScorePoints(1);
        go.setType(GeoObject.Type.ALPHABET_CHAR);
        if (isTarget) {
            lettersGeoObjects.add(go);
            world.addBeyondarObject(go, LIST_TYPE_LETTERS_GEO_OBJECTS);
        } else {
            geoObjArr.add(go);
            world.addBeyondarObject(go);
        }
    }

    /**
     * Places one non-word letter at a random spot 1 to 21 m from the world position while
     * geoObjArr is under its cap. Taking the square root of a uniform draw spreads spots across
     * the disc's area instead of bunching them at the centre. The longitude offset is divided by
     * the cosine of the centre's latitude because degrees of longitude narrow away from the
     * equator.
     */
    private void summonNonWordLetters() {
        if (geoObjArr.size() < MAX_NUMBER_OF_LETTERS) {

            double x0 = -8.691782;
            // Dividing metres by 111000 gives approximate degrees, so 20 m becomes about 0.00018
            // degrees.
            double r = MAX_DISTANCE / 111000f;         //radius
            double r0 = MIN_DISTANCE / 111000f;

            // Convert r metres from (x0, y0) to (x', y') in degrees
            double u = (r0 + r * Math.sqrt(random.nextDouble()));//random distance in degrees
            Log.e("distance", String.valueOf(u));
            double v = 2 * Math.PI * random.nextDouble();// random angle
            Log.e("angle", String.valueOf(v));
            double x = u * Math.cos(v);//longitude offset for object
            double y = u * Math.sin(v);//latitude offset for object
            double new_y_latitude = y;
            double new_x_longitude = x;
            new_x_longitude = new_x_longitude / Math.cos(Math.toRadians(x0));
            new_x_longitude += 115.223726;//enter longitude value
            new_y_latitude += -8.691782;//enter latitude value
            // The altitude digit is 0 to 8. Sign 0 makes the altitude negative and 1 leaves it
            // positive.
            int altitude = random.nextInt(9);
            int altitudeSign = random.nextInt(2);//0 = negative
            int alphabetLetter = getNextNonWordLetter();
            Log.e("Altitude", String.valueOf(altitude));
            Log.e("STAT", String.valueOf(altitudeSign));
            newAlphaObjAug(new_y_latitude, new_x_longitude, String.valueOf(altitude), altitudeSign, alphabetLetter, false);
        }
    }

    /**
     * Uses the same placement as summonNonWordLetters, but keeps at most twice the word length of
     * target letters at once (10 for a five-letter word). It offers only letters that still have
     * uncollected positions.
     */
    private void summonWordLetters() {
        if (lettersGeoObjects.size() < (gameWord.length() * 2)) {

            double x0 = -8.691782;
            double r = MAX_DISTANCE / 111000f;         //radius
            double r0 = MIN_DISTANCE / 111000f;

            // Convert r metres from (x0, y0) to (x', y') in degrees
            double u = (r0 + r * Math.sqrt(random.nextDouble()));//random distance in degrees
            Log.e("distance", String.valueOf(u));
            double v = 2 * Math.PI * random.nextDouble();// random angle
            Log.e("angle", String.valueOf(v));
            double x = u * Math.cos(v);//longitude offset for object
            double y = u * Math.sin(v);//latitude offset for object
            double new_y_latitude = y;
            double new_x_longitude = x;
            new_x_longitude = new_x_longitude / Math.cos(Math.toRadians(x0));
            new_x_longitude += 115.223726;//enter longitude value
            new_y_latitude += -8.691782;//enter latitude value
            int altitude = random.nextInt(9);
            int altitudeSign = random.nextInt(2);//0 = negative
            int alphabetLetter = getNextWordLetter();
            // -1 means every position of the word is already collected. The char code is turned
            // into a 0 to 25 index by subtracting 'A'.
            if (alphabetLetter > -1) {
                alphabetLetter -= 'A';
                newAlphaObjAug(new_y_latitude, new_x_longitude, String.valueOf(altitude), altitudeSign, alphabetLetter, true);
            }
        }
    }

    /**
     * Picks uniformly among distinct letters with uncollected positions, so a repeated letter is
     * no more likely than a single one. Returns the letter's char code, or -1 once all positions
     * are collected.
     */
    private int getNextWordLetter() {
        int cletter = -1;
        ArrayList<Character> candidates = new ArrayList<>();
        for (char c : gameRepeatedLettersIndexes.keySet()) {
            if (gameRepeatedLettersIndexes.get(c).size() > 0) {
                candidates.add(c);
            }
        }
        if (candidates.size() > 0) {
            cletter = candidates.get(random.nextInt(candidates.size()));
        }
        return cletter;
    }

    /**
     * Draws an index from 0 to 25 and draws again while its letter is any key of the word map. It
     * returns the index, not the char code, unlike getNextWordLetter.
     */
    private int getNextNonWordLetter() {
        int cletter = random.nextInt(img.length);
        char ch = (char) ('A' + cletter);
        if (gameRepeatedLettersIndexes.containsKey(ch)) {//a recurrent should be faster but can cause stack overflow
            cletter = getNextNonWordLetter();
        }
        return cletter;
    }

    /**
     * Coins use the same random disc around the world position. They are worth 10 points, go into
     * geoObjArr and the default world list, and are not limited by MAX_NUMBER_OF_LETTERS.
     */
    private void summonBonusAndEnemies() {
        double x0 = -8.691782;
        double r = MAX_DISTANCE / 111000f;         //radius
        double r0 = MIN_DISTANCE / 111000f;
        // Convert r metres from (x0, y0) to (x', y') in degrees
        double u = (r0 + r * Math.sqrt(random.nextDouble()));//random distance in degrees
        Log.e("distance", String.valueOf(u));
        double v = 2 * Math.PI * random.nextDouble();// random angle
        Log.e("angle", String.valueOf(v));
        double x = u * Math.cos(v);//longitude offset for object
        double y = u * Math.sin(v);//latitude offset for object
        double new_y_latitude = y;
        double new_x_longitude = x;
        new_x_longitude = new_x_longitude / Math.cos(Math.toRadians(x0));
        new_x_longitude += 115.223726;//enter longitude value
        new_y_latitude += -8.691782;//enter latitude value
        int altitude = random.nextInt(9);
        int altitudeSign = random.nextInt(2);//0 = negative
        Log.e("Altitude", String.valueOf(altitude));
        Log.e("STAT", String.valueOf(altitudeSign));
        GeoObject go = new GeoObject(0);
        String altitudeDirection = "";
        if (altitudeSign == 0) {
            altitudeDirection += "-";
        }
        go.setGeoPosition(new_y_latitude, new_x_longitude, Double.parseDouble(altitudeDirection + "0.0000" + altitude));
        go.setImageResource(R.drawable.golden_coin_default);
        go.setSoundId(R.raw.pickup_coin_default);
        go.setScorePoints(10);
        go.setType(GeoObject.Type.GOLDEN_COIN);

        geoObjArr.add(go);
        world.addBeyondarObject(go);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait is locked again after any handled configuration change, as in onCreate and
        // onResume.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }


    @Override
    public void onBackPressed() {
        // Pauses the loop before asking. Yes saves progress and finishes, while No or cancelling
        // restores the status saved by pauseGame.
        pauseGame();
        new AlertDialog.Builder(this)
                .setIcon(R.drawable.ic_dialog_smily_sad_blue)
                .setTitle(getString(R.string.msg_exit_game_confirm_dialog_title))
                .setMessage(getString(R.string.msg_exit_game_confirm_dialog_message))
                .setPositiveButton(getString(R.string.action_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // save the current game stats and finish the activity
                        saveGameStatus();
                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.action_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // close dialog
                        resumeGame();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        resumeGame();
                    }
                })
                .show();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only undoes a pause made by onStop(). A status saved before the stop is restored, and
        // then the saved value is cleared. A pause of the exit dialog stays until it is answered.
        if (gameStatus == GAME_STATUS.PAUSED && statusBeforeStop != null) {
            gameStatus = statusBeforeStop;
        }
        statusBeforeStop = null;
        try {
            if (bgMusicPlayer != null)
                bgMusicPlayer.start();
        } catch (IllegalStateException ex) {
            Log.e(LOG_TAG, "Error While starting the media player", ex);
        }
    }

    @Override
    protected void onStop() {
        // Uses statusBeforeStop instead of previousGameStatus, so a pause from the exit dialog
        // keeps its own saved status. Music is paused and any speech in progress is cut off.
        statusBeforeStop = gameStatus;
        gameStatus = GAME_STATUS.PAUSED;
        try {
            if (bgMusicPlayer != null && bgMusicPlayer.isPlaying()) {
                bgMusicPlayer.pause();
            }
        } catch (IllegalStateException ex) {
            Log.e(LOG_TAG, "Error While pausing the media player", ex);
        }
        if (textToSpeech != null && textToSpeech.isSpeaking()) {
            textToSpeech.stop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Releases each media player and the speech engine and sets them to null. Cancelling the
        // timer then stops further ticks from being scheduled.
        try {
            if (bgMusicPlayer != null) {
                bgMusicPlayer.stop();
                bgMusicPlayer.release();
                bgMusicPlayer = null;
            }
            if (gunMediaPlayer != null) {
                gunMediaPlayer.stop();
                gunMediaPlayer.release();
                gunMediaPlayer = null;
            }
            if (gameOverMediaPlayer != null) {
                gameOverMediaPlayer.stop();
                gameOverMediaPlayer.release();
                gameOverMediaPlayer = null;
            }
            if (letterSoundsMediaPlayer != null) {
                letterSoundsMediaPlayer.stop();
                letterSoundsMediaPlayer.release();
                letterSoundsMediaPlayer = null;
            }
        } catch (IllegalStateException ex) {
            Log.e(LOG_TAG, "Error While stopping the media player", ex);
        }
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
            textToSpeech = null;
        }
        // spawnGameLoopTimer is non-null here because onCreate always schedules it.
        spawnGameLoopTimer.cancel();
        spawnGameLoopTimer = null;

        super.onDestroy();

    }

    /**
     * Round states read by the timer loop (transitions are listed at gameStatus). STOP_WIN and
     * STOP_LOOSE last only until the next tick, when showGameMenu moves the status on.
     */
    public enum GAME_STATUS {
        PLAYING, PAUSED, STOPPED_COUNTING_DOWN, STOP_WIN, STOP_LOOSE, STOPPED_MENU_SHOWN
    }
}
