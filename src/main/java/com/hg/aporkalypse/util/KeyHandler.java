package com.hg.aporkalypse.util;

import com.hg.aporkalypse.HG;
import com.hg.aporkalypse.conf.Config;
import com.hg.j2me.lcdui.Canvas;

/**
 * Keypad handling.
 */
public final class KeyHandler
{
	/**
	 * Control mode keypad.
	 * Keypad keys and arrows are used to control the game.
	 */
	public static final int CTRL_MODE_KEYPAD = 1;

	/**
	 * Control mode pointer.
	 * Touch screen is used to control the game.
	 */
	public static final int CTRL_MODE_POINTER = 2;

	// Virtual key types.

	/**
	 * Single press.
	 * Normal key press without auto repeat.
	 * HG.handleKeyPress() is called once when the key goes down and
	 * HG.handleKeyRelease(vkey) is called when the key is released.
	 */
	public static final int VKEY_SINGLE = 1;

	/**
	 * Repeat press.
	 * Normal key press with auto repeat.
	 * HG.handleKeyPress() is called on every update while the key is held.
	 */
	public static final int VKEY_REPEAT = 2;

	/** Double press. */
	public static final int VKEY_DOUBLE = 4;

	/** This key type can be used if all virtual keys are required. */
	public static final int VKEY_ALL = 255;

	// Virtual key map array indices.

	/** Index of key flags entry in each virtual key map entry. */
	private static final int VKEY_MAP_FLAGS = 0;

	/** Index of last activation entry in each virtual key map entry. */
	private static final int VKEY_MAP_LAST_ACTIVATION = 1;

	/** Index of bit list entry in each virtual key map entry. */
	private static final int VKEY_MAP_KEY_LIST = 2;

	/** Number of entries in each virtual key map entry. */
	private static final int VKEY_MAP_SIZE = 3;

	/** Key state bits. */
	private static int keyStates;

	/** Key state bits as they were at the end of last update. */
	private static int keyStatesOld;

	/** Key press event bits. */
	private static int keyPressEvents;

	/** Key release event bits. */
	private static int keyReleaseEvents;

	/** Virtual key state bits. */
	private static int virtualKeyStates;

	/** Virtual key state bits as they were at the end of last update. */
	private static int virtualKeyStatesOld;

	// pointer handling variables

	/** Pointer state: none. */
	public static final int POINTER_STATE_NONE = 0;
	/** @see #POINTER_STATE_NONE */
	public static final int POINTER_STATE_RELEASED = 1;
	/** @see #POINTER_STATE_NONE */
	public static final int POINTER_STATE_PRESSED = 2;
	/** @see #POINTER_STATE_NONE */
	public static final int POINTER_STATE_DRAG = 3;
	/** @see #POINTER_STATE_NONE */
	public static final int POINTER_STATE_HOLD = 4;

	/** index of event type in pointer event array */
	private static final int POINTER_EVENT_TYPE = 0;
	/** index of x position in pointer event array */
	private static final int POINTER_EVENT_X = 1;
	/** index of y position in pointer event array */
	private static final int POINTER_EVENT_Y = 2;
	/** number of pieces of information in pointer event array */
	private static final int POINTER_EVENT_PROPS_COUNT = 3;

	/** time of last pointer click */
	private static int pointerLastClickTime = 0;
	/** x position of last pointer click */
	private static int pointerLastClickX = 0;
	/** y position of last pointer click */
	private static int pointerLastClickY = 0;

	/** time when pointer was pressed */
	private static int pointerPressTime = 0;
	/** x position at time when pointer was pressed */
	private static int pointerPressX = 0;
	/** y position at time when pointer was pressed */
	private static int pointerPressY = 0;

	/** pointer press event flag */
	private static boolean pointerRecentPressEvent;

