/*
 * Places a growing stink on a tile that latches onto the first Enemy found standing there. Each
 * tick, a free stink scans its tile; on a hit it takes control of the enemy, adds the enemy to the
 * characters, leaves the map and points the camera at the enemy. From then on it copies the
 * victim's position every tick and frame. When the victim dies, it plays an implosion and then
 * destroy removes it and hands the victim back. Save data holds only the victim's spawn point.
 */
package com.hg.aporkalypse.game.objects;

import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.game.SaveGame;
import com.hg.aporkalypse.game.map.Map;
import com.hg.aporkalypse.game.map.Position;
import com.hg.aporkalypse.game.view.CharacterCamera;
import com.hg.aporkalypse.util.Gfx;
import com.hg.j2me.lcdui.Graphics;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PestStink extends Movable
{
	/**
	 * States advance from SPAWN to IDLE in draw, to DIE in die, and to GONE in destroy.
	 */
	private static final int SPAWN = 0;
	private static final int IDLE = 1;
	private static final int DIE = 2;
	private static final int GONE = 3;

	// SPAWN, IDLE, DIE, GONE
	private int state = SPAWN;

	/**
	 * Start time of the current state: set on creation for the spawn animation and reset by die
	 * for the implosion.
	 */
	private int timeStamp = 0;

	/**
	 * While set, position and subpixel offsets are copied from this enemy.
	 */
	private Enemy victim = null;


	public PestStink(Position position)
	{
		super(position, 95);

		this.timeStamp = GameData.TIME;
		
		// inert
		pushType = 0;
		// Weight 0 also skips the landing effect and sound in moveFinish.
		weight = 0;
	}


	@Override
	public void die() {
		// Only the first call starts the implosion timer; later calls leave state and timeStamp
		// alone but still drop this object from the characters list.
		if( state != DIE && state != GONE ) {
			state = DIE;
			timeStamp = GameData.TIME;
		}
		if( GameData.currentMap.characters.contains( this )) {
			GameData.currentMap.characters.removeElement( this );
		}
	}
	
	
	public boolean isGone() {
		return state == GONE;
	}

	public boolean hasVictim() {
		return victim != null;
	}
	
	@Override
	public void draw(Graphics g, int x, int y, Position pos)
	{
		if (this.victim != null)
		{
			// Following the victim here too keeps the drawn spot current between ticks.
			this.position.set(this.victim.position);

			this.zSubpixels = this.victim.zSubpixels;
			this.ySubpixels = this.victim.ySubpixels;
			this.xSubpixels = this.victim.xSubpixels;
		}

		if (!this.position.equals(pos))
		{
			x += -(pos.x - this.position.x) * Map.TILE_WIDTH;
			y += -(pos.y - this.position.y) * Map.TILE_HEIGHT + 
			         (pos.z - this.position.z) * Map.TILE_DEPTH;
		}
		
		int animationFrameNo = 0;
		int myImgId = this.imageId ;

		switch (this.state)
		{
			case IDLE:
				int frameCount = Gfx.getImageProperty( myImgId, Gfx.IMAGE_PROPERTY_FRAMES_X ) ;
				if( frameCount > 0 ) {
					// One frame per 100 ticks; for example, TIME 1250 with 4 frames gives 12 % 4 =
					// frame 0.
					animationFrameNo = ( GameData.TIME / 100 ) % frameCount;
				}
			break;
			case SPAWN:
				int spawnAge = GameData.TIME - this.timeStamp;
				if( spawnAge < 500 ) {
					// translate a spawn duration of 500 ticks into the spawn animation frames
					int ANIM_FRAME_COUNT = Gfx.getImageProperty( 94, Gfx.IMAGE_PROPERTY_FRAMES_X ) ;
					// With 10 frames, spawnAge 250 gives 250 * 10 / 500 = frame 5; since spawnAge
					// stays under 500, the frame stays below the count.
					animationFrameNo = spawnAge * ANIM_FRAME_COUNT / 500;
					myImgId = 94 ;
				} else {
					// grown
					this.state = IDLE;
				}
				break;
			case GONE:
				return;
			case DIE:
			    // let it implode after a while
				int LIFETIME_PEST_STINK_IMPLODING = 500 + 1;
				int dieAge = GameData.TIME - this.timeStamp;
				final int timeToDie = 500 - dieAge;
				if( timeToDie < 0 ) {
					// all done. die...
					this.destroy();
					return;
				}
				// Dividing by 501 keeps the frame in range: with 10 frames, timeToDie 500 gives
				// 5000 / 501 = 9, and timeToDie 0 gives frame 0.
				myImgId = 94;
				
				// play the animation backwards over the remaining time
				animationFrameNo = timeToDie * Gfx.getImageProperty( myImgId, Gfx.IMAGE_PROPERTY_FRAMES_X )
				   / ( LIFETIME_PEST_STINK_IMPLODING );
				break;
		}

		// Uses the same half-tile and subpixel shift as Movable.draw, so an attached stink lines
		// up with its victim mid-move.
		Gfx.drawImage(g, (x - this.xSubpixels) - Map.TILE_WIDTH / 2, 
		        (y - this.ySubpixels) + this.zSubpixels, 
		        myImgId, animationFrameNo, Graphics.HCENTER | Graphics.BOTTOM);
	}
	
	
	public void destroy() {
		this.state = GONE;
		// Leaves both its tile and the map, then takes the victim out of the characters list and
		// calls its release.
		GameData.currentMap.removeObjectFrom(this.position, this);
		GameData.currentMap.remove(this);
		if( victim != null ) {
			GameData.currentMap.characters.removeElement( victim );
			victim.release();
			victim = null ;
		}
		
	}


	@Override
	public void tick()
	{
		if (victim != null)
		{
			// A dead victim triggers die; the victim link stays until destroy clears it.
			if (victim.isDead())
			{
				die();

			}
			else
			{
				this.position.set(this.victim.position);

				this.xSubpixels = this.victim.xSubpixels;
				this.ySubpixels = this.victim.ySubpixels;
				this.zSubpixels = this.victim.zSubpixels;
			}

		}
		else if( this.state == GONE || this.state == DIE ) {
			// do nothing
		}
		else 
		{
			// Only a free, living stink runs Movable move ticks and scans for a victim.
			super.tick();

			// start looking for occupants at the tile we are standing upon
			int occupantIndex = GameData.currentMap.getPlaceableIndexFor(this.position);
			int MAX = GameData.currentMap.objects.size();
			// getPlaceableIndexFor gives the first object on this tile, and the scan stops at the
			// first object elsewhere.
			while( occupantIndex < MAX ) 
			{
				MapObject occupant = (MapObject) GameData.currentMap.objects.elementAt(occupantIndex);
				
				if (this.position.equals(occupant.getPosition()) == false) {
					// ok - scanned all occupants at this tile.
					break;
				}

				if ( occupant instanceof Enemy )
				{
					// The new CharacterCamera is given the previous camera.
					this.victim = (Enemy) occupant;
					
					this.victim.control(this);
					
					GameData.currentMap.characters.addElement( this.victim );
					GameData.currentMap.remove(this);

					GameData.camera = new CharacterCamera(this.victim,
							GameData.camera);

					GameData.currentPigIndex = 
						GameData.currentMap.characters.indexOf( this.victim );
					
					break;
				}
				occupantIndex++ ;
			}
		}
	}


	@Override
	public void store(DataOutputStream out) throws IOException
	{
		// The victim is saved by its spawn point, one byte per axis, which restore matches against
		// enemies.
		boolean hasVictim = victim != null;

		out.writeBoolean(hasVictim);

		if (hasVictim)
		{
			Position position = this.victim.getSpawnPoint();

			out.writeByte(position.z);
			out.writeByte(position.y);
			out.writeByte(position.x);
		}
	}


	@Override
	public void restore(DataInputStream in) throws IOException
	{
		boolean hasVictim = in.readBoolean();

		if (hasVictim)
		{
			byte z = in.readByte();
			byte y = in.readByte();
			byte x = in.readByte();

			int i;

			// Searches from the end, first in the map's objects and then in the objects read from
			// the save. Later matches overwrite earlier ones, so the lowest index wins.
			i = GameData.currentMap.objects.size() - 1;

			while (i >= 0)
			{
				MapObject o = (MapObject) GameData.currentMap.objects.elementAt(i);

				if ((o instanceof Enemy)
						&& (((Placeable) o).getSpawnPoint().equals(z, y, x)))
				{
					this.victim = (Enemy) o;
				}

				--i;
			}

			if( this.victim == null )
			{
				i = SaveGame.readObjects.size() - 1;

				while (i >= 0)
				{
					MapObject o = (MapObject) SaveGame.readObjects.elementAt(i);

					if ((o instanceof Enemy)
							&& (((Placeable) o).getSpawnPoint().equals(z, y, x)))
					{
						this.victim = (Enemy) o;
					}

					--i;
				}
			}
		}

		// Unlike tick, restoring a victim leaves the camera and current pig index unchanged.
		if (this.victim != null)
		{
			this.victim.control(this);
			GameData.currentMap.remove(this);
			GameData.currentMap.characters.addElement(this.victim);
		}
		else
		{
			GameData.currentMap.add(this);
		}
	}
	

	/**
	 * Fixed at 1, unlike Movable, which picks by push type.
	 */
	public int getTileOrder() {
		return 1;
	}	
	
	public boolean isStorable() {
		return false;
	}	
	
}
