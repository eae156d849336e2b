/*
 * Keeps a lever in one of four states: pull starts a 100 ms turn or reverses one in progress, and
 * draw completes the turn once its time is up. Only ON and TURN_OFF count as switched on for
 * getState. store collapses a running turn to its end state before saving state and frame.
 */
package com.hg.aporkalypse.game.objects;

import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.game.map.Map;
import com.hg.aporkalypse.game.map.Position;
import com.hg.aporkalypse.util.Gfx;
import com.hg.j2me.lcdui.Graphics;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Lever extends Placeable {

    private static final int OFF = 0;
    private static final int TURN_ON = 1;
    private static final int ON = 2;
    private static final int TURN_OFF = 3;

    private int state = OFF;
    private int timeStamp = 0;

    /**
     * Sprite frame: 0 when off, 1 during a turn, 2 when on.
     */
    protected int frame = 0;

    public Lever( Position pos, int imageId ) {
        super( pos.z, pos.y, pos.x, imageId );
    }

    public void onSpawn() {
        // Clearing and then setting the DIRECTION_SPECIAL bits leaves them set on the lever's tile
        // whatever was there before.
        GameData.currentMap.andTileInfo( position, ( short ) ~Map.DIRECTION_SPECIAL );
        GameData.currentMap.orTileInfo( position, Map.DIRECTION_SPECIAL );
    }

    public boolean getState() {
        if ( state == ON || state == TURN_OFF )
            return true;
        else
            return false;
    }

    public void pull() {
        switch ( state ) {
            case ON:
                timeStamp = GameData.TIME;
                state = TURN_OFF;
                frame = 1;
                break;
            case TURN_OFF:
                // reverse the running turn
                int time = 100 - Math.min( GameData.TIME - timeStamp, 100 );
                timeStamp = GameData.TIME - time;
                state = TURN_ON;
                break;
            case OFF:
                timeStamp = GameData.TIME;
                state = TURN_ON;
                frame = 1;
                break;
            case TURN_ON:
                // reverse the running turn
                time = 100 - Math.min( GameData.TIME - timeStamp, 100 );
                timeStamp = GameData.TIME - time;
                state = TURN_OFF;
                break;
        }
    }

    public void onBlock( MapObject mo ) {
        // Figures without mayPush cannot pull the lever; any other blocking object does.
        if ( mo instanceof MovingFigure && !( ( MovingFigure ) mo ).mayPush )
            return;
        pull();
    }

    public void draw( Graphics g, int x, int y, Position viewPosition ) {

        // Turns complete only here, on the first draw at least 100 ms after timeStamp.
        if ( ( state == TURN_ON || state == TURN_OFF ) && GameData.TIME - timeStamp >= 100 ) {
            //finish turn
            if ( state == TURN_ON ) {
                frame = 2;
                state = ON;
            } else {
                frame = 0;
                state = OFF;
            }
        }
        Gfx.drawImage( g, x - Map.TILE_WIDTH / 2, y, imageId, frame, 33 );
    }

    public void store( DataOutputStream dos ) throws IOException {
        // A running turn is finished before writing, which changes the live lever too, so restore
        // never sees a turn state and needs no timeStamp.
        if ( state == TURN_ON ) {
            state = ON;
            frame = 2;
        } else if ( state == TURN_OFF ) {
            state = OFF;
            frame = 0;
        }

        dos.writeByte( state );
        dos.writeByte( frame );
    }

    public void restore( DataInputStream dis ) throws IOException {
        state = dis.readByte();
        frame = dis.readByte();
    }

}
