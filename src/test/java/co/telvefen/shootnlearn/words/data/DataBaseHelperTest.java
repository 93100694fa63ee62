/*
 * Tests the database helper on the copy made at application start. Its word lookups take a length
 * and a second argument. Level records are saved and read back, both by level and as the latest.
 * The helper is got once per test instance; after each test GameHost clears the helper's
 * singleton, so no test reuses the last one's helper.
 */
package co.telvefen.shootnlearn.words.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;

import co.telvefen.shootnlearn.words.GameHost;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DataBaseHelperTest extends GameHost {

    /**
     * Each test gets a new singleton, since GameHost sets the static instance back to null after
     * every test.
     */
    private final DataBaseHelper dataBase = DataBaseHelper.getInstance(RuntimeEnvironment.getApplication());

    @Test
    public void givesAWordOfEachLengthAndNoneBeyondThem() {
        for (int length = 4; length <= 12; length++) {
            // Every length from 4 to 12 gives a word of exactly that length.
            assertEquals(length, dataBase.getWordOfLength(length, 0).length());
        }
        // A large second argument gives null instead of a word.
        assertNull(dataBase.getWordOfLength(4, 13541));
    }

    @Test
    public void anEmptyDatabaseLeftByAFailedCopyIsCopiedAgain() throws Exception {
        // The copy is deleted, then opening the helper creates an empty database in its place.
        SQLiteDatabase.deleteDatabase(RuntimeEnvironment.getApplication().getDatabasePath("shootnlearn.db"));
        dataBase.getReadableDatabase();
        dataBase.close();
        // createDataBase must see that this database has no content and copy the assets again, so
        // a four-letter word is found.
        dataBase.createDataBase();
        assertEquals(4, dataBase.getWordOfLength(4, 0).length());
    }

    @Test
    public void aSavedRecordReadsBackByLevelAndAsTheLatest() {
        int[] counts = {2, 2, 2, 2, 2, 2, 2, 2, 1};
        // A clone is saved so the expected counts stay apart from the array the record holds.
        dataBase.saveLevelTrackingRecord(new LevelRecord(2, counts.clone()));
        // Both lookups must return the same level and counts; nine counts, where only the last is
        // below 2, leave the level not completed.
        for (LevelRecord read : new LevelRecord[] {dataBase.getLevelTrackRecord(2), dataBase.getLatestLevelTrackRecord()}) {
            assertEquals(2, read.getLevel());
            assertArrayEquals(counts, read.getLevelWordsLengthsTracking());
            assertFalse(read.isCompleted());
        }
        // Only level 2 was saved, so level 1 has no record.
        assertNull(dataBase.getLevelTrackRecord(1));
    }

    @Test
    public void theLatestRecordIsTheHighestLevel() {
        LevelRecord third = new LevelRecord(3);
        // The record carries an explicit id of 1; the latest lookup still reports its level 3.
        third.setId(1);
        dataBase.saveLevelTrackingRecord(third);
        assertEquals(3, dataBase.getLatestLevelTrackRecord().getLevel());
        assertEquals(1, dataBase.getLevelTrackRecord(1).getLevel());
    }
}
