/*
 * Selectable menu item with a one-line label. When clicked while enabled, it passes its command
 * and parameter to HG.handleCommand. The constructors chain down to the (String, int, int) one.
 * Label ids are resolved through Language, the command defaults to -1 and the parameter to 0.
 * Drawing picks one of three style and colour sets by state and hands it to the menu's label
 * drawer, and revalidate derives the height from the label font.
 */
package com.hg.aporkalypse.menu.item;

import com.hg.aporkalypse.HG;
import com.hg.aporkalypse.util.Gfx;
import com.hg.aporkalypse.util.Language;
import com.hg.j2me.lcdui.Graphics;

public class Button extends AbstractItem {
	protected int command;
	protected String label;
	protected int parameter;
	/**
	 * Style and two colours for an enabled label that is not showing as selected. They are read
	 * from Gfx when the instance is created and can be replaced with setNormalTextStyle.
	 */
	protected int textStyleNormal = 1;
	protected int textColorNormal1 = Gfx.getColor( 15 );
	protected int textColorNormal2 = Gfx.getColor( 16 );
	/**
	 * Selected set, used only while this item is selected in the active menu; it can be replaced
	 * with setSelectedTextStyle.
	 */
	protected int textStyleSelected = 2;
	protected int textColorSelected1 = Gfx.getColor( 19 );
	protected int textColorSelected2 = Gfx.getColor( 20 );

	public Button() {
		super();
		super.isSelectable = true;
	}

	public Button( int labelId ) {
		// Through the chain the command becomes -1 and the parameter 0.
		this( labelId, -1 );
	}

	public Button( String text ) {
		this( text, -1 );
	}

	public Button( int labelId, int command ) {
		this( labelId, command, 0 );
	}

	public Button( String text, int command ) {
		this( text, command, 0 );
	}

	public Button( int labelId, int command, int param ) {
		this( Language.get( labelId), command, param );
	}

	public Button( String label, int command, int parameter ) {
		// this() runs first, so isSelectable is already true before the label and command are
		// stored.
		this();
		setLabel( label );
		setCommand( command, parameter );
	}

	public void setLabel( int labelId ) {
		setLabel( Language.get( labelId));
	}

	public void setLabel( String text ) {
		// Stores the text with Language's special characters removed, so getLabel returns the
		// stripped form rather than the input.
		this.label = Language.removeSpecialChars( text );
	}

	public void setNormalTextStyle( int style, int color1, int color2 ) {
		this.textStyleNormal = style;
		this.textColorNormal1 = color1;
		this.textColorNormal2 = color2;
	}

	public void setSelectedTextStyle( int style, int color1, int color2 ) {
		this.textStyleSelected = style;
		this.textColorSelected1 = color1;
		this.textColorSelected2 = color2;
	}

	/**
	 * Changes only the command; the parameter keeps its previous value.
	 */
	public void setCommand( int command ) {
		this.command = command;
	}

	public void setCommand( int command, int parameter ) {
		this.command = command;
		this.parameter = parameter;
	}

	public String getLabel() {
		return this.label;
	}

	public int getCommand() {
		return this.command;
	}

	public int getParameter() {
		return this.parameter;
	}

	/* (non-Javadoc)
	 * @see com.hg.aporkalypse.menu.item.AbstractItem#onClick()
	 */
	@Override
	public boolean onClick() {
		// A disabled button dispatches nothing and returns false, so the click counts as not
		// handled.
		if( isEnabled()) {
			HG.handleCommand( this.command, this.parameter );
			return true;
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see com.hg.aporkalypse.menu.item.AbstractItem#draw(com.hg.j2me.lcdui.Graphics)
	 */
	@Override
	public void draw( Graphics g ) {
		drawBorder( g );
		drawLabel( g );
	}

	protected void drawBorder( Graphics g ) {
		if( isSelected()) {
			HG.getActiveMenu();
		}
	}

	protected void drawLabel( Graphics g ) {
		int style = 0;
		int color = 0;
		int color2 = 0;
		// Disabled wins over selection: a disabled selected button still draws with style 0,
		// colour 15 and second colour 0.
		if( !isEnabled()) {
			color = Gfx.getColor( 15 );
			color2 = 0;
		} else if( isSelected() && HG.getActiveMenu() == this.menu ) {
			// Selected styling needs both selection and this item's menu being the active one, so
			// the selected item of a menu in the background draws with the normal set.
			style = this.textStyleSelected;
			color = this.textColorSelected1;
			color2 = this.textColorSelected2;
		} else {
			style = this.textStyleNormal;
			color = this.textColorNormal1;
			color2 = this.textColorNormal2;
		}
		drawLabel( g, style, color, color2 );
	}

	/**
	 * Draws the label centred in the item (font 3); subclasses may draw it otherwise.
	 */
	protected void drawLabel( Graphics g, int style, int color1, int color2 ) {
		this.menu.drawItemLabel( g, this.label, 3, Graphics.HCENTER | Graphics.VCENTER, style, color1, color2, isSelected());
	}

	/* (non-Javadoc)
	 * @see com.hg.aporkalypse.menu.item.AbstractItem#revalidate()
	 */
	@Override
	public void revalidate() {
		// one and a half lines of the label font, the room ButtonXT leaves above its description
		this.height = Gfx.getFontHeight( 3 ) * 3 / 2;
	}
}
