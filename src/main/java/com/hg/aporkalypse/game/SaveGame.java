package com.hg.aporkalypse.game;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.hg.aporkalypse.game.map.LevelData;
import com.hg.aporkalypse.game.map.Map;
import com.hg.aporkalypse.game.map.Position;
import com.hg.aporkalypse.game.map.Tickable;
import com.hg.aporkalypse.game.objects.BalanceBlocks;
import com.hg.aporkalypse.game.objects.Cage;
import com.hg.aporkalypse.game.objects.DeathPig;
import com.hg.aporkalypse.game.objects.Enemy;
import com.hg.aporkalypse.game.objects.FragileBlock;
import com.hg.aporkalypse.game.objects.HungerPig;
import com.hg.aporkalypse.game.objects.MapObject;
import com.hg.aporkalypse.game.objects.MovingFigure;
import com.hg.aporkalypse.game.objects.PestiPig;
import com.hg.aporkalypse.game.objects.Placeable;
import com.hg.aporkalypse.game.objects.WarPig;
import com.hg.aporkalypse.game.triggers.Trigger;
import com.hg.aporkalypse.game.view.CharacterCamera;
import com.hg.aporkalypse.game.view.FreeCameraImpr;
import com.hg.aporkalypse.util.Util;
import com.hg.framework.manager.AnalyticsManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

public class SaveGame {
	
	public static final int MIN_SOLVED_LEVELS_TO_GET_MOREGAMES = 8;
	public static final int MIN_SOLVED_LEVELS_TO_GET_RATED = 4;
	
	private static final String PREFERENCE_NAME = "Aporkalypse";
	/** Key for SharedPreferences (Locked levels). */
	private static final String PREF_UNLOCK_ALL = "UnlockLevels";
	/** Key for SharedPreferences (Removed ads by IAP). */
	private static final String PREF_REMOVE_ADS = "RemoveAds";
	
	// Item data store
	private static final String DATA_NAME = "APORKDATA";
	private static final String COIN_FILE_APPENDIX	= "XxX";
	
	
	/**
	 * These header ints tell a level-only save, a full save and the coin file apart. They must
	 * stay distinct and unchanged, or existing files stop loading.
	 */
	private static final int SAVEGAME_LEVELONLY_ID = 4356609;	// number to ensure that no errorneous data is read
	private static final int SAVEGAME_ID = 4325377;	// number to ensure that no errorneous data is read
	private static final int COIN_ID = 4390657;		// number to ensure that no errorneous data is read
	
	// Story group.
	private static final byte GROUP_BASIC_INFO		= 0x01;
	/**
	 * Group codes are written into save files, so their values must not change.
	 */
	private static final byte GROUP_PLACEABLE		= 0x02;
	private static final byte GROUP_CAMERA			= 0x03;
	private static final byte GROUP_TRIGGER			= 0x04;
	private static final byte GROUP_BALANCE_BLOCK	= 0x05;
	private static final byte GROUP_CAGE			= 0x06;
	
	
	// Camera types.
	/** Code for camera type: it's located at a position. */
	private static final int CAM_TYPE_POS = 0;
	/** Code for camera type: it's located at a Pig object. */
	private static final int CAM_TYPE_CHAR = 1;
	
	
	// The coinData storage :P.
	/** Holds the collected coins for each level. 
	 * [0] is the coins this character has earned throughout the game :P. */
	private static int[] coins;
	
	
	private static final int READBUFFER_SIZE = 50;
	private static final int READBUFFER_SIZE_EXCESS = 5;
	
	/**
	 * Determines if the player has removed adds from the game.
	 */
	public static boolean removedAds = false;
	
	/**
	 * The in-memory flags change before the write, so the current session sees them whatever
	 * commit returns.
	 */
	public static void setRemoveAds(Context c){
		// Set value.
		removedAds = true;
		// Immediately set the AdBanner Flag in the GameData
		GameData.showsAdBanner = false;
		
		// Write to SharedPreferences.
		SharedPreferences prefs = c.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		// Open editor.
		SharedPreferences.Editor editor = prefs.edit();
		// Store key-value pair.
		editor.putBoolean(PREF_REMOVE_ADS, removedAds);
		// Commit changes.
		editor.commit();
	}
	
	/**
	 * Determines if the player has paid for unlocking all levels.
	 */
	public static boolean unlockedAllLevels = false;
	
	/**
	 * Set value. Write to SharedPreferences.
	 * @param c
	 */
	public static void setUnlockAllLevels(Context c){
		// Set value.
		unlockedAllLevels = true;
		
		// Write to SharedPreferences.
		SharedPreferences prefs = c.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		// Open editor.
		SharedPreferences.Editor editor = prefs.edit();
		// Store key-value pair.
		editor.putBoolean(PREF_UNLOCK_ALL, unlockedAllLevels);
		// Commit changes.
		editor.commit();
	}
	
