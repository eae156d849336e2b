/*
 * Checks the main menu buttons. Level select and help each open their screen, and back returns to
 * the menu. Options queues the settings activity, and start without a save opens the game activity
 * with initial command 20 and parameter 0. A second test shows back on the menu itself is not
 * consumed, so the menu finishes.
 */
package com.hg.aporkalypse.menuactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.hg.aporkalypse.AppHost;
import com.hg.aporkalypse.MainActivity;
import com.hg.aporkalypse.R;
import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.help.HelpActivity;
import com.hg.aporkalypse.levelselect.PackSelectActivity;
import com.hg.j2me.J2MEActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class MainMenuScreenTest {

    @After
    public void stopApp() {
        AppHost.stop();
    }

    @Test
    public void eachButtonOpensItsScreenAndBackLeaves() {
        AppHost.launch(MainMenuActivity.class);
        MainMenuActivity menu = (MainMenuActivity) AppHost.current();
        // no save yet: the first button starts a new game
        assertEquals(menu.getString(R.string.T_MENU_START), ((Button) menu.findViewById(R.id.btn_start)).getText().toString());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.menu_bg_pigs).getVisibility());

        assertTrue(MenuScreens.click(R.id.btn_levelselect) instanceof PackSelectActivity);
        MenuScreens.pressKey(KeyEvent.KEYCODE_BACK);
        assertTrue(AppHost.current() instanceof MainMenuActivity);

        // The current activity is read again after each return instead of reusing the earlier
        // reference.
        menu = (MainMenuActivity) AppHost.current();
        // Whether the remove-ads button exists decides which help button is shown: the small extra
        // one is visible only when it does.
        boolean removeAds = menu.findViewById(R.id.btn_removeAds) != null;
        assertEquals(removeAds ? View.VISIBLE : View.GONE, menu.findViewById(R.id.btn_help_extra).getVisibility());
        assertTrue(MenuScreens.openHelp() instanceof HelpActivity);
        MenuScreens.pressKey(KeyEvent.KEYCODE_BACK);
        assertTrue(AppHost.current() instanceof MainMenuActivity);

        menu = (MainMenuActivity) AppHost.current();
        MenuScreens.click(R.id.btn_options);
        // The settings screen is not driven here; this only reads the intent the click queued on
        // the menu.
        Intent settings = shadowOf(menu).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());

        // Start is clicked last because it leaves the menu for the game activity.
        assertTrue(MenuScreens.click(R.id.btn_start) instanceof J2MEActivity);
        // Without a save, start hands the game command 20 with parameter 0 through GameData's
        // statics.
        assertEquals(20, GameData.initialCommand);
        assertEquals(0, GameData.initialParameter);
    }

    @Test
    public void backOnTheMainMenuIsLeftToTheSystem() {
        // not consumed: the menu finishes, and on a device its host with it
        AppHost.launch(MainMenuActivity.class);
        MainMenuActivity menu = (MainMenuActivity) AppHost.current();
        MenuScreens.pressKey(KeyEvent.KEYCODE_BACK);
        // isFinishing shows that the unhandled key reached the default back handling.
        assertTrue(menu.isFinishing());
    }
}
