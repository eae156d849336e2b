package com.hg.aporkalypse.game.map;

import com.hg.aporkalypse.conf.Texts;
import com.hg.aporkalypse.game.objects.MapObjectInformation;
import com.hg.aporkalypse.game.triggers.ConditionFactory;
import com.hg.aporkalypse.game.triggers.EffectFactory;

/**
 * Object information of the intro (level 0) and of chapter 1 (levels 1 to 30), in the order
 * LevelData.prepareSpecials applies it. Ids name positions stored in the level files, or triggers
 * and platforms. A plain level only hands the camera to the hunger pig.
 */
public class Chapter1 extends Chapter {

    private static final MapObjectInformation[] PLAIN = {
        new MapObjectInformation("cam", START_CAMERA, 1)
    };

    /** The last level of the chapter: won on the exit with the chapter's end box (condition 2). */
    private static final MapObjectInformation[] FINALE = {
        new MapObjectInformation("cam", START_CAMERA, 1),
        new MapObjectInformation("end", SPECIAL_END_CONDITION, 2),
        new MapObjectInformation("e", TRIGGER, 0),
        new MapObjectInformation("e", TRIGGER_EFFECT, "e", EffectFactory.LEVEL_WIN)
    };

    /** Intro: a text box when the level starts. */
    public static final MapObjectInformation[] level0 = {
        new MapObjectInformation("cam", START_CAMERA, 1),
        new MapObjectInformation("s", TRIGGER, 0),
        new MapObjectInformation("s", TRIGGER_EFFECT, "s", EffectFactory.TEXT, "P" + Texts.TEXT_00_01)
    };

    /** Level 2: lever, weight button and target, each opening a door. */
    private static final MapObjectInformation[] SWITCHES = {
        new MapObjectInformation("cam", START_CAMERA, 1),
        new MapObjectInformation("L", TRIGGER, 0),
        new MapObjectInformation("L", TRIGGER_EFFECT, "r", EffectFactory.TOGGLE),
        new MapObjectInformation("B", TRIGGER, TRUE),
        new MapObjectInformation("B", TRIGGER_EFFECT, "b", EffectFactory.TOGGLE),
        new MapObjectInformation("T", TRIGGER, 0),
        new MapObjectInformation("T", TRIGGER_EFFECT, "y", EffectFactory.TOGGLE)
    };

    /** Level 3: a button for a fed pig, keys for the gates, a platform and balance blocks. */
    private static final MapObjectInformation[] ITEMS = {
        new MapObjectInformation("cam", START_CAMERA, 1),
        new MapObjectInformation("B", TRIGGER, 0),
        new MapObjectInformation("B", TRIGGER_CONDITION, "2", ConditionFactory.WEIGHT),
        new MapObjectInformation("B", TRIGGER_EFFECT, "r", EffectFactory.TOGGLE),
        new MapObjectInformation("K", REQUIRED),
        new MapObjectInformation("p", PLATFORM, TRUE),
        new MapObjectInformation("p", PLATFORM_WAYPOINT, "p2"),
        new MapObjectInformation("p", PLATFORM_DURATION_WAYPOINT, 1500),
        new MapObjectInformation("p", PLATFORM_DURATION_MOVE, 300),
        new MapObjectInformation("A", BALANCEBLOCK, "Bb", 1)
    };

    /** Level 4: cages, spikes, clouds, a life rune, tofu and a fragile block. */
    private static final MapObjectInformation[] HAZARDS = {
        new MapObjectInformation("cam", START_CAMERA, 2),
        new MapObjectInformation("d", CAGE),
        new MapObjectInformation("c2", CAGE),
        new MapObjectInformation("o", TRIGGER, 0),
        new MapObjectInformation("o", TRIGGER_EFFECT, "c2", EffectFactory.TOGGLE),
        new MapObjectInformation("B", TRIGGER, 0),
        new MapObjectInformation("B", TRIGGER_EFFECT, "R", EffectFactory.TOGGLE),
        new MapObjectInformation("B", TRIGGER_EFFECT, "s2", EffectFactory.TOGGLE)
    };

