package com.hg.aporkalypse.util.moregames;

/**
 * Marker for the more-games screen implementation (MoreGamesHG).
 */
public interface IMoreGames {
}
