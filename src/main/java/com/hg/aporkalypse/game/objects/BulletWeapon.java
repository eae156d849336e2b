/*
 * Moves a projectile one tile at a time in a fixed direction and settles what it hits. Each tick
 * first looks for a victim on the current tile, then sets the pixel offset from the time since the
 * step began. When a step runs out the object is tagged for a move, and moveFinish either enters
 * the next tile and plans another step or ends the flight. A moveStart of -1 marks the impact
 * state: draw plays a 500 ms impact animation, and tick removes the object after it.
 */
package com.hg.aporkalypse.game.objects;

import com.hg.aporkalypse.HG;
import com.hg.aporkalypse.conf.Config;
import com.hg.aporkalypse.game.Game;
import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.game.map.Block;
import com.hg.aporkalypse.game.map.Map;
import com.hg.aporkalypse.game.map.MovingObject;
import com.hg.aporkalypse.game.map.Position;
import com.hg.aporkalypse.game.map.Tickable;
import com.hg.aporkalypse.util.Gfx;
import com.hg.aporkalypse.util.Util;
import com.hg.j2me.lcdui.Graphics;

public class BulletWeapon implements Tickable, MapObject, MovingObject {

	private static final boolean MY_DEBUG = false;

	public final static int SOURCE_WARPIG = 0;
	public final static int SOURCE_ANGEL = 1;
	public final static int SOURCE_DEVIL = 2;
	public final static int SOURCE_PIGTATOR = 3;

	private final MapObject shooter;
	private final int source;
	protected final Position position;
	protected int direction = 0;
	/**
	 * These are pixel offsets of the drawing from the tile position, recomputed from time by
	 * calculatePosition.
	 */
	public int xSubpixels = 0;
	public int ySubpixels = 0;
	public int zSubpixels = 0;
	protected int imageId = 92;
	private final int frameOffset;
	private int animStart = 0;
	private int moveStart = GameData.TIME;
	private int moveDuration = 200;
	/**
	 * Zero or negative: the time by which the last step overran, added to the next step's start.
	 */
	private int moveTimeOffset = 0;
	private final int weaponSpeed;
	private Position moveGoal = new Position(0,0,0);

	public BulletWeapon(int z, int y, int x, int orientation, int source, MapObject shooter) {

		position = new Position(z,y,x);
		direction = orientation;
		this.shooter = shooter;

		frameOffset = Util.random(Gfx.getImageProperty(imageId, Gfx.IMAGE_PROPERTY_FRAMES_X));

		this.source = source;
		switch (source) {
		case SOURCE_WARPIG:
			imageId = 92;
			this.weaponSpeed = 200;
			if ( orientation == 2 || orientation == 4) {
				ySubpixels = - Config.SCALE * 8 / 8;
			}
			break;
		case SOURCE_PIGTATOR:
			imageId = 98;
			this.weaponSpeed = 500;
			break;
		case SOURCE_ANGEL:
			switch (direction) {
			case 1:
				imageId = 264;
				break;
			case 3:
				imageId = 263;
				break;
			case 4:
				imageId = 265;
				break;
			default:
				imageId = 266;
				break;
			}
			this.weaponSpeed = 400;
			break;
		case SOURCE_DEVIL:
			switch (direction) {
			case 1:
				imageId = 268;
				break;
			case 3:
				imageId = 267;
				break;
			case 4:
				imageId = 269;
				break;
			default:
				imageId = 270;
				break;
			}
			this.weaponSpeed = 400;
			break;
		default:
			this.weaponSpeed = 400;
			break;
		}

		plotBulletPath();
		// Backdates the first step to seven eighths done: with speed 200, moveStart is TIME - 175
		// and the step ends 25 ms later.
		moveStart = GameData.TIME - moveDuration * 7 / 8;
		calculatePosition();
	}

