package com.hg.aporkalypse.game.objects;

import com.hg.aporkalypse.game.map.Map;
import com.hg.aporkalypse.game.map.Position;
import com.hg.aporkalypse.util.Gfx;
import com.hg.j2me.lcdui.Graphics;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Its weight and pushType are 0. The pressed state is nothing but the frame index.
 */
public class WeightButton extends Placeable {
	/**
	 *  The current frame of the button image.
	 *  The button can have two frames: 0 = unpressed and 1 = pressed.
	 */
	protected int frame = 0;
	
	/**
	 * Creates a new WeightButton.
	 * @param position The position of the square containing the button.
	 * @param imageID The ID of the button's image.
	 */
	public WeightButton(Position position, int imageID) {
		super(position.z, position.y, position.x, imageID);
		this.weight = 0;
		this.pushType = 0;
	}
	
	public void draw(Graphics g, int x, int y, Position cameraPosition) {
		// Offset half a tile left, like the figures' draw code.
		Gfx.drawImage(g, x - Map.TILE_WIDTH / 2, y,	imageId, frame, Graphics.BOTTOM | Graphics.HCENTER);
	}
	
	/**
	 * Returns the button's state.
	 * @return True, if this button is pressed. False otherwise.
	 */
	public boolean getPressed() {
		return frame == 1;
	}
	
	/**
	 * Sets the button's state.
	 * This must be connected to the occuring weight.
	 * @param pressed True, if the button is pushed and the required weight is on it.
	 * False, if not enough weight is put on the button.
	 */
	public void setPressed(boolean pressed) {
		// Only frames 0 and 1 are ever set here.
		if (pressed) {
			frame = 1;
		} else {
			frame = 0;
		}
	}
	
	/**
	 * See {@link MapObject#store(DataOutputStream)}.
	 */
	public void store(DataOutputStream out) throws IOException {
		// Only the frame byte is written, and restore reads exactly this one byte. Both must
		// change together.
		out.writeByte(frame);
	}
	
	/**
	 * See {@link MapObject#restore(DataInputStream)}.
	 */
	public void restore(DataInputStream in) throws IOException {
		frame = in.readByte();
	}

}
