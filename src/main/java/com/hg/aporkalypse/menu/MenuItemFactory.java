/*
 * Builds a menu's contents from a binary stream: a signed count byte, then that many records, each
 * a type byte, an ignored id byte and a run of 4-byte ints whose length depends on the type. Types
 * 1 to 3 write the title and the accept and decline softkey triples straight into the menu. The
 * other known types construct an AbstractItem subclass and pass it to menu.addMenuItem in stream
 * order, so items appear in the order of their records.
 */
package com.hg.aporkalypse.menu;

import com.hg.aporkalypse.menu.item.AbstractItem;
import com.hg.aporkalypse.menu.item.Button;
import com.hg.aporkalypse.menu.item.Checkbox;
import com.hg.aporkalypse.menu.item.ControlButton;
import com.hg.aporkalypse.menu.item.ControlImage;
import com.hg.aporkalypse.menu.item.ControlNext;
import com.hg.aporkalypse.menu.item.Image;
import com.hg.aporkalypse.menu.item.ImageAndText;
import com.hg.aporkalypse.menu.item.Slider;
import com.hg.aporkalypse.menu.item.Spacer;
import com.hg.aporkalypse.menu.item.Text;
import com.hg.aporkalypse.menu.item.Title;
import com.hg.aporkalypse.util.Language;

import java.io.DataInputStream;
import java.io.IOException;

public final class MenuItemFactory implements MenuDef {

	protected static void createItems( Menu menu, DataInputStream io ) throws IOException {
		// Read as a signed byte, so at most 127 records; a stored 0x80 reads as -128 and the loop
		// body never runs.
		byte count = io.readByte();
		for( int i = 0; i < count; ++i ) {
			byte type = io.readByte();
			// item id, not used here
			io.readByte();
			// Stays null for the menu-level records and for unknown types, so those skip the add
			// at the end.
			AbstractItem item = null;
			switch( type ) {
			case 1: // menu title
				// The title is stored as a string id and resolved through Language.
				menu.setTitle( Language.get(io.readInt()));
				break;
			case 2: // accept softkey
				// Icon, command and parameter are read in this fixed order, three ints per softkey
				// record.
				menu.softkeyAcceptIcon = io.readInt();
				menu.softkeyAcceptCommand = io.readInt();
				menu.softkeyAcceptParameter = io.readInt();
				break;
			case 3: // decline softkey
				menu.softkeyDeclineIcon = io.readInt();
				menu.softkeyDeclineCommand = io.readInt();
				menu.softkeyDeclineParameter = io.readInt();
				break;
			case 113: // text
				// Java evaluates arguments left to right, so constructor parameters line up with
				// the stream order. Each field is stored as a full int and narrowed by the cast,
				// which keeps only the low bits: 258 cast to byte becomes 2.
				item = new Text( io.readInt(), (byte)io.readInt(), (byte)io.readInt());
				break;
			case 108: // image
				// Short casts keep the low 16 bits, so 70000 becomes 4464 before being widened
				// back to the int parameters.
				item = new Image( (short)io.readInt(), (short)io.readInt(), (byte)io.readInt());
				break;
			case 101: // button
				// A button record is 14 bytes: the two header bytes plus label id, command and
				// parameter.
				item = new Button( io.readInt(), io.readInt(), io.readInt());
				break;
			case 104: // checkbox
				item = new Checkbox( io.readInt(), (byte)io.readInt(), (byte)io.readInt(), (byte)io.readInt());
				break;
			case 109: // image and text
				item = new ImageAndText( io.readInt(), (short)io.readInt(), (short)io.readInt(), (short)io.readInt());
				break;
			case 112: // spacer
				item = new Spacer( (byte)io.readInt(), (byte)io.readInt());
				break;
			case 105: // control button
				item = new ControlButton( io.readInt(), io.readInt());
				break;
			case 107: // control next
				item = new ControlNext( io.readInt(), io.readInt());
				break;
			case 106: // control image
				item = new ControlImage( io.readInt());
				break;
			case 111: // slider
				// Only the first slider field is narrowed, to byte; the other four pass through as
				// full ints.
				item = new Slider( (byte)io.readInt(), io.readInt(), io.readInt(), io.readInt(), io.readInt());
				break;
			case 114: // title item
				item = new Title( io.readInt());
				break;
			// Unknown types read only the two header bytes and add no item.
			default:
				break;
			}
			if( item != null ) {
				menu.addMenuItem( item );
			}
		}
	}

}
