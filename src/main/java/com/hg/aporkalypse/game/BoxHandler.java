/*
 * Keeps a queue of speaker message boxes, draws the front one above the button row with a speaker
 * tail, wings and portrait, and turns key and pointer input into scrolling, finishing the growing
 * text, advancing or clearing the queue. addDescriptionBox appends a Smartbox to the static boxes
 * Vector and a props type to soundFlagQueue. The first draw of each front box pops that type,
 * plays its sound, sets currentStyle and restarts the animations. advanceBox, skipAll and reset
 * remove boxes and keep both queues aligned. The create*Box methods build boxes that are returned
 * rather than queued, and getCurrentBox falls back to GameData.endBox.
 */
package com.hg.aporkalypse.game;

import com.hg.aporkalypse.HG;
import com.hg.aporkalypse.conf.Config;
import com.hg.aporkalypse.game.view.ChaseCamera;
import com.hg.aporkalypse.util.Gfx;
import com.hg.aporkalypse.util.Language;
import com.hg.aporkalypse.util.Util;
import com.hg.framework.manager.DialogManager;
import com.hg.framework.manager.DialogRequestType;
import com.hg.j2me.lcdui.Graphics;

import java.util.ArrayList;
import java.util.Vector;

/**
 * The boxes, props, soundFlagQueue, soundPlayed and currentStyle fields are static and shared by
 * every instance, while the animation timestamps, key-repeat time and press start belong to each
 * instance.
 */
public class BoxHandler {
    // BoxHandler types
    public static final int TYPE_DEFAULT = 0;
    /**
     * TYPE_* values index the rows of props and are the entries stored in soundFlagQueue.
     */
    public static final int TYPE_DEVIL = 1;
    public static final int TYPE_ANGEL = 2;
    public static final int TYPE_END = 3;
    public static final int TYPE_PIGTATOR = 4;
    /**
     * Sizes the first dimension of props, so a new type needs a value below this count and a row
     * filled in init.
     */
    public static final int TYPE_COUNT = 5;

    /**
     * STYLE_* values are the speakers passed to addDescriptionBox and held in currentStyle;
     * STYLE_NEUTRAL draws only the frame and text.
     */
    public static final int STYLE_NEUTRAL = 0;
    public static final int STYLE_ANGEL = 1;
    public static final int STYLE_DEVIL = 2;
    public static final int STYLE_PIGTATOR = 3;

    /**
     * Share of the scaled height of image 136 reserved below the box; draw and insideCurrentBox
     * use the same formula so hit tests match the drawn box, e.g. height 40 at uiScale 1.0 gives
     * round(39.2) = 39.
     */
    public static final int BUTTON_HEIGHT_PERCENTAGE = 98;
    /**
     * Minimum gap in HG.NOW units between wing frame changes; the portrait uses its own 100-unit
     * tick.
     */
    private static final int WINGS_ANIMATION_TICK = 90;
    private static final int PORTAIT_ANIMATION_TICK = 100;

    // Currently displayed boxes
    private static Vector boxes = new Vector();

    /**
     * Time and frame of the last animation step; the box intro in draw sets them to 0 so each new
     * box starts on frame 0.
     */
    private int lastWingsFrameChange = 0;
    private int lastWingsFrame = 0;
    private int lastPortraitFrameChange = 0;
    private short lastPortraitFrame = 0;

    // Custom key repeat implementation
    private int keyRepeatInputTime = 0;

    // Pointer press start, -1 when the press started on a softkey
    private int startPressX = -1;
    private int startPressY = -1;

    /**
     * Unlike skipAll, this clears even when no box is queued, and soundFlagQueue may still be null
     * before the first addDescriptionBox.
     */
    public void reset() {
        boxes.removeAllElements();
        if (soundFlagQueue != null) {
            soundFlagQueue.clear();
        }
        soundPlayed = false;
        currentStyle = STYLE_NEUTRAL;
    }

