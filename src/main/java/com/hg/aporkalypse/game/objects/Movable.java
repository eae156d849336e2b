package com.hg.aporkalypse.game.objects;

import com.hg.aporkalypse.HG;
import com.hg.aporkalypse.conf.Config;
import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.game.SoundHandler;
import com.hg.aporkalypse.game.map.Map;
import com.hg.aporkalypse.game.map.MovingObject;
import com.hg.aporkalypse.game.map.Position;
import com.hg.aporkalypse.game.map.Tickable;
import com.hg.aporkalypse.sound.Sound;
import com.hg.aporkalypse.util.Gfx;
import com.hg.aporkalypse.util.Util;
import com.hg.j2me.lcdui.Graphics;

/**
 * Base class for objects that move between tiles. While a move runs, the object stays registered
 * at its origin tile, and a MovementClone stands on the target tile.
 */
public class Movable extends Placeable implements Tickable, MovingObject
{
	protected static final int MOVE_NONE = 0;
	protected static final int MOVE_STANDARD = 1;
	protected static final int MOVE_REVERSE = 2;
	protected static final int MOVE_JUMP = 3;
	protected static final int MOVE_FALL = 4;
	protected static final int MOVE_SLIDE = 5;
	protected static final int MOVE_OTHER = 6;
	protected static final int MOVE_TURN = 7;
	protected static final int MOVE_WAIT = 8;
	protected static final int MOVE_PUSHED = 9;
	protected static final int MOVE_PREPARE = 10;
	protected static final int MOVE_TELEPORT = 11;

	public static final int STAND = 0, NORTH = 1, EAST = 2, SOUTH = 3, WEST = 4;

	/**
	 * Indexed by direction constant: NORTH maps to SOUTH, EAST maps to WEST, and STAND maps to
	 * itself.
	 */
	public static final int[] DIRECTION_OPPOSITES = { STAND, SOUTH, WEST, NORTH, EAST };

	/**
	 * Rows are indexed by direction constant. Columns are the {z, y, x} offsets, in the same order
	 * Position uses.
	 */
	public static final int [][] MOVE_MATRIX = {
           {  0 , 0 , 0 },  // STAND
           {  0 ,-1 , 0 },  // NORTH
           {  0 , 0 , 1 },  // EAST
           {  0 , 1 , 0 },  // SOUTH
           {  0 , 0 ,-1 }}; // WEST
	
	public int xSubpixels = 0;
	public int ySubpixels = 0;
	public int zSubpixels = 0;

	protected int moveType = MOVE_NONE;
	protected int moveTypeLast = MOVE_NONE;
	protected int moveStart = 0;
	protected int moveDuration = 0;
	
	protected int moveTimeOffset = 0;

	protected Position moveGoal = new Position(0, 0, 0);
	protected Position additionalStuckPos = new Position(0, 0, 0);

	protected boolean mayFloat = false;

	protected boolean moveDoMidTimeCheck = true;
	protected boolean moveDoneMidTimeCheck = false;
	
	protected final MovementClone clone;

	/** offset for animation frames */
	private final int frmOffset;
	

	public Movable(int z, int y, int x, int imgID)
	{
		this(z, y, x, imgID, 1);
	}


	public Movable(int z, int y, int x, int imgID, int weight)
	{
		super(z, y, x, imgID, weight);

		xSubpixels = 0;
		ySubpixels = 0;
		zSubpixels = 0;

		clone = new MovementClone(this);

		// The random offset reaches up to one full cycle in draw's 150-per-frame timing, so
		// identical objects don't animate in lockstep. With 4 frames the offset is drawn from a
		// range of 600.
		int frameCount = Gfx.getImageProperty(imgID, Gfx.IMAGE_PROPERTY_FRAMES_X) ;
		// image 31 always starts its animation at frame 0
		frmOffset = imgID == 31 ? 0 : Util.random(frameCount * 150) ;
	}


