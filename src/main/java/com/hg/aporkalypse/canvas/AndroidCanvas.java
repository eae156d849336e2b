package com.hg.aporkalypse.canvas;

import android.view.KeyEvent;

import com.hg.aporkalypse.HG;
import com.hg.aporkalypse.conf.Config;
import com.hg.aporkalypse.util.KeyHandler;
import com.hg.j2me.lcdui.Canvas;
import com.hg.j2me.lcdui.Graphics;

/**
 * The game's canvas: hands paint, size, key, touch and joystick events from J2MEActivity to HG
 * and KeyHandler. Android key codes become the MIDP codes of Config.KEYHANDLER_KEY_MAP.
 */
public class AndroidCanvas extends Canvas {

    @Override
    public void paint(Graphics g) {
        HG.paint(g);
    }

    @Override
    public void keyPressed(int keyCode) {
        KeyHandler.handleKey(toMidpKey(keyCode), true);
    }

    @Override
    public void keyReleased(int keyCode) {
        KeyHandler.handleKey(toMidpKey(keyCode), false);
    }

    @Override
    public void pointerPressed(int x, int y) {
        KeyHandler.updatePointerState(x, y, KeyHandler.POINTER_STATE_PRESSED);
    }

    @Override
    public void pointerReleased(int x, int y) {
        KeyHandler.updatePointerState(x, y, KeyHandler.POINTER_STATE_RELEASED);
    }

    @Override
    public void pointerDragged(int x, int y) {
        KeyHandler.updatePointerState(x, y, KeyHandler.POINTER_STATE_DRAG);
    }

    @Override
    public void sizeChanged(int w, int h) {
        HG.handleSizeChanged(w, h);
    }

    @Override
    public void joystickEvent(int stick, PointerData data) {
        KeyHandler.updateJoystickState(stick, data);
    }

    /**
     * The activity goes to the background: the game pauses and its sounds are muted. It stays
     * paused on return until the player resumes it.
     */
    @Override
    public void hideNotify() {
        HG.instance.pauseApp();
    }

    /**
     * Android key code to MIDP key code; 0 (no MIDP key) for keys the game does not know. Back
     * is the right soft key (back/decline).
     */
    private static int toMidpKey(int keyCode) {
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            return Config.KEY_NUM_0 + keyCode - KeyEvent.KEYCODE_0;
        }
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_UP:
            return Config.KEY_NAVKEY_UP;
        case KeyEvent.KEYCODE_DPAD_DOWN:
            return Config.KEY_NAVKEY_DOWN;
        case KeyEvent.KEYCODE_DPAD_LEFT:
            return Config.KEY_NAVKEY_LEFT;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            return Config.KEY_NAVKEY_RIGHT;
        case KeyEvent.KEYCODE_DPAD_CENTER:
        case KeyEvent.KEYCODE_ENTER:
            return Config.KEY_NAVKEY_CENTER;
        case KeyEvent.KEYCODE_STAR:
            return Config.KEY_NUM_STAR;
        case KeyEvent.KEYCODE_POUND:
            return Config.KEY_NUM_HASH;
        case KeyEvent.KEYCODE_SOFT_LEFT:
            return Config.KEY_SOFTKEY_LEFT;
        case KeyEvent.KEYCODE_SOFT_RIGHT:
        case KeyEvent.KEYCODE_BACK:
            return Config.KEY_SOFTKEY_RIGHT;
        }
        return 0;
    }
}
