/*
 * A pig figure that walks as a MovingFigure, releases a stink cloud when its action is triggered,
 * and ends the level when it dies. onAction only records a start time. tick later turns that into
 * a PestStink added to the current map, and drawPig reads the same time to play the stinking
 * animation. The last cloud spawned is kept in myStink, so a new cloud replaces it and store and
 * restore can carry it along with the pig's own saved data.
 */
package com.hg.aporkalypse.game.objects;

import com.hg.aporkalypse.HG;
import com.hg.aporkalypse.game.Game;
import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.game.SoundHandler;
import com.hg.aporkalypse.game.map.Map;
import com.hg.aporkalypse.game.map.Position;
import com.hg.aporkalypse.sound.Sound;
import com.hg.aporkalypse.util.Gfx;
import com.hg.j2me.lcdui.Graphics;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PestiPig extends MovingFigure {
    private static final int ANIM_NONE = 0;
    private static final int ANIM_STINKING = 1;
    /**
     * Base image ids indexed by moveDirection; the animations also use the ids that follow, +1 for
     * turning or walking and +2 for stinking.
     */
    private static final int[] dirImages = new int[] { 210, 216, 213, 207, 210 };

    private int animState = ANIM_NONE;
    private int timeStamp = 0;
    private PestStink myStink = null;
    private boolean isDead = false;
    
    public PestiPig (int z, int y, int x) {
        super(z, y, x, 207);
        slowTurn = true;
        mayPlagueWalk = true;
    }

    @Override
    public void die () {
        // The flag makes Game.onLoseLevel run at most once, however often die is called.
        if (isDead) return;
        isDead = true;
        
        Game.onLoseLevel(position, 76, this);
    }

    @Override
    public void onBlock(MapObject o) {
        if (o instanceof Enemy) {
            Enemy enemy = (Enemy)o;
            // Only enemies that are not under control hurt the pig; every other blocking object is
            // ignored.
            if (enemy.isControllable()) return;
            Game.onHurtPig(this);
        }
    }
    
    @Override
    public void onAction () {
        // The action is refused while control is withdrawn (a Platform calls allowControl(false)
        // on its riders), while moving, or while a stink is already pending.
        if (!controlAllowance) return;
        if (moveType != 0) return;
        
        if (animState != ANIM_NONE) return; // no stacking
        if (Sound.isSoundAvailable(31)) SoundHandler.queueSound(position, 31);
        animState = ANIM_STINKING;
        // This time drives both tick, which waits 500 ms before spawning the cloud, and drawPig,
        // which animates over the same window.
        timeStamp = GameData.TIME;
    }
    
    @Override
    public void tick () {
        // While stinking, MovingFigure.tick is not called, so the regular figure update is
        // suspended until the cloud has been spawned.
        switch (animState) {
            case ANIM_NONE:
                super.tick();
                break;
            case ANIM_STINKING:
                if (GameData.TIME - timeStamp < 500) break;
                
                // end the animation and spawn the stink cloud object
                if (myStink != null && !myStink.isGone()) myStink.die(); // kill previous one
                myStink = new PestStink(position);
                GameData.currentMap.add(myStink);
                animState = ANIM_NONE;
                break;
        }
    }

    private void drawPig (Graphics g, int drawX, int drawY, Position p) {
        int f = 1, imgID = dirImages[moveDirection];
        // the front direction uses the last image entry with a transformed frame id
        if (moveDirection == 2)
            imgID = dirImages[4];
        
        // handle pre-move turn animation
        if (moveSpecialCondition == 1 && GameData.TIME - moveStart < moveDuration + HG.CURRENT_DELAY)
            imgID++;
        else
            if (moveType != 0) {
                if (moveType == 9)
                    f = 0;
                else {
                    // during movement, animate normally 
                    imgID++;
                    // The frame advances every 100 ms and wraps at the image's horizontal frame
                    // count; with 4 frames at TIME 1230 this gives 12 % 4 = 0.
                    f = (GameData.TIME / 100) % Gfx.getImageProperty(imgID, Gfx.IMAGE_PROPERTY_FRAMES_X);
                }
            }
            else
                if (animState == ANIM_STINKING) {
                    int delay = GameData.TIME - timeStamp;
                    if (delay < 500) {
                        imgID += 2;
                        // Counts from the stink start instead of global time, so the animation
                        // begins at frame 0; a delay of 250 ms gives frame 2 with 4 frames.
                        f = (delay / 100) % Gfx.getImageProperty(imgID, Gfx.IMAGE_PROPERTY_FRAMES_X);
                    } else {
                        // Once 500 ms have passed but tick has not yet reset animState, the first
                        // frame is held.
                        f = 0;
                    }
                }
                else {
                    // while standing
                    f = (GameData.TIME / 100) % Gfx.getImageProperty(imgID, Gfx.IMAGE_PROPERTY_FRAMES_X);
                }
        // For the front direction the chosen frame is converted by Gfx.createFrameId before
        // drawing.
        if (moveDirection == 2)
            f = (int)Gfx.createFrameId(f, 0, 2);
        Gfx.drawImage(g, drawX, drawY + 0, imgID, f, 33);
    }

    @Override
    public void draw (Graphics g, int x, int y, Position refPosition) {
        // While hurt the pig blinks: drawing is skipped when the remaining hurt time divided by
        // 200 is even, so 150 ms left gives 0 and hides it, while 350 ms gives 1 and draws it.
        // Once TIME passes hurtTimer the flag is cleared.
        if (isFlashing) {
            if (GameData.TIME > GameData.hurtTimer) isFlashing = false;
            else if (((GameData.hurtTimer - GameData.TIME) / 200) % 2 == 0) return;
        }
        // shift anchor relative to my map position
        if (!position.equals(refPosition)) {
            // The anchor belongs to refPosition, and the tile difference moves it to this pig's
            // tile; for example, ref x 5 and own x 3 shift it left by two tile widths, and each
            // level higher shifts it up by TILE_DEPTH.
            x += -(refPosition.x - position.x) * Map.TILE_WIDTH;
            y += -(refPosition.y - position.y) * Map.TILE_HEIGHT + (refPosition.z - position.z) * Map.TILE_DEPTH;
        }
        
        clipX = 0;  // don't verify whether clip was actually applied,
        clipW = 0;  // we'll update to current realistic values
        clipY = 0;
        clipH = 0;
        if (moveType != 0 && moveType != 7 && moveType != 8)
            generateDrawClip(g, refPosition, x, y);
        
        int drawX = x - Map.TILE_WIDTH / 2;
        int drawY = y + zSubpixels;
        
        drawX -= xSubpixels;
        drawY -= ySubpixels;
        
        drawShadow(g, drawX, drawY);
        drawPig(g, drawX, drawY, refPosition);
        
        // reset clip if necessary
        if (clipW > 0) {
            // A positive clipW means generateDrawClip filled these fields during this call; the
            // zeroes written above stop a clip from an earlier frame being re-applied.
            g.setClip(clipX, clipY, clipW, clipH);
        }
        
        drawSpotlight (g, x, y);
    }

    @Override
    public void store(DataOutputStream out) throws IOException {
        super.store(out);
        // animState and timeStamp are not stored
        
        // store whether we had a stink cloud last when store happened
        boolean b = (myStink != null && !myStink.isGone());
        // The flag, the three coordinate bytes in z, y, x order and the cloud's own data must be
        // read back in exactly this order by restore.
        out.writeBoolean(b);
        if (b) {
            Position p = myStink.position;
            out.writeByte(p.z);
            out.writeByte(p.y);
            out.writeByte(p.x);
            myStink.store(out);
        }
    }
    
    @Override
    public void restore(DataInputStream in) throws IOException {
        super.restore(in);
        // The cloud is rebuilt at the saved coordinates before its own data is read, mirroring the
        // layout written by store.
        if (in.readBoolean()) { // stink cloud existed, restore it
            byte z = in.readByte();
            byte y = in.readByte();
            byte x = in.readByte();
            Position p = new Position(z, y, x);
            myStink = new PestStink(p);
            myStink.restore(in);
        }
    }
}