	public Movable(Position pos, int imgID)
	{
		this(pos.z, pos.y, pos.x, imgID, 1);
	}


	public boolean isMoving()
	{
		// A move still counts as running for HG.CURRENT_DELAY after its nominal end.
		return moveType != 0
			&&
			   moveStart + moveDuration + HG.CURRENT_DELAY > GameData.TIME;
	}
	
	public boolean isLeaving()
	{
		// Turning and waiting keep the object on its tile. Every other move type counts as
		// leaving.
		return moveType != MOVE_NONE && moveType != MOVE_TURN && moveType != MOVE_WAIT;
	}


	public void drawClone(Graphics g, int x, int y, Position pos)
	{
		// With the clone on our own tile, drawing it would repeat the sprite at the same spot.
		if( clone.position.equals( this.position )) {
			// clone is not active
			// do not draw clone because it would just be drawn above normal sprite...
			return;
		}
		this.draw(g, x, y, pos);
	}
	
	@Override
	public void draw(Graphics g, int x, int y, Position pos)
	{
		int animationStep = 0;
		int frameCount = Gfx.getImageProperty( imageId, Gfx.IMAGE_PROPERTY_FRAMES_X ) ;
		if( frameCount > 0 ) {
			animationStep = (( GameData.TIME + frmOffset ) / 150 ) % frameCount;
		}
		
		// Subpixels are offsets from the origin tile set by moveTick. x and y are subtracted and z
		// is added, so a positive zSubpixels draws the sprite lower.
		int xTMP = x - xSubpixels - Map.TILE_WIDTH / 2;
		int yTMP = y - ySubpixels + zSubpixels;

		// When drawn from another tile (the clone's), shift back by the tile difference to the
		// object's own tile.
		if (!this.position.equals(pos))
		{
			xTMP += -(pos.x - this.position.x) * Map.TILE_WIDTH;
			yTMP += -(pos.y - this.position.y) * Map.TILE_HEIGHT + 
			         (pos.z - this.position.z) * Map.TILE_DEPTH;
		}

		/** clipping stuff */
		int clipX = 0;
		int clipY = 0;
		int clipW = 0;
		int clipH = 0;

		// Clipping only applies to vertical (y) moves, because there a sprite can overlap a taller
		// neighbouring tile. The old clip is saved first so it can be restored after drawing.
		if (moveType == MOVE_NONE || moveType == MOVE_TURN) {
			// no clipping needed while standing or turning
		}
		else if( clone.position.y == (this.position.y + 1 ) )
		{
			// clip to origin pos to prevent overlap at high tiles
			clipX = g.getClipX();
			clipY = g.getClipY();
			clipW = g.getClipWidth();
			clipH = g.getClipHeight();
			if( pos.y == this.position.y ) {
				g.setClip( clipX, Math.max( y, clipY ), clipW, clipH );
			} else {
				// detract tile height from original pos to fully clip at move goal
				g.setClip( clipX, clipY, clipW, Math.min(( y - Map.TILE_HEIGHT ) - clipY, clipH ) );
			}
		}
		else if( clone.position.y == (this.position.y - 1 ) ) {
			// clip to target pos to prevent overlap at high tiles
			clipX = g.getClipX();
			clipY = g.getClipY();
			clipW = g.getClipWidth();
			clipH = g.getClipHeight();
			if( pos.y == clone.position.y ) {  
				// fully clip at move goal 
				g.setClip( clipX, Math.max( y - Map.TILE_HEIGHT, clipY ), clipW, clipH );
			} else {
				// detract tile height from origin pos
				g.setClip( clipX, clipY, clipW, Math.min(( y + Map.TILE_HEIGHT ) - clipY, clipH ) );
			}
		}
		Gfx.drawImage(g, xTMP, yTMP, imageId, animationStep, Graphics.HCENTER | Graphics.BOTTOM);

		// clipW stays 0 unless a clip was saved above, so only a changed clip is restored.
		if (clipW > 0) {
			// restore previous clip area
			g.setClip( clipX, clipY, clipW, clipH );
		}
	}


