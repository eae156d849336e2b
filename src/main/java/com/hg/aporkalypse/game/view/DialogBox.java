package com.hg.aporkalypse.game.view;

import com.hg.aporkalypse.util.Gfx;
import com.hg.aporkalypse.util.Language;
import com.hg.j2me.lcdui.Graphics;

/**
 * A dialog box is an overlay in the user interface, showing a scrollable text and optionally an image.
 *
 */
public class DialogBox {
	
	private String[] lines = null;
	
	/** The ID for the string displayed in the dialog box. */
	public final int textId;
	/** The ID for the image drawn in the dialog box. */
	public final int imageId;
	
	/** Temporary dialog boxes are shown for a limited time. */
	public static final int TEMPORARY = 0;
	/** Clicky dialog boxes have no time limit. */
	public static final int CLICKY = 1;

	public int height, scrollY, scrollGoalY, scrollArrivalTime;
	public int time = 0;
	public final int type;
	public final int fontId = 0;
	public final int fontHeight;

	/**
	 * Creates a dialog box, which is an overlay in the user interface, showing a scrollable text and optionally an image.
	 * @param textId is the ID of the string to display in the dialog box
	 * @param imageId is the ID of the image to display in the dialog box
	 * @param type is either TEMPORARY or CLICKY
	 * @param showTime if type is TEMPORARY, then this becomes the time the dialog box will be shown
	 */
	public DialogBox(int textId, int imageId, int type, int showTime) {
		this.textId = textId;
		// An image that is not loaded is stored as -1.
		if (Gfx.isImageLoaded(imageId)) {
			this.imageId = imageId;
		} else {
			this.imageId = -1;
		}
		
		this.type = type;
		// A CLICKY box keeps time at 0. A TEMPORARY box with no positive showTime is shown for
		// 3000.
		if (type == TEMPORARY) {
			if (showTime > 0) {
				time = showTime;
			} else {
				time = 3000;
			}
		}
		fontHeight = Gfx.getFontHeight(fontId);
	}
	
	/**
	 * Creates a dialog box, which is an overlay in the user interface, showing a scrollable text and optionally an image.
	 * The default time, the box will be shown, is 3 seconds if Type is TEMPORARY.
	 * @param textId is the ID of the string to display in the dialog box
	 * @param imageId is the ID of the image to display in the dialog box
	 * @param type is either TEMPORARY or CLICKY
	 */
	public DialogBox(int textId, int imageId, int type) {
		this(textId, imageId, type, 0);
	}
	
	/**
	 * Breaks the text in our dialog box into lines according to our display width.
	 */
	private void prepareText() {
		int preferredWidth = Gfx.canvasWidth;

		lines = Language.breakLines(Language.get(textId), Gfx.getFont(fontId), preferredWidth);
		int newHeight = lines.length * fontHeight;
		// scale the scroll positions to the new height, unless there was no previous layout
		if (height > 0) {
			scrollY = scrollY * newHeight / height;
			scrollGoalY = scrollGoalY * newHeight / height;
		}
		// Stops the scroll goal at the start of the last line.
		if (scrollGoalY > newHeight - fontHeight) {
			scrollGoalY = newHeight - fontHeight;
		}
		height = newHeight;
	}
	
	/**
	 * When our display size changes, the text has to be broken into lines again and the vertical scrolling adjusted.
	 */
	public void onSizeChange() {
		// Layout happens lazily on the next draw. The old height is kept so prepareText can
		// rescale the scroll positions.
		lines = null;
	}
	
	public void draw(Graphics g, int pressedButton) {
		if (lines == null) {
			prepareText();
		}
	}
}
