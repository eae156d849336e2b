package com.hg.aporkalypse.levelselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.hg.aporkalypse.AppHost;
import com.hg.aporkalypse.R;
import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.menuactivity.MenuScreens;
import com.hg.j2me.J2MEActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class LevelSelectScreenTest {

    private LevelSelectGallery openChapterOne() {
        MenuScreens.startAtMainMenu();
        MenuScreens.click(R.id.btn_levelselect).findViewById(R.id.pack_gallery).requestFocus();
        MenuScreens.pressKey(KeyEvent.KEYCODE_DPAD_CENTER); // chapter 1 is selected first
        LevelSelectActivity levels = (LevelSelectActivity) AppHost.current();
        assertEquals(levels.getString(R.string.T_MENU_CHAPTER_01),
                ((TextView) levels.findViewById(R.id.headline_levelselect)).getText().toString());
        LevelSelectGallery gallery = (LevelSelectGallery) levels.findViewById(R.id.level_gallery);
        gallery.requestFocus();
        return gallery;
    }

    private static LevelButtonView button(LevelSelectGallery gallery, int index) {
        return (LevelButtonView) ((GridView) gallery.getSelectedView()).getChildAt(index);
    }

    @Test
    public void lockedLevelAsksAndOpenLevelStarts() {
        LevelSelectGallery gallery = openChapterOne();
        assertEquals(3, gallery.getCount());
        assertEquals(10, ((GridView) gallery.getSelectedView()).getChildCount());

        // nothing solved yet: level 4 has three unsolved levels before it
        button(gallery, 3).performClick();
        Dialog locked = ShadowDialog.getLatestDialog();
        assertTrue(locked.isShowing());
        assertEquals(AppHost.current().getString(R.string.T_MENU_LEVEL_LOCKED),
                ((TextView) locked.findViewById(R.id.dlg_text)).getText().toString());
        locked.findViewById(R.id.dlg_button_right).performClick();
        assertFalse(locked.isShowing());

        button(gallery, 0).performClick();
        assertTrue(AppHost.current() instanceof J2MEActivity);
        assertEquals(20, GameData.initialCommand);
        assertEquals(1, GameData.initialParameter);
    }

    @Test
    public void keysMoveTheSelectionOntoTheNextPage() {
        LevelSelectGallery gallery = openChapterOne();
        for (int i = 0; i < 7; i++) {
            if (i == 5) {
                boolean r = gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
                System.out.println("DBG direct r=" + r + " idle=" + org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).isIdle());
                for (int t = 0; t < 40; t++) {
                    org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(16));
                    org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).runOneTask();
                    Object fr = org.robolectric.util.ReflectionHelpers.getField(gallery, "mFlingRunnable");
                    android.widget.Scroller sc = org.robolectric.util.ReflectionHelpers.getField(fr, "mScroller");
                    android.os.Message m = org.robolectric.util.ReflectionHelpers.getField(android.os.Looper.getMainLooper().getQueue(), "mMessages");
                    System.out.println("DBG t=" + t + " k0=" + gallery.getChildAt(0).getLeft() + " sel=" + gallery.getSelectedItemPosition() + " fin=" + sc.isFinished() + " curX=" + sc.getCurrX() + " fx=" + sc.getFinalX() + " next=" + (m == null ? null : m.getCallback() + "/" + m.getTarget()));
                }
                continue;
            }
            MenuScreens.pressKey(KeyEvent.KEYCODE_DPAD_RIGHT);
            StringBuilder b = new StringBuilder("DBG page=" + gallery.getSelectedItemPosition() + " sel:");
            for (int k = 0; k < 10; k++) if (button(gallery, k).isSelected()) b.append(" " + k);
            System.out.println(b);
            StringBuilder c = new StringBuilder("DBG gw=" + gallery.getWidth() + " kids:");
            for (int k = 0; k < gallery.getChildCount(); k++) c.append(" [" + gallery.getChildAt(k).getLeft() + "," + gallery.getChildAt(k).getRight() + "]");
            System.out.println(c);
        }
        MenuScreens.settle();
        assertEquals(1, gallery.getSelectedItemPosition());
        assertTrue(button(gallery, 0).isSelected()); // level 11
        MenuScreens.pressKey(KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(button(gallery, 5).isSelected()); // level 16
        assertFalse(button(gallery, 0).isSelected());
    }

    @Test
    public void backReturnsToThePacks() {
        openChapterOne();
        MenuScreens.pressKey(KeyEvent.KEYCODE_BACK);
        assertTrue(AppHost.current() instanceof PackSelectActivity);
    }
}
