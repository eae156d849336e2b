/*
 * Maps names to int image indices through interface constants. Java makes these public, static and
 * final, so classes that implement Images can use them unqualified. Each use compiles to the
 * literal value, so a changed number takes effect only in classes recompiled against it. Constants
 * are declared out of numeric order, and the section headings do not bound value ranges, so
 * finding a free index means checking every value: they run from 0 to 335, and no constant here
 * takes 17 or 18.
 */
package com.hg.aporkalypse.conf;

/**
 * Image resource indices.
 */
public interface Images {

    /*  ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ WALL BLOCKS ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ */

    int BLOCK_STONE = 12;
    /**
     * With BLOCK_GRASS, declared further down, stone 12, grass 13, earth 14, wood 15 and sand 16
     * form one consecutive run.
     */
    int BLOCK_EARTH = 14;
    int BLOCK_WOOD = 15;
    int BLOCK_SAND = 16;

    int BLOCK_BRIDGE_HOR = 21;

    /**
     * The cloud blocks take 19 and 20, just past the gap at 17 and 18, and the two bridges follow
     * at 21 and 22.
     */
    int BLOCK_CLOUD = 19;
    int BLOCK_CLOUD_FRONT = 20;

    int BLOCK_LAVA = 31;
    int BLOCK_WATER = 30;
    int BLOCK_ICE = 32;
    int BLOCK_ICE_ANIMAL = 33;
    int BLOCK_CONCRETE = 34;
    int BLOCK_FRAGILE = 35;
    /**
     * Doors go red 36, blue 37, yellow 38, and switches (139–141), levers (142–144) and targets
     * (146–148) keep that red, blue, yellow order. Platforms (27–29) and life-rune icons (306–308)
     * run blue, yellow, red and blue, red, yellow instead.
     */
    int BLOCK_DOOR_RED = 36;
    int BLOCK_DOOR_BLUE = 37;
    int BLOCK_DOOR_YELLOW = 38;
    /**
     * The balance block and its left and right poles take 39–41, and BLOCK_ELEVATOR_02, declared
     * at the end of this section, takes 42 between them and BLOCK_STONE_BLACK at 43.
     */
    int BLOCK_BALANCE = 39;
    int BLOCK_BALANCE_POLE_L = 40;
    int BLOCK_BALANCE_POLE_R = 41;
    int BLOCK_STONE_BLACK = 43;
    int BLOCK_STONE_BLACK_HOT = 44;
    int BLOCK_BARN = 45;
    int BLOCK_BARN_L = 46;
    int BLOCK_BARN_R = 47;
    int BLOCK_COLUMN = 48;

    int BLOCK_SNOW = 49;
    int BLOCK_SNOW_L = 50;
    int BLOCK_SNOW_R = 51;
    int BLOCK_SNOW_U = 52;

    int BLOCK_SNOW_D = 53;

    /**
     * Directional wood blocks run south 54, west 55, east 56, north 57. This is the same south,
     * west, east, north order the stairs use at 23–26, though both sets are declared in another
     * order.
     */
    int BLOCK_WOOD_EAST = 56;
    int BLOCK_WOOD_NORTH = 57;
    int BLOCK_WOOD_SOUTH = 54;
    int BLOCK_WOOD_WEST = 55;

    int BLOCK_BONES = 58;

    /**
     * Each gate takes four consecutive indices in left, right, top, closed order: the hell gate
     * 59–62 and the heaven gate 63–66.
     */
    int BLOCK_HELLGATE_CLOSED = 62;
    int BLOCK_HELLGATE_LEFT = 59;
    int BLOCK_HELLGATE_RIGHT = 60;
    int BLOCK_HELLGATE_TOP = 61;

    int BLOCK_HEAVENSGATE_LEFT = 63;
    int BLOCK_HEAVENSGATE_RIGHT = 64;
    int BLOCK_HEAVENSGATE_TOP = 65;
    int BLOCK_HEAVENSGATE_CLOSED = 66;

    int SHADOW_EAST = 67;
    int SHADOW_NORTH_EAST = 68;
    int SHADOW_NORTH_WEST = 69;
    int SHADOW_NORTH = 70;
    int SHADOW_SIDE_WEST = 71;
    int SHADOW_SOUTH_EAST = 72;
    int SHADOW_SOUTH_WEST = 73;
    int SHADOW_SOUTH = 74;
    int SHADOW_WEST = 75;

