/*
 * Models a pig that swallows an edible push item from the tile in front of it and later spits it
 * back out, driven by a five-state machine in eatState. onAction runs only while the pig stands
 * still: it starts eating in HUNGRY and regurgitating in FULL. Each action records lastEatChange,
 * which both rate-limits actions and times the animations that tick later finishes. While an item
 * is eaten it is off the map, its weight is added to the pig's, and the pig's clone holds the tile
 * being entered or freed. draw picks sprites and offsets per state, and store/restore persist the
 * weight and the eaten item's spawn point.
 */
package com.hg.aporkalypse.game.objects;

import com.hg.aporkalypse.HG;
import com.hg.aporkalypse.conf.Config;
import com.hg.aporkalypse.game.Game;
import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.game.SoundHandler;
import com.hg.aporkalypse.game.map.Map;
import com.hg.aporkalypse.game.map.Movement;
import com.hg.aporkalypse.game.map.Position;
import com.hg.aporkalypse.sound.Sound;
import com.hg.aporkalypse.util.Device;
import com.hg.aporkalypse.util.Gfx;
import com.hg.aporkalypse.util.Util;
import com.hg.j2me.lcdui.Graphics;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A heavy pig that can eat edible push items in front of it and regurgitate them again.
 * While full it carries the weight of the eaten item.
 */
public class HungerPig extends MovingFigure {

    /**
     * Possible states of the pig regarding eating.
     */
    private static final int HUNGRY = 0;
    /**
     * EATING and REGURGATING are 250 ms animations and STARVING is a 400 ms failed-eat pause; tick
     * moves each to the next state once its time has passed, and onAction ignores input during all
     * three.
     */
    private static final int EATING = 1;
    private static final int FULL = 2;
    private static final int REGURGATING = 3;
    private static final int STARVING = 4;

    /** The given indices of the pig image per direction. */
    private static final int dirImages[] = { 187, 191, 187, 179, 183 };
    /**
     * Fat sprite ids per moveDirection; the STARVING and eating drawings use the id one above
     * these.
     */
    private static final int dirImagesFat[] = { 189, 193, 189, 181, 185 };

    /** State of eating. */
    private int eatState = HUNGRY;
    /** Time pig switched state of eating. */
    private int lastEatChange = 0;

    /** Time from which on the idle animation is played. */
    private int nextIdleTime = Util.random( 1500 );

    /** Item currently eaten. */
    private PushItem foodObj = null;

    /** Blocks the eat and regurgitate actions. */
    public boolean actionsBlocked = false;

    /** Set once the pig has died. */
    private boolean isDead = false;

    public HungerPig( int z, int y, int x ) {
        super( z, y, x, 179 );
    }

    public void die() {
        // The flag makes repeated calls harmless, so Game.onLoseLevel runs at most once per pig.
        if ( isDead ) return;

        isDead = true;

        Game
            .onLoseLevel( position, 75, this );
    }

    public boolean isFat() {
        // True while the item is held or being pushed back out, but not during EATING, when its
        // weight has not yet been added.
        return eatState == FULL || eatState == REGURGATING;
    }

    public void onBlock( MapObject mapObject ) {
        if ( mapObject instanceof Enemy ) {
            Enemy enemy = ( Enemy ) mapObject;
            // Enemies that report themselves controllable never hurt the pig here; for the others
            // the distance test ignores z, and a diagonal neighbour has distance 2, so it only
            // counts while the pig is moving.
            if ( enemy.isControllable() )
                return;
            // hurts on direct contact or while the pig is moving
            if ( Math.abs( enemy.position.x - position.x ) + Math.abs( enemy.position.y - position.y ) <= 1
                    || moveType != 0 )
                Game.onHurtPig( this );
        }
    }

