/*
 * Shows a scrollable list of IMenuItem objects driven by keys and pointer, either loaded per state
 * from the shared menu table or built by hand as in showMessageBox. setState clears the menu,
 * reads a style byte and the items for a state, then calls init, which lays out the area inside
 * the borders and records each item's content y in itemPositions. Scrolling works in content
 * coordinates: selectionFocus is the target y and scrollOffset the y now shown at the area's
 * vertical middle, and each onRun eases one toward the other. Key and pointer input goes to the
 * selected item first, then to the menu's own handling, then to MenuImpl hooks; the static
 * currentItem fields give the draw helpers the geometry of the item being drawn.
 */
package com.hg.aporkalypse.menu;

import com.hg.aporkalypse.HG;
import com.hg.aporkalypse.game.MenuImpl;
import com.hg.aporkalypse.menu.item.Text;
import com.hg.aporkalypse.util.Gfx;
import com.hg.aporkalypse.util.KeyHandler;
import com.hg.aporkalypse.util.Language;
import com.hg.aporkalypse.util.Util;
import com.hg.j2me.lcdui.Graphics;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Stack;

public class Menu implements MenuDef {

	/**
	 * Index into menuTable for the current screen, -1 for none; saved in history and passed to the
	 * MenuImpl enter and leave hooks.
	 */
	public int								state							= -1;
	public int								style							= -1;
	public int								parameter						= -1;
	public Object							object							= null;

	/**
	 * Grows 4 slots at a time; only the first itemCount slots are in use.
	 */
	protected IMenuItem						items[];
	protected int							itemCount;
	/**
	 * Content y of the top of each item; slot itemCount holds the total height. Sized in init.
	 */
	private int								itemPositions[];
	private boolean							initialized;
	public int								menuHeight;
	private int								title_box[]						= null;
	private String							title							= null;
	private boolean							cursorVisible;
	private int								selectedItem;
	/**
	 * Content y the view should centre on, kept in range by setSelectionFocus.
	 */
	private int								selectionFocus;
	/**
	 * Content y currently drawn at the vertical middle of the menu area; computeScrollOffset moves
	 * it toward selectionFocus.
	 */
	protected int							scrollOffset;
	/**
	 * Per-frame scroll speed set by a vertical pointer drag; it decays to zero in
	 * computeScrollOffset.
	 */
	private int								scrollForce;

	public boolean							canScrollUp;
	public boolean							canScrollDown;
	public boolean							isScrolling;
	public boolean							opaque							= true;

	/**
	 * Area fields describe the drawable region inside the borders, recomputed in init.
	 */
	public int								menuAreaWidth;
	public int								menuAreaHeight;
	public int								menuAreaTop;
	public int								menuAreaLeft;
	public int								menuAreaRight;
	public int								menuAreaBottom;
	/**
	 * Margins from the canvas edges; they must be set before init, for example by
	 * MenuImpl.onInitMenu or showMessageBox.
	 */
	public int								menuBorderTop;
	public int								menuBorderLeft;
	public int								menuBorderRight;
	public int								menuBorderBottom;

	/**
	 * A command of -1 means the key has no menu-level command; the matching parameter is passed to
	 * HG.handleCommand with it.
	 */
	public int								softkeyAcceptIcon;
	public int								softkeyAcceptCommand;
	public int								softkeyAcceptParameter;
	public int								softkeyDeclineIcon;
	public int								softkeyDeclineCommand;
	public int								softkeyDeclineParameter;
	public int								navkeyCenterIcon;
	public int								navkeyCenterCommand;
	public int								navkeyCenterParameter;

	/**
	 * Geometry of the item being drawn, set by drawComponents and read by the draw helpers;
	 * meaningful only inside that loop.
	 */
	public static int						currentItemX, currentItemY,
			currentItemTextY, currentItemWidth, currentItemHeight;

	/**
	 * One cached text box for the selected item's label, shared by every menu; isBoxValid false
	 * forces a rebuild on the next drawItemLabel.
	 */
	private static int						box[];
	private static boolean					isBoxValid						= false;

	private static byte						menuTable[][];

	/**
	 * Entries are {state, parameter, selected index, object}; created on the first push.
	 */
	private Stack							history;

	/**
	 * Loads /mt once; later calls return at once until clearMenuTable. Record i lands at index i,
	 * which setState uses as the state number, and its first byte is what setState reads as the
	 * style.
	 */
	static public void readMenuTable() {
		if (menuTable != null) {
			return;
		}
		DataInputStream dis = null;
		try {
			dis = new DataInputStream(Util.getResourceAsStream("/mt"));
			// The first byte gives the number of records.
			int l = dis.readByte();
			menuTable = new byte[l][];
			for (int i = 0; i < l; i++) {
				byte id = dis.readByte();
				int e = dis.readByte();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				bos.write(id);
				bos.write(e);
				// For each entry o is read first but written after the byte that follows it, so
				// the stored order swaps them; then o-3 groups of four bytes are copied, none when
				// o is 3 or less. Example: o=5 copies 2 groups, 8 bytes.
				for (int x = 1; x <= e; x++) {
					int o = dis.readByte();
					bos.write(dis.read());
					bos.write(o);
					for (int n = 3; n < o; n++) {
						bos.write(dis.read());
						bos.write(dis.read());
						bos.write(dis.read());
						bos.write(dis.read());
					}
				}
				byte buf[] = bos.toByteArray();
				menuTable[i] = buf;
			}
		} catch (Throwable t) {
			// After a failure the records not yet read stay null, and setState skips null records.
			t.printStackTrace();
			HG.handleError(t, "Menu.readMenuTable()");
		} finally {
			try {
				dis.close();
			} catch (Throwable tt) {
				HG.handleError(tt, null);
			}
		}
	}

