/*
 * Reaches the game through the launcher entry in the manifest, then checks the word on screen
 * against the database copy. It polls the real-time looper until the round status, read by
 * reflection, becomes PLAYING. The word is read from the letter slots by the game screen test's
 * helper. The database file is the one the application copies from its assets when it starts.
 */
package co.telvefen.shootnlearn.words.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import co.telvefen.shootnlearn.words.GameHost;
import co.telvefen.shootnlearn.words.activities.WordsGamePlayScreenActivity.GAME_STATUS;
import co.telvefen.shootnlearn.words.app.SNLApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command: the app is started as a device's home screen starts it, and the first round
 * is played up to PLAYING.
 */
public class StartGameTest extends GameHost {

    @Test
    public void launcherOpensTheGameWithADictionaryWordAndTheRoundReachesPlaying() {
        Context app = RuntimeEnvironment.getApplication();
        // Robolectric builds the manifest's application class, so its onCreate has already copied
        // the database before any screen opens.
        assertTrue(app instanceof SNLApplication);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // The manifest must list the game screen itself as a launcher activity of this package,
        // not some other activity.
        assertTrue(app.getPackageManager().queryIntentActivities(launcher, 0).stream().anyMatch(
                entry -> entry.activityInfo.name.equals(WordsGamePlayScreenActivity.class.getName())));

        WordsGamePlayScreenActivity game = launch(WordsGamePlayScreenActivity.class).get();
        String word = WordsGamePlayScreenActivityTest.shownWord(game);
        // With no saved word and no level record, the first round uses a four-letter word.
        assertEquals(4, word.length());
        // Opened read-only and separately from the app's helper, so the check reads the file as
        // stored and leaves the helper's connection alone.
        SQLiteDatabase copy = SQLiteDatabase.openDatabase(app.getDatabasePath("shootnlearn.db").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
        // The slots show the word in upper case, so it is matched in lower case against the
        // dictionary table.
        try (Cursor found = copy.rawQuery("SELECT word FROM dictionary WHERE word = ?",
                new String[] {word.toLowerCase()})) {
            assertTrue(found.moveToFirst());
        }
        copy.close();

        // Eight seconds covers the countdown of one-second ticks before PLAYING.
        awaitTrue(() -> field(game, "gameStatus") == GAME_STATUS.PLAYING, 8000);
        System.out.println("Game screen open with the word " + word + "; the round is PLAYING.");
    }
}
