/*
 * Defines the numeric block ids used by map data and a static lookup table, info, that pairs each
 * id with an image id and a third value taken from the type and property constants. The table is
 * written in a loose order. sortInfo rearranges its rows in place, once, so that row i describes
 * block id i. After that, callers such as Field.draw index Block.info[type] directly, so sortInfo
 * must run before any such lookup. The sortingDone flag makes repeat calls return at once, and all
 * of this state is static and shared by every user.
 */
package com.hg.aporkalypse.game.map;

public class Block {
    // block types
    public static final int BLOCK = 0;
    /**
     * The third column of info mixes values from this group and the next: AMBIENT (2) and
     * TRANSPARENT_OBJECT (3) sit beside TRANSPARENT (0) and OPAQUE (1), so that column holds
     * values 0 to 3. BLOCK has the same value, 0, as TRANSPARENT.
     */
    public static final int IMAGE = 1;
    public static final int AMBIENT = 2;
    public static final int TRANSPARENT_OBJECT = 3;

    // properties
    public static final int TRANSPARENCY = 2;
    /**
     * TRANSPARENCY has the same value, 2, as AMBIENT. No info row names it, so a row's 2 is
     * written as AMBIENT.
     */
    public static final int OPAQUE = 1;
    public static final int TRANSPARENT = 0;

    // block ids
    public static final short NONE = 0;

    /**
     * The table lists PIG_DEATH before PIG_HUNGER, which makes this the first place sortInfo
     * swaps. At i = 1 it finds id 2, scans forward, meets id 1 at j = 2, and exchanges rows 1 and
     * 2.
     */
    public static final short PIG_HUNGER = 1;
    public static final short PIG_DEATH = 2;
    public static final short PIG_PEST = 3;
    public static final short PIG_WAR = 4;

    /**
     * These ids sit in rows 5 to 8 as written, so sortInfo leaves them in place. All four are
     * OPAQUE.
     */
    public static final short GRASS = 5;
    public static final short DIRT = 6;
    public static final short STONE = 7;
    public static final short WOOD = 8;

    public static final short WOOD_FENCE_HOR = 9;
    public static final short WOOD_FENCE_VERT = 10;
    public static final short WOOD_BRIDGE_HOR = 11;
    public static final short WOOD_BRIDGE_VERT = 12;
    /**
     * The stairs' image ids run 25, 24, 23, 26 rather than in id order. Only the first column is
     * sorted, and each image id moves with its row.
     */
    public static final short STAIRS_EAST = 13;
    public static final short STAIRS_WEST = 14;
    public static final short STAIRS_SOUTH = 15;
    public static final short STAIRS_NORTH = 16;
    /**
     * Shares image 28 with PLATFORM_YELLOW.
     */
    public static final short PLATFORM_NEUTRAL = 17;

    /**
     * WATER and WATER_FILLER both use image 30 and differ only in the third column, TRANSPARENT
     * against OPAQUE. LAVA and LAVA_FILLER repeat this with image 31.
     */
    public static final short WATER = 18;
    public static final short WATER_FILLER = 19;
    public static final short CLOUD = 20;
    public static final short ICE = 21;
    public static final short FRAGILE = 22;
    public static final short LAVA = 23;
    public static final short LAVA_FILLER = 24;
    public static final short DOOR_RED = 25;
    public static final short DOOR_BLUE = 26;
    public static final short DOOR_YELLOW = 27;
    /**
     * Both poles map to image 41. Which way a pole faces must come from its id, not its image.
     */
    public static final short BALANCE = 28;
    public static final short BALANCE_POLE_R = 29;
    public static final short BALANCE_POLE_L = 30;

    public static final short STONE_BLACK = 31;
    public static final short STONE_BLACK_HOT = 32;
    public static final short CAGE = 33;

    public static final short BUTTON_RED = 34;
    public static final short BUTTON_BLUE = 35;
    public static final short BUTTON_YELLOW = 36;
    public static final short LEVER_RED = 37;
    public static final short LEVER_BLUE = 38;
    public static final short LEVER_YELLOW = 39;