    // Messageboxes
    private static int[][] props;

    /**
     * Fills one seven-int row per TYPE_* value, and Smartbox text methods receive whole rows; [2]
     * and [1] come from the canvas height and Config.SCALE at call time. Because props is static,
     * each call rewrites the rows for all instances.
     */
    public void init() {
        props = new int[TYPE_COUNT][7];

        props[TYPE_DEFAULT][0] = 20;
        // With Config.SCALE 8 this is 16; the value scales linearly with SCALE.
        props[TYPE_DEFAULT][1] = Config.SCALE * 16 / 8;
        props[TYPE_DEFAULT][2] = Gfx.canvasHeight / 2;
        props[TYPE_DEFAULT][3] = 1;
        props[TYPE_DEFAULT][4] = 0;
        props[TYPE_DEFAULT][5] = 0;
        props[TYPE_DEFAULT][6] = 0xFFFFFF;

        // Angel, devil and pigtator rows differ from the default row only in [5]; the end row
        // differs only in [3], which addDescriptionBox passes to Gfx.getFontHeight.
        props[TYPE_ANGEL][0] = 20;
        props[TYPE_ANGEL][1] = Config.SCALE * 16 / 8;
        props[TYPE_ANGEL][2] = Gfx.canvasHeight / 2;
        props[TYPE_ANGEL][3] = 1;
        props[TYPE_ANGEL][4] = 0;
        props[TYPE_ANGEL][5] = 0xB6600D;
        props[TYPE_ANGEL][6] = 0xFFFFFF;

        props[TYPE_DEVIL][0] = 20;
        props[TYPE_DEVIL][1] = Config.SCALE * 16 / 8;
        props[TYPE_DEVIL][2] = Gfx.canvasHeight / 2;
        props[TYPE_DEVIL][3] = 1;
        props[TYPE_DEVIL][4] = 0;
        props[TYPE_DEVIL][5] = 0x9A0306;
        props[TYPE_DEVIL][6] = 0xFFFFFF;

        props[TYPE_END][0] = 20;
        props[TYPE_END][1] = Config.SCALE * 16 / 8;
        props[TYPE_END][2] = Gfx.canvasHeight / 2;
        props[TYPE_END][3] = 0;
        props[TYPE_END][4] = 0;
        props[TYPE_END][5] = 0;
        props[TYPE_END][6] = 0xFFFFFF;

        props[TYPE_PIGTATOR][0] = 20;
        props[TYPE_PIGTATOR][1] = Config.SCALE * 16 / 8;
        props[TYPE_PIGTATOR][2] = Gfx.canvasHeight / 2;
        props[TYPE_PIGTATOR][3] = 1;
        props[TYPE_PIGTATOR][4] = 0;
        props[TYPE_PIGTATOR][5] = 0x9A0306;
        props[TYPE_PIGTATOR][6] = 0xFFFFFF;
    }

    /**
     * Building an instance rebuilds the shared props table through init.
     */
    public BoxHandler() {
        init();
    }