	/**
	 * Initializes the coins array. It uses -1 for each slot to give it
	 * default values. (unlocked but no coins collected).
	 */
	private static void initCoins(){
		// Slot 0 plus levels 1..30 and 31..60; -1 marks a level as not solved.
		coins = new int[61];
		for(int i = 0; i < coins.length; i++){
			coins[i] = -1;
		}
	}
	
	
	
	/**
	 * Reads the coin storage.
	 * @param c
	 */
	private static void readCoins(Context c) {
		// Read shared preferences variables first.
		SharedPreferences prefs = c.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		// The purchase flags are refreshed only here, which runs only while coins is still null.
		unlockedAllLevels = prefs.getBoolean(PREF_UNLOCK_ALL, false);
		// Read "removed ads" value.
		removedAds = prefs.getBoolean(PREF_REMOVE_ADS, false);
		
		boolean alright = true;
		// With slot 1 the file is named "APORKDATA1XxX", separate from the game save in slot 2.
		File f = new File(c.getFilesDir().getAbsolutePath() + "/" + 
				getName(1) + COIN_FILE_APPENDIX);
		if (f.exists() && f.canRead()) {
			DataInputStream in = null;
			try {
				in = new DataInputStream(new FileInputStream(f));
				
				// data is alright, read the data stream. Else use default.
				if (in.readInt() == COIN_ID) {
					initCoins();
					for(int i = 0; i < coins.length; i++){
						// Each slot is one signed byte on disk. The -1 marker survives the round
						// trip, but a count outside -128..127 would not come back unchanged.
						coins[i] = in.readByte();
					}
				}
				else {
					alright = false;
				}
			} catch (EOFException e) {
				// Keep the coins read so far; use defaults if nothing was read.
				if (coins == null) {
					alright = false;
				}
			} catch (IOException e) {
				alright = false;
			} finally {
				try {
					if (in != null) {
						in.close();
					}
				} catch (IOException e) {
					
				}
			}
		}
		else {
			alright = false;
		}

		// init coins if one error occurred.
		if(!alright) {
			initCoins();
		}
	}
	
	/**
	 * Resets all collected Coin for this character but doesn't reset unlocked
	 * levels. If there's no data then it reads data from c!
	 * @param c
	 */
	public static void resetCoins(Activity c) {
		// No data, read data.
		if(coins == null) {
			readCoins(c);
		}
		
		// it now has data. Just set it all to 0 collected coins.
		for(int i = 0; i < coins.length; i++){
			// Only positive counts drop to 0, so unsolved levels stay at -1 and solved levels stay
			// solved, which keeps them unlocked.
			if(coins[i] > 0){
				coins[i] = 0;
			}
		}
		
		// store the coin.
		storeCoins(c);
	}

	/**
	 * Stores the coin storage.
	 * @param c
	 */
	private static void storeCoins(Context c) {
		File f = new File(c.getFilesDir().getAbsolutePath() + "/" + 
				getName(1) + COIN_FILE_APPENDIX);
		FileOutputStream os = null;
		
		try {
			// This truncates any earlier file. Write errors are ignored, and a short file later
			// reads back with its missing slots at -1.
			os = new FileOutputStream(f);
		    DataOutputStream dos = new DataOutputStream(os);
			
		    // write id
		    dos.writeInt(COIN_ID);
		    // write coin data
		    for(int i = 0; i < coins.length; i++){
		    	dos.writeByte(coins[i]);
		    }
		} catch (IOException e) {
			
		} finally {
			try {
				if(os!=null) {
				    // DataOutputStream adds no buffer of its own, so flushing and closing the file
				    // stream covers the data written through it.
				    os.flush();
					os.close();
				}
			} catch (IOException e) {
				
			}
		}
	}
	
	
	public static int getCoinCount(int level, Context c){
		// Slot 0 always reads as -1 here, so level 1 is never unlocked through a solved
		// predecessor; it opens because no earlier level in 1..0 can count as a miss.
		if(level == 0){
			return -1;
		}
		
		if(coins == null) {
			readCoins(c);
		}
		
		// No bounds check: a level outside 0..60 throws ArrayIndexOutOfBoundsException.
		return coins[level];
	}
	
	public static void setCoinCount(int level, int count, Context c){
		if(coins == null) {
			readCoins(c);
		}
		
		// Only a better result is kept and written; an equal or lower count leaves the file
		// untouched. Since unsolved is -1, any count of 0 or more marks the level solved.
		if(coins[level]<count){
			coins[level] = count;
			
			storeCoins(c);
		}
	}
	