	/** state of pointer */
	private static int pointerState;
	/** state of pointer as it was at the end of last update */
	private static int pointerStateOld;
	/** x position of pointer */
	private static int pointerX;
	/** x position of pointer as it was at the end of last update */
	private static int pointerXOld;
	/** y position of pointer */
	private static int pointerY;
	/** y position of pointer as it was at the end of last update */
	private static int pointerYOld;

	/**
	 * Current control mode (CTRL_MODE_KEYPAD or CTRL_MODE_POINTER).
	 * This variable is set by key and pointer events.
	 */
	private static int controlMode;

	/**
	 * Old control mode state. This is needed to recognize
	 * control mode switches.
	 */
	private static int controlModeOld;

	/**
	 * When full, new presses and drags are dropped, while a new release overwrites the newest
	 * slot.
	 */
	private static final int POINTER_EVENT_QUEUE_SIZE = 10;

	/** list containing pointer events */
	private static final int[][] events = new int[POINTER_EVENT_QUEUE_SIZE][POINTER_EVENT_PROPS_COUNT];

	/** copy of pointer events being processed */
	private static int[][] eventsQueue = new int[POINTER_EVENT_QUEUE_SIZE][POINTER_EVENT_PROPS_COUNT];

	/** number of pointer events */
	private static int eventsSize = 0;

	/** monitor object for pointerEvents modifications. */
	private static final Object eventsLock = new Object();

	private static final int JOYSTICK_PADS_NUMBER = 2;

	private static final int JOYSTICK_EVENT_QUEUE_SIZE = 3;

	/**
	 * Each pad keeps up to three pending events per update; a run of moves shares one slot.
	 */
	private static final Canvas.PointerData[][] mJoystickEvents =
			new Canvas.PointerData[JOYSTICK_PADS_NUMBER][JOYSTICK_EVENT_QUEUE_SIZE];

	/**
	 * Created lazily by setupJoystickQueue, which also fills mJoystickEvents with objects.
	 */
	private static Canvas.PointerData[][] mJoystickEventsQueue = null;

	private static int[] mJoystickEventsSize = new int[JOYSTICK_PADS_NUMBER];

	/** monitor object for joystick event modifications. */
	private static final Object mJoystickEventsLock = new Object();

	/**
	 * Compared against HG.NOW: a held pad repeats its last move until this much time has passed
	 * without new events, then gets a release.
	 */
	private static final int JOYSTICK_PRESS_TIMEOUT = 50;
	private static Canvas.PointerData[] mJoystickLastEvent =
			new Canvas.PointerData[JOYSTICK_PADS_NUMBER];
	private static long[] mJoystickLastEventTime =
			new long[JOYSTICK_PADS_NUMBER];

	/**
	 * Initializes the key handler.
	 */
	public static void init()
	{
		// Starting in pointer mode makes the first key press count as a control mode change.
		controlModeOld = CTRL_MODE_POINTER;
		controlMode = controlModeOld;
	}