    /**
     * Heaven and hell columns, blocks and sockets fill 277–288, between the capitals at 273–276
     * and the first fire piece at 289.
     */
    int BLOCK_COLUMN_HEAVEN_01 = 277;
    int BLOCK_COLUMN_HEAVEN_02 = 278;
    int BLOCK_COLUMN_HELL_01 = 279;
    int BLOCK_COLUMN_HELL_02 = 280;

    int BLOCK_HEAVEN_01 = 281;
    int BLOCK_HEAVEN_02 = 282;
    int BLOCK_HEAVEN_03 = 283;

    int BLOCK_HELL_01 = 284;
    int BLOCK_HELL_02 = 285;
    int BLOCK_HELL_03 = 286;

    int BLOCK_SOCKET_HEAVEN = 287;
    int BLOCK_SOCKET_HELL = 288;

    int BLOCK_ELEVATOR_02 = 42;

    /* ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ OBJECTS ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ */
    int OBJ_DECO_FLOWER_01 = 157;
    int OBJ_DECO_FLOWER_02 = 158;
    int OBJ_DECO_FLOWER_03 = 159;
    int OBJ_DECO_SNOWPILE = 168;
    int OBJ_DECO_MILK = 165;
    int OBJ_DECO_MAIL = 164;
    int OBJ_DECO_BONE_01 = 155;
    int OBJ_DECO_BONE_02 = 156;
    int OBJ_WEIGHT = 149;
    int OBJ_LEVER_RED = 142;
    int OBJ_HAY_BALE = 151;
    int OBJ_CRATE = 150;
    int OBJ_KEY_HELL = 153;

    int OBJ_CAGE = 271;
    int OBJ_KEY_HEAVEN = 152;

    int OBJ_DECO_HELL_01 = 160;
    int OBJ_DECO_HELL_02 = 161;
    int OBJ_DECO_HELL_03 = 162;
    int OBJ_DECO_HELL_04 = 163;

    int OBJ_DECO_SKULL = 166;
    int OBJ_DECO_BUCKET = 167;

    int OBJ_DECO_SNOWTREE = 170;
    int OBJ_DECO_SNOWMAN = 169;

    /**
     * The hellfire pair, 334 and 335, holds the highest values in the interface.
     */
    int HELLFIRE_01 = 334;
    int HELLFIRE_02 = 335;

    /* ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ ENEMIES ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ */
    int ENEMY_GOOD_WALK_U = 237;
    int ENEMY_GOOD_WALK_U_ARM = 238;
    int ENEMY_GOOD_WALK_U_WEAPON = 239;
    int ENEMY_GOOD_WALK_R = 234;
    int ENEMY_GOOD_WALK_R_ARM = 235;
    int ENEMY_GOOD_WALK_R_WEAPON = 236;
    int ENEMY_GOOD_WALK_L = 231;
    int ENEMY_GOOD_WALK_L_ARM = 232;
    int ENEMY_GOOD_WALK_L_WEAPON = 233;
    int ENEMY_GOOD_WALK_D = 240;
    int ENEMY_GOOD_WALK_D_ARM = 241;
    int ENEMY_GOOD_WALK_D_WEAPON = 242;

    int ENEMY_GOOD_ATTACK_U = 245;
    int ENEMY_GOOD_ATTACK_R = 244;
    int ENEMY_GOOD_ATTACK_L = 243;
    int ENEMY_GOOD_ATTACK_D = 246;

    int ENEMY_EVIL_WALK_U = 253;
    int ENEMY_EVIL_WALK_U_ARM = 254;
    int ENEMY_EVIL_WALK_U_WEAPON = 255;
    int ENEMY_EVIL_WALK_R = 250;
    int ENEMY_EVIL_WALK_R_ARM = 251;
    int ENEMY_EVIL_WALK_R_WEAPON = 252;
    int ENEMY_EVIL_WALK_L = 247;
    int ENEMY_EVIL_WALK_L_ARM = 248;
    int ENEMY_EVIL_WALK_L_WEAPON = 249;
    int ENEMY_EVIL_WALK_D = 256;
    int ENEMY_EVIL_WALK_D_ARM = 257;
    int ENEMY_EVIL_WALK_D_WEAPON = 258;

    int ENEMY_EVIL_ATTACK_U = 261;
    int ENEMY_EVIL_ATTACK_R = 260;
    int ENEMY_EVIL_ATTACK_L = 259;
    int ENEMY_EVIL_ATTACK_D = 262;