	protected void plotBulletPath() {
		Position target = new Position(Movable.MOVE_MATRIX[direction] );
		target.add( position );

		// Both branches set up the same one-tile step toward direction; whether the tile can be
		// entered is decided in enterTile when the step ends.
		if ( GameData.currentMap.isPositionValid( target ) ) {
			moveDuration = this.weaponSpeed;
			// Adding the overrun keeps speed steady across steps: a step that ended 30 ms late
			// gives -30, so the next step starts already 30 ms along.
			moveStart = GameData.TIME + moveTimeOffset;
			moveGoal.set( Movable.MOVE_MATRIX[direction] );
			calculatePosition();

			return;
		}

		moveDuration = this.weaponSpeed;
		moveStart = GameData.TIME + moveTimeOffset;
		moveGoal.set( Movable.MOVE_MATRIX[direction] );
		calculatePosition();
	}

	public void tick() {

		// In the impact state the object waits out the 500 ms impact animation, then removes
		// itself from the map.
		if (moveStart == -1) {

			if (GameData.TIME - animStart > 500) {
				GameData.currentMap.remove(this);
			}
			return;
		}

		// The check runs before moving, so a figure entering the bullet's tile is hit between
		// steps.
		if (checkForVictim(position)) {
			moveStart = -1;
			animStart = GameData.TIME;
			return;
		}

		// calculate position
		
		int elapsed = GameData.TIME - moveStart;
		
		calculatePosition();
		
		if (elapsed >= moveDuration) {

			moveTimeOffset = moveDuration - elapsed;
			GameData.currentMap.tagForMove(this);
		}
	}
	
	public boolean isActive() {
		return moveStart != -1;
	}

	private void calculatePosition() {
		
		int elapsed = GameData.TIME - moveStart;
		// Directions 1 and 4 start the offset at zero and the others at a full tile; both change
		// it by one tile over moveDuration, only on axes where moveGoal is non-zero. For example,
		// halfway through an x step in direction 1, xSubpixels is -moveGoal.x times half a tile.
		switch (direction) {
		case 1:
		case 4:
			if (moveGoal.x != 0) xSubpixels = - moveGoal.x * Map.TILE_WIDTH * elapsed / moveDuration;
			if (moveGoal.y != 0) ySubpixels = - moveGoal.y * Map.TILE_HEIGHT * elapsed / moveDuration;
			break;
		default:
			if (moveGoal.x != 0) xSubpixels = Map.TILE_WIDTH - moveGoal.x * Map.TILE_WIDTH * elapsed / moveDuration;
			if (moveGoal.y != 0) ySubpixels = Map.TILE_HEIGHT - moveGoal.y * Map.TILE_HEIGHT * elapsed / moveDuration;
			break;
		}
	}

	public void draw(Graphics g, int x_global, int y_global, Position viewpoint) {
		int cx = 0;
		int cy = 0;

		if (moveStart != -1) {

			// Frames advance every 100 ms, shifted by the random frameOffset, so bullets created
			// together can show different frames.
			int frame = (frameOffset + (GameData.TIME / 100)) % Gfx.getImageProperty(imageId, Gfx.IMAGE_PROPERTY_FRAMES_X);

			switch (direction) {
			case 1:
			case 3:
				cx = -Map.TILE_WIDTH / 2;
				cy = 0;
				break;
			default:
				cx = 0;
				cy = - Map.TILE_HEIGHT / 2;
				break;
			}

			Gfx.drawImage(g, (x_global + cx) - xSubpixels, (y_global + cy) - ySubpixels + zSubpixels, imageId, frame, Graphics.BOTTOM | Graphics.HCENTER);

		} else {

			int elapsed = GameData.TIME - animStart;
			int animationCount = Gfx.getImageProperty( 93, Gfx.IMAGE_PROPERTY_FRAMES_X );
			int animationDuration = 500;

			if ( elapsed < animationDuration ) {

				// Impact frames are spread evenly over 500 ms: with 5 frames, elapsed 250 shows
				// frame 2.
				int frame = elapsed * animationCount / animationDuration;
				int offsetX = 0;
				int offsetY = Gfx.getImageHeight( imageId ) / 2;
				switch (direction) {
				case 1:
				case 3:
					offsetX = - Map.TILE_WIDTH / 2;
					if ( source != SOURCE_WARPIG && direction == 1 ) {
						offsetY -= Gfx.getImageHeight( imageId );
					}
					break;
				default:
					offsetY = - Map.TILE_HEIGHT / 2;
					if ( source != SOURCE_WARPIG && direction == 4 ) {
						offsetX -= Gfx.getImageWidth( imageId );
					}
					break;
				}

				if ( ! viewpoint.equals( this.position ) ) {
					// drawn relative to another tile, shift by the tile difference
					offsetX += ( viewpoint.x - this.position.x ) * Map.TILE_WIDTH;
					offsetY += ( viewpoint.y - this.position.y ) * Map.TILE_HEIGHT;
				}
					
				Gfx.drawImage(g, x_global + offsetX - xSubpixels, y_global + offsetY - ySubpixels + zSubpixels, 93, frame, Graphics.HCENTER | Graphics.VCENTER);
			}
		}
	}