	/**
	 * Processes the keys.
	 */
	public static void processKeys()
	{
		// check if control mode has changed
		if (controlModeOld != controlMode)
		{
			// Key state is wiped only if the game accepts the switch; controlModeOld is updated
			// either way, so each switch is reported once.
			if (HG.handleControlModeChanged(controlMode, controlModeOld))
			{
				releaseAllKeys();
				keyStatesOld = keyStates = keyPressEvents = keyReleaseEvents = 0;
			}
			controlModeOld = controlMode;
		}

		processJoystickEvents();
		
		// process pointer and key presses

		// move events to backup list in an atomic way
		int size;
		// Events are copied out under the lock so the input thread can keep queuing while the
		// copies are dispatched without holding it.
		synchronized (eventsLock)
		{
			size = eventsSize;
			for (int i = 0; i < eventsSize; i++)
			{
				System.arraycopy(events[i], 0, eventsQueue[i], 0, POINTER_EVENT_PROPS_COUNT);
			}
			eventsSize = 0;
		}

		// handle pointer events
		if (size == 0)
		{
			// no new event occurred
			if (pointerState != POINTER_STATE_NONE)
			{
				// still pressed, call handlePointerHold()
				if (HG.handlePointerHold(pointerX, pointerY))
				{
					// event has been handled by game
					pointerStateOld = pointerState = POINTER_STATE_NONE;
				}
				else
				{
					// event has not been handled by the game
					pointerStateOld = pointerState;
					pointerXOld = pointerX;
					pointerYOld = pointerY;
				}
			}
		}
		else
		{
			// events are processed always, retrieve the type from the array
			for (int i = 0; i < size; i++)
			{
				int[] event = eventsQueue[i];
				boolean consumeEvent = false;

				pointerState = event[POINTER_EVENT_TYPE];
				pointerX = event[POINTER_EVENT_X];
				pointerY = event[POINTER_EVENT_Y];

				switch (pointerState)
				{
				case POINTER_STATE_PRESSED:
					// Check if pointer was not already pressed
					if (pointerStateOld == POINTER_STATE_NONE)
					{
						// The press time is taken only on the first PRESSED, so later repeats
						// measure the hold from there.
						consumeEvent = HG.handlePointerPressed(pointerX, pointerY, false, false);
						pointerPressTime = HG.NOW;
					}
					else if (pointerStateOld == POINTER_STATE_PRESSED
							// check if the pointer has been hold for a while and toggle the state to HOLD
							&& HG.NOW - pointerPressTime >= 300)
					{
						// A repeated PRESSED at least 300 ms after the first becomes HOLD and is
						// not passed to the game.
						pointerState = POINTER_STATE_HOLD;
					}
					break;

				case POINTER_STATE_DRAG:
					consumeEvent = HG.handlePointerMove(pointerX, pointerY, pointerXOld, pointerYOld);
					break;

				case POINTER_STATE_RELEASED:
					// Only a release straight after PRESSED counts as a click; releases after a
					// drag or a hold do not.
					if (pointerStateOld == POINTER_STATE_PRESSED)
					{
						// check if the pointer was clicked
						boolean doubleClick = HG.NOW - pointerLastClickTime < 500
								&& Math.abs(pointerX - pointerLastClickX) <= Config.POINTER_CLICK_TOLERANCE
								&& Math.abs(pointerY - pointerLastClickY) <= Config.POINTER_CLICK_TOLERANCE;

						// Double click needs both a 500 ms window and both axes within the
						// tolerance of the last click, e.g. last click at 1000, release at 1400
						// within tolerance.
						consumeEvent = HG.handlePointerPressed(pointerX, pointerY, true, doubleClick);

						pointerLastClickTime = HG.NOW;
						pointerLastClickX = pointerX;
						pointerLastClickY = pointerY;
					}

					// Called for every release, clicked or not; its result is ignored.
					HG.handlePointerReleased(pointerX, pointerY);

					pointerState = POINTER_STATE_NONE;
					pointerPressX = 0;
					pointerPressY = 0;
					break;

				case POINTER_STATE_NONE:
					consumeEvent = true;
					break;
				}

				// Resetting both states to NONE makes the next PRESSED be treated as a fresh
				// press.
				if (consumeEvent)
				{
					// event has been handled by game
					pointerStateOld = pointerState = POINTER_STATE_NONE;
				}
				else
				{
					// event has not been handled by the game
					pointerStateOld = pointerState;
					pointerXOld = pointerX;
					pointerYOld = pointerY;
				}
			}
		}

		// process virtual keys
		virtualKeyStatesOld = virtualKeyStates;
		virtualKeyStates = 0;

		// add new key press events
		keyStates |= keyPressEvents;

		// apply key releases; releases of keys pressed in this update stay pending
		if (keyReleaseEvents != 0)
		{
			// Releases of keys that are not down are dropped.
			keyReleaseEvents &= keyStates;
			// Bits both pressed and released in this update stay out of the mask. E.g. press and
			// release of bit 1 in one update: press 0b10, release 0b10, ~0b10 & 0b10 = 0, mask all
			// ones, so the key stays down for this update and its release applies next update.
			int releaseMask = ~(~keyPressEvents & keyReleaseEvents);
			keyReleaseEvents &= releaseMask;
			keyStates &= releaseMask;
		}

		keyPressEvents = 0;

		int currentKeyStates = keyStates;
		// for all virtual keys
		for (int i = Config.KEYHANDLER_VIRTUAL_KEY_MAP.length - VKEY_MAP_SIZE; i >= 0; i -= VKEY_MAP_SIZE)
		{
			int vkey = i / VKEY_MAP_SIZE;
			// check if key was already pressed
			boolean oldPressed = (virtualKeyStatesOld & (1 << vkey)) != 0 && (keyReleaseEvents & (1 << vkey)) == 0;
			int flags = Config.KEYHANDLER_VIRTUAL_KEY_MAP[i + VKEY_MAP_FLAGS];
			int flaggedKeys = Config.KEYHANDLER_VIRTUAL_KEY_MAP[i + VKEY_MAP_KEY_LIST];

			// KEY_LIST is a bit mask of key map indices; any one of them held keeps the virtual
			// key down.
			if ((flaggedKeys & currentKeyStates) != 0)
			{
				// key is down
				virtualKeyStates |= 1 << vkey;

				if (oldPressed)
				{
					if ((flags & VKEY_REPEAT) != 0)
					{
						// handle the virtual key as a repeating key, this is done by checking if it was already pressed before
						if (HG.handleKeyPress(vkey, false, true))
						{
							// event has been handled by game
							releaseAllKeys();
							// Returning here skips the remaining virtual keys for this update;
							// releaseAllKeys queues releases for all held keys.
							return;
						}
					}
				}
				else
				{
					// key was not pressed before -> new key press event

					boolean doubleHit = false;
					int now = HG.NOW;

					if ((flags & VKEY_DOUBLE) != 0)
					{
						// key is also capable of double-hit
						// check if last hit is within double-hit time window
						int lastKeyHit = Config.KEYHANDLER_VIRTUAL_KEY_MAP[i + VKEY_MAP_LAST_ACTIVATION];
						// A double hit needs the new press within 500 ms of this key's previous
						// activation.
						if (now - lastKeyHit <= 500)
						{
							doubleHit = true;
							// check if a different key has been pressed in the meantime
							for (int t = Config.KEYHANDLER_VIRTUAL_KEY_MAP.length - VKEY_MAP_SIZE; t >= 0; t -= VKEY_MAP_SIZE)
							{
								// Any key activated since then whose physical keys do not overlap
								// this key's cancels the double hit.
								if (Config.KEYHANDLER_VIRTUAL_KEY_MAP[t + VKEY_MAP_LAST_ACTIVATION] > lastKeyHit
										&& (Config.KEYHANDLER_VIRTUAL_KEY_MAP[t + VKEY_MAP_KEY_LIST] & flaggedKeys) == 0)
								{
									// other key was pressed so don't handle current key as double-hit
									doubleHit = false;
									break;
								}
							}
						}
					}

					// Stored for every new press, whatever the flags; getKeyPressTime reads it
					// too.
					Config.KEYHANDLER_VIRTUAL_KEY_MAP[i + VKEY_MAP_LAST_ACTIVATION] = now;

					// A key flagged only VKEY_DOUBLE reports nothing on a plain single press.
					if ((flags & VKEY_SINGLE) != 0 || doubleHit)
					{
						// handle the virtual key as a non-repeating key, this is done by checking if it was already pressed before
						if (HG.handleKeyPress(vkey, doubleHit, false))
						{
							// event has been handled by game
							releaseAllKeys();
							return;
						}
					}
				}
			}
			else if (oldPressed)
			{
				// just stopped to press virtual key
				if (HG.handleKeyRelease(vkey))
				{
					// event has been handled by game
					releaseAllKeys();
					return;
				}
			}
		}
	}

