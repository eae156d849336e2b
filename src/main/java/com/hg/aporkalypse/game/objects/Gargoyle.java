/*
 * Runs a wall statue that shoots a line of Fire segments in one of four directions. Each tick
 * updates the shared animation frames, then walks the fire vector in order. It passes canSpread
 * and lastSupply from segment to segment, so a blockage or an empty segment cuts off everything
 * beyond it. If spreading is still allowed, advanceFire appends segments. Segment i sits i+1 tiles
 * away, fills in quarter steps of SUPPLY_TIME and kills characters other than WarPig on its tile,
 * while blocking terrain or an object of push type 1 or 2 stops it.
 */
package com.hg.aporkalypse.game.objects;

import com.hg.aporkalypse.conf.Config;
import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.game.map.Block;
import com.hg.aporkalypse.game.map.Map;
import com.hg.aporkalypse.game.map.Position;
import com.hg.aporkalypse.game.map.Tickable;
import com.hg.aporkalypse.util.Gfx;
import com.hg.aporkalypse.util.Util;
import com.hg.j2me.lcdui.Graphics;

import java.util.Vector;

public class Gargoyle extends Placeable implements Tickable {
	
	private static final int BASE_FRAME_COUNT = 2;
	private static final int FIRE_FRAME_COUNT = 5;
	
	private static final int FIRE_OFFSET_UD = 24;
	
	/**
	 * Indexed by direction 1 to 4; entry 0 is unused.
	 */
	private static final int IMAGE_BY_DIRECTION[] = {
		-1, 301, 300,
		299, 300,
	};
	
	private static final int END_PIECES_1[] = {
		-1, 294, 289,
		294, 289,
	};
	private static final int END_PIECES_2[] = {
		-1, 295, 290,
		295, 290,
	};
	private static final int START_PIECE_1[] = {
		-1, 297, 292,
		297, 292,
	};
	private static final int START_PIECE_2[] = {
		-1, -1, 293,
		298, 293,
	};
	private static final boolean mirrorDraw[] = {
		false, false, true, false, false
	};
	
	private int direction = 1; 
	
	private int frame = 0;
	int fireFrame = 0;
	
	/**
	 * While set, advanceFire fills each new segment completely and keeps adding in the same tick,
	 * so the whole line appears at once on the first tick.
	 */
	private boolean instantSpread = false;
	
	private Vector<Fire> fire = new Vector<Fire>();
	private int fireImageId = 296; 
	/**
	 * Set by tickFire when the first segment is blocked, and reset at the start of each tick.
	 */
	private boolean startFireBlocked = false;
	
	private int changeX = 0;
	private int changeY = 0;
	
	/**
	 * Holds the previous segment's supply while tickFire walks the chain; tick resets it to
	 * SUPPLY_TIME so the first segment sees a full source.
	 */
	private int lastSupply = -1;
	
	/**
	 * Gives each statue its own animation phase.
	 */
	int frameOffset = Util.random(99991);
	
	public Gargoyle(int z, int y, int x, int imgId) {
		super(z, y, x, imgId);
		
		// set direction according to img id
		for (int i = 1; i < IMAGE_BY_DIRECTION.length; ++i) { 
			// The first match wins, so image 300 selects direction 2, never 4.
			if (imgId == IMAGE_BY_DIRECTION[i]) {
				setDirection(i);
				break;
			}
		}
		
		instantSpread = true;
	}
	
	public void setDirection(int dir) {
		direction = dir;

		switch (dir) {
		// Directions 1 and 3 step along y; 2 and 4 step along x.
		case 1: changeX = 0; changeY = -1; break;
		case 3: changeX = 0; changeY = 1; break;
		case 2: changeX = 1; changeY = 0; break;
		case 4: changeX = -1; changeY = 0; break;
		}
		
		if (dir == 4 || dir == 2) {
			// Horizontal directions replace the default fire image 296.
			fireImageId = 291;
		}
		
	}
	
	/* Drawable */
	