    // Creators
    public void addDescriptionBox(int textId, int boxstyle) {
        // Created on first use, so reset, skipAll and advanceBox check it for null.
        if (soundFlagQueue == null) {
            soundFlagQueue = new ArrayList<Integer>();
        }

        // Cleared before the new grow text replaces it, so the shared field never keeps a grow
        // string from a removed box.
        GameData.growString = null;

        int thisProps;
        // boxstyle is a STYLE_* speaker (EffectFactory); STYLE_PIGTATOR uses the Pigtator props,
        // sound and portrait. Any value not listed uses the default props.
        switch (boxstyle) {
            case BoxHandler.STYLE_ANGEL:
                thisProps = TYPE_ANGEL;
                break;
            case BoxHandler.STYLE_DEVIL:
                thisProps = TYPE_DEVIL;
                break;
            case BoxHandler.STYLE_PIGTATOR:
                thisProps = TYPE_PIGTATOR;
                break;
            default:
                thisProps = TYPE_DEFAULT;
        }
        // One entry is added per queued box, in the same order, and draw pops the front entry when
        // it first shows the front box.
        soundFlagQueue.add(Integer.valueOf(thisProps));

        Smartbox sb;
        int fontHeight = Gfx.getFontHeight(props[thisProps][3]);
        
        // Sizes the box to about a quarter of the canvas in whole lines, with at least two lines;
        // e.g. canvasHeight 480 and fontHeight 20 give 120/20 = 6 lines, and 160 with 30 gives 1,
        // raised to 2.
        int lineCount = Math.max(2, (Gfx.canvasHeight / 4) / fontHeight);
        // Box width is 7/8 of the canvas, e.g. 280 on a 320-pixel canvas; height adds half a line
        // of padding, e.g. 6*20 + 10 = 130.
        sb = new Smartbox(Gfx.canvasWidth * 7 / 8, lineCount * fontHeight + fontHeight / 2, 0, 0);
        // The grow string is kept in GameData so draw and the input handlers can test and force
        // its completion.
        GameData.growString = sb.addGrowText(Language.get(textId), props[thisProps]);

        // Short text shrinks the box to fit, while longer content keeps the fixed height and is
        // reached through scrollBoxToY.
        if (sb.content_height < sb.height) {
            sb.height = sb.content_height;
        }

        boxes.addElement(sb);
    }

    /**
     * Returns the box without adding it to boxes, so it is not drawn by draw or removed by
     * advanceBox.
     */
    public Smartbox createEndBox(int text, int w, int h) {
        GameData.growString = null;

        Smartbox sb = new Smartbox(w, h, 0, 0);

        // Main text
        sb.addText(Language.get(text), props[TYPE_END]);

        // coins
        if (GameData.levelCoinsPrevious != -1) {
            // Shows the coins gained over the previous result, e.g. 7 collected against 4 previous
            // appends text 51 with " 3"; any other case appends text 52, and a previous value of
            // -1 skips both.
            if (GameData.levelCoinsCollected > GameData.levelCoinsPrevious) {
                sb.addText(Language.get(51) + " " + (GameData.levelCoinsCollected - GameData.levelCoinsPrevious), props[TYPE_END]);
            } else {
                sb.addText(Language.get(52), props[TYPE_END]);
            }
        }

        // Restart
        if ((text != 196610) && (GameData.level < 26 || (GameData.level >= 31 &&  GameData.level < 52))) {
            // Added only when text is not 196610 and the level is below 26 or in 31..51.
            sb.addText(Language.get(79), props[TYPE_END]);

            // Inside those ranges, every level divisible by three also requests the default
            // dialog, e.g. 3, 24 and 33 do, but 27 is outside the ranges and 31 is not a multiple.
            if (GameData.level % 3 == 0) {
                DialogManager.requestDialog("DefaultDialog", DialogRequestType.DIALOG_REQUEST_TYPE_DEFAULT.ordinal());
            }
        }

        if (sb.content_height < sb.height) {
            sb.height = sb.content_height;
        }

        return sb;
    }

    /**
     * The second line depends on GameData.wantsToUseSavegame: text 115 when set, 117 otherwise.
     */
    public Smartbox createFailBox(int text, int w, int h) {
        GameData.growString = null;

        Smartbox sb = new Smartbox(w, h, 0, 0);

        sb.addText(Language.get(text), props[TYPE_END]);
        if (GameData.wantsToUseSavegame) {
            sb.addText(Language.get(115), props[TYPE_END]);
        } else {
            sb.addText(Language.get(117), props[TYPE_END]);
        }

        if (sb.content_height < sb.height) {
            sb.height = sb.content_height;
        }

        return sb;
    }

