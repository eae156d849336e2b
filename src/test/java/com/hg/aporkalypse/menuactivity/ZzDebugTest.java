package com.hg.aporkalypse.menuactivity;

import android.view.KeyEvent;
import android.view.View;
import com.hg.aporkalypse.AppHost;
import com.hg.aporkalypse.MainActivity;
import com.hg.aporkalypse.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class ZzDebugTest {
    @Test
    public void debug() {
        MenuScreens.startAtMainMenu();
        android.app.Activity p = MenuScreens.click(R.id.btn_levelselect);
        View g = p.findViewById(R.id.pack_gallery);
        View hd = MainActivity.instance.getWindow().getDecorView();
        System.out.println("DBG touch=" + g.isInTouchMode() + " hostFocus=" + hd.findFocus() + " gFocused=" + g.isFocused() + " gFocusable=" + g.isFocusable()
            + " childDecorParent=" + p.getWindow().getDecorView().getParent() + " size=" + g.getWidth() + "x" + g.getHeight() + " sel=" + ((android.widget.Gallery) g).getSelectedItemPosition()
            + " children=" + ((android.view.ViewGroup) g).getChildCount());
        MenuScreens.pressKey(KeyEvent.KEYCODE_DPAD_RIGHT);
        AppHost.idle(1000);
        System.out.println("DBG after sel=" + ((android.widget.Gallery) g).getSelectedItemPosition());
        g.requestFocus();
        System.out.println("DBG after requestFocus focused=" + g.isFocused() + " hostFocus=" + hd.findFocus());
        MenuScreens.pressKey(KeyEvent.KEYCODE_DPAD_RIGHT);
        AppHost.idle(1000);
        System.out.println("DBG after2 sel=" + ((android.widget.Gallery) g).getSelectedItemPosition());
    }
}
