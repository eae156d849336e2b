package com.hg.aporkalypse.menuactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;

import com.hg.aporkalypse.AppHost;
import com.hg.aporkalypse.R;
import com.hg.aporkalypse.levelselect.LevelSelectActivity;
import com.hg.aporkalypse.levelselect.PackSelectActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class DialogScreenTest {

    private static void key(Dialog dialog, int keyCode) {
        long now = SystemClock.uptimeMillis();
        dialog.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
        dialog.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0));
        MenuScreens.settle();
    }

    @After
    public void stopApp() {
        MenuScreens.stopApp();
    }

    @Test
    public void questionDialogBackDeniesCenterAccepts() {
        MenuScreens.startAtMainMenu();
        PackSelectActivity packs = (PackSelectActivity) MenuScreens.click(R.id.btn_levelselect);
        packs.findViewById(R.id.pack_gallery).requestFocus();
        MenuScreens.pressKey(KeyEvent.KEYCODE_DPAD_RIGHT);
        MenuScreens.pressKey(KeyEvent.KEYCODE_DPAD_CENTER); // chapter 2 before chapter 1 is done
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dlg_button_left).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dlg_button_right).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.dlg_button_center).getVisibility());

        key(dialog, KeyEvent.KEYCODE_BACK); // the right button (deny): closes, stays here
        assertFalse(dialog.isShowing());
        assertTrue(AppHost.current() instanceof PackSelectActivity);

        packs.showDialog(PackSelectActivity.DLG_OVERLEAP_LEVELS);
        assertTrue(dialog.isShowing());
        key(dialog, KeyEvent.KEYCODE_DPAD_CENTER); // the left button (OK)
        assertFalse(dialog.isShowing());
        assertTrue(AppHost.current() instanceof LevelSelectActivity);
    }

    @Test
    public void infoDialogHasOneButton() {
        MenuScreens.startAtMainMenu();
        final boolean[] clicked = new boolean[1];
        Dialog dialog = DialogFactory.getInstance().create(AppHost.current(), R.string.T_ANDROID_LOCKED_LEVEL,
                "msg", R.drawable.but_ok, v -> clicked[0] = true);
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.dlg_button_left).getVisibility());
        key(dialog, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(clicked[0]);
        assertFalse(dialog.isShowing());
    }
}
