package com.hg.j2me.lcdui.game;

/**
 * The MIDP sprite type; Gfx only declares a field of it.
 */
public class Sprite {
}