    /**
     * Uses the caller's string as given, without a Language lookup, styled with the end props.
     */
    public Smartbox createInfoBox(String text, int w, int h) {
        GameData.growString = null;

        Smartbox sb = new Smartbox(w, h, 0, 0);

        sb.addText(text, props[TYPE_END]);

        if (sb.content_height < sb.height) {
            sb.height = sb.content_height;
        }

        return sb;
    }

    /**
     * May return null when no box is queued and GameData.endBox is null; onKeyPress checks for
     * this.
     */
    public Smartbox getCurrentBox() {
        if (boxes.size() > 0) {
            return (Smartbox)boxes.elementAt(0);
        }
        return GameData.endBox;
    }

    // Graphics
    private static ArrayList<Integer> soundFlagQueue = null;
    /**
     * True once the front box's intro (sound, style, image loading) has run; advanceBox, skipAll
     * and reset set it back.
     */
    private static boolean soundPlayed = false;
    /**
     * Chooses the tail, wings and portrait in draw; set only during the box intro and set back to
     * neutral whenever the front box is removed.
     */
    private static int currentStyle = STYLE_NEUTRAL;

    /**
     * Returns at once on an empty queue, so GameData.endBox is never drawn here even though
     * getCurrentBox would return it.
     */
    public void draw(Graphics g) {
        if (boxes.size() <= 0) { 
            return;
        }

        // The intro runs once per front box, so the sound plays once however many frames the box
        // is shown.
        if (!soundPlayed) {
            int thisProps = TYPE_DEFAULT;
            // With an empty queue the type stays TYPE_DEFAULT, which plays nothing and leaves
            // currentStyle unchanged.
            if (soundFlagQueue.size() > 0) {
                thisProps = soundFlagQueue.remove(0);
            }
            soundPlayed = true;

            switch (thisProps) {
                case BoxHandler.TYPE_ANGEL:
                    // Util.coinFlip picks one of two sounds for the speaker; the devil case does
                    // the same with its own pair.
                    SoundHandler.queueSound(null, Util.coinFlip() ? 13 : 14);
                    currentStyle = STYLE_ANGEL;
                    break;
                case BoxHandler.TYPE_DEVIL:
                    SoundHandler.queueSound(null, Util.coinFlip() ? 19 : 20);
                    currentStyle = STYLE_DEVIL;
                    break;
                case BoxHandler.TYPE_PIGTATOR:
                    // Requests the images used by the pigtator and wing styles, then loads them
                    // before the first frame of this box is drawn.
                    Gfx.requestImage(132, false);
                    Gfx.requestImage(133, false);
                    Gfx.requestImage(134, false);
                    Gfx.requestImage(135, false);
                    Gfx.requestImage(172, true);
                    Gfx.loadImages(false);

                    int quip;
                    // Cases 1 and 2 pick 41 and 42, and the default gives 40 for every other
                    // result.
                    switch (Util.random(3)) {
                    case 1:
                        quip = 41;
                        break;
                    case 2:
                        quip = 42;
                        break;
                    default:
                        quip = 40;
                    }
                    SoundHandler.queueSound(null, quip);
                    currentStyle = STYLE_PIGTATOR;
                    break;
            }
            lastWingsFrame = 0;
            lastWingsFrameChange = 0;
            lastPortraitFrame = 0;
            lastPortraitFrameChange = 0;
        }

        // Must match insideCurrentBox so taps are tested against the drawn position.
        int draw_button_height = Math.round((Gfx.getImageHeight(136) * DrawFunctions.uiScale) * BUTTON_HEIGHT_PERCENTAGE / 100.0f);
        Smartbox sb = getCurrentBox();
        int w = sb.width;
        int h = sb.height;
        int x = Gfx.canvasWidth / 2 - w / 2;
        // The box sits above the button row and the ad banner, e.g. canvas 480, button 39, box 130
        // and banner 50 give y = 261.
        int y = Gfx.canvasHeight - draw_button_height - h - GameData.adBannerHeight;
        // Frame
        int left = Math.round(Gfx.getImageWidth(116) * DrawFunctions.uiScale);
        int top = Math.round(Gfx.getImageHeight(116) * DrawFunctions.uiScale);
        int tmpX = x + left / 2;
        int tmpY = y + top / 2;
        
        Gfx.drawTiledBoxScaledBorder(
            g, tmpX, tmpY, w - left + Config.SCALE * 5 / 8, h - top, 116,
            DrawFunctions.uiScale);

        // Style specific
        short tailFrame = 0;
        int imgWings = -1;
        int imgPortrait = -1;
        int tailX = 0;
        int wingX = 0;
        switch (currentStyle) {
            case STYLE_ANGEL:
                {
                    imgWings = 132;
                    imgPortrait = 133;
                    // The angel tail sits left of centre at 90% of half the box width, but not
                    // closer to the edge than 3/4 of the portrait width, e.g. max(60, 160 - 126) =
                    // 60 on a 320 canvas with w 280 and portrait 80.
                    tailX = Math.round(Math.max(Math.round(Gfx.getImageWidth(imgPortrait) * DrawFunctions.uiScale) * 3.0f / 4, Gfx.canvasWidth / 2.0f - w / 2.0f * 0.9f));
                }
                break;
            case STYLE_DEVIL:
                {
                    int portraitWidth = Math.round(Gfx.getImageWidth(135) * DrawFunctions.uiScale);
                    imgPortrait = 135;
                    imgWings = 134;
                    if (Config.GRAPHICS_USE_TRANSFORMS) {
                        tailFrame = Gfx.createFrameId(0, 0, 2);
                    }
                    // The devil tail is the right-side counterpart, taking the min of the two
                    // bounds; the portrait and wings are placed against the right canvas edge.
                    tailX = Math.round(Math.min(Gfx.canvasWidth - portraitWidth * 3.0f / 4, Gfx.canvasWidth / 2.0f + w / 2.0f * 0.9f));
                    wingX = Gfx.canvasWidth - portraitWidth;
                }
                break;
            case STYLE_PIGTATOR:
                {
                    // No wings image is set, so imgWings stays -1 and the portrait-only branch
                    // below draws it without floating.
                    int portraitWidth = Math.round(Gfx.getImageWidth(172) * DrawFunctions.uiScale);
                    imgPortrait = 172;
                    if (Config.GRAPHICS_USE_TRANSFORMS) {
                        tailFrame = Gfx.createFrameId(0, 0, 2);
                    }
                    tailX = Math.round(Math.min(Gfx.canvasWidth - portraitWidth * 3.0f / 4, Gfx.canvasWidth / 2.0f + w / 2.0f * 0.9f));
                    wingX = Gfx.canvasWidth - portraitWidth;
                }
                break;
        }

        if (currentStyle != STYLE_NEUTRAL) { 
            int ms = HG.NOW;
            int wingsFrame = lastWingsFrame;
            if (imgWings != -1) {
                // Wings advance at most one frame per tick and wrap on the image's frame count,
                // e.g. frame 3 of 4 becomes 0.
                if (ms - lastWingsFrameChange >= WINGS_ANIMATION_TICK) {
                    wingsFrame++;
                    lastWingsFrameChange = ms;

                    wingsFrame = wingsFrame % Gfx.getImageProperty(imgWings, Gfx.IMAGE_PROPERTY_FRAMES_X);
                    lastWingsFrame = wingsFrame;
                }
            }

            int portraitFrame = lastPortraitFrame;
            // Once the text has finished the portrait rests on frame 0; otherwise it steps on its
            // own tick and wraps like the wings.
            if (GameData.growString.isFinished()) {
                portraitFrame = 0;
            } else if (ms - lastPortraitFrameChange >= PORTAIT_ANIMATION_TICK) {
                portraitFrame++;
                portraitFrame = (short) ((short) portraitFrame % Gfx.getImageProperty(imgPortrait, Gfx.IMAGE_PROPERTY_FRAMES_X));
                lastPortraitFrame = (short) portraitFrame;
                lastPortraitFrameChange = ms;
            }

            Gfx.drawImageScaledXY(g, tailX, tmpY, 117, tailFrame,
                    36, DrawFunctions.uiScale, DrawFunctions.uiScale);

            if (imgWings != -1) {
                // Top edge for the portrait, one scaled frame tile above the box.
                int orgOffset = y - top;

                // Let the portrait float around a little
                int dx = (int) Math.round((Math.sin(ms / 333.333f) * 5) * Config.SCALE / 8) ;
                // dx is applied to the vertical position and dy to the horizontal one; dx has
                // amplitude 5*SCALE/8 with a period of about 2094 time units, and dy has amplitude
                // 3*SCALE/8 with about 3142.
                int dy = (int) Math.round((Math.cos(ms / 500.0f) * 3) * Config.SCALE / 8) ;
                // Wings and portrait share one position, so the portrait is drawn over the wings.
                Gfx.drawImageScaled(g, wingX + dy, orgOffset + dx, imgWings, wingsFrame,
                        36, DrawFunctions.uiScale);
                Gfx.drawImageScaled(g, wingX + dy, orgOffset + dx, imgPortrait, portraitFrame,
                        36, DrawFunctions.uiScale);
            } else {
                Gfx.drawImageScaled(g, wingX, y - top, imgPortrait, portraitFrame, 36,
                        DrawFunctions.uiScale);
            }
        }

        // Text
        sb.paint(g, Gfx.canvasWidth / 2, Gfx.canvasHeight - draw_button_height - GameData.adBannerHeight,
                33);

        // Ok button
        boolean showViewControlDialog = true;
        // The view control dialog is hidden under a ChaseCamera, or when the space above the box
        // minus the height of image 135 is no more than the height of image 101.
        if ((GameData.camera instanceof ChaseCamera)
                || (y - top - Gfx.getImageHeight(135)) <= Gfx.getImageHeight(101)) {
            showViewControlDialog = false;
        }

        DrawFunctions.drawTextboxHUD(g, 0, 0, showViewControlDialog, sb, 104, 105);
    }

