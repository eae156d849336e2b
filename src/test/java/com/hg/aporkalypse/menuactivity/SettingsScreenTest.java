/*
 * Exercises SettingsActivity. Options in the main menu only queues an intent, so settingsScreen
 * builds the activity from that intent with Robolectric's controller, set up and visible. The
 * tests touch sliders and click boxes, then check that HG.getOption holds the new values at once.
 * After leaving, the "AporkalypseSettings" preferences must hold them too. Other tests check that
 * the default-scale box and the two scale sliders track each other, and that the sound preview
 * plays again after a full pause, stop, restart and resume cycle.
 */
package com.hg.aporkalypse.menuactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.hg.aporkalypse.AppHost;
import com.hg.aporkalypse.HG;
import com.hg.aporkalypse.R;
import com.hg.aporkalypse.conf.Config;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w800dp-h480dp-land")
public class SettingsScreenTest {

    private ActivityController<SettingsActivity> settingsScreen() {
        AppHost.launch(MainMenuActivity.class);
        MenuScreens.click(R.id.btn_options);
        // The controller is returned so a test can step the lifecycle later, as the preview test
        // does.
        return Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(AppHost.current()).getNextStartedActivity()).setup().visible();
    }

    private SettingsActivity openSettings() {
        return settingsScreen().get();
    }

    @After
    public void stopApp() {
        AppHost.stop();
    }

    @Test
    public void slidersAndBoxesLandInTheGameOptions() {
        SettingsActivity settings = openSettings();
        SeekBar music = settings.findViewById(R.id.settings_slider_music);
        SeekBar sound = settings.findViewById(R.id.settings_slider_sound);
        CheckBox shadows = settings.findViewById(R.id.settings_check_shadows);
        CheckBox pad = settings.findViewById(R.id.settings_check_virtual_pad);
        assertEquals(50, music.getProgress()); // defaults of a fresh install
        assertTrue(shadows.isChecked());

        // A touch at 10% of the width lands below the bar's middle and one at 90% above it. The
        // checks therefore compare with 50 instead of exact values, which would depend on the
        // bar's padding.
        MenuScreens.touch(music, 0.1f, 0.5f);
        MenuScreens.touch(sound, 0.9f, 0.5f);
        shadows.performClick();
        pad.performClick();
        assertTrue(music.getProgress() < 50);
        assertTrue(sound.getProgress() > 50);
        // Option 4 is music and option 5 is sound; both already match the sliders before the
        // screen is left.
        assertEquals(music.getProgress(), HG.getOption(4, settings));
        assertEquals(sound.getProgress(), HG.getOption(5, settings));

        settings.findViewById(R.id.btn_settings_back).performClick();
        assertTrue(settings.isFinishing());
        // The preferences are read after back has finished the screen. Each box was clicked once
        // from its starting state, and shadows started checked, so 0 is off.
        SharedPreferences prefs = settings.getSharedPreferences("AporkalypseSettings", Context.MODE_PRIVATE);
        assertEquals(music.getProgress(), prefs.getInt("VolumeMusic", -1));
        assertEquals(sound.getProgress(), prefs.getInt("VolumeSound", -1));
        assertEquals(0, prefs.getInt("Shadows", -1));
        assertEquals(0, prefs.getInt("VirtualPad", -1));
    }

    @Test
    public void defaultScaleBoxFollowsTheScaleSliders() {
        SettingsActivity settings = openSettings();
        SeekBar ui = settings.findViewById(R.id.settings_slider_ui_scale);
        SeekBar dpad = settings.findViewById(R.id.settings_slider_dpad_scale);
        CheckBox defaults = settings.findViewById(R.id.settings_check_default_scale);
        assertTrue(defaults.isChecked());
        defaults.performClick(); // cannot be cleared while both sliders sit at their defaults
        assertTrue(defaults.isChecked());

        // Touches at 95% move both sliders off their defaults, which clears the box and changes
        // option 12.
        MenuScreens.touch(ui, 0.95f, 0.5f);
        MenuScreens.touch(dpad, 0.95f, 0.5f);
        assertFalse(defaults.isChecked());
        assertNotEquals(Config.UI_SCALE_DEFAULT, HG.getOption(12, settings));

        // Checking the box again resets both sliders to their defaults, and options 12 (UI) and 11
        // (d-pad) follow.
        defaults.performClick();
        assertEquals(Config.UI_SCALE_DEFAULT, ui.getProgress());
        assertEquals(Config.DPAD_SCALE_DEFAULT, dpad.getProgress());
        assertEquals(Config.UI_SCALE_DEFAULT, HG.getOption(12, settings));
        assertEquals(Config.DPAD_SCALE_DEFAULT, HG.getOption(11, settings));

        // The hardware back key finishes the screen as well, like the back button in the first
        // test.
        MenuScreens.pressKey(settings, KeyEvent.KEYCODE_BACK);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void soundPreviewPlaysAgainAfterThePlayerLeavesAndComesBack() {
        ActivityController<SettingsActivity> screen = settingsScreen();
        SeekBar sound = screen.get().findViewById(R.id.settings_slider_sound);
        MenuScreens.touch(sound, 0.2f, 0.5f);
        // The private mSfx player is read by reflection after the first touch has started it
        // playing.
        MediaPlayer preview = ReflectionHelpers.getField(screen.get(), "mSfx");
        // A call from a state that does not allow it fails the player, as on a device.
        shadowOf(preview).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        assertTrue(preview.isPlaying());
        // This is the lifecycle round trip of a player leaving and coming back. The second touch
        // must play the same player again, and under EMULATE a call made in a wrong state would
        // fail it.
        screen.pause().stop().restart().start().resume();
        MenuScreens.touch(sound, 0.7f, 0.5f);
        assertTrue(preview.isPlaying());
    }
}
