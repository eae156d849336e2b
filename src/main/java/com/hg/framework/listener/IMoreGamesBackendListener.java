package com.hg.framework.listener;

/**
 * Receives the more-games module's "play" answer: the player goes on into the game.
 */
public interface IMoreGamesBackendListener {
    void onPlayButtonClicked(String gameId);
}
