package com.hg.aporkalypse;

import android.app.Activity;

import com.hg.aporkalypse.menuactivity.MainMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start: Robolectric launches MainActivity as a launcher would and runs its looper until
 * the main menu shows, printing each screen as it is shown. A picture of the window is saved to
 * target/screens/start.png. Run: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class AppLauncher {
    @Test
    public void start() throws Exception {
        AppHost.prepare();
        MainActivity main = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        Activity shown = null;
        for (int t = 0; t < 30000 && !(shown instanceof MainMenuActivity); t += 100) {
            if (AppHost.current() != shown) {
                shown = AppHost.current();
                System.out.println("screen: " + (shown == null ? "none" : shown.getClass().getName()));
            }
            AppHost.idle(100);
        }
        if (AppHost.current() != shown) {
            shown = AppHost.current();
            System.out.println("screen: " + shown.getClass().getName());
        }
        File png = new File(System.getProperty("screens.dir", "target/screens"), "start.png");
        AppHost.save(AppHost.draw(main.getWindow().getDecorView()), png);
        System.out.println("window saved: " + png);
        if (!(shown instanceof MainMenuActivity)) {
            throw new AssertionError("the main menu did not show");
        }
    }
}