	/**
	 * Gets the total coin Count of a character.
	 * @param c
	 * @param character the character index (where to start calculating. e.g. 0 is normal).
	 * @return the total coins of the directed character.
	 */
	public static int getCoinTotal(Context c, int character){
		if(coins == null) {
			readCoins(c);
		}
		
		int total = 0;
		
		// Character 0 covers slots 1..30 and character 1 covers slots 31..60. Character 2 gives
		// start 61 = end and totals 0; a negative character returns 0.
		int start = character * 30 + 1;
		int end = Math.min(start + 30, coins.length);
		
		if(start < 0) {
			return 0;
		}
		
		for(int i = start; i < end; i++){
			if(coins[i] > 0){
				total += coins[i];
			}
		}
		
		return total;
	}
	
	/**
	 * Determines if there are still levels which are locked. O(n).
	 * @param c
	 * @return
	 */
	public static boolean hasLockedLevels(Context c){
		if(coins == null) {
			readCoins(c);
		}
		
		// Game unlocked, levels can't be locked.
		if(unlockedAllLevels) {
			return false;
		}
		
		for(int i = 0; i < coins.length; i++){
			if(getLocked(i, c)){
				return true;
			}
		}
		
		return false;
	}
	
	public static int getCoinsNeeded(int level){
		// Level 26 needs min(100, 250) = 100, level 27 needs 150, level 29 needs min(250, 280) =
		// 250 and level 30 needs min(300, 290) = 290. Level 52 needs (52 - 60) * 30 + 290 = 50 and
		// level 60 needs 290. Levels 1 to 25 and 31 to 51 need 0.
		if(level < 31 && level >= 26) {
			// the smaller of 50*i-1200 and 10*(i-1)
			return Math.min(50 * level - 1200, 10 * (level - 1));
		}
		else if(level >= 52) {
			return (level - 60) * 30 + 290;
		}
		return 0;
	}
	
	/**
	 * Determines if the specified level is locked or not.
	 * @param level
	 * @param c Activity
	 * @return
	 */
	public static boolean getLocked(int level, Context c){
		// First, check bounds.
		if(level < 0 || level >= 61){
			// Out-of-range levels count as locked, so the loop in hasLockedLevels stays within the
			// array.
			return true;
		}
		
		// Game unlocked. All levels unlocked.
		if(unlockedAllLevels) {
			return false;
		}
		
		
		// Levels 26 to 30 count normal-level coins, levels 52 and up count hard-level coins. Once
		// such a level has a count of 0 or more it stays unlocked whatever the total.
		if(level>=26 && level < 31) {
			// Check if coin count is set and total might be enough.
			return getCoinCount(level, c) < 0 && getCoinTotal(c, 0) < getCoinsNeeded(level);
		}
		else if(level>=52) {
			// Check if coin count is set and total might be enough.
			return getCoinCount(level, c) < 0 && getCoinTotal(c, 1) < getCoinsNeeded(level);
		}
		else {

			// First level and levels following a solved one are unlocked.
			if(level == 0 || level > 0 && getCoinCount(level - 1, c) != -1){
				return false;
			}
			// Misses are counted only inside the level's own range, 1..30 or 31..60. For example,
			// level 5 with levels 1 to 4 unsolved counts 4 misses and is locked. Level 4 with only
			// level 3 unsolved counts 1 and is open.
			int start = level < 31 ? 1 : 31;
			
			// Otherwise lock levels if at least 3 earlier ones are unsolved.
			int countMiss = 0;
			for(int i = start; i < level; i++){
				if(getCoinCount(i, c) == -1) {
					countMiss++;
				}
			}
			
			return countMiss >= 3;
		}
	}
	
	/**
	 * Special: level ranges are 1..30 and 31..60 (see start and end).
	 * @param c
	 * @param level
	 * @param needed the number of levels that need to be solved in the category.
	 * This value is halved if level is "hard" (>= 31).
	 * @return true if the specified number of levels (either normal of hard) are solved.
	 */
	public static boolean canShowPopup(Context c, int level, int needed) {
		int start = 31;
		int end = 61;
		// The hard range halves the requirement by integer division: 8 becomes 4 and 5 becomes 2.
		if(level < 31) {
			start = 1;
			end = 31;
		}
		else {
			needed /= 2;
		}
		
		
		int count = 0;
		for(int i = start; i < end; i++) {
			if(getCoinCount(i, c) != -1) {
				count++;
			}
		}
		
		// Logged on every call, whether or not the popup may be shown.
		AnalyticsManager.logEventWithStringParameterAndValue("MyAnalytics", "CAT_APPLICATION", "Progress Update", "added", 0);
		
		return count >= needed;
	}
	