    /**
     * Only queued boxes take focus; a fallback endBox does not.
     */
    public boolean hasFocus() {
        return (boxes.size() > 0);
    }

    // Player input
    public void advanceBox() {
        if (boxes.size() <= 0) {
            return;
        }

        // If the front box was never drawn, its queue entry was never popped, so it is removed
        // here to keep entry i matched with box i.
        if (!soundPlayed && soundFlagQueue != null && soundFlagQueue.size() > 0) {
            soundFlagQueue.remove(0);
        }
        boxes.removeElementAt(0);
        soundPlayed = false;
        currentStyle = STYLE_NEUTRAL;
    }

    /**
     * Does nothing on an empty queue; otherwise drops every box and queued entry at once.
     */
    public void skipAll() {
        if (boxes.size() <= 0) {
            return;
        }

        boxes.removeAllElements();
        if (soundFlagQueue != null) {
            soundFlagQueue.clear();
        }

        soundPlayed = false;
        currentStyle = STYLE_NEUTRAL;
    }

    public void onKeyRelease(int keyCode) {
        // ignore
    }

    /**
     * Codes 2 and 8 scroll up and 5 scrolls down; 6 first completes the growing text and then
     * advances, 7 advances directly, and 8 also clears the whole queue.
     */
    public void onKeyPress(int keyCode, boolean repeated) {
        Smartbox box = getCurrentBox();
        if (box == null) {
            return;
        }

        switch (keyCode) {
        // Scroll up
        case 2:
            // Repeats are throttled by the time of the last scroll, while fresh presses always
            // scroll.
            if ((repeated) && (keyRepeatInputTime >= HG.NOW)) {
                return;
            }
            // Scrolls by 10 pixels at Config.SCALE 8, scaled linearly with SCALE.
            box.scrollBoxToY(-10 * Config.SCALE / 8);
            keyRepeatInputTime = HG.NOW;
            break;

        case 6:
            // Finish the growing text first
            if (!repeated && GameData.growString != null && !GameData.growString.isFinished()) {
                GameData.growString.setFinished();
                return;
            }
            if (!repeated) {
                advanceBox();
            }
            break;

        case 8:
            // Quit everything
            if (!repeated) {
                // The scroll below still acts on the box fetched before skipAll.
                skipAll();
            }

            // Scroll up as well
            if ((repeated) && (keyRepeatInputTime >= HG.NOW)) {
                return;
            }
            box.scrollBoxToY(-10 * Config.SCALE / 8);
            keyRepeatInputTime = HG.NOW;
            break;

        // Scroll down
        case 5:
            if ((repeated) && (keyRepeatInputTime >= HG.NOW)) {
                return;
            }
            box.scrollBoxToY(10 * Config.SCALE / 8);
            keyRepeatInputTime = HG.NOW;
            break;
        //
        case 7:
            // Unlike code 6, this advances without first completing the growing text.
            if (!repeated) {
                advanceBox();
            }
        }
    }