	public void checkFooting()
	{
		if (this.mayFloat) return;
		if (!GameData.currentMap.isPositionValid(this.position)) return;

		boolean doFall = false;

		// The bits under 0x700 give the tile's movement type. Only types 1536 and 1792 can lead to
		// a fall or a floor reaction here.
		int movementTypeTmp = GameData.currentMap.getTileInfo(this.position) &
							                                                  0x700;

		if (movementTypeTmp == 1536)
		{
			doFall = true;
		}
		else if (movementTypeTmp == 1792)
		{
			// The floor's ID is the low byte of the tile one level below (z - 1).
			int floorID = GameData.currentMap.getTileInfo(
					this.position.z - 1, this.position.y, this.position.x) & 0xff;

			switch (floorID)
			{
				case 20 : // broken block
					doFall = true;
					break;
				case 117: // plague block
					reactToPlagueBlock();
					break;					
			}
		}
		
		if( doFall == false ) {
			// check for a closing door at our own position

			// start looking for placeables at the tile we are standing upon
			int placeableIndex = GameData.currentMap.getPlaceableIndexFor(this.position);
			int MAX = GameData.currentMap.objects.size();
			
			while( placeableIndex < MAX ) 
			{
				MapObject mapObject = (MapObject) GameData.currentMap.objects.elementAt(placeableIndex);
				
				if (!this.position.equals(mapObject.getPosition())) {
					// no more placeables in this position. all done.
					return;
				}
				// A clone stands for its original, so a door that is still moving into this tile
				// is found as well.
				if( mapObject instanceof MovementClone) {
					mapObject = ((MovementClone)mapObject).original;
				}
				if( mapObject instanceof Door ) 
				{
					Door door = (Door)mapObject;
					if( door.closeState == 0 ) {
						// uh oh - a door is closing us into another object
						// let the door handle our squishing...
						door.stuckInClosingDoor( this );
					}
				}				

				// still more items in this position to iterate
				placeableIndex++;
			}
			return;
		}

		// position below the current position
		Position fallPositionAhead = new Position(this.position);
		fallPositionAhead.add(-1, 0, 0);

		int movementTypeAhead = GameData.currentMap.getTileInfo(fallPositionAhead);

		// if the tile below is a trap,
		// immediately die there
		int velocityAhead = movementTypeAhead & 0x700;
		
		if( velocityAhead == 256 ) {
			this.die();
			return;
		}

		// Bit 0x2000 marks an occupied tile. If any object there reports push type 1 or 2, no fall
		// starts.
		if( (movementTypeAhead & Map.BIT_OBJECT) != 0 ) {
			// position below is occupied.
			// cancel fall if a pushable object is there.
						
			boolean mayFall = false;
			// start looking for placeables at the tile below us
			int placeableIndex = GameData.currentMap.getPlaceableIndexFor(fallPositionAhead);
			int MAX = GameData.currentMap.objects.size();
			
			while( placeableIndex < MAX ) 
			{
				MapObject mapObject = (MapObject) GameData.currentMap.objects.elementAt(placeableIndex);
				
				if (!fallPositionAhead.equals(mapObject.getPosition())) {
					// no more placeables in this position.
					break;
				}
				if( mapObject instanceof MovementClone) {
					mapObject = ((MovementClone)mapObject).original;
				}
				if( mapObject instanceof Placeable ) {
					int placeAbleMayMove = ((Placeable)mapObject).getPushType( this );

                    if( placeAbleMayMove == 2 ||
                        placeAbleMayMove == 1 ) 
                    {
                    	mayFall = true;
                    	break;
                    }
				}
				// still more items in this position to iterate
				placeableIndex++;
			}
			
			if( mayFall == true ) {
				return;
			} 
		}
		this.moveType = MOVE_FALL;
		// Starting earlier by the previous move's overshoot keeps chained moves on pace. For
		// example, if the last move ended 30 late, the fall starts 30 in the past.
		this.moveStart = GameData.TIME - moveTimeOffset;
		this.moveDuration = 200;

		// A relative offset of one level down. The clone takes the target tile, and the object
		// stays on its tile until moveFinish.
		this.moveGoal = new Position(-1, 0, 0);

		this.clone.position.set(this.position);
		this.clone.position.add(this.moveGoal);

		GameData.currentMap.add(this.clone);
	}
	
