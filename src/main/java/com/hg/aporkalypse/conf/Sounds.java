/*
 * Sound indices run from 0 to 45 in declaration order with no gaps: the intro is 0, the LOOP
 * entries take 1 to 10, the two jingles 11 and 12, and everything else 13 and up.
 */
package com.hg.aporkalypse.conf;

/**
 * Sound and music resource indices.
 */
public interface Sounds {

    int INTRO = 0;
    int MENU_LOOP_1 = 1;
    int IGM_LOOP_0 = 2;
    int IGM_LOOP_1 = 3;
    int IGM_LOOP_2 = 4;
    int IGM_LOOP_3 = 5;
    int IGM_LOOP_4 = 6;
    int IGM_LOOP_5 = 7;
    int IGM_LOOP_HEAVEN = 8;
    int IGM_LOOP_HELL = 9;
    int IGM_LOOP_BOSS = 10;
    int JINGLE_LEVEL_LOST = 11;
    int JINGLE_LEVEL_WON = 12;
    int ANGEL_OINK = 13;
    int ANGEL_OINK_2 = 14;
    int ARROW = 15;
    int BREAK = 16;
    int COIN = 17;
    int DEATH_SMOKE = 18;
    int DEVIL_OINK = 19;
    int DEVIL_OINK_2 = 20;
    int DOOR_PLATFORM = 21;
    int EAT = 22;
    int ERROR = 23;
    int GHOST = 24;
    int RND_GRUNT_5 = 25;
    int RND_GRUNT_7 = 26;
    int RND_GRUNT_15 = 27;
    int SELECT = 28;
    int SHOOT = 29;
    int SPEW = 30;
    int STINK = 31;
    int THROW = 32;
    int WATER_SPLASH = 33;
    int LOUDNESS_SLIDE = 34;
    int FALLDOWN = 35;
    int TOFU_WOBBLE = 36;
    int TOFU_CRUMBLE = 37;
    int GREAT_PIGTATOR_DEATH = 38;
    int GREAT_PIGTATOR_FUSION = 39;
    int GREAT_PIGTATOR_TALK_1 = 40;
    int GREAT_PIGTATOR_TALK_2 = 41;
    int GREAT_PIGTATOR_TALK_3 = 42;
    int LIFERUNE_ACTIVATE = 43;
    int LIFERUNE_DEACTIVATE = 44;
    /**
     * GREAT_PIGTATOR_SHOOT holds the highest value, 45, apart from the other GREAT_PIGTATOR
     * entries at 38–42. A sound appended after it takes 46 to keep the run gapless.
     */
    int GREAT_PIGTATOR_SHOOT = 45;
}