    public static final short TARGET_RED = 40;
    public static final short TARGET_BLUE = 41;
    public static final short TARGET_YELLOW = 42;
    /**
     * All six left and right target ids use image 146, the same image as TARGET_RED, so their
     * colour and side exist only in the id.
     */
    public static final short TARGET_RED_LEFT = 43;
    public static final short TARGET_BLUE_LEFT = 44;
    public static final short TARGET_YELLOW_LEFT = 45;
    public static final short TARGET_RED_RIGHT = 46;
    public static final short TARGET_BLUE_RIGHT = 47;
    public static final short TARGET_YELLOW_RIGHT = 48;
    /**
     * One of the AMBIENT rows, along with COIN, most of the deco ids, the enemies, END, the keys
     * and ESSENTIAL_MARKER.
     */
    public static final short TRAP_SPIKES = 49;

    public static final short BALE_HAY = 50;
    public static final short WEIGHT = 51;

    public static final short CONCRETE = 52;
    public static final short COIN = 53;
    public static final short DECO_BONE_01 = 54;
    /**
     * From COIN to DECO_BUCKET the third column varies: DECO_HELL_03 and DECO_SKULL are AMBIENT,
     * while the other hell, mail, milk and bucket decos are TRANSPARENT_OBJECT.
     */
    public static final short DECO_BONE_02 = 55;
    public static final short DECO_FLOWER_01 = 56;
    public static final short DECO_FLOWER_02 = 57;
    public static final short DECO_FLOWER_03 = 58;

    public static final short DECO_HELL_01 = 59;
    public static final short DECO_HELL_02 = 60;
    public static final short DECO_HELL_03 = 61;
    public static final short DECO_HELL_04 = 62;

    public static final short DECO_MAIL = 63;
    public static final short DECO_MILK = 64;
    public static final short DECO_SKULL = 65;
    public static final short DECO_BUCKET = 66;

    public static final short BARN = 67;
    public static final short BARN_L = 68;
    public static final short BARN_R = 69;
    public static final short COLUMN = 70;
    public static final short SNOW = 71;
    public static final short SNOW_L = 72;
    public static final short SNOW_R = 73;
    public static final short STAIRS_WOOD_SOUTH = 74;
    public static final short STAIRS_WOOD_WEST = 75;
    public static final short STAIRS_WOOD_EAST = 76;
    public static final short STAIRS_WOOD_NORTH = 77;
    /**
     * The table lists SNOW_U and SNOW_D before the four wooden stairs, so rows 74 to 79 start as
     * ids 79, 78, 74, 75, 76, 77. sortInfo needs five swaps here: i = 74 pulls 74 from row 76; i =
     * 75 pulls 75 from row 77; i = 76 and 77 fetch their ids the same way; and i = 78 swaps the
     * last two rows.
     */
    public static final short SNOW_D = 78;
    public static final short SNOW_U = 79;
    public static final short BONES = 80;
    public static final short END = 81;
    public static final short DECO_SNOWMAN = 82;
    public static final short DECO_SNOWTREE = 83;
    public static final short DECO_SNOWPILE = 84;

    /**
     * ENEMY_GOOD and ENEMY_GOOD_WEAPON share image 231, and the evil pair shares 247. DECO_BUNNY
     * has image id -1.
     */
    public static final short ENEMY_GOOD = 85;
    public static final short ENEMY_EVIL = 86;
    public static final short ENEMY_GOOD_WEAPON = 87;
    public static final short ENEMY_EVIL_WEAPON = 88;
    public static final short DECO_BUNNY = 89;

    public static final short SAND = 90;
    public static final short CRATE = 91;

    /**
     * Listed in the order LEFT, RIGHT, TOP, CLOSED, so rows 92 to 95 start as 92, 94, 93, 95. One
     * swap at i = 93 with j = 94 puts them in order.
     */
    public static final short GATE_HEAVEN_LEFT = 92;
    public static final short GATE_HEAVEN_TOP = 93;
    public static final short GATE_HEAVEN_RIGHT = 94;
    public static final short GATE_HEAVEN_CLOSED = 95;

