package com.hg.aporkalypse.game.map;

import com.hg.aporkalypse.conf.Texts;
import com.hg.aporkalypse.game.objects.MapObjectInformation;
import com.hg.aporkalypse.game.objects.Platform;
import com.hg.aporkalypse.game.triggers.ConditionFactory;
import com.hg.aporkalypse.game.triggers.EffectFactory;

/**
 * Object information of chapter 2 (levels 31 to 60), in the order LevelData.prepareSpecials
 * applies it. A plain level only hands the camera to the hunger pig.
 */
public class Chapter2 extends Chapter {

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

    /** Level 31: the war pig shoots the target, which opens the door. */
    private static final MapObjectInformation[] TARGET = {
        new MapObjectInformation("cam", START_CAMERA, 4),
        new MapObjectInformation("bg", BACKGROUND_TYPE, Map.BG_ORANGEBLUE | Map.BG_BORDER_CLOUD),
        new MapObjectInformation("T", TRIGGER, 0),
        new MapObjectInformation("T", TRIGGER_EFFECT, "r", EffectFactory.TOGGLE)
    };

    /** Level 32: platforms that stop, jump, attack and burn in gargoyle fire. */
    private static final MapObjectInformation[] PLATFORMS = {
        new MapObjectInformation("cam", START_CAMERA, 1),
        new MapObjectInformation("P1", PLATFORM, FALSE),
        new MapObjectInformation("P1", PLATFORM_WAYPOINT_STOP, "s1"),
        new MapObjectInformation("P2", PLATFORM, TRUE),
        new MapObjectInformation("P2", PLATFORM_WAYPOINT_JUMP, "j2"),
        new MapObjectInformation("P3", PLATFORM, TRUE),
        new MapObjectInformation("P3", PLATFORM_WAYPOINT_ATTACK, "a3"),
        new MapObjectInformation("P3", PLATFORM_OPTIONS, Platform.OPTION_NO_SOUND),
        new MapObjectInformation("P4", PLATFORM, TRUE),
        new MapObjectInformation("P4", PLATFORM_WAYPOINT, "w4"),
        new MapObjectInformation("P4", PLATFORM_OPTIONS,
            Platform.OPTION_VULNERABLE_TO_GARGOYLE | Platform.OPTION_DELAYED_DEATH),
        new MapObjectInformation("P4", PLATFORM_DURATION_WAYPOINT, 500),
        new MapObjectInformation("st", TRIGGER, 0),
        new MapObjectInformation("st", TRIGGER_EFFECT, "st", EffectFactory.TEXT, "P" + Texts.TEXT_32_01),
        new MapObjectInformation("st", TRIGGER_EFFECT, "P4", EffectFactory.CAMERA_MOVE_TO_PLATFORM, "400|1200|400"),
        new MapObjectInformation("dw", TRIGGER, 0),
        new MapObjectInformation("dw", TRIGGER_CONDITION, "P4", ConditionFactory.PLATFORM_DEATH_WATCH),
        new MapObjectInformation("dw", TRIGGER_EFFECT, "r", EffectFactory.TOGGLE),
        new MapObjectInformation("ride", TRIGGER, 0),
        new MapObjectInformation("ride", TRIGGER_EFFECT, "P1", EffectFactory.PLATFORM_ACTIVATE)
    };

    /** Level 33: the boss splits into the small angel and devil; keys open the gates. */
    private static final MapObjectInformation[] INTRO = {
        new MapObjectInformation("cam", START_CAMERA, 1),
        new MapObjectInformation("bg", BACKGROUND_TYPE, Map.BG_PURPLE | Map.BG_BORDER_HELL),
        new MapObjectInformation("st", TRIGGER, 0),
        new MapObjectInformation("st", TRIGGER_EFFECT, "st", EffectFactory.TEXT, "P" + Texts.TEXT_33_01),
        new MapObjectInformation("st", TRIGGER_EFFECT, "boss", EffectFactory.LASTLEVEL_INTRO),
        new MapObjectInformation("st", TRIGGER_EFFECT, "st", EffectFactory.TEXT, "A" + Texts.TEXT_33_02),
        new MapObjectInformation("st", TRIGGER_EFFECT, "st", EffectFactory.TEXT, "D" + Texts.TEXT_33_03)
    };

    /** Levels 31 to 36. */
    public static final MapObjectInformation[][] update1LowLevels = {
        TARGET, PLATFORMS, INTRO, PLAIN, PLAIN, PLAIN
    };

    /** Levels 37 to 45. */
    public static final MapObjectInformation[][] update1MidLevels = {
        PLAIN, PLAIN, PLAIN, PLAIN, PLAIN, PLAIN, PLAIN, PLAIN, PLAIN
    };

    /** Levels 46 to 51; 51 ends the chapter. */
    public static final MapObjectInformation[][] update1HighLevels = {
        PLAIN, PLAIN, PLAIN, PLAIN, PLAIN, FINALE
    };

    /** Bonus levels 52 to 60. */
    public static final MapObjectInformation[][] update1BonusLevels = {
        PLAIN, PLAIN, PLAIN, PLAIN, PLAIN, PLAIN, PLAIN, PLAIN, PLAIN
    };
}