	public static void clearMenuTable() {
		menuTable = null;
	}

	public static Menu showMessageBox(int message) {
		return showMessageBox(Language.get(message), -1, 4101, 4101);
	}

	public static Menu showMessageBox(String message) {
		return showMessageBox(message, -1, 4101, 4101);
	}

	/**
	 * With accept -1 the box keeps no accept command, as clear leaves it.
	 */
	public static Menu showMessageBox(int message, int accept, int decline,
			int center) {
		return showMessageBox(Language.get(message), accept, decline, center);
	}

	/**
	 * Builds a non-opaque, style 3 menu holding one Text item, lays it out and pushes it with
	 * HG.pushMenu. Decline and centre fall back to 4101, so those two keys always carry a command.
	 */
	public static Menu showMessageBox(String message, int accept, int decline,
			int center) {
		Menu menu = new Menu();
		menu.addMenuItem(new Text(message, 1));
		if (accept != -1) {
			menu.softkeyAcceptCommand = accept;
		}
		if (decline != -1) {
			menu.softkeyDeclineCommand = decline;
		} else {
			menu.softkeyDeclineCommand = 4101;
		}
		if (center != -1) {
			menu.navkeyCenterCommand = center;
		} else {
			menu.navkeyCenterCommand = 4101;
		}
		menu.menuBorderLeft = menu.menuBorderRight = 8;
		// Example: a 320 px canvas gives 53 px top and bottom borders.
		menu.menuBorderBottom = menu.menuBorderTop = Gfx.canvasHeight / 6;
		menu.style = 3;
		menu.opaque = false;
		menu.init();
		HG.pushMenu(menu);
		return menu;
	}

	/**
	 * setState calls clear, which allocates items, so this constructor needs no clear of its own;
	 * no history is pushed.
	 */
	public Menu(int state) {
		setState(state, false);
	}

	public Menu() {
		clear();
	}

	/**
	 * Resets layout, commands and selection but keeps state, parameter, object and history. It
	 * also resets the static isBoxValid shared by all menus and forces init to run again.
	 */
	public void clear() {
		setTitle(null);
		menuBorderTop = menuBorderLeft = menuBorderRight = menuBorderBottom = 0;
		menuAreaWidth = menuAreaHeight = 0;
		canScrollDown = canScrollUp = false;
		softkeyAcceptIcon = 0;
		softkeyAcceptCommand = -1;
		softkeyDeclineIcon = 0;
		softkeyDeclineCommand = -1;
		navkeyCenterIcon = 0;
		navkeyCenterCommand = -1;
		softkeyAcceptParameter = -1;
		softkeyDeclineParameter = -1;
		navkeyCenterParameter = -1;
		selectedItem = -1;
		selectionFocus = 0;
		scrollOffset = 0;
		style = 1;
		opaque = true;
		initialized = false;
		itemCount = 0;
		itemPositions = null;
		items = new IMenuItem[8];
		isBoxValid = false;
	}

	/**
	 * Does nothing once initialized; clear and reload reset the flag.
	 */
	public void init() {
		if (initialized) {
			return;
		}
		// One extra slot so computeMenuHeight can store the total height after the last item.
		itemPositions = new int[itemCount + 1];
		menuHeight = 0;

		// Runs before the area is computed, so borders set in this hook take effect.
		MenuImpl.onInitMenu(this);

		// Example: a 240x320 canvas with zero borders gives top 4, left 2, right 238, bottom 320,
		// so width 236 and height 316.
		menuAreaTop = menuBorderTop + 4;
		menuAreaLeft = menuBorderLeft + 2;
		menuAreaRight = Gfx.canvasWidth - menuBorderRight - 2;
		menuAreaBottom = Gfx.canvasHeight - menuBorderBottom - 0;
		menuAreaWidth = menuAreaRight - menuAreaLeft;
		menuAreaHeight = menuAreaBottom - menuAreaTop;

		// Items are initialised and revalidated before their heights are summed.
		for (int i = 0; i < itemCount; i++) {
			items[i].init(this);
			items[i].revalidate();
		}

		computeMenuHeight();

		if (menuHeight > menuAreaHeight) {
			canScrollDown = true;
			canScrollUp = false;
		}

		MenuImpl.onPostInitMenu(this);

		initialized = true;

		// Mode 2 starts with nothing selected and the cursor hidden; mode 1 selects the first
		// focusable item unless a selection exists; other modes keep the selection.
		switch (KeyHandler.getControlMode()) {
		case 2:
			selectItem(-1);
			hideCursor();
			break;
		case 1:
			if (selectedItem == -1) {
				selectItem(getFirstSelectable());
			}
			break;
		}
		// Snaps the scroll to the clamped focus with no easing.
		setScrollOffset(getSelectionFocus());
	}