    /**
     * Looks for an edible PushItem on the tile in front, correcting the target level for ramps,
     * and either swallows it or gives failure feedback.
     */
    public void onActionEat() {
        // An attempt within two CURRENT_DELAY periods of the last state change is dropped, e.g.
        // with a delay of 50 any call less than 100 ms after lastEatChange returns at once.
        if ( GameData.TIME - lastEatChange < HG.CURRENT_DELAY * 2 ) {
            return;
        }

        // Set before searching so that every path without food ends in STARVING, which tick turns
        // back into HUNGRY after 400 ms; a successful find overwrites it with EATING.
        eatState = STARVING;
        lastEatChange = GameData.TIME;

        // p starts as the facing offset and only becomes an absolute tile after the ramp
        // correction below.
        Position p = new Position( MOVE_MATRIX[moveDirection] );
        // look one level lower when facing down a ramp
        switch ( GameData.currentMap.getTileInfo( position ) & Map.MASK_DIRECTION ) {
            case Map.DIRECTION_NORTH_RAISE:
                if ( moveDirection == 3 )
                    p.z--;
                break;
            case Map.DIRECTION_NORTH_LOWER:
                if ( moveDirection == 1 )
                    p.z--;
                break;
            case Map.DIRECTION_EAST_RAISE:
                if ( moveDirection == 4 )
                    p.z--;
                break;
            case Map.DIRECTION_EAST_LOWER:
                if ( moveDirection == 2 )
                    p.z--;
                break;
        }
        p.add( position );
        // The upward ramp check runs only when the front tile is blocked and a level above exists,
        // so getTileInfo is never asked for a z beyond RESOLUTION_Z - 1.
        if ( GameData.currentMap.isPositionValid( p ) && ( GameData.currentMap.getTileInfo( p ) & Map.MASK_DIRECTION ) == Map.DIRECTION_BLOCKED ) {
            if ( GameData.currentMap.RESOLUTION_Z > p.z + 1 ) {

                // look one level higher when facing up a ramp
                switch ( GameData.currentMap.getTileInfo( p.z + 1, p.y, p.x ) & Map.MASK_DIRECTION ) {
                    case Map.DIRECTION_NORTH_RAISE:
                        if ( moveDirection == 1 )
                            p.z++;
                        break;
                    case Map.DIRECTION_NORTH_LOWER:
                        if ( moveDirection == 3 )
                            p.z++;
                        break;
                    case Map.DIRECTION_EAST_RAISE:
                        if ( moveDirection == 2 )
                            p.z++;
                        break;
                    case Map.DIRECTION_EAST_LOWER:
                        if ( moveDirection == 4 )
                            p.z++;
                        break;
                }
            }
        }

        if ( GameData.currentMap.isPositionValid( p ) && ( GameData.currentMap.getTileInfo( p ) & Map.BIT_OBJECT ) != 0 ) {
            if ( ( GameData.currentMap.getTileInfo( p ) & Map.BIT_OBJECT ) != 0 ) {
                // The scan starts at the index getPlaceableIndexFor gives and stops at the first
                // object standing elsewhere, so it only sees the run of objects stored
                // consecutively for p.
                int i = GameData.currentMap.getPlaceableIndexFor( p );
                int max = GameData.currentMap.objects.size();
                while ( i < max ) {
                    MapObject mo = ( MapObject ) GameData.currentMap.objects.elementAt( i );
                    if ( !p.equals( mo.getPosition() ) ) {
                        break;
                    }
                    // A clone is resolved to the object it stands in for, so an item that is
                    // mid-move can still be eaten.
                    if ( mo instanceof MovementClone ) {
                        mo = ( ( MovementClone ) mo ).original;
                    }
                    if ( mo instanceof PushItem ) {
                        PushItem pI = ( PushItem ) mo;
                        if ( pI.isEdible() ) {
                            SoundHandler.queueSound( position, 22 );
                            eatState = EATING;
                            foodObj = pI;

                            // move own clone onto the food
                            clone.position.set( foodObj.position );
                            // The item's own movement is cancelled before it and its clone leave
                            // the map, and the pig's clone, already moved onto the food tile, is
                            // added to hold that tile during EATING.
                            foodObj.moveCancel();

                            GameData.currentMap.remove( foodObj );
                            // remove its clone as well
                            GameData.currentMap.remove( foodObj.clone );
                            GameData.currentMap.add( clone );

                            // The pig keeps the foodObj reference after removal; tick uses it for
                            // the weight change and for regurgitation.
                            foodObj.eat();

                            // Returning here skips the failure sound and vibration below.
                            return;
                        }
                    }
                    i++;
                }
            }
            // Reached when p holds objects but none is an edible PushItem; the else branch gives
            // the same sound 23 and 200 ms vibration when p is off the map or has no object.
            if ( Sound.isSoundAvailable( 23 ) )
                SoundHandler.queueSound( position, 23 );
            Device.vibrate( 200 );
        } else {
            if ( Sound.isSoundAvailable( 23 ) )
                SoundHandler.queueSound( position, 23 );
            Device.vibrate( 200 );
        }
    }

