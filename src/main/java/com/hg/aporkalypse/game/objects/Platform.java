/*
 * A platform that glides tile by tile along a looping list of waypoints and carries the movable
 * objects stacked above it. Every instance registers itself in a static list so it can be looked
 * up by name or start tile, and reset empties that list. While the platform is active and at rest,
 * tick calls planGlide, which waits at each waypoint, handles jump, stop and attack markers,
 * gathers riders and starts the next move. moveStart, tick and moveFinish then pass that motion to
 * every rider. A gargoyle-vulnerable platform can be destroyed in a burst of effects.
 */
package com.hg.aporkalypse.game.objects;

import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.game.SoundHandler;
import com.hg.aporkalypse.game.map.Map;
import com.hg.aporkalypse.game.map.Position;
import com.hg.aporkalypse.sound.Sound;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class Platform extends Movable {
    public static final String ACTIVE = "ACTIVE";
    public static final String INACTIVE = "INACTIVE";
    public static final String TYPE = "PLATFORM";
    public static final String TYPE_WAYPOINT = "WAYPOINT";

    public static final int OPTION_VULNERABLE_TO_GARGOYLE = 1;
    public static final int OPTION_NO_SOUND = 4;
    public static final int OPTION_DELAYED_DEATH = 8;

    private static final int DEATH_DELAY = 800;

    private static final int WP_JUMP = -1;
    private static final int WP_STOP = -2;
    private static final int WP_ATTACK = -3;

    private static final int VULNERABILITY_NONE = 0;
    private static final int VULNERABILITY_GARGOYLE = 1;
    private static final int VULNERABILITY_WARPIG = 2;

    private static final Vector list = new Vector();

    /**
     * Movables riding the platform; getPushType blocks them, and they share its moves and subpixel
     * offsets.
     */
    private final Vector floaters = new Vector();
    private boolean active = false;
    /**
     * Route in visiting order; marker entries whose coordinates all equal WP_JUMP, WP_STOP or
     * WP_ATTACK sit between real positions.
     */
    private final Vector<Position> waypoints = new Vector<Position>();
    private int currentWaypoint = 0;
    private short storedMoveAlowance = 256;
    /**
     * Time of the last arrival or attack; planGlide waits standardWaypointDelay ms from it before
     * acting again.
     */
    private int lastArrivalTime = 0;
    private int standardMoveDuration = 200;
    private int standardWaypointDelay = 1000;

    private int vulnerability = VULNERABILITY_NONE;

    private boolean alive = true;
    private final String name;
    private boolean playActivateSound = true;
    private boolean delayedDeath = false;

    private int deathTimer = 0;

    public static Platform get(String name) {
        // Searches from the newest entry, so with repeated names the most recently built platform
        // wins; returns null when none matches.
        for (int i = list.size() - 1; i >= 0; i--) {
            Platform p = (Platform) list.elementAt(i);
            if (p.name.equals(name)) return p;
        }
        return null;
    }

    public static Platform get(Position pos) {
        for (int i = list.size() - 1; i >= 0; i--) {
            Platform p = (Platform) list.elementAt(i);
            // Waypoint 0 is always the start point given to the constructor.
            if (pos.equals(p.waypoints.elementAt(0))) return p;
        }
        return null;
    }

    public static void reset() {
        list.removeAllElements();
    }

    public Platform(Position pStartpoint, boolean isActive, int imageId, String name) {
        super(pStartpoint, imageId);
        this.name = name;
        addWaypoint(pStartpoint);
        active = isActive;
        list.addElement(this);
        pushType = BLOCKING;
        mayFloat = true;
        moveDoMidTimeCheck = false;
    }

    public void setMoveDuration(int moveDuration) {
        standardMoveDuration = moveDuration;
    }

    public void setWaypointDelay(int waypointDelay) {
        standardWaypointDelay = waypointDelay;
    }

    public Platform(Position pStartpoint, int imageId) {
        this(pStartpoint, false, imageId);
    }

    public Platform(Position pStartpoint, boolean isActive, int imageId) {
        // Unnamed platforms are named "@" plus the start position text, so get(String) can still
        // find them.
        this(pStartpoint, isActive, imageId, "@" + pStartpoint.toString());
    }

    public void onSpawn() {
        GameData.currentMap.moveObjectTo(position, this);
    }

    public void toggle() {
        if (active)
            deactivate();
        else
            activate();
    }

    public void activate() {
        active = true;
        if (playActivateSound)
            SoundHandler.queueTriggerSound(21);
    }

    public void deactivate() {
        active = false;
    }

    public int getPushType(MapObject pusher) {
        // Checks run in order: a Gargoyle is always blocked by a gargoyle-vulnerable platform, an
        // inactive or resting platform blocks everyone, and a moving one blocks only its own
        // riders.
        if (vulnerability == VULNERABILITY_GARGOYLE && pusher instanceof Gargoyle) return BLOCKING;
        if (!active) return BLOCKING;
        if (moveType == 0) return BLOCKING;
        if (floaters.contains(pusher)) return BLOCKING;
        return PASSABLE;
    }

    public void addWaypoint(Position p) {
        waypoints.addElement(p);
    }

    public void addJump(Position p) {
        // The marker precedes its target, so planGlide meets it first and performJump goes
        // straight to the following entry.
        Position jumpFlag = new Position(WP_JUMP, WP_JUMP, WP_JUMP);
        waypoints.addElement(jumpFlag);
        waypoints.addElement(p);
    }

    public void addStoppoint(Position p) {
        Position stopFlag = new Position(WP_STOP, WP_STOP, WP_STOP);
        waypoints.addElement(p);
        waypoints.addElement(stopFlag);
    }

    public void addAttackWaypoint(Position p) {
        Position attackFlag = new Position(WP_ATTACK, WP_ATTACK, WP_ATTACK);
        // The marker follows the position, so after arriving there and waiting one delay the
        // platform fires, then waits again before moving on; addStoppoint works the same way with
        // deactivation.
        waypoints.addElement(p);
        waypoints.addElement(attackFlag);
    }

    private void planGlide() {
        Position nextWaypoint = waypoints.elementAt(currentWaypoint);

        // did we just arrive?
        if (nextWaypoint.equals(position)) {
            // select the next waypoint
            int n = waypoints.size();
            // Wraps past the end; with 4 entries, index 3 moves to 0.
            int targetIndex = currentWaypoint + 1;
            if (targetIndex >= n) targetIndex -= n;
            currentWaypoint = targetIndex;
            nextWaypoint = waypoints.elementAt(targetIndex);
            lastArrivalTime = GameData.TIME;
            // Riders are released at every arrival and gathered again just before the next move,
            // so the rider set reflects what stands on the platform at departure.
            unattachObjects();
        }

        if (GameData.TIME - lastArrivalTime < standardWaypointDelay) return;


        // A marker is recognised by its z value alone.
        switch (nextWaypoint.z) {
            case WP_ATTACK:
                performAttack();
                currentWaypoint = currentWaypoint + 1 < waypoints.size() ? currentWaypoint + 1 : 0;
                lastArrivalTime = GameData.TIME;
                return;
            case WP_JUMP:
                performJump();
                return;
            case WP_STOP:
                deactivate();
                // The index moves past the marker, but lastArrivalTime is not reset, so after
                // reactivation the wait is still measured from the earlier arrival.
                currentWaypoint = currentWaypoint + 1 < waypoints.size() ? currentWaypoint + 1 : 0;
                return;
        }

        attachObjects();

        Position delta = new Position(nextWaypoint);
        delta.subtract(position);

        moveGoal.set(0, 0, 0);
        moveType = 1;
        // Moves one axis at a time, in the order x, y, z. From y2 x5 toward y4 x3 the x delta is
        // -2, so the goal is (0,0,-1), and y is handled only once x matches. A zero delta leaves
        // moveType 0 and nothing starts.
        if (delta.x < 0) moveGoal.set(0, 0, -1);
        else if (delta.x > 0) moveGoal.set(0, 0, 1);
        else if (delta.y < 0) moveGoal.set(0, -1, 0);
        else if (delta.y > 0) moveGoal.set(0, 1, 0);
        else if (delta.z < 0) moveGoal.set(-1, 0, 0);
        else if (delta.z > 0) moveGoal.set(1, 0, 0);
        else
            moveType = 0;

        if (moveType != 0) {
            moveStart(moveGoal);
            // The start time is moved back by moveTimeOffset, which tick clears while the platform
            // is inactive.
            moveStart = GameData.TIME - moveTimeOffset;
            moveDuration = standardMoveDuration;
            moveTick();
            // sync the floaters' subpixel offsets with the platform
            for (int i = floaters.size() - 1; i >= 0; i--) {
                Movable floater = (Movable) floaters.elementAt(i);
                floater.zSubpixels = zSubpixels;
                floater.ySubpixels = ySubpixels;
                floater.xSubpixels = xSubpixels;
            }
        }
    }

    private void performJump() {
        int n = waypoints.size();
        int targetIndex = currentWaypoint + 1;
        if (targetIndex >= n) targetIndex -= n;
        currentWaypoint = targetIndex;
        Position nextWaypoint = waypoints.elementAt(targetIndex);

        attachObjects();
        // The whole remaining offset becomes the goal, so a jump covers any distance in a single
        // 25 ms move.
        moveGoal = new Position(nextWaypoint);
        moveGoal.subtract(position);
        moveType = 1;
        moveStart(moveGoal);
        moveStart = GameData.TIME;
        moveDuration = 25;
        moveTick();
        // sync the floaters' subpixel offsets with the platform
        for (int i = floaters.size() - 1; i >= 0; i--) {
            Movable p = (Movable) floaters.elementAt(i);
            p.zSubpixels = zSubpixels;
            p.ySubpixels = ySubpixels;
            p.xSubpixels = xSubpixels;
        }
    }

    public void moveFinish() {
        super.moveFinish();
        for (int i = floaters.size() - 1; i >= 0; i--) {
            Movable p = (Movable) floaters.elementAt(i);
            // Each rider is forced into moveType 1 before finishing, so it completes the shared
            // move whatever its own state was.
            p.moveType = 1;
            p.moveFinish();
        }

        // check for instakill
        blockCheck();
    }

    public void moveStart(Position direction) {
        super.moveStart(direction);
        for (int i = floaters.size() - 1; i >= 0; i--)
            ((Movable) floaters.elementAt(i)).moveStart(direction);
    }

    public void tick() {
        // A dead platform with delayed death only waits for deathTimer; all other tick work stops
        // once alive is false.
        if (!alive) {
            if (GameData.TIME >= deathTimer) destroyNow();
            return;
        }

        if (moveType != 0) {
            moveTick();
            for (int i = floaters.size() - 1; i >= 0; i--) {
                Movable p = (Movable) floaters.elementAt(i);
                p.zSubpixels = zSubpixels;
                p.ySubpixels = ySubpixels;
                p.xSubpixels = xSubpixels;
            }
        } else if (active) {
            planGlide();
        } else {
            if (floaters.size() > 0) unattachObjects();
            moveTimeOffset = 0;
        }
    }

    public void addFloater(Movable floater) {
        if (floaters.contains(floater)) return;

        floaters.addElement(floater);
        if (floater instanceof MovingFigure) {
            MovingFigure m = (MovingFigure) floater;
            m.allowControl(false);
        }
    }

    private void attachObjects() {
        // already attached
        if (floaters.size() > 0) return;

        Position p = new Position(position);
        int n = GameData.currentMap.objects.size();
        // attach targets only above platform!
        for (int lv = position.z + 1; lv < GameData.currentMap.RESOLUTION_Z; lv++) {
            p.add(1, 0, 0);
            // stop at the first tile without the 0x2000 flag
            if ((GameData.currentMap.getTileInfo(p) & Map.BIT_OBJECT) == 0) return;

            // Objects at one tile are expected to sit next to each other in objects, starting at
            // this index, so the loop stops at the first object at another position.
            int i = GameData.currentMap.getPlaceableIndexFor(p);
            boolean b = false;

            for (; i < n; i++) {
                MapObject o = (MapObject) GameData.currentMap.objects.elementAt(i);
                if (!p.equals(o.getPosition())) {
                    break;
                }

                // don't get tripped by cloned objects! check if it's clone and if it's for the same position!
                boolean isClone = o instanceof MovementClone;
                // A clone stands in for an object on its way here, so its original is used
                // instead. If that original is not at this tile yet, and is not a DeathPig in move
                // type 6, its move is cancelled and it is skipped.
                if (isClone) {
                    o = ((MovementClone) o).original;
                    if (!((Movable) o).position.equals(p) && (!(o instanceof DeathPig) || ((DeathPig) o).moveType != 6)) {
                        ((Movable) o).moveCancel();
                        continue;
                    }
                }


                // only take movable objects
                if (!(o instanceof Movable) || floaters.contains(o)) {
                    continue;
                }

                // skip non-clone objects that are in another move
                if (!isClone) {
                    Movable e = (Movable) o;
                    if (!(e.moveType == 0 || e.moveType == 7 || e.moveType == 8)) {
                        continue;
                    }
                }

                floaters.addElement(o);
                // attached figures can't be controlled
                if (o instanceof MovingFigure) {
                    MovingFigure fig = (MovingFigure) o;
                    fig.allowControl(false);
                }

                b = true;
            }
            // A level where nothing was attached ends the scan, so only an unbroken stack of
            // riders is carried.
            if (!b) {
                return;
            }
        }

    }

    private void unattachObjects() {
        // Going from the end lets removal by index skip no element.
        for (int i = floaters.size() - 1; i >= 0; i--) {
            Movable p = (Movable) floaters.elementAt(i);
            if (p instanceof MovingFigure) {
                MovingFigure fig = (MovingFigure) p;
                fig.allowControl(true);
            }

            floaters.removeElementAt(i);
        }
    }

    public void store(DataOutputStream out) throws IOException {
        // Only the active flag and the waypoint index are saved, and restore reads them in the
        // same order.
        out.writeBoolean(active);
        out.writeByte(currentWaypoint);
    }

    public void restore(DataInputStream in) throws IOException {
        active = in.readBoolean();
        currentWaypoint = in.readByte();
    }

    public void performAttack() {
        // Four bullets start at the platform tile, one for each of the values 1 to 4 in the fourth
        // argument.
        BulletWeapon pD = new BulletWeapon(position.z, position.y, position.x, 1, 3, this);
        BulletWeapon pD2 = new BulletWeapon(position.z, position.y, position.x, 3, 3, this);
        BulletWeapon pD3 = new BulletWeapon(position.z, position.y, position.x, 2, 3, this);
        BulletWeapon pD4 = new BulletWeapon(position.z, position.y, position.x, 4, 3, this);
        GameData.currentMap.add(pD);
        GameData.currentMap.add(pD2);
        GameData.currentMap.add(pD3);
        GameData.currentMap.add(pD4);
        Sound.queueSound(45);
    }

    public void onGargoyleFire() {
        if (vulnerability == VULNERABILITY_GARGOYLE) destroy();
    }

    public void blockCheck() {
        // Runs after every finished move: when a vulnerability is set, every figure on the
        // platform's tile dies. Going backwards keeps the loop valid if die removes the figure
        // from characters.
        if (vulnerability != VULNERABILITY_NONE) {
            // kill every figure standing at the platform's position
            int n = GameData.currentMap.characters.size();
            for (int i = n - 1; i >= 0; i--) {
                MovingFigure e = GameData.currentMap.characters.get(i);
                if (position.equals(e.position)) e.die();
            }
        }
    }

    public void setOptions(int optionFlags) {
        // Flags combine bitwise; 9 = 1 | 8 gives gargoyle vulnerability and delayed death while
        // keeping the sound. Flags only ever switch features on.
        if ((optionFlags & OPTION_NO_SOUND) != 0) playActivateSound = false;
        if ((optionFlags & OPTION_VULNERABLE_TO_GARGOYLE) != 0) vulnerability = VULNERABILITY_GARGOYLE;
        if ((optionFlags & OPTION_DELAYED_DEATH) != 0) delayedDeath = true;
    }

    private void destroy() {
        if (!alive) return;
        alive = false;

        // With delayed death the platform stays for DEATH_DELAY (800 ms), and then tick calls
        // destroyNow.
        if (delayedDeath)
            deathTimer = GameData.TIME + DEATH_DELAY;
        else
            destroyNow();
    }

    private void destroyNow() {
        Position p = new Position(position);

        // The effects centre on the tile the platform is more than halfway into; for example,
        // xSubpixels above TILE_WIDTH / 2 picks x+1.
        if (xSubpixels > Map.TILE_WIDTH / 2)
            p.add(0, 0, 1);
        else if (xSubpixels < -Map.TILE_WIDTH / 2) p.add(0, 0, -1);
        if (ySubpixels > Map.TILE_HEIGHT / 2)
            p.add(0, 1, 0);
        else if (ySubpixels < -Map.TILE_HEIGHT / 2) p.add(0, -1, 0);

        SpecialFX mushRoom = new SpecialFX(p, 86, 500, 3);
        GameData.currentMap.add(mushRoom);
        SoundHandler.queueSound(p, 39);
        // Each add builds on the previous offset, so the fire effects land at y+1, y-1, x+1, x-1
        // and z+1 of the centre, and the last add returns p to the centre for the second sound.
        p.add(0, 1, 0);
        SpecialFX fire1 = new SpecialFX(p, 90, 500, 3);
        GameData.currentMap.add(fire1);
        p.add(0, -2, 0);
        SpecialFX fire2 = new SpecialFX(p, 90, 500, 3);
        GameData.currentMap.add(fire2);
        p.add(0, 1, 1);
        SpecialFX fire3 = new SpecialFX(p, 90, 500, 3);
        GameData.currentMap.add(fire3);
        p.add(0, 0, -2);
        SpecialFX fire4 = new SpecialFX(p, 90, 500, 3);
        GameData.currentMap.add(fire4);
        p.add(1, 0, 1);
        SpecialFX fire5 = new SpecialFX(p, 90, 500, 3);
        GameData.currentMap.add(fire5);
        p.add(-1, 0, 0);
        SoundHandler.queueSound(p, 38);
        // Riders regain control before die removes the platform itself.
        unattachObjects();
        die();

    }

    public boolean isAlive() {
        return alive;
    }


}