	public void draw(Graphics g, int x, int y, Position player) {
		
			
		x -= Map.TILE_WIDTH / 2;
		
		/* draw wall statue */
		
		int imageStart;
		if (startFireBlocked) {
			imageStart = START_PIECE_2[direction];
		} else {
			imageStart = START_PIECE_1[direction];
		}
			
		if (direction == 1) {
			// For direction 1 the start piece is drawn first, above the statue, so the statue
			// covers it.
			Gfx.drawImage(g, x, y - Config.SCALE * 48 / 8, 
					imageStart, fireFrame, 33);		
			Gfx.drawImage(g, x, y, imageId, frame, 33);
			
		} else {
			Gfx.drawImage(g, x, y, imageId, frame, 33);
			Gfx.drawImage(g, x, y, imageStart, fireFrame, 33);
			
			if (startFireBlocked && direction == 4) {
				// When a direction 4 line is blocked at its first tile, an extra piece is drawn
				// one tile further left, shifted by a sixth of its image width.
				Gfx.drawImage(g, x + (-Map.TILE_WIDTH + (Gfx.getImageWidth(290) / 6)), y,
						290, fireFrame, 33);
			}
		}
	}
	
	/* Tickable */

	public void tick() {
		// Example: frameOffset + TIME = 1250 gives 12, so frame is 0 and fireFrame is 2.
		frame = ((frameOffset + GameData.TIME) / 100) % BASE_FRAME_COUNT; 
		fireFrame = ((frameOffset + GameData.TIME) / 100) % FIRE_FRAME_COUNT;
		
		if (direction == 1) {
			fireFrame = Gfx.createFrameId(fireFrame, 0, 1);
			
		} else if (mirrorDraw[direction]) {
			frame = Gfx.createFrameId(frame, 0, 2);
			fireFrame = Gfx.createFrameId(fireFrame, 0, 2);
		}						
		
		lastSupply = Fire.SUPPLY_TIME;
		startFireBlocked = false;
		
		/* tick existing fire */
		
		boolean canSpread = true;
		// The size is read before advanceFire runs, so segments added in this tick are first
		// ticked on the next one.
		int size = fire.size();
		for (int i = 0; i < size; i++) { // spread in square ticks
			canSpread = tickFire(i, canSpread);
		}
		
		/* if possible, expand fire */
		
		if (canSpread) while (advanceFire() == true) { } // spread in frame ticks
			
		/* More end pieces? */

		if (fire.size() > 0) {
			// A full last segment gets the tip image, since no later segment marks it.
			int lastIndex = fire.size() - 1;
			if (fire.get(lastIndex).supply >= Fire.SUPPLY_TIME) {
				fire.get(lastIndex).idEndPiece = END_PIECES_1[direction];
			}
		}
		
		if (instantSpread) {
			instantSpread = false;
			int lastIndex = fire.size() - 1;
			if (lastIndex >= 0) {
				fire.get(lastIndex).idEndPiece =  END_PIECES_1[direction];
			}
		}
	}
	
