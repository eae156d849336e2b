/*
 * Filters and schedules game sounds using shared static state that lives for one frame at a time.
 * Callers register the active trigger's position with setCurrentTrigger and queue sounds through
 * queueSound or queueTriggerSound, which pass a sound on to Sound only if its source is near the
 * camera centre. endFrame must run once per frame: it drops the trigger position, starts a
 * background loop whose delay has passed, and flushes Sound's queue. playRandom arms that delayed
 * loop, and getValidGameLoop picks which loop from the current level while steering away from the
 * loop played last.
 */
package com.hg.aporkalypse.game;

import com.hg.aporkalypse.HG;
import com.hg.aporkalypse.game.map.Map;
import com.hg.aporkalypse.game.map.Position;
import com.hg.aporkalypse.sound.Sound;
import com.hg.aporkalypse.util.Gfx;
import com.hg.aporkalypse.util.Util;

public class SoundHandler {
    /**
     * Set by setCurrentTrigger and cleared by every endFrame, so queueTriggerSound only has a
     * position within the frame in which it was set.
     */
    private static Position currentTriggerPos = null;

    /**
     * Lets getValidGameLoop avoid choosing the same loop twice in a row; -1 until the first
     * delayed loop is played.
     */
    public static int lastPlayedLoop = -1;
    /**
     * -1 means no loop is waiting; otherwise endFrame plays this id once HG.NOW passes
     * nextLoopTime.
     */
    private static int nextLoop = -1;
    private static int nextLoopTime = 0;

    private static final int minLoopDelay = 500; // in msec
    private static final int maxLoopDelay = 1500; // in msec

    /**
     * Queues a sound if its position is close enough to the camera center.
     *
     * @param trigger The position the sound comes from. A null position counts as distance 0.
     * @param soundId Which sound to play
     */
    public static void queueSound(Position trigger, int soundId) {
        int d = trigger != null ? trigger.distanceTo(GameData.camera.getCenterZ(), GameData.camera.getCenterY(), GameData.camera.getCenterX())
                : 0;
        // Adds one to the number of whole tiles that fit across and down, then keeps the smaller.
        // For example, quotients of 10 and 13 give mapMin 11.
        int mapMin = Math.min(Gfx.canvasWidth / Map.TILE_WIDTH + 1, Gfx.canvasHeight / Map.TILE_HEIGHT + 1);
        // The threshold is mapMin squared over four, floored, but never below 2; with mapMin 11 it
        // is 121 / 4 = 30. A null trigger has d = 0, so its sound always passes.
        if (d < Math.max(mapMin * mapMin / 4, 2)) {
            Sound.queueSound(soundId);
        }
    }

    public static void setCurrentTrigger(Position currentTriggerPos) {
        SoundHandler.currentTriggerPos = currentTriggerPos;
    }

    public static void startFrame() {
    }

    /**
     * Does the same as queueSound, but takes the Position of the trigger that is just active. Does nothing if no
     * trigger is set.
     */
    public static void queueTriggerSound(int soundId) {
        if (currentTriggerPos != null) {
            queueSound(currentTriggerPos, soundId);
        }
    }

    public static void endFrame() {
        currentTriggerPos = null;
        // Needs HG.NOW strictly after the scheduled time. Resetting nextLoop to -1 makes the loop
        // start once per playRandom call.
        if (nextLoop != -1 && HG.NOW > nextLoopTime) {
            Sound.play(nextLoop);
            lastPlayedLoop = nextLoop;
            nextLoop = -1;
        }
        Sound.updateQueue();
    }

    /**
     * Only sound id 2 is handled here. It returns true and schedules a loop after a random delay
     * between minLoopDelay and maxLoopDelay from Util.random. Any other id returns false and
     * changes nothing.
     */
    public static boolean playRandom(int soundId) {
        boolean b = false;
        switch (soundId) {
            case 2:
                b = true;
                nextLoopTime = HG.NOW + Util.random(minLoopDelay, maxLoopDelay);
                nextLoop = getValidGameLoop();
                break;
        }
        return b;
    }

    public static int getValidGameLoop() {
        int id = 5;
        if (GameData.level == 0) {
            id = 2;
        } else if (GameData.level == 11 ||
                (GameData.level >= 17 && GameData.level <= 24) ||
                (GameData.level >= 31 && GameData.level <= 34) ||
                (GameData.level >= 48 && GameData.level <= 49)) {
            // If a case picks the loop just played, it falls through to the next case. For
            // example, a roll of 0 with lastPlayedLoop 6 falls to case 2 and gives 7. A roll of 3
            // after loop 4 reaches default and gives 6.
            switch (Util.random(4)) {
                case 0:
                case 1:
                    if (lastPlayedLoop != 6) {
                        id = 6;
                        break;
                    }
                case 2:
                    if (lastPlayedLoop != 7) {
                        id = 7;
                        break;
                    }
                case 3:
                    if (lastPlayedLoop != 4) {
                        id = 4;
                        break;
                    }
                default:
                    id = 6;
            }
        } else if (GameData.level >= 35 && GameData.level <= 47 ||
                GameData.level >= 52 && GameData.level <= 59) {
            // Within these ranges, even levels 36 to 46 and odd levels 53 to 59 take this branch.
            // Levels 35, 37 to 47 odd, and 52 to 58 even take the else branch.
            if (GameData.level % 2 == 0 && GameData.level <= 47 ||
                    GameData.level % 2 == 1 && GameData.level >= 52) {
                // A roll of 0 or 1 picks 9 unless 9 was last. In that case it falls into case 2,
                // which picks 6 because 6 was not last.
                switch (Util.random(3)) {
                    case 0:
                    case 1:
                        if (lastPlayedLoop != 9) {
                            id = 9;
                            break;
                        }
                    case 2:
                        id = lastPlayedLoop == 6 ? 9 : 6;
                        break;
                    default:
                        id = 9;
                }
            } else {
                // Rolls 0 to 3 prefer 8, 4 prefers 4 and 5 prefers 7. A repeat falls through to
                // the next option, and default picks 8.
                switch (Util.random(6)) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        if (lastPlayedLoop != 8) {
                            id = 8;
                            break;
                        }
                    case 4:
                        if (lastPlayedLoop != 4) {
                            id = 4;
                            break;
                        }
                    case 5:
                        if (lastPlayedLoop != 7) {
                            id = 7;
                            break;
                        }
                    default:
                        id = 8;
                }
            }

        } else if (GameData.level == 16 || GameData.level == 25) {
            id = 6;
        } else if (GameData.level == 50 || GameData.level == 51) {
            id = 10;
        } else {
            // For example, a roll of 0 after loop 3 falls to case 1 and gives 4. A roll of 3 or 4
            // after loop 7 ends at default with 3.
            switch (Util.random(5)) {
                case 0:
                    if (lastPlayedLoop != 3) {
                        id = 3;
                        break;
                    }
                case 1:
                    if (lastPlayedLoop != 4) {
                        id = 4;
                        break;
                    }
                case 2:
                    if (lastPlayedLoop != 5) {
                        id = 5;
                        break;
                    }
                case 3:
                case 4:
                    if (lastPlayedLoop != 7) {
                        id = 7;
                        break;
                    }
                default:
                    id = 3;
            }
        }
        return id;
    }
}