	/****************************************************************
	 * The new save functions:                                      *
	 ****************************************************************/
	
	/**
	 * Returns the name for the storage file.
	 * @param num slot number
	 */
	public static String getName(int num) {
		return DATA_NAME + num;
	}
	
	
	public static boolean hasSave(Activity c) {
		try{
			String fileName = getName(2);
			File filesDir = c.getFilesDir();
			
			
			File f = new File(filesDir.getAbsolutePath() + "/" + fileName);
			return f.exists();
		}catch(NullPointerException e){
			// Covers a null files directory and reports it as no save. A level-only save also
			// counts as a save.
			return false;
			
		}
	}
	
	public static void save() {		
		DataOutputStream dos = Util.writeRecordStore(2);
		
		store(dos);
		Util.flushRecordStore();
	}
	
	/**
	 * Saves the levelId only.
	 * @param c
	 */
	public static void saveAfterLevelLoad(Activity c) {
		// If the record store exists, delete it first.
		
		if(Util.doesRecordStoreExist(2)) {
			Util.deleteRecordStore(2);
		}
		// rewrite data now. Minimal footprint.
		
		DataOutputStream dos = Util.writeRecordStore(2);
		// The slot then holds just 8 bytes: the level-only header and the level number.
		storeLevelId(dos);
		
		Util.flushRecordStore();

	}
	
	/**
	 * Loads the data if there is data available.
	 */
	public static void load() {		
		if (!Util.doesRecordStoreExist(2))
			return; 
		
		DataInputStream dis = Util.readRecordStore(2);
		
		SaveGame.read(dis);
	}
	
	/**
	 * Writes the input to the specified output stream using the group byte.
	 * @param b the group byte that separates data
	 * @param baos the data to store
	 * @param dos the output stream to write to.
	 * @throws IOException 
	 */
	private static void storeGroup(byte b, ByteArrayOutputStream baos, 
			DataOutputStream dos) throws IOException {
		baos.flush();
		byte[] data = baos.toByteArray();
		
		dos.writeByte(b);
		// The payload length is a single byte and both readers take it as signed, so each group
		// must stay at or below 127 bytes or it reads back as a negative length.
		dos.writeByte(data.length);
		dos.write(data);
	}

	
	/**
	 * Stores the level Number. That's all.
	 * @param dos
	 */
	public static void storeLevelId(DataOutputStream dos){
		try {
			dos.writeInt(SAVEGAME_LEVELONLY_ID);
			dos.writeInt(GameData.level);
		} catch (IOException e) {
			
		}
	}
	
	/**
	 * Stores the current game to the parameter stream.
	 * @param dos the output stream to write the data to
	 */
	public static void store(DataOutputStream dos) {
		try {
			// write ID
			dos.writeInt(SAVEGAME_ID);
			
			// Create buffer stream that stores the data.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream tempDos = new DataOutputStream(baos);
			
			storeBasics(tempDos);
			tempDos.flush();
			storeGroup(GROUP_BASIC_INFO, baos, dos);
			
			// Store Placeables
			Vector cages = new Vector();
			
			for(int i = GameData.currentMap.objects.size()-1; i >= 0 ; i--) {
				MapObject object = (MapObject)GameData.currentMap.objects.elementAt(i);
				
				if(object instanceof Placeable) {
					// Add cages to vector for later reference.
					if (object instanceof Cage) {
						cages.addElement(object);
					}
					
					// Store, if required.
					if(((Placeable) object).isStorable()) {
						// Reset so the group holds only this record; without it each group would
						// repeat the bytes of all earlier ones.
						baos.reset();
						storePlaceable(tempDos, (Placeable) object);
						tempDos.flush();
						storeGroup(GROUP_PLACEABLE, baos, dos);
					}
				}
			}
			
			// Store cages afterwards.
			for(int i = cages.size()-1; i >= 0; i--) {
				Cage cage = (Cage) (cages.elementAt(i));
				baos.reset();
				storeCage(tempDos, cage);
				tempDos.flush();
				storeGroup(GROUP_CAGE, baos, dos);
			}
			
			// Store triggers.
			for(int i = GameData.currentMap.triggers.size()-1; i >= 0; i--) {
				Trigger t = (Trigger) GameData.currentMap.triggers.elementAt(i);
				
				baos.reset();
				storeTrigger(tempDos, t);
				tempDos.flush();
				storeGroup(GROUP_TRIGGER, baos, dos);
			}
			
			// Store balance blocks.
			for(int i = GameData.currentMap.ticker.size()-1; i >= 0; i--) {				
				Tickable t = (Tickable) GameData.currentMap.ticker.elementAt(i);
				
				if(t instanceof BalanceBlocks) {
					BalanceBlocks blocks = (BalanceBlocks) t;
					baos.reset();
					storeBalanceBlock(tempDos, blocks);
					tempDos.flush();
					storeGroup(GROUP_BALANCE_BLOCK, baos, dos);
				}
			}
			
			// Store camera.
			baos.reset();
			storeCamera(tempDos);
			tempDos.flush();
			storeGroup(GROUP_CAMERA, baos, dos);
		} catch (IOException e) {
			
		}
	}
	
	
	/**
	 * 9 bytes: level int, coin byte, time int. readBasics reads them back in this order.
	 */
	private static void storeBasics(DataOutputStream dos) throws IOException {
		// Current level.
		dos.writeInt(GameData.level);
		
		// Current coin count.
		dos.writeByte(GameData.levelCoinsCollected);
		
		// Current passed time.
		dos.writeInt(GameData.TIME);
	}
	
	
	private static void readBasics(DataInputStream dis) throws IOException {
		// All three fields are read before GameData changes, so a short group throws before any
		// state is touched.
		int level = dis.readInt();
		byte levelCoinsCollected = dis.readByte();
		int totalTimePassed = dis.readInt();
		
		// Read the level into memory first.
		// Set level.
		GameData.level = level;
		// Read the level data.
		String ref = LevelData.getLevelFileName(GameData.level);
		// Without a level file name the map is not reloaded and the current one is kept.
		if (ref != null && !ref.equals("")) {
			DataInputStream is = new DataInputStream(Util.getResourceAsStream("/" + ref));
			// Read the map data.
			GameData.currentMap.read(is);
			
			DrawFunctions.checkHiddenFlag();
		}
		
		// Load the current coin count.
		GameData.levelCoinsCollected = levelCoinsCollected;
		
		// Load the current time.
		GameData.TIME = totalTimePassed;
	}
	
