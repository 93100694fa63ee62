/*
 * Tests the about screen. Each test launches it through its launcher intent and reads its private
 * music player by reflection. The tests check that its two link views carry a real link, that the
 * music setting controls whether a player is made, and that a sound that cannot load leaves the
 * screen usable.
 */
package co.telvefen.shootnlearn.words.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import co.telvefen.shootnlearn.words.GameHost;
import co.telvefen.shootnlearn.words.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

public class AboutActivityTest extends GameHost {

    @Test
    public void linksAreClickableMusicFollowsTheSettingAndBackCloses() {
        Context app = RuntimeEnvironment.getApplication();
        // Music is switched off before launch, so the screen must read the setting in its own
        // start-up and create no menu player.
        prefs().edit().putBoolean(app.getString(R.string.settings_enable_music), false).commit();
        AboutActivity about = launch(AboutActivity.class).get();
        for (int id : new int[] {R.id.textViewTelvefenWebsiteLink, R.id.textViewPPTOSLink}) {
            TextView link = about.findViewById(id);
            assertTrue(link.getMovementMethod() instanceof LinkMovementMethod);
            Spanned text = (Spanned) link.getText();
            // Exactly one URL span per view; clickable text alone, without the LinkMovementMethod
            // checked above, would not follow it.
            assertEquals(1, text.getSpans(0, text.length(), URLSpan.class).length);
        }
        assertNull(field(about, "menuMediaPlayer"));

        about.onBackPressed();
        assertTrue(about.isFinishing());
    }

    @Test
    public void musicThatFailsToLoadLeavesTheScreenWorking() {
        // With no media info for any data source, the shadow player cannot load a sound, so every
        // load the screen tries fails.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> null);
        ActivityController<AboutActivity> about = launch(AboutActivity.class);
        assertNull(field(about.get(), "menuMediaPlayer"));
        // Going through pause and resume with the player left null must not throw.
        about.pause().resume();
    }
}