	/**
	 * Re-runs init while keeping cursor, selection and scroll.
	 */
	public void reload() {
		boolean cv = cursorVisible;
		int si = selectedItem;
		int so = scrollOffset;
		initialized = false;
		init();
		// A visible cursor is restored through selectItem so focus callbacks and the selection
		// focus are redone; a hidden one is restored as raw fields with no callbacks.
		if (cv) {
			selectItem(si);
		} else {
			cursorVisible = cv;
			selectedItem = si;
		}
		scrollOffset = so;
		// Forces drawTitle to lay out the title again.
		title_box = null;
	}

	public void resizeToFit(int alignment) {
		resizeToFit(alignment, -1);
	}

	/**
	 * Shrinks the area when the content plus a 3 px margin is shorter. Example: area 300, content
	 * 100 gives delta 197 and area 103; with minHeight 150, delta is 147 and area 153. Alignment 2
	 * splits delta between top and bottom, 16 keeps the top edge, 32 keeps the bottom. Needs
	 * menuHeight from init.
	 */
	public void resizeToFit(int alignment, int minHeight) {
		int mh = menuHeight;
		int mah = menuAreaHeight;
		if (mh + 3 < mah) {
			int delta = mah - mh - 3;
			if (minHeight != -1) {
				minHeight = Math.max(mh, minHeight);
				menuAreaHeight -= delta = menuAreaHeight - minHeight - 3;
			} else {
				menuAreaHeight -= delta;
			}
			switch (alignment) {
			case 2:
				delta /= 2;
				menuAreaTop += delta;
				menuBorderTop += delta;
				menuAreaBottom -= delta;
				menuBorderBottom -= delta;
				break;
			case 16:
				menuAreaBottom -= delta;
				menuBorderBottom -= delta;
				break;
			case 32:
				menuAreaTop += delta;
				menuBorderTop += delta;
				break;
			}
		}
	}

	public void setState(int state) {
		setState(state, true);
	}

	public void setState(int state, boolean pushHistory) {
		setState(state, -1, pushHistory);
	}

	public void setState(int state, int parameter) {
		setState(state, parameter, true);
	}

	public void setState(int state, int parameter, boolean pushHistory) {
		try {
			int oldState = this.state;
			// History is pushed before anything is cleared, so the entry records the old state's
			// selection and object.
			if (pushHistory && oldState != -1) {
				pushHistory();
			}
			MenuImpl.onLeaveMenu(this, oldState);
			clear();
			this.state = state;
			this.parameter = parameter;
			// Needs readMenuTable to have run when state is not -1; the record's first byte
			// becomes the style and the rest goes to MenuItemFactory.createItems.
			if (state != -1 && menuTable[state] != null) {
				DataInputStream dis = new DataInputStream(
						new ByteArrayInputStream(menuTable[state]));
				style = dis.readByte();
				MenuItemFactory.createItems(this, dis);
			}
			// Runs after the items are created and before init lays them out.
			MenuImpl.onEnterMenu(this, state);
			init();
		} catch (Exception e) {
			HG.handleError(e, "Menu.setState(" + state + ", " + parameter
					+ ", " + pushHistory + ")");
		}
	}

	public void pushHistory() {
		if (history == null) {
			history = new Stack();
		}
		// The raw selected index is saved even while the cursor is hidden.
		history.push(new Object[] { new Integer(state),
				new Integer(parameter), new Integer(selectedItem), object });
	}

	/**
	 * Restores the newest entry without pushing a new one. selectItem clamps the saved index, mode
	 * 2 hides the cursor again, and the scroll snaps to the restored focus. With empty history it
	 * calls HG.popMenu instead.
	 */
	public void back() {
		if (history != null && history.size() > 0) {
			Object obj[] = (Object[]) history.pop();
			setState(((Integer) obj[0]).intValue(),
					((Integer) obj[1]).intValue(), false);
			selectItem(((Integer) obj[2]).intValue());
			setObject(obj[3]);
			if (KeyHandler.getControlMode() == 2) {
				hideCursor();
			}
			scrollOffset = selectionFocus;
		} else {
			HG.popMenu();
		}
	}

	public boolean hasHistory() {
		return history != null && history.size() > 0;
	}

	public boolean checkHistoryForState(int state) {
		if (history != null) {
			// Searches from the newest entry to the oldest.
			for (int i = history.size(); --i >= 0;) {
				Object obj[] = (Object[]) history.elementAt(i);
				if (((Integer) obj[0]).intValue() == state) {
					return true;
				}
			}
		}
		return false;
	}

