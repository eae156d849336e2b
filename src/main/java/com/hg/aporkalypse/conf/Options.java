/*
 * Option indices run from 0 to 12 in declaration order, and COUNT, 13, is one past the highest.
 */
package com.hg.aporkalypse.conf;

public interface Options {

    int SOUND_OFF = 0;
    int SOUND_MUSIC = 1;
    int SOUND_SFX = 2;
    int SOUND_SFX_MUSIC = 3;
    int SOUND_VOLUME_BGM = 4;
    int SOUND_VOLUME_SFX = 5;
    int VIBRATION = 6;
    int BACKLIGHT = 7;
    int LANGUAGE = 8;
    int SHADOW_DRAWING = 9;
    int SHOW_VIRTUAL_PAD = 10;
    int DPAD_SCALE = 11;
    int UI_SCALE = 12;
    int COUNT = 13;

}