	/**
	 * Gets the index of a key code in the key map.
	 * @param key key code
	 * @return key map index or -1 if the key is not mapped
	 */
	public static int getKeytableIndex(int key)
	{
		int i;
		// The key map holds pairs of key code and name resource; the pair index becomes a bit
		// position, so at most 32 keys fit. The search runs from the end, so for a duplicate code
		// the last pair wins.
		for (i = Config.KEYHANDLER_KEY_MAP.length - 2; i >= 0; i -= 2)
		{
			if (Config.KEYHANDLER_KEY_MAP[i] == key)
			{
				return i >> 1;
			}
		}
		return -1;
	}

	/**
	 * Handles a key event.
	 * @param key key code
	 * @param pressed true if this event is a key press event, false otherwise
	 */
	public static void handleKey(int key, boolean pressed)
	{
		int keytableIndex = getKeytableIndex(key);

		if (keytableIndex != -1)
		{
			if (pressed)
			{
				// Only presses switch to keypad mode; releases do not.
				controlMode = CTRL_MODE_KEYPAD;

				// store key as pressed in pressed temporary array
				keyPressEvents |= (1 << keytableIndex);
			}
			else
			{
				// store key as released in released temporary array
				keyReleaseEvents |= (1 << keytableIndex);
			}
		}
	}

