/*
 * A pick-up item that cycles its animation in place. Once collected, it plays a 200-unit vanish
 * animation with image 85, rising as it goes, and draw then removes it from the map.
 */
package com.hg.aporkalypse.game.objects;

import com.hg.aporkalypse.conf.Config;
import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.game.SoundHandler;
import com.hg.aporkalypse.game.map.Map;
import com.hg.aporkalypse.game.map.Position;
import com.hg.aporkalypse.util.Gfx;
import com.hg.j2me.lcdui.Graphics;

public class Collectable extends Placeable {

    private boolean disappearing = false;
    private int animTime = 0;
    final int frameOffset;

    public Collectable(int z, int y, int x, int imageId) {
        super(z, y, x, imageId);

        pushType = 3;

        // vary the initial frame by position
        frameOffset = (x + y + z) % Gfx.getImageProperty(imageId, Gfx.IMAGE_PROPERTY_FRAMES_X);
    }

    public void collect() {
        // The guard makes repeated calls count one coin only, and keeps the sound and animTime
        // from restarting.
        if (!disappearing) {
            disappearing = true;
            animTime = GameData.TIME;
            SoundHandler.queueSound(position, 17);
            GameData.levelCoinsCollected++;
        }
    }

    @Override
    public void draw(Graphics g, int x, int y, Position viewport) {
        int f;
        int yAdjust = Config.SCALE * 24 / 8;

        if (disappearing) {
            imageId = 85;
            int timeDelta = GameData.TIME - animTime;
            if (timeDelta >= 200) {
                // Removal happens inside draw, so the item stays on the map until it is drawn
                // after the animation ends.
                GameData.currentMap.remove(this);
                return;
            } else {
                int frames = Gfx.getImageProperty(imageId, Gfx.IMAGE_PROPERTY_FRAMES_X);
                f = timeDelta * frames / 200;
                // By the last frame the sprite has risen by (TILE_HEIGHT + TILE_DEPTH) / frames
                // above its base offset.
                yAdjust += timeDelta * (Map.TILE_HEIGHT + Map.TILE_DEPTH) / 200 / frames;
            }
        } else {
            f = Gfx.getImageProperty(imageId, Gfx.IMAGE_PROPERTY_FRAMES_X);
            f = (frameOffset + (GameData.TIME/100)) % f;
        }

        Gfx.drawImage(g, x - (Map.TILE_WIDTH / 2), y - yAdjust, imageId, f, 33);
    }


    @Override
    public int getTileOrder() {
        return 4;
    }

}