    /**
     * Puts the held item on the tile in front, without the ramp correction used when eating;
     * onAction calls it only in FULL, where foodObj is set.
     */
    public void onActionRegurgiate() {
        if ( GameData.TIME - lastEatChange < HG.CURRENT_DELAY * 2 ) {
            return;
        }

        //vomit item
        Position p = new Position( MOVE_MATRIX[moveDirection] );
        p.add( position );

        // Nothing happens when the front tile is off the map or blocked; the pig simply stays
        // FULL.
        if ( GameData.currentMap.isPositionValid( p )
                && ( GameData.currentMap.getTileInfo( p ) & Map.MASK_DIRECTION ) != Map.DIRECTION_BLOCKED ) {

            if ( ( GameData.currentMap.getTileInfo( p ) & Map.BIT_OBJECT ) != 0 ) {
                int i = GameData.currentMap.getPlaceableIndexFor( p );
                while ( i < GameData.currentMap.objects.size() ) {
                    MapObject mo = ( MapObject ) GameData.currentMap.objects.elementAt( i );
                    if ( !mo.getPosition().equals( p ) ) {
                        break;
                    }
                    if ( mo instanceof MovementClone ) {
                        mo = ( ( MovementClone ) mo ).original;
                    }
                    // Every placeable on the tile is asked how it would treat the item; any push
                    // type other than 0 or 3 cancels the whole action with no feedback.
                    if ( mo instanceof Placeable ) {
                        int pushType = ( ( Placeable ) mo ).getPushType( foodObj );
                        if ( pushType != 0 && pushType != 3 ) {
                            return;
                        }
                    }
                    i++;
                }
            }

            if ( Sound.isSoundAvailable( 30 ) )
                SoundHandler.queueSound( position, 30 );
            // Past the checks, the item's position and the pig's clone both move to p, and the
            // clone is added to the map to hold that tile until tick finishes the animation.
            eatState = REGURGATING;
            lastEatChange = GameData.TIME;

            foodObj.position.set( p );

            //clones as well
            clone.position.set( p );
            GameData.currentMap.add( clone );
        }
    }

    /**
     * Dispatches the action button; nothing happens while blocked, while control is withheld,
     * while the pig is moving, or in EATING, REGURGATING or STARVING.
     */
    public void onAction() {
        if ( actionsBlocked )
            return;

        if ( !controlAllowance )
            return;

        if ( moveType != 0 ) {
            return;
        }
        switch ( eatState ) {
            case HUNGRY:
                onActionEat();
                break;
            case FULL:
                //attempt to vomit
                onActionRegurgiate();
                break;
        }
    }

    /**
     * Advances the timed eat states; only HUNGRY and FULL run the inherited MovingFigure tick, so
     * the pig cannot move during an animation.
     */
    public void tick() {
        switch ( eatState ) {
            case EATING:
                //wait 0.25s until full
                if ( GameData.TIME - lastEatChange < 250 ) {
                    return;
                }

                //finish eating
                GameData.currentMap.add( new Movement( this, clone.position ) );
                GameData.currentMap.remove( clone );
                eatState = FULL;
                lastEatChange = GameData.TIME;

                //take on the weight
                weight += foodObj.weight;
                // Weight grows by the item's weight only here, not when eating starts, which is
                // why store adds foodObj.weight itself while EATING.
                slowTurn = true;

                return;
            case REGURGATING:
                if ( GameData.TIME - lastEatChange < 250 ) {
                    return;
                }

                //finish puking
                weight -= foodObj.weight;
                slowTurn = true;

                // The item rejoins the map on the pig's tile and its Movement is created there;
                // only then are its clone and position set to the tile in front.
                GameData.currentMap.add( foodObj );

                GameData.currentMap.remove( clone );

                foodObj.position.set( position );

                GameData.currentMap.add( new Movement( foodObj ) );
                foodObj.clone.position.set( MOVE_MATRIX[moveDirection] );
                foodObj.clone.position.add( position );
                foodObj.position.set( foodObj.clone.position );

                eatState = HUNGRY;
                lastEatChange = GameData.TIME;

                // uneat is called once the item is back on the map, and the reference is dropped
                // so the HUNGRY pig holds nothing.
                foodObj.uneat();
                foodObj = null;
                return;
            case STARVING:
                if ( GameData.TIME - lastEatChange < 400 ) {
                    return;
                }

                // finish failed eating
                eatState = HUNGRY;
                lastEatChange = GameData.TIME;
                return;
            case HUNGRY:
            case FULL:
                super.tick();
                break;
        }
    }

