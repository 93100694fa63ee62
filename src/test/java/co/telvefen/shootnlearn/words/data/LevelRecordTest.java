/*
 * Unit tests for LevelRecord that feed it words through updateLevelWordsLengthsTracking, then read
 * back the win and loss counts, the next word length to generate, the rating and whether the level
 * is complete. Each test builds its own record, so the tests share no state.
 */
package co.telvefen.shootnlearn.words.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LevelRecordTest {

    @Test
    public void winsPerLengthCompleteTheLevelAndRateThePlayer() {
        LevelRecord record = new LevelRecord();
        // Words of four, five and six letters each count as one win, which is why three wins are
        // expected below.
        record.updateLevelWordsLengthsTracking("word");
        record.updateLevelWordsLengthsTracking("words");
        record.updateLevelWordsLengthsTracking("wordle");
        record.setLoosed();
        assertEquals(3, record.getNumberOfWins());
        assertEquals(1, record.getNumberOfLosses());
        // With lengths 4 to 6 already won, the next length to generate is 7.
        assertEquals(7, record.getWordLengthForGeneration());
        assertEquals(88, record.getRating());
        assertFalse(record.checkLevelCompleted());
        // Prefixes of the twelve-letter string give one word of each length from 7 to 12, so every
        // length from 4 to 12 now has a win.
        for (int length = 7; length <= 12; length++) {
            record.updateLevelWordsLengthsTracking("abcdefghijkl".substring(0, length));
        }
        assertTrue(record.checkLevelCompleted());
        assertTrue(record.isCompleted());
    }

    @Test
    public void completionIsJudgedAgainstTheRecordsOwnLevel() {
        // The nine counts pair with lengths 4 to 12: only the last one, for length 12, is below
        // the level's 2, so a single twelve-letter word finishes the level.
        LevelRecord record = new LevelRecord(2, new int[] {2, 2, 2, 2, 2, 2, 2, 2, 1});
        assertFalse(record.checkLevelCompleted());
        assertEquals(12, record.getWordLengthForGeneration());
        record.updateLevelWordsLengthsTracking("abcdefghijkl");
        assertTrue(record.checkLevelCompleted());
        // Once the level is complete, the generated length goes back to 4.
        assertEquals(4, record.getWordLengthForGeneration());
    }

    @Test
    public void wordsShorterThanTheMinimumAreIgnored() {
        LevelRecord record = new LevelRecord();
        // "abc" is shorter than the four letters the first test starts from, and null is ignored
        // rather than throwing.
        record.updateLevelWordsLengthsTracking("abc");
        record.updateLevelWordsLengthsTracking(null);
        assertEquals(0, record.getNumberOfWins());
    }
}
