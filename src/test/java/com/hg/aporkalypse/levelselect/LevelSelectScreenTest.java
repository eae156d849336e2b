/*
 * Opens chapter 1's level grid from the main menu by way of pack selection, and checks the dialog
 * for a locked level, starting an open level, d-pad paging across the grid and the back key. Each
 * test begins with openChapterOne, which launches the menu, opens level select, focuses the pack
 * gallery and presses center on the preselected chapter. The button helper reads a child of the
 * GridView on the page now shown, so its index counts from that page's first level.
 */
package com.hg.aporkalypse.levelselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.hg.aporkalypse.AppHost;
import com.hg.aporkalypse.IapHelper;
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
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class LevelSelectScreenTest {

    /**
     * Returns the level gallery focused, so d-pad keys from MenuScreens go to it.
     */
    private LevelSelectGallery openChapterOne() {
        AppHost.launch(MainMenuActivity.class);
        MenuScreens.click(R.id.btn_levelselect).findViewById(R.id.pack_gallery).requestFocus();
        MenuScreens.pressKey(KeyEvent.KEYCODE_DPAD_CENTER); // chapter 1 is selected first
        LevelSelectActivity levels = (LevelSelectActivity) AppHost.current();
        assertEquals(levels.getString(R.string.T_MENU_CHAPTER_01),
                ((TextView) levels.findViewById(R.id.headline_levelselect)).getText().toString());
        LevelSelectGallery gallery = (LevelSelectGallery) levels.findViewById(R.id.level_gallery);
        gallery.requestFocus();
        return gallery;
    }

    /**
     * Index 0 to 9 within the shown page; on page 1, index 0 is level 11.
     */
    private static LevelButtonView button(LevelSelectGallery gallery, int index) {
        return (LevelButtonView) ((GridView) gallery.getSelectedView()).getChildAt(index);
    }

    /**
     * Stops the launched activities even after a failed assertion.
     */
    @After
    public void stopApp() {
        AppHost.stop();
    }

    @Test
    public void lockedLevelAsksAndOpenLevelStarts() {
        LevelSelectGallery gallery = openChapterOne();
        // Chapter 1 shows three pages, the first holding ten level buttons.
        assertEquals(3, gallery.getCount());
        assertEquals(10, ((GridView) gallery.getSelectedView()).getChildCount());

        // billing is connected (the store answers, unpaid; its answer comes from a polling thread)
        assertTrue("billing supported", AppHost.until(() -> IapHelper.getInstance().isIapAllowed(), 5000));
        // nothing solved yet: level 4 has three unsolved levels before it
        button(gallery, 3).performClick();
        // The latest dialog is the one opened by clicking level 4's button.
        Dialog locked = ShadowDialog.getLatestDialog();
        assertTrue(locked.isShowing());
        assertEquals(AppHost.current().getString(R.string.T_MENU_LEVEL_LOCKED),
                ((TextView) locked.findViewById(R.id.dlg_text)).getText().toString());
        // so the dialog offers "unlock" and "deny"
        View deny = locked.findViewById(R.id.dlg_button_right);
        // A visible right button means the dialog offers a choice; clicking it closes the dialog
        // without unlocking.
        assertEquals(View.VISIBLE, deny.getVisibility());
        deny.performClick();
        assertFalse(locked.isShowing());

        // Button 0 is level 1, which is open: the game activity starts with command 20 and the
        // level number as its parameter.
        button(gallery, 0).performClick();
        assertTrue(AppHost.current() instanceof J2MEActivity);
        assertEquals(20, GameData.initialCommand);
        assertEquals(1, GameData.initialParameter);
    }

    @Test
    public void keysMoveTheSelectionOntoTheNextPage() {
        LevelSelectGallery gallery = openChapterOne();
        int presses = 0;
        // Presses right at most six times until button 4 is selected, so the loop ends even when
        // the selection never gets there.
        while (!button(gallery, 4).isSelected() && presses++ < 6) {
            MenuScreens.pressKey(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        assertTrue(button(gallery, 4).isSelected()); // level 5, the last of the row
        MenuScreens.pressKey(KeyEvent.KEYCODE_DPAD_RIGHT); // past the row's end: next page
        assertEquals(1, gallery.getSelectedItemPosition());
        assertTrue(button(gallery, 0).isSelected()); // level 11
        // Down moves five buttons along, one row of five, from level 11 to level 16.
        MenuScreens.pressKey(KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(button(gallery, 5).isSelected()); // level 16
        assertFalse(button(gallery, 0).isSelected());
    }

    @Test
    public void backReturnsToThePacks() {
        openChapterOne();
        // Back from the level grid goes to pack selection, not to the main menu.
        MenuScreens.pressKey(KeyEvent.KEYCODE_BACK);
        assertTrue(AppHost.current() instanceof PackSelectActivity);
    }
}