	protected void reactToPlagueBlock() 
	{
	}	


	public void die()
	{
		// The clone is removed too, so no orphan is left on the target tile.
		GameData.currentMap.remove(this);
		GameData.currentMap.remove(this.clone);
	}
	
	@Override
	public void tick()
	{
		if (this.moveType != 0) this.moveTick();
	}


	public void moveCancel()
	{
		// This only drops the clone and the visual offset. position was never changed, so the
		// object stays on its origin tile.
		if (this.moveType != 0)
		{
			this.moveType = 0;

			GameData.currentMap.remove(this.clone);

			this.xSubpixels = 0;
			this.ySubpixels = 0;
			this.zSubpixels = 0;
		}
	}


	public void moveFinish()
	{
		if (this.moveType == MOVE_STANDARD || 
			this.moveType == MOVE_REVERSE || 
			this.moveType == MOVE_FALL || 
			this.moveType == MOVE_PUSHED ||
			this.moveType == MOVE_JUMP)
		{
			// Order matters here. The object is deregistered at the old tile, position takes the
			// clone's tile, and only then is it registered again.
			GameData.currentMap.removeObjectFrom(this.position, this);

			GameData.currentMap.remove(this.clone);

			this.position.set(this.clone.position);

			GameData.currentMap.moveObjectTo(this.position, this);
		}

		if( this.moveType == MOVE_TELEPORT ) {
			GameData.currentMap.removeObjectFrom(this.position, this);
			// move directly to the target position 
			this.position.set( moveGoal );
			GameData.currentMap.moveObjectTo(this.position, this);
		}
			
		// A jump always lands with an effect. A fall only does so when the tile below has a
		// non-zero floor ID. Weightless objects make neither effect nor sound.
		if (this.moveType == MOVE_JUMP || (this.moveType == MOVE_FALL && (GameData.currentMap
				.getTileInfo(this.position.z - 1, this.position.y, this.position.x) & 0xff) != 0x00))
		{
			if (this.weight > 0)
			{
				SpecialFX fx = new SpecialFX(this.position, 96);

				GameData.currentMap.add(fx);

				if( Sound.isSoundAvailable( 35 ))
				{
					SoundHandler.queueSound(this.position, 35);
				}
			}
		}

		this.xSubpixels = 0;
		this.ySubpixels = 0;
		this.zSubpixels = 0;

		int movementTypeTmp = GameData.currentMap.getTileInfo(this.position.z, this.position.y, 
							this.position.x) & 0x700;

		// These four movement types raise the resting height by a third of a tile, matching the
		// goal height that moveTick interpolates towards.
		if (movementTypeTmp == 1280 || 
			movementTypeTmp == 1024 || 
			movementTypeTmp == 768 || 
			movementTypeTmp == 512)
		{
			this.zSubpixels = Map.TILE_DEPTH / 3;
		}

		this.moveTypeLast = this.moveType;
		this.moveType = 0;
	}


	public void moveInit(Position position, int duration, boolean ignoreMidTick) {
		// This must be set before moveStart, which derives moveDoneMidTimeCheck from it. Passing
		// true marks the check as done, so midTimeCheck never runs.
		this.moveDoMidTimeCheck = !ignoreMidTick;
		this.moveStart( position );
		this.moveGoal.set(position);
		this.moveStart = GameData.TIME;
		this.moveDuration = duration;
		this.moveType = MOVE_STANDARD;
	}


