/*
 * Launches the app to its main menu, clicks start, waits for the game activity and gives its
 * SurfaceView a bitmap surface of the view's size, so the game's loader runs just as it does for a
 * player. It then waits until HG reports state 0 with no load running, and checks the results
 * through the game's own lookups: Language texts, Gfx image, colour and font tables, and Sound
 * availability. The screen field links startGame to until, and the After method stops the host
 * between tests.
 */
package com.hg.aporkalypse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.SurfaceView;

import com.hg.aporkalypse.menuactivity.MainMenuActivity;
import com.hg.aporkalypse.sound.Sound;
import com.hg.aporkalypse.util.Gfx;
import com.hg.aporkalypse.util.Language;
import com.hg.j2me.BitmapSurface;
import com.hg.j2me.J2MEActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.function.BooleanSupplier;

/**
 * The shipped data files (assets ldf, *.lng, gt, c, f, st, mt and the img_* drawables) as the game
 * reads them: the app starts, "start" opens the game, and HG's loader reads every table.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land", shadows = BitmapSurface.class)
public class DataTablesTest {
    /**
     * Assigned in startGame; until dereferences it on each poll step, so until must only run after
     * startGame.
     */
    private BitmapSurface.Holder screen;

    private void startGame() {
        AppHost.launch(MainMenuActivity.class);
        AppHost.current().findViewById(R.id.btn_start).performClick();
        assertTrue("game screen", AppHost.waitFor(J2MEActivity.class, 5000));
        SurfaceView view = J2MEActivity.getInstance().getView();
        screen = BitmapSurface.of(view);
        screen.create(view.getWidth(), view.getHeight());
        // The wait runs in real time, up to 20 s, while the surface is refitted on every step.
        assertTrue("level loaded", until(() -> HG.getState() == 0 && !HG.isLoading(), 20000));
    }

    private boolean until(BooleanSupplier condition, long maxMillis) {
        // Each poll step refits the held surface to the game's view as it stands at that moment.
        return AppHost.until(condition, maxMillis, () -> screen.fit(J2MEActivity.getInstance().getView()));
    }

    @After
    public void leaveGame() {
        // Stopping pauses the host, destroys its screens and joins the game thread, so the next
        // test does not start beside a running game.
        AppHost.stop();
    }

    /** Texts, image, colour, font and sound tables are read and the images load. */
    @Test
    public void gameReadsItsTextsAndTables() {
        startGame();
        assertEquals("Level complete!", Language.get(78));
        assertEquals("Touch the screen to go on.", Language.get(65536));
        assertEquals("Chapter complete!", Language.get(196610));
        assertEquals("TEXT_60_09", Language.get(196895));

        assertEquals(336, Gfx.getImageCount());
        int loaded = 0;
        // The loop bound repeats the asserted count of 336, so both must change together.
        for (int i = 0; i < 336; i++) {
            assertNotEquals("drawable of image " + i, 0, Gfx.getImageProperty(i, Gfx.IMAGE_PROPERTY_RESOURCE_ID));
            // Images that are not loaded are allowed; only loaded ones must report a positive
            // width and height.
            if (Gfx.isImageLoaded(i)) {
                loaded++;
                assertTrue("image " + i + " size", Gfx.getImageWidth(i) > 0 && Gfx.getImageHeight(i) > 0);
            }
        }
        // all but a few (attack frames, portraits) load with the level; these must never be 0 wide
        assertTrue(loaded + " images loaded", loaded > 300);
        for (int i : new int[] {0, 9, 101, 102, 116, 118, 120, 121, 122, 130, 131, 136, 183, 186}) {
            assertTrue("image " + i, Gfx.isImageLoaded(i) && Gfx.getImageWidth(i) > 0);
        }
        assertEquals(11, Gfx.getImageProperty(102, Gfx.IMAGE_PROPERTY_FRAMES_X));
        assertEquals(3, Gfx.getImageProperty(116, Gfx.IMAGE_PROPERTY_FRAMES_Y));
        assertEquals(0x000000, Gfx.getColor(31));
        assertEquals(0xFFFFFF, Gfx.getColor(32));
        assertTrue(Gfx.getFontHeight(3) > 1);

        assertTrue(Sound.isSoundAvailable(17));
        assertFalse(Sound.isSoundAvailable(34));
    }
}
