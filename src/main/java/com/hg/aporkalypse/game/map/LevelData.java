/*
 * Maps a level number to its level file name and to its table of object entries, then turns that
 * table into live map state: platforms with their waypoints, cages, balance blocks, triggers with
 * conditions and effects, plus camera, background and end condition. prepareSpecials reads
 * GameData.level and GameData.currentMap and resolves each entry's id through the special-position
 * table it is given. It searches currentMap.objects and characters, so the map's objects must
 * already be placed when it runs. Entries are handled in table order, so a platform or trigger has
 * to be created by an earlier entry before later entries that refer to it.
 */
package com.hg.aporkalypse.game.map;

import com.hg.aporkalypse.HG;
import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.game.objects.BalanceBlocks;
import com.hg.aporkalypse.game.objects.Cage;
import com.hg.aporkalypse.game.objects.DeathPig;
import com.hg.aporkalypse.game.objects.Enemy;
import com.hg.aporkalypse.game.objects.Gargoyle;
import com.hg.aporkalypse.game.objects.HungerPig;
import com.hg.aporkalypse.game.objects.Lever;
import com.hg.aporkalypse.game.objects.MapObject;
import com.hg.aporkalypse.game.objects.MapObjectInformation;
import com.hg.aporkalypse.game.objects.Movable;
import com.hg.aporkalypse.game.objects.MovingFigure;
import com.hg.aporkalypse.game.objects.PestiPig;
import com.hg.aporkalypse.game.objects.Placeable;
import com.hg.aporkalypse.game.objects.Platform;
import com.hg.aporkalypse.game.objects.PushItem;
import com.hg.aporkalypse.game.objects.Target;
import com.hg.aporkalypse.game.objects.WarPig;
import com.hg.aporkalypse.game.objects.WeightButton;
import com.hg.aporkalypse.game.triggers.Trigger;
import com.hg.aporkalypse.game.view.CharacterCamera;
import com.hg.aporkalypse.game.view.FreeCameraImpr;

import java.util.Hashtable;

public class LevelData extends Chapter {
	
	/**
	 * array containing the first block the player can reach in each level
	 */
	public static short[] levelBlock = {
		32, 90, 90, 90, 5, 5, 5, 5, 5, 5, 6, 6, 6, 6, 6, 6, 7, 7, 7, 7, 7, 7, 7, 7, 7,
		32, 5, 5, 5, 5, 5
	};
	
	/**
	 * Returns the filename of the level file for the respective level.
	 * @param id the ID of the level
	 * @return the filename for the level
	 */
	public static String getLevelFileName(int id) {
    	// -1 selects a fixed test file. Ids from 10 up are used as they are, and smaller ids get a
    	// leading zero so names keep two digits: 7 gives "lvl_07.apm" and 12 gives "lvl_12.apm".
    	if (id == -1) {
    		return "mytest.apm";
    	} else if (id >= 10){
    		return "lvl_" + id + ".apm";
    	} else {
    		return "lvl_0" + id + ".apm";
    	}
    }
    
    /**
     * Returns the object information of the given level.
     * @param level the ID of the level
     * @return the object information, or null if there is none for the level
     */
    private  static final MapObjectInformation[] getLevelData(int level) {
    	// Ranges are checked from the top down. 0 maps to level0, 31–36 to update1LowLevels, 37–45
    	// to mid, 46–51 to high and 52–60 to the bonus table, each indexed from the range's start.
    	// For example, level 40 gives update1MidLevels[3].
    	if (level == 0) {
    		return Chapter1.level0;
    	} else if (level < 61){
    		if (level >= 52) {
    			return Chapter2.update1BonusLevels[level - 52];
    		} else if (level >= 46) {
    			return Chapter2.update1HighLevels[level - 46];
    		} else if (level >= 37) {
    			return Chapter2.update1MidLevels[level - 37];
    		} else if (level >= 31) {
    			return Chapter2.update1LowLevels[level - 31];
    		}
    	}
    	// Levels 31 to 60 have already returned above, so this branch only sees 26 to 30; for
    	// example, 28 gives bonusLevels[2]. Levels 1–9, 10–15 and 16–25 use the tables below, each
    	// indexed from its first level.
    	if (level < 61 && level >= 26) {
    		return Chapter1.bonusLevels [level - 26];
    	} else if (level < 10) {
    		return Chapter1.lowLevels [level - 1];
    	} else if (level < 16) {
    		return Chapter1.midLevels [level - 10];
    	} else if (level < 26) {
    		return Chapter1.highLevels [level - 16];
    	}
    	// Level 61 and above end here, and prepareSpecials then does nothing for them.
    	return null;
    }
    
