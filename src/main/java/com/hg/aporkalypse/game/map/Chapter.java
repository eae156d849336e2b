package com.hg.aporkalypse.game.map;

import com.hg.aporkalypse.menuactivity.DecisionMaker;

/**
 * Constants naming the kinds of entries in chapter data, plus helpers that choose text ids. The
 * entry ids are not contiguous.
 */
public class Chapter {
    // some language defines
    public static final int TRUE = 1;
    public static final int FALSE = 0;

    // IDs of the chapter data entries
    protected static final int TRIGGER = 20;
    protected static final int TRIGGER_CONDITION = 21;
    protected static final int TRIGGER_EFFECT = 22;
    protected static final int BALANCEBLOCK = 10;
    protected static final int CAGE = 41;
    protected static final int PLATFORM = 1;
    protected static final int PLATFORM_WAYPOINT = 2;
    protected static final int PLATFORM_WAYPOINT_JUMP = 3;
    protected static final int PLATFORM_WAYPOINT_STOP = 4;
    protected static final int PLATFORM_DURATION_WAYPOINT = 5;
    protected static final int PLATFORM_DURATION_MOVE = 6;
    protected static final int PLATFORM_WAYPOINT_ATTACK = 7;
    protected static final int PLATFORM_OPTIONS = 8;

    protected static final int ENEMY = 30;
    protected static final int ENEMY_WAYPOINT = 31;
    protected static final int START_CAMERA = 40;

    protected static final int BACKGROUND_TYPE = 39;

    protected static final int GARGOYLE = 50;

    protected static final int REQUIRED = 42;

    protected static final int SPECIAL_END_CONDITION = 43;


    /**
     * Chooses the explanation text for the input mode of the device.
     *
     * @param jsTargetPCID  ID of the text for PC (not used)
     * @param jsTargetNetID ID of the text used if PSX keys are not available
     * @param jsTargetPsxID ID of the text used if PSX keys are available
     * @return The chosen text ID
     */
    protected static final int explainText(int jsTargetPCID, int jsTargetNetID, int jsTargetPsxID) {
        int jsTarget = 0;
        // The PC text id is never returned; the choice depends only on whether PSX keys are
        // available.
        if (DecisionMaker.getInstance().hasPsxKeys()) {
            jsTarget = jsTargetPsxID;
        } else {
            jsTarget = jsTargetNetID;
        }

        return jsTarget;
    }

    /**
     * Returns the first text ID; the alternatives are not used.
     */
    protected static final int alternativeText(int editorJsTarget, int win32JsTarget, int android) {
        // win32JsTarget and android are ignored.
        return editorJsTarget;
    }
}
