package co.telvefen.shootnlearn.words.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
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
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

public class WordsGamePlayScreenActivityTest extends GameHost {

    private static final int WORD_LETTERS = 1;
    private static final int OTHERS = 0;

    @Test
    public void aRoundSpeaksTheWordCountsDownThenSpawnsLettersAndCoins() {
        prefs().edit().putString(RuntimeEnvironment.getApplication().getString(R.string.settings_current_game_word), "HELLO").commit();
        WordsGamePlayScreenActivity game = launch(WordsGamePlayScreenActivity.class).get();
        assertEquals("HELLO", ShadowTextToSpeech.getLastTextToSpeechInstance() == null ? null
                : shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        runFor(300);
        assertEquals(View.VISIBLE, game.findViewById(R.id.layout_game_menu_area_count_down).getVisibility());
        assertTrue(text(game, R.id.textViewCountDown).matches("[1-4]"));

        // Playing seconds 59, 58, 57 (a word letter) and 56 (a coin: 56 divides by 5 - 1).
        awaitTrue(() -> (int) field(game, "duration") == 56, 9000);
        assertEquals(GAME_STATUS.PLAYING, status(game));
        assertEquals(View.VISIBLE, game.findViewById(R.id.imageViewSniperEye).getVisibility());
        assertEquals(View.INVISIBLE, game.findViewById(R.id.layout_game_menu_area_count_down).getVisibility());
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
        assertEquals(5, others.size());
        assertEquals(1, objects(game, WORD_LETTERS).size());
        assertTrue("HELO".indexOf(objects(game, WORD_LETTERS).get(0).getAlphabetChar()) >= 0);
        assertEquals("56", text(game, R.id.textViewRemainingTime));
        assertEquals("1", text(game, R.id.textViewCurrentLevel));
        assertEquals("0", text(game, R.id.textViewCurrentScoreValue));
        assertEquals("0", text(game, R.id.textViewHighScoreValue));
        RadarWorldPlugin radar = (RadarWorldPlugin) world(game).getPlugins().get(0);
        assertSame(game.findViewById(R.id.radar_view_objects), radar.getRadarView());
    }

    static String text(WordsGamePlayScreenActivity game, int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    static String shownWord(WordsGamePlayScreenActivity game) {
        StringBuilder word = new StringBuilder();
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
            if (object.getWorldListType() == worldListType) {
                found.add((GeoObject) object);
            }
        }
        return found;
    }

    /** Stands just south of the target, facing it as the AR camera faces north, and shoots. */
    static void shoot(WordsGamePlayScreenActivity game, GeoObject target) {
        world(game).setGeoPosition(target.getLatitude() - 0.000001, target.getLongitude());
        View view = fragment(game).getView();
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    /** Shoots every word letter as soon as it appears, until done holds. */
    static void shootWordLettersUntil(WordsGamePlayScreenActivity game, BooleanSupplier done, long millis) {
        awaitTrue(() -> {
            for (GeoObject letter : objects(game, WORD_LETTERS)) {
                shoot(game, letter);
            }
            return done.getAsBoolean();
        }, millis);
    }

    static boolean isGold(TextView slot) {
        return slot.getCurrentTextColor() == ContextCompat.getColor(slot.getContext(), R.color.gold);
    }
}
