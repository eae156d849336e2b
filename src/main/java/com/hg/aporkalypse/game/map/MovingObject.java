package com.hg.aporkalypse.game.map;

/**
 * An object queued through Map.tagForMove: moveFinish() is called in the next Map.tick(), before
 * removals and additions.
 */
public interface MovingObject {

    void moveFinish();
}
