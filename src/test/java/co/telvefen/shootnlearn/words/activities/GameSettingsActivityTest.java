/*
 * Tests the settings screen against the game's preferences file. Values are written with commit
 * before launch, so the screen shows them at once. The tests then act on its check boxes and seek
 * bars and read the stored values back. Check boxes and seek bars are linked: a sound switched off
 * disables its volume bar, and each change is written straight to the preferences. The `text`
 * helper comes from the game screen test, so both read views the same way.
 */
package co.telvefen.shootnlearn.words.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static co.telvefen.shootnlearn.words.activities.WordsGamePlayScreenActivityTest.text;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.CheckBox;
import android.widget.SeekBar;

import co.telvefen.shootnlearn.words.GameHost;
import co.telvefen.shootnlearn.words.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

public class GameSettingsActivityTest extends GameHost {

    @Test
    public void showsStoredSettingsAndSavesEachChange() {
        Context app = RuntimeEnvironment.getApplication();
        // Only music, bullet volume and high score are stored; every other setting falls back to
        // the screen's defaults, as the letters volume at 100% shows.
        prefs().edit().putBoolean(app.getString(R.string.settings_enable_music), false)
                .putInt(app.getString(R.string.settings_bullet_sound_volume), 40)
                .putInt(app.getString(R.string.settings_my_high_score), 1234).commit();
        GameSettingsActivity settings = launch(GameSettingsActivity.class).get();
        CheckBox music = settings.findViewById(R.id.checkBoxEnableMusic);
        SeekBar musicVolume = settings.findViewById(R.id.seekBarMusicVolume);
        SeekBar bulletVolume = settings.findViewById(R.id.seekBarBulletVolume);
        assertFalse(music.isChecked());
        assertFalse(musicVolume.isEnabled());
        assertEquals(40, bulletVolume.getProgress());
        assertEquals("40%", text(settings, R.id.textViewBulletVolumePercentage));
        assertEquals("100%", text(settings, R.id.textViewLettersVolumePercentage));
        // 1234 is shown with a grouping separator, so the screen formats the number rather than
        // printing it as is.
        assertEquals("1,234", text(settings, R.id.textViewHighScoreValue));
        // Music is off in the stored settings, so no menu player exists.
        assertNull(field(settings, "menuMediaPlayer"));

        // A click flips the stored false to true and enables the music volume bar in the same
        // step.
        music.performClick();
        assertTrue(prefs().getBoolean(settings.getString(R.string.settings_enable_music), false));
        assertTrue(musicVolume.isEnabled());
        bulletVolume.setProgress(70);
        // setProgress reports no touch, so the listener's stop callback is called by hand. Only
        // after it does the test expect both the label and the stored value to read 70.
        shadowOf(bulletVolume).getOnSeekBarChangeListener().onStopTrackingTouch(bulletVolume);
        assertEquals("70%", text(settings, R.id.textViewBulletVolumePercentage));
        assertEquals(70, prefs().getInt(settings.getString(R.string.settings_bullet_sound_volume), 0));

        settings.onBackPressed();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void switchingASoundOffDisablesItsVolumeAndIsStored() {
        GameSettingsActivity settings = launch(GameSettingsActivity.class).get();
        // With no settings stored, music defaults to on, so the menu player is playing right after
        // launch.
        assertTrue(GameHost.<MediaPlayer>field(settings, "menuMediaPlayer").isPlaying());
        CheckBox letters = settings.findViewById(R.id.checkBoxEnableLettersReading);
        // Letter reading also defaults to on, so one click turns it off. The stored flag is read
        // with a default of true, so only a real stored false passes.
        assertTrue(letters.isChecked());
        letters.performClick();
        assertFalse(settings.findViewById(R.id.seekBarLettersVolume).isEnabled());
        assertFalse(prefs().getBoolean(settings.getString(R.string.settings_enable_reading_letters), true));
    }

    @Test
    public void musicThatFailsToLoadLeavesTheScreenWorking() {
        // Every sound load fails, so the screen must run with no menu player through pause and
        // resume.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> null);
        ActivityController<GameSettingsActivity> settings = launch(GameSettingsActivity.class);
        assertNull(field(settings.get(), "menuMediaPlayer"));
        settings.pause().resume();
    }
}