	/**
	 * Queues a pointer event and updates the internal pointer state.
	 * @param x event x
	 * @param y event y
	 * @param eventType event type (e.g. POINTER_STATE_DRAG)
	 */
	public static void updatePointerState(final int x, final int y, final int eventType)
	{
		controlMode = CTRL_MODE_POINTER;

		int[] event;

		synchronized (eventsLock)
		{
			event = null;
			if (eventsSize > 0)
			{
				if (eventsSize >= events.length && eventType == KeyHandler.POINTER_STATE_RELEASED)
				{
					// With a full queue the size is clamped for a release, so it overwrites the newest
					// slot: with 10 queued, the size becomes 9 and slot 9 is reused.
					eventsSize = events.length - 1;
				}
				event = events[eventsSize - 1];
			}

			switch (eventType)
			{
			case KeyHandler.POINTER_STATE_DRAG:
				// if the previous event was a drag event, replace it with the current one
				if (event != null && event[POINTER_EVENT_TYPE] == KeyHandler.POINTER_STATE_DRAG)
				{
					event[POINTER_EVENT_X] = x;
					event[POINTER_EVENT_Y] = y;
				}
				else
				{
					// add the drag only if already dragging or the pointer
					// moved far enough from the press position

					if ((pointerState == KeyHandler.POINTER_STATE_DRAG)
							|| (Math.abs(pointerPressX - x) + Math.abs(pointerPressY - y) > Config.POINTER_CLICK_TOLERANCE))
					{
						// add drag event to list
						if (eventsSize < events.length)
						{
							events[eventsSize][POINTER_EVENT_TYPE] = KeyHandler.POINTER_STATE_DRAG;
							events[eventsSize][POINTER_EVENT_X] = x;
							events[eventsSize][POINTER_EVENT_Y] = y;
							eventsSize++;
						}
					}
				}
				break;

			case KeyHandler.POINTER_STATE_PRESSED:
				pointerPressX = x;
				pointerPressY = y;

				// make sure that a pointer pressed event does not follow
				// a pointer release event, remove all old events
				if (event != null && event[POINTER_EVENT_TYPE] == KeyHandler.POINTER_STATE_RELEASED)
				{
					// A press after a release drops the whole queue, including events not yet
					// processed.
					eventsSize = 0;
				}

				// add pressed event
				if (eventsSize < events.length)
				{
					events[eventsSize][POINTER_EVENT_TYPE] = KeyHandler.POINTER_STATE_PRESSED;
					events[eventsSize][POINTER_EVENT_X] = x;
					events[eventsSize][POINTER_EVENT_Y] = y;
					eventsSize++;
				}
				break;

			case KeyHandler.POINTER_STATE_RELEASED:
				// A release is always queued, overwriting the newest event if the queue is full.
				if (eventsSize >= events.length)
				{
					eventsSize = events.length - 1;
				}
				// add released event
				events[eventsSize][POINTER_EVENT_TYPE] = KeyHandler.POINTER_STATE_RELEASED;
				events[eventsSize][POINTER_EVENT_X] = x;
				events[eventsSize][POINTER_EVENT_Y] = y;
				eventsSize++;
				break;
			}
		}
	}