    /**
     * Projectiles run south, north, west, east: arrows at 263–266 and tridents at 267–270.
     */
    int FX_ARROW_SOUTH = 263;
    int FX_ARROW_NORTH = 264;
    int FX_ARROW_WEST = 265;
    int FX_ARROW_EAST = 266;

    int FX_TRIDENT_SOUTH = 267;
    int FX_TRIDENT_NORTH = 268;
    int FX_TRIDENT_WEST = 269;
    int FX_TRIDENT_EAST = 270;

    /**
     * Each fire axis takes five consecutive indices in the order end 01, end 02, mid, start 01,
     * start 02: left-right at 289–293 and up-down at 294–298.
     */
    int FIRE_UD_START_01 = 297;
    int FIRE_UD_MID = 296;
    int FIRE_UD_START_02 = 298;
    int FIRE_UD_END_01 = 294;
    int FIRE_UD_END_02 = 295;
    int FIRE_LR_START_01 = 292;
    int FIRE_LR_MID = 291;
    int FIRE_LR_START_02 = 293;
    int FIRE_LR_END_01 = 289;
    int FIRE_LR_END_02 = 290;

    int GARGOYLE_DOWN = 299;
    int GARGOYLE_LEFT = 300;
    int GARGOYLE_UP = 301;

    //###### HEAVEN
    int SKY_COLUMN = 313;
    int SKY = 314;

    int HEAVEN_STATUE_01 = 302;
    int HEAVEN_STATUE_02 = 303;
    int HEAVEN_TREE_01 = 304;
    int HEAVEN_TREE_02 = 305;

    /**
     * Border sets each take eight consecutive indices in bottom, bottom-left, bottom-right, left,
     * right, top, top-left, top-right order: the plain set at 76–83, heaven at 316–323 and hell at
     * 324–331.
     */
    int HEAVEN_BORDER_BOTTOM = 316;
    int HEAVEN_BORDER_BOTTOM_LEFT = 317;
    int HEAVEN_BORDER_BOTTOM_RIGHT = 318;
    int HEAVEN_BORDER_LEFT = 319;
    int HEAVEN_BORDER_RIGHT = 320;
    int HEAVEN_BORDER_TOP = 321;
    int HEAVEN_BORDER_TOP_LEFT = 322;
    int HEAVEN_BORDER_TOP_RIGHT = 323;

    //###### HELL
    int HELL_BORDER_BOTTOM = 324;
    int HELL_BORDER_BOTTOM_LEFT = 325;
    int HELL_BORDER_BOTTOM_RIGHT = 326;
    int HELL_BORDER_LEFT = 327;
    int HELL_BORDER_RIGHT = 328;
    int HELL_BORDER_TOP = 329;
    int HELL_BORDER_TOP_LEFT = 330;
    int HELL_BORDER_TOP_RIGHT = 331;

    //######
    int HEAVEN_VASE_01 = 332;
    int HEAVEN_VASE_02 = 333;

    int BLOCK_PLATFORM_BLUE = 27;
    int BLOCK_PLATFORM_YELLOW = 28;
    int BLOCK_PLATFORM_RED = 29;

    int BLOCK_STONE_BLACK_GLOW = 272;
    int BLOCK_CAPITAL_HEAVEN = 273;
    int BLOCK_CAPITAL_HELL = 274;
    int BLOCK_CAPITAL_GAP_HEAVEN = 275;
    int BLOCK_CAPITAL_GAP_HELL = 276;

    int BLOCK_STAIRS_NORTH = 26;
    int BLOCK_STAIRS_EAST = 25;
    int BLOCK_STAIRS_SOUTH = 23;
    int BLOCK_STAIRS_WEST = 24;
    int BLOCK_GRASS = 13;
    int BLOCK_BRIDGE_VERT = 22;

    /* ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ OVERLAY AND POP UP WINDOWS ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ */
    int INGAME_MENU_BG = 130;
    int INGAME_MENU_FLAP = 131;

    int PORTRAIT_ANGEL_01 = 132;
    int PORTRAIT_ANGEL_02 = 133;
    int PORTRAIT_DEVIL_01 = 134;
    int PORTRAIT_DEVIL_02 = 135;

    int BUT_EMPTY = 136;

    int OBJ_SWITCH_RED = 139;
    int OBJ_SWITCH_BLUE = 140;
    int OBJ_SWITCH_YELLOW = 141;
    int OBJ_LEVER_YELLOW = 144;
    int OBJ_LEVER_BLUE = 143;
    int OBJ_TARGET_RED = 146;
    int OBJ_TARGET_BLUE = 147;
    int OBJ_TARGET_YELLOW = 148;
    int OBJ_SPIKES = 145;

