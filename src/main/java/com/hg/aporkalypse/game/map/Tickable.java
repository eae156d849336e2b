package com.hg.aporkalypse.game.map;

/**
 * Something in Map.ticker: ticked once per Map.tick().
 */
public interface Tickable {

    void tick();
}
