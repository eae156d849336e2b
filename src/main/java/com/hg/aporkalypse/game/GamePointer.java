/*
 * Stores rectangles for on-screen touch targets indexed by the BOX_* ids and tests pointer
 * positions against them. Callers register each rectangle with set, and hits checks a point; reset
 * zeroes all rectangles so none hit until set again. One shared instance is created lazily by
 * getInstance.
 */
package com.hg.aporkalypse.game;

public class GamePointer {
    /**
     * Ids index rows of boxes; SETTINGS and QUIT are declared out of order, but the ids 0..10 are
     * all distinct and BOX_COUNT covers them.
     */
    public static final int BOX_LSK = 0;
    public static final int BOX_RSK = 1;
    public static final int BOX_ACTION = 2;
    public static final int BOX_PAUSE = 3;
    public static final int BOX_SAVE = 4;
    public static final int BOX_LOAD = 5;
    public static final int BOX_RESTART = 6;
    public static final int BOX_QUIT = 8;
    public static final int BOX_SETTINGS = 7;
    public static final int BOX_VIRUAL_PAD = 9;
    public static final int BOX_PAD_SWITCH = 10;
    private static final int BOX_COUNT = 11;

    private static final int POS_X = 0;
    private static final int POS_Y = 1;
    private static final int WIDTH = 2;
    private static final int HEIGHT = 3;
    private static final int FIELD_COUNT = 4;

    private static GamePointer instance;

    private int[][] boxes = null;

    public GamePointer() {
        boxes = new int[BOX_COUNT][FIELD_COUNT];
    }

    /**
     * Created on first call; the public constructor also allows separate instances with their own
     * tables.
     */
    public static GamePointer getInstance() {
        if (GamePointer.instance == null) {
            GamePointer.instance = new GamePointer();
        }
        return GamePointer.instance;
    }

    public void reset() {
        for (int i = 0; i < BOX_COUNT; i++) {
            boxes[i][WIDTH] = 0;
            boxes[i][HEIGHT] = 0;
            boxes[i][POS_X] = 0;
            boxes[i][POS_Y] = 0;
        }
    }

    /**
     * Edges are inclusive and a zero width never hits, so a reset box is ignored; e.g. x 10 and
     * width 20 accept 10..30. Ids outside 0..10 return false.
     */
    public boolean hits(int box, int x, int y) {
        boolean hit = false;

        if ((box >= 0) && (box < BOX_COUNT)) {
            hit = (boxes[box][WIDTH] > 0) && (boxes[box][POS_X] <= x) && (x <= (boxes[box][POS_X] + boxes[box][WIDTH]))
                    && (boxes[box][POS_Y] <= y) && (y <= (boxes[box][POS_Y] + boxes[box][HEIGHT]));
        }

        return hit;
    }

    /**
     * Indexes the array directly, so box must be a BOX_* id from 0 to 10.
     */
    public void set(int box, int x, int y, int w, int h) {
        boxes[box][POS_X] = x;
        boxes[box][POS_Y] = y;
        boxes[box][WIDTH] = w;
        boxes[box][HEIGHT] = h;
    }

    public int getBoxX(int box) {
        return boxes[box][POS_X];
    }

    public int getBoxY(int box) {
        return boxes[box][POS_Y];
    }

    public int getBoxWidth(int box) {
        return boxes[box][WIDTH];
    }

    public int getBoxHeight(int box) {
        return boxes[box][HEIGHT];
    }
}