    /**
     * Listed in the order CLOSED, LEFT, RIGHT, TOP, so only rows 98 and 99 are exchanged, at i =
     * 98.
     */
    public static final short GATE_HELL_CLOSED = 96;
    public static final short GATE_HELL_LEFT = 97;
    public static final short GATE_HELL_TOP = 98;
    public static final short GATE_HELL_RIGHT = 99;

    /**
     * Each coloured platform has its own image: red 29, blue 27 and yellow 28.
     */
    public static final short PLATFORM_RED = 100;
    public static final short PLATFORM_BLUE = 101;
    public static final short PLATFORM_YELLOW = 102;

    public static final short KEY_HEAVEN = 103;
    public static final short KEY_HELL = 104;
    public static final short ICE_FOX = 105;

    /**
     * Both elevator ids use image 42 and are OPAQUE.
     */
    public static final short ELEVATOR_01 = 106;
    public static final short ELEVATOR_02 = 107;
    public static final short BIGBOSS = 108;
    public static final short CHAIN_BLOCK = 109;

    public static final short COLUMN_HELL_02 = 110;
    public static final short CAPITAL_HELL = 111;
    public static final short HEAVEN_01 = 112;
    public static final short COLUMN_HEAVEN_01 = 113;
    public static final short SOCKET_HEAVEN = 114;
    public static final short CAPITAL_HEAVEN = 115;
    public static final short BRIDGE_HEAVEN = 116;

    public static final short PLAGUE_BLOCK = 117;
    /**
     * TOFU_BLOCK and DECO_TOFU share image 311 and are both TRANSPARENT.
     */
    public static final short TOFU_BLOCK = 118;
    public static final short HEAVEN_SKY = 119;
    public static final short DECO_TOFU = 120;
    public static final short SOCKET_HELL = 121;
    public static final short BRIDGE_HELL = 122;
    public static final short COLUMN_HELL_01 = 123;
    public static final short HELL_GLOW = 124;
    public static final short COLUMN_HEAVEN_02 = 125;

    public static final short HEAVEN_02 = 126;
    /**
     * Has image id -1, like INVISIBLE_BLOCK. The two differ only in the third column: TRANSPARENT
     * here, OPAQUE there.
     */
    public static final short INVISIBLE_FREE = 127;
    public static final short HEAVEN_03 = 128;
    public static final short SKIN_01 = 129;
    public static final short SKIN_02 = 130;

    public static final short LIFE_RUNE_RED = 131;
    public static final short LIFE_RUNE_BLUE = 132;
    public static final short LIFE_RUNE_YELLOW = 133;

    /**
     * LEFT and RIGHT share image 300, while UP uses 301 and DOWN uses 299.
     */
    public static final short GARGOYLE_LEFT = 134;
    public static final short GARGOYLE_RIGHT = 135;
    public static final short GARGOYLE_UP = 136;
    public static final short GARGOYLE_DOWN = 137;

    public static final short HEAVEN_STATUE_01 = 138;
    public static final short HEAVEN_STATUE_02 = 139;
    public static final short HEAVEN_TREE_01 = 140;
    public static final short HEAVEN_TREE_02 = 141;
    public static final short SKY_COLUMN = 142;
    public static final short HEAVEN_VASE_01 = 143;
    public static final short HEAVEN_VASE_02 = 144;

    public static final short HELLFIRE_01 = 145;
    public static final short HELLFIRE_02 = 146;
    public static final short INVISIBLE_BLOCK = 147;
    /**
     * Uses the same image, 19, and the same TRANSPARENT value as CLOUD, so the two rows match
     * except for the id.
     */
    public static final short SOLID_CLOUD = 148;

    public static final short GREAT_PIGTATOR = 149;
    public static final short ANGEL_BOSS = 150;
    public static final short DEVIL_BOSS = 151;

