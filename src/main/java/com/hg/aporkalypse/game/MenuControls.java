/*
 * Extends the generic menu for pages that explain the controls, adding paging to neighbouring
 * pages by key or horizontal swipe. init takes the previous and next menu states from the first
 * ControlNext item; keys 3 and 4 switch to those states. Pointer press, move and release track one
 * horizontal swipe, and a completed swipe is replayed as key 4 (leftward) or key 3 (rightward).
 * drawComponents lays items out from the vertical centre of the menu area and publishes the
 * position of any ControlImage in static fields.
 */
package com.hg.aporkalypse.game;

import com.hg.aporkalypse.HG;
import com.hg.aporkalypse.conf.Config;
import com.hg.aporkalypse.menu.IMenuItem;
import com.hg.aporkalypse.menu.Menu;
import com.hg.aporkalypse.menu.item.ControlButton;
import com.hg.aporkalypse.menu.item.ControlImage;
import com.hg.aporkalypse.menu.item.ControlNext;
import com.hg.j2me.lcdui.Graphics;

public class MenuControls extends Menu {

    /**
     * Menu states for the previous and next pages; -1 means no such page and the key falls through
     * to the base menu.
     */
    protected int nextState = -1;
    protected int prevState = -1;
    public static int controlImageX, controlImageY;
    /**
     * Swipe tracking: start x and the lowest and highest x seen; pointerStartX of -1 means no
     * swipe is being tracked.
     */
    private int pointerStartX = -1;
    private int pointerMaxX = -1;
    private int pointerMinX = -1;

    @Override
    public void init() {
        super.init();
        ControlNext cn = getControlNextItem();
        if (cn != null) {
            this.nextState = cn.getNextMenu();
            this.prevState = cn.getPrevMenu();
        }
    }

    @Override
    public boolean onKeyPressed(int keyCode, boolean isAction, boolean isRepeat) {
        switch (keyCode) {
            case 3:
                if (prevState != -1) {
                    // After switching, the active menu's history is cleared.
                    setState(prevState, parameter, false);
                    HG.getActiveMenu().clearHistory();
                    return true;
                }
                break;
            case 4:
                if (nextState != -1) {
                    setState(nextState, parameter, false);
                    HG.getActiveMenu().clearHistory();
                    return true;
                }
                break;
        }
        return super.onKeyPressed(keyCode, isAction, isRepeat);
    }

    @Override
    public boolean onPointerPressed(int x, int y, boolean secondFinger, boolean firstFinger) {
        // A press the base menu handles cancels any swipe; otherwise a new swipe starts at x.
        if (super.onPointerPressed(x, y, secondFinger, firstFinger)) {
            pointerMaxX = pointerMinX = pointerStartX = -1;
            return true;
        } else {
            pointerStartX = pointerMinX = pointerMaxX = x;
            return false;
        }
    }

    @Override
    public boolean onPointerMove(int x, int y, int startX, int startY) {
        if (pointerStartX != -1) {
            // A leftward swipe counts only while the pointer has never gone right; moving back
            // right by the tolerance from the lowest x cancels it.
            if (x < pointerStartX - Config.POINTER_CLICK_TOLERANCE) {
                if (pointerStartX == pointerMaxX) {
                    if (pointerMinX + Config.POINTER_CLICK_TOLERANCE > x) {
                        pointerMinX = Math.min(pointerMinX, x);
                    } else {
                        pointerStartX = -1;
                    }
                } else {
                    pointerStartX = -1;
                }
            } else if (x > pointerStartX + Config.POINTER_CLICK_TOLERANCE) {
                // A rightward swipe mirrors the leftward case using pointerMaxX.
                if (pointerStartX == pointerMinX) {
                    if (pointerStartX == pointerMinX) {
                        if (pointerMaxX - Config.POINTER_CLICK_TOLERANCE < x) {
                            pointerMaxX = Math.max(pointerMaxX, x);
                        } else {
                            pointerStartX = -1;
                        }
                    } else {
                        pointerStartX = -1;
                    }
                } else {
                    pointerStartX = -1;
                }

            }

        }
        return super.onPointerMove(x, y, startX, startY);

    }

    @Override
    public void onPointerReleased(int x, int y) {
        super.onPointerReleased(x, y);
        if (pointerStartX != -1) {
            // pointerMinX only drops below the start after moving left past the tolerance, so a
            // leftward swipe goes to the next page and a rightward one to the previous.
            if (pointerMinX < pointerStartX) {
                onKeyPressed(4, false, false);
            } else if (pointerMaxX > pointerStartX) {
                onKeyPressed(3, false, false);
            }
        }

    }

    public final ControlNext getControlNextItem() {
        // Returns the first ControlNext in items, or null when there is none.
        int size = items.length;
        for (int i = 0; i < size; i++) {
            if (items[i] instanceof ControlNext) {
                return (ControlNext) items[i];

            }
        }
        return null;
    }

    @Override
    public void drawComponents(Graphics g) {
        // Items start at the vertical centre of the menu area; with menuAreaTop 100, height 400
        // and no scroll, the first item starts at y = 300.
        int cumHeight = menuAreaTop + menuAreaHeight / 2 - this.scrollOffset;
        int itemHeight;
        final int left = menuAreaLeft;
        for (int i = 0; i < itemCount; ++i) {
            IMenuItem item = items[i];

            itemHeight = item.getHeight();
            // Despite its name, itemTop is the bottom edge of the item; items are drawn once that
            // edge is below menuBorderTop.
            int itemTop = cumHeight + itemHeight;
            if (itemTop > menuBorderTop) {
                // Fills the shared current-item fields before the item draws itself.
                currentItemX = left;
                currentItemY = cumHeight;
                currentItemTextY = cumHeight + itemHeight / 2;
                currentItemWidth = menuAreaWidth;
                currentItemHeight = itemHeight;

                g.setClip(g.getClipX(), menuAreaTop, g.getClipWidth(), menuAreaHeight);

                item.draw(g);
            }
            boolean controlImage = item instanceof ControlImage;
            if (controlImage) {
                ControlImage ci = ((ControlImage) item);

                // Records the control image position for use outside this menu.
                controlImageX = ci.getControlImageX();
                controlImageY = ci.getControlImageY();
            }
            // stop once items are below the menu area
            if (itemTop > menuAreaBottom && !(item instanceof ControlButton) && !controlImage) {
                break;
            }

            cumHeight = itemTop;
        }
    }
}
