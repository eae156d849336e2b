package com.hg.aporkalypse.game.objects;

import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.game.SoundHandler;
import com.hg.aporkalypse.game.map.Block;
import com.hg.aporkalypse.game.map.Map;
import com.hg.aporkalypse.game.map.Position;
import com.hg.aporkalypse.game.view.CharacterCamera;
import com.hg.aporkalypse.sound.Sound;
import com.hg.aporkalypse.util.Gfx;
import com.hg.aporkalypse.util.Util;
import com.hg.j2me.lcdui.Graphics;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class Enemy extends MovingFigure {

	private static final int		NORMAL =				0;		// enemy follows a path of waypoints
	private static final int		LOST =					1;		// enemy moves around randomly in the area
	private static final int		STUCK =					2;		// enemy is stuck, immobile.
	private static final int		DEAD =					3;
	private static final int		CONTROLLED =			4;		// enemy is currently being controlled by the hero
	private static final int		CONTROLLABLE =			5;		// enemy may be controlled by the hero

	private static final int	    ANIM_NONE =				0;
	private static final int	    ANIM_DYING =			1;
	private static final int	    ANIM_DYING_EXTENDED =	2;
	private static final int	    ANIM_ATTACKING =		3;
	private static final int	    ANIM_ATTACK_WAIT =		4;
	
	private static final int		ANGEL = 				0;
	private static final int		ANGEL_BOW =				1;
	private static final int		DEVIL =					2;
	private static final int		DEVIL_TRIDENT =			3;

	/**
	 * Indices to masks for attack animation frames.
	 */
	private static final int[][] imageListAttack =
	{
		{ 243, 245, 244, 246, 243 }, // angel frames
		{ 259, 261, 260, 262, 259 } // devil frames
	};
	
	/**
	 * Indices to masks for idle animation frames.  
	 */
	private static final int[][] imageList =
	{
		{ 231, 237, 234, 240, 231 },
		{ 247, 253, 250, 256, 247 }
	};
	
	/**
	 * Weapon drawing offsets per type and direction (x, y pairs).
	 */
	private static final int[][] offsets =
	{
		{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
		{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
		{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
		{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 }
    };
	
	/** Sight range modifier. */
	private static final int SIGHT_RANGE =	3;
	
	private static final int FLIGHT_OFFSET = 8;

	/**
	 * Type of enemy: ANGEL, ANGEL_BOW, DEVIL or DEVIL_TRIDENT.
	 */
	private int				type = 					0;

	/**
	 * Who is controlling me.
	 */
	private PestStink 		controller =			null;

	/** 
	 * Current kind of animation (also death animation).
	 */
	private int 			animation =				0;
	/** 
	 * Timestamp of animation start.
	 */
	private int 			animationStart =		0;

	/**
	 * Whether I am armed with a weapon.
	 */
	private boolean			armed = 				false;
	
	/**
	 * My associated weapon object.
	 */
	private BulletWeapon	weapon =				null;

	/** 
	 * List of waypoints the enemy follows. 
	 */
	private final Vector	waypoints =				new Vector();
	

	/**
	 * Index of my next waypoint to move towards.
	 */
	private int				waypointCurrent =		0;

	/**
	 * My current state of operation.
	 */
	private int				state =					NORMAL;

	/**
	 * Current frame of my walking sprite.
	 */
	private int				lastFrame =				0;
	/**
	 * Timestamp of latest frame change.
	 */
	private int				lastFrameChange =		0;
	
	/**
	 * Timestamp as to when I should continue my walk after waiting.
	 */
	private int				waypointLeaveTime =		0;
	/**
	 * Timestamp until which I wait before changing direction.
	 */
	private int				pointTime =				0;
	/**
	 * My assumed target, if any.
	 */
	private MovingFigure	target =				null;

	/**
	 * Direction towards my target.
	 */
	private int				targetAim =				0;
	
	/**
	 * Whether I have already spawned my weapon.
	 */
	private boolean			weaponSpawned = false;

	
	/**
	 * Creates an Enemy at the given position with the given 
	 * object type and movement direction.
	 * If not specified, the movement direction is chosen randomly.
	 * 
	 * @param pz, py, px The position.
	 * @param objectType The map object type, deciding angel or devil and whether armed.
	 * @param direction Initial move direction, 0 for random move direction.
	 */
	public Enemy(int pz, int py, int px, int objectType, int direction)
	{
		super(pz, py, px, 247);
		
		mayCollect =			false;
		
		// Any other object type keeps the defaults: an unarmed ANGEL.
		switch(objectType)
		{
		case 85:
			type =		ANGEL;
			armed =		false;
			break;
		case 87:
			type =		ANGEL_BOW;
			armed =		true;
			break;
		case 86:
			type =		DEVIL;
			armed =		false;
			mayPlagueWalk =	true;
			break;
		case 88:
			type =		DEVIL_TRIDENT;
			mayPlagueWalk =	true;
			armed =		true;
			break;
		}
		
		moveBlocked =			true;
		// The spawn tile becomes waypoint 0. addWaypoint sets state NORMAL and moveBlocked false,
		// so the LOST state below must come after it.
		addWaypoint(pz, py, px);

		/*
		 * always start roaming randomly
		 */
		state = LOST;
		slowTurn =				false;
		moveTypeLast =			6;

		if (direction != 0)
		{
			moveDirection = direction;
		}
		else
		{
			if(GameData.level == 25) {
				// fixed start directions for devils and angels
				moveDirection = (type == DEVIL) ? 1 : 3;
			}
			else {
				// move in a random direction
				moveDirection =	Util.random(4) + 1; 
			}
		}
	}

	public boolean isAngel() {
		return type == ANGEL || type == ANGEL_BOW;
	}
	public boolean isDevil() {
		return type == DEVIL || type == DEVIL_TRIDENT;
	}

	@Override
	public int getPushType(MapObject object) {
		// A dead enemy reports push type 0, so it no longer blocks sight in lookForTargets.
		if (state == DEAD)
			return 0;
		return super.getPushType(object);
	}


	/**
	 * Adds a new waypoint at the given coordinates.
	 * The enemy switches to following its waypoints.
	 * 
	 * @param pz, py, px The coordinates.
	 */
	public void addWaypoint(int pz, int py, int px)
	{
		addWaypoint(new Position(pz, py, px));
	}

	public void addWaypoint(Position p) {
		waypoints.addElement(p);
		state = NORMAL;
		moveBlocked = false;
	}
	
	/**
	 * Draws an animation. 'animation' says which animation is to be drawn.
	 * @param g
	 * @param x,y Position of the animation's foot patch
	 * @param center Position of the center for the map
	 */
	private void drawAnimation(Graphics g, int x, int y, Position center)
	{
		final int elapsedTime = GameData.TIME - animationStart;
		switch (animation)
		{
		case ANIM_DYING_EXTENDED:
		{
			if (elapsedTime >=  2000) {
				disappear();
				return;
			}
			else {
				final int deadPigImage = 174;
				int frame = (elapsedTime / 100) % Gfx.getImageProperty(deadPigImage, Gfx.IMAGE_PROPERTY_FRAMES_X);

				// The sprite rises half a tile height per 500 ms, so at 1000 ms it is one full
				// TILE_HEIGHT above the foot.
				int posY = y - ySubpixels + zSubpixels - (Map.TILE_HEIGHT/2 * elapsedTime / 500);
				int posX = x - xSubpixels;
				posX -= Map.TILE_WIDTH / 2;
				Gfx.drawImage(g, posX, posY, deadPigImage, frame, 33);
			}

			// Without this return, control would fall into ANIM_DYING, whose own 500 ms check
			// would remove the enemy early. After 500 ms only the rising sprite is drawn, until
			// 2000 ms.
			if (elapsedTime >= 500) {
				return;
			}

			// fall through
		}

		case ANIM_DYING:
		{
			if (elapsedTime >=  500) {
				disappear();
				return;
			}
			
			final int falldown = 86;
			int frame = (elapsedTime * Gfx.getImageProperty(falldown, Gfx.IMAGE_PROPERTY_FRAMES_X) / 500);
			
			if (frame < 3) {
				drawPig(g, x, y, lastFrame);
			}

			int posY = y - ySubpixels;
			int posX = x - xSubpixels;
			posX -= Map.TILE_WIDTH / 2;
			Gfx.drawImage(g, posX, posY + zSubpixels, falldown, frame, 33);
			break;
		}

		case ANIM_ATTACKING: {
			if (isDead())
				return;
			if (elapsedTime < 400) {
				

				// attack animation
				int[] is = imageListAttack[type / 2];
				// Row type / 2 groups ANGEL and ANGEL_BOW into row 0 and DEVIL and DEVIL_TRIDENT
				// into row 1, so the type constants must keep this order. targetAim 1..4 picks the
				// column, and column 0 is not read here.
				int gfx = is[targetAim];
				if (targetAim == 2) {
					gfx = imageListAttack[type / 2][4];
				}
				
				// The frame scales with time over 400 ms. With 4 frames, 200 ms gives frame 2,
				// which is when a bow spawns its arrow; a trident spawns at frame 1.
				int frame = elapsedTime * Gfx.getImageProperty(gfx, Gfx.IMAGE_PROPERTY_FRAMES_X) / 400;
				if (!weaponSpawned) {
					if (
							(type == ANGEL_BOW && frame >= 2)
							|| (type == DEVIL_TRIDENT && frame >= 1)
					) 					
							spawnWeapon();
				}

				int posY = y - ySubpixels;
				int posX = x - xSubpixels;
				posX -= Map.TILE_WIDTH / 2;
				posY += zSubpixels;
				drawShadow(g, posX, posY);
				Gfx.drawImage(g, posX, posY, gfx, (targetAim == 2 ? Gfx.createFrameId(
						frame, 0, 2) : frame), 33);

				return;				
			} 
			
			animation = ANIM_ATTACK_WAIT;
			animationStart = GameData.TIME;
			if (targetAim != 0)
				moveDirection = targetAim;
			// Spawns the weapon here if the frame threshold was never reached, so an attack always
			// puts its weapon on the map.
			if (!weaponSpawned)
				spawnWeapon();
			// fall through
		}
			
		case ANIM_ATTACK_WAIT: {
			// tick() sets weapon to null once it is inactive, which ends the wait. A dead enemy
			// stays in this animation.
			if (weapon == null && !isDead())
			// the weapon is gone, stop waiting
				animation = ANIM_NONE;
			drawPig(g, x, y, 0);
			return;
		}

		default:
		case ANIM_NONE:
			break;

		}
	}

	/**
	 * Determines if this item is to be removed from the level, i.e. usually because
	 * it is dead.
	 * @return TRUE if this item is dead, FALSE else.
	 */
	public boolean isDead() {
		return (state == DEAD);
	}

	/**
	 * Draws the pig.
	 * @param g
	 * @param x, y Position for the drawing
	 * @param center Position of the center for the map
	 */
	@Override
	public void draw(Graphics g, int x, int y, Position center)
	{
		
		// First, draw any control allowance if available. this way, it always gets drawn in the back.
		if (controller != null) {
			controller.draw(g, x, y, center);
		}
		
		// Correct position offset when moving.       
		if (!position.equals(center)) {
			int dx = -(center.x - position.x) * Map.TILE_WIDTH;
			int dy = -(center.y - position.y) * Map.TILE_HEIGHT + 
						 (center.z - position.z) * Map.TILE_DEPTH;
			x += dx; y += dy;        	
		}

		int frameID = 0;
		// The clip is restored below only if generateDrawClip set a non-zero width.
		clipX = clipW = clipY = clipH = 0;

		if (moveType != 0
				&& moveType != 7
				&& moveType != 8)
		{
			generateDrawClip(g, center, x, y);
		}

		if (animation != ANIM_NONE)
		{
			drawAnimation(g, x, y, center);
			if (clipW > 0) g.setClip(clipX, clipY, clipW, clipH); 
			return;
		}

		frameID = lastFrame;
		if (GameData.TIME - lastFrameChange > 100)
		{
			int frame;
			if (moveType != 0) {
				// Moving frames advance 0→1→2→3→4, then alternate 3↔4. Idle frames step down: 3 or
				// 4→2, 2→1, 1→0, then stay at 0. Each step needs more than 100 ms.
				frame =
					lastFrame == 2 || lastFrame == 4? 3 : 
					lastFrame == 3? 4 : 
					lastFrame != 0? 2 : 1;
			} else
			{
				frame =
					(lastFrame == 0 || lastFrame == 1) ? 0 :
					lastFrame == 2 ? 1 : 2;
			}
			frameID = frame;
			lastFrame = frame;
			lastFrameChange = GameData.TIME;
		}		
		drawPig(g, x, y, frameID);
		if (clipW > 0) g.setClip(clipX, clipY, clipW, clipH); 

	}
	
	/**
	 * Draws the pig sprite currently facing in the current direction.
	 * @param g
	 * @param x, y The position.
	 * @param frameID Animation sequence.
	 */
	private void drawPig(final Graphics g, int x, int y, int frameID)
	{
		int lift = 0;
		switch (frameID) {
		case 1: lift = 2; break;
		case 2: lift = 5; break;
		case 3: lift = FLIGHT_OFFSET;
		case 4: lift = FLIGHT_OFFSET; break;
		}
		// moveDirection 1..4 indexes the row directly. Direction 2 uses entry 4 with a frame id
		// built by Gfx.createFrameId instead of its own entry.
		int baseFrame = imageList[type / 2][moveDirection];
		
		if (moveDirection == 2) {
			baseFrame = imageList[type / 2][4];
			frameID = Gfx.createFrameId(frameID, 0, 2);
		}
		
		// The weapon image sits right after the body image: 231 gives 232 unarmed and 233 armed.
		int weaponFrame = baseFrame + 1;
		if (armed) weaponFrame++;
		
		// Each row holds x,y pairs indexed by direction: direction 4 reads entries 8 and 9, so a
		// row needs 10 entries.
		int weaponOffsetX = offsets[type][moveDirection * 2];
		int weaponOffsetY = offsets[type][moveDirection * 2 + 1];
		
		
		int posX = x - xSubpixels;
		posX -= Map.TILE_WIDTH / 2;

		int posY = y - ySubpixels + zSubpixels - lift;
		drawShadow(g, posX, posY);
		
		// facing direction 1: weapon is drawn behind the body
		if (moveDirection == 1) {
			Gfx.drawImage(g, posX + weaponOffsetX, posY + weaponOffsetY, weaponFrame, frameID, 33);
			Gfx.drawImage(g, posX, posY, baseFrame, frameID, 33);

		}
		else {
			Gfx.drawImage(g, posX, posY, baseFrame, frameID, 33);
			Gfx.drawImage(g, posX + weaponOffsetX, posY + weaponOffsetY, weaponFrame, frameID, 33);
		}
	}


	/**
	 * Checks if the current position is one of the waypoints and takes the right action.
	 * If it is, the enemy will wait for some time, then start moving 
	 * towards the next waypoint.
	 */
	private void plotWaypointPath()
	{
		// rem: dont do anything while the enemy is stuck, dead or controlled
		if (state == STUCK || state == DEAD || state == CONTROLLED || state == CONTROLLABLE) 
			return;

		if (state == LOST)
		{
			return;
		}

		
		// Only the spawn waypoint exists, so there is no path to patrol.
		if (waypoints.size() <= 1) {
			// no extra waypoints to follow
			return;
		}

		Position wayPos = (Position)waypoints.elementAt(waypointCurrent);

		if (position.equals(wayPos))
		{
			// wait for how long?
			if (waypointLeaveTime == 0)
			{
				waypointLeaveTime = GameData.TIME + 450;
				return;
			}

			if (waypointLeaveTime > GameData.TIME)
			{
				// wait a bit longer...
				return; // ...get out of here!
			}

			// enough waiting!
			waypointLeaveTime = 0;
			++waypointCurrent;
			
			// Wraps to the first waypoint, so the path loops forever.
			if (waypointCurrent >= waypoints.size())
			{
				waypointCurrent = 0;
			}
			wayPos = (Position) waypoints.elementAt(waypointCurrent);
		}

		// Closes the x distance before the y distance, one tile step per call.
		if (wayPos.x > position.x) {
		// go to higher X pos
			moveNext = 2; return; 
		}
		
		if (wayPos.x < position.x) {
			// go to lower X pos
			moveNext = 4; return; 
		}
		
		if (wayPos.y > position.y) {
			// go to higher Y pos
			moveNext = 3; return; 
		}

		if(wayPos.y < position.y) {
			// go to lower Y pos
			moveNext = 1; return; 
		}
	}

	/**
	 * Moves the enemy around randomly. If something is blocking the 
	 * desired walking direction, it is changed randomly a little while 
	 * after. If no safe direction is found, the enemy gets stuck. 
	 */
	private void plotRandomPath()
	{
		// dont do anything when in another state
		if (state != LOST) return;
		
		// stop and reorient
		if(moveType == 8) {
			moveType = 0;
			moveBlocked = true;
		}
		
		if (!moveBlocked) {
			moveNext = moveDirection;
			return;
		}
		
		// After being blocked, the enemy waits 450 ms before it turns.
		if (pointTime == 0) {
			pointTime = GameData.TIME + 450;
		}
		
		if (GameData.TIME <= pointTime) {
			return;
		}
		
		// turn 90 degrees
		pointTime = 0;
		// The first candidate is a random 90° turn, the second its opposite, and the last a
		// reversal of the current direction. Only when all three fail does the enemy become STUCK.
		if (moveDirection != 1 && moveDirection != 3)
		{
			moveNext = Util.coinFlip() ? 1 : 3;
		}
		else
		{
			moveNext = Util.coinFlip() ? 2 : 4;
		}

		// direction in which the sloped ground under us descends, if any
		int floorAngleDir = 0;
		// Bits 0x700 of the tile info hold the floor kind. The four slope values map to the
		// direction in which the slope descends.
		switch(GameData.currentMap.getTileInfo(position) & Map.MASK_DIRECTION) {
		 	case Map.DIRECTION_NORTH_RAISE:
		 		floorAngleDir = 3;
		 		break;
		 	case Map.DIRECTION_NORTH_LOWER:
		 		floorAngleDir = 1;
		 		break;
		 	case Map.DIRECTION_EAST_RAISE:
		 		floorAngleDir = 4;
		 		break;
		 	case Map.DIRECTION_EAST_LOWER:
		 		floorAngleDir = 2;
		 		break;
		}
		
		Position nextpos = new Position(MOVE_MATRIX[moveNext]);
		nextpos.add(position);
		
		// if moving down a slope, check one level lower
		if(moveNext == floorAngleDir) {
			nextpos.add(-1, 0, 0);
		}
		
		int floor;
		if(GameData.currentMap.isPositionValid(nextpos)) {
			floor = GameData.currentMap.getTileInfo(nextpos) & Map.MASK_DIRECTION;
		} else {
			// A position off the map counts as floor 256, which every check below rejects.
			floor = 256;
		}
		
		boolean freeMovable = false;
		if(floor != Map.DIRECTION_BLOCKED) {
			// check for platforms on top
			freeMovable = GameData.currentMap.canStandOnObject(nextpos, this);
		}
		
		if (floor == Map.DIRECTION_AIR || floor == Map.DIRECTION_BLOCKED || floor == Map.DIRECTION_SPECIAL || freeMovable)
		{
			// next move was adjusted to avoid falling off an edge. test next direction
			moveNext = DIRECTION_OPPOSITES[moveNext];
			nextpos.set(MOVE_MATRIX[moveNext]);
			nextpos.add(position);
			
			if(moveNext == floorAngleDir) {
				nextpos.add(-1, 0, 0);
			}

			if(GameData.currentMap.isPositionValid(nextpos)) {
				floor = GameData.currentMap.getTileInfo(nextpos) & Map.MASK_DIRECTION;	            				
			} else {
				floor = 256;
			}

			freeMovable = false;
			if(floor != Map.DIRECTION_BLOCKED) {
				// check for platforms
				freeMovable = GameData.currentMap.canStandOnObject(nextpos, this);
			}
			
			if (floor == Map.DIRECTION_AIR || floor == Map.DIRECTION_BLOCKED || floor == Map.DIRECTION_SPECIAL || freeMovable)
			{                    	
				// second test also not found safe ground. try the opposite of the current direction.
				moveNext = DIRECTION_OPPOSITES[moveDirection];
				nextpos.set(MOVE_MATRIX[moveNext]);
				nextpos.add(position);
				
				if(moveNext == floorAngleDir) {
					nextpos.add(-1, 0, 0);
				}
				
				if(GameData.currentMap.isPositionValid(nextpos)) {
					floor = GameData.currentMap.getTileInfo(nextpos) & Map.MASK_DIRECTION;
				}
				else {
					floor = 256;
				}
				
				freeMovable = false;
				if(floor != Map.DIRECTION_BLOCKED) {
					// check for platforms
					freeMovable = GameData.currentMap.canStandOnObject(nextpos, this);
				}
				
				// Unlike the first two checks, a standable object here makes the reversal
				// accepted.
				if ((floor == Map.DIRECTION_BLOCKED || floor == Map.DIRECTION_AIR || floor == Map.DIRECTION_SPECIAL) && !freeMovable)
				{
					// no safe direction found
					state = STUCK;
					moveNext = moveDirection;
					return;
				}
				
				return;
			}
		}			    			
	}

	/**
	 * Checks all directions from the enemy for targets, observing line of sight.
	 */
	private void lookForTargets() {
		if (state == CONTROLLED || state == CONTROLLABLE || isCaged) {
			return;
		}
		
		target = null;
		int nearestRange = Integer.MAX_VALUE;
		for (int d = 1; d <= 4; ++d) {
			// don't look behind me
			if (d == DIRECTION_OPPOSITES[moveDirection]) continue;
				
			int[] matrix = MOVE_MATRIX[d];
			final Position spot = new Position(position);
			for (int range = 0; range < SIGHT_RANGE; ++range)
			{
				spot.add(matrix[0], matrix[1], matrix[2]);
				if (!GameData.currentMap.isPositionValid(spot)) {
					break;
				}
				
				final short blockinfo = GameData.currentMap.getTileInfo(spot);
				// does a block stand in the way?
				final int blockTall = blockinfo & 0xff;
				// Block.info[..][2] == 1 marks a block that stops sight.
				if (blockTall != 0 && Block.info[blockTall][2] == 1) break;

				// Bit 0x2000 flags a tile holding objects. Objects are listed per tile starting at
				// getPlaceableIndexFor, so the scan stops at the first object on another tile.
				if((blockinfo & Map.BIT_OBJECT) != 0) {
					// does another figure stand in the way?
					for (int o = GameData.currentMap.getPlaceableIndexFor(spot), num = GameData.currentMap.objects.size(); o < num; ++o)
					{
						MapObject mo = (MapObject)GameData.currentMap.objects.elementAt(o);
						if (!(mo instanceof Placeable))
						{
							continue;
						}
						Placeable placeable = (Placeable)mo;
						if (!placeable.position.equals(spot)) break;
						int pushType = placeable.getPushType(this);
						if (pushType == 1 || pushType == 2) {
							if (!(placeable instanceof Enemy) && placeable instanceof MovingFigure)
							{
								 // Strict less-than: when two targets are equally near, the
								 // direction checked first wins.
								 if (range < nearestRange) {
									 nearestRange = range;
									 targetAim = d;
									 target = (MovingFigure)placeable;
								 }
							}
							// Any figure that blocks, target or not, ends this ray, because the
							// loop increment pushes range past SIGHT_RANGE.
							range = SIGHT_RANGE;
							break;							
						}
					}
				} else if (blockTall != 0) {
					// always break when encountering other blocks
					break;
				}
			}
		}
	}

	private void spawnWeapon() {
		GameData.currentMap.add(weapon);
		weaponSpawned = true;
	}

	/**
	 * Fires my weapon at the assumed enemy!
	 */
	private void fireAtTarget() {
		// Fires only with the figure on the ground (frame 0), so an enemy still landing from the
		// flight frames waits.
		if (lastFrame > 0) return;
		
		if (target != null) {			
			int type;
			if (isDevil()) {
				type = 2;
				if (Sound.isSoundAvailable(32)) {
					SoundHandler.queueSound(position, 32);
				}
			} else {
				type =1;
				if (Sound.isSoundAvailable(15)) {
					SoundHandler.queueSound(position, 15);
				}
			}
			weapon = new BulletWeapon(position.z, position.y, position.x, targetAim, type, this);
			weaponSpawned = false;
			target = null;
			animation = ANIM_ATTACKING;
			animationStart = GameData.TIME;

			return;
		}
	}

	@Override
	public void tick() {
		// look for targets if armed, alive and without an active weapon
		if (armed && state != DEAD && weapon == null && target == null) {
			lookForTargets();
		}
		if (weapon != null) {
			if (!weapon.isActive()) {
				weapon = null;
			}
		}
		
		// Firing replaces movement for this tick, including super.tick(), and only happens while
		// standing.
		if (target != null && state != DEAD && (moveType == 0 || moveType == 8)) {
			fireAtTarget();
			return;
		}
		
		switch (state) {
		case NORMAL:
			if (moveType == 0 && weapon == null) {
				plotWaypointPath();
			}
			break;
		case LOST:
			if ((moveType == 0 || moveType == 8) && weapon == null) {
				// plot a neat random path
				plotRandomPath();
			}
			break;
		case STUCK:
			// Enemy is stuck and waits before trying to go away
			if (pointTime == 0) {
				// A stuck enemy retries 800 ms later in a random direction.
				pointTime = GameData.TIME + 800;
			}
			
			if (GameData.TIME > pointTime) {
				// we might have some chance...
				pointTime = 0;

				// change the movement direction randomly
				moveNext = Util.random(4) + 1;
				state = LOST;
			}
			break;
		}
		super.tick();
		if(controller != null) {
			controller.tick();
		}
	}

	public void setArmed(boolean a) {
		armed = a;
		// The armed type is always the unarmed type + 1, and drawing and sounds depend on type, so
		// it must stay in step with armed.
		if (a) {
			if (type == ANGEL) {
				type = ANGEL_BOW;
			}
			if (type == DEVIL)
				type = DEVIL_TRIDENT;
		}
		else {
			if (type == ANGEL_BOW) {
				type = ANGEL;
			}
			if (type == DEVIL_TRIDENT) {
				type = DEVIL;
			}
		}
	}

	@Override
	public void die() {
		if (state == DEAD || isCaged)
			return;

		if (Sound.isSoundAvailable(18)) {
			SoundHandler.queueSound(position, 18);
		}
		animation =	ANIM_DYING;
		animationStart = GameData.TIME;
		final int dyingMoveType = moveType;
		moveType = 0;
		state =	DEAD;
		
		if(GameData.death != null 
		&& GameData.death.isGhost())
		{
			animation = ANIM_DYING_EXTENDED;
			if(controlAllowance || !GameData.currentMap.isPositionValid(clone.position))
			{
				// More than halfway through a move, the ghost starts from the tile being entered.
				if (dyingMoveType != 0 && GameData.TIME - moveStart > moveDuration / 2)
				{
					GameData.death.jumpTo(clone.position);
				}
				else {
					GameData.death.jumpTo(position);
				}
			}
			else {
				// look for a platform below to float on
				Position entryPosition = new Position(position.z - 1, position.y, position.x);
				
				int objInfo = GameData.currentMap.getTileInfo(entryPosition) & Map.BIT_OBJECT;

				final int objectCount = GameData.currentMap.objects.size();
				if(objInfo != 0) {
					int i = GameData.currentMap.getPlaceableIndexFor(entryPosition);						
					while(i < objectCount) {
						final MapObject obj = (MapObject)GameData.currentMap.objects.elementAt(i);
						if (!entryPosition.equals(obj.getPosition())) {
							// stop at the first object on another tile
							break;
						}
						i++;
						
						// use the original of a movement clone
						MapObject actualObject = obj;
						if (obj instanceof MovementClone) {
							MovementClone clone = (MovementClone)obj;
							actualObject = clone.original;
						}
						
						if (actualObject instanceof Platform) {
							GameData.death.jumpTo(clone.position);
							((Platform)actualObject).addFloater(GameData.death);
						}
						
					} // for each object on the tile
				}
			}
		}
		
		// A dead enemy must not keep its controller.
		if (controller != null) {
			release();
		}
	}

	@Override
	public void onAction() {
		if(!controlAllowance) return;
			
		if (state == CONTROLLED || state == CONTROLLABLE) {
			release();		
		}
	}
	
	private void disappear()
	{
		// Removes the enemy from its tile, from the object list and removes its movement clone.
		GameData.currentMap.removeObjectFrom(position, this);
		GameData.currentMap.remove(this);	
        GameData.currentMap.remove(clone); 
	}

	@Override
	public boolean isControllable() {
		// GameData.controllThemAll makes every enemy controllable whatever its state.
		if (state == CONTROLLED || state == CONTROLLABLE || GameData.controllThemAll)
		{
	        return true;
	    }
		else 
        {
	        return false; 
	    }
	}

	
	public void activeControl() {
		state =	CONTROLLED;
	}
	
	public void control(final PestStink c) {
		// A patrolling (NORMAL) enemy becomes CONTROLLABLE, any other CONTROLLED. release() maps
		// them back to NORMAL and LOST, so a patrol resumes afterwards.
		if (state !=	NORMAL) {
			state =	CONTROLLED;
		}
        else {
        	state = CONTROLLABLE;
        }
		controller = c;
		
		slowTurn = true;
	}
	
	public void release() {
		if (state == CONTROLLED)
			state = LOST;
		else if (state == CONTROLLABLE)
			state = NORMAL;
		
		if (controller != null) {
			// The controller is put back on the map before its die() call.
			GameData.currentMap.add(controller);
			controller.die();
			controller = null;
		}

		// The camera lets go if it was following this enemy.
		if (GameData.camera instanceof CharacterCamera
				&& ((CharacterCamera)GameData.camera).getCharacter() == this) {
			((CharacterCamera)GameData.camera).releaseCamera();
		}
		
		slowTurn =	false;
	}

	@Override
	public boolean isStorable() {
		return storeMe;
	}
	
	@Override
	public void store(DataOutputStream s) throws IOException {
		super.store(s);
		// Both values are single bytes and are read back signed, so waypointCurrent must stay
		// below 128. The read order in restore() must match.
		s.writeByte(state);
		s.writeByte(waypointCurrent);
	}
	
	@Override
	public void restore(DataInputStream s) throws IOException {
		super.restore(s);
		state =	s.readByte();
		if (state == LOST)
		{
			// Restores the same moveTypeLast the constructor sets for a LOST enemy.
			moveTypeLast = 6;
		}
		waypointCurrent = s.readByte();
	}

}
