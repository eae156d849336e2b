/*
 * Drives the two-button question dialog and a one-button info dialog at a landscape 800x480 dp
 * size, with native graphics so text layout has real measurements. The question test goes from the
 * main menu to the pack gallery, taps chapter 2 to raise the dialog, and checks its buttons and
 * that its text fits. It then answers the dialog with back and center. The info test builds its
 * dialog directly through DialogFactory. Each key goes straight to the dialog's own dispatch, and
 * AppHost.stop resets the app after every test.
 */
package com.hg.aporkalypse.menuactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import com.hg.aporkalypse.AppHost;
import com.hg.aporkalypse.R;
import com.hg.aporkalypse.levelselect.LevelSelectActivity;
import com.hg.aporkalypse.levelselect.PackGroupAdapter;
import com.hg.aporkalypse.levelselect.PackSelectActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class DialogScreenTest {

    /**
     * Down and up go to the dialog rather than the activity behind it. settle then runs what the
     * press posted, such as the dismiss or a started activity.
     */
    private static void key(Dialog dialog, int keyCode) {
        long now = SystemClock.uptimeMillis();
        dialog.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
        dialog.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0));
        MenuScreens.settle();
    }

    @After
    public void stopApp() {
        AppHost.stop();
    }

    @Test
    public void questionDialogBackDeniesCenterAccepts() {
        AppHost.launch(MainMenuActivity.class);
        PackSelectActivity packs = (PackSelectActivity) MenuScreens.click(R.id.btn_levelselect);
        // a tap on chapter 2 before chapter 1 is done
        Gallery gallery = (Gallery) packs.findViewById(R.id.pack_gallery);
        // Gallery children are counted from the first visible position, so adapter position 2 is
        // child 2 minus that. For example, a first visible position of 1 gives child 1.
        View chapter2 = gallery.getChildAt(2 - gallery.getFirstVisiblePosition());
        long now = SystemClock.uptimeMillis();
        float x = chapter2.getLeft() + chapter2.getWidth() / 2f;
        float y = chapter2.getTop() + chapter2.getHeight() / 2f;
        // A down and an up 50 ms later at the child's centre make a short press, so the gallery
        // handles it as a tap on that item.
        gallery.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        gallery.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        MenuScreens.settle();
        // The most recently shown dialog; the same object is checked again after showDialog
        // reopens it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dlg_button_left).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dlg_button_right).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.dlg_button_center).getVisibility());
        TextView text = (TextView) dialog.findViewById(R.id.dlg_text);
        assertEquals(packs.getString(R.string.T_CHAPTER_WARNING_QUESTION), text.getText().toString());
        // the whole message and both buttons are laid out in the dialog's window
        assertTrue(text.getLayout().getHeight() <= text.getHeight() - text.getTotalPaddingTop() - text.getTotalPaddingBottom());
        assertTrue(dialog.findViewById(R.id.dlg_button_left).getHeight() > 0);
        assertTrue(dialog.findViewById(R.id.dlg_button_right).getHeight() > 0);

        key(dialog, KeyEvent.KEYCODE_BACK); // the right button (deny): closes, stays here
        assertFalse(dialog.isShowing());
        assertTrue(AppHost.current() instanceof PackSelectActivity);

        // Activity.showDialog with an id it has already created shows that same dialog again,
        // which is why the old reference reports showing.
        packs.showDialog(PackSelectActivity.DLG_OVERLEAP_LEVELS);
        assertTrue(dialog.isShowing());
        key(dialog, KeyEvent.KEYCODE_DPAD_CENTER); // the left button (OK)
        assertFalse(dialog.isShowing());
        assertTrue(AppHost.current() instanceof LevelSelectActivity);
        // The accepted choice is left in the static sPackNumber, which must be chapter 2's pack.
        assertEquals(PackGroupAdapter.PACKID_CHAPTER2, PackGroupAdapter.sPackNumber);
    }

    @Test
    public void infoDialogHasOneButton() {
        AppHost.launch(MainMenuActivity.class);
        final boolean[] clicked = new boolean[1];
        // A title string id, a message, one button image and a listener give a dialog whose left
        // button stays gone.
        Dialog dialog = DialogFactory.getInstance().create(AppHost.current(), R.string.T_ANDROID_LOCKED_LEVEL,
                "msg", R.drawable.but_ok, v -> clicked[0] = true);
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.dlg_button_left).getVisibility());
        // Center activates the remaining button: its listener runs and the dialog closes.
        key(dialog, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(clicked[0]);
        assertFalse(dialog.isShowing());
    }
}