	/**
	 * Releases all keys.
	 */
	public static void releaseAllKeys()
	{
		// move all key press events to release queue
		keyReleaseEvents |= keyStates | keyPressEvents;

		// make sure that all part's of player's pointer state are reset
		pointerPressY = pointerPressX = pointerPressX = 0;

		eventsSize = 0;

		if (pointerState != POINTER_STATE_NONE)
		{
			// replace all events with a released event
			pointerState = POINTER_STATE_RELEASED;
			// A held pointer is set to RELEASED, not NONE, so isPointerPressed still returns true
			// afterwards.
			pointerStateOld = POINTER_STATE_NONE;
		}
		else
		{
			pointerState = POINTER_STATE_NONE;
			pointerStateOld = POINTER_STATE_NONE;
		}
	}

	/**
	 * Resets all double hit times.
	 */
	public static void releaseAllDoubleClicks()
	{
		int i;
		// Starts at the LAST_ACTIVATION slot of the final entry and steps by entry, zeroing every
		// activation time so the next press cannot be a double hit.
		for (i = Config.KEYHANDLER_VIRTUAL_KEY_MAP.length - VKEY_MAP_SIZE + 1; i >= 0; i -= VKEY_MAP_SIZE)
		{
			Config.KEYHANDLER_VIRTUAL_KEY_MAP[i] = 0;
		}
	}

	public static final int getControlMode()
	{
		return controlMode;
	}

	/**
	 * Checks if a virtual key is currently pressed.
	 * @param vkey virtual key index
	 * @return true if the virtual key is pressed, false otherwise
	 */
	public static boolean isVKeyPressed(final int vkey)
	{
		return (virtualKeyStates & (1 << vkey)) != 0;
	}

	/**
	 * Gets the time in ms a virtual key is already pressed.
	 * @param vkey virtual key index
	 * @return key press time in ms
	 */
	public static int getKeyPressTime(final int vkey)
	{
		// Measured from the last new press of the key; the value is not reset on release.
		return HG.NOW - Config.KEYHANDLER_VIRTUAL_KEY_MAP[vkey * VKEY_MAP_SIZE + VKEY_MAP_LAST_ACTIVATION];
	}

	/** Gets the pointer state. */
	public static boolean isPointerPressed()
	{
		return pointerState != KeyHandler.POINTER_STATE_NONE;
	}

	/** Gets the current pointer x. */
	public static int getPointerX()
	{
		return pointerX;
	}

	/** Gets the current pointer y. */
	public static int getPointerY()
	{
		return pointerY;
	}

	/** Gets the pointer press time. */
	public static int getPointerPressTime()
	{
		return pointerPressTime;
	}

	/** Gets the current press pointer x. */
	public static int getPointerPressX()
	{
		return pointerPressX;
	}

	/** Gets the current press pointer y. */
	public static int getPointerPressY()
	{
		return pointerPressY;
	}