    /** Level 5: gargoyle fire, a patrolling devil, and an angel for the pesti pig. */
    private static final MapObjectInformation[] ENEMIES = {
        new MapObjectInformation("cam", START_CAMERA, 4),
        new MapObjectInformation("g", GARGOYLE, 3),
        new MapObjectInformation("v1", ENEMY),
        new MapObjectInformation("v1", ENEMY_WAYPOINT, "v2"),
        new MapObjectInformation("v1", ENEMY_WAYPOINT, "v1"),
        new MapObjectInformation("a2", ENEMY),
        new MapObjectInformation("a2", ENEMY_WAYPOINT, "a1"),
        new MapObjectInformation("a2", ENEMY_WAYPOINT, "a2"),
        new MapObjectInformation("B", TRIGGER, 0),
        new MapObjectInformation("B", TRIGGER_EFFECT, "r", EffectFactory.TOGGLE)
    };

    /** Level 6: texts, camera moves, delay, spawn, actions, tile lift, teleport, meta and win. */
    private static final MapObjectInformation[] TRIGGERS = {
        new MapObjectInformation("cam", START_CAMERA, 1),
        new MapObjectInformation("bg", BACKGROUND_TYPE, Map.BG_ORANGEBLUE),
        new MapObjectInformation("end", SPECIAL_END_CONDITION, 1),
        new MapObjectInformation("s", TRIGGER, 0),
        new MapObjectInformation("s", TRIGGER_EFFECT, "s", EffectFactory.TEXT, "P" + Texts.TEXT_06_01),
        new MapObjectInformation("s", TRIGGER_EFFECT, "s", EffectFactory.BLOCK_ACTIONS, ""),
        new MapObjectInformation("s", TRIGGER_EFFECT, "e", EffectFactory.CAMERA_MOVE, "500|1500|500"),
        new MapObjectInformation("s", TRIGGER_EFFECT, "s", EffectFactory.DELAY, "1500"),
        new MapObjectInformation("s", TRIGGER_EFFECT, "s", EffectFactory.TEXT, "A" + Texts.TEXT_06_02),
        new MapObjectInformation("s", TRIGGER_EFFECT, "e", EffectFactory.SPAWN, "summon"),
        new MapObjectInformation("u", TRIGGER, 0),
        new MapObjectInformation("u", TRIGGER_EFFECT, "u", EffectFactory.BLOCK_ACTIONS, "1"),
        new MapObjectInformation("u", TRIGGER_EFFECT, "u", EffectFactory.TEXT, "D" + Texts.TEXT_06_03),
        new MapObjectInformation("lt", TRIGGER, 0),
        new MapObjectInformation("lt", TRIGGER_EFFECT, "tl", EffectFactory.TILE_LIFT),
        new MapObjectInformation("tp", TRIGGER, 0),
        new MapObjectInformation("tp", TRIGGER_EFFECT, "tp", EffectFactory.SPAWN, "fusion"),
        new MapObjectInformation("tp", TRIGGER_EFFECT, "tp", EffectFactory.TELEPORT, "td"),
        new MapObjectInformation("lv", TRIGGER, 0),
        new MapObjectInformation("lv", TRIGGER_EFFECT, "e", EffectFactory.CAMERA_MOVE, "400|800|400"),
        new MapObjectInformation("fin", TRIGGER, 0),
        new MapObjectInformation("fin", TRIGGER_CONDITION, "lv", ConditionFactory.META),
        new MapObjectInformation("fin", TRIGGER_CONDITION, "", ConditionFactory.PIG_ENTER),
        new MapObjectInformation("fin", TRIGGER_EFFECT, "fin", EffectFactory.LEVEL_WIN)
    };

    /** Levels 1 to 9. */
    public static final MapObjectInformation[][] lowLevels = {
        PLAIN, SWITCHES, ITEMS, HAZARDS, ENEMIES, TRIGGERS, PLAIN, PLAIN, PLAIN
    };

    /** Levels 10 to 15. */
    public static final MapObjectInformation[][] midLevels = {
        PLAIN, PLAIN, PLAIN, PLAIN, PLAIN, PLAIN
    };

    /** Levels 16 to 25; 25 ends the chapter. */
    public static final MapObjectInformation[][] highLevels = {
        PLAIN, PLAIN, PLAIN, PLAIN, PLAIN, PLAIN, PLAIN, PLAIN, PLAIN, FINALE
    };

    /** Bonus levels 26 to 30. */
    public static final MapObjectInformation[][] bonusLevels = {
        PLAIN, PLAIN, PLAIN, PLAIN, PLAIN
    };
}