    // FX ITEMS
    int FX_COLLECT = 85;
    int FX_DEATH = 86;
    int FX_ENDFIELD = 87;
    int FX_ENDFIELD_ANIM = 88;
    int FX_ENDFLIED_SPOTLIGHT = 89;

    int LOADING_SANDWICH = 118;
    int PIGGYBANK_TOP = 119;
    int PIGGYBANK_MAIN = 120;
    int SCREENFADER_LEFT = 121;
    int SCREENFADER_RIGHT = 122;

    int OBJ_COIN = 154;

    int GRADIANT_01 = 9;
    int GRADIANT_02 = 10;
    int GRADIANT_03 = 11;

    /**
     * Each facing takes three consecutive indices, idle, walk, shoot, with facings in south, west,
     * east, north order: 195–197, 198–200, 201–203 and 204–206. For example, PIG_WAR_IDLE_EAST 201
     * plus 2 is PIG_WAR_SHOOT_EAST 203.
     */
    int PIG_WAR_WALK_SOUTH = 196;
    int PIG_WAR_WALK_WEST = 199;
    int PIG_WAR_WALK_EAST = 202;
    int PIG_WAR_WALK_NORTH = 205;
    int PIG_WAR_SHOOT_SOUTH = 197;
    int PIG_WAR_SHOOT_WEST = 200;
    int PIG_WAR_SHOOT_EAST = 203;
    int PIG_WAR_SHOOT_NORTH = 206;
    int PIG_WAR_IDLE_SOUTH = 195;
    int PIG_WAR_IDLE_WEST = 198;
    int PIG_WAR_IDLE_EAST = 201;
    int PIG_WAR_IDLE_NORTH = 204;

    /**
     * This set uses the same three-per-facing layout as idle, walk, ghost: south 219–221, west
     * 222–224, east 225–227, north 228–230. The ghost constants below are therefore interleaved
     * with these.
     */
    int PIG_DEATH_WALK_SOUTH = 220;
    int PIG_DEATH_WALK_WEST = 223;
    int PIG_DEATH_WALK_EAST = 226;
    int PIG_DEATH_WALK_NORTH = 229;
    int PIG_DEATH_IDLE_SOUTH = 219;
    int PIG_DEATH_IDLE_WEST = 222;
    int PIG_DEATH_IDLE_EAST = 225;
    int PIG_DEATH_IDLE_NORTH = 228;

    int PIG_DEATH_GHOST_SOUTH = 221;
    int PIG_DEATH_GHOST_WEST = 224;
    int PIG_DEATH_GHOST_EAST = 227;
    int PIG_DEATH_GHOST_NORTH = 230;

    /**
     * Pest frames follow the idle, walk, stink pattern for each facing from 207 to 218, directly
     * before the death set.
     */
    int PIG_PEST_WALK_SOUTH = 208;
    int PIG_PEST_WALK_WEST = 211;
    int PIG_PEST_WALK_EAST = 214;
    int PIG_PEST_WALK_NORTH = 217;
    int PIG_PEST_STINK_SOUTH = 209;
    int PIG_PEST_STINK_WEST = 212;
    int PIG_PEST_STINK_EAST = 215;
    int PIG_PEST_STINK_NORTH = 218;
    int PIG_PEST_IDLE_SOUTH = 207;
    int PIG_PEST_IDLE_WEST = 210;
    int PIG_PEST_IDLE_EAST = 213;
    int PIG_PEST_IDLE_NORTH = 216;

    /**
     * Hunger frames take four indices per facing, idle, walk, fat idle, eat: south 179–182, west
     * 183–186, east 187–190, north 191–194. They start right after the end-boss set at 175–178.
     */
    int PIG_HUNGER_WALK_SOUTH = 180;
    int PIG_HUNGER_WALK_WEST = 184;
    int PIG_HUNGER_WALK_EAST = 188;
    int PIG_HUNGER_WALK_NORTH = 192;

    int PIG_HUNGER_FAT_IDLE_SOUTH = 181;
    int PIG_HUNGER_FAT_IDLE_WEST = 185;
    int PIG_HUNGER_FAT_IDLE_EAST = 189;
    int PIG_HUNGER_FAT_IDLE_NORTH = 193;