	/**
	 * Stores the camera.
	 * @param dos
	 * @throws IOException
	 */
	private static void storeCamera(DataOutputStream dos) throws IOException {
		MovingFigure m = null;
		if(GameData.camera instanceof CharacterCamera) {
			CharacterCamera c = (CharacterCamera)GameData.camera;
			m = c.getCharacter();
		}
		else if(GameData.camera instanceof FreeCameraImpr) {
			FreeCameraImpr f = (FreeCameraImpr)GameData.camera;
			m = f.getCharacter();
		}
		
		// A camera following an enemy is saved as a position camera.
		if(m instanceof Enemy) {
			m = null;
		}
		
		if(m != null) {
			int type;
			
			// Codes 1 to 4 must match the cases in readCamera; 0 falls to its default.
			if(m instanceof WarPig) {
				type = 4;
			}
			else if(m instanceof DeathPig) {
				type = 2;
			}
			else if(m instanceof HungerPig) {
				type = 1;
			}
			else if(m instanceof PestiPig) {
				type = 3;
			}
			else {
				type = 0;
			}
			
			// it's camera of a pig.
			dos.writeByte(CAM_TYPE_CHAR);
			dos.writeByte(type);
		}
		else {
			// it's camera of a position.
			dos.writeByte(CAM_TYPE_POS);
		}
		
		/*
		 * N.B. This code requires for both camera types to have the same number format!
		 * Which is 3 x (byte, int)
		 */
		
		dos.writeByte(GameData.camera.getCenterZ());
		dos.writeByte(GameData.camera.getCenterY());
		dos.writeByte(GameData.camera.getCenterX());
		
		dos.writeInt(GameData.camera.getSubZ());
		dos.writeInt(GameData.camera.getSubY());
		dos.writeInt(GameData.camera.getSubX());
		
	}
	
	private static void readCamera(DataInputStream dis) throws IOException {
		// A type other than 0 or 1 leaves the current camera unchanged.
		int type = dis.readByte();
		int x, y, z;
		int subX, subY, subZ;
		
		switch(type) {
			case CAM_TYPE_CHAR: {
				// Read character code.
				int code = dis.readByte();
				
				MovingFigure selected = null;
				
				// Loop through characters to find the character.
				for(int i = 0; i < GameData.currentMap.characters.size(); i++) {
					MovingFigure m = GameData.currentMap.characters.elementAt(i);
					
					// There is no break out of the loop, so the last matching character in the
					// list wins; for code 0 or any unknown code that is simply the last character.
					switch(code) {
						case 1: {
							if(m instanceof HungerPig) {
								selected = m;
							}
							break;
						}
						case 2: {
							if(m instanceof DeathPig) {
								selected = m;
							}
							break;
						}
						case 3: {
							if(m instanceof PestiPig) {
								selected = m;
							}
							break;
						}
						case 4: {
							if(m instanceof WarPig) {
								selected = m;
							}
							break;
						}
						default: {
							// Any other code matches every character.
							selected = m;
							break;
						}
					}
				}
				
				
				// Right pig found.
				if(selected != null) {
					// The break leaves the switch only when a pig was found; otherwise control
					// drops into the position case, which can read its fields because storeCamera
					// writes them for both camera types.
					GameData.camera = new CharacterCamera(selected, null);
					
					break;
				}
			}
			// Falls through to the position camera if no pig was found.
			case CAM_TYPE_POS: {
				z = dis.readByte();
				y = dis.readByte();
				x = dis.readByte();
				
				subZ = dis.readInt();
				subY = dis.readInt();
				subX = dis.readInt();
				
				GameData.camera = new FreeCameraImpr(z, y, x, subZ, subY, subX);
				break;
			}
		}
	}
	
