/*
 * Holds one level as a three-dimensional grid of 16-bit tile words and a Vector of map objects
 * kept sorted by grid position. Each tile word packs a base block id in the low byte, hidden,
 * animated and object flag bits, and a 3-bit walk-direction code. read() parses the grid from a
 * stream and turns special block ids into objects. It then builds the walk directions and flushes
 * the queued objects into the sorted list. Each tick() checks triggers, ticks tickables, then
 * applies the queued moves, removals and additions, re-sorts, and re-checks footing around
 * finished moves. The position lookups binary-search the sorted list, and draw() paints the
 * visible rows bottom layer first; camera limits and level state are shared through static
 * GameData fields.
 */
package com.hg.aporkalypse.game.map;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

import com.hg.aporkalypse.HG;
import com.hg.aporkalypse.R;
import com.hg.aporkalypse.conf.Config;
import com.hg.aporkalypse.game.DrawFunctions;
import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.game.objects.Collectable;
import com.hg.aporkalypse.game.objects.DeathPig;
import com.hg.aporkalypse.game.objects.Door;
import com.hg.aporkalypse.game.objects.Enemy;
import com.hg.aporkalypse.game.objects.FragileBlock;
import com.hg.aporkalypse.game.objects.Gargoyle;
import com.hg.aporkalypse.game.objects.HungerPig;
import com.hg.aporkalypse.game.objects.Lever;
import com.hg.aporkalypse.game.objects.LifeRune;
import com.hg.aporkalypse.game.objects.MapObject;
import com.hg.aporkalypse.game.objects.Movable;
import com.hg.aporkalypse.game.objects.MovementClone;
import com.hg.aporkalypse.game.objects.MovingFigure;
import com.hg.aporkalypse.game.objects.PestiPig;
import com.hg.aporkalypse.game.objects.Placeable;
import com.hg.aporkalypse.game.objects.Platform;
import com.hg.aporkalypse.game.objects.PushItem;
import com.hg.aporkalypse.game.objects.SpecialGate;
import com.hg.aporkalypse.game.objects.SpikesTrap;
import com.hg.aporkalypse.game.objects.Target;
import com.hg.aporkalypse.game.objects.TofuBlock;
import com.hg.aporkalypse.game.objects.WarPig;
import com.hg.aporkalypse.game.objects.WeightButton;
import com.hg.aporkalypse.game.triggers.Trigger;
import com.hg.aporkalypse.game.view.Camera;
import com.hg.aporkalypse.levelselect.PiggyBankView;
import com.hg.aporkalypse.menuactivity.DecisionMaker;
import com.hg.aporkalypse.util.Gfx;
import com.hg.j2me.J2MEActivity;
import com.hg.j2me.lcdui.Graphics;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The lookup methods test BIT_OBJECT in this instance's grid but scan GameData.currentMap.objects,
 * so they agree only when called on the current map.
 */
public class Map {
	/**
	 * The low nibble of GameData.backgroundType selects a GRADIENT_CONFIGS row.
	 */
	public static final int BG_BLUE = 		 0x0;
	public static final int BG_ORANGEBLUE = 0x1;
	public static final int BG_PURPLE = 	 0x2;
	private static final int BG_MASK_GRADIENT = 0x0000000f;
	
	/**
	 * Border styles live in the second nibble: draw() tests the CLOUD and HELL bits separately,
	 * while requestBackgroundImages compares the masked nibble for equality.
	 */
	public static final int BG_BORDER_DEFAULT = 	0x0;
	public static final int BG_BORDER_CLOUD = 		0x10;
	public static final int BG_BORDER_HELL = 		0x20;
	private static final int BG_MASK_BORDER = 		0x000000f0;
	
	public static final int NOWHERE = -1;

	/**
	 * Indexed by backgroundType & BG_MASK_GRADIENT, so only gradient values 0 to 2 have a row;
	 * column 1 fills the area above the surface image and column 2 clears the whole screen.
	 */
	private static final int[][] GRADIENT_CONFIGS = {
	// surface imgID, 	surface-background color id, 	background color id
		{9, 	24, 	25},
		{10, 	26, 	27},
		{11, 	28, 	29}
	};
	
	// T, TR, R, BR, B, BL, L, TL
	private static final int[][] BG_BORDER_IMG = {
			{81, 83, 80, 78, 76, 77, 79, 82},
			{321, 323, 320, 318, 316, 317, 319, 322},
			{329, 331, 328, 326, 324, 325, 327, 330}
		};

	// indices into a border image row
	private static final int TOP = 0;
	private static final int TOP_RIGHT = 1;
	private static final int RIGHT = 2;
	private static final int BOTTOM_RIGHT = 3;
	private static final int BOTTOM = 4;
	private static final int BOTTOM_LEFT = 5;
	private static final int LEFT = 6;
	private static final int TOP_LEFT = 7;
	
	// x,y,z = map dimension
	public int RESOLUTION_X = 7;
	/**
	 * The defaults are overwritten by every constructor: the no-argument one zeroes all three
	 * through clearAllData, and read() sets them from the stream.
	 */
	public int RESOLUTION_Y = 5;
	public int RESOLUTION_Z = 5;

	// infos about the map
	public static final short MASK_BASE = 0xFF;
	/**
	 * Flags above the base byte: draw() skips BIT_HIDDEN tiles and cycles frames for BIT_ANIMATED
	 * ones. BIT_OBJECT marks a cell where at least one entry of objects sits, which makes the
	 * lookups consult the object list.
	 */
	public static final short BIT_HIDDEN = 0x800;
	public static final short BIT_ANIMATED = 0x1000;
	public static final short BIT_OBJECT = 0x2000;
	
	// possible values for DIRECTION_
	public static final short DIRECTION_SPECIAL = 0x700;
	/**
	 * Directions are codes in bits 8 to 10, not independent flags; BLOCKED (0x100) and NORTH_LOWER
	 * (0x300) share a bit, so compare after masking with MASK_DIRECTION.
	 */
	public static final short DIRECTION_FREE_SAME_Z = 0x0;
	public static final short DIRECTION_NORTH_RAISE = 0x200;
	public static final short DIRECTION_EAST_RAISE = 0x400;
	public static final short DIRECTION_BLOCKED = 0x100;
	public static final short DIRECTION_NORTH_LOWER = 0x300;
	public static final short DIRECTION_EAST_LOWER = 0x500;
	public static final short DIRECTION_AIR = 0x600;
	
	/**
	 * Equal to DIRECTION_SPECIAL, so a SPECIAL tile masked with it yields the mask value itself.
	 */
	public static final short MASK_DIRECTION = DIRECTION_SPECIAL;
	
	// characters placed on the map
	public final Vector<MovingFigure> characters = new Vector<MovingFigure>();
	// objects who need updating
	public Vector objects = null;
	/**
	 * runAdd appends queued Trigger and Tickable objects here and runRemove takes them out; tick()
	 * walks both from the end.
	 */
	public final Vector triggers = new Vector();
	public final Vector ticker = new Vector();

	/**
	 * Raised whenever objects gains, loses or moves an entry; sortRun returns at once while it is
	 * false and clears it after sorting.
	 */
	private boolean needSorting = false;
	/**
	 * add, remove and tagForMove only enqueue into these. tick() applies the queues after triggers
	 * and tickers have run, so those loops can queue changes without the Vectors they iterate
	 * changing under them.
	 */
	private final Vector removeSchedule = new Vector();
	private final Vector addSchedule = new Vector();
	private final Vector moveSchedule = new Vector();
	/**
	 * Holds Movement records of finished moves, plus any Movement passed to add, until
	 * checkAfterMove re-checks footing and drains it.
	 */
	private final Vector moveDoneList = new Vector();
	
	// tutorial help bitmaps
	public BitmapDrawable bdHelpRt = null;
	public BitmapDrawable bdHelpUp = null;
	public BitmapDrawable bdHelpDn = null;
	
	public BitmapDrawable bdCoin = null;
	public BitmapDrawable[] bdCoinNums = null;

	// for virtual pad
	public BitmapDrawable bdVirtualPad = null;

	// the map itself
	public short[][][] map;
	/**
	 * map is indexed [z][y][x] and zOffset [y][x]; draw() lifts every tile and special block of a
	 * column by its zOffset in pixels and draws shadows only where it is 0.
	 */
	public int[][] zOffset;
	