    /**
     * Draws the pig at screen point cX,cY, which belongs to viewPosition; when the pig stands
     * elsewhere the point is first shifted by the tile difference.
     */
    public void draw( Graphics g, int cX, int cY, Position viewPosition ) {

        // do flashing when hitting
        if ( isFlashing ) {
            // While hurt the pig blinks: with hurtTimer in the future, an even (remaining time /
            // 200) hides it, e.g. 150 ms left gives 0 (hidden) and 350 ms gives 1 (drawn); once
            // TIME passes hurtTimer, flashing stops.
            if ( GameData.TIME > GameData.hurtTimer ) {
                isFlashing = false;
            } else if ( ( ( ( GameData.hurtTimer - GameData.TIME ) / 200 ) % 2 ) == 0 ) {
                return;
            }
        }

        // offsetting: pig position vs viewPosition
        if ( !position.equals( viewPosition ) ) {
            cX += -( viewPosition.x - position.x ) * Map.TILE_WIDTH;
            // Each level of z difference moves the sprite by TILE_DEPTH, so a pig above the view
            // level gets a smaller y.
            cY += -( viewPosition.y - position.y ) * Map.TILE_HEIGHT + ( viewPosition.z - position.z ) * Map.TILE_DEPTH;
        }

        int dirImage;
        int dirFrame;
        int shiftX = 0;
        int shiftY = 0;
        int pigX;
        int pigY;
        int drawY = Config.SCALE * 0 / 8;

        if ( eatState == FULL || ( moveDirection != 4 && moveDirection != 2 ) ) {
            drawY = 0;
        }
        // The clip fields are cleared every frame and filled by generateDrawClip only for a moving
        // pig in HUNGRY or FULL whose moveType is not 7 or 8.
        clipX = clipY = clipW = clipH = 0;
        if ( moveType != 0 && moveType != 7 && moveType != 8 ) {
            switch ( eatState ) {
                case HungerPig.FULL:
                case HungerPig.HUNGRY:
                    generateDrawClip( g, viewPosition, cX, cY );
                    break;
            }
        }

        //eating state?
        switch ( eatState ) {
            case HungerPig.EATING:
                drawEating( GameData.TIME - lastEatChange, g, cX, cY + drawY, viewPosition );
                break;
            case HungerPig.REGURGATING:
                //use time interval 250..0 to play the eating sequence backwards
                drawEating( 250 - ( GameData.TIME - lastEatChange ), g, cX, cY, viewPosition );
                break;
            case HungerPig.FULL:
                dirImage = dirImagesFat[moveDirection];
                dirFrame = GameData.TIME / 100 % 2;

                // wobble while walking
                if ( moveType != 0 ) {
                    // shiftY follows TIME/100 % 8 as 0,1,2,1,0,1,2,1, a bob of up to two pixels.
                    shiftY = GameData.TIME / 100 % 8;
                    if ( shiftY < 4 ) {
                        if ( shiftY > 2 ) {
                            shiftY = 4 - shiftY;
                        }
                    } else if ( shiftY <= 6 ) {
                        shiftY -= 4;
                    } else {
                        shiftY = 8 - shiftY;
                    }
                    // Moving along x keeps the bob vertical, moving along y turns it sideways, and
                    // a zero goal offset cancels it.
                    if ( moveGoal.x != 0 ) {
                        shiftX = 0;
                    } else if ( moveGoal.y != 0 ) {
                        shiftX = shiftY;
                        shiftY = 0;
                    } else {
                        shiftY = 0;
                        shiftX = 0;
                    }
                }
                // moveType 7 lifts the fat sprite by 2 * Config.SCALE pixels.
                if ( moveType == 7 ) {
                    shiftY -= Config.SCALE * 16 / 8;
                }

                // The sprite is centred by half a tile and follows the sub-tile movement offsets,
                // with the z offset added to y.
                pigX = cX - Map.TILE_WIDTH / 2 - xSubpixels;
                pigY = cY - ySubpixels + zSubpixels;

                drawShadow( g, pigX, pigY );

                // Direction 2 draws the image of direction 4 with a frame id from
                // Gfx.createFrameId.
                if ( moveDirection == 2 ) {
                    dirImage = dirImagesFat[4];
                    dirFrame = Gfx.createFrameId( dirFrame, 0, 2 );
                }
                Gfx.drawImage( g, pigX + shiftX, pigY + shiftY, dirImage, dirFrame, 33 );
                break;
            case HungerPig.STARVING:
                // STARVING shows the same image id that drawEating uses, but with no food drawn.
                dirImage = dirImagesFat[moveDirection] + 1;
                dirFrame = GameData.TIME / 100 % 2;

                pigX = cX - Map.TILE_WIDTH / 2 - xSubpixels;
                pigY = cY - ySubpixels + zSubpixels;

                drawShadow( g, pigX, pigY );

                if ( moveDirection == 2 ) {
                    dirImage = 1 + dirImagesFat[4];
                    dirFrame = Gfx.createFrameId( dirFrame, 0, 2 );
                }
                Gfx.drawImage( g, pigX, pigY + drawY, dirImage, dirFrame, 33 );
                break;
            default:
                //normal

                dirImage = dirImages[moveDirection];
                dirFrame = 1;
                // Right after a move with moveSpecialCondition 1, until CURRENT_DELAY past its
                // end, the next image id is shown with frame 1.
                if ( moveSpecialCondition == 1 && GameData.TIME - moveStart < moveDuration + HG.CURRENT_DELAY ) {
                    dirImage++;
                } else {
                    dirFrame = 1;
                    // While moving, moveType 9 shows frame 0 of the standing image; any other move
                    // shows the next image cycling four frames at 100 ms each.
                    if ( moveType != 0 ) {
                        switch ( moveType ) {
                            case 9:
                                dirFrame = 0;
                                break;
                            default:
                                dirImage++;
                                dirFrame = ( GameData.TIME / 100 ) % 4;
                                break;
                        }
                    } else {
                        // Standing still, the three-frame idle cycle plays once TIME passes
                        // nextIdleTime; more than a second later the next idle start is set 2 to 5
                        // seconds ahead.
                        if ( GameData.TIME > nextIdleTime ) {
                            dirFrame = GameData.TIME / 100 % 3;
                            if ( GameData.TIME - nextIdleTime > 1000 )
                                nextIdleTime = GameData.TIME + Util.random( 2000, 5000 );
                        } else {
                            dirFrame = 0;
                        }
                    }
                }

                pigX = cX - Map.TILE_WIDTH / 2 - xSubpixels;
                pigY = cY - ySubpixels + zSubpixels;

                drawShadow( g, pigX, pigY );
                if ( moveDirection == 2 ) {
                    // Keeps any +1 from above when switching to direction 4's image, e.g. 188
                    // becomes 183 + 188 - 187 = 184.
                    dirImage = dirImages[4] + dirImage - dirImages[2];
                    dirFrame = Gfx.createFrameId( dirFrame, 0, 2 );
                }
                Gfx.drawImage( g, pigX, pigY + drawY, dirImage, dirFrame, 33 );
                break;
        }

        // Applied only when generateDrawClip set a non-zero width.
        if ( clipW > 0 )
            g.setClip( clipX, clipY, clipW, clipH );

        drawSpotlight( g, cX, cY );
    }