    public static void prepareSpecials(Hashtable<String, Position> specialPositions) {
    	MapObjectInformation[] levelData = LevelData.getLevelData(GameData.level);
    	if (levelData == null) {
    		return;
    	}
    	for (int i = 0; i < levelData.length; i++) {
    		final String levelObjectID = levelData[i].id;
    		Position pos = specialPositions.get(levelObjectID);
    		// camera, background type and level end condition don't need a position
    		if (pos == null && levelData[i].type != 40 && levelData[i].type != 39 && levelData[i].type != 43) {
    			// A missing position skips only this entry; the rest of the table is still
    			// processed.
    			HG.logError("LevelData.prepareSpecials(..): couldn't find a position for '" + levelObjectID + "'! Hashtable corrupted? Bad level design?");
    			continue;
    		}
            // Only the platform case reads this flag; it is set from paramInt there.
            boolean moving = true;
    		switch (levelData[i].type) {
    		case 1: {
    			// create platform
                short block = (short) (GameData.currentMap.getTileInfo(pos) & 0xFF);
                // The low byte of the tile info is the block type, and 0 means there is no block
                // to turn into a platform. Otherwise the tile info is cleared and the walkmesh is
                // recomputed for this cell and for the cell at z+1.
                if (block != 0) {
                    GameData.currentMap.andTileInfo(pos, (short) 0);
                    // update walkmesh
                    GameData.currentMap.updateWalkmesh(pos);
                    GameData.currentMap.updateWalkmesh(pos.z + 1, pos.y, pos.x);

                    // place platform
                    moving = levelData[i].paramInt == 1;
                    // The platform moves only when paramInt is 1. It gets the second column of
                    // Block.info for the removed block type.
                    Platform platform = new Platform(pos, moving, Block.info[block][1], levelObjectID);
                    GameData.currentMap.add(platform);
                } else {
                    HG.logMessage("Platform " + levelData[i].paramStr + " not created! Block was none!");
                }
    			break;
    		}
    		case 41:
    			Cage cage = new Cage(pos.z, pos.y, pos.x, 271);
    			GameData.currentMap.add(cage);
    			// This is the only case here that calls runAdd and sortRun right after adding the
    			// object.
    			GameData.currentMap.runAdd();
    			GameData.currentMap.sortRun();    			
    			break;
    		case 7: {
    			// Platform.get finds a platform that an earlier type-1 entry placed at this
    			// position. If none is found, the entry is ignored without a log.
    			Platform p = Platform.get(pos);
    			if (p != null) {
    				Position attack = specialPositions.get(levelData[i].paramStr);
    				if (attack != null) {
    					p.addAttackWaypoint(attack);
    				} else {
    					HG.logError("PLATFORM_WAYPOINT_ATTACK - no stop position found! " + levelData[i].paramStr);
    				}
    			}
    			break;
    		}
    		case 8: 
    			Platform p = Platform.get(pos);
    			if (p != null) {
    				p.setOptions(levelData[i].paramInt);
    			}
    			break;
    		case 2:
    		{
    			Platform platform = Platform.get(pos);
    			if (platform != null) {
    				Position wp = specialPositions.get(levelData[i].paramStr);
    				// An unknown waypoint name is dropped without a log, unlike the jump and stop
    				// cases, which log an error.
    				if (wp != null)
    					platform.addWaypoint(wp);
    			} else {
    				HG.logMessage("Platform waypoint failure!");
    			}
    			break;
    		}
    		case 3:
    		{
    			Platform platform = Platform.get(pos);
    			if (platform != null) {
    				final Position target = specialPositions.get(levelData[i].paramStr);
					if (target != null) {
						platform.addJump(target);
					} else {
						HG.logError("PLATFORM_WAYPOINT_JUMP - no target position found! " + levelData[i].paramStr);
					}
    			}
    			break;
    		}
    		case 4: {
    			Platform platform = Platform.get(pos);
    			if (platform != null) {
    				final Position target = specialPositions.get(levelData[i].paramStr);
					if (target != null) {
						platform.addStoppoint(target);
					} else {
						HG.logError("PLATFORM_WAYPOINT_STOP - no stop position found! " + levelData[i].paramStr);
					}
    			}
    			break;
    		}
    		case 5: {
    			Platform platform = Platform.get(pos);
    			if (platform != null) {
    				platform.setWaypointDelay(levelData[i].paramInt);
    			}
    			break;
    		}
    		case 6: {
    			Platform platform = Platform.get(pos);
    			if (platform != null) {
    				platform.setMoveDuration(levelData[i].paramInt);
    			}
    			break;
    		}
    		case 31: {
    			Movable movable = null;
    			// The backward scan keeps overwriting the match, so the match with the lowest
    			// index wins. Anything other than an Enemy stops loading with an exception. The
    			// waypoint looked up by paramStr is passed on even if it is null.
    			for (int j = GameData.currentMap.objects.size() -1; j >= 0; j--) {
        			MapObject mo = (MapObject) GameData.currentMap.objects.elementAt(j);
    				if (mo.getPosition().equals(pos) && mo instanceof Movable) {
    					movable = (Movable) mo;
    				}
        		}
    			if (movable instanceof Enemy) {
    				((Enemy) movable).addWaypoint(specialPositions.get(levelData[i].paramStr));
    			} else {
    				throw new RuntimeException();
    			}
    			break;
    		}
    		case 30: {
    			// only checks that an enemy stands at the position
    			Movable movable = null;
    			// This is the same backward scan as the waypoint case, used only to make loading
    			// fail if no Enemy stands at this position.
    			for (int j = GameData.currentMap.objects.size() -1; j >= 0; j--) {
        			MapObject mo = (MapObject) GameData.currentMap.objects.elementAt(j);
    				if (mo.getPosition().equals(pos) && mo instanceof Movable) {
    					movable = (Movable) mo;
    				}
        		}
    			if (!(movable instanceof Enemy)) {
    				throw new RuntimeException();
    			}
    			break;
    		}
    		case 50: {
    			Gargoyle gargoyle = null;
    			// This scan stops at its first hit, so the gargoyle with the highest index is
    			// used. If no gargoyle is found, loading stops with an exception.
    			for (int j = GameData.currentMap.objects.size() -1; j >= 0; j--) {
    				final MapObject mo = (MapObject) GameData.currentMap.objects.elementAt(j);
    				if (mo.getPosition().equals(pos) && mo instanceof Gargoyle) {
    					gargoyle = (Gargoyle) mo;
    					break;
    				}
    			}
    			if (gargoyle == null) {
    				throw new RuntimeException();
    			}
    			gargoyle.setDirection(levelData[i].paramInt);
    		} break;
    		case 10:
    			// The axis is the entry's own position, while the target is looked up by paramStr
    			// and can be null. paramInt is passed as the factor.
    			final Position axis = specialPositions.get(levelObjectID);
    			Position target = specialPositions.get(levelData[i].paramStr);
    			int factor = levelData[i].paramInt;
    			
    			BalanceBlocks balBlocks = new BalanceBlocks(levelObjectID, axis, target, factor);
    			GameData.currentMap.add(balBlocks);
    			
    			break;
    		case 42:
    		{
    			Placeable placeable = null;
    			// The match is made on the spawn point rather than the current position. Only a
    			// PushItem is marked as essential; other placeables are left untouched.
    			for (int j = GameData.currentMap.objects.size() -1; j >= 0; j--) {
    				final MapObject mo = (MapObject) GameData.currentMap.objects.elementAt(j);
    				final boolean wasPlaceable = mo instanceof Placeable;
    				if (wasPlaceable) {
						final Placeable pl = (Placeable) mo;
						if (pl.getSpawnPoint().equals(pos) && wasPlaceable) {
							placeable = pl;
						}
					}
    			}
				if (placeable instanceof PushItem) {
					((PushItem) placeable).markAsEssential();
				}
    		} break;
    		case 40: {
    			MovingFigure movable = null;
				// paramInt picks the pig kind, 1 to 4, and the lowest-index match is kept. Any
				// other value leaves movable null, so the camera becomes a free camera at pos. If
				// pos is also null, the current camera stays as it is.
				for (int j = GameData.currentMap.characters.size() - 1; j >= 0; j--) {
					MovingFigure m = GameData.currentMap.characters.elementAt(j);
					switch(levelData[i].paramInt) {
					case 4: //warpig
						if (m instanceof WarPig) {
							movable = m;
						}
						break;
					case 3: //pestipig
						if (m instanceof PestiPig) {
							movable = m;
						}
						break;
					case 2: //deathpig
						if (m instanceof DeathPig)
							movable = m;
						break;
					case 1: //hungerpig
						if (m instanceof HungerPig) {
							movable = m;
						}
						break;
					default:
						break;
					}
    			}
				
				if (movable != null) {
    				GameData.camera = new CharacterCamera(movable, null);
    			} else if (pos != null) {
    				GameData.camera = new FreeCameraImpr(pos);
    			}
    			 
    		} break;
    		case 43:
    			// This entry has no position; paramInt is stored directly.
    			GameData.levelEndCondition = levelData[i].paramInt;
    			break;
    		case 39: {
    			GameData.backgroundType = levelData[i].paramInt;
    			// The background type is stored before the images are requested, and the request
    			// passes that same value.
    			Map.requestBackgroundImages(GameData.backgroundType);
    		} break;
    		case 21: {
    			// The trigger must already exist from an earlier type-20 entry with the same id;
    			// otherwise loading stops with an exception.
    			final Trigger trigger = Trigger.get(levelObjectID);
    			if (trigger == null) {
    				throw new RuntimeException();
    			}
    			// Base conditions are cleared first, so exactly one base condition is then built
    			// from paramInt and paramStr.
    			trigger.clearBaseConditions();
    			trigger.createCondition(levelData[i].paramInt, levelData[i].paramStr);
    		} break;
    		case 22: {
    			final Trigger trigger = Trigger.get(levelObjectID);
    			if (trigger == null) {
    				throw new RuntimeException();
    			}
    			// The effect gets the whole position table, together with both string parameters,
    			// to resolve with.
    			trigger.createEffect(levelData[i].paramInt, specialPositions, levelData[i].paramStr, levelData[i].paramStr2);
    		} break;
    		case 20: {
    			// create levelObjectID trigger
    			if (pos == null) {
					Trigger t = new Trigger(levelObjectID, new Position(-1, -1, -1), levelData[i].paramInt == 1);
    				GameData.currentMap.add(t);
				} else {
    				Trigger t = new Trigger(levelObjectID, pos, levelData[i].paramInt == 1);
					GameData.currentMap.add(t);
					Placeable placeable = null;
    				// The object at the position decides the default condition code: 3 for a
    				// Lever, 4 for a Target, 1 for a WeightButton, and 6 for any other object or
    				// for no object at all.
    				for (int j = GameData.currentMap.objects.size() -1; j >= 0; j--) {
    					final MapObject mo = (MapObject) GameData.currentMap.objects.elementAt(j);
    					if (mo.getPosition().equals(pos) && mo instanceof Placeable) {
    						placeable = (Placeable) mo;
    					}
    				}
					if (placeable instanceof Lever) {
						t.createCondition(3, "");
					} else if (placeable instanceof Target) {
						t.createCondition(4, "");
					} else if (placeable instanceof WeightButton) {
						t.createCondition(1, "");
					} else { // EVERYTHING ELSE
						t.createCondition(6, "");
					}
    			}
    		} break;
    		default: 
    			break;
    		}; //end switch
    	}
    }
    
}
