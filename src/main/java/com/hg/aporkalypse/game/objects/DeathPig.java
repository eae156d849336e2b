/*
 * The player pig, which switches between a solid form and a ghost form. onAction starts a 500-unit
 * fade and tick completes it, swapping the movement flags: a ghost cannot push or collect, may
 * cloud walk and weighs 0. draw blends the two sprites under the FADE_IMG overlay, and a fade
 * still running can be reversed. A ghost travels through portals in two stages driven by jumpTo
 * and moveFinish. store folds transient states into their end states.
 */
package com.hg.aporkalypse.game.objects;

import com.hg.aporkalypse.HG;
import com.hg.aporkalypse.game.Game;
import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.game.SoundHandler;
import com.hg.aporkalypse.game.map.Map;
import com.hg.aporkalypse.game.map.Position;
import com.hg.aporkalypse.game.view.CharacterCamera;
import com.hg.aporkalypse.sound.Sound;
import com.hg.aporkalypse.util.Device;
import com.hg.aporkalypse.util.Gfx;
import com.hg.aporkalypse.util.Util;
import com.hg.j2me.lcdui.Graphics;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class DeathPig extends MovingFigure {

    private static final int FADE_IMG = 86;

    /**
     * Sprite ids indexed by moveDirection. Entry 4 equals entry 0, and direction 2 uses it
     * together with a frame id from Gfx.createFrameId.
     */
    private static final int[] dirImages = new int[]{222, 228, 225, 219, 222};
    private static final int[] dirImagesGhost = new int[]{224, 230, 227, 221, 224};

    private static final int PIG = 0;
    private static final int FADEOUT = 1;
    private static final int GHOST = 2;
    private static final int FADEIN = 3;
    private static final int PORTING = 4;
    private static final int CAGED = 5;

    private int state = PIG;
    private int lastStateChange = 0;
    private int nextIdleTime = Util.random(1500);
    private boolean isDead = false;
    /** a cached reference for jumpTo() */
    private final Position portTarget = new Position(0, 0, 0);

    public DeathPig(int z, int y, int x) {
        super(z, y, x, 219);
    }

    @Override
    public void die() {
        // The guard makes a pig that dies repeatedly report the lost level only once.
        if (isDead) {
            return;
        }

        isDead = true;
        Game.onLoseLevel(position, 74, this);
    }

    @Override
    public void checkFooting() {
        // A ghost above a tile whose low byte is 20 skips the footing check; the same tile value
        // stops a ghost from turning solid in onAction.
        if (isGhost() && (GameData.currentMap.getTileInfo(position.z - 1, position.y, position.x) & 0xff) == 20) {
            return;
        }

        super.checkFooting();
    }

    @Override
    public void onBlock(MapObject obj) {
        // Blocking by anything other than an Enemy has no effect.
        if (obj instanceof Enemy) {
            if (((Enemy) obj).isControllable()) {
                // a player controlled Enemy does not hurt the pig
                return;
            }
            Game.onHurtPig(this);
        }
    }

    @Override
    public void setCaged(boolean caged) {
        // Caging forces the CAGED state. Uncaging only gives control back and leaves the state
        // alone, so the pig stays CAGED until onAction turns it into a ghost.
        if (caged) {
            state = CAGED;
            allowControl(false);
        } else {
            allowControl(true);
        }
    }

    @Override
    public void onAction() {
        // Actions are ignored while a move is under way.
        if (moveType != 0) {
            return;
        }

        switch (state) {
            case FADEOUT:
            case FADEIN:
                //cancel state change
                int stateDuration = 500 - (GameData.TIME - lastStateChange);
                lastStateChange = GameData.TIME - stateDuration;

                if (state == FADEIN) {
                    state = FADEOUT;
                } else {
                    state = FADEIN;
                }
                return;
            case CAGED:
                // Control taken away by caging is given back before the fade out starts.
                allowControl(true);
                // fall through: a caged pig starts fading out as well
            case PIG:
                state = FADEOUT;

                if (Sound.isSoundAvailable(24)) {
                    SoundHandler.queueSound(position, 24);
                }

                lastStateChange = GameData.TIME;
                return;
            case GHOST:
                // A ghost over a tile whose low byte is 20 may not turn solid; the refusal plays
                // sound 23 and a 200 vibration instead.
                if ((GameData.currentMap.getTileInfo(position.z - 1, position.y, position.x) & 0xff) == 20) {
                    if (Sound.isSoundAvailable(23)) {
                        SoundHandler.queueSound(position, 23);
                    }
                    Device.vibrate(200);
                    return;
                }
                state = FADEIN;
                lastStateChange = GameData.TIME;
                return;
        }
    }

    @Override
    public void moveFinish() {
        if (moveType == 10 && state == GHOST) {
            // walk over portal, next part of movement
            moveType = 6;
            xSubpixels = 0;
            ySubpixels = 0;
            zSubpixels = 0;
            moveGoal.set(portTarget);
            clone.position.set(portTarget);
            moveDuration = 500;
            moveStart = GameData.TIME;
            GameData.currentMap.remove(clone);
            GameData.currentMap.add(clone);

            return;
        } else if (moveType == 6 && state == GHOST) {
            // emerge from portal
            position.set(clone.position);
            // After the second stage the camera follows this pig through a CharacterCamera
            // wrapping the previous camera, and currentPigIndex points at this pig again.
            GameData.camera = new CharacterCamera(this, GameData.camera);
            GameData.currentPigIndex = GameData.currentMap.characters.indexOf(this);
        }

        super.moveFinish();
    }

    /**
     * Starts a portal trip; a solid pig ignores the call. The goal is copied into portTarget, and
     * tagForMove hands the first stage, moveType 10, to the map.
     */
    public void jumpTo(Position teleportGoal) {
        if (isGhost()) {
            moveType = 10;
            portTarget.set(teleportGoal);
            GameData.currentMap.tagForMove(this);
        }
    }

    public boolean isGhost() {
        // PORTING counts as ghost too, so it passes cages and may jump.
        return state == GHOST || state == PORTING;
    }

    @Override
    public void tick() {
        switch (state) {
            case PIG:
                break;
            case FADEOUT:
                // While a fade runs, tick returns before super.tick, so the superclass tick is
                // held off until the fade ends.
                if (GameData.TIME - lastStateChange < 500) {
                    return;
                }
                state = GHOST;
                mayPush = false;
                mayCollect = false;
                mayCloudWalk = true;
                lastStateChange = GameData.TIME;
                weight = 0;
                return;
            case GHOST:
                if (moveType == 6) {
                    // The second portal stage ends when the pig is tagged for the map after
                    // moveDuration has elapsed.
                    if (GameData.TIME - moveStart >= moveDuration) {
                        GameData.currentMap.tagForMove(this);
                    }
                    // the portal move is finished here instead of in MovingFigure.tick()
                    return;
                }
                break;
            case FADEIN:
                if (GameData.TIME - lastStateChange < 500) {
                    return;
                }

                weight = 1;
                mayPush = true;
                mayCollect = true;
                mayCloudWalk = false;
                // Once weight is back the pig is tagged for the map and collects whatever lies on
                // its tile.
                GameData.currentMap.tagForMove(this);
                collect(position);
                state = PIG;
                lastStateChange = GameData.TIME;

                // check if we jumped into a cage which is there already
                int idx = GameData.currentMap.getPlaceableIndexFor(position);
                MapObject obj, base;
                int count = GameData.currentMap.objects.size();
                for (; idx < count; idx ++) {
                    obj = (MapObject) GameData.currentMap.objects.elementAt(idx);

                    if (!position.equals(obj.getPosition())) {
                        break;
                    }

                    base = obj;
                    if (base instanceof MovementClone) {
                        base = ((MovementClone) base).original;
                    }
                    if (base instanceof Cage) {
                        setCaged(true);
                    }
                }
                return;
            case PORTING:
                // PORTING lasts 500 units and then turns into GHOST.
                if (GameData.TIME - lastStateChange < 500) {
                    return;
                }
                state = GHOST;
                lastStateChange = GameData.TIME;
                return;
            case CAGED:
                // A caged pig skips super.tick entirely.
                return;
        }
        super.tick();
    }

    @Override
    public void draw(Graphics g, int x, int y, Position viewport) {
        if (isFlashing) {
            if (GameData.TIME > GameData.hurtTimer) {
                isFlashing = false;
            } else if (((GameData.hurtTimer - GameData.TIME) / 200) % 2 == 0) {
                return;
            }
        }

        // allow portaling (moving to a portal on the same screen)
        if (!position.equals(viewport)) {
            // Shifts the screen point from the viewport tile to the pig's tile. viewport.x 5 and
            // position.x 7 move x right by two tile widths, and each z level below the viewport
            // moves y down by TILE_DEPTH.
            x += -(viewport.x - position.x) * Map.TILE_WIDTH;
            y += -(viewport.y - position.y) * Map.TILE_HEIGHT;
            y += (viewport.z - position.z) * Map.TILE_DEPTH;
        }

        clipX = 0;
        clipW = 0;
        clipY = 0;
        clipH = 0;
        // The clip fields are reset to zero so that setClip at the end runs only if
        // generateDrawClip set a width, which it can do only while moving and not in move types 7
        // or 8.
        if (moveType != 0 && moveType != 7 && moveType != 8) {
            generateDrawClip(g, viewport, x, y);
        }

        // the spotlight is drawn at the tile position, not the sprite position
        int spotX = x;
        int spotY = y;

        int img, f;

        switch (state) {
            case FADEOUT:
                int dt = GameData.TIME - lastStateChange;
                if (dt < 500) {
                    int fade = Gfx.getImageProperty(FADE_IMG, Gfx.IMAGE_PROPERTY_FRAMES_X);
                    // Fade out counts overlay frames down from F-1, and the ghost sprite shows
                    // under them once the index drops below F/2. E.g. F 10 and dt 250 give 9 - 5 =
                    // 4, so the ghost image is used.
                    fade = fade - 1 - (dt * fade / 500);
                    if (fade < Gfx.getImageProperty(FADE_IMG, Gfx.IMAGE_PROPERTY_FRAMES_X) / 2) {
                        img = dirImagesGhost[moveDirection];
                    } else {
                        img = dirImages[moveDirection];
                    }
                    f = 0;

                    if (moveDirection == 2) {
                        img += (dirImages[4] - dirImages[moveDirection]);
                        f = Gfx.createFrameId(f, 0, 2);
                    }

                    x -= (Map.TILE_WIDTH / 2) + xSubpixels;
                    y += -ySubpixels;
                    y += zSubpixels;

                    drawShadow(g, x, y);
                    Gfx.drawImage(g, x, y, img, f, 33);
                    Gfx.drawImage(g, x, y, FADE_IMG, fade, 33);
                    break;
                }
                // fade finished: draw the ghost
            case GHOST:
                img = dirImagesGhost[moveDirection]; // swimming
                f = (GameData.TIME / 100) % 6;

                if (moveDirection == 2) {
                    img += (dirImagesGhost[4] - dirImagesGhost[moveDirection]);
                    f = Gfx.createFrameId(f, 0, 2);
                }

                x -= (Map.TILE_WIDTH / 2) + xSubpixels;
                y += -ySubpixels;
                y += zSubpixels;

                // Bobbing offset: steps 0 to 5 of (TIME/150)%6 fold to 0, 1, 2, 3, 2, 1.
                int yOffset = (GameData.TIME / 150) % 6;
                yOffset = yOffset >= 3 ? 6 - yOffset : yOffset;

                drawShadow(g, x, y);
                Gfx.drawImage(g, x, y + yOffset, img, f, 33);
                break;
            case FADEIN:
                dt = GameData.TIME - lastStateChange;
                if (dt < 500) {
                    int fade = Gfx.getImageProperty(FADE_IMG, Gfx.IMAGE_PROPERTY_FRAMES_X);
                    // Fade in counts up, so the pig sprite takes over at F/2; dt 250 with 10
                    // frames gives 5, so the pig image is used.
                    fade = dt * fade / 500;
                    if (fade < Gfx.getImageProperty(FADE_IMG, Gfx.IMAGE_PROPERTY_FRAMES_X) / 2) {
                        img = dirImagesGhost[moveDirection];
                    } else {
                        img = dirImages[moveDirection];
                    }
                    f = 0;

                    if (moveDirection == 2) {
                        img += (dirImages[4] - dirImages[moveDirection]);
                        f = Gfx.createFrameId(f, 0, 2);
                    }

                    x -= (Map.TILE_WIDTH / 2) + xSubpixels;
                    y += -ySubpixels;
                    y += zSubpixels;

                    drawShadow(g, x, y);
                    Gfx.drawImage(g, x, y, img, f, 33);
                    Gfx.drawImage(g, x, y, FADE_IMG, fade, 33);
                    break;
                }
                // fade finished: draw the pig
            case PIG:
            case CAGED:
                img = dirImages[moveDirection];
                f = 0;
                // Wings flap for the move's duration plus HG.CURRENT_DELAY when
                // moveSpecialCondition is 1. Other moves run through four frames, except moveType
                // 9, which keeps the standing sprite.
                if (moveSpecialCondition == 1
                        && GameData.TIME - moveStart < moveDuration + HG.CURRENT_DELAY) {
                    // animate flapping of wings
                    img += 1;
                    f = 1;
                } else if (moveType != 0) {
                    if (moveType != 9) {
                        img += 1;
                        f = (GameData.TIME / 100) % 4; // running
                    }
                } // >> animate neutral pig
                else if (GameData.TIME > nextIdleTime) {
                    // Once nextIdleTime passes, two frames alternate for 1000 units; then the next
                    // idle is scheduled a Util.random(1500, 3500) delay ahead.
                    f = (GameData.TIME / 100) % 2; // standing
                    if (GameData.TIME - nextIdleTime > 1000) {
                        nextIdleTime = GameData.TIME + Util.random(1500, 3500);
                    }
                } // << animate neutral pig

                if (moveDirection == 2) {
                    img += (dirImages[4] - dirImages[moveDirection]);
                    f = Gfx.createFrameId(f, 0, 2);
                }

                x -= (Map.TILE_WIDTH / 2) + xSubpixels;
                y += -ySubpixels;
                y += zSubpixels;

                drawShadow(g, x, y);
                Gfx.drawImage(g, x, y, img, f, 33);

                if (moveType == 6) {
                    // In the second portal stage the overlay frame grows with progress: 250 of 500
                    // with 8 frames gives frame 4.
                    f = GameData.TIME - moveStart;
                    f = f * Gfx.getImageProperty(FADE_IMG, Gfx.IMAGE_PROPERTY_FRAMES_X) / moveDuration;
                    Gfx.drawImage(g, x, y, FADE_IMG, f, 33);
                }
                break;
            case PORTING:
                // nothing is drawn while porting
                break;
        }

        if (clipW > 0) {
            g.setClip(clipX, clipY, clipW, clipH);
        }
        drawSpotlight(g, spotX, spotY);
    }

    @Override
    public void store(DataOutputStream out) throws IOException {
        super.store(out);
        // Transient states are saved as their end state, since lastStateChange is not written.
        int savedState = state;
        if (state == FADEIN) {
            savedState = PIG;
        } else if (state == FADEOUT) {
            savedState = GHOST;
        } else if (state == PORTING) {
            savedState = GHOST;
        }
        out.writeByte(savedState);
    }

    @Override
    public void restore(DataInputStream in) throws IOException {
        super.restore(in);
        // The state is read after the superclass data, matching store. Any stored state other than
        // CAGED goes through setCaged(false), which only re-enables control.
        state = in.readByte();
        if (state == CAGED) {
            setCaged(true);
        } else {
            setCaged(false);
        }

        nextIdleTime = GameData.TIME + Util.random(1500, 3500);

        // Only GHOST needs its movement flags set again, since store never writes FADEOUT or
        // PORTING.
        if (state == GHOST) {
            mayPush = false;
            mayCollect = false;
            mayCloudWalk = true;
            weight = 0;
        }
    }
}
