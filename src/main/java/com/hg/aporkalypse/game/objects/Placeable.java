/*
 * A static map object at one tile, holding its position, a spawn point copied from it, an image id
 * and one of the push-type constants, which getPushType returns to every pusher. Drawing uses the
 * image's frame 0, and the spawn, block and serialization hooks do nothing, so subclasses override
 * them.
 */
package com.hg.aporkalypse.game.objects;

import com.hg.aporkalypse.game.map.Position;
import com.hg.aporkalypse.util.Gfx;
import com.hg.j2me.lcdui.Graphics;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Placeable implements MapObject {
    public static final int PASSABLE = 0;
    public static final int BLOCKING = 1;
    public static final int PUSHABLE = 2;
    public static final int COLLECTABLE = 3;
    public static final int CHECKME = 4;
    public static final int LETHAL = 5;
    
	public final Position position;
    private final Position spawnpoint;
	protected int imageId = 0;
	protected int pushType = BLOCKING;
    public int weight = 1;
    public boolean storeMe = true;

	public Placeable (int z, int y, int x, int imageId, int pushType) {
		position = new Position(z, y, x);
        // A separate copy, so later changes to the mutable position object leave the spawn point
        // unchanged.
        spawnpoint = new Position(position);
		this.imageId = imageId;
		this.pushType = pushType;
	}
	
	public int getPushType (MapObject pusher) {
		// The pusher is ignored here; subclasses such as Platform decide per pusher.
		return pushType;
	}

	public Placeable (int z, int y, int x, int imageId) {
		this(z, y, x, imageId, BLOCKING);
	}
	
	@Override
	public void draw(Graphics g, int x, int y, Position refPosition) {
		Gfx.drawImage(g, x, y, imageId, 0, 40);
	}

	@Override
	public boolean drawAt(Position pMap) {
		return position.equals(pMap);
	}

	@Override
	public Position getPosition() {
		return position;
	}

	@Override
	public int getTileOrder() {
        // Passable objects sort as 1 and every other push type as 2.
        return pushType == PASSABLE ? 1 : 2;
	}
    
    public void onSpawn () {
    }
    
    public Position getSpawnPoint () {
        return spawnpoint;
    }

    public void onBlock (MapObject pusher) {
        // virtual
    }


    public void store (DataOutputStream out) throws IOException {
        // virtual
    }

    public boolean isStorable () {
        return storeMe;
    }
    
    public void restore (DataInputStream in) throws IOException {
        // virtual
    }

}