    /**
     * Records where the press began, but a press on softkey region 7 or 8 is marked -1 so a
     * following drag does not scroll.
     */
    public void onPointerPress(int x, int y) {
        startPressX = x;
        startPressY = y;

        int region = Game.pointerGetPressSoftkeyArea(x, y);
        switch (region) {
        case 8:
        case 7:
            startPressX = -1;
            startPressY = -1;
            break;
        }
    }

    public void onPointerRelease(int x, int y) {
        // ignore
    }
 
    /**
     * Region 8 clears the queue, region 7 completes the growing text or advances, and region 1
     * opens the option menu; other regions act only when the tap falls inside the box.
     */
    public void onPointerClick(int x, int y) {
        int region = Game.pointerGetPressSoftkeyArea(x, y);
        switch (region) {
        case 8:
            skipAll();
            break;

        case 7:
            if (GameData.growString != null && !GameData.growString.isFinished()) {
                GameData.growString.setFinished();
            } else {
                advanceBox();
            }
            break;

        default:
            if (insideCurrentBox(x, y)) {
                if ((GameData.growString != null) && (!GameData.growString.isFinished())) {
                    GameData.growString.setFinished();
                } else {
                    advanceBox();
                }
            }
            break;
        // Listed after default but still matched by its own label, so region 1 never reaches the
        // box test.
        case 1:
            Game.onShowOptionMenu(1);
            break;
        }
    }

    /**
     * Rebuilds the rectangle used by draw; the inequalities are strict, so a tap exactly on an
     * edge is outside.
     */
    public boolean insideCurrentBox(int x, int y) {
        int draw_button_height = Math.round((Gfx.getImageHeight(136) * DrawFunctions.uiScale) * BUTTON_HEIGHT_PERCENTAGE / 100.0f);

        Smartbox sb = getCurrentBox();
        int x1 = Gfx.canvasWidth / 2 - sb.width / 2;
        int y1 = Gfx.canvasHeight - sb.height - draw_button_height - GameData.adBannerHeight;
        int x2 = x1 + sb.width;
        int y2 = y1 + sb.height;

        if ((x1 < x) && (x < x2)) {
            if ((y1 < y) && (y < y2)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Scrolls by the vertical movement since the last drag event, e.g. from y 200 to 190 passes
     * -10.
     */
    public void onPointerDrag(int prevX, int prevY, int currentX, int currentY) {
        // Only scroll when the press didn't start on a softkey
        if (startPressX != -1) {
            int deltaY = currentY - prevY;
            getCurrentBox().scrollBoxToY(deltaY);
        }
    }
}
