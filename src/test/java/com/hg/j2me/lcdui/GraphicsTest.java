package com.hg.j2me.lcdui;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.hg.j2me.lcdui.game.Sprite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * MIDP drawing rules the game relies on: Sprite transforms and anchors of drawRegion, and a clip
 * that leaves the caller's own canvas saves alone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphicsTest {

    /** A 2x1 image: red at x 0, blue at x 1. */
    private static Image redBlue() {
        Image img = Image.createImage(2, 1);
        Graphics g = img.getGraphics();
        g.setColor(0xFF0000);
        g.fillRect(0, 0, 1, 1);
        g.setColor(0x0000FF);
        g.fillRect(1, 0, 1, 1);
        return img;
    }

    private static Bitmap draw(int transform, int x, int y, int anchor) {
        Bitmap target = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        Graphics g = new Graphics();
        g.setCanvas(new android.graphics.Canvas(target));
        g.drawRegion(redBlue(), 0, 0, 2, 1, transform, x, y, anchor);
        return target;
    }

    @Test
    public void mirrorAndRotationMoveThePixels() {
        Bitmap mirrored = draw(Sprite.TRANS_MIRROR, 0, 0, Graphics.TOP | Graphics.LEFT);
        assertEquals(Color.BLUE, mirrored.getPixel(0, 0));
        assertEquals(Color.RED, mirrored.getPixel(1, 0));

        // turned clockwise: the region stands 1 wide and 2 high, its left end on top
        Bitmap turned = draw(Sprite.TRANS_ROT90, 0, 0, Graphics.TOP | Graphics.LEFT);
        assertEquals(Color.RED, turned.getPixel(0, 0));
        assertEquals(Color.BLUE, turned.getPixel(0, 1));
        assertEquals(0, turned.getPixel(1, 0));

        Bitmap flipped = draw(Sprite.TRANS_MIRROR_ROT270, 0, 0, Graphics.TOP | Graphics.LEFT);
        assertEquals(Color.RED, flipped.getPixel(0, 0));
        assertEquals(Color.BLUE, flipped.getPixel(0, 1));
    }

    @Test
    public void anchorAppliesToTheTransformedSize() {
        // bottom right at (4, 4): the turned region (1x2) covers x 3, y 2..3
        Bitmap b = draw(Sprite.TRANS_ROT270, 4, 4, Graphics.BOTTOM | Graphics.RIGHT);
        assertEquals(Color.BLUE, b.getPixel(3, 2));
        assertEquals(Color.RED, b.getPixel(3, 3));
        assertEquals(0, b.getPixel(2, 3));
    }

    @Test
    public void clipKeepsTheCallersSavesAndCanGrowAgain() {
        Bitmap target = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas c = new android.graphics.Canvas(target);
        Graphics g = new Graphics();
        g.setCanvas(c);
        int saves = c.getSaveCount();
        c.save();
        c.translate(1, 0);
        g.setClip(0, 0, 1, 1);
        g.setColor(0x00FF00);
        g.fillRect(0, 0, 4, 4);
        // MIDP setClip replaces the clip, so it may grow again
        g.setClip(0, 3, 4, 1);
        g.fillRect(0, 0, 4, 4);
        c.restore();
        assertEquals(saves, c.getSaveCount());
        assertEquals(Color.GREEN, target.getPixel(1, 0));
        assertEquals(0, target.getPixel(2, 0));
        assertEquals(Color.GREEN, target.getPixel(3, 3));
        assertEquals(0, target.getPixel(0, 3));
    }
}