	// tile sizes
	public static int TILE_WIDTH = 96 * Config.SCALE / 8;
	/**
	 * Static so other classes read them without a Map; clearAllData recomputes them. With
	 * Config.SCALE 8 a tile is 96 by 80 by 40 pixels, and with SCALE 6 the integer division gives
	 * 72, 60 and 30.
	 */
	public static int TILE_HEIGHT = 80 * Config.SCALE / 8;
	public static int TILE_DEPTH = 40 * Config.SCALE / 8;
	
	/**
	 * Produces an empty map whose map, zOffset and objects stay null until read(); tick() returns
	 * early while objects is null.
	 */
	public Map() {
		clearAllData();
	}

	/**
	 * Arguments run z, y, x. No clearAllData call happens here, so objects stays null. The limits
	 * match the non-PSX branch of calculateCameraLimits: for X=10, Y=8, Z=5 at SCALE 8 they are
	 * minX 192, maxX 672, maxY 480 and minY 240-200=40.
	 */
	public Map(int newResZ, int newResY, int newResX) {
		RESOLUTION_X = newResX;
		RESOLUTION_Y = newResY;
		RESOLUTION_Z = newResZ;
		map = new short[RESOLUTION_Z][RESOLUTION_Y][RESOLUTION_X];
		zOffset = new int[RESOLUTION_Y][RESOLUTION_X];

		GameData.cameraLimitMinX = TILE_WIDTH * 2;
		GameData.cameraLimitMaxX = TILE_WIDTH * (RESOLUTION_X - 3);
		GameData.cameraLimitMaxY   = TILE_HEIGHT * (RESOLUTION_Y - 2);
		GameData.cameraLimitMinY = (3 * TILE_HEIGHT - RESOLUTION_Z * TILE_DEPTH);
	}
	
	/**
	 * Resets the static tile sizes, the per-level GameData fields and the Trigger and Platform
	 * statics, and zeroes the grid dimensions.
	 */
	private void clearAllData() {
		TILE_WIDTH = 96 * Config.SCALE / 8;
		TILE_HEIGHT = 80 * Config.SCALE / 8;
		TILE_DEPTH = 40 * Config.SCALE / 8;
		GameData.death = null;
		GameData.backgroundType = BG_BLUE;
		GameData.levelCoinsCollected = 0;
		GameData.hurtTimer = 0;
		GameData.levelEndCondition = 0;
		GameData.levelWon = false;
		Trigger.reset();
		Platform.reset();
		needSorting = false;
		GameData.cameraTime = -200;
		GameData.viewTime = -200;
		GameData.viewMode = 0;
		GameData.endBox = null;
		RESOLUTION_X = 0;
		RESOLUTION_Y = 0;
		RESOLUTION_Z = 0;
		GameData.ingameHelpLastPointerInput = 0;
		GameData.ingameHelpTime = 0;
		GameData.ingameHelpState = 0;
		GameData.keyActionPressed = -1;
		GameData.keyLSKPressed = -1;
		GameData.keyPausePressed = -1;
		GameData.keyRSKPressed = -1;
	}
	
	/**
	 * The PSX branch uses this map's width and height but GameData.currentMap's depth, and the
	 * other branch uses currentMap throughout. For X=10, Y=8, Z=5 at SCALE 8 the PSX limits are
	 * minX -48, maxX 912, maxY 600 and minY -120.
	 */
	public void calculateCameraLimits() {
		if (DecisionMaker.getInstance().hasPsxKeys()) {
			// wider limits when PSX keys are present
			GameData.cameraLimitMinX = -TILE_WIDTH / 2;
			GameData.cameraLimitMaxX = (RESOLUTION_X
					* TILE_WIDTH) - (TILE_WIDTH / 2);
			GameData.cameraLimitMaxY = (RESOLUTION_Y
					* TILE_HEIGHT) - (TILE_HEIGHT / 2);
			GameData.cameraLimitMinY = -(GameData.currentMap.RESOLUTION_Z - 2)
					* TILE_DEPTH;
		} else {
			GameData.cameraLimitMinX = TILE_WIDTH * 2;
			GameData.cameraLimitMaxX = TILE_WIDTH * (GameData.currentMap.RESOLUTION_X - 3);
			GameData.cameraLimitMinY = (3 * TILE_HEIGHT - GameData.currentMap.RESOLUTION_Z * TILE_DEPTH);
			GameData.cameraLimitMaxY = TILE_HEIGHT * (GameData.currentMap.RESOLUTION_Y - 2);
		}
	}
	
	/**
	 * Stream layout: width, height and stored depth bytes; then one byte per cell with y
	 * outermost, x next and z innermost; then a count byte followed by that many entries of
	 * (length byte, name bytes, z, y, x bytes). A null stream or any IOException becomes a
	 * RuntimeException with no message.
	 */
	public void read(DataInputStream file) {
		if (file == null) {
			throw new RuntimeException();
		}

		try {
			RESOLUTION_X = file.readByte();
			RESOLUTION_Y = file.readByte();
			byte gridZ = file.readByte();
			// Three layers above the stored ones are never read from the file and stay 0, so they
			// start empty.
			RESOLUTION_Z = gridZ + 3;

			map = new short[RESOLUTION_Z][RESOLUTION_Y][RESOLUTION_X];
			zOffset = new int[RESOLUTION_Y][RESOLUTION_X];

			// Runs before any tiles are read; the non-PSX branch reads GameData.currentMap, so
			// currentMap must already refer to this map for the limits to match these dimensions.
			calculateCameraLimits();
			
			int x, y, z;
			// rows along x, columns along y, layers along z
			for (y = 0; y < RESOLUTION_Y; ++y) {
				for (x = 0; x < RESOLUTION_X; ++x) {
					for (z = 0; z < gridZ; ++z) {
						// readByte is signed; adding 256 maps -128..-1 onto 128..255, so byte -109
						// becomes block id 147.
						map[z][y][x] = file.readByte();
						if (map[z][y][x] < 0) {
							map[z][y][x] += 256;
						}
						// May replace the id or queue an object through add(); the objects Vector
						// is created only after this loop, which works because add() merely
						// appends to addSchedule.
						readSpecialBlock(z, y, x);
					}
				}
			}
			// Runs after every special block has been replaced, so direction bits reflect the
			// final base ids.
			generateWalkmesh();
			objects = new Vector();

			// A signed byte, so at most 127 named positions are read; a repeated name overwrites
			// the earlier entry in the Hashtable.
			byte objectCount = file.readByte();
			Hashtable<String, Position> positions = new Hashtable<String, Position>(objectCount);
			for (int i = 0; i < objectCount; ++i) {
				// length
				byte len = file.readByte();
				byte[] keyBytes = new byte[len];
				for (int j = 0; j < len; ++j) {
					keyBytes[j] = file.readByte();
				}
				// position
				String key = new String(keyBytes);
				byte keyZ = file.readByte();
				byte keyY = file.readByte();
				byte keyX = file.readByte();

				positions.put(key, new Position(keyX, keyY, keyZ));
			}
			// The first flush puts the tile-created objects into the sorted list so that
			// prepareSpecials can find them by position; the second pass picks up anything queued
			// during that call.
			runAdd();
			sortRun();
			LevelData.prepareSpecials(positions);
			runAdd();
			sortRun();

		} catch (IOException e) {
			throw new RuntimeException();
		}

	}

