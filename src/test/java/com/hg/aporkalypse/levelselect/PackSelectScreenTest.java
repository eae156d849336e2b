/*
 * Opens pack selection from the main menu and checks that the intro entry left of chapter 1 starts
 * the game at level 0. openPacks also checks the three packs and that chapter 1, at position 1, is
 * selected first.
 */
package com.hg.aporkalypse.levelselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.hg.aporkalypse.AppHost;
import com.hg.aporkalypse.R;
import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.menuactivity.MainMenuActivity;
import com.hg.aporkalypse.menuactivity.MenuScreens;
import com.hg.j2me.J2MEActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class PackSelectScreenTest {

    private PackSelectGallery openPacks() {
        AppHost.launch(MainMenuActivity.class);
        PackSelectActivity packs = (PackSelectActivity) MenuScreens.click(R.id.btn_levelselect);
        PackSelectGallery gallery = (PackSelectGallery) packs.findViewById(R.id.pack_gallery);
        assertEquals(3, gallery.getCount());
        assertEquals(1, gallery.getSelectedItemPosition()); // chapter 1 first
        // the first d-pad key leaves touch mode and focuses the gallery, as the view root does
        gallery.requestFocus();
        return gallery;
    }

    /**
     * Stops the launched activities even after a failed assertion.
     */
    @After
    public void stopApp() {
        AppHost.stop();
    }

    @Test
    public void introStartsTheGameAtLevelZero() {
        PackSelectGallery gallery = openPacks();
        // One left from position 1 reaches position 0, the intro.
        MenuScreens.pressKey(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(0, gallery.getSelectedItemPosition());
        MenuScreens.pressKey(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(AppHost.current() instanceof J2MEActivity);
        // The same command 20 as a level button starts the game, here with parameter 0 for level
        // 0.
        assertEquals(20, GameData.initialCommand);
        assertEquals(0, GameData.initialParameter);
    }
}
