/*
 * Holds two separate number groups: APPLICATION, LEVEL and MENU at 0–2, and the INTERVAL values 0,
 * 33 and 66.
 */
package com.hg.aporkalypse.conf;

public interface Loading {

    int APPLICATION = 0;
    int INTERVAL_DATA = 0;
    int INTERVAL_GRAPHICS = 33;
    int INTERVAL_SOUNDS = 66;
    int LEVEL = 1;
    int MENU = 2;

}