	private boolean advanceFire() {
		int fSize = fire.size();
		int tZ = position.z;
		int tY = position.y + changeY * (fSize + 1);
		int tX = position.x + changeX * (fSize + 1);
		
		// Stops at the map edge.
		if (GameData.currentMap.isPositionValid(tZ, tY, tX) == false) return false;
		
		// A segment is appended only once the previous one is full, so without instant spread the
		// line grows one tile per fill cycle.
		if (lastSupply >= Fire.SUPPLY_TIME) {
			int tTile = GameData.currentMap.getTileInfo(tZ, tY, tX);
			int tID = tTile & 0xff;
			// Terrain blocks the fire unless column 2 of its Block.info entry is 2.
			if (tID != 0 && Block.info[tID][2] != 2) return false;
			
			if ((tTile & Map.BIT_OBJECT) != 0) {
				int sp = GameData.currentMap.getPlaceableIndexFor(tZ, tY, tX);
				final int sSize = GameData.currentMap.objects.size();
				// The objects on one tile are read from the index that getPlaceableIndexFor
				// returns, up to the first object at another position.
				for (int i = sp; i < sSize; ++i) {
					MapObject mo = (MapObject) GameData.currentMap.objects.elementAt(i);
					
					if ( mo.getPosition().equals(tZ, tY, tX) == false)
						break;
				
					if (mo instanceof MovingFigure && mo instanceof WarPig == false) {
						((MovingFigure) mo).die();
						
					} else if (mo instanceof Placeable && mo instanceof Fire == false) {
						int push = ((Placeable) mo).getPushType(this);
						if (push == 1 || push == 2) {
							// A blocking object turns off instant spread, so the segment below is
							// added empty and the loop in tick ends; tickFire then handles the
							// blockage.
							instantSpread = false;
							break;
						}
					}
				}
			}
			
			Fire newFire = new Fire(tZ, tY, tX, fireImageId);
			GameData.currentMap.add(newFire);
			// With instant spread the segment starts full and has no end piece. Otherwise it
			// starts at 0 with the tip image, and lastSupply 0 stops further growth this tick.
			if (instantSpread) {
				newFire.supply = Fire.SUPPLY_TIME;
				newFire.idEndPiece = -1;
				lastSupply = Fire.SUPPLY_TIME;
			} else {
				newFire.supply = 0;
				newFire.idEndPiece = END_PIECES_1[direction];
				lastSupply = 0;
			}
			
			fire.add(newFire);
			
			if (instantSpread) {
				return true;
			}
		}
		
		return false;
	}
	

	private boolean tickFire(int pos, boolean canSpread) {
		Fire f = fire.get(pos);
		
		if (canSpread && lastSupply >= Fire.SUPPLY_TIME) {
			// A segment gains a quarter per tick while the upstream segment is full: 0, 25, 50,
			// 75, 100.
			if (f.supply < Fire.SUPPLY_TIME) f.supply += Fire.SUPPLY_TIME/4;
			
		} else if (f.supply > 0 && lastSupply <= 0) {
			// A segment drains only once its upstream is empty, so emptying moves down the line
			// one segment per step.
			f.supply -= Fire.SUPPLY_TIME/4;
			f.idEndPiece = START_PIECE_1[direction];
		}
		
		// Returning false with lastSupply at or below 0 makes every later segment drain too.
		if (f.supply <= 0) {
			lastSupply = f.supply;
			f.idEndPiece = -1;
			return false;
		}
		
		if (f.supply >= Fire.SUPPLY_TIME) {
			f.idEndPiece = -1;
		} else {
			// check if lastfire was full -> finish something
			if (lastSupply >= Fire.SUPPLY_TIME) {
				// A filling segment behind a full one gets the second end piece, and the segment
				// before it gets the tip image if it has none.
				f.idEndPiece = END_PIECES_2[direction];
				if (pos > 0 && fire.get(pos-1).idEndPiece < 0)
					fire.get(pos-1).idEndPiece = END_PIECES_1[direction];
			}
		}
		
		int tZ = position.z;
		int tY = position.y + changeY * (pos + 1);
		int tX = position.x + changeX * (pos + 1);
		
		int tTile = GameData.currentMap.getTileInfo(tZ, tY, tX);
		int tID = tTile & 0xff;
		// On blocking terrain the segment empties. While spreading, the previous segment shows the
		// tip, or the statue shows a blocked start.
		if (tID != 0 && Block.info[tID][2] != 2) { // blocked by ground -> die
			f.supply = 0;
			lastSupply = f.supply;
			f.idEndPiece = -1;
			if (canSpread) { // make end piece
				if (pos > 0) {
					fire.get(pos-1).idEndPiece = END_PIECES_1[direction];
				} else {
					startFireBlocked = true;
				}
			}
			return false;
		}

		int n = GameData.currentMap.getPlaceableIndexFor(tZ, tY, tX);
		final int limit = GameData.currentMap.objects.size();
		for (int i = n; i < limit; i++) { // search for blocks
			MapObject mo = (MapObject) GameData.currentMap.objects.elementAt(i);
			
			// Skips the segment itself, which is also in the map's object list.
			if (mo == f) continue;
					
			if ( mo.getPosition().equals(tZ, tY, tX) == false)
				break;
		
			// Non-WarPig characters die only while spreading is allowed.
			if (mo instanceof MovingFigure && mo instanceof WarPig == false) {
				if (canSpread) ((MovingFigure) mo).die();
				
			} else if (mo instanceof Placeable && mo instanceof Fire == false) {
				int push = ((Placeable) mo).getPushType(this);
				if (push == 1 || push == 2) {
					// blocked by object -> catch fire also (if possible), stop spreading
					if (mo instanceof Platform) ((Platform) mo).onGargoyleFire();
					
					// A blocking object empties this segment and sets canSpread to false, so the
					// later segments in this tick drain.
					if (canSpread) {
						f.idEndPiece = END_PIECES_2[direction];
						if (pos > 0) {
							fire.get(pos-1).idEndPiece = END_PIECES_1[direction];
						} else {
							startFireBlocked = true;
						}
					} else {
						f.idEndPiece = -1;
					}
					f.supply = 0;
					canSpread = false;
				}
			}
		}

		lastSupply = f.supply;
		return canSpread;
	}
	