	// ***********************************************************************
	
	private static void storePlaceable(DataOutputStream dos, Placeable p) throws IOException {
		// The spawn point is the lookup key on read, and every coordinate must fit in a signed
		// byte.
		Position spawnPoint = p.getSpawnPoint();
		
		// First, write spawn position for referencing.
		dos.writeByte(spawnPoint.z);
		dos.writeByte(spawnPoint.y);
		dos.writeByte(spawnPoint.x);
		
		// Next, write position for linking them.
		dos.writeByte(p.position.z);
		dos.writeByte(p.position.y);
		dos.writeByte(p.position.x);
		
		p.store(dos);
	}
	
	private static void readPlaceable(DataInputStream dis, Vector vector) throws IOException {
		// Read spawn point.
		byte z = dis.readByte();
		byte y = dis.readByte();
		byte x = dis.readByte();
		
		// Store and read both walk objects from the end, and each match is removed from the list,
		// so a repeated spawn point reaches the next object with that key. With no match, the rest
		// of the payload is ignored.
		for(int i = GameData.currentMap.objects.size()-1; i >= 0 ; i--) {
			MapObject o = (MapObject) GameData.currentMap.objects.elementAt(i);
			
			if(o instanceof Placeable) {
				Placeable p = (Placeable) o;
				
				// Only storable objects are in the storage list.
				if(p.isStorable() && p.getSpawnPoint().equals(z, y, x)) {
					// found, read the position.
					p.position.z = dis.readByte();
					p.position.y = dis.readByte();
					p.position.x = dis.readByte();
					
					// restore
					p.restore(dis);
					
					// set the new position.
					GameData.currentMap.removeObjectFrom(p.getSpawnPoint(), o);
					GameData.currentMap.moveObjectTo(p.position, o);
					
					// transfer from regular read to restored.
					vector.addElement(o);
					GameData.currentMap.objects.removeElementAt(i);
					
					break;
				}
			}
		}
	}
	
	private static void storeTrigger(DataOutputStream dos, Trigger t) throws IOException {
		// Storage stores key and id.
		
		// First, write spawn position for referencing.
		Position key = t.getKey();
		dos.writeByte(key.z);
		dos.writeByte(key.y);
		dos.writeByte(key.x);
		
		// Now store the trigger.
		t.store(dos);
	}
	
	private static void readTrigger(DataInputStream dis) throws IOException {
		// Read the key of the trigger.
		byte z = dis.readByte();
		byte y = dis.readByte();
		byte x = dis.readByte();
		
		for(int i = GameData.currentMap.triggers.size()-1; i >= 0; i--) {
			Trigger t = (Trigger) GameData.currentMap.triggers.elementAt(i);
			
			// The first trigger from the end with this key takes the data; an unknown key is
			// ignored.
			if(t.getKey().equals(z, y, x)) {
				// read the Trigger.
				t.read(dis);
				
				break;
			}
		}
	}
	
	
	private static void storeCage(DataOutputStream dos, Cage c) throws IOException {
		Position p = c.getSpawnPoint();
		
		// First, write spawn position for referencing.
		dos.writeByte(p.z);
		dos.writeByte(p.y);
		dos.writeByte(p.x);
		
		c.store(dos);
	}
	
	
	private static void readCage(DataInputStream dis, Vector v) throws IOException {
		byte z = dis.readByte();
		byte y = dis.readByte();
		byte x = dis.readByte();

		for(int i = GameData.currentMap.objects.size()-1; i >= 0 ; i--) {
			MapObject o = (MapObject) GameData.currentMap.objects.elementAt(i);
			
			if(o instanceof Cage) {
				Cage c = (Cage) o;
				
				// The cage stays in its current map cell here; all restored objects are placed
				// again after the groups are read.
				if(c.getSpawnPoint().equals(z, y, x)) {
					c.restore(dis);
					
					GameData.currentMap.objects.removeElementAt(i);
					v.addElement(o);
					
					break;
				}
			}
		}
	}
	
