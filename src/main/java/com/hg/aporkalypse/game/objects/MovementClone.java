/*
 * Occupies the tile a Movable is moving into; the Movable sets its position and adds it to the
 * map.
 */
package com.hg.aporkalypse.game.objects;

import com.hg.aporkalypse.game.map.Position;
import com.hg.j2me.lcdui.Graphics;

public class MovementClone implements MapObject
{
	public final Movable original;
	public final Position position;
	

	public MovementClone(Movable original)
	{
		super();

		this.original = original;
		this.position = new Position(original.position);
	}


	public void draw(Graphics g, int x, int y, Position pos)
	{
		// The original skips drawing while this position equals its own, so an idle clone stays
		// invisible.
		this.original.drawClone(g, x, y, pos);
	}
	

	public boolean drawAt(Position position)
	{
		return this.position.equals(position);
	}
	

	public Position getPosition()
	{
		return this.position;
	}
	

	public int getTileOrder()
	{
		return original.getTileOrder();
	}
}