	/**
	 * Ids 127 and 147 and any id whose Block.info image column is -1 are settled before the
	 * switch. Object ids queue a new object and leave only BIT_OBJECT in the cell. A few ids, such
	 * as 22, 81 and the animated group, keep their base id.
	 */
	private void readSpecialBlock(int z, int y, int x) {
		// create a character and remove the key from map
		if (map[z][y][x] == 127) {
			map[z][y][x] = 0;
			return;
		} else if (map[z][y][x] == 147) {
			// nothing to do
			return;
		} else if (Block.info[map[z][y][x]][1] == -1) {
			// Column 1 of Block.info is the image id draw() uses for the block, so an id with
			// nothing to draw is cleared to empty.
			map[z][y][x] = 0;
			return;
		}
		switch (map[z][y][x]) {
		case 22: {
			// The base id stays beside BIT_OBJECT, so the block is still drawn and still blocks in
			// the walkmesh while its FragileBlock object exists.
			map[z][y][x] = (short) (map[z][y][x] | BIT_OBJECT);
			// we need an obj as well
			Position position = new Position(z, y, x);
			add(new FragileBlock(position, Block.info[22][1]));
		}
		break;
		case 1: {
			// create an hungerpig
			HungerPig pig = new HungerPig(z, y, x);
			Position position = new Position(z, y, x);
			add(pig);
			// Pigs go into both the queued objects and characters; checkWinCondition scans
			// characters.
			characters.addElement(pig);
			map[z][y][x] = BIT_OBJECT;
			return;
		}
		case 2: {
			// create an DeathPig
			DeathPig pig = new DeathPig(z, y, x);

			Position position = new Position(z, y, x);
			add(pig);
			characters.addElement(pig);
			// With several DeathPigs in a map, the one read last ends up in GameData.death.
			GameData.death = pig;
			map[z][y][x] = BIT_OBJECT;
		}
		break;
		case 4: {
			WarPig pig = new WarPig(z, y, x);
			add(pig);
			characters.addElement(pig);
			map[z][y][x] = BIT_OBJECT;
		}
		break;
		case 3:{
			PestiPig pig = new PestiPig(z, y, x);

			Position position = new Position(z, y, x);
			add(pig);
			characters.addElement(pig);
			map[z][y][x] = BIT_OBJECT;
		}
		break;
		case 23:
		case 117:
			map[z][y][x] |= BIT_ANIMATED;
		break;
		case 50:
		case 51:
		case 91:
		case 103:
		case 104: {
			PushItem item = new PushItem(z, y, x,	Block.info[map[z][y][x]][1]);
			add(item);
			// The id is tested before the cell is overwritten; both branches store BIT_OBJECT, and
			// ids 103 and 104 additionally mark the item as essential.
			if (map[z][y][x] != 103 && map[z][y][x] != 104) {
				map[z][y][x] = BIT_OBJECT;				
			} else {
				map[z][y][x] = BIT_OBJECT;
				item.markAsEssential();
			}
		}
			break;
		case 56:
		case 57:
		case 58: {
			map[z][y][x] = (short) (map[z][y][x] | BIT_ANIMATED);
		}
			break;
		case 118: {
			// create a tofublock
			Position position = new Position(z, y, x);
			TofuBlock tofu = new TofuBlock(z, y, x,
					Block.info[map[z][y][x]][1]);
			add(tofu);
			map[z][y][x] = BIT_OBJECT;
		}
			break;
		case 49: {
			SpikesTrap spikes = new SpikesTrap(z, y, x,
					Block.info[map[z][y][x]][1]);
			add(spikes);
			map[z][y][x] = BIT_OBJECT;
		}
			break;
		case 34: 
		case 35: 
		case 36: {
			Position position = new Position(z, y, x);
			add(new WeightButton(position, Block.info[map[z][y][x]][1]));
			map[z][y][x] = BIT_OBJECT;
		}
			break;
		case 37: 
		case 38: 
		case 39: {
			Position position = new Position(z, y, x);
			add(new Lever(position, Block.info[map[z][y][x]][1]));
			map[z][y][x] = BIT_OBJECT;
		}
			break;
		case 40: 
		case 41: 
		case 42: {
			Position position = new Position(z, y, x);
			add(new Target(position, Block.info[map[z][y][x]][1]));
			map[z][y][x] = BIT_OBJECT;
		}
			break;
		case 25: 
		case 26: 
		case 27: {
			Position position = new Position(z, y, x);
			add(new Door(position, Block.info[map[z][y][x]][1]));
			map[z][y][x] = BIT_OBJECT;
		}
			break;
		case 95:
		case 96: {
			Position position = new Position(z, y, x);
			add(new SpecialGate(position,Block.info[map[z][y][x]][1]));
			map[z][y][x] = BIT_OBJECT;
		}
			break;
		case 53: {
			Position position = new Position(z, y, x);
			add(new Collectable(z, y, x,
					Block.info[map[z][y][x]][1]));
			map[z][y][x] = BIT_OBJECT;
		}
			break;
		case 131:
		case 132:
		case 133: {
			Position position = new Position(z, y, x);
			add(new LifeRune(position, Block.info[map[z][y][x]][1]));
			map[z][y][x] = BIT_OBJECT;
		}
			break;
		case 134:
		case 135:
		case 136:
		case 137: {
			Gargoyle gargoyle = new Gargoyle(z, y, x,
					Block.info[map[z][y][x]][1]);
			add(gargoyle);
			// The id is still in the cell here; it is replaced with BIT_OBJECT only after the
			// direction is set.
			switch (map[z][y][x]) {
			case 134:
				gargoyle.setDirection(4);
				break;
			case 135:
				gargoyle.setDirection(2);
				break;
			case 136:
				gargoyle.setDirection(1);
				break;
			case 137:
				gargoyle.setDirection(3);
				break;
			default:
				break;
			}
			map[z][y][x] = BIT_OBJECT;
		}
			break;
		case 108: {
			add(new Movable(z, y, x, Block.info[map[z][y][x]][1]));
			map[z][y][x] = BIT_OBJECT;
		}
			break;
		case 85:
		case 86:
		case 87:
		case 88: {
			add(new Enemy(z, y, x, map[z][y][x], 0));
			map[z][y][x] = BIT_OBJECT;
		}
			break;
		case 81: {

			Movable small = new Movable(z, y, x, 88, 0);
			small.weight = 0;
			add(small);
			// Id 81 keeps its base id, which checkWinCondition looks for under each pig, and is
			// flagged animated with a zero-weight Movable on the same cell; with no break,
			// execution continues into the next group, which sets the same bit.
			map[z][y][x] = (short) (map[z][y][x] | BIT_ANIMATED);
		}
		case 18:
		case 20:
		case 148:
		case 60:
		case 83:
		case 145:
		case 146:
		case 149:
		case 150:
		case 151: {
			map[z][y][x] = (short) (map[z][y][x] | BIT_ANIMATED);
		}
			break;

		}
	}

	public void updateWalkmesh(Position position) {
		updateWalkmesh(position.z, position.y, position.x);			
	}

	/**
	 * Only bits 8 to 10 change. Ids 0, 11 and 12 and ids whose Block.info column 2 equals 2 let
	 * the block below decide, while other ids fix the code from the cell itself. For example, an
	 * empty cell above block 15 becomes NORTH_RAISE, and an empty cell on layer 0 becomes AIR.
	 */
	public void updateWalkmesh(int z, int y, int x) {
		// Keeps the base id and the hidden, animated and object bits.
		short currentTile = (short) (map[z][y][x] & (~DIRECTION_SPECIAL)); // clear
		// true if the block below decides the direction
		boolean fromBelow = true;
		switch (currentTile & MASK_BASE) { // test base block
		case 0:
		case 11:
		case 12:
			break;
		case 37:
		case 38:
		case 39:
		case 152:
		case 153:
		case 156:
			map[z][y][x] = (short) (currentTile | DIRECTION_SPECIAL);
			fromBelow = false;
			break;
		default:
			// Column 2 value 2 marks a see-through id: such a block neither blocks its own cell
			// nor supports the one above, which gets AIR below.
			if (Block.info[currentTile & MASK_BASE][2] != 2) {
				map[z][y][x] = (short) (currentTile | DIRECTION_BLOCKED);
				fromBelow = false;
			}
		}
		if (fromBelow) {
			if (z > 0) {
				switch (map[z - 1][y][x] & MASK_BASE) {
				case 0:
				case 18:
				case 23:
				case 119:
				case 156:
					map[z][y][x] = (short) (currentTile | DIRECTION_AIR);
					break;
				case 20:
				case 117:
					map[z][y][x] = (short) (currentTile | DIRECTION_SPECIAL);
					break;
				case 15:
				case 74:
				case 78:
					map[z][y][x] = (short) (currentTile | DIRECTION_NORTH_RAISE);
					break;
				case 16:
				case 77:
				case 79:
					map[z][y][x] = (short) (currentTile | DIRECTION_NORTH_LOWER);
					break;
				case 14:
				case 68:
				case 72:
				case 75:
					map[z][y][x] = (short) (currentTile | DIRECTION_EAST_RAISE);
					break;
				case 13:
				case 69:
				case 73:
				case 76:
					map[z][y][x] = (short) (currentTile | DIRECTION_EAST_LOWER);
					break;
				default: {
					if (Block.info[map[z - 1][y][x] & MASK_BASE][2] == 2) {
						map[z][y][x] = (short) (currentTile | DIRECTION_AIR);
					} else {
						map[z][y][x] = (short) (currentTile | DIRECTION_FREE_SAME_Z);
					}
				}
				}
			} else {
				// Layer 0 has nothing beneath it, so its open cells are AIR.
				map[z][y][x] = (short) (currentTile | DIRECTION_AIR);
			}
		}
	}