	public boolean drawAt( Position _position ) {
		return this.position.equals( _position );
	}

	private boolean checkForVictim(Position abovePosition) {

		boolean hitSomething = false;
		int tileInfo = GameData.currentMap.getTileInfo(abovePosition) & Map.BIT_OBJECT;

		if (tileInfo != 0) {
			int thingsOnPosition = GameData.currentMap.getPlaceableIndexFor( abovePosition );
			int thingsOnPositionMax = GameData.currentMap.objects.size();
			// The scan starts at the map's index for this position and stops at the first object
			// elsewhere, so objects at one position must sit next to each other in the list.
			for ( ; thingsOnPosition<thingsOnPositionMax; thingsOnPosition++ ) {

				MapObject actor = (MapObject)GameData.currentMap.objects.elementAt( thingsOnPosition );

				if ( !actor.getPosition().equals( abovePosition ) ) {
					break;
				}

				// A clone is swapped for its original so the checks below act on that object.
				if ( actor instanceof MovementClone ) {
					actor = ( (MovementClone)actor).original;
				}

				if ( actor instanceof Placeable && actor != shooter ) {
					Placeable placeable = (Placeable)actor;
					int pushType = placeable.getPushType( this );
					// Push types 0 and 3 let the bullet pass this object.
					if ( pushType == 0 || pushType == 3 ) {
						continue;
					}

					if ( placeable instanceof Movable ) {
						Movable movable = (Movable)placeable;

						// is the movable within the same tile as we?

						int xDistance = ( movable.position.x - position.x ) * Map.TILE_WIDTH + movable.xSubpixels - xSubpixels;
						int yDistance = ( movable.position.y - position.y ) * Map.TILE_HEIGHT + movable.ySubpixels - ySubpixels;

						// hit tolerance grows with the frame delay
						int tolerance = 4;
						if ( source == SOURCE_WARPIG ) {
							if ( HG.CURRENT_DELAY <= 50 ) {
								// For example, a warpig bullet at a delay of 30 gets tolerance 2,
								// while other sources get 2 at delays from 51 to 90.
								tolerance = HG.CURRENT_DELAY <= 25 ? 1 : 2;
							}
						} else if ( HG.CURRENT_DELAY <= 90 ) {
							tolerance = HG.CURRENT_DELAY <= 50 ? 1 : 2;
						}

						// The squared distance is checked against half a tile width squared times
						// tolerance: tolerance 4 allows about 1.41 tile widths, 2 allows one, and
						// 1 about 0.71.
						if ( xDistance * xDistance + yDistance * yDistance <= ( Map.TILE_WIDTH * Map.TILE_WIDTH / 2 ) * tolerance ) {

							// hit!

							switch( source ) {
							case SOURCE_WARPIG:
								if ( placeable instanceof Target ) {
									((Target)placeable).hit( this );
								} else if ( placeable instanceof Enemy ) {
									((Enemy)placeable).die();
								}
								break;
							case SOURCE_ANGEL:
							case SOURCE_DEVIL:
								if ( placeable instanceof Enemy ) {
									Enemy enemy = (Enemy)placeable;
									if ( enemy.isAngel() && source == SOURCE_DEVIL ) {
										enemy.die();
									} else if ( enemy.isDevil() && source == SOURCE_ANGEL ) {
										enemy.die();
									}
								} else if ( placeable instanceof MovingFigure ) {
									Game.onHurtPig(
											(MovingFigure) placeable);
								}
								break;
							case SOURCE_PIGTATOR:
								if ( placeable instanceof MovingFigure && ! ( placeable instanceof Enemy ) ) {
									if ( !( placeable instanceof DeathPig ) || !( (DeathPig)placeable).isGhost() ) {
										// pigtators don't hurt ghost pigs
										Game.onHurtPig( (MovingFigure) placeable );
									}
								}
								break;
							}

							// The loop goes on, so one call can hit several moving figures on the
							// same tile.
							hitSomething = true;
						}
					} else {
						// target which does not move is standing on current position,
						// it stops the bullet

						if ( source == SOURCE_WARPIG ) {

							// kill target (if there is any)
							if ( placeable instanceof Target ) {
								((Target)placeable).hit( this );
							}
						}

						// A placeable that is not Movable stops the bullet at once, whatever the
						// source, and no later object is checked.
						return true;
					}
				}
			}
		}


		return hitSomething;
	}

