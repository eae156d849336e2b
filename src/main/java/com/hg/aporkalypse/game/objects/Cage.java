/*
 * A toggleable cage that occupies one tile and holds whatever stands on it. The constructor and
 * restore call blockTile: a figure other than a DeathPig is taken out of the character list into
 * captive, while a DeathPig or an Enemy object is only marked caged. toggle starts a disappearing
 * or appearing transition, timed from timeStamp against GameData.TIME. tick ends that transition,
 * and when the cage is gone it calls unblockTile to release the captive. During either transition,
 * draw lays frames of image 84 over the cage sprite.
 */
package com.hg.aporkalypse.game.objects;

import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.game.map.Map;
import com.hg.aporkalypse.game.map.Movement;
import com.hg.aporkalypse.game.map.Position;
import com.hg.aporkalypse.util.Gfx;
import com.hg.j2me.lcdui.Graphics;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class Cage extends Movable implements Toggleable {

    private static final int duration = 600;
    private static final int CAGE = 0;
    private static final int DISAPPEARING = 1;
    private static final int GONE = 2;
    private static final int APPEARING = 3;

    /**
     * GameData.TIME at which the current transition counts as started; toggle may move it into the
     * past so a reversed transition keeps its progress.
     */
    private int timeStamp = 0;
    private int state = CAGE;

    /**
     * Figure held by this cage, or null; a held non-Enemy character is absent from the character
     * list until unblockTile puts it back.
     */
    MovingFigure captive = null;

    public Cage(int z, int y, int x, int imgId) {
        super(z, y, x, imgId);

        blockTile();
    }

    /**
     * DeathPigGhosts should be able to pass through cage.
     */
    @Override
    public int getPushType(MapObject caller) {
        // A ghost DeathPig gets 0, the value the cage itself takes once gone, so it passes
        // through. Every other caller sees the current pushType, which is 1 after blockTile or a
        // completed rise.
        if (caller instanceof DeathPig && ((DeathPig) caller).isGhost()) {
            return 0;
        }

        return pushType;
    }

    // >>> Toggeable Interface
    /**
     * Toggle switches between removing and adding the Cage, so any cage which is
     * lowering, immediately starts rising again if a toggle command arrives,
     * and vice versa.
     */
    @Override
    public void toggle() {
        switch (state) {
            case CAGE:
                timeStamp = GameData.TIME;
                state = DISAPPEARING;
                break;
            case DISAPPEARING: {
                // The time left in one transition becomes the time already spent in the reverse
                // one. E.g. 200 into disappearing gives delta 400 and timeStamp = TIME - 400, so
                // the cage is 400 into appearing and back after 200 more. Math.min caps delta at
                // duration when timeStamp lies ahead of TIME.
                int delta = duration - (GameData.TIME - timeStamp);
                delta = Math.min(duration, delta);
                timeStamp = GameData.TIME - delta;
                state = APPEARING;
                break;
            }
            case GONE:
                // A gone cage re-adds itself to the map before rising; it does not block the tile
                // or capture anything here, and tick only restores pushType when the rise
                // completes.
                GameData.currentMap.add(this);
                timeStamp = GameData.TIME;
                state = APPEARING;
                break;
            case APPEARING: {
                int delta = duration - (GameData.TIME - timeStamp);
                delta = Math.min(duration, delta);
                timeStamp = GameData.TIME - delta;
                state = DISAPPEARING;
                break;
            }
        }
    }
    // <<< Toggeable Interface

    @Override
    public void tick() {
        super.tick();

        int dt;

        switch (state) {
            case CAGE:
            case GONE:
                break;
            case DISAPPEARING:
                dt = Math.max(0, GameData.TIME - timeStamp);
                if (dt >= duration) {
                    // When disappearing completes, unblockTile frees the captive, and a Movement
                    // for this cage at its position is added to the map.
                    state = GONE;
                    unblockTile();
                    GameData.currentMap.add(new Movement(this, position));
                    pushType = 0;
                }
                break;
            case APPEARING:
                dt = Math.max(0, GameData.TIME - timeStamp);
                if (dt >= duration) {
                    state = CAGE;
                    pushType = 1;
                }
                break;
        }
    }

    @Override
    public void draw(Graphics g, int x, int y, Position viewport) {
        int dt, f;

        switch (state) {
            case CAGE:
                Gfx.drawImage(g, x - xSubpixels - (Map.TILE_WIDTH / 2), y - (ySubpixels - zSubpixels), imageId, 0, 33);
                break;
            case GONE:
                // a vanished cage is not drawn
                break;
            case DISAPPEARING:
                dt = Math.max(0, GameData.TIME - timeStamp);
                if (dt < duration) {
                    f = Gfx.getImageProperty(84, Gfx.IMAGE_PROPERTY_FRAMES_X);
                    // Overlay frames count down while disappearing. With 8 frames and dt 300,
                    // dt*F/duration is 4, so f = 7 - 4 = 3. The cage beneath is drawn only while f
                    // is above F/2, which is the early part of the transition.
                    f = f - 1 - (dt * f / duration);

                    if (f > Gfx.getImageProperty(84, Gfx.IMAGE_PROPERTY_FRAMES_X) / 2) {
                        Gfx.drawImage(g, x - xSubpixels - (Map.TILE_WIDTH / 2), y - (ySubpixels - zSubpixels), imageId, 0, 33);
                    }
                    Gfx.drawImage(g, x - xSubpixels - (Map.TILE_WIDTH / 2), y - (ySubpixels - zSubpixels), 84, f, 33);
                }
                break;
            case APPEARING:
                dt = Math.max(0, GameData.TIME - timeStamp);
                if (dt < duration) {
                    f = Gfx.getImageProperty(84, Gfx.IMAGE_PROPERTY_FRAMES_X);
                    // Appearing counts frames up instead: 8 frames at dt 450 give 6, and the cage
                    // sprite returns once the index passes F/2.
                    f = (dt * f / duration);

                    if (f > Gfx.getImageProperty(84, Gfx.IMAGE_PROPERTY_FRAMES_X) / 2) {
                        Gfx.drawImage(g, x - xSubpixels - (Map.TILE_WIDTH / 2), y - (ySubpixels - zSubpixels), imageId, 0, 33);
                    }
                    Gfx.drawImage(g, x - xSubpixels - (Map.TILE_WIDTH / 2), y - (ySubpixels - zSubpixels), 84, f, 33);
                } else {
                    // Past the duration but before tick switches the state to CAGE, the plain cage
                    // is drawn.
                    Gfx.drawImage(g, x - xSubpixels - (Map.TILE_WIDTH / 2), y - (ySubpixels - zSubpixels), imageId, 0, 33);
                }
                break;
        }
    }

    /**
     * Characters are scanned from the end so that removeElementAt skips no entry. Each figure on
     * the tile gets moveDirection 3. A DeathPig stays listed and is only caged; any other figure
     * is removed and kept, so if several match, the one with the lowest index ends up as captive.
     */
    private void blockTile() {
        pushType = 1;
        MovingFigure mf;
        Vector v = GameData.currentMap.characters;
        for (int j = v.size() - 1; j >= 0; j--) {
            mf = (MovingFigure) v.elementAt(j);
            if (mf.position.equals(position)) {
                mf.moveDirection = 3;
                if (mf instanceof DeathPig) {
                    ((DeathPig) mf).setCaged(true);
                } else {
                    mf.setCaged(true);
                    captive = mf;
                    v.removeElementAt(j);
                }
            }
        }

        // The object search starts at getPlaceableIndexFor and stops at the first object on
        // another tile, so objects sharing this tile must follow that index contiguously. An Enemy
        // found there has its move cancelled and is caged, but stays in the object list.
        if (captive == null) {
            // if it is a pigenemy, we do not need to remove it from the character list.
            int idx = GameData.currentMap.getPlaceableIndexFor(position);
            MapObject obj;
            int count = GameData.currentMap.objects.size();
            for (; idx < count; idx++) {
                obj = (MapObject) GameData.currentMap.objects.get(idx);

                if (obj == this) {
                    continue;
                }
                if (obj.getPosition().equals(position)) {
                    if (obj instanceof Enemy) {
                        captive = (Enemy) obj;
                        captive.moveCancel();
                        captive.setCaged(true);
                    }
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Every character standing on the tile is uncaged, a DeathPig included. Then a held captive is
     * uncaged and re-added to the character list, unless it is already listed or is an Enemy.
     */
    private void unblockTile() {
        pushType = 0;

        Vector v = GameData.currentMap.characters;
        for (int j = v.size() - 1; j >= 0; j--) {
            MovingFigure mf = (MovingFigure) v.elementAt(j);
            if (mf.position.equals(position)) {
                mf.setCaged(false);
            }
        }
        if (captive != null) {
            captive.setCaged(false);
            if (!v.contains(captive) && !(captive instanceof Enemy)) {
                v.addElement(captive);
            }
            captive = null;
        }
    }

    // >>> Storable Interface
    @Override
    public void store(DataOutputStream out) throws IOException {
        out.writeBoolean(captive != null);
        out.writeByte(state);
        out.writeInt(timeStamp);
    }

    @Override
    public void restore(DataInputStream in) throws IOException {
        if (in == null) {
            // initialize mode -- call unblockTile to reset created stuff
            unblockTile();
        } else {
            // loading mode
            boolean capAvailable = in.readBoolean();
            // may be still caged?
            if (captive != null && !captive.position.equals(position)) {
                // the captive was moved away (successfully)
                captive.setCaged(false);
                if (!GameData.currentMap.characters.contains(captive) && !(captive instanceof Enemy)) {
                    GameData.currentMap.characters.addElement(captive);
                }
            }

            if (!capAvailable && captive != null) {
                // the stored cage had no captive, so release the current one
                captive.setCaged(false);
                if (!GameData.currentMap.characters.contains(captive) && !(captive instanceof Enemy)) {
                    GameData.currentMap.characters.addElement(captive);
                }
                captive = null;
            }

            // The state is reapplied through blockTile or unblockTile, so the captive is worked
            // out again from what stands on the tile now; these reads must follow the order store
            // writes.
            state = in.readByte();
            timeStamp = in.readInt();
            switch (state) {
                case CAGE:
                case DISAPPEARING:
                    blockTile();
                    break;
                case GONE:
                case APPEARING:
                    unblockTile();
                    break;
            }
        }
    }

    @Override
    public boolean isStorable() {
        return false;
    }
    // <<< Storable Interface

    @Override
    public int getTileOrder() {
        return 4;
    }
}