    /**
     * Draws the pig with the item sliding between it and the front tile; factor is milliseconds
     * into the animation, 0 to 250, counted backwards for regurgitation.
     */
    private void drawEating( int factor, Graphics g, int cX, int cY, Position viewPosition ) {
        int dirImage = dirImagesFat[moveDirection] + 1;
        int dirFrame = GameData.TIME / 100 % 2;

        if ( moveDirection == 2 ) {
            dirImage = dirImagesFat[4] + 1;
            dirFrame = Gfx.createFrameId( dirFrame, 0, 2 );
        }

        // draw pig
        int pigX = cX - Map.TILE_WIDTH / 2 - xSubpixels;
        // cY is changed in place, so the shadow, pig and food below all share the shifted y.
        cY -= ySubpixels;
        cY += zSubpixels;

        int drawY = eatState != FULL && ( moveDirection == 2 || moveDirection == 4 ) ? Config.SCALE * 0 / 8 : 0;

        //draw the shadow behind the pig
        drawShadow( g, pigX, cY );
        if ( MOVE_MATRIX[moveDirection][2] != 0 ) {
            //left/right transition
            int foodX = cX;
            // The shift is zero at factor 0 and grows to half a tile against the facing x
            // direction at 250; factor 125 gives about a quarter tile, since factor is multiplied
            // in before the divisions.
            foodX += -factor * Map.TILE_WIDTH / 2 / 250 * MOVE_MATRIX[moveDirection][2];
            Gfx.drawImage( g, pigX, cY + drawY, dirImage, dirFrame, 33 );
            foodObj.draw( g, foodX - xSubpixels, cY + 0, position );
        } else {
            //up/down transition
            int foodY = cY;
            foodY += -factor * Map.TILE_HEIGHT / 2 / 250 * MOVE_MATRIX[moveDirection][1];
            // With a negative facing y offset the food is drawn first so the pig covers it;
            // otherwise the pig is drawn first and the food on top.
            if ( MOVE_MATRIX[moveDirection][1] < 0 ) {
                //food behind the pig
                foodObj.draw( g, cX + 0 - xSubpixels, foodY, position );
                Gfx.drawImage( g, pigX, cY, dirImage, dirFrame, 33 );
            } else {
                //food in front of the pig
                Gfx.drawImage( g, pigX, cY, dirImage, dirFrame, 33 );
                foodObj.draw( g, cX + 0 - xSubpixels, foodY, position );
            }
        }
    }

