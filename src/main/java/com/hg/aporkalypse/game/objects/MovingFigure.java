/*
 * Moves a player-controlled figure across a 3D tile map one tile at a time, and can push a
 * Placeable ahead of it. Direction keys store a queued direction in moveNext. Each tick,
 * specialMovesTick first checks for a slide, and then, while the figure is idle, movePlanNext
 * resolves moveNext into one of three things: a turn, a short zero-offset pre-move, or a real
 * step. That step can be raised by a block, lowered by a slope, or dropped over a chasm. The three
 * helpers getMoveOffset, adjustMoveOffset and getChasmMove classify the target tile. The object
 * scans depend on the map's objects list keeping objects at the same position next to each other,
 * starting at getPlaceableIndexFor.
 */
package com.hg.aporkalypse.game.objects;

import com.hg.aporkalypse.HG;
import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.game.map.Map;
import com.hg.aporkalypse.game.map.Position;
import com.hg.aporkalypse.util.Gfx;
import com.hg.j2me.J2MEActivity;
import com.hg.j2me.lcdui.Graphics;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class MovingFigure extends Movable {

    /**
     * Value of moveSpecialCondition; CONDITION_SLIDE is set while the figure stands on a slide
     * tile.
     */
    protected static final int CONDITION_NONE = 0;
    protected static final int CONDITION_SLIDE = 1;

    /**
     * Result codes of adjustMoveOffset. movePlanNext turns CLOUD and PLAGUE into ALLOW or BLOCKED
     * depending on the figure's abilities.
     */
    private static final int ADJUST_BLOCKED = 0;
    private static final int ADJUST_ALLOW = 1;
    private static final int ADJUST_ALLOW_AND_CHANGED = 2;  // position has changed
    private static final int ADJUST_CHASM = 3;
    private static final int ADJUST_CLOUD = 4;
    private static final int ADJUST_PLAGUE = 5;
    private static final int ADJUST_LETHAL = 6;

    /**
     * Queued direction (1 to 4) waiting to be planned by tick; 0 means nothing is queued.
     */
    protected int moveNext = 0;
    /**
     * Set after a blocked move or a level change, so that the next touch key is swallowed and
     * later touch keys are ignored for 400 time units.
     */
    protected boolean ignoreRepeatedKeys = false; // flag to be set when repeated keys should be ignored
    /**
     * Time of the first touch key swallowed under ignoreRepeatedKeys; -1 means no time is
     * recorded.
     */
    private int lastIgnoreKeyTime = -1;

    /**
     * True after a blocked or cancelled move. While it is set, specialMovesTick stops auto-walking
     * on slides.
     */
    protected boolean moveBlocked = false;

    // image per direction:
    private static final int[] dirImages = { 183, 191, 187, 179, 183 };

    /**
     * Movable being pushed in the current step; movePlanNext resets it on every plan.
     */
    protected Movable pushedObj = null;
    /**
     * When true, a change of direction costs a separate 100-long turn move before any step.
     */
    protected boolean slowTurn = true;
    protected boolean mayPush = true; // specifies whether the figure may push placeables
    protected boolean mayCollect = true;
    protected boolean mayCloudWalk = false;
    protected boolean mayPlagueWalk = false;

    protected int moveSpecialCondition = CONDITION_NONE;
    protected boolean isFlashing = false;

    /**
     * Direction of the move in progress, or 0 when idle. onDirectionKey compares the new key
     * against it.
     */
    protected int moveCurrent = 0;
    /**
     * Facing direction, used as the index into dirImages and MOVE_MATRIX; store writes it and
     * restore reads it back.
     */
    protected int moveDirection = 0;
    /**
     * When false, key input is dropped, any queued moveNext is cleared in tick, and isMoving
     * reports true.
     */
    protected boolean controlAllowance = true;
    protected boolean isCaged = false;

    /**
     * Clip rectangle saved by generateDrawClip before it narrows the clip.
     */
    protected int clipX = 0;
    protected int clipW = 0;
    protected int clipY = 0;
    protected int clipH = 0;

    // -------------------------------------------------------------------------
    // public methods:
    // -------------------------------------------------------------------------

    public MovingFigure(int z, int y, int x, int subPriority) {
        // The figure starts facing direction 2.
        super(z, y, x, subPriority);
        moveDirection = 2;
    }

    /**
     * Turns a key into a queued direction. Keys 2, 3, 4 and 5 map to directions 1, 4, 2 and 3; any
     * other key is ignored. fromTouch keys are throttled, while any other key clears the throttle.
     */
    public void onDirectionKey(int key, boolean fromTouch) {

        // While control is withdrawn, for example while caged, no key has any effect.
        if (!controlAllowance)
            return;

        // reset the current move when standing still:

        if (moveType == 0)
            moveCurrent = 0;
        else {

            // ignore a repeated direction key while moving:

            if (moveCurrent != 0 && fromTouch)
                return;
        }

        // handle ignoring keys:

        if (!fromTouch) {
            // A non-touch key always gets through and ends any pending throttle.
            ignoreRepeatedKeys = false;
            lastIgnoreKeyTime = -1;
        }
        // Example: the first touch at TIME 1000 is swallowed, a touch at 1300 is swallowed because
        // 300 < 400, and a touch at 1450 passes and clears the flag.
        if (fromTouch && ignoreRepeatedKeys) {
            if (lastIgnoreKeyTime == -1) {
                lastIgnoreKeyTime = GameData.TIME;
                return;
            } else {
                if (GameData.TIME - lastIgnoreKeyTime < 400)
                    return;
                else {
                    lastIgnoreKeyTime = -1;
                    ignoreRepeatedKeys = false;
                }
            }
        }

        // move or push when possible:

        int newDirection = 0;
        switch (key) {
        case 2:
            newDirection = 1;
            break;
        case 3:
            newDirection = 4;
            break;
        case 4:
            newDirection = 2;
            break;
        case 5:
            newDirection = 3;
            break;
        }

        // Reversing hands over to moveSwapDirection. Pressing a key while idle, or a different
        // direction while moving, queues that direction. Pressing the current direction again
        // clears the queue, so only one step follows.
        if (newDirection != 0) {

            int opposite = DIRECTION_OPPOSITES[newDirection];

            if (moveCurrent == opposite)
                moveSwapDirection(newDirection);
            else if (moveCurrent == 0)
                moveNext = newDirection;
            else if (moveCurrent == newDirection)
                moveNext = 0;
            else
                moveNext = newDirection;
        }
    }

    /**
     * Cancels a move that has barely started when its key is released, so a short tap can turn
     * without stepping. This does not apply while sliding, nor after a plain turn (7), a pre-move
     * (8) or an idle state (0).
     */
    public void onDirectionKeyRelease(int key) {
        if (moveSpecialCondition != CONDITION_NONE)
            return;

        if (moveTypeLast == 7 || moveTypeLast == 0
                || moveTypeLast == 8)
            return;

        // The same key-to-direction mapping as onDirectionKey; releasing a key that does not match
        // the facing direction does nothing.
        int direction = 0;
        switch (key) {
        case 2:
            direction = 1;
            break;
        case 3:
            direction = 4;
            break;
        case 4:
            direction = 2;
            break;
        case 5:
            direction = 3;
            break;
        }
        if (moveDirection != direction)
            return;

        // The condition reads as moveTime < duration/4, or (moveTime <= CURRENT_DELAY and moveTime
        // < duration), because && binds tighter than ||. Example: with a duration of 200, a
        // release after 40 cancels, since 40 < 50.
        int moveTime = GameData.TIME - moveStart;
        if (moveTime < moveDuration / 4 || moveTime <= HG.CURRENT_DELAY
                && moveTime < moveDuration) {
            moveCancel();
            // A pushed object started in step with the figure, so it is cancelled as well to keep
            // the two together.
            if (pushedObj != null)
                pushedObj.moveCancel();
        }
    }

    public boolean canInteractWith(MapObject object) {
        return false;
    }

    @Override
    protected void midTimeCheck() {
        // While pushing, the figure waits until the pushed object has done its own mid-move check.
        // If that object stopped (moveType 0), the figure cancels its own move instead of
        // finishing it; until the flag is set, nothing happens.
        if (pushedObj == null) {

            // super timeCheck:

            super.midTimeCheck();
            return;
        } else {

            // check if movement is done:

            if (pushedObj.moveDoneMidTimeCheck) {
                if (pushedObj.moveType == 0)
                    moveCancel();
                else
                    super.midTimeCheck();
            }
        }
    }

    /**
     * Returns the MOVE_MATRIX offset for direction, or null if the target lies outside the map.
     * The slope type comes from the tile at from, but the bounds check and the neighbour lookup
     * use this figure's own position. Leaving a slope onto a tile of another type lowers the
     * offset by one level unless moveNext is that slope's matching direction (1, 3, 2 and 4 for
     * the four slope types).
     */
    private Position getMoveOffset(Position from, int direction) {
        int[] dir = MOVE_MATRIX[direction];
        Position offset = new Position(dir);

        int tile = GameData.currentMap.getTileInfo(from) & Map.MASK_DIRECTION;

        if (GameData.currentMap.isPositionValid(position.z + offset.z, position.y
                + offset.y, position.x + offset.x) == false) {
            return null;
        }

        switch (tile) {
        case Map.DIRECTION_NORTH_RAISE:
            if ((GameData.currentMap.map[position.z + offset.z][position.y
                    + offset.y][position.x + offset.x]
                    & Map.MASK_DIRECTION) != tile) {
                if (moveNext != 1) {
                    offset.add(-1, 0, 0);
                }
            }
            break;

        case Map.DIRECTION_NORTH_LOWER:
            if ((GameData.currentMap.map[position.z + offset.z][position.y
                    + offset.y][position.x + offset.x]
                    & Map.MASK_DIRECTION) != tile) {
                if (moveNext != 3) {
                    offset.add(-1, 0, 0);
                }
            }
            break;

        case Map.DIRECTION_EAST_RAISE:
            if ((GameData.currentMap.map[position.z + offset.z][position.y
                    + offset.y][position.x + offset.x]
                    & Map.MASK_DIRECTION) != tile) {
                if (moveNext != 2) {
                    offset.add(-1, 0, 0);
                }
            }
            break;

        case Map.DIRECTION_EAST_LOWER:
            if ((GameData.currentMap.map[position.z + offset.z][position.y
                    + offset.y][position.x + offset.x]
                    & Map.MASK_DIRECTION) != tile) {
                if (moveNext != 4) {
                    offset.add(-1, 0, 0);
                }
            }
            break;

        case Map.DIRECTION_SPECIAL:
            GameData.currentMap.getTileInfo(position);
            break;
        }

        return offset;

    }

    /**
     * Classifies the target tile at from and may change offset. Free and slope tiles are allowed
     * as they are. Air is reported as a chasm. On a blocked tile the figure tries to step one
     * level up. On a special tile, the low byte of the tile below decides cloud, plague or
     * blocked.
     */
    private int adjustMoveOffset(Position offset, Position from) {
        int tile = GameData.currentMap.getTileInfo(from) & Map.MASK_DIRECTION;
        switch (tile) {
        case Map.DIRECTION_FREE_SAME_Z:
            return ADJUST_ALLOW;

        case Map.DIRECTION_BLOCKED:
            // step up when the tile above allows it:
            if (from.z + 1 < GameData.currentMap.RESOLUTION_Z) {
                int above = GameData.currentMap.map[from.z + 1][from.y][from.x] & Map.MASK_DIRECTION;
                switch (above) {
                case Map.DIRECTION_FREE_SAME_Z:
                    if (!GameData.pigsCanJump) {
                        return ADJUST_BLOCKED;
                    }
                    break;

                case Map.DIRECTION_NORTH_RAISE:
                    if (moveNext != 1) {
                        return ADJUST_BLOCKED;
                    }
                    break;

                case Map.DIRECTION_NORTH_LOWER:
                    if (moveNext != 3) {
                        return ADJUST_BLOCKED;
                    }
                    break;

                case Map.DIRECTION_EAST_RAISE:
                    if (moveNext != 2) {
                        return ADJUST_BLOCKED;
                    }
                    break;

                case Map.DIRECTION_EAST_LOWER:
                    if (moveNext != 4) {
                        return ADJUST_BLOCKED;
                    }
                    break;

                default:
                    return ADJUST_BLOCKED;
                }
                offset.add(1, 0, 0);
                return ADJUST_ALLOW_AND_CHANGED;
            }
            return ADJUST_BLOCKED;

        case Map.DIRECTION_NORTH_RAISE:
        case Map.DIRECTION_NORTH_LOWER:
        case Map.DIRECTION_EAST_RAISE:
        case Map.DIRECTION_EAST_LOWER:
            return ADJUST_ALLOW;

        case Map.DIRECTION_AIR:
            return ADJUST_CHASM;

        // For special tiles, only the low byte of the tile one level below is compared. Values 20
        // and 117 give CLOUD and PLAGUE; 0 with an object bit, and every other value, end up
        // BLOCKED.
        case Map.DIRECTION_SPECIAL:
            int bordertype = GameData.currentMap.getTileInfo(from.z - 1,
                    from.y, from.x)
                    & 0xff;
            switch (bordertype) {

            case 20:
                return ADJUST_CLOUD;

            case 117:
                return ADJUST_PLAGUE;

            case 0:
                if ((GameData.currentMap.getTileInfo(from.z - 1, from.y,
                        from.x) & Map.BIT_OBJECT) != 0) {
                    int ord = GameData.currentMap.getPlaceableIndexFor(
                            from.z - 1, from.y, from.x);
                    int numObjs = GameData.currentMap.objects.size();
                    while (ord < numObjs) {
                        MapObject obj = (MapObject) GameData.currentMap.objects
                                .get(ord);

                        if (!obj.getPosition().equals(from.z - 1, from.y,
                                from.x)) {
                            break;
                        }

                        if (obj instanceof MovementClone) {
                            obj = ((MovementClone) obj).original;
                        }

                        ord++;
                    }
                    return ADJUST_BLOCKED;
                }
                break;
            }
            break;
        }

        return ADJUST_BLOCKED;
    }

    /**
     * Looks startDepth levels below from and returns a code. 0 means solid or blocked there, 1
     * means the figure can stand or land, 6 means an object of push type 5 forbids it, and 3 means
     * open air continues further down. Push types 1 and 2 at the hang position count as solid
     * ground and give 0.
     */
    private int getChasmMove(Position from, int startDepth) {
        Position hangPos = new Position(from);
        hangPos.add(-startDepth, 0, 0);
        if (GameData.currentMap.isPositionValid(hangPos) == false) {
            return 0;
        }

        short hangTileInfo = GameData.currentMap.getTileInfo(hangPos);
        if ((hangTileInfo & Map.BIT_OBJECT) != 0) {
            // check for moveblocking object:
            int ord = GameData.currentMap.getPlaceableIndexFor(hangPos);
            int numObjs = GameData.currentMap.objects.size();
            while (ord < numObjs) {
                MapObject obj = (MapObject) GameData.currentMap.objects
                        .elementAt(ord);

                if (!hangPos.equals(obj.getPosition())) {
                    break;
                }

                if (obj instanceof MovementClone) {
                    obj = ((MovementClone) obj).original;
                }

                if (obj instanceof Placeable) {
                    int type = ((Placeable) obj).getPushType(this);
                    if (type == 1
                            || type == 2){
                        return 0;
                    } else if (type == 5) {
                        return 6;
                    }
                }
                ord++;
            }
        }

        // The tile type at the hang position decides the result when no object has already done
        // so. Free tiles and slopes fall to the default and return 1.
        switch (hangTileInfo & Map.MASK_DIRECTION) {
        case Map.DIRECTION_BLOCKED:
            return 0;

        // A special tile holds the figure only if the tile one level below is cloud or plague and
        // the figure has the matching ability; otherwise it returns 0, as it also does at level 0.
        case Map.DIRECTION_SPECIAL:
            if (hangPos.z > 0) {

                hangPos.add(-1, 0, 0);
                int bordertype = GameData.currentMap.getTileInfo(hangPos)
                        & 0xff;

                if (bordertype == 20) {
                    if (mayCloudWalk)
                        return 1;
                } else if (bordertype == 117) {
                    if (mayPlagueWalk)
                        return 1;
                }
            }
            return 0;

        // For air, one more level down is examined. A type 1 or 2 object there gives 1, since the
        // figure can land on it; type 5 gives 6; otherwise 3. At level 0 the result is 0.
        case Map.DIRECTION_AIR:
            if (hangPos.z > 0) {
                hangPos.add(-1, 0, 0);
                if ((GameData.currentMap.getTileInfo(hangPos)
                        & Map.BIT_OBJECT) != 0) {
                    // check for moveblocking object:
                    int ord = GameData.currentMap.getPlaceableIndexFor(hangPos);
                    int numObjs = GameData.currentMap.objects.size();
                    while (ord < numObjs) {
                        MapObject obj = (MapObject) GameData.currentMap.objects
                                .elementAt(ord);

                        if (!hangPos.equals(obj.getPosition())) {
                            break;
                        }

                        if (obj instanceof MovementClone) {
                            obj = ((MovementClone) obj).original;
                        }

                        if (obj instanceof Placeable) {
                            int type = ((Placeable) obj).getPushType(this);
                            if (type == 1
                                    || type == 2) {
                                return 1;
                            } else if (type == 5) {
                                return 6;
                            }
                        }
                        ord++;
                    }

                    return 3;
                } else {
                    return 3;
                }
            }

            return 0;

        default:
            return 1;
        }

    }

    /**
     * Turns moveNext into a turn, a pre-move or a step, sets up moveType, moveStart, moveDuration
     * and moveGoal, and possibly starts the pushed object as well. This is called only from tick
     * while the figure is idle.
     */
    private void movePlanNext() {

        boolean onlySwap = false;
        // With slowTurn, a change of direction only turns the figure, as a zero-offset type-7 move
        // lasting 100; the queued direction is consumed, so another key is needed to step. Without
        // slowTurn, onlySwap makes the figure turn and step in the same plan.
        if (moveDirection != moveNext) {
            if (slowTurn) {
                moveCurrent = moveNext;
                moveDirection = moveNext;
                moveNext = 0;
                moveType = 7;
                moveStart = GameData.TIME - moveTimeOffset;
                moveDuration = 100;
                moveGoal = new Position(0, 0, 0);
                return;
            } else {
                onlySwap = true;
            }
        }

        boolean blocked = false;

        // determine if movement is okay:

        Position displacement = getMoveOffset(position, moveNext);
        // A null offset means the target is off the map; a zero displacement keeps the later code
        // from dereferencing null.
        if (displacement == null) {
            displacement = new Position(0, 0, 0);
            blocked = true;
        }
        Position newpos = new Position(position);
        newpos.add(displacement);

        if (GameData.currentMap.isPositionValid(newpos) == false) {
            blocked = true;
        }

        int adjustedAllowance = ADJUST_BLOCKED;
        if (blocked == false) {
            // When adjustment changed the offset, for example with a step up, newpos is rebuilt
            // from the new displacement so that the object scans below look at the real target.
            adjustedAllowance = adjustMoveOffset(displacement, newpos);
            if (adjustedAllowance != ADJUST_ALLOW) {
                newpos.set(position);
                newpos.add(displacement);
            }

            // Cloud and plague become plain ALLOW or BLOCKED here. CHASM is left for the fall
            // handling further down.
            switch (adjustedAllowance) {
                case ADJUST_CLOUD:
                    if (mayCloudWalk) {
                        adjustedAllowance = ADJUST_ALLOW;
                    } else {
                        adjustedAllowance = ADJUST_BLOCKED;
                    }
                    break;
                case ADJUST_PLAGUE:
                    if (mayPlagueWalk) {
                        adjustedAllowance = ADJUST_ALLOW;
                    } else {
                        adjustedAllowance = ADJUST_BLOCKED;
                    }
                    break;

            }
        }

        // Remembered before clearing, so that a push beginning in this plan can be told apart from
        // one that carries on from the last step.
        boolean hadPushedObject = pushedObj != null;
        pushedObj = null;

        // determine if there is a placeable to be pushed:

        Position pushPos = null;

        // The objects at the target are scanned in list order until the first object at a
        // different position; a MovementClone is replaced by its original.
        if (blocked == false
                && (GameData.currentMap.getTileInfo(newpos) & Map.BIT_OBJECT) != 0) {
            // find placeable order:

            int ord = GameData.currentMap.getPlaceableIndexFor(newpos);
            int numObjs = GameData.currentMap.objects.size();
            for (; ord < numObjs; ord++) {
                MapObject obj = (MapObject) GameData.currentMap.objects
                        .elementAt(ord);

                if (!newpos.equals(obj.getPosition())) {
                    break;
                }

                if (obj instanceof MovementClone) {
                    obj = ((MovementClone) obj).original;
                }

                if (obj instanceof Placeable) {
                    Placeable placeable = (Placeable) obj;
                    int type = placeable.getPushType(this);

                    // Push type 0 means the object does not interact with this figure.
                    if (type == 0)
                        continue;

                    // Types 1 and 5 always block, and any type other than 3 blocks when the figure
                    // may not push. The blocking object is told through onBlock.
                    if ((mayPush == false && type != 3)
                            || type == 1
                            || type == 5) {
                        placeable.onBlock(this);
                        blocked = true;
                        break;
                    }

                    // Only type-2 objects that are also Movable are pushed. An object that is
                    // already moving in anything other than a turn (7) or a pre-move (8) has its
                    // move cancelled and is not pushed this time.
                    if (type == 2
                            && placeable instanceof Movable) {

                        pushedObj = (Movable) placeable;

                        if (pushedObj.isMoving()
                                && pushedObj.moveType != 8
                                && pushedObj.moveType != 7) {
                            pushedObj.moveCancel();
                            pushedObj = null;
                        } else {

                            // The pushed object's own offset and target are worked out from its
                            // tile, in the same direction as the figure.
                            pushPos = getMoveOffset(newpos, moveNext);
                            Position pushedDisplacement = new Position(newpos);
                            pushedDisplacement.add(pushPos);

                            if (GameData.currentMap
                                    .isPositionValid(pushedDisplacement) == false) {

                                blocked = true;
                                continue;
                            }

                            int adjustval = adjustMoveOffset(pushPos,
                                    pushedDisplacement);
                            // A pushed object may not be left on a cloud, so cloud is treated like
                            // a chasm; a target that is blocked or needs a step up stops the push.
                            if (adjustval == ADJUST_CLOUD) {
                                adjustval = ADJUST_CHASM;
                            }

                            if (adjustval == ADJUST_BLOCKED
                                    || adjustval == ADJUST_ALLOW_AND_CHANGED) {
                                blocked = true;
                                continue;
                            }

                            // check for crates etc. at pushTarget:

                            if ((GameData.currentMap
                                    .getTileInfo(pushedDisplacement) & Map.BIT_OBJECT) != 0) {
                                // Any interacting object at the push target blocks the push and is
                                // notified with the pushed placeable as the blocker.
                                for (int targetOrd = GameData.currentMap
                                        .getPlaceableIndexFor(pushedDisplacement); targetOrd < numObjs; targetOrd++) {
                                    MapObject targetObj = (MapObject) GameData.currentMap.objects
                                            .elementAt(targetOrd);

                                    if (!pushedDisplacement.equals(targetObj
                                            .getPosition())) {
                                        break;
                                    }

                                    if (targetObj instanceof MovementClone) {
                                        targetObj = ((MovementClone) targetObj).original;
                                    }

                                    if (targetObj instanceof Placeable) {
                                        Placeable blocker = (Placeable) targetObj;

                                        if (blocker != null
                                                && blocker
                                                        .getPushType(placeable) != 0) {
                                            blocker.onBlock(placeable);
                                            blocked = true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // A blocked move only turns the figure to face the key direction. It also arms the touch
        // throttle and sets moveBlocked, which stops any slide.
        if (blocked) {
            // only turn
            moveDirection = moveNext;
            moveNext = 0;
            ignoreRepeatedKeys = true;
            moveBlocked = true;
            return;
        }

        // check for free fall over chasm:

        boolean canSkipFall = false;
        // Handles a target over air. adjustedAllowance starts as BLOCKED and is raised only if a
        // landing is found.
        if (adjustedAllowance == ADJUST_CHASM) {
            boolean mayFall = true;
            adjustedAllowance = ADJUST_BLOCKED;

            if ((GameData.currentMap.getTileInfo(newpos) & Map.BIT_OBJECT) != 0) {

                int ord = GameData.currentMap.getPlaceableIndexFor(newpos);
                int numObjs = GameData.currentMap.objects.size();

                while (ord < numObjs) {
                    MapObject obj = (MapObject) GameData.currentMap.objects.elementAt(ord);

                    if (!newpos.equals(obj.getPosition())) {
                        break;
                    }

                    if (obj instanceof MovementClone) {
                        obj = ((MovementClone) obj).original;
                    }

                    if (obj instanceof Placeable) {
                        Placeable placeable = (Placeable) obj;

                        // Over a chasm, a different interacting object at the target blocks the
                        // figure. The pushed object lets the step go ahead only if getChasmMove at
                        // depth 1 returns 0, that is, if the tile below is solid.
                        if (placeable != null && placeable.getPushType(this) != 0) {
                            if (placeable != pushedObj) {
                                placeable.onBlock(this);
                            } else {
                                if (getChasmMove(newpos, 1) == 0) {
                                    adjustedAllowance = ADJUST_ALLOW;
                                }
                            }
                            mayFall = false;
                        }
                    }
                    ord++;
                }
            }

            if (mayFall) {
                // Depth 1 result 1 means stepping down one level. Result 0 means the level of the
                // target itself is checked, with a flat step if that gives 1. Result 6 blocks.
                // Result 3 means looking two levels down, giving a two-level drop if that gives 1.
                int chasmHang = getChasmMove(newpos, 1);

                if (chasmHang == 1) {
                    adjustedAllowance = ADJUST_ALLOW_AND_CHANGED;
                    displacement.add(-1, 0, 0);
                    ignoreRepeatedKeys = true;
                    canSkipFall = true;
                } else if (chasmHang == 0) {
                    chasmHang = getChasmMove(newpos, 0);

                    if (chasmHang == 1) {
                        adjustedAllowance = ADJUST_ALLOW;
                        // no change for displacement
                    }
                } else if (chasmHang == 6) {
                    adjustedAllowance = ADJUST_BLOCKED;
                } else {
                    chasmHang = getChasmMove(newpos, 2);

                    if (chasmHang == 1) {
                        canSkipFall = true;
                        adjustedAllowance = ADJUST_ALLOW_AND_CHANGED;
                        displacement.add(-2, 0, 0);
                        ignoreRepeatedKeys = true;
                    }
                }
            }
        }

        // Without slowTurn, a turn that would also push or change level is reduced to a type-7
        // turn; otherwise the figure turns and steps at once.
        if (onlySwap) {
            if (pushedObj != null || adjustedAllowance == ADJUST_ALLOW_AND_CHANGED) {
                moveDirection = moveCurrent = moveNext;
                moveNext = 0;
                moveType = 7;
                moveStart = GameData.TIME - moveTimeOffset;
                moveDuration = 100;
                moveGoal = new Position(0, 0, 0);
                return;
            }
        } else if ((moveTypeLast != 8 && moveTypeLast != 0)
                && displacement.z < 0 || (hadPushedObject == false && pushedObj != null)) {
            int tile = GameData.currentMap.getTileInfo(position)
                    & Map.MASK_DIRECTION;
            if (tile != Map.DIRECTION_EAST_LOWER
                    && tile != Map.DIRECTION_EAST_RAISE
                    && tile != Map.DIRECTION_NORTH_LOWER
                    && tile != Map.DIRECTION_NORTH_RAISE) {
                moveDirection = moveCurrent = moveNext;
                moveNext = 0;
                moveType = 8;
                moveStart = GameData.TIME - moveTimeOffset;
                moveDuration = 100;
                moveGoal = new Position(0, 0, 0);
                return;
            }
        }

        // ALLOW and ALLOW_AND_CHANGED start a step lasting 200. It is type 3 when the step drops
        // over a chasm and type 1 otherwise. A pushed object gets type 9, the same start time and
        // the same duration, and both are ticked once so that they start from matching states.
        switch(adjustedAllowance) {
            case ADJUST_ALLOW_AND_CHANGED:
            case ADJUST_ALLOW:
                moveStart(displacement);
                if (pushedObj != null) {
                    pushedObj.moveStart(pushPos);
                }
                moveGoal = displacement;


                if(canSkipFall) {
                    moveType = 3;
                } else {
                    moveType = 1;
                }

                // special animation for pushing:

                if (pushedObj != null) {
                    pushedObj.moveGoal = pushPos;
                    pushedObj.moveType = 9;
                }

                moveDirection = moveCurrent = moveNext;
                moveNext = 0;
                // moveStart is set after the moveStart() call, so that the start time includes
                // moveTimeOffset.
                moveStart = GameData.TIME - moveTimeOffset;
                moveDuration = 200;
                if (pushedObj != null) {
                    pushedObj.moveStart = moveStart;
                    pushedObj.moveDuration = moveDuration;
                    pushedObj.moveTick();
                }
                moveTick();
                moveBlocked = false;
                break;

            // The BLOCKED case turns the figure only; unlike the earlier blocked path, it leaves
            // ignoreRepeatedKeys unchanged.
            case ADJUST_BLOCKED:
                // only turn
                moveDirection = moveNext;
                moveNext = 0;
                moveBlocked = true;
                break;
        }
    }

    public void moveSwapDirection(int direction) {
    }

    /**
     * Cancelling counts as being blocked, so auto-walking on a slide stops; an idle figure is left
     * as it is.
     */
    @Override
    public void moveCancel() {
        if (moveType != 0) {
            super.moveCancel();
            moveBlocked = true;
        }
    }

    public void onAction() {
    }


    /**
     * Collects whatever Collectable the map reports at pos, but only when this figure may collect.
     */
    public void collect(Position pos) {
        if (mayCollect) {
            Collectable it = GameData.currentMap.getCollectableAt(pos);
            if (it != null) {
                it.collect();
            }
        }
    }

    /**
     * Reads the low byte of the tile under the figure. Values 21 and 105 mark a slide, on which an
     * idle figure that is not blocked queues a step in its facing direction, unless the tile ahead
     * is off the map or blocked.
     */
    public void specialMovesTick() {

        // determine if standing on a slide

        int slopetile = GameData.currentMap.getTileInfo(position.z - 1,
                position.y, position.x) & 0xff;

        if (slopetile == 21
                || slopetile == 105) {
            // walk automatically:

            if (moveBlocked == false) {
                if (moveType == 0 || moveCurrent == 0) {
                    Position mvChk = new Position(this.position);
                    Position offset = new Position(
                            MOVE_MATRIX[this.moveDirection]);
                    mvChk.add(offset);

                    if (GameData.currentMap.isPositionValid(mvChk)) {
                        int tileType = GameData.currentMap.getTileInfo(mvChk)
                                & Map.MASK_DIRECTION;
                        if (tileType != Map.DIRECTION_BLOCKED) {
                            this.moveNext = this.moveDirection;
                        }
                    }
                }
            }

            moveSpecialCondition = CONDITION_SLIDE;
        } else {
            moveSpecialCondition = CONDITION_NONE;
        }
    }

    /**
     * The slide check runs first so that a step it queues is planned in the same tick. An idle
     * figure with nothing queued resets moveTimeOffset and moveTypeLast to 0, which
     * onDirectionKeyRelease and movePlanNext read.
     */
    public void tick() {
        specialMovesTick();
        if (moveType != 0) {
            super.tick();
        } else {
            if (moveNext != 0) {
                // Queued input left over from before control was withdrawn is thrown away rather
                // than carried out.
                if (!controlAllowance) {
                    moveNext = 0;
                } else {
                    if (moveType == 0) {
                        moveCurrent = 0;
                        movePlanNext();
                    }
                }
            } else {
                moveTimeOffset = 0;
                moveTypeLast = 0;
            }
        }
    }

    public boolean isControllable() {
        return true;
    }

    public void allowControl(boolean a) {
        controlAllowance = a;
    }

    /**
     * Caging withdraws control, and releasing the cage gives it back.
     */
    public void setCaged(boolean a) {
        isCaged = a;
        allowControl(!a);
    }

    /**
     * A figure without control always reports that it is moving.
     */
    public boolean isMoving() {
        if(controlAllowance) {
            return super.isMoving();
        } else {
            return true;
        }
    }

    /**
     * When the clone is one tile away along y or x, saves the current clip into clipX, clipY,
     * clipW and clipH, then narrows it at the tile boundary. If the camera is on the near tile, it
     * keeps the part past the boundary; otherwise it limits the width or height. Example: with
     * screenY 100 and clipY 0, the new clip top is max(100 + TILE_HEIGHT, 0). A clone that is not
     * adjacent leaves the clip and the saved fields unchanged.
     */
    protected void generateDrawClip(Graphics g, Position cameraPos, int screenX, int screenY){

        if (clone.position.y == position.y + 1) {
            clipX = g.getClipX();
            clipY = g.getClipY();
            clipW = g.getClipWidth();
            clipH = g.getClipHeight();
            if(cameraPos.y == position.y){
                g.setClip(clipX, Math.max(screenY + Map.TILE_HEIGHT, clipY), clipW, clipH);
            } else {
                g.setClip(clipX, clipY, clipW, Math.min(screenY + Map.TILE_HEIGHT, clipH));
            }
        } else if (clone.position.y == position.y - 1) {
            clipX = g.getClipX();
            clipY = g.getClipY();
            clipW = g.getClipWidth();
            clipH = g.getClipHeight();
            if(cameraPos.y == clone.position.y) {
                g.setClip(clipX, Math.max(screenY + Map.TILE_HEIGHT, clipY), clipW, clipH);
            } else {
                g.setClip(clipX, clipY, clipW, Math.min(screenY + Map.TILE_HEIGHT, clipH));
            }
        } else if (clone.position.x == position.x + 1) {
            clipX = g.getClipX();
            clipY = g.getClipY();
            clipW = g.getClipWidth();
            clipH = g.getClipHeight();
            if(cameraPos.x == position.x) {
                g.setClip(Math.max(screenX + Map.TILE_WIDTH, clipX), clipY, clipW, clipH);
            } else {
                g.setClip(clipX, clipY, Math.min(screenX + Map.TILE_WIDTH, clipW), clipH);
            }
        } else if (clone.position.x == position.x - 1) {
            clipX = g.getClipX();
            clipY = g.getClipY();
            clipW = g.getClipWidth();
            clipH = g.getClipHeight();
            if(cameraPos.x == clone.position.x) {
                g.setClip(Math.max(screenX + Map.TILE_WIDTH, clipX), clipY, clipW, clipH);
            } else {
                g.setClip(clipX, clipY, Math.min(screenX + Map.TILE_WIDTH, clipW), clipH);
            }
        }

    }

    /**
     * Draws the clone at its own tile. x and y are offset by whole tiles from the camera, and each
     * level above the camera moves the clone up by TILE_DEPTH.
     */
    public void drawCloneForced(Graphics g, int relX, int relY, Position cameraPos) {
        drawClone(g,
                relX + (clone.position.x - cameraPos.x) * Map.TILE_WIDTH,
                relY + (clone.position.y - cameraPos.y) * Map.TILE_HEIGHT
                - (clone.position.z - cameraPos.z) * Map.TILE_DEPTH,
                clone.position);

    }

    public void draw(Graphics g, int screenX, int screenY,
            Position cameraPos) {
        // dirImages has five entries, so directions 0 to 4 are valid indices. A moving figure uses
        // the next image.
        int frame = dirImages[moveDirection];
        int subimage = 0;
        if (moveType != 0) {
            frame++;
            // On a slide the animation frame stays fixed at 1. Walking steps through the image's
            // frames every 100 time units.
            if (moveSpecialCondition == CONDITION_SLIDE) {
                subimage = 1;
            } else {
                subimage = (GameData.TIME / 100)
                        % Gfx.getImageProperty(frame, Gfx.IMAGE_PROPERTY_FRAMES_X);
            }
        } else {
            // blinking during one second out of five
            if (((GameData.TIME / 1000) % 5) != 1) {
                // When idle, the figure animates only during the second of every five-second
                // block, for example for TIME 1000 to 1999 and 6000 to 6999.
                subimage = 0;
            } else {
                subimage = (GameData.TIME / 100)
                        % Gfx.getImageProperty(frame, Gfx.IMAGE_PROPERTY_FRAMES_X);
            }
        }
        Gfx.drawImage(g, screenX - Map.TILE_WIDTH / 2 - xSubpixels, screenY
                - ySubpixels + zSubpixels, frame, subimage, 33);
    }

    public void drawSpotlight(Graphics g, int screenX, int screenY) {

        // The spotlight is drawn only when the figure stands still, or during a turn or pre-move,
        // and only on a tile whose low byte is 81.
        if (!isMoving() || moveType == 8 || moveType == 7) {
            int tile = GameData.currentMap.getTileInfo(position)
                    & 0xff;
            if (tile == 81) {
                Gfx.drawImage(g, screenX, screenY, 89, 0,
                        40);
            }
        }
    }

    public void drawShadow(Graphics g, int screenX, int screenY) {
        // The shadow depends on a stored option; 0 turns it off.
        if (HG.getOption(9, J2MEActivity.getInstance()) != 0) {
            Gfx.drawImage(g, screenX, screenY, 173, 0,
                    33);
        }
    }

    /**
     * Only the facing direction is saved, as one byte.
     */
    public void store(DataOutputStream out) throws IOException {
        out.writeByte(moveDirection);
    }

    public void restore(DataInputStream in) throws IOException {
        moveDirection = in.readByte();
        // After a restore, moveTypeLast is set to 6, which is neither 0 nor 8;
        // onDirectionKeyRelease and the pre-move check in movePlanNext treat these values
        // differently.
        moveTypeLast = 6;
    }

    public void activateFlashing() {
        isFlashing = true;
    }

    // -------------------------------------------------------------------------
    // protected methods:
    // -------------------------------------------------------------------------

    protected void reactToPlagueBlock() {
        // Touching plague kills the figure unless it can walk on plague.
        if (!mayPlagueWalk)
            die();
    }

}
