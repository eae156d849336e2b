/*
 * Text item showing KeyHandler's description of a key code for a text category.
 */
package com.hg.aporkalypse.menu.item;

import com.hg.aporkalypse.util.KeyHandler;

public class KeyDescription extends Text {

	public KeyDescription( int keyCode, int textCategory, int align ) {
		super( KeyHandler.getKeyDescription( keyCode, textCategory ), align );
	}

}
