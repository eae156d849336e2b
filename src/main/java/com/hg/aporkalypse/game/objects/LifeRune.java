/*
 * Makes a Door whose passability depends on who is passing and on closeState; a copy placed one
 * level above applies the same rule. Toggling switches it with a trigger sound, and while
 * closeState is 0 an animated overlay is drawn on top.
 */
package com.hg.aporkalypse.game.objects;

import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.game.SoundHandler;
import com.hg.aporkalypse.game.map.Map;
import com.hg.aporkalypse.game.map.Position;
import com.hg.aporkalypse.util.Gfx;
import com.hg.aporkalypse.util.Util;
import com.hg.j2me.lcdui.Graphics;

/**
 * Door that only death pigs and enemies other than angels can pass.
 */

public class LifeRune extends Door {
    private int frameTicker = 0;

    /**
     * Creates a new life rune door.
     * 
     * @param minitilePosition position of the door within the map
     * @param imageId id of the corresponding image
     */
    public LifeRune(Position minitilePosition, int imageId) {
        super(minitilePosition, imageId);
        frameTicker = Util.random(99991); // random ticker offset to avoid synchronous flickering
    }

    protected Placeable createDoorCopy() {
        return new LifeRuneCopy(position.z + 1, position.y, position.x);
    }

    /**
     * Devil enemies and death pigs caught by the closing door die; other obstacles are left alone.
     */
    public void stuckInClosingDoor(Placeable obstacle) {
        if (obstacle instanceof Enemy) {
            Enemy enemy = (Enemy) obstacle;
            if (enemy.isDevil())
                enemy.die();
        } else if (obstacle instanceof DeathPig) {
            DeathPig dp = (DeathPig) obstacle;
            dp.die();
        }
    }

    int getPushType(MapObject behavingObj, int doorZ) {
        // With closeState 1 and animStart 0 every object gets push type 0. Otherwise angels,
        // moving figures other than DeathPig, and objects that are neither get 0, and the rest get
        // 5 when above doorZ and 1 otherwise.
        if (closeState == 1 && animStart == 0)
            return 0;
        if (behavingObj instanceof Enemy) {
            Enemy e = (Enemy) behavingObj;
            if (e.isAngel()) {
                return 0;
            }
        } else if (behavingObj instanceof MovingFigure) {
            if (!(behavingObj instanceof DeathPig)) {
                return 0;
            }
        } else {
            return 0;
        }
        if (behavingObj.getPosition().z > doorZ) {
            return 5;
        } else {
            return 1;
        }
    }

    public int getPushType(MapObject behavingObj) {
        return getPushType(behavingObj, position.z);
    }

    public void draw(Graphics g, int x, int y, Position viewPosition) {
        x = x - Map.TILE_WIDTH / 2;
        Gfx.drawImage(g, x, y, imageId, frame, 33);

        if (closeState == 0) {
            // Overlay image 309 cycles three frames of 100 ms each, shifted by frameTicker.
            Gfx.drawImage(g, x, y, 309, ((GameData.TIME + frameTicker) / 100) % 3, 33);
        }

    }

    public void toggle() {
        // Other closeState values leave the rune unchanged.
        if (closeState == 1) {
            close();
            SoundHandler.queueTriggerSound(43);
        } else if (closeState == 0) {
            open();
            SoundHandler.queueTriggerSound(44);
        }
    }

    public class LifeRuneCopy extends Placeable {

        public LifeRuneCopy(int z, int y, int x) {
            super(z, y, x, -1);
        }

        /**
         * Passes its own z, so an object one level above the rune gets 1 from the copy rather than
         * 5.
         */
        public int getPushType(MapObject behavingObj) {
            return LifeRune.this.getPushType(behavingObj, position.z);
        }

    }
}
