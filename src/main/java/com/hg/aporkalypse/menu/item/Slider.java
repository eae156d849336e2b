/*
 * A menu item holding an integer between minValue and maxValue, changed one step at a time by keys
 * 3 and 4 or set directly from the pointer's horizontal position, and drawn as a percentage. When
 * option is zero or more, the value lives in the HG options store rather than the field: getValue
 * reads it from there, and setValue writes it back. setValue also refreshes the sound volume when
 * option 4 or 5 actually changes.
 */
package com.hg.aporkalypse.menu.item;

import com.hg.aporkalypse.HG;
import com.hg.aporkalypse.conf.Config;
import com.hg.aporkalypse.game.MenuImpl;
import com.hg.aporkalypse.menu.Menu;
import com.hg.aporkalypse.sound.Sound;
import com.hg.aporkalypse.util.Gfx;
import com.hg.j2me.J2MEActivity;
import com.hg.j2me.lcdui.Graphics;

public class Slider extends AbstractItem {

	protected int value;
	private int timeKeydown = 0;
	protected byte option;
	protected int minValue;
	protected int maxValue;
	protected int stepping;
	protected int steps;

	private Slider() {
		// prevent default constructor
	}
	
	/**
	 * A zero steps derives steps from stepping, otherwise stepping is derived from steps, both by
	 * integer division: range 0..100 with steps 10 gives stepping 10, and with steps 0 and
	 * stepping 5 gives steps 20.
	 */
	public Slider(byte option, int minValue, int maxValue, int stepping, int steps) {
		super();
		this.isSelectable = true;
		if (steps == 0) {
			steps = (maxValue - minValue) / stepping;
		} else {
			stepping = (maxValue - minValue) / steps;
		}
		this.option = option;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.stepping = stepping;
		this.steps = steps;
	}

	@Override
	public boolean onKeyPressed(int key, boolean pause, boolean repeated) {
		int oldValue = getValue();
		int newValue = oldValue;
		if (key == 3) {
			if (!repeated) {
				// The first press records its time, so repeat events do nothing until the key has
				// been held more than 300 ms; after that, every repeat moves one step.
				timeKeydown = HG.NOW;
			}
			if (!repeated || HG.NOW - timeKeydown > 300) { // a held key only
															// repeats after
															// 300 ms
				newValue = oldValue - stepping;
				if (newValue < minValue) {
					newValue = minValue;
				}
			}
		} else if (key == 4) {
			if (!repeated) {
				timeKeydown = HG.NOW;
			}
			if (!repeated || HG.NOW - timeKeydown > 300) { // a held key only
															// repeats after
															// 300 ms
				newValue = oldValue + stepping;
				if (newValue > maxValue) {
					newValue = maxValue;
				}
			}
		}
		// setValue is skipped when clamping left the value unchanged, for example a decrease
		// already sitting at minValue.
		if (oldValue != newValue) {
			setValue(newValue);
		}
		return false;
	}

	@Override
	public boolean onPointerPressed(int x, int y, boolean menuTouched) {
		return onPointerMoved(x, y, x, y);
	}

	@Override
	public boolean onPointerMoved(int x, int y, int lastPointerX, int lastPointerY) {
		// Maps x to a clamped 0..100 percent of the menu area: with left 20, width 200 and x 120
		// this gives 50, which for range 0..100 yields value 50.
		int percent = (x - menu.menuAreaLeft) * 100 / menu.menuAreaWidth;
		if (percent < 0) {
			percent = 0;
		} else if (percent > 100) {
			percent = 100;
		}
		int value = (maxValue - minValue) * percent / 100 + minValue;
		// Rounds to the nearest multiple of stepping counted from zero, not from minValue: 47 with
		// stepping 10 becomes (47+5)/10*10 = 50.
		if (stepping > 1) {
			value = (value + (stepping / 2)) / stepping * stepping;
		}
		setValue(value);
		return false;
	}

	public void setValue(int value) {
		if (value > maxValue) {
			value = maxValue;
		}
		if (value < minValue) {
			value = minValue;
		}
		this.value = value;
		// A negative option keeps the value only in the field; otherwise the old stored value is
		// read first so the volume update runs only on a real change.
		if (option >= 0) {
			int oldValue = HG.getOption(option, J2MEActivity.getInstance());
			HG.setOption(option, value, J2MEActivity.getInstance());
			if (value != oldValue) {
				switch (option) {
				case 4:
					Sound.updateOptionsVolume(option, MenuImpl.getPreferredDemoLoop(menu));
					break;
				case 5:
					Sound.updateOptionsVolume(option, MenuImpl.getPreferredDemoSound(menu));
				}
			}
		}
	}

	public int getValue() {
		if (option >= 0) {
			return HG.getOption(option, J2MEActivity.getInstance());
		}
		return value;
	}

	public int getOption() {
		return option;
	}

	public void drawBorder(Graphics g) {
		isSelected();
	}

	@Override
	public void draw(Graphics g) {
		drawBorder(g);

        Menu.currentItemTextY = Menu.currentItemY + Config.SCALE * 10 / 8;

		// The percentage is taken against maxValue, not the range: value 50 with maxValue 200
		// shows 25%.
		int percent = getValue() * 100 / maxValue;
		menu.drawFixedItemText(
				g,
				new StringBuilder().append(percent).append("%").toString(),
				2,
				17,
				isSelected() ? 1 : 0,
				Gfx.getColor(isSelected() ? 19 : 15),
				Gfx.getColor(20),
				Menu.currentItemTextY);

		// Advances the shared Menu.currentItemY by one font-3 line, so the next item draws below
		// this one.
		Menu.currentItemY += Gfx.getFontHeight(3);
	}

	@Override
	public void revalidate() {
		// do nothing

	}

}