	public Position getPosition() {
		return position;
	}

	public int getTileOrder() {
		if ( ySubpixels > Map.TILE_HEIGHT / 2 ) {
			return 1;
		}
		return 4;
	}

	public boolean enterTile(Position pos) {
		// An invalid position ends the flight without any victim check.
		if ( ! GameData.currentMap.isPositionValid( pos ) ) return false;
		boolean stop = false;
		short tile = GameData.currentMap.getTileInfo(pos);

		// get block type for first two actions (triggers and blockers)

		stop |= (tile & Map.MASK_DIRECTION) == Map.DIRECTION_BLOCKED;

		int blockType = tile & 0xff;
		// Any non-zero block type stops the bullet unless its Block.info entry at index 2 is 2.
		// The compound assignment below still runs checkForVictim, so figures on a blocked tile
		// are hit too.
		stop |= (blockType != 0) && (Block.info[blockType][2] != 2);

		// check for figures standing in the way

		stop |= checkForVictim(pos);

		return !stop;
	}


	public void moveFinish() {
		Position dest = new Position( position );
		dest.add(moveGoal);
		if (enterTile(dest)) {
			// Moving the offset by one tile keeps the drawing in place while position advances;
			// plotBulletPath then restarts the timing for the next tile.
			switch (direction) { 

			case 1:
				ySubpixels -= Map.TILE_HEIGHT;
				break;

			case 4:
				xSubpixels += Map.TILE_WIDTH;
				break;

			case 3:
				ySubpixels += Map.TILE_HEIGHT;
				break;

			case 2:
				xSubpixels -= Map.TILE_WIDTH;
				break;

			}
			// The object is removed at the old position before position is overwritten, so the map
			// finds its entry for the old tile.
			GameData.currentMap.removeObjectFrom(position, this);
			position.set( dest );
			GameData.currentMap.moveObjectTo(position, this);

			plotBulletPath();
		} else {

			// Directions 3 and 2 still move into the blocked tile with the offset set to a full
			// tile, and are registered there only if the tile is valid; other directions stay
			// where they are.
			if ( direction == 3 || direction == 2 ) {
				if ( direction == 2 ) {
					xSubpixels = Map.TILE_WIDTH;
				} else if ( direction == 3 ) {
					ySubpixels = Map.TILE_HEIGHT;
				}
				GameData.currentMap.removeObjectFrom( position, this );
				position.set( dest );
				if ( GameData.currentMap.isPositionValid( dest ) ) {
					GameData.currentMap.moveObjectTo( position, this );
				}
			}

			// Enters the impact state; tick removes the object 500 ms later.
			moveStart = -1;
			animStart = GameData.TIME;
		}
	}

}
