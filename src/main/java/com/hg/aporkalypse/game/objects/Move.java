package com.hg.aporkalypse.game.objects;

/**
 * A move of a Movable, handed to its onMoveBegin/onMoveCancel/onMoveEnd hooks.
 */
public class Move {
}
