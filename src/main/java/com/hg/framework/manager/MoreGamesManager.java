package com.hg.framework.manager;

import com.hg.framework.listener.IMoreGamesBackendListener;

import java.util.ArrayList;

/**
 * More-games modules. No more-games backend is built into this app, so showing more games hands
 * straight on to "play": the listeners go on into the game. A display ends with that answer, so
 * its listeners are dropped; the next display has its own.
 */
public class MoreGamesManager {

    private static final ArrayList<IMoreGamesBackendListener> sListeners = new ArrayList<IMoreGamesBackendListener>();

    public static void registerBackendListener(IMoreGamesBackendListener listener) {
        if (!sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    /** Nothing to set up without a backend. */
    public static void init(String moduleIdentifier) {
    }

    public static void displayMoreGames(String moduleIdentifier) {
        ArrayList<IMoreGamesBackendListener> listeners = new ArrayList<IMoreGamesBackendListener>(sListeners);
        sListeners.clear();
        for (IMoreGamesBackendListener listener : listeners) {
            listener.onPlayButtonClicked(moduleIdentifier);
        }
    }
}
