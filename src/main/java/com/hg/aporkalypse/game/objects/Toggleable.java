package com.hg.aporkalypse.game.objects;

/**
 * An object that EffectToggle switches between its two states.
 */
public interface Toggleable {

    void toggle();
}