	private static void storeBalanceBlock(DataOutputStream dos, BalanceBlocks b) throws IOException {
		// Storage stores key and id.
		
		// First, write spawn position for referencing.
		Position key = b.getKey();
		dos.writeByte(key.z);
		dos.writeByte(key.y);
		dos.writeByte(key.x);
		
		// Now store the balance block.
		b.store(dos);
	}
	
	
	/**
	 * Reads a balance block and restores the matching one in the ticker.
	 * @param dis
	 * @throws IOException
	 */
	private static void readBalanceBlock(DataInputStream dis) throws IOException {
		// Read the key of the balance block.
		byte z = dis.readByte();
		byte y = dis.readByte();
		byte x = dis.readByte();
		
		for(int i = GameData.currentMap.ticker.size()-1; i >= 0; i--) {
			Tickable t = (Tickable) GameData.currentMap.ticker.elementAt(i);
			
			if(t instanceof BalanceBlocks) {
				BalanceBlocks b = (BalanceBlocks) t;
				
				if(b.getKey().equals(z, y, x)) {
					// read balance block.
					b.read(dis);
					
					break;
				}
			}
		}
	}
	
	
	// ****************************************************************************************************
	
	// the objects that are read in but not set yet.
	public static Vector readObjects;
	
	/**
	 * Moves all placeables with the given spawn point into readObjects.
	 * @param z
	 * @param y
	 * @param x
	 */
	public static void registerAsRead(int z, int y, int x){
		// set client off from the regular object world.
		for(int i = GameData.currentMap.objects.size()-1; i >= 0 ; i--) {
			MapObject o = (MapObject) GameData.currentMap.objects.elementAt(i);
			
			if(o instanceof Placeable) {
				Placeable p = (Placeable) o;
				
				// Unlike readPlaceable this does not stop at the first hit; every placeable with
				// this spawn point moves. readObjects is only non-null while read() runs a full
				// save, so a call at any other time throws NullPointerException.
				if(p.getSpawnPoint().equals(z, y, x)) {
					// found a match
					GameData.currentMap.objects.removeElementAt(i);
					
					// transfer from regular read to restored.
					readObjects.addElement(o);
				}
			}
		}
	}
	
	
	/**
	 * Reads only the level number from the input.
	 * Handles data with SAVEGAME_LEVELONLY_ID and SAVEGAME_ID.
	 * 
	 * @param dis
	 * @return the level number, or -1 if none was found.
	 */
	public static int readLevelNumber(DataInputStream dis) {
		int header;
		
		try {
			header = dis.readInt();
			
			if(header != SAVEGAME_ID) {
				switch (header) {
					case SAVEGAME_LEVELONLY_ID: {
						// Just the level is stored.
						return dis.readInt();
					}
				}
			}

			int level = -1;
			
			// create read helper.
			byte[] helper = new byte[READBUFFER_SIZE];
			
			{
				// Read blocks with group data infos.
				while (dis.available() > 0) {
					
					// read group and length.
					byte group = dis.readByte();
					byte length = dis.readByte();
					
					// check for extreme length! extend array if needed.
					if(length>helper.length){
						helper = new byte[length + READBUFFER_SIZE_EXCESS];
					}
					
					// read data into helper array for the group data.
					dis.read(helper, 0, length);
					
					// create new byte array input stream for the group data.
					ByteArrayInputStream bais = new ByteArrayInputStream(helper, 0, length);
					DataInputStream dis2 = new DataInputStream(bais);
					
					// Only read the requiered values for now.
					switch(group) {
						case GROUP_BASIC_INFO: {
							// Only the first basic group is needed; its first int is the level.
							level = dis2.readInt();
							return level;
						}
					}
				}
			}
		} catch (IOException e) {
			return -1;
		}
		// The stream ended without a basic group.
		return -1;
	}
	
	
	/**
	 * Reads the save game from input.
	 * Handles data with SAVEGAME_LEVELONLY_ID and SAVEGAME_ID.
	 * 
	 * @param dis
	 */
	public static void read(DataInputStream dis) {
		int header;
		
		try {
			header = dis.readInt();
			
			if(header != SAVEGAME_ID) {
				switch (header) {
					case SAVEGAME_LEVELONLY_ID: {
						// Just the level is stored.
						GameData.level = dis.readInt();
						
						// (Re?-)initiate characteristics (pig-independent code).
						GameData.camera = new FreeCameraImpr();
						GameData.currentPigIndex = -1;
						GameData.TIME = 0;
						
						// Initial set level for panning camera and loading correct arrangement.
						GameData.currentMap = new Map();
						
						// beginning value of the starting box.
						GameData.box.reset();
						
						// Read the level data.
						String ref = LevelData.getLevelFileName(GameData.level);
						if (ref != null && !ref.equals("")) {
							DataInputStream is = new DataInputStream(Util.getResourceAsStream("/" + ref));
								// Read the map data.
								GameData.currentMap.read(is);
								
								DrawFunctions.checkHiddenFlag();
								
								if(GameData.camera instanceof CharacterCamera) {
									GameData.currentPigIndex = GameData.currentMap.characters.indexOf(
											((CharacterCamera) GameData.camera).getCharacter()
											);
								}
						}
						
						return;
					}
					default:
						// Only IOException is caught below, so an unknown header leaves read() as
						// this exception.
						throw new RuntimeException();
				}
			}

			// Header read now: SAVEGAME_ID
			
			// objects loop. The ones to store.
			readObjects = new Vector();
			
			// descriptor for field that the basics were read already.
			boolean basicRead = false;
			
			// create read helper.
			byte[] helper = new byte[READBUFFER_SIZE];
			
			{
				// Read blocks with group data infos.
				while (dis.available() > 0) {
					
					// read group and length.
					byte group = dis.readByte();
					byte length = dis.readByte();
					
					// check for extreme length! extend array if needed.
					if(length>helper.length){
						helper = new byte[length + READBUFFER_SIZE_EXCESS];
					}
					
					// read data into helper array for the group data.
					for(int i = 0; i < length; i++) {
						helper[i] = dis.readByte();
					}
					
					// skip all groups until the basic data has been read.
					if(!(group == GROUP_BASIC_INFO || basicRead)) {
						continue;
					}
					
					// create new byte array input stream for the group data.
					ByteArrayInputStream bais = new ByteArrayInputStream(helper, 0, length);
					DataInputStream dis2 = new DataInputStream(bais);
					
					switch(group) {
						case GROUP_BASIC_INFO: {
							readBasics(dis2);
							basicRead = true;
							break;
						}
						case GROUP_PLACEABLE: {
							readPlaceable(dis2, readObjects);
							break;
						}
						case GROUP_CAMERA: {
							readCamera(dis2);
							break;
						}
						case GROUP_TRIGGER: {
							readTrigger(dis2);
							break;
						}
						case GROUP_BALANCE_BLOCK: {
							readBalanceBlock(dis2);
							break;
						}
						case GROUP_CAGE: {
							readCage(dis2, readObjects);
							break;
						}
					}
				}
			}
			
			
			// All groups are read. Now remove all original objects
			for(int i = GameData.currentMap.objects.size()-1; i >= 0 ; i--) {
				MapObject o = (MapObject) GameData.currentMap.objects.elementAt(i);
				
				// remove from the rendering and logical frames and set the dependant objects to null.
				GameData.currentMap.remove(o);
				
				// two types that require objects to be set to null.
				if(o instanceof Cage) {
					((Cage)o).restore(null);
				}
				else if(o instanceof FragileBlock) {
					((FragileBlock)o).restore(null);
				}
			}
			
			// update all
			GameData.currentMap.runRemove();
			
			// now restore all read MapObjects.
			GameData.currentMap.objects = readObjects;
			
			// insert all objects back into the map frame.
			for(int i = readObjects.size()-1; i >= 0 ; i--) {
				MapObject o = (MapObject) readObjects.elementAt(i);
				
				// Re-inserted only after the old objects are removed, so no cell holds both
				// versions.
				GameData.currentMap.moveObjectTo(o.getPosition(), o);
			}
			
			// re-sort the run with all restored objects.
			GameData.currentMap.sortRun();
		} catch (IOException e) {
			
		}
		// Cleared after every full read, including after an IOException.
		readObjects = null;
	}
	
	
	public static void deleteAll(Context c){
		// Every level goes back to unsolved; the purchase flags in SharedPreferences stay.
		initCoins();
		storeCoins(c);
		
		String recordStore = getName(2);
		
		// getName(2) is "APORKDATA2", so this check never throws as written.
		if(recordStore.contains("/") || recordStore.contains("\\")) {
			throw new IllegalArgumentException("Invalid recordstore name: "+recordStore+". Name must not contain path separators");
		}
		File filesDir = c.getFilesDir();

		File f = new File(filesDir.getAbsolutePath() + "/" + recordStore);
		// A directory is emptied one level deep and then deleted.
		if(!f.delete()) {
			if(f.isDirectory()) {
				File[] fs = f.listFiles();
				for(File fDel : fs) {
					fDel.delete();
				}
				f.delete();
			}
		}
	}

}
