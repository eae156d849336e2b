/*
 * Launches the main menu, opens help, and checks the page gallery, the info page and the order in
 * which back closes them.
 */
package com.hg.aporkalypse.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import com.hg.aporkalypse.AppHost;
import com.hg.aporkalypse.R;
import com.hg.aporkalypse.menuactivity.MainMenuActivity;
import com.hg.aporkalypse.menuactivity.MenuScreens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class HelpScreenTest {

    /**
     * Runs even when an assertion fails, so the activities opened by launch are stopped before the
     * next test.
     */
    @After
    public void stopApp() {
        AppHost.stop();
    }

    @Test
    public void pagesInfoPageAndBack() {
        AppHost.launch(MainMenuActivity.class);
        HelpActivity help = (HelpActivity) MenuScreens.openHelp();
        Gallery gallery = help.findViewById(R.id.help_gallery);
        // The help gallery has six pages; the first one selected shows the first help string.
        assertEquals(6, gallery.getCount());
        TextView page = gallery.getSelectedView().findViewById(R.id.help_text_box);
        assertEquals(help.getString(R.string.T_HELP_01), page.getText().toString());
        // The gallery must hold focus for the d-pad key to move its selection.
        gallery.requestFocus();
        MenuScreens.pressKey(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(1, gallery.getSelectedItemPosition());

        View info = help.findViewById(R.id.help_info_view);
        // The info page stays hidden until its button is clicked.
        assertEquals(View.GONE, info.getVisibility());
        MenuScreens.click(R.id.btn_help_info);
        assertEquals(View.VISIBLE, info.getVisibility());
        TextView about = help.findViewById(R.id.help_info_handygames_link);
        assertTrue(about.getText().toString().contains("1.1.5"));
        // The about text holds exactly one link, and its URL carries the app's package name as the
        // app parameter.
        URLSpan[] links = ((Spanned) about.getText()).getSpans(0, about.length(), URLSpan.class);
        assertEquals(1, links.length);
        assertTrue(links[0].getURL().contains("app=" + help.getPackageName()));

        // back closes the info page first, then leaves help
        MenuScreens.pressKey(KeyEvent.KEYCODE_BACK);
        // The first back hides only the info page; the gallery shows again and help stays open.
        assertEquals(View.VISIBLE, gallery.getVisibility());
        assertTrue(AppHost.current() instanceof HelpActivity);
        MenuScreens.pressKey(KeyEvent.KEYCODE_BACK);
        assertTrue(AppHost.current() instanceof MainMenuActivity);
    }
}