	/**
	 * Gets the text description for a virtual key.
	 * @param vkey virtual key code
	 * @param descriptionKey resource key for the key description or -1 if now description
	 * @return key description
	 */
	public static String getKeyDescription(final int vkey, final int descriptionKey)
	{
		int list = Config.KEYHANDLER_VIRTUAL_KEY_MAP[vkey * VKEY_MAP_SIZE + VKEY_MAP_KEY_LIST];
		StringBuffer returnString = null;
		int i;

		// add all keys which correspond to the given virtual key to the new string
		for (i = 0; i < 32; i++)
		{
			// Bit i of the mask maps to key map pair i; a name resource of -1 leaves the key out.
			if ((list & (1 << i)) != 0)
			{
				int keyStandard = Config.KEYHANDLER_KEY_MAP[i * 2 + 1];
				if (keyStandard != -1)
				{
					if (returnString == null)
					{
						returnString = new StringBuffer();
					}
					else
					{
						returnString.append(',').append(' ');
					}

					returnString.append(Language.get(keyStandard));
				}
			}
		}

		if (descriptionKey != -1)
		{
			// append the key description after the key names
			int[] keyDesc = Config.KEYHANDLER_KEY_DESC[descriptionKey];

			// Output is the key names, then ":\n", then each description followed by a space with
			// "/ " between them, then "\n\n"; e.g. two descriptions A and B give "A / B \n\n"
			// after the colon.
			returnString.append(':').append('\n');

			for (i = 0, list = keyDesc.length; i < list; )
			{
				returnString.append(Language.get(keyDesc[i])).append(' ');

				if (++i < list)
				{
					returnString.append('/').append(' ');
				}
			}

			returnString.append('\n').append('\n');
		}

		return returnString.toString();
	}

	/**
	 * Queues a joystick event for a pad.
	 * @param padIndex joystick pad index
	 * @param t pointer data of the event
	 */
	public static void updateJoystickState(final int padIndex, final Canvas.PointerData t)
	{
		if (mJoystickEventsQueue == null)
		{
			setupJoystickQueue();
		}
		
		final int index = padIndex;
		final Canvas.PointerData[][] events = mJoystickEvents;
		final int[] size = mJoystickEventsSize;

		synchronized (mJoystickEventsLock)
		{
			Canvas.PointerData lastEvent = null;
			if (size[index] > 0)
			{
				lastEvent = events[index][size[index] - 1];
			}

			// actions: 0 down, 1 up, 2 move, 3 cancel, 4 outside
			switch (t.action)
			{
			case 2:
				// if the previous event was a drag event, replace it with the current one
				if (lastEvent != null && lastEvent.action == 2)
				{
					events[index][size[index] - 1].touchX = t.touchX;
					events[index][size[index] - 1].touchY = t.touchY;
					
				}
				else
				{
					events[index][size[index]].action = t.action;
					events[index][size[index]].touchX = t.touchX;
					events[index][size[index]].touchY = t.touchY;
					size[index]++;
				}
				break;

			case 0:
				
				// make sure that a pointer pressed event does not follow
				// a pointer release event, remove all old events
				if (lastEvent != null && lastEvent.action == 1)
				{
					// A press after a release drops all queued events for that pad.
					size[index] = 0;
				}
				
				events[index][size[index]].action = t.action;
				events[index][size[index]].touchX = t.touchX;
				events[index][size[index]].touchY = t.touchY;
				size[index]++;
				break;

			case 1:
			case 3:
			case 4:
				// Up, cancel and outside are all stored as up (1); consecutive ups collapse into
				// one.
				if (lastEvent == null || lastEvent.action != 1)
				{
					// add released event
					events[index][size[index]].action = 1;
					events[index][size[index]].touchX = t.touchX;
					events[index][size[index]].touchY = t.touchY;
					size[index]++;
				}
				break;
			}
		}
	}
	
