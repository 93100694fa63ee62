/*
 * Drives the game screen in real time: it stores a word or level record first, launches, then
 * polls the main looper while the one-second timer runs. Private state such as status, remaining
 * time, object lists and letter slots is read by reflection, and one test forces the clock by
 * writing duration. A shot is made by moving the AR world next to a target and touching the centre
 * of the fragment's view. The static helpers at the end are package-visible, and the settings and
 * start tests reuse text and shownWord.
 */
package co.telvefen.shootnlearn.words.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.telvefen.shootnlearn.words.GameHost;
import co.telvefen.shootnlearn.words.R;
import co.telvefen.shootnlearn.words.activities.WordsGamePlayScreenActivity.GAME_STATUS;
import co.telvefen.shootnlearn.words.data.DataBaseHelper;
import co.telvefen.shootnlearn.words.data.LevelRecord;
import co.telvefen.shootnlearn.words.objects.GeoObject;

import com.beyondar.android.fragment.BeyondarFragmentSupport;
import com.beyondar.android.plugin.radar.RadarWorldPlugin;
import com.beyondar.android.world.BeyondarObject;
import com.beyondar.android.world.World;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

public class WordsGamePlayScreenActivityTest extends GameHost {

    /**
     * World list type the screen gives to letters of the current word; objects() filters on it.
     */
    private static final int WORD_LETTERS = 1;
    /**
     * World list type of all other objects: decoy letters and golden coins.
     */
    private static final int OTHERS = 0;