	public void clearHistory() {
		if (history != null) {
			history.removeAllElements();
		}
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public Object getObject() {
		return object;
	}

	public void setTitle(String title) {
		// Clearing title_box makes the next drawTitle lay out the new text.
		this.title = Language.removeSpecialChars(title);
		title_box = null;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * The selected item's own icon wins unless it is -1; the menu's icon is used only when an
	 * accept command is set; otherwise -1.
	 */
	public int getAcceptIcon() {
		int softkeyIcon;
		IMenuItem selectedItem = getSelectedItem();
		if (selectedItem != null
				&& (softkeyIcon = selectedItem.getAcceptIcon()) != -1) {
			return softkeyIcon;
		}
		if (softkeyAcceptCommand != -1) {
			return softkeyAcceptIcon;
		} else if (selectedItem != null && selectedItem.isSelectable()) {
		}
		return -1;
	}

	/**
	 * Same precedence as getAcceptIcon, using the decline command.
	 */
	public int getDeclineIcon() {
		int softkeyIcon;
		IMenuItem selectedItem = getSelectedItem();
		if (selectedItem != null
				&& (softkeyIcon = selectedItem.getDeclineIcon()) != -1) {
			return softkeyIcon;
		}
		if (softkeyDeclineCommand != -1) {
			return softkeyDeclineIcon;
		} else if (hasHistory()) {
		}
		return -1;
	}

	/**
	 * itemPositions is sized in init, so after init a changed item count needs reload before
	 * layout runs.
	 */
	public void addMenuItem(IMenuItem item) {
		if (itemCount >= items.length) {
			IMenuItem n[] = new IMenuItem[items.length + 4];
			System.arraycopy(items, 0, n, 0, items.length);
			items = n;
		}
		items[itemCount] = item;
		itemCount++;
	}

	/**
	 * index must lie in 0..itemCount. Example: with 3 items, inserting at 1 moves items[2] to 3
	 * and items[1] to 2.
	 */
	public void insertMenuItem(IMenuItem item, int index) {
		if (itemCount >= items.length) {
			IMenuItem n[] = new IMenuItem[items.length + 4];
			System.arraycopy(items, 0, n, 0, items.length);
			items = n;
		}
		itemCount++;
		for (int i = itemCount-1; i > index; i--) {
			items[i] = items[i-1];
		}
		items[index] = item;
	}
	
	/**
	 * index must lie in 0..itemCount-1; later items move down one slot.
	 */
	public void removeMenuItem(int index) {
		itemCount--;
		for (int i = index; i < itemCount; i++) {
			items[i] = items[i+1];
		}
	}

	public final IMenuItem getMenuItem(int index) {
		return items[index];
	}

	public final int getMenuItemCount() {
		return itemCount;
	}

	/**
	 * Null while the cursor is hidden, so key and pointer forwarding skips items then.
	 */
	public final IMenuItem getSelectedItem() {
		return cursorVisible && selectedItem >= 0 && selectedItem < itemCount ? items[selectedItem]
				: null;
	}

	public final int getSelectedIndex() {
		return cursorVisible ? selectedItem : -1;
	}

	/**
	 * Non-selectable items taller than a third of the area can also take focus, so up and down
	 * scroll through them 16 px at a time. Example: area 300 needs a height over 100.
	 */
	private boolean isFocusable(int i) {
		return items[i].isSelectable()
				|| items[i].getHeight() > menuAreaHeight / 3;
	}

	/**
	 * Walks up from the end, summing heights, and stops at the first focusable item or once the
	 * sum exceeds a third of the area. Example: area 300 ending in three plain 40 px items returns
	 * itemCount-3 (40, 80, 120). With no items it returns -1.
	 */
	public int getLastSelectable() {
		int e = 0;
		for (int i = itemCount - 1; i >= 0; i--) {
			e += items[i].getHeight();
			if (isFocusable(i) || e > menuAreaHeight / 3) {
				return i;
			}
		}
		return itemCount - 1;
	}

	/**
	 * Mirror of getLastSelectable from the top; returns 0 if nothing qualifies.
	 */
	public int getFirstSelectable() {
		int e = 0;
		for (int i = 0; i < itemCount; i++) {
			e += items[i].getHeight();
			if (isFocusable(i) || e > menuAreaHeight / 3) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Returns index itself when nothing focusable follows it.
	 */
	public int getNextSelectableItem(int index) {
		for (int i = index; i < itemCount; i++) {
			if (isFocusable(i)) {
				return i;
			}
		}
		return index;
	}

	public int getPreviousSelectableItem(int index) {
		for (int i = index; i >= 0; i--) {
			if (isFocusable(i)) {
				return i;
			}
		}
		return index;
	}

	/**
	 * y is relative to the area top. Example: area 300 and scroll 150 put content y 0 at y 0, so
	 * it is visible.
	 */
	public boolean isMenuItemVisibleOnScreen(int index) {
		if (index < 0 || index >= itemCount) {
			return false;
		}
		int y = itemPositions[index] + menuAreaHeight / 2 - scrollOffset;
		return (y + items[index].getHeight() > 0 && y < menuAreaHeight);
	}

	public int getItemPosition(int index) {
		if (index < 0 || index >= itemCount) {
			return -1;
		}
		return itemPositions[index] + menuAreaHeight / 2 - scrollOffset;
	}

	public void selectItem(int index) {
		selectItem(index, -1);
	}

	/**
	 * index -1 passes the first check and clears the selection; other indices are clamped into the
	 * first-to-last focusable range.
	 */
	private void selectItem(int index, int direction) {
		if (itemCount <= 0 || index >= itemCount) {
			return;
		}
		int firstSeletctable = getFirstSelectable();
		int lastSelectable = getLastSelectable();
		if (index != -1) {
			if (index < firstSeletctable) {
				index = firstSeletctable;
			}
			if (index >= lastSelectable) {
				index = lastSelectable;
			}
		}
		// Before init only the index is stored; init handles it later.
		if (!initialized) {
			selectedItem = index;
			return;
		}
		int oldIndex = selectedItem;
		IMenuItem oldItem = oldIndex != -1 ? items[oldIndex] : null;
		IMenuItem newItem = index != -1 ? items[index] : null;
		selectedItem = index;
		// Focus callbacks fire only when the index changes or the cursor was hidden; focus may
		// change heights, so positions are recomputed.
		if (oldIndex != index || !cursorVisible) {
			cursorVisible = true;
			if (oldItem != null) {
				oldItem.onFocusLost();
				oldItem.revalidate();
			}
			if (newItem != null) {
				newItem.onFocus();
				newItem.revalidate();
			}
			computeMenuHeight();
		}
		if (newItem != null) {
			// A selectable item is centred. Example: top 200, height 40 gives focus 220.
			if (newItem.isSelectable()) {
				setSelectionFocus(itemPositions[selectedItem]
						+ newItem.getHeight() / 2);
			} else if (oldItem != null && oldItem.isSelectable()) {
				// Entering a tall non-selectable item from a selectable one focuses its top edge;
				// from another non-selectable item the focus stays as it is.
				setSelectionFocus(itemPositions[selectedItem]);
				// moving up onto a non-selectable item: focus its bottom edge
				if (oldIndex == selectedItem + 1 && direction == 2) {
					setSelectionFocus(selectionFocus + newItem.getHeight());
				}
			}
		}
		// The selected label's text box must be rebuilt.
		isBoxValid = false;
	}

	public void hideCursor() {
		IMenuItem selectedItem = getSelectedItem();
		if (selectedItem != null) {
			selectedItem.onFocusLost();
			selectedItem.revalidate();
			computeMenuHeight();
		}
		cursorVisible = false;
	}

	/**
	 * Tries the current selection, then the first focusable item, if either is on screen, then the
	 * item spanning scrollOffset, then item 0.
	 */
	public void showCursor() {
		int selectedIndex = this.selectedItem;
		if (selectedIndex != -1) {
			if (isMenuItemVisibleOnScreen(selectedIndex)) {
				selectItem(selectedIndex);
				return;
			}
		}
		int index = getFirstSelectable();
		if (isMenuItemVisibleOnScreen(index)) {
			selectItem(index);
			return;
		}
		// Scans from the last item, so where an item's bottom equals the next item's top, the
		// lower item wins.
		for (index = itemCount; --index >= 0;) {
			int y = itemPositions[index];
			int y2 = itemPositions[index] + items[index].getHeight();
			if (y <= scrollOffset && y2 >= scrollOffset) {
				selectItem(index);
				return;
			}
		}
		selectItem(0);
	}

	public boolean clickItem(int index) {
		return clickItem(index, false);
	}

	/**
	 * repeated is accepted but not used.
	 */
	public boolean clickItem(int index, boolean repeated) {
		if (index >= 0 && index < itemCount) {
			return items[index].onClick();
		}
		return false;
	}

	/**
	 * Clamps to [menuAreaHeight/2, menuHeight - menuAreaHeight/2]; the lower bound is applied
	 * last, so content shorter than the area stays at the top. Example: area 300, content 1000
	 * gives 150..850.
	 */
	public void setSelectionFocus(int i) {
		selectionFocus = i;
		if (selectionFocus > menuHeight - menuAreaHeight / 2) {
			selectionFocus = menuHeight - menuAreaHeight / 2;
		}
		if (selectionFocus < menuAreaHeight / 2) {
			selectionFocus = menuAreaHeight / 2;
		}
	}

	public int getSelectionFocus() {
		return selectionFocus;
	}

	/**
	 * Sets the target and jumps there at once, unlike the eased motion in computeScrollOffset.
	 */
	public void setScrollOffset(int i) {
		setSelectionFocus(i);
		scrollOffset = selectionFocus;
	}

	public int getScrollOffset() {
		return scrollOffset;
	}

	/**
	 * Called each frame to advance the scroll before the MenuImpl hook.
	 */
	public void onRun() {
		computeScrollOffset();
		MenuImpl.onRun(this);
	}

	private void computeMenuHeight() {
		menuHeight = 0;
		for (int i = 0; i < itemCount; i++) {
			IMenuItem item = items[i];
			// Null items get no position and add no height.
			if (item == null) {
				continue;
			}
			itemPositions[i] = menuHeight;
			menuHeight += item.getHeight();
		}
		itemPositions[itemCount] = menuHeight;
	}

	/**
	 * A drag moves the view by scrollForce and decays it to 80% with integer division: 20, 16, 12,
	 * 9, 7, 5, 4, 3, 2, 1, 0. While the view still moves the cursor is hidden, and the focus
	 * follows the view.
	 */
	private void computeScrollOffset() {
		if (scrollForce != 0) {
			scrollOffset += scrollForce;
			scrollForce = 8 * scrollForce / 10;
			if (scrollOffset > menuHeight - menuAreaHeight / 2) {
				scrollOffset = menuHeight - menuAreaHeight / 2;
				scrollForce = 0;
			}
			if (scrollOffset < menuAreaHeight / 2) {
				scrollOffset = menuAreaHeight / 2;
				scrollForce = 0;
			}
			if (cursorVisible && scrollForce != 0) {
				hideCursor();
			}
			selectionFocus = scrollOffset;
			isBoxValid = false;
		} else {
			// Halving a gap of 1 truncates to 0, so such gaps are closed here. Example: scroll 100
			// and focus 140 go 120, 130, 135, 137, 138, 139, 140.
			if (scrollOffset - selectionFocus == 1) {
				scrollOffset--;
			}
			if (scrollOffset - selectionFocus == -1) {
				scrollOffset++;
			}
			scrollOffset += (selectionFocus - scrollOffset) / 2;
			isScrolling = (scrollOffset != selectionFocus);
			if (isScrolling) {
				isBoxValid = false;
			}
		}
		// The flags report whether more content lies above or below the clamped range.
		canScrollUp = canScrollDown = true;
		if (scrollOffset <= menuAreaHeight / 2) {
			canScrollUp = false;
		}
		if (scrollOffset >= menuHeight - menuAreaHeight / 2
				|| menuAreaHeight > menuHeight) {
			canScrollDown = false;
		}
	}

	public void setItemClip(Graphics g) {
		g.setClip(currentItemX, currentItemY, currentItemWidth, currentItemHeight);
	}
	
	public void drawComponents(Graphics g) {
		// Screen y of content y 0.
		int y = menuAreaTop + menuAreaHeight / 2 - scrollOffset;

		int ox = g.getClipX();
		int oy = g.getClipY();
		int ow = g.getClipWidth();
		int oh = g.getClipHeight();

		for (int i = 0; i < itemCount; i++) {
			IMenuItem item = items[i];
			int h = item.getHeight();
			int by = y + h;
			// Items ending above the top border are skipped but still advance y.
			if (by > menuBorderTop) {
				currentItemX = menuAreaLeft;
				currentItemY = y;
				currentItemTextY = y + h / 2;
				currentItemWidth = menuAreaWidth;
				currentItemHeight = h;

				int currentItemYClip = y;
				int currentItemHeightClip = h;
				// The item is clipped to the area, but its full rectangle goes into the
				// currentItem fields.
				if (y < menuAreaTop) {
					currentItemHeightClip -= (menuAreaTop - y);
					currentItemYClip = menuAreaTop;
				}
				if (currentItemYClip + currentItemHeightClip > menuAreaBottom) {
					currentItemHeightClip -= currentItemYClip
							+ currentItemHeightClip - menuAreaBottom;
				}
				g.clipRect(currentItemX, currentItemYClip, currentItemWidth,
						currentItemHeightClip);

				item.draw(g);

				// Restores the caller's clip so each item starts from the same clip.
				g.setClip(ox, oy, ow, oh);
			}
			// Stops after the first item reaching past the area bottom.
			if (by > menuAreaBottom) {
				break;
			}
			y = by;
		}
	}

	/**
	 * The selected item sees the key first. handled is set only on a wrap, a command or a click,
	 * so plain moves still reach MenuImpl.onKeyPress.
	 */
	public boolean onKeyPressed(int key, boolean repeated, boolean consumed) {
		boolean handled = false;

		IMenuItem selectedItem = getSelectedItem();
		if (selectedItem != null) {
			if (selectedItem.onKeyPressed(key, repeated, consumed)) {
				handled = true;
			}
		}
		if (!handled) {
			switch (key) {
			case 2: // up
				if (!cursorVisible) {
					showCursor();
				} else {
					isBoxValid = false;
					if (itemCount == 0) {
						break;
					}
					IMenuItem item = items[this.selectedItem];
					if (item.isSelectable()) {
						// With consumed set, a selectable item does not move the selection.
						if (!consumed) {
							int selectedIndex = this.selectedItem - 1;
							if (selectedIndex >= 0) {
								selectedIndex = getPreviousSelectableItem(selectedIndex);
							}
							// Wrapping past the first focusable item targets the last item, which
							// selectItem clamps to the last focusable one.
							if (selectedIndex < 0
									|| selectedIndex < getFirstSelectable()) {
								selectedIndex = itemCount - 1;
								handled = true;
							}
							selectItem(selectedIndex, key);
						}
					} else {
						// Inside a tall item, up scrolls 16 px and leaves the item once the focus
						// passes its top.
						selectionFocus -= 16;
						if (selectionFocus < itemPositions[this.selectedItem]
								|| selectionFocus < menuAreaHeight / 2) {
							if (this.selectedItem > 0
									&& this.selectedItem > getFirstSelectable()) {
								selectItem(this.selectedItem - 1, key);
							} else {
								if (!consumed) {
									selectItem(itemCount - 1, key);
									handled = true;
								} else {
									// A consumed key at the top pins the focus at its lowest value
									// rather than wrapping.
									setSelectionFocus(menuAreaHeight / 2);
								}
							}
						}
						setSelectionFocus(selectionFocus);
					}
				}
				break;
			case 5: // down
				if (!cursorVisible) {
					showCursor();
				} else {
					isBoxValid = false;
					if (itemCount == 0) {
						break;
					}
					IMenuItem item = items[this.selectedItem];
					if (item.isSelectable()) {
						if (!consumed) {
							int selectedIndex = this.selectedItem + 1;
							if (selectedIndex < itemCount) {
								selectedIndex = getNextSelectableItem(selectedIndex);
							}
							if (selectedIndex >= itemCount) {
								selectedIndex = 0;
								handled = true;
							}
							selectItem(selectedIndex, key);
						}
					} else {
						selectionFocus += 16;
						// itemPositions[selectedItem + 1] is the item's bottom edge; the extra
						// slot makes this valid for the last item.
						if (selectionFocus >= itemPositions[this.selectedItem + 1]
								|| selectionFocus > menuHeight - menuAreaHeight
										/ 2) {
							if (this.selectedItem < itemCount - 1) {
								selectItem(this.selectedItem + 1, key);
							} else {
								if (!consumed) {
									selectItem(0, key);
									handled = true;
								} else {
									setSelectionFocus(menuHeight
											- menuAreaHeight / 2);
								}
							}
						}
						setSelectionFocus(selectionFocus);
					}
				}
				break;
			case 6: // fire
				// The centre command takes priority over clicking the selected item.
				if (navkeyCenterCommand != -1 && !consumed) {
					HG.handleCommand(navkeyCenterCommand, navkeyCenterParameter);
					handled = true;
				} else if(itemCount != 0 && !consumed) {
					handled = clickItem(this.selectedItem, repeated);
				}
				break;
			case 7: // accept softkey
				if (softkeyAcceptCommand != -1) {
					HG.handleCommand(softkeyAcceptCommand, softkeyAcceptParameter);
					handled = true;
				}
				if (!handled) {
					// With the cursor hidden the index is -1 and clickItem returns false.
					handled = clickItem(getSelectedIndex());
				}
				break;
			case 8: // decline softkey
				if (softkeyDeclineCommand != -1) {
					HG.handleCommand(softkeyDeclineCommand,
							softkeyDeclineParameter);
					handled = true;
				}
				// Going back happens only when no decline command is set.
				if (!handled && hasHistory()) {
					back();
					handled = true;
				}
				break;
			}
		}
		return handled ? handled : MenuImpl.onKeyPress(this, key, repeated,
				consumed);
	}

	public boolean onKeyReleased(int key) {
		return false;
	}

	public boolean onPointerPressed(int x, int y, boolean dragged, boolean consumed) {
		boolean handled = false;
		if (x > menuBorderLeft && x < menuAreaRight && y > menuBorderTop
				&& y < menuAreaBottom) {
			// Converts screen y to content y. Example: area top 4, height 300, scroll 150 turns
			// screen y 54 into 50.
			y += scrollOffset - menuAreaHeight / 2 - menuAreaTop;

			IMenuItem item = null;
			int index = -1;
			for (int i = 0; i < itemCount; i++) {
				IMenuItem mi = items[i];
				int iy = itemPositions[i];
				// Both edges count, so a tap on a shared edge goes to the upper item.
				if (y >= iy && y <= iy + mi.getHeight()) {
					item = mi;
					index = i;
					break;
				}
			}

			// A tap on another item or on empty space hides the cursor.
			if (index != getSelectedIndex()) {
				hideCursor();
			}

			if (index != -1) {
				// The item gets screen x but content y.
				handled = item.onPointerPressed(x, y, dragged);
				if (!handled) {
					// A press with dragged set on the item already selected counts as a click.
					if (getSelectedIndex() == index) {
						if (dragged) {
							handled = clickItem(index);
						}
					} else if (item.isSelectable()) {
						selectItem(index);
						// KeyHandler.updatePointerState is told after a new item is selected.
						KeyHandler.updatePointerState(x, y, 4);
					}
				}
				// Stops easing so the view stays where it is.
				selectionFocus = scrollOffset;
			}
			if (!handled && dragged && navkeyCenterCommand != -1) {
				HG.handleCommand(navkeyCenterCommand, navkeyCenterParameter);
				handled = true;
			}
		}
		// MenuImpl receives the converted y when the press was inside the area.
		if (!handled) {
			MenuImpl.onPointerPressed(this, x, y, dragged);
		}
		return handled;
	}

	/**
	 * offY is the total vertical distance since the press; when it beats the horizontal distance
	 * it becomes scrollForce.
	 */
	public boolean onPointerMove(int startX, int startY, int x, int y) {
		int offX = Math.abs(x - startX);
		int offY = y - startY;
		int absOffY = Math.abs(offY);
		boolean handled = false;
		IMenuItem selectedItem = getSelectedItem();
		if (selectedItem != null && x > menuBorderLeft && x < menuAreaRight
				&& y > menuBorderTop && y < menuAreaBottom) {
			handled = getSelectedItem().onPointerMoved(startX, startY, x, y);
		}
		if (absOffY > offX) {
			scrollForce = offY;
			isBoxValid = false;
		}
		return handled;
	}

	/**
	 * MenuImpl hears every release, whether or not an item is selected.
	 */
	public void onPointerReleased(int x, int y) {
		if (getSelectedItem() != null) {
			getSelectedItem().onPointerReleased(x, y);
		}
		MenuImpl.onPointerReleased(x, y);
	}

	public void invalidateTextBox() {
		isBoxValid = false;
	}

	/**
	 * The box is built once; later position and size arguments are ignored until setTitle or
	 * reload clears it.
	 */
	public void drawTitle(Graphics g, int x, int y, int w, int h, int font,
			int lines, int hAlign, int vAlign) {
		if (title == null) {
			return;
		}
		if (title_box == null) {
			title_box = Gfx.defineTextbox(title_box, title, font, x, y, w, h,
					3, lines, hAlign, vAlign);
		}
		Gfx.drawTextbox(g, title_box, title, font);
		Gfx.resetClip(g);
	}

	/**
	 * The selected label of the active menu, when not scrolling, goes through the shared cached
	 * box; other labels are drawn as plain strings.
	 */
	public void drawItemLabel(Graphics g, String text, int font,
			int hAlign, int vAlign, int wrap, int maxLines,
			boolean selected) {
		int alignAndStyle = hAlign;
		if (selected && !isScrolling && HG.getActiveMenu() == this) {
			boolean recalculateBox = !isBoxValid;
			if (recalculateBox) {
				isBoxValid = true;
				box = Gfx.defineTextbox(box, text, font,
						Menu.currentItemX, Menu.currentItemY + 0,
						Menu.currentItemWidth, Menu.currentItemHeight,
						hAlign, vAlign, wrap, maxLines);
			}
			Gfx.drawTextbox(g, box, text, font);
			Gfx.resetClip(g);
		} else {
			// Clips to the item's column across the whole area height.
			g.setClip(currentItemX, menuAreaTop, currentItemWidth, menuAreaHeight);
			int textX = currentItemX;
			int textY = currentItemTextY;
			// Bit 4 skips the horizontal adjustment; otherwise bit 8 moves x to the right edge and
			// bit 1 to the centre when the text fits.
			if ((alignAndStyle & 4) == 0) {
				int textWidth = Gfx.getStringWidth(text, Gfx.getFont(font));
				if (textWidth < currentItemWidth) {
					if ((alignAndStyle & 8) != 0) {
						textX += currentItemWidth;
					} else if ((alignAndStyle & 1) != 0) {
						textX += currentItemWidth / 2;
					}
				} else {
					// text wider than the item: draw it left-aligned
					alignAndStyle = alignAndStyle & ~9 | 4;
				}
			}
			// When vAlign is 1 and the item is selected, the text moves one pixel left.
			textX += vAlign == 1 && selected ? -1 : 0;
			Gfx.drawString(g, textX, textY + 0, text, font, alignAndStyle,
					vAlign, wrap, maxLines);
		}
	}

	public void drawFixedItemText(Graphics g, String string, int font,
			int hAlign, int vAlign, int wrap, int maxLines, int y) {
		String[] arr = new String[] { string };
		drawFixedItemText(g, arr, font, hAlign, vAlign, wrap, maxLines, y);
	}

	/**
	 * x comes from the menu area, not the current item, and y from the caller; lines are spaced
	 * one font height apart, and nothing is drawn for null.
	 */
	public void drawFixedItemText(Graphics g, String lines[], int font,
			int hAlign, int vAlign, int wrap, int maxLines, int y) {
		int lineHeight = Gfx.getFontHeight(font);
		int x = currentItemX;

		if ((hAlign & 1) != 0) {
			x = (menuAreaLeft + menuAreaRight) / 2;
		} else if ((hAlign & 8) != 0) {
			x = menuAreaRight;
		}
		if (lines == null) {
			return;
		}
		for (int i = 0; i < lines.length; i++) {
			Gfx.drawString(g, x, y + lineHeight * i, lines[i], font,
					hAlign, vAlign, wrap, maxLines);
		}
	}

	public void drawItemText(Graphics g, String lines[], int font, int hAlign,
			int vAlign, int wrap, int maxLines) {
		drawItemText(g, lines, 0, lines.length, font, hAlign, vAlign, wrap,
				maxLines);
	}

	/**
	 * end is clamped to the array length. Lines ending at or above the area top are skipped, and
	 * drawing stops after a line passing the bottom. Example: line height 20 and start y -30: the
	 * first line (bottom -10) is skipped and the second is drawn at -10.
	 */
	public void drawItemText(Graphics g, String lines[], int start, int count,
			int font, int hAlign, int vAlign, int wrap, int maxLines) {
		int lineHeight = Gfx.getFontHeight(font);
		int end = start + count;
		int x = currentItemX;
		int y = currentItemY;
		if ((hAlign & 1) != 0) {
			x += currentItemWidth / 2;
		} else if ((hAlign & 8) != 0) {
			x += currentItemWidth;
		}
		if (end > lines.length) {
			end = lines.length;
		}
		for (int i = start; i < end; i++) {
			int next = y + lineHeight;
			if (next > menuAreaTop) {
				Gfx.drawString(g, x, y, lines[i], font, hAlign, vAlign,
						wrap, maxLines);
			}
			if (next > menuAreaBottom) {
				break;
			}
			y = next;
		}
	}

	/**
	 * Reports every mode change as unhandled.
	 */
	public boolean onControlModeChanged(int oldMode, int newMode) {
		return false;
	}
}