	private static void processJoystickEvents()
	{
		if (mJoystickEventsQueue == null)
		{
			setupJoystickQueue();
		}
		
		// Sizes are snapshot under the lock; dispatch below works on the copies only.
		int sizes[] = new int[JOYSTICK_PADS_NUMBER];
		synchronized (mJoystickEventsLock)
		{
			// Process joystick events
			for (int padIndex = 0; padIndex < JOYSTICK_PADS_NUMBER; padIndex++)
			{
				sizes[padIndex] = mJoystickEventsSize[padIndex];
				
				for (int e = 0; e < mJoystickEventsSize[padIndex]; e++)
				{
					mJoystickEventsQueue[padIndex][e].action = mJoystickEvents[padIndex][e].action;
					mJoystickEventsQueue[padIndex][e].prevTouchX = mJoystickEvents[padIndex][e].prevTouchX;
					mJoystickEventsQueue[padIndex][e].prevTouchY = mJoystickEvents[padIndex][e].prevTouchY;
					mJoystickEventsQueue[padIndex][e].touchX = mJoystickEvents[padIndex][e].touchX;
					mJoystickEventsQueue[padIndex][e].touchY = mJoystickEvents[padIndex][e].touchY;
				}
				mJoystickEventsSize[padIndex] = 0;
			}
		}
		
		for (int padIndex = 0; padIndex < JOYSTICK_PADS_NUMBER; padIndex++)
		{
			if (sizes[padIndex] == 0)
			{
				if (mJoystickLastEvent[padIndex] != null)
				{
					if (mJoystickLastEvent[padIndex].action != 1)
					{
						// E.g. last event at 1000: at 1040 the move is repeated; at 1060 a release
						// is sent and the last event cleared.
						if (HG.NOW - mJoystickLastEventTime[padIndex] > JOYSTICK_PRESS_TIMEOUT)
						{
							HG.handleJoystickRelease(padIndex, mJoystickLastEvent[padIndex].touchX, mJoystickLastEvent[padIndex].touchY);
							mJoystickLastEvent[padIndex] = null;
						}
						else
						{
							// Repeat last direction
							HG.handleJoystickMove(padIndex, mJoystickLastEvent[padIndex].touchX, mJoystickLastEvent[padIndex].touchY, mJoystickLastEvent[padIndex].touchX, mJoystickLastEvent[padIndex].touchY);
						}
					}
				}
			}
			else
			{
				for (int e = 0; e < sizes[padIndex]; e++)
				{
					Canvas.PointerData event = mJoystickEventsQueue[padIndex][e];
					final int action = mJoystickLastEvent[padIndex] != null ? mJoystickLastEvent[padIndex].action : -1;
					
					// The time is stamped with every dispatched event, so it marks the latest
					// activity for the timeout.
					mJoystickLastEvent[padIndex] = event;
					mJoystickLastEventTime[padIndex] = HG.NOW;
					
					switch (event.action)
					{
					case 0:
						HG.handleJoystickPress(padIndex, event.touchX, event.touchY);
						break;
					case 2:
						
						HG.handleJoystickMove(padIndex, event.touchX, event.touchY, event.prevTouchX, event.prevTouchY);
						break;
					case 1:
						HG.handleJoystickRelease(padIndex, event.touchX, event.touchY);
						break;
					}
				}
			}
		}
	}
	
	private static void setupJoystickQueue()
	{
		// Both the event slots and the queue copies are filled here; no event may be stored before
		// this runs.
		mJoystickEventsQueue = new Canvas.PointerData[JOYSTICK_PADS_NUMBER][JOYSTICK_EVENT_QUEUE_SIZE];
		
		for (int pad = 0; pad < JOYSTICK_PADS_NUMBER; pad++)
		{
			for (int event = 0; event < JOYSTICK_EVENT_QUEUE_SIZE; event++)
			{
				mJoystickEvents[pad][event] = new Canvas.PointerData();
				mJoystickEventsQueue[pad][event] = new Canvas.PointerData();
			}
		}
	}
}
