package com.hg.aporkalypse.util.moregames;

/**
 * Entry point of the J2ME more-games screen. The screen is off in this build
 * (Config.MOREGAMES_ENABLED is false), so there is nothing open to quit.
 */
public final class MoreGames {

	private MoreGames() {
	}

	public static void quitMoreGames() {
	}
}