    /**
     * The table ends with SWITCH, LEVER_OFF, LEVER_ON, ICE_SKIN, ESSENTIAL_MARKER, so rows 152 to
     * 156 start as 154, 152, 153, 156, 155. sortInfo swaps three times: at i = 152, at i = 153 and
     * at i = 155. The first four of these rows have image id -1.
     */
    public static final short LEVER_OFF = 152;
    public static final short LEVER_ON = 153;
    public static final short SWITCH = 154;
    public static final short ESSENTIAL_MARKER = 155;
    public static final short ICE_SKIN = 156;

    // rows of {block id, image id, property}
    public static final int[][] info = new int[][]{{NONE, -1, TRANSPARENT}, // air, just a placeholder
            {PIG_DEATH, 225, TRANSPARENT},
            {PIG_HUNGER, 187, TRANSPARENT},
            {PIG_PEST, 213, TRANSPARENT},
            {PIG_WAR, 201, TRANSPARENT},

            {GRASS, 13, OPAQUE},
            {DIRT, 14, OPAQUE},
            {STONE, 12, OPAQUE},
            {WOOD, 15, OPAQUE},

            {WOOD_FENCE_HOR, 17, TRANSPARENT},
            {WOOD_FENCE_VERT, 18, TRANSPARENT},
            {WOOD_BRIDGE_HOR, 21, TRANSPARENT},
            {WOOD_BRIDGE_VERT, 22, TRANSPARENT},
            {STAIRS_EAST, 25, TRANSPARENT},
            {STAIRS_WEST, 24, TRANSPARENT},
            {STAIRS_SOUTH, 23, TRANSPARENT},
            {STAIRS_NORTH, 26, TRANSPARENT},

            {PLATFORM_NEUTRAL, 28, TRANSPARENT},

            {WATER, 30, TRANSPARENT},
            {WATER_FILLER, 30, OPAQUE},

            {CLOUD, 19, TRANSPARENT},

            {ICE, 32, OPAQUE},
            {FRAGILE, 35, OPAQUE},

            {LAVA, 31, TRANSPARENT},
            {LAVA_FILLER, 31, OPAQUE},

            {DOOR_RED, 36, TRANSPARENT},
            {DOOR_BLUE, 37, TRANSPARENT},
            {DOOR_YELLOW, 38, TRANSPARENT},

            {BALANCE, 39, TRANSPARENT},
            {BALANCE_POLE_R, 41, TRANSPARENT},
            {BALANCE_POLE_L, 41, TRANSPARENT},

            {STONE_BLACK, 43, OPAQUE},
            {STONE_BLACK_HOT, 44, OPAQUE},

            {CAGE, 271, TRANSPARENT},

            {BUTTON_RED, 139, TRANSPARENT},
            {BUTTON_BLUE, 140, TRANSPARENT},
            {BUTTON_YELLOW, 141, TRANSPARENT},

            {LEVER_RED, 142, TRANSPARENT},
            {LEVER_BLUE, 143, TRANSPARENT},
            {LEVER_YELLOW, 144, TRANSPARENT},

            {TARGET_RED, 146, TRANSPARENT},
            {TARGET_BLUE, 147, TRANSPARENT},
            {TARGET_YELLOW, 148, TRANSPARENT},

            {TARGET_RED_LEFT, 146, TRANSPARENT},
            {TARGET_BLUE_LEFT, 146, TRANSPARENT},
            {TARGET_YELLOW_LEFT, 146, TRANSPARENT},

            {TARGET_RED_RIGHT, 146, TRANSPARENT},
            {TARGET_BLUE_RIGHT, 146, TRANSPARENT},
            {TARGET_YELLOW_RIGHT, 146, TRANSPARENT},

            {TRAP_SPIKES, 145, AMBIENT},

            {BALE_HAY, 151, TRANSPARENT},

            {WEIGHT, 149, TRANSPARENT},

            {CONCRETE, 34, OPAQUE},

            {COIN, 154, AMBIENT},
            {DECO_BONE_01, 155, AMBIENT},
            {DECO_BONE_02, 156, AMBIENT},
            {DECO_FLOWER_01, 157, AMBIENT},
            {DECO_FLOWER_02, 158, AMBIENT},
            {DECO_FLOWER_03, 159, AMBIENT},
            {DECO_HELL_01, 160, TRANSPARENT_OBJECT},
            {DECO_HELL_02, 161, TRANSPARENT_OBJECT},
            {DECO_HELL_03, 162, AMBIENT},
            {DECO_HELL_04, 163, TRANSPARENT_OBJECT},
            {DECO_MAIL, 164, TRANSPARENT_OBJECT},
            {DECO_MILK, 165, TRANSPARENT_OBJECT},
            {DECO_SKULL, 166, AMBIENT},
            {DECO_BUCKET, 167, TRANSPARENT_OBJECT},

            {BARN, 45, OPAQUE},
            {BARN_L, 46, TRANSPARENT},
            {BARN_R, 47, TRANSPARENT},
            {COLUMN, 48, TRANSPARENT},
            {SNOW, 49, OPAQUE},
            {SNOW_L, 50, TRANSPARENT},
            {SNOW_R, 51, TRANSPARENT},
            {SNOW_U, 52, TRANSPARENT},
            {SNOW_D, 53, TRANSPARENT},
            {STAIRS_WOOD_SOUTH, 54, TRANSPARENT},
            {STAIRS_WOOD_WEST, 55, TRANSPARENT},
            {STAIRS_WOOD_EAST, 56, TRANSPARENT},
            {STAIRS_WOOD_NORTH, 57, TRANSPARENT},
            {BONES, 58, OPAQUE},
            {END, 87, AMBIENT},

            {DECO_SNOWMAN, 169, TRANSPARENT_OBJECT},
            {DECO_SNOWTREE, 170, TRANSPARENT_OBJECT},
            {DECO_SNOWPILE, 168, TRANSPARENT_OBJECT},

            {ENEMY_GOOD, 231, AMBIENT},
            {ENEMY_EVIL, 247, AMBIENT},
            {ENEMY_GOOD_WEAPON, 231, AMBIENT},
            {ENEMY_EVIL_WEAPON, 247, AMBIENT},
            {DECO_BUNNY, -1, AMBIENT},

            {SAND, 16, OPAQUE},
            {CRATE, 150, TRANSPARENT},

            {GATE_HEAVEN_LEFT, 63, OPAQUE},
            {GATE_HEAVEN_RIGHT, 64, OPAQUE},
            {GATE_HEAVEN_TOP, 65, TRANSPARENT},
            {GATE_HEAVEN_CLOSED, 66, TRANSPARENT},

            {GATE_HELL_CLOSED, 62, TRANSPARENT},
            {GATE_HELL_LEFT, 59, OPAQUE},
            {GATE_HELL_RIGHT, 60, OPAQUE},
            {GATE_HELL_TOP, 61, TRANSPARENT},

            {PLATFORM_RED, 29, TRANSPARENT},
            {PLATFORM_BLUE, 27, TRANSPARENT},
            {PLATFORM_YELLOW, 28, TRANSPARENT},

            {KEY_HEAVEN, 152, AMBIENT},
            {KEY_HELL, 153, AMBIENT},
            {ICE_FOX, 33, OPAQUE},

            {ELEVATOR_01, 42, OPAQUE},
            {ELEVATOR_02, 42, OPAQUE},
            {BIGBOSS, 177, TRANSPARENT_OBJECT},
            {CHAIN_BLOCK, 284, OPAQUE},
            {COLUMN_HELL_02, 280, TRANSPARENT},
            {CAPITAL_HELL, 274, TRANSPARENT},
            {HEAVEN_01, 281, OPAQUE},
            {COLUMN_HEAVEN_01, 277, TRANSPARENT},
            {SOCKET_HEAVEN, 287, TRANSPARENT},
            {CAPITAL_HEAVEN, 273, TRANSPARENT},
            {BRIDGE_HEAVEN, 275, TRANSPARENT},
            {PLAGUE_BLOCK, 310, TRANSPARENT},
            {TOFU_BLOCK, 311, TRANSPARENT},
            {HEAVEN_SKY, 314, TRANSPARENT},
            {DECO_TOFU, 311, TRANSPARENT},
            {SOCKET_HELL, 288, TRANSPARENT},
            {BRIDGE_HELL, 276, TRANSPARENT},
            {COLUMN_HELL_01, 279, TRANSPARENT},
            {HELL_GLOW, 272, OPAQUE},
            {COLUMN_HEAVEN_02, 278, TRANSPARENT},
            {HEAVEN_02, 283, OPAQUE},
            {INVISIBLE_FREE, -1, TRANSPARENT},
            {HEAVEN_03, 282, OPAQUE},
            {SKIN_01, 285, OPAQUE},
            {SKIN_02, 286, OPAQUE},
            {LIFE_RUNE_RED, 307, TRANSPARENT},
            {LIFE_RUNE_BLUE, 306, TRANSPARENT},
            {LIFE_RUNE_YELLOW, 308, TRANSPARENT},
            {GARGOYLE_LEFT, 300, TRANSPARENT},
            {GARGOYLE_RIGHT, 300, TRANSPARENT},
            {GARGOYLE_UP, 301, TRANSPARENT},
            {GARGOYLE_DOWN, 299, TRANSPARENT},
            {HEAVEN_STATUE_01, 302, TRANSPARENT},
            {HEAVEN_STATUE_02, 303, TRANSPARENT},
            {HEAVEN_TREE_01, 304, TRANSPARENT},
            {HEAVEN_TREE_02, 305, TRANSPARENT},
            {SKY_COLUMN, 313, TRANSPARENT},
            {HEAVEN_VASE_01, 332, TRANSPARENT},
            {HEAVEN_VASE_02, 333, TRANSPARENT},
            {HELLFIRE_01, 334, TRANSPARENT},
            {HELLFIRE_02, 335, TRANSPARENT},
            {INVISIBLE_BLOCK, -1, OPAQUE},
            {SOLID_CLOUD, 19, TRANSPARENT},
            {GREAT_PIGTATOR, 171, TRANSPARENT},
            {ANGEL_BOSS, 175, TRANSPARENT},
            {DEVIL_BOSS, 315, TRANSPARENT},

            {SWITCH, -1, TRANSPARENT},
            {LEVER_OFF, -1, TRANSPARENT},
            {LEVER_ON, -1, TRANSPARENT},
            {ICE_SKIN, -1, TRANSPARENT},

            {ESSENTIAL_MARKER, 97, AMBIENT}};

    // set once the info table is sorted by block id
    public static boolean sortingDone = false;


    private static void filterInfo(int[] info) {
        // image ids are used unchanged
        int l = info[1];
    }

    /**
     * Sorts the info table so that each row's index equals its block id.
     */
    public static void sortInfo() {
        // sort the table
        if (!sortingDone) {
            // The table has 157 rows holding ids 0 to 156, each exactly once, so every row ends at
            // the index equal to its id. The scan is quadratic but runs only on the first call.
            for (int i = 0; i < info.length; i++) {
                // Rows below i already hold their ids, so the search for id i starts at i + 1. If
                // no later row holds id i, row i is left as it is.
                if (info[i][0] != i) {
                    // find the row for block id i
                    for (int j = i + 1; j < info.length; j++) {
                        if (info[j][0] == i) {
                            // swap
                            int[] tmp = info[i];
                            // The displaced row moves to index j, which is above i, so a later
                            // pass of the outer loop still reaches it.
                            info[i] = info[j];
                            info[j] = tmp;
                            // Ids are unique, so the first match is the only one.
                            break;
                        }
                    }
                }

                filterInfo(info[i]);
            }
            // Set only after the whole pass, so later calls skip the sort entirely.
            sortingDone = true;
        }
    }
}