    public void store( DataOutputStream dos ) throws IOException {
        super.store( dos );
        // While EATING the item's weight is not yet part of weight, so it is added here; the value
        // is written as one byte.
        dos.writeByte( eatState == EATING && foodObj != null ? weight + foodObj.weight : weight );
        dos.writeBoolean( actionsBlocked );
        // The item is identified by its spawn point, written only while FULL or EATING; restore
        // then treats the pig as FULL.
        boolean writeExtra = foodObj != null && ( eatState == FULL || eatState == EATING );
        dos.writeBoolean( writeExtra );
        if ( writeExtra ) {
            Position sp = foodObj.getSpawnPoint();
            dos.writeByte( sp.z );
            dos.writeByte( sp.y );
            dos.writeByte( sp.x );
        }
    }

    public void restore( DataInputStream dis ) throws IOException {
        super.restore( dis );
        // Fields are read in the order store writes them.
        weight = dis.readByte();
        actionsBlocked = dis.readBoolean();
        boolean readExtra = dis.readBoolean();
        if ( readExtra ) {
            byte sz = dis.readByte();
            byte sy = dis.readByte();
            byte sx = dis.readByte();
            // Searches the map for the PushItem spawned at that point; with no break, the match at
            // the lowest index wins if several share it.
            for ( int i = GameData.currentMap.objects.size() - 1; i >= 0; --i ) {
                MapObject mo = ( MapObject ) GameData.currentMap.objects.elementAt( i );
                if ( mo instanceof PushItem ) {
                    PushItem pi = ( PushItem ) mo;
                    if ( pi.getSpawnPoint().equals( sz, sy, sx ) ) {
                        foodObj = pi;
                    }
                }
            }
            if ( foodObj != null ) {
                // Moving the item to -1,-1,-1 keeps it off every real tile while it is held.
                foodObj.position.set( -1, -1, -1 );
                eatState = FULL;
                slowTurn = true; // HungerPig is so slow when he is fat
            } else {
                slowTurn = true;
            }
        }

        // The idle animation is rescheduled relative to the restored clock.
        this.nextIdleTime = GameData.TIME + Util.random( 2000, 5000 );
    }

    /**
     * HUNGRY pigs can interact with an edible item in front, all other states with a WeightButton
     * in front; both tests compare only x and y, so z is ignored.
     */
    public boolean canInteractWith( MapObject obj ) {
        switch ( eatState ) {
            case HUNGRY:
                if ( obj instanceof PushItem && ( ( PushItem ) obj ).isEdible() ) {
                    PushItem pi = ( PushItem ) obj;
                    // item in front of the pig
                    if ( pi.position.x == this.position.x + MOVE_MATRIX[moveDirection][2]
                            && pi.position.y == this.position.y + MOVE_MATRIX[moveDirection][1] ) {
                        return true;
                    }
                }
                break;
            default:
                if ( obj instanceof WeightButton ) {
                    WeightButton wb = ( WeightButton ) obj;
                    if ( wb.position.x == this.position.x + MOVE_MATRIX[moveDirection][2]
                            && wb.position.y == this.position.y + MOVE_MATRIX[moveDirection][1] ) {
                        return true;
                    }
                }
        }
        return false;
    }
    
    /**
     * True during either 250 ms animation, unlike isFat, which leaves out EATING and includes
     * REGURGATING.
     */
    public boolean isEating() {
    	return eatState == EATING || eatState == REGURGATING;
    }
}