    int PIG_HUNGER_IDLE_SOUTH = 179;
    int PIG_HUNGER_IDLE_WEST = 183;
    int PIG_HUNGER_IDLE_EAST = 187;
    int PIG_HUNGER_IDLE_NORTH = 191;

    int PIG_HUNGER_EAT_SOUTH = 182;
    int PIG_HUNGER_EAT_WEST = 186;
    int PIG_HUNGER_EAT_EAST = 190;
    int PIG_HUNGER_EAT_NORTH = 194;

    int PIGTATOR_PORTRAIT = 172;

    int PIGTATOR = 171;

    int FX_BULLET = 92;
    int FX_BULLET_HIT = 93;
    int FX_STINK_SPAWN = 94;
    int FX_STINK_IDLE = 95;
    int FX_STOMP = 96;
    int FX_BOXFIELD = 97;

    int FX_SPLASH_WATER = 91;
    int FX_SPLASH_LAVA = 90;
    int FX_BLOCKSPAWN = 84;

    int FX_SUMMON = 98;

    /**
     * Actions occupy 109–115: eat 109 and uneat 110, ghost 111 and unghost 112, shoot alone at
     * 113, then stink 114 and unstink 115.
     */
    int ACTION_SHOOT = 113;
    int ACTION_GHOST = 111;
    int ACTION_UNGHOST = 112;
    int ACTION_EAT = 109;
    int ACTION_UNEAT = 110;
    int ACTION_STINK = 114;
    int ACTION_UNSTINK = 115;

    int PIG_SHADOW = 173;
    int PIG_DEAD = 174;

    int PIG_ENDBOSS_ANGEL = 175;
    int PIG_ENDBOSS_DEVIL = 176;
    int PIG_ENDBOSS_BIG = 177;
    int PIG_ENDBOSS_ROBE = 178;
    /**
     * This constant sits at 315, between the sky at 314 and the heaven borders at 316, apart from
     * the other end-boss frames at 175–178.
     */
    int PIG_ENDBOSS_DEVIL_DOWN = 315;

    int PLAGUE_BLOCK = 310;

    int TOFU_IDLE = 311;
    int TOFU_SQUASH = 312;

    /**
     * Together these fill 99–103 in the order selector, cursor, score display, score font, pause
     * softkey, though they are declared in a different order.
     */
    int SOFTKEY_PAUSE = 103;
    int FONT_SCORE = 102;
    int HUD_SCORE = 101;
    int SELECTOR = 99;
    int SELECTOR_CURSOR = 100;

    int ARROW_ROLLIN = 137;
    int ARROW_ROLLOUT = 138;

    int TEXTBOX_SPEECH = 117;

    /* ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ BORDER AND DECORATION ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ */
    int BORDER_BOTTOM = 76;
    int BORDER_BOTTOM_LEFT = 77;
    int BORDER_BOTTOM_RIGHT = 78;

    int BORDER_LEFT = 79;
    int BORDER_RIGHT = 80;

    int BORDER_TOP_LEFT = 82;
    int BORDER_TOP_RIGHT = 83;
    int BORDER_TOP = 81;

    int TEXTBOX = 116;

    /**
     * Buttons take 104–108 (ok, deny, switch, pad on, pad off) and 123–129 (peek, peek off,
     * restart, save, load, exit, settings).
     */
    int BUT_DENY = 105;
    int BUT_OK = 104;
    int BUT_SWITCH = 106;
    int BUT_RESTART = 125;
    int BUT_LOAD = 127;
    int BUT_SAVE = 126;
    int BUT_EXIT = 128;
    int BUT_PEEK = 123;
    int BUT_PEEKOFF = 124;
    int BUT_SETTINGS = 129;
    int BUT_VPAD_OFF = 108;
    int BUT_VPAD_ON = 107;

    int LIFE_RUNE_ICON_RED = 307;
    int LIFE_RUNE_ICON_BLUE = 306;
    int LIFE_RUNE_ICON_YELLOW = 308;
    int LIFE_RUNE_ON_00 = 309;

    /* ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ UI : ICONS ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ */
    int PSX_BUT_RESTART = 0;
    int PSX_BUT_SAVE = 1;
    int PSX_BUT_LOAD = 2;
    int PSX_BUT_EXIT = 3;
    int PSX_BUT_SETTINGS = 4;
    int PSX_SLOT = 5;
    int PSX_SLOT_SELECT = 6;
    int PSX_KEY_X = 7;
    int PSX_KEY_O = 8;
}