    @Test
    public void aRoundSpeaksTheWordCountsDownThenSpawnsLettersAndCoins() {
        // A word stored as the current word is used for the round instead of one taken from the
        // database, which fixes the letters to expect.
        saveWord("HELLO");
        WordsGamePlayScreenActivity game = launch(WordsGamePlayScreenActivity.class).get();
        // The word is spoken at launch, before the countdown.
        assertEquals("HELLO", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        runFor(300);
        assertEquals(View.VISIBLE, game.findViewById(R.id.layout_game_menu_area_count_down).getVisibility());
        // Only one countdown digit is shown, somewhere from 4 down to 1.
        assertTrue(text(game, R.id.textViewCountDown).matches("[1-4]"));

        // Playing seconds 59, 58, 57 (a word letter) and 56 (a coin: 56 divides by 5 - 1).
        awaitTrue(() -> (int) field(game, "duration") == 56, 9000);
        assertEquals(GAME_STATUS.PLAYING, status(game));
        assertEquals(View.VISIBLE, game.findViewById(R.id.imageViewSniperEye).getVisibility());
        assertEquals(View.INVISIBLE, game.findViewById(R.id.layout_game_menu_area_count_down).getVisibility());
        // Every other object is either a golden coin or a letter not in the word, so decoys can
        // never be mistaken for a needed letter.
        List<GeoObject> others = objects(game, OTHERS);
        int coins = 0;
        for (GeoObject other : others) {
            if (other.getType() == GeoObject.Type.GOLDEN_COIN) {
                coins++;
            } else {
                assertFalse("HELLO".indexOf(other.getAlphabetChar()) >= 0);
            }
        }
        assertEquals(1, coins);
        // Five others at second 56: one coin and four decoy letters.
        assertEquals(5, others.size());
        assertEquals(1, objects(game, WORD_LETTERS).size());
        // HELO holds the distinct letters of HELLO; the one word letter spawned may be any of
        // them.
        assertTrue("HELO".indexOf(objects(game, WORD_LETTERS).get(0).getAlphabetChar()) >= 0);
        assertEquals("56", text(game, R.id.textViewRemainingTime));
        assertEquals("1", text(game, R.id.textViewCurrentLevel));
        assertEquals("0", text(game, R.id.textViewCurrentScoreValue));
        // No high score is stored in a fresh process, so 0 is shown.
        assertEquals("0", text(game, R.id.textViewHighScoreValue));
        // The radar plugin is the world's first plugin and must draw into the radar view of the
        // layout.
        RadarWorldPlugin radar = (RadarWorldPlugin) world(game).getPlugins().get(0);
        assertSame(game.findViewById(R.id.radar_view_objects), radar.getRadarView());
    }

    @Test
    public void shootingAWordLetterAndACoinScoresThemAndGildsTheSlot() {
        saveWord("HELLO");
        WordsGamePlayScreenActivity game = launch(WordsGamePlayScreenActivity.class).get();
        // Waiting for second 56 ensures one word letter and one coin are both in the world.
        awaitTrue(() -> (int) field(game, "duration") == 56, 9000);
        GeoObject letter = objects(game, WORD_LETTERS).get(0);
        GeoObject coin = objects(game, OTHERS).stream()
                .filter(other -> other.getType() == GeoObject.Type.GOLDEN_COIN).findFirst().get();

        shoot(game, letter);
        // The shot starts the gun sound and vibrates for 50 ms.
        assertEquals(ShadowMediaPlayer.State.STARTED,
                shadowOf(GameHost.<MediaPlayer>field(game, "gunMediaPlayer")).getState());
        Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
        assertFalse(world(game).getBeyondarObjects().contains(letter));
        // A hit letter leaves both the AR world and the screen's own list, so it cannot be hit
        // twice.
        assertFalse(GameHost.<List<GeoObject>>field(game, "lettersGeoObjects").contains(letter));
        // A word letter scores 1.
        assertEquals("1", text(game, R.id.textViewCurrentScoreValue));
        TextView[] slots = field(game, "textWordLetters");
        // L sits in slots 2 and 3 of HELLO, so the gilded slot may be either position; first and
        // last index cover both.
        assertTrue(isGold(slots["HELLO".indexOf(letter.getAlphabetChar())]) || isGold(slots["HELLO".lastIndexOf(letter.getAlphabetChar())]));

        shoot(game, coin);
        assertFalse(world(game).getBeyondarObjects().contains(coin));
        assertFalse(GameHost.<List<GeoObject>>field(game, "geoObjArr").contains(coin));
        // A coin adds 10: 1 + 10 gives 11.
        assertEquals("11", text(game, R.id.textViewCurrentScoreValue));
    }

    @Test
    public void winningAWordSavesProgressAndTheNextWordThenShowsTheMenu() {
        // No stored word, so the round plays the four-letter word taken from the database.
        WordsGamePlayScreenActivity game = launch(WordsGamePlayScreenActivity.class).get();
        shootWordLettersUntil(game, () -> status(game) == GAME_STATUS.STOPPED_MENU_SHOWN, 25000);

        Context app = RuntimeEnvironment.getApplication();
        LevelRecord saved = DataBaseHelper.getInstance(app).getLatestLevelTrackRecord();
        // Tracking index 0 counts wins at length 4, so one win of the four-letter word reads 1
        // there.
        assertEquals(1, saved.getLevel());
        assertEquals(1, saved.getLevelWordsLengthsTracking()[0]);
        String next = prefs().getString(app.getString(R.string.settings_current_game_word), "");
        // After a win the next stored word is one letter longer, 5.
        assertEquals(5, next.length());
        assertEquals(View.VISIBLE, game.findViewById(R.id.layout_game_menu_area_game_finished).getVisibility());
        // Four word letters at 1 point each make 4.
        assertEquals("4", text(game, R.id.textViewGameMenuCurrentScoreValue));
        // The word is won well before the clock runs out, and that time earns the third star.
        assertEquals(3, (int) field(game, "numberOfStars"));
        assertEquals(R.drawable.game_rating_star_golden, shadowOf(((ImageView) game.findViewById(
                R.id.imageViewPlayerCurrentRatingStar3)).getDrawable()).getCreatedFromResId());
        // 4 beats the stored 0, so it becomes the new high score, saved and shown with the
        // new-record message.
        assertEquals(4, prefs().getInt(app.getString(R.string.settings_my_high_score), 0));
        assertEquals("4", text(game, R.id.textViewHighScoreValue));
        assertEquals(View.VISIBLE, game.findViewById(R.id.textViewGameMenuNewHighScoreMsg).getVisibility());
        assertTrue(GameHost.<MediaPlayer>field(game, "bgMusicPlayer").isPlaying());
        // One win at length 4 does not finish level 1.
        assertEquals("1", text(game, R.id.textViewCurrentLevel));

        // A lost round after the win shows no star of the win.
        game.findViewById(R.id.buttonRestartGame).performClick();
        awaitTrue(() -> status(game) == GAME_STATUS.PLAYING, 8000);
        // Setting the remaining time to 1 makes the next tick end the round as a loss within the
        // wait below.
        setField(game, "duration", 1);
        awaitTrue(() -> status(game) == GAME_STATUS.STOPPED_MENU_SHOWN, 3000);
        // The first star slot is left with no drawable, so the three stars of the earlier win are
        // cleared.
        assertNull(((ImageView) game.findViewById(R.id.imageViewPlayerCurrentRatingStar1)).getDrawable());
    }

    @Test
    public void winningTheLastLengthOfALevelMovesUpALevel() {
        Context app = RuntimeEnvironment.getApplication();
        // Level 1 has won every length but 4 (index 0 is 0; indexes 1 to 8 are lengths 5 to 12),
        // so winning WORD completes the level.
        DataBaseHelper.getInstance(app).saveLevelTrackingRecord(new LevelRecord(1, new int[] {0, 1, 1, 1, 1, 1, 1, 1, 1}));
        saveWord("WORD");
        WordsGamePlayScreenActivity game = launch(WordsGamePlayScreenActivity.class).get();
        shootWordLettersUntil(game, () -> status(game) == GAME_STATUS.STOPPED_MENU_SHOWN, 25000);

        assertEquals("2", text(game, R.id.textViewCurrentLevel));
        // The new level shows on screen, is saved as the latest record and is stored in the
        // preferences.
        assertEquals(2, DataBaseHelper.getInstance(app).getLatestLevelTrackRecord().getLevel());
        assertEquals(2, prefs().getInt(app.getString(R.string.settings_current_game_level), 0));
    }

    @Test
    public void aRepeatedLetterFillsBothOfItsSlots() {
        // ALAS holds A at positions 0 and 2.
        saveWord("ALAS");
        WordsGamePlayScreenActivity game = launch(WordsGamePlayScreenActivity.class).get();
        TextView[] slots = field(game, "textWordLetters");
        // Each spawned A fills one A slot, so the wait keeps shooting word letters as they appear
        // until both A slots are gold.
        shootWordLettersUntil(game, () -> isGold(slots[0]) && isGold(slots[2]), 25000);
        // Positions of a repeated letter are removed as they are filled; an empty set for A means
        // both were used.
        assertTrue(GameHost.<Map<Character, Set<Integer>>>field(game, "gameRepeatedLettersIndexes").get('A').isEmpty());
    }

    @Test
    public void runningOutOfTimeCountsALossAndSavesProgress() {
        WordsGamePlayScreenActivity game = launch(WordsGamePlayScreenActivity.class).get();
        // 75 seconds covers the countdown and the whole round clock with no shots.
        awaitTrue(() -> status(game) == GAME_STATUS.STOPPED_MENU_SHOWN, 75000);

        assertEquals(1, GameHost.<LevelRecord>field(game, "currentLevelRecord").getNumberOfLosses());
        assertEquals(0, (int) field(game, "numberOfStars"));
        assertNull(((ImageView) game.findViewById(R.id.imageViewPlayerCurrentRatingStar1)).getDrawable());
        assertEquals(View.VISIBLE, game.findViewById(R.id.layout_game_menu_area_game_finished).getVisibility());
        assertEquals("0", text(game, R.id.textViewRemainingTime));
        // After a loss the same word stays stored, so the next round repeats it.
        assertEquals(shownWord(game), prefs().getString(
                game.getString(R.string.settings_current_game_word), ""));
    }

    @Test
    public void restartClearsTheWorldAndCountsDownTheSameWord() {
        WordsGamePlayScreenActivity game = launch(WordsGamePlayScreenActivity.class).get();
        String word = shownWord(game);
        // Waiting for second 57 makes sure the world holds objects before the restart.
        awaitTrue(() -> (int) field(game, "duration") == 57, 9000);

        game.findViewById(R.id.buttonRestartGame).performClick();
        // Restart empties the AR world and both of the screen's object lists at once, not on the
        // next tick.
        assertTrue(world(game).getBeyondarObjects().isEmpty());
        assertTrue(GameHost.<List<GeoObject>>field(game, "geoObjArr").isEmpty());
        assertTrue(GameHost.<List<GeoObject>>field(game, "lettersGeoObjects").isEmpty());
        assertEquals(GAME_STATUS.STOPPED_COUNTING_DOWN, status(game));
        assertEquals(View.VISIBLE, game.findViewById(R.id.layout_game_menu_area_count_down).getVisibility());
        assertEquals(word, shownWord(game));
        // 1100 ms lets at least one countdown tick go by after the restart.
        runFor(1100);
        assertTrue(text(game, R.id.textViewCountDown).matches("[1-4]"));
    }

    @Test
    public void speakButtonSpeaksTheWord() {
        WordsGamePlayScreenActivity game = launch(WordsGamePlayScreenActivity.class).get();
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The launch already spoke the word, so it is cleared to prove the button speaks it again.
        speech.clearLastSpokenText();
        game.findViewById(R.id.btnSpeakTheWord).performClick();
        assertEquals(shownWord(game), speech.getLastSpokenText());
    }

    @Test
    public void backPausesTheClockAndYesSavesAndCloses() {
        WordsGamePlayScreenActivity game = launch(WordsGamePlayScreenActivity.class).get();
        game.onBackPressed();
        // The pause counter is read right after Back; it must not move while the dialog is up.
        int count = field(game, "count");
        runFor(1500);
        assertEquals(GAME_STATUS.PAUSED, status(game));
        assertEquals(count, (int) field(game, "count"));

        // Yes must save the current word and level 1, then close the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitTrue(game::isFinishing, 1000);
        assertEquals(shownWord(game), prefs().getString(game.getString(R.string.settings_current_game_word), ""));
        assertEquals(1, prefs().getInt(game.getString(R.string.settings_current_game_level), 0));
    }

    @Test
    public void whilePausedAShotScoresNothingAndNoOrCancelResumesTheClock() {
        WordsGamePlayScreenActivity game = launch(WordsGamePlayScreenActivity.class).get();
        awaitTrue(() -> (int) field(game, "duration") == 57, 9000);
        GeoObject letter = objects(game, WORD_LETTERS).get(0);
        game.onBackPressed();
        runFor(1500);
        // The clock stays at 57 while paused.
        assertEquals(57, (int) field(game, "duration"));
        shoot(game, letter);
        assertEquals("0", text(game, R.id.textViewCurrentScoreValue));
        // A shot while paused scores nothing and leaves the letter in the world.
        assertTrue(world(game).getBeyondarObjects().contains(letter));

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        awaitTrue(() -> status(game) == GAME_STATUS.PLAYING, 500);
        // After No the clock runs again: 57 becomes 56 within one and a half seconds.
        awaitTrue(() -> (int) field(game, "duration") == 56, 1500);
        game.onBackPressed();
        // Cancelling the dialog, not only No, must resume play.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        awaitTrue(() -> status(game) == GAME_STATUS.PLAYING, 500);
    }

    @Test
    public void stoppingFreezesTheClockAndPausesMusicUntilReturn() {
        ActivityController<WordsGamePlayScreenActivity> controller = launch(WordsGamePlayScreenActivity.class);
        WordsGamePlayScreenActivity game = controller.get();
        // The player is taken before stopping, because the test checks this same object is paused
        // and then plays again.
        MediaPlayer music = field(game, "bgMusicPlayer");
        awaitTrue(() -> status(game) == GAME_STATUS.PLAYING, 8000);
        controller.pause().stop();
        int duration = field(game, "duration");
        runFor(1500);
        // While stopped the remaining time does not change.
        assertEquals(duration, (int) field(game, "duration"));
        assertFalse(music.isPlaying());

        // Returning restores PLAYING and the music, and the clock counts down again.
        controller.restart().resume();
        assertEquals(GAME_STATUS.PLAYING, status(game));
        assertTrue(music.isPlaying());
        awaitTrue(() -> (int) field(game, "duration") < duration, 1500);

        // Leaving while the exit dialog is up keeps the game paused; No then resumes it.
        game.onBackPressed();
        controller.pause().stop();
        controller.restart().resume();
        assertEquals(GAME_STATUS.PAUSED, status(game));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        awaitTrue(() -> status(game) == GAME_STATUS.PLAYING, 500);
    }

    @Test
    public void soundsThatFailToLoadLeaveTheGamePlayable() {
        // Every sound load fails, so the screen keeps its players null and still starts.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> null);
        WordsGamePlayScreenActivity game = launch(WordsGamePlayScreenActivity.class).get();
        assertNull(field(game, "bgMusicPlayer"));
        assertNull(field(game, "gunMediaPlayer"));
    }

    @Test
    public void switchedOffSoundsGetNoPlayerAndVolumesFollowTheSteps() {
        Context app = RuntimeEnvironment.getApplication();
        prefs().edit().putBoolean(app.getString(R.string.settings_enable_music), false)
                .putInt(app.getString(R.string.settings_bullet_sound_volume), 90).commit();
        WordsGamePlayScreenActivity game = launch(WordsGamePlayScreenActivity.class).get();
        assertNull(field(game, "bgMusicPlayer"));
        // With music switched off, neither the background nor the game-over player is made.
        assertNull(field(game, "gameOverMediaPlayer"));
        // A stored 90 gives a left volume of 0.5, not 0.9, so the percentage is mapped onto steps.
        assertEquals(0.5f, shadowOf(GameHost.<MediaPlayer>field(game, "gunMediaPlayer")).getLeftVolume(), 1e-6);
    }

    @Test
    public void analyzeGameWordToLettersMapListsEveryPositionOfALetter() {
        WordsGamePlayScreenActivity game = launch(WordsGamePlayScreenActivity.class).get();
        // LEVEL maps each distinct letter to its positions: L to 0 and 4, E to 1 and 3, V to 2.
        Map<Character, Set<Integer>> letters = game.analyzeGameWordToLettersMap("LEVEL");
        assertEquals(3, letters.size());
        assertEquals(Set.of(0, 4), letters.get('L'));
        assertEquals(Set.of(1, 3), letters.get('E'));
        assertEquals(Set.of(2), letters.get('V'));
        // An empty or null word gives null, not an empty map.
        assertNull(game.analyzeGameWordToLettersMap(""));
        assertNull(game.analyzeGameWordToLettersMap(null));
    }

    @Test
    public void aLevelTwoRecordResumesAtLevelTwoWithATwelveLetterWord() {
        // Level 2 has two wins at each length but 12 (the last index, only 1), so the one length
        // left to play is 12.
        DataBaseHelper.getInstance(RuntimeEnvironment.getApplication()).saveLevelTrackingRecord(
                new LevelRecord(2, new int[] {2, 2, 2, 2, 2, 2, 2, 2, 1}));
        WordsGamePlayScreenActivity game = launch(WordsGamePlayScreenActivity.class).get();
        assertEquals("2", text(game, R.id.textViewCurrentLevel));
        assertEquals(12, shownWord(game).length());
    }

    private static void saveWord(String word) {
        // commit writes the word at once, so the screen reads it at launch.
        prefs().edit().putString(RuntimeEnvironment.getApplication().getString(R.string.settings_current_game_word), word).commit();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String shownWord(WordsGamePlayScreenActivity game) {
        StringBuilder word = new StringBuilder();
        // The word is rebuilt from the letter slots in order, so it reads what the screen shows.
        for (TextView slot : GameHost.<TextView[]>field(game, "textWordLetters")) {
            word.append(slot.getText());
        }
        return word.toString();
    }

    static GAME_STATUS status(WordsGamePlayScreenActivity game) {
        return field(game, "gameStatus");
    }

    static BeyondarFragmentSupport fragment(WordsGamePlayScreenActivity game) {
        return (BeyondarFragmentSupport) game.getSupportFragmentManager().findFragmentById(R.id.beyondarFragment);
    }

    static World world(WordsGamePlayScreenActivity game) {
        return fragment(game).getWorld();
    }

    static List<GeoObject> objects(WordsGamePlayScreenActivity game, int worldListType) {
        List<GeoObject> found = new ArrayList<>();
        for (BeyondarObject object : world(game).getBeyondarObjects()) {
            // Keeps only the given list type, so WORD_LETTERS and OTHERS split the world's
            // objects; each match is cast to GeoObject.
            if (object.getWorldListType() == worldListType) {
                found.add((GeoObject) object);
            }
        }
        return found;
    }

    /** Stands just south of the target, facing it as the AR camera faces north, and shoots. */
    static void shoot(WordsGamePlayScreenActivity game, GeoObject target) {
        // One millionth of a degree south of the target, at the same longitude, puts it straight
        // ahead of the camera facing north.
        world(game).setGeoPosition(target.getLatitude() - 0.000001, target.getLongitude());
        View view = fragment(game).getView();
        // A touch down at the centre of the fragment's view counts as the shot.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    /** Shoots every word letter as soon as it appears, until done holds. */
    static void shootWordLettersUntil(WordsGamePlayScreenActivity game, BooleanSupplier done, long millis) {
        // Each poll shoots every word letter now in the world, then checks the condition.
        awaitTrue(() -> {
            for (GeoObject letter : objects(game, WORD_LETTERS)) {
                shoot(game, letter);
            }
            return done.getAsBoolean();
        }, millis);
    }

    static boolean isGold(TextView slot) {
        // A filled slot is told apart by the gold text colour.
        return slot.getCurrentTextColor() == ContextCompat.getColor(slot.getContext(), R.color.gold);
    }
}