	/**
	 * Cell order does not matter, because each update reads only base ids, which it never changes.
	 */
	public void generateWalkmesh() {
		int x;
		int y;
		int z;
		for (z = 0; z < RESOLUTION_Z; ++z) {
			for (y = 0; y < RESOLUTION_Y; ++y) {
				for (x = 0; x < RESOLUTION_X; ++x) {
					updateWalkmesh(z, y, x);
				}
			}
		}
	}

	/**
	 * The cell above is refreshed because its direction depends on this base id, so z + 1 must be
	 * below RESOLUTION_Z.
	 */
	public void changeBlock(int z, int y, int x, short newBlock) {
		map[z][y][x] = newBlock;
		updateWalkmesh(z, y, x);
		updateWalkmesh(z+1, y, x);
	}

	/**
	 * BIT_OBJECT is a quick pre-check. The search starts at the binary-searched index and walks
	 * forward while entries share the position, and the first entry at another position ends it
	 * with null. A MovementClone resolves to its original, and the first Placeable found is
	 * returned.
	 */
	public Placeable getPlaceableAt(Position position) {
		if ((map[position.z][position.y][position.x] & BIT_OBJECT) != 0) {
			int index = GameData.currentMap
					.getPlaceableIndexFor(position);
			int max = GameData.currentMap.objects.size();
			for (int i = index; i < max; ++i) {
				MapObject obj = ((MapObject) GameData.currentMap.objects
						.elementAt(i));
				if (position.equals(obj.getPosition())) {
					if (obj instanceof MovementClone) {
						obj = ((Movable) ((MovementClone) obj).original);
					}
					if (obj instanceof Placeable) {
						return (Placeable) obj;
					}
				} else {
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * Same scan as getPlaceableAt, returning the first Movable; it depends on objects being sorted
	 * by sortRun.
	 */
	public Movable getMovableAt(Position position) {
		if ((map[position.z][position.y][position.x] & BIT_OBJECT) != 0) {
			int index = GameData.currentMap
					.getPlaceableIndexFor(position);
			int max = GameData.currentMap.objects.size();
			for (int i = index; i < max; ++i) {
				MapObject obj = ((MapObject) GameData.currentMap.objects
						.elementAt(i));
				if (position.equals(obj.getPosition())) {
					if (obj instanceof MovementClone) {
						obj = ((Movable) ((MovementClone) obj).original);
					}
					if (obj instanceof Movable) {
						return (Movable) obj;
					}
				} else {
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * Same scan again, for the first Collectable at the cell.
	 */
	public Collectable getCollectableAt(Position position) {
		if ((map[position.z][position.y][position.x] & BIT_OBJECT) != 0) {
			int index = GameData.currentMap
					.getPlaceableIndexFor(position);
			int max = GameData.currentMap.objects.size();
			for (int i = index; i < max; ++i) {
				MapObject obj = ((MapObject) GameData.currentMap.objects
						.elementAt(i));
				if (position.equals(obj.getPosition())) {
					if (obj instanceof MovementClone) {
						obj = ((Movable) ((MovementClone) obj).original);
					}
					if (obj instanceof Collectable) {
						return (Collectable) obj;
					}
				} else {
					return null;
				}
			}
		}
		return null;
	}

	public int getPlaceableIndexFor(Position position) {
		return getPlaceableIndexFor(position.z, position.y, position.x);
	}

	/**
	 * Binary search over objects ordered by getPositionValue; the first probe reads an element, so
	 * the list must not be empty. On a miss it returns the index where the search stopped, clamped
	 * to size-1. Searching key 35 among keys 10, 20, 30, 40 probes indices 2, 2 and 3 and returns
	 * 3.
	 */
	public int getPlaceableIndexFor(int z, int y, int x) {
		int index = 0;
		int low = 0;
		int size = objects.size();
		int halfWay = 0;
		int diff = size;
		int positionValue = getPositionValue(z, y, x);
		int positionValue2;
		Position pos;
			
		// binary search on the sorted object list
		while (diff >= 0) { 
			halfWay = diff / 2;
			index = low + halfWay;
			pos = ((MapObject) objects.elementAt(index)).getPosition();
			positionValue2 = getPositionValue(pos.z, pos.y, pos.x);
			if (positionValue == positionValue2) {
				break;
			}
			if (positionValue2 < positionValue) {
				low = index + diff % 2;
				if (low + halfWay >= size) {
					halfWay = size - low - 1;
				}
			}
			if (diff <= 0) {
				break;					
			} else {
				diff = halfWay;				
			}
		}
		
		// we found it, but just the first one?
		if (index > 0 && ((MapObject) objects.elementAt(index-1)).getPosition().equals(z, y, x)) {
			// check second
			if (index > 1 && ((MapObject) objects.elementAt(index-2)).getPosition().equals(z, y, x)) {
				// Two earlier entries share the cell, so the earliest of three is returned; a
				// fourth equal entry further back is not reached.
				return index-2;
			} else {
				return index-1;
			}
		} 
		
		// no exact equal one found, so return the one who is closest
		// problem: there might still be another one => lookup for orig pos
		return Math.min(index, size - 1);

	}

	public int getPlaceableIndexFor(Position position, int min, int max) {
		return getPlaceableIndexFor(position.z, position.y, position.x, min, max);
	}

	/**
	 * A negative min starts at 0 and a negative max searches to the end. getWeight passes the
	 * index where its previous layer stopped as min; on a hit this variant steps back at most one
	 * place.
	 */
	public int getPlaceableIndexFor(int z, int y, int x, int min, int max) {
		int index = 0;
		int size = objects.size();
		int halfWay = 0;
		int low;
		if (min < 0) {
			low = 0;
		} else {
			low = min;
		}
		int diff = (max < 0 ? size : max + 1) - low;	

		int positionValue = getPositionValue(z, y, x);
		int positionValue2;
		Position pos;
		
		// binary search on the sorted object list
		while (diff >= 0) { 
			halfWay = diff / 2;
			index = low + halfWay;
			pos = ((MapObject) objects.elementAt(index)).getPosition();
			positionValue2 = getPositionValue(pos.z, pos.y, pos.x);
			if (positionValue == positionValue2) {
				break;
			}
			if (positionValue2 < positionValue) {
				low = index + diff % 2;
				if (low + halfWay >= size) {
					halfWay = size - low - 1;
				}
			}
			if (diff <= 0) {
				break;					
			} else {
				diff = halfWay;				
			}
		}
		
		// we found it, but just the first one?
		if (index > 0 && ((MapObject) objects.elementAt(index-1)).getPosition().equals(z, y, x)) {
			// One entry before the hit shares the cell, so its index is returned.
			return Math.max(0, index-1);		
		} 
		
		// no exact equal one found, so return the one who is closest
		// problem: there might still be another one => lookup for orig pos
		return Math.min(index, size - 1);

	}

	/**
	 * Scans all entries; a Placeable still at the position, or any other object whose drawAt
	 * accepts it, keeps BIT_OBJECT set. The object being removed is skipped, because runRemove
	 * calls this after dropping it from the list.
	 */
	public void removeObjectFrom(Position position, MapObject object) {
		int i;
		MapObject obj;
		for (i = objects.size()-1; i >= 0; --i) {
			obj = (MapObject) objects.elementAt(i);
			if (obj != object) {
				if (obj instanceof Placeable) {
					if (((Placeable) obj).position.equals(position)) {
						return;
					}
				} else {
					if (obj.drawAt(position)) {
						return;
					}
				}
			}
		}
		// Reached only when nothing else occupies the cell.
		andTileInfo(position, (short) ~BIT_OBJECT);
	}

	/**
	 * Sets the flag at the destination and asks for a re-sort; clearing the old cell is left to
	 * removeObjectFrom.
	 */
	public void moveObjectTo(Position position, MapObject object) {
		orTileInfo(position, BIT_OBJECT);
		needSorting = true;
	}

	/**
	 * For a column A,B,C,D,E (bottom first) the result is B,C,D,E,E', where E' is E without
	 * BIT_OBJECT; A is dropped.
	 */
	public void lowerTile(Position position) {
		// move the stack down
		int z;
		for (z = 0; z < RESOLUTION_Z-1; ++z) {
			map[z][position.y][position.x] = map[z+1][position.y][position.x];
		}
		// fill the topmost layer from the one below
		map[RESOLUTION_Z-1][position.y][position.x] = (short) 
			(map[RESOLUTION_Z-2][position.y][position.x] & (~BIT_OBJECT));
		
		// Every Placeable and MovementClone whose position lies in this x,y column gets the same
		// one-step offset as the stack.
		MapObject obj;
		for (z = objects.size()-1; z >= 0; --z) {
			obj = (MapObject) objects.elementAt(z);
			if (obj instanceof Placeable) {
				if (((Placeable) obj).position.inTile(position.x, position.y)) {
					((Placeable) obj).position.add(-1, 0, 0);
				}
			} else if (obj instanceof MovementClone) {				
				if (((MovementClone) obj).position.inTile(position.x, position.y)) {
					((MovementClone) obj).position.add(-1, 0, 0);
				}				
			}
		}
		

	}

	/**
	 * For a column A,B,C,D,E the result is A',A,B,C,D, where A' is A without BIT_OBJECT; E is
	 * dropped.
	 */
	public void liftTile(Position position) {
		// move the stack up
		int z;
		for (z = RESOLUTION_Z-1; z > 0; --z) {
			map[z][position.y][position.x] = map[z-1][position.y][position.x];
		}
		// fill the bottom layer from the one above
		map[0][position.y][position.x] = (short) (map[1][position.y][position.x] & (~BIT_OBJECT));
		// block 28 is replaced by block 30 at the bottom
		if ((map[0][position.y][position.x] & MASK_BASE) == 28) {
			// Swaps base id 28 for 30 and keeps the flag and direction bits, since & binds tighter
			// than |.
			map[0][position.y][position.x] = (short) (map[0][position.y][position.x] & ~MASK_BASE | 30);
		}
		MapObject obj;
		for (z = objects.size()-1; z >= 0; --z) {
			obj = (MapObject) objects.elementAt(z);
			if (obj instanceof Placeable) {
				if (((Placeable) obj).position.inTile(position.x, position.y)) {
					((Placeable) obj).position.add(1, 0, 0);
				}
			} else if (obj instanceof MovementClone) {				
				if (((MovementClone) obj).position.inTile(position.x, position.y)) {
					((MovementClone) obj).position.add(1, 0, 0);
				}				
			}
		}
	}
	
	/**
	 * Order matters: moves finish before removals and additions, the list is re-sorted, and only
	 * then does checkAfterMove run its binary searches. An object queued for both removal and
	 * addition is removed first and re-added.
	 */
	public void tick() {
		if (objects == null)
			return;
		int i;
		// check triggers
		if (triggers != null) {
			for (i = triggers.size() - 1; i >= 0; --i) {
				((Trigger) triggers.elementAt(i)).check();
			}
		}


		for (i = ticker.size() - 1; i >= 0; --i) {
			((Tickable) ticker.elementAt(i)).tick();
		}
		// Each moved object here sets needSorting, so sortRun below restores the order that the
		// lookups need.
		runMove();
		runRemove();
		runAdd();
		sortRun();
		
		checkAfterMove();
	}

	/**
	 * Walks the queue from the end, so objects land in reverse queue order until sortRun reorders
	 * them. The contains test keeps an object from entering objects twice, but the Tickable,
	 * Trigger and Movement checks run regardless.
	 */
	public void runAdd() {
		Object o;
		for (int i = addSchedule.size() - 1; i >= 0; --i) {
			o = addSchedule.elementAt(i);
			if (o instanceof MapObject) {
				if (!objects.contains(o)) {
					objects.addElement(o);
					if (o instanceof Placeable) {
						((Placeable) o).onSpawn();
					}
					// Sets BIT_OBJECT at the new object's cell.
					moveObjectTo(((MapObject) o).getPosition(), ((MapObject) o));
					needSorting = true;
				}
			}
			if (o instanceof Tickable) {
				ticker.addElement(o);
			}
			if (o instanceof Trigger) {
				triggers.addElement(o);
			}
			if (o instanceof Movement) {
				moveDoneList.addElement(o);
			}
			addSchedule.removeElementAt(i);
		}
	}

	/**
	 * The object leaves objects before removeObjectFrom scans, so only other occupants can keep
	 * the cell's BIT_OBJECT set.
	 */
	public void runRemove() {
		Object o;
		MapObject mapObject;
		for (int i = removeSchedule.size() - 1; i >= 0; --i) {
			o = removeSchedule.elementAt(i);
			if (o instanceof MapObject) {
				mapObject = (MapObject) o;
				final Position position = mapObject.getPosition();
				objects.removeElement(o);
				// as we are removing the object, check wether we need to
				// update the map at all	
				if (isPositionValid(position)) {
					// Positions outside the grid would index outside the map arrays, so they are
					// skipped.
					removeObjectFrom(position, mapObject);
				}
				needSorting = true;
			}
			if (o instanceof Tickable) {
				ticker.removeElement(o);
			}
			if (o instanceof Trigger) {
				triggers.removeElement(o);
			}
			removeSchedule.removeElementAt(i);
		}
	}

	/**
	 * Queued objects are finished from the end; every Movable also leaves a Movement record for
	 * checkAfterMove.
	 */
	private void runMove() {
		if (moveSchedule.size() > 0) {
			needSorting = true;
		}
		for (int i = moveSchedule.size() - 1; i >= 0; --i) {
			MovingObject movee = (MovingObject) moveSchedule.elementAt(i);
			if (movee instanceof Movable) {
				// Built before moveFinish runs, so the record sees the Movable as it was while
				// still moving.
				moveDoneList.addElement(new Movement((Movable) movee));
			}
			movee.moveFinish();
			moveSchedule.removeElementAt(i);
		}
	}
	
	/**
	 * Calls checkFooting on every Movable in the list; MovementClone entries are not Movables and
	 * are skipped.
	 */
	public void checkFallForAll() {
		for (int i = objects.size() - 1; i >= 0; --i) {
			MapObject obj = (MapObject) objects.get(i);
			if (obj instanceof Movable) {
				((Movable) obj).checkFooting();
			}
		}
	}

	/**
	 * For each finished move the mover checks its footing. Then every idle Movable at the start
	 * cell and in the cell above re-checks too, because what stood on or beside the mover may have
	 * lost support.
	 */
	private void checkAfterMove() {
		for (int index = moveDoneList.size() - 1; index >= 0; --index) {
			Movement movement = (Movement) moveDoneList.elementAt(index);
			movement.movee.checkFooting();
			if ((getTileInfo(movement.start) & BIT_OBJECT) != 0) {
				MapObject obj;
				for (int i = getPlaceableIndexFor(movement.start); i < objects.size(); i++) {
					obj = ((MapObject) objects.elementAt(i));
					if (obj.getPosition().equals(movement.start)) {
						if (obj instanceof MovementClone) {
							obj = ((Movable) ((MovementClone) obj).original);
						}
						if (obj instanceof Movable && !((Movable) obj).isMoving()) {
							((Movable) obj).checkFooting();
						}
					} else {
						break;
					}
				}						
			}
			// Reuses the record's start position for the cell above; the record is discarded right
			// after.
			movement.start.z++;
			if ((getTileInfo(movement.start) & BIT_OBJECT) != 0) {
				MapObject obj;
				for (int i = getPlaceableIndexFor(movement.start); i < objects.size(); i++) {
					obj = ((MapObject) objects.elementAt(i));
					if (obj.getPosition().equals(movement.start)) {
						if (obj instanceof MovementClone) {
							obj = ((Movable) ((MovementClone) obj).original);
						}						
						if (obj instanceof Movable && !((Movable) obj).isMoving()) {
							((Movable) obj).checkFooting();
						}
					} else {
						break;
					}
				}						
			}

			moveDoneList.removeElementAt(index);
		}
	}
	
	/**
	 * Sort key ordered by y, then z, then x: with RESOLUTION_X 7 and RESOLUTION_Z 5, cell z=1,
	 * y=2, x=3 gives 3 + 7*(1 + 5*2) = 80.
	 */
	private int getPositionValue(int z, int y, int x) {
		return x + RESOLUTION_X * (z + RESOLUTION_Z * y);
	}
	
	private int getPositionValue(Position position) {
		return position.x + RESOLUTION_X * (position.z + RESOLUTION_Z
				* position.y);
	}
	
	/**
	 * One insertion step: later entries with a smaller key, or the same key and a smaller tile
	 * order, are shifted one place left until the right slot is found.
	 */
	private void sortMove(int index, MapObject current, int destY) {
		index++;
		int zOrder = current.getTileOrder();
		while (index < objects.size()) {
			Object curOther = objects.elementAt(index);
			Position otherPos = ((MapObject) curOther).getPosition();
			int otherY = getPositionValue(otherPos);
			if (otherY < destY) {
				objects.setElementAt(objects.elementAt(index), index - 1);
				index += 1;
			} else if (otherY == destY) {
				// objects at the same position are ordered by tile order
				if (((MapObject) curOther).getTileOrder() < zOrder) {
					objects.setElementAt(objects.elementAt(index), index - 1);
					index += 1;
				} else {
					break;
				}
			} else {
				break;
			}
		}
		// The gap left by the shifting is filled with the object being placed.
		objects.setElementAt(current, index - 1);
	}
	
	/**
	 * Insertion sort from the back: highest holds the first key of the already sorted suffix, and
	 * any entry whose key is not smaller is pushed right. Keys 5, 3, 4 keep 4, then 3, and then 5
	 * moves past both, giving 3, 4, 5.
	 */
	public void sortRun() {
		if (!needSorting) {
			return;
		}

		MapObject current;
		Object curObj;
		int index;
		int destY;

		int highest = Integer.MAX_VALUE;

		for (index = objects.size() - 1; index >= 0; --index) {
			curObj = objects.elementAt(index);
			current = (MapObject) curObj;
			Position currentPosition = current.getPosition();
			destY = (currentPosition.x + 
			 			RESOLUTION_X * (currentPosition.z + 
			 				RESOLUTION_Z * currentPosition.y));
			// After sortMove the suffix's first key is unchanged, since the moved key was not
			// smaller, so highest stays valid.
			if (destY >= highest) {
				sortMove(index, current, destY);
			} else {
				highest = destY;
			}
		}
		needSorting = false;
	}

	/**
	 * The object joins objects, ticker, triggers or moveDoneList at the next runAdd, which is in
	 * tick() or read().
	 */
	public void add(Object object) {
		addSchedule.addElement(object);
	}

	/**
	 * An object added and removed before the next tick never reaches objects.
	 */
	public void remove(Object object) {
		removeSchedule.addElement(object);
		// we might have added it before and now we have to
		// remove it already
		addSchedule.removeElement(object);
	}

	/**
	 * moveFinish for the object runs at the next tick() via runMove.
	 */
	public void tagForMove(MovingObject m) {
		moveSchedule.addElement(m);
	}


	public short getTileInfo(Position position) {
		return map[position.z][position.y][position.x];
	}
	
	public short getTileInfo(int z, int y, int x) {
		return map[z][y][x];
	}

	public void setTileInfo(Position position, short tileInfo) {
		map[position.z][position.y][position.x] = tileInfo;
	}

	public void orTileInfo(Position position, short tileInfo) {
		map[position.z][position.y][position.x] |= tileInfo;
	}

	/**
	 * The argument is the mask of bits to keep, such as (short) ~BIT_OBJECT.
	 */
	public void andTileInfo(Position position, short tileInfo) {
		map[position.z][position.y][position.x] &= tileInfo;
	}
	
	public boolean isPositionValid(Position position) {
		return (position.z >= 0 && position.z < RESOLUTION_Z && position.y >= 0
				&& position.y < RESOLUTION_Y && position.x >= 0 && position.x < RESOLUTION_X);
	}

	public boolean isPositionValid(int z, int y, int x) {
		return (z >= 0 && z < RESOLUTION_Z && y >= 0 && y < RESOLUTION_Y
				&& x >= 0 && x < RESOLUTION_X);
	}

	/**
	 * Returns the controllable MovingFigure with the largest z in column tx, ty, or null if there
	 * is none; a tie keeps the one met first in the backward scan.
	 */
	public MovingFigure getHighestPigAt(int tx, int ty) {
		MovingFigure currentPig = null;
		MapObject mapObj;
		MovingFigure pz;
		int index;
		for (index = objects.size() - 1; index >= 0; --index) {
			mapObj = (MapObject) objects.elementAt(index);
			if (mapObj instanceof MovingFigure) {
				pz = (MovingFigure) mapObj;
				if (pz.isControllable()) {
					if (pz.position.inTile(tx, ty)) {
						if (currentPig == null
								|| pz.position.z > currentPig.position.z) {
							currentPig = pz;
						}
					}
				}
			}
		}
		return currentPig;
	}

	/**
	 * Draws the visible part of the map.
	 */
	public void draw(Graphics g, Camera cam) {
		Canvas previousCanvas = null;
		// Shadows are drawn only when HG option 9 is nonzero.
		boolean drawShadows = ((HG.getOption(9,
				J2MEActivity.getInstance()) != 0));

		int tw = TILE_WIDTH;
		int th = TILE_HEIGHT;
		int td = TILE_DEPTH;
		int halfTW = tw / 2;

		int canvasWidth = Gfx.canvasWidth;
		int canvasHeight = Gfx.canvasHeight;
		
		// In buffered mode drawing goes to an offscreen canvas with its own size, which is blitted
		// through bufferMatrix and restored at the end.
		DrawFunctions.updateBufferBitmap();
		if (GameData.useBitmapBufferDraw) {
			canvasWidth = DrawFunctions.bufferCanvasWidth;
			canvasHeight = DrawFunctions.bufferCanvasHeight;
			
			// draw into the buffer bitmap first
			previousCanvas = g.getCanvas();
			g.setCanvas(DrawFunctions.bufferCanvas);
		}
		
		int camIdxX = cam.getCenterX();
		int camIdxY = cam.getCenterY();
		int camIdxZ = cam.getCenterZ();

		// Puts the camera's column near the canvas centre: tw 96, canvas 800, camIdxX 3 and subX 0
		// give 448 - 288 = 160.
		int offsetX = (tw + canvasWidth) / 2 - tw * camIdxX - cam.getSubX();
		int offsetY = th + (canvasHeight - GameData.adBannerHeight) / 2
				- th * camIdxY - cam.getSubY();

		// draw highlight field, if neccessary
		boolean drawHighlight = cam.drawSelector();
		int highlightZ = cam.getCenterZ();
		// A centre z of -1 selects the topmost non-empty layer of the camera's column, stopping at
		// layer 0.
		if (drawHighlight && highlightZ == -1) {
			if (camIdxX >= 0 && camIdxX < RESOLUTION_X && camIdxY >= 0
					&& camIdxY < RESOLUTION_Y) {
				// topmost non-empty block of the column, or the ground layer
				for (highlightZ = RESOLUTION_Z - 1; highlightZ > 0
						&& (map[highlightZ][camIdxY][camIdxX] & MASK_BASE) == 0; --highlightZ) {
				}
			}
		}

		// bg is reused below, first as a block id and later as a pixel x.
		int bg = GameData.backgroundType & BG_MASK_GRADIENT;
		int[] bgConfig = GRADIENT_CONFIGS[bg];
		// clear gfx
		Gfx.clearScreen(g, Gfx.getColor(bgConfig[2]));

		Gfx.resetClip(g);

		// calculate the limits
		// y
		int bgY = offsetY - TILE_HEIGHT;
		int bgX = offsetX;
		int bgImg = bgConfig[0];
		int bgImgWidth, overdraw;

		// backgrounds y with surface
		if (bgY > 0) {
			// The surface image repeats in columns aligned with offsetX. Width 200 and offsetX 130
			// start at -70. Java's % keeps the sign, so offsetX -50 starts at -250, still left of
			// the screen.
			g.setColor(Gfx.getColor(bgConfig[1]));
			g.fillRect(0, 0, canvasWidth, bgY);
			bgImgWidth = Gfx.getImageWidth(bgImg);
			overdraw = bgX % bgImgWidth;
			if (overdraw != 0) {
				bgX = -bgImgWidth + overdraw;
			} else {
				bgX = overdraw;
			}
			while (bgX < canvasWidth) {
				Gfx.drawImage(g, bgX, bgY, bgImg, 0, 36);
				bgX += bgImgWidth;
			}
		}

		/* Calculate the view limits */

		// count the "free" tiles
		int freeAfterBottom = RESOLUTION_Z / 2;
		int freeBeforeTop = RESOLUTION_Z / 2;

		// y-limits
		int minRow = camIdxY + ((cam.getSubY() - (canvasHeight - GameData.adBannerHeight) / 2) / th) - 1;	
		int maxRow = minRow + freeBeforeTop;
		int maxRowY = camIdxY
				+ (((cam.getSubY() + ((canvasHeight + GameData.adBannerHeight) / 2)) / th)) + 1;
		int maxRowYY =  Math.min(maxRowY + freeAfterBottom + 1, RESOLUTION_Y + 1);

		// x-limits
		int minCol = Math.max(-1, camIdxX
				+ ((cam.getSubX() - (canvasWidth / 2)) / tw) - 1);
		int maxColX = Math.min(RESOLUTION_X + 1, 
				camIdxX + ((cam.getSubX() + tw / 2 + (canvasWidth / 2)) / tw) + 1);
		
		// Black backing rectangle behind the visible part of the grid, sized from the clamped row
		// and column range.
		int x = offsetX + (Math.max(minCol, 0) - 1) * tw;
		int y = offsetY + (Math.max(minRow, 0) - 1) * th;
		int w = Math.min(maxColX, RESOLUTION_X - 1) - Math.max(minCol, 0);
		int h = Math.min(maxRowY, RESOLUTION_Y - 1) - Math.max(minRow, 0);

		// default border
		int[] borderIMGs = BG_BORDER_IMG[0]; 
		// border T, TR, R, BR, B, BL, L, TL
		if ((GameData.backgroundType & BG_BORDER_CLOUD) != 0) {
			// CLOUD is tested first, so it wins when both border bits are set.
			borderIMGs = BG_BORDER_IMG[1]; 
		} else if ((GameData.backgroundType & BG_BORDER_HELL) != 0) {
			borderIMGs = BG_BORDER_IMG[2]; 			
		}
		
		// Black backing rectangle behind the visible part of the grid, sized from the clamped row
		// and column range.
		g.setColor(0x00000000);
		g.fillRect(x, y, w * tw, h * th);

		int depth;
		int imgOfst;
		int imgId;
		int tileId;
		int tileX;
		Position at = new Position(0, 0, 0);
		int framesZ, animationFrame;

		// Each row is drawn layer by layer from minDepth upward, with two column passes per layer:
		// blocks first, then special objects and the highlight on top. Rows -1 and RESOLUTION_Y
		// draw the top and bottom border strips.
		for (int row = minRow; row < maxRowYY; row++) {
			if (row >= 0 && row < RESOLUTION_Y) {
				at.y = row;
				int minDepth = 0;
				// A row two past maxRowY starts at layer 3, since lower layers there fall below
				// the screen.
				if (row > maxRowY) {
					minDepth = (row - maxRowY) * 2 - 1;
				}
				// Rows before maxRow draw only (row - minRow)*2 + 2 layers, so the row after
				// minRow draws layers 0 to 3.
				int maxDepthByRow = (row < maxRow) ? (row - minRow) * 2 + 2
						: RESOLUTION_Z;
				for (depth = minDepth; depth < maxDepthByRow; depth++) {
					at.z = depth;
					int rowOffsetY = offsetY + row * th;
					int tileOffsetY = rowOffsetY - depth * td;

					for (int col = minCol; col < maxColX; col++) {
						// Column -1 takes the LEFT border image (index 6) and column RESOLUTION_X
						// the RIGHT one (index 2), both drawn only on layer 0.
						if (col <= -1) {
							if (depth == 0) {
								if (col == -1) {
									Gfx.drawImage(g, offsetX + col * tw,
											tileOffsetY, borderIMGs[6],
											0, 40);
								}
							}
							continue;
						}
						if (col >= RESOLUTION_X) {
							if (depth == 0) {
								if (col == RESOLUTION_X) {
									Gfx.drawImage(g, offsetX + col * tw,
											tileOffsetY, borderIMGs[2],
											0, 40);
								}
							}
							continue;
						}
						imgOfst = zOffset[row][col];
						tileId = map[depth][row][col];
						tileX = offsetX + col * tw;

						// Hidden tiles and base id 0 draw nothing here, though their objects are
						// still drawn in the second pass.
						if ((tileId & BIT_HIDDEN) == 0) {
							bg = tileId & MASK_BASE;
							if (bg != 0) {
								imgId = Block.info[bg][1];
								framesZ = 0;
								if ((tileId & BIT_ANIMATED) != 0) {
									// One frame per 150 ms of GameData.TIME, wrapped by the
									// image's frame count: TIME 1000 with 4 frames gives frame 6 %
									// 4 = 2.
									framesZ = GameData.TIME / 150;
									framesZ %= Gfx.getImageProperty(imgId, Gfx.IMAGE_PROPERTY_FRAMES_X);
								}
								Gfx.drawImage(g, tileX - (halfTW),
										tileOffsetY - imgOfst, imgId,
										framesZ, 33);
								// tileId is reused to hold the shadow flags.
								if (drawShadows && zOffset[row][col] == 0) {
									tileId = DrawFunctions.getShadowFlags(depth,
											row, col);
									if (tileId != 0) {
										DrawFunctions.drawShadows(g,
												tileX, tileOffsetY, tileId);
									}
								}
							}
						}
					}
					for (int col = minCol; col < maxColX; col++) {
						if (col <= -1) {
							continue;
						}
						if (col >= RESOLUTION_X) {
							continue;
						}
						at.x = col;
						imgOfst = zOffset[row][col];
						tileId = map[depth][row][col];
						tileX = offsetX + col * tw;
						// at is a single Position reused for every cell, so it changes after
						// drawSpecialBlock returns.
						if ((tileId & BIT_OBJECT) != 0) {
							DrawFunctions.drawSpecialBlock(g, tileX, tileOffsetY - imgOfst,
									tileId & MASK_BASE, at);
						}
						
						if (drawHighlight) {
							if (camIdxX == col && camIdxY == row
									&& highlightZ == depth) {

								// The selector cycles one frame per 200 ms and sits on the top
								// face of the highlighted cell, one layer depth above its base.
								animationFrame = GameData.TIME
										/ 200
										% Gfx.getImageProperty(99, Gfx.IMAGE_PROPERTY_FRAMES_X);
								Gfx.drawImage(g, tileX, rowOffsetY - (depth + 1) * td,
											99, animationFrame, 40);
							}
						}
					}
				}
			} else if (row == -1){
				// use y = row
				int rowOffsetY = offsetY + row * th;
				// Top strip: column -1 uses TOP_LEFT (7), column RESOLUTION_X uses TOP_RIGHT (1),
				// and every other column uses TOP (0).
				for (int col = minCol; col < maxColX; col++) {
					boolean left = (col == -1);
					
					bg = offsetX + col * tw;
					if (left) {
						Gfx.drawImage(g, bg, rowOffsetY, borderIMGs[7],
								0, 40);
					} else if (col == RESOLUTION_X) {
						Gfx.drawImage(g, bg, rowOffsetY, borderIMGs[1],
								0, 40);					
					} else {
						Gfx.drawImage(g, bg, rowOffsetY, borderIMGs[0],
								0, 40);										
					}
				}

			} else if (row == RESOLUTION_Y) {
				// use y = row				
				int rowOffsetY = offsetY + row * th;
				// Bottom strip: BOTTOM_LEFT (5), BOTTOM_RIGHT (3) and BOTTOM (4), chosen the same
				// way.
				for (int col = minCol; col < maxColX; col++) {
					boolean left = (col == -1);
					
					bg = offsetX + col * tw;
					if (left) {
						Gfx.drawImage(g, bg, rowOffsetY, borderIMGs[5],
								0, 40);
					} else if (col == RESOLUTION_X) {
						Gfx.drawImage(g, bg, rowOffsetY, borderIMGs[3],
								0, 40);					
					} else {
						Gfx.drawImage(g, bg, rowOffsetY, borderIMGs[4],
								0, 40);										
					}
				}
			}
		}

		// The buffer is blitted onto the original canvas before that canvas is put back into g.
		if (GameData.useBitmapBufferDraw) {
			previousCanvas.drawBitmap(DrawFunctions.bufferBitmap, DrawFunctions.bufferMatrix, null);

			// restore canvas
			g.setCanvas(previousCanvas);
		}
	}

	/**
	 * Sums Placeable weights upward from the given cell while cells have base 0 and BIT_OBJECT,
	 * stopping at the first layer with nothing counted. Crates of weight 2 at z=1 and 1 at z=2
	 * under an empty z=3 give 3.
	 */
	public int getWeight(Position position) {
		int weight = 0;
		int cZ = position.z;
		int offset = -1;
		boolean found;

		Position searchPos = new Position(position);
		
		while (cZ < RESOLUTION_Z && 
				(map[cZ][position.y][position.x] & MASK_BASE) == 0 &&
				(map[cZ][position.y][position.x] & BIT_OBJECT) != 0)
		{
			found = false;
			// object
			searchPos.z = cZ;
			// The key of z+1 is RESOLUTION_X larger, so the next layer's entries lie later in the
			// list; offset lets the search resume from where the previous layer ended.
			int i = getPlaceableIndexFor(searchPos, offset, -1);
			int max = objects.size();
			for (; i < max; ++i) {
				MapObject o = ((MapObject) objects.elementAt(i));

				if (o.getPosition().equals(searchPos)) {	
					// same pos
					if (o instanceof MovementClone) {
						// clones are not counted
						o = ((Movable) ((MovementClone) o).original);						
						if (o instanceof Movable) {
							continue;
						}
					} else if (o instanceof Placeable) {
						// Movables that are leaving do not add weight or count as found.
						if (o instanceof Movable && ((Movable) o).isLeaving()) {
							continue;
						}
						found = true;
						weight += ((Placeable) o).weight;
					} 
				} else {
					// check next
					offset = i;
					// The next layer's search resumes from here.
					break;
				}
			}
			// A layer whose only entries were clones or leaving Movables ends the stack.
			if (!found) {
				return weight;
			}
			++cZ;
		}
		return weight;

	}

	/**
	 * Condition 0 requires every non-Enemy character to stand idle on a cell with base id 81, and
	 * an empty character list counts as won. Conditions 1 to 3 take GameData.levelWon, and any
	 * other value is never won.
	 */
	public boolean checkWinCondition() {
		Object o;
		switch (GameData.levelEndCondition) {
		case 0: {
			for (int index = characters.size() - 1; index >= 0; --index) {
				o = characters.elementAt(index);
				if (!(o instanceof Enemy)) {
					if ((getTileInfo(((MovingFigure) o).position) & MASK_BASE) != 81) {
						return false;
					} else {
						if (((MovingFigure) o).isMoving()) {
							return false;
						}
					}
				}
			}
		}
		break;
		case 1:
		case 2:
		case 3:
			return GameData.levelWon;
		default:
			return false;
		}
		// all pigs on right blocks
		return true;
	}
	
	/**
	 * position.z must be at least 1. It is lowered while the cell below is searched and restored
	 * on every path, so the caller's Position is only changed during the call. Push types 1 and 2
	 * allow standing.
	 */
	public boolean canStandOnObject(Position position, MovingFigure mf) {
		int cur = map[position.z - 1][position.y][position.x];
		boolean canStand = false;
		position.z -= 1;
		if ((cur & BIT_OBJECT) != 0) {
			int index = GameData.currentMap.getPlaceableIndexFor(position);
			int max = GameData.currentMap.objects.size();
			for (int i = index; i < max; i++) {
				MapObject obj = ((MapObject) GameData.currentMap.objects
						.elementAt(i));
				if (position.equals(obj.getPosition())) {
					if (obj instanceof MovementClone) {
						obj = ((Movable) ((MovementClone) obj).original);
					}
					if (obj instanceof Placeable) {
						int pushType = ((Placeable) obj).getPushType(mf);
						if (pushType == 2 || pushType == 1) {
							canStand = true;
						}
					}
				} else {
					break;
				}
			}
		}
		position.z += 1;
		return canStand;
	}

	/**
	 * Loads the three tutorial arrows from Android resources through the running activity.
	 */
	public void getBitmapDrawbles() {
		bdHelpDn = (BitmapDrawable) J2MEActivity.getInstance()
				.getResources().getDrawable(R.drawable.help_dn);
		bdHelpUp = (BitmapDrawable) J2MEActivity.getInstance()
		.getResources().getDrawable(R.drawable.help_up);
		bdHelpRt = (BitmapDrawable) J2MEActivity.getInstance()
		.getResources().getDrawable(R.drawable.help_rt);
	}
	
	/**
	 * bdCoinNums gets one drawable per entry in PiggyBankView.NUMBERS, in the same order.
	 */
	public void getCoinDrawables() {
		bdCoin = (BitmapDrawable) J2MEActivity.getInstance().getResources().getDrawable(R.drawable.score_coin);
		bdCoinNums = new BitmapDrawable[PiggyBankView.NUMBERS.length];
		for (int i = 0; i < PiggyBankView.NUMBERS.length; ++i) {
			bdCoinNums[i] = (BitmapDrawable) J2MEActivity.getInstance()
			.getResources().getDrawable(PiggyBankView.NUMBERS[i]);
		}
	}

	public void getVirtualPadDrawables() {
		bdVirtualPad = (BitmapDrawable) J2MEActivity.getInstance().getResources().getDrawable(R.drawable.virtual_dpad);
	}

	/**
	 * Reads the same header and tile bytes as read(), so read() needs its own stream positioned at
	 * the start. The stored depth is used without the three extra layers, and an IOException ends
	 * the requests silently.
	 */
	public static void requestImagesByMap(DataInputStream is) {
		// special blocks
		Gfx.requestImage(262, false);
		Gfx.requestImage(259, false);
		Gfx.requestImage(260, false);
		Gfx.requestImage(261, false);
		
		Gfx.requestImage(246, false);
		Gfx.requestImage(243, false);
		Gfx.requestImage(244, false);
		Gfx.requestImage(245, false);
		
		int gridX, gridY, gridZ;
		try {
			gridX = is.readByte();
			gridY = is.readByte();
			gridZ = is.readByte();
			int id, z, y, x;

			// always required
			// rows along x, columns along y
			for (y = 0; y < gridY; ++y) {
				for (x = 0; x < gridX; ++x) {
					for (z = 0; z < gridZ; ++z) {
						id = is.readByte();
						if (id < 0) {
							id += 256;
						}
						// Some ids need companion images beyond their Block.info image, which are
						// requested alongside.
						switch (id) {
						case 20:
							Gfx.requestImage(Block.info[id][1], true);
							Gfx.requestImage(20, true);
							break;
						case 118:
							Gfx.requestImage(Block.info[id][1], true);
							Gfx.requestImage(312, true);
							break;
						case 87:
							Gfx.requestImage(246, true);
							Gfx.requestImage(243, true);
							Gfx.requestImage(244, true);
							Gfx.requestImage(245, true);
							break;
						case 88:
							Gfx.requestImage(262, true);
							Gfx.requestImage(259, true);
							Gfx.requestImage(260, true);
							Gfx.requestImage(261, true);
							break;
						case 131:
						case 132:
						case 133:
							Gfx.requestImage(Block.info[id][1], true);
							Gfx.requestImage(309, true);
							break;
						case 134: 
						case 135: 
							Gfx.requestImage(Block.info[id][1], true);
							Gfx.requestImage(289, true);
							Gfx.requestImage(290, true);
							Gfx.requestImage(291, true);
							Gfx.requestImage(292, true);
							Gfx.requestImage(293, true);
							break;
						case 136: 
						case 137: 
							Gfx.requestImage(Block.info[id][1], true);
							Gfx.requestImage(294, true);
							Gfx.requestImage(295, true);
							Gfx.requestImage(296, true);
							Gfx.requestImage(297, true);
							Gfx.requestImage(298, true);
							break;
						default: {
							if (id >= 0) {
								Gfx.requestImage(Block.info[id][1], true);
							}
						}
						break;							
						}
					}
				}
			}
		} catch (IOException e) {
		}
	}

	/**
	 * For bgVal 0x21 this requests gradient image 10 and the third border row, then loads
	 * everything that was requested.
	 */
	public static void requestBackgroundImages(int bgVal) {
		boolean shouldLoad = true;
		int bgTemp = bgVal & BG_MASK_GRADIENT;	
		
		Gfx.requestImage(GRADIENT_CONFIGS[bgTemp][0], shouldLoad);
		
		int[] borderIMGs = BG_BORDER_IMG[0]; 		
		int borderVal = bgVal & BG_MASK_BORDER;
		
		// Unlike draw(), the border nibble is compared for equality, so any other value falls back
		// to the default border images.
		if (borderVal == BG_BORDER_CLOUD) {
			borderIMGs = BG_BORDER_IMG[1];
		} else if (borderVal == BG_BORDER_HELL) {
			borderIMGs = BG_BORDER_IMG[2];
		}
		
		for (int i = 0; i < borderIMGs.length; ++i) {
			Gfx.requestImage(borderIMGs[i], shouldLoad);
		}
		Gfx.loadImages(false);
	}
}