	/**
	 * position is a relative offset. The map records the object at the target tile, while
	 * this.position keeps the origin until moveFinish.
	 */
	public void moveStart(Position position)
	{
		final Position newPosition = new Position(this.position);
		newPosition.add(position);

		GameData.currentMap.moveObjectTo(newPosition, this);

		this.clone.position.set(this.position);
		this.clone.position.add(position);

		GameData.currentMap.add(this.clone);
		this.moveDoneMidTimeCheck = ! this.moveDoMidTimeCheck;
	}

	
	protected void midTimeCheck() {
		// start looking for placeables at the tile we are moving to
		int placeableIndex = GameData.currentMap.getPlaceableIndexFor( this.clone.position );
		int MAX_INDEX = GameData.currentMap.objects.size();
		
		for( ; placeableIndex < MAX_INDEX; placeableIndex++ ) 
		{
			MapObject mapObject = (MapObject) GameData.currentMap.objects.elementAt( placeableIndex );
			
			if (!mapObject.getPosition().equals( this.clone.position )) {
				// not in this tile anymore, abort this check
				break;
			}
			boolean otherIsClone = mapObject instanceof MovementClone; 
			if( otherIsClone ) {
				mapObject = ((MovementClone)mapObject).original;
			}
			if( mapObject == this ) {
				// it's oneself, so it is not pushing anyone or stationary objects
				// and is therefore harmless.
			}
			else if( mapObject instanceof Placeable ) 
			{
				int otherPushState = ((Placeable)mapObject).getPushType( this );

                if( otherPushState == 1 ) 
                {
                	// found a match to cancel a potential collision on end of move
                	if( otherIsClone ) 
                	{
                		Movable moveObject = (Movable)mapObject;
                		if( moveObject.moveDoneMidTimeCheck )
                		{
                    		// the opponent has already checked this tile
                        	this.moveCancel();
                        	continue;
						}
						else if( this.pushType == 2 || this.moveType == MOVE_FALL )
                		{
                    		// withdraw opponent to prevent fight over placeable
                    		// and to stop my FALL with my target in front of me
							moveObject.moveCancel();
							continue;
						}
						else if( moveObject.pushType == 2 ) 
						{
							this.moveCancel();
							continue;
						}
						else {
    						switch( moveObject.moveType ) {
     						case MOVE_FALL:
                    			this.moveCancel(); // i'm arriving, you are leaving
                    			continue;
                    		case MOVE_NONE:
								// opponent is not moving
								continue;
                    		}
		                    if( this.moveStart <= moveObject.moveStart )
		                    {
		                		// withdraw opponent who started later
    		                	moveObject.moveCancel();
    		                	continue;
       			    	    }
   			    	    } 
    	            }
              	    // finally i lose this contest.
                	this.moveCancel();
                	continue;
                }
            }
		}
			
		// Marked as done even after a cancel, so the check never repeats for this move.
		this.moveDoneMidTimeCheck = true;
	}
	

	/**
	 * Tests if more than a quarter of the current move has passed.
	 * @return  false if the move was just started, 
	 * 			true otherwise.
	 */
	public boolean moveHasCommited() 
	{
		int progress = GameData.TIME - moveStart;
		
		// The comparison is strict, while moveTick uses >=. With duration 200, the mid check runs
		// at progress 50, but this only returns true from 51 on.
		return progress > (moveDuration / 4);
	}


