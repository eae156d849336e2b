package com.hg.aporkalypse.menuactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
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

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w800dp-h480dp-land")
public class SettingsScreenTest {

    private SettingsActivity openSettings() {
        AppHost.launch(MainMenuActivity.class);
        MenuScreens.click(R.id.btn_options);
        return Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(AppHost.current()).getNextStartedActivity()).setup().visible().get();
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

        MenuScreens.touch(music, 0.1f, 0.5f);
        MenuScreens.touch(sound, 0.9f, 0.5f);
        shadows.performClick();
        pad.performClick();
        assertTrue(music.getProgress() < 50);
        assertTrue(sound.getProgress() > 50);
        assertEquals(music.getProgress(), HG.getOption(4, settings));
        assertEquals(sound.getProgress(), HG.getOption(5, settings));

        settings.findViewById(R.id.btn_settings_back).performClick();
        assertTrue(settings.isFinishing());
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

        MenuScreens.touch(ui, 0.95f, 0.5f);
        MenuScreens.touch(dpad, 0.95f, 0.5f);
        assertFalse(defaults.isChecked());
        assertNotEquals(Config.UI_SCALE_DEFAULT, HG.getOption(12, settings));

        defaults.performClick();
        assertEquals(Config.UI_SCALE_DEFAULT, ui.getProgress());
        assertEquals(Config.DPAD_SCALE_DEFAULT, dpad.getProgress());
        assertEquals(Config.UI_SCALE_DEFAULT, HG.getOption(12, settings));
        assertEquals(Config.DPAD_SCALE_DEFAULT, HG.getOption(11, settings));

        MenuScreens.pressKey(settings, KeyEvent.KEYCODE_BACK);
        assertTrue(settings.isFinishing());
    }
}