	/* Inner class */
	
	public class Fire extends Placeable {

		/**
		 * Full supply; segments fill and drain in steps of a quarter of it.
		 */
		public static final int SUPPLY_TIME = 100; // full fire supply
		
		int supply = 0;
		
		int idEndPiece = -1;
		
		public Fire(int z, int y, int x, int imgId) {
			super(z, y, x, imgId);
			weight = 0;
			storeMe = false;
			pushType = 0;
		}
		
		/**
		 * Empty fire never blocks. A non-WarPig character gets 5 when it stands above the fire's
		 * layer and 1 otherwise, and every other caller gets 0.
		 */
		public int getPushType(MapObject caller) {
			if (supply <= 0) return 0;
			
			if (caller instanceof MovingFigure) {
				if (caller instanceof WarPig) return 0;
				return ((MovingFigure)caller).position.z > this.position.z ?
						5 : 1;
			}
			return 0;
		}
		
		/* Drawable */
		
		public void draw(Graphics g, int x, int y, Position pPos) {
			// direction and fireFrame belong to the enclosing statue, so all its segments animate
			// together. When an end piece is set, only that piece is drawn, not the fire image.
			if (direction == 1 || direction == 3) // up/down
										y -= FIRE_OFFSET_UD * Config.SCALE / 8; 
			// draw end pieces
			if (idEndPiece >= 0) { 
				int offsetX = 0;
				int offsetY = 0;
				if (idEndPiece == 290) { // shift to right
					offsetX = Gfx.getImageWidth(idEndPiece) / 6;
					if (direction == 2) offsetX = -offsetX; 
				} else
				if (idEndPiece == 295 && // shift to bottom
						direction == 1) {
					offsetY += 40 * Config.SCALE / 8;
				}
				x -= Map.TILE_WIDTH / 2;
				// additional y offset for large fire start piece:
				if (this.idEndPiece == 297) {
					 // start fire up -> see only a bit
					if (Gargoyle.this.direction == 1) 
						offsetY += FIRE_OFFSET_UD * -Config.SCALE / 8; 
					// otherwise -> hidden a bit
					else offsetY += FIRE_OFFSET_UD * Config.SCALE / 8;
				}
				
				Gfx.drawImage(g, x + offsetX, y + offsetY, idEndPiece, fireFrame, 33);
				
				/* special: catch block nearly on fire */
				if (direction == 1 && idEndPiece == 294) {
					// For direction 1, the tip also draws piece 295 one tile higher, lowered by 40
					// scaled units.
					final int aboveHeight = 40 * Config.SCALE / 8;
					Gfx.drawImage(g, x, y - Map.TILE_HEIGHT + aboveHeight, 295,
							fireFrame, 33);
				}
			}
			// draw fire
			else {
				if (supply > 0) {
					x -= Map.TILE_WIDTH / 2;
					Gfx.drawImage(g, x, y, imageId, fireFrame, 33);
				}
			}
		}

		/**
		 * Segments of direction 3 return 0; all other directions return 4.
		 */
		public int getTileOrder() {
			if (direction == 3) return 0;
			return 4;
		}
		
	} // end inner class Fire
}