	public void moveTick()
	{
		int progress = GameData.TIME - this.moveStart;

		if( progress >= ( moveDuration / 4 ))
		{
			// are we checking upon request?
			if( moveDoneMidTimeCheck == false ) {
				midTimeCheck();
				if( moveType == 0 ) {
					// complete cancelation - stop processing
					return;
				}
			}
		}
		if( progress >= moveDuration )
		{
			// Completion is handed to the map. The leftover time beyond the duration is kept in
			// moveTimeOffset for the next move.
			GameData.currentMap.tagForMove(this);

			if (this.moveType != MOVE_WAIT && this.moveType != MOVE_TURN)
			{
				this.collect(this.clone.position);
			}

			this.moveTimeOffset = progress - this.moveDuration;
		}

		if ((this.moveType == MOVE_STANDARD) || (this.moveType == MOVE_REVERSE) || (this.moveType == MOVE_PUSHED))
		{
			if (this.moveGoal.x != 0)
			{
				// The offset is signed against the goal, because draw subtracts it. With goal x =
				// 1 at half duration, the sprite sits half a tile towards the goal.
				this.xSubpixels = (-this.moveGoal.x * Map.TILE_WIDTH * progress) / this.moveDuration;
			}

			if (this.moveGoal.y != 0)
			{
				this.ySubpixels = (-this.moveGoal.y * Map.TILE_HEIGHT * progress) / this.moveDuration;
			}

			int zOffs = -this.moveGoal.z * Map.TILE_DEPTH;
			int zStart = 0;
			int tileFlags = GameData.currentMap.getTileInfo(this.position.z, this.position.y, this.position.x);
			int startTiletype = tileFlags & 0x700;
			
			if (startTiletype == 1280 || 
				startTiletype == 1024 || 
				startTiletype == 768 || 
				startTiletype == 512)
			{
				zStart = Map.TILE_DEPTH / 3;
			}

			tileFlags = GameData.currentMap.getTileInfo(this.clone.position.z, this.clone.position.y, this.clone.position.x);
			int goalTiletype = tileFlags & 0x700;
			
			if (goalTiletype == 1280 || 
				goalTiletype == 1024 || 
				goalTiletype == 768 || 
				goalTiletype == 512)
			{
				zOffs += Map.TILE_DEPTH / 3;
			}

			// interpolate between the start and the goal height
			this.zSubpixels = zStart + ((zOffs - zStart) * progress) / this.moveDuration;
			return;
		}

		if( moveType == MOVE_JUMP )
		{
			if (this.moveGoal.x != 0)
			{
				this.xSubpixels = (-this.moveGoal.x * Map.TILE_WIDTH * progress) / this.moveDuration;
			}

			if (this.moveGoal.y != 0)
			{
				this.ySubpixels = (-this.moveGoal.y * Map.TILE_HEIGHT * progress) / this.moveDuration;
			}

			if (this.moveGoal.z < 0)
			{
				if (progress < this.moveDuration / 2)
				{
					// The first half rises linearly to -2 * SCALE (up, since negative). The second
					// half drops from 0 to the goal level.
					this.zSubpixels = (Config.SCALE * -16 / 8 * progress) / (this.moveDuration / 2);
				}
				else
				{
					this.zSubpixels = ((-this.moveGoal.z * Map.TILE_DEPTH) * (progress - this.moveDuration
							/ 2))
							/ (this.moveDuration / 2);
				}
			}

			return;
		}
		

		if (this.moveType == MOVE_FALL)
		{
			zSubpixels = (-moveGoal.z * Map.TILE_DEPTH * progress) / moveDuration;
		}
	}


	@Override
	public int getTileOrder()
	{
		return pushType == 0 ? 1 : 3 ;
	}	
	
	public void startJumpMove( Position target ) {
		// Any running move and its clone are dropped first. The teleport places no clone, and
		// moveFinish moves the object directly to the target tile.
		this.moveCancel();
		this.moveGoal.set( target );
		this.moveType = MOVE_TELEPORT;
		this.moveDuration = 25;
	}


	/**
	 * Hook called with the target tile when a move, other than a wait or turn, completes.
	 */
	public void collect(Position pos)
	{

	}
	
	public void onMoveBegin( Move move ) {
		// notification about the beginning of a move
	}
	public void onMoveCancel( Move move ){
		// notification about a move cancelation
	}
	public void onMoveEnd( Move move) {
		// notification about finishing a move
	}
}
