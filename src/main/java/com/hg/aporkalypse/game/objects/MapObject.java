package com.hg.aporkalypse.game.objects;

import com.hg.aporkalypse.game.map.Position;
import com.hg.j2me.lcdui.Graphics;

/**
 * Anything placed in Map.objects: kept sorted by position and drawn per tile.
 */
public interface MapObject {

    void draw(Graphics g, int x, int y, Position refPosition);

    boolean drawAt(Position pMap);

    Position getPosition();

    int getTileOrder();
}
