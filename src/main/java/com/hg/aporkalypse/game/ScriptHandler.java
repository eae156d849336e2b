package com.hg.aporkalypse.game;

import com.hg.aporkalypse.HG;
import com.hg.aporkalypse.menu.Menu;
import com.hg.aporkalypse.util.ScriptEngine;

/**
 * Fetches and executes script commands.
 */
public final class ScriptHandler {

	// foundational commands
	private static final int CMD_PUSH_BYTE = 0x04; // Pushes a byte onto the stack
	private static final int CMD_PUSH_SHORT = 0x05; // Pushes a short onto the stack
	private static final int CMD_PUSH_JACK = 0x06; // Pushes a jack onto the stack
	private static final int CMD_PUSH_INT = 0x07; // Pushes an int onto the stack

	// Stack operations
	private static final int CMD_STACK_OPERATION = 0x11; // Performs an operation on the stack
	private static final int CMD_STACK_COMPARE = 0x12; // Compares stack values
	private static final int CMD_STACK_COMPARE_TO = 0x13; // Same as above, but
	// pushes the byte following the command first

	// Messages
	private static final int CMD_SHOW_MESSAGE = 0x51; // Shows a table message

	// Jumps and branches
	private static final int CMD_JUMP = 0x1A; // Jump to a given index
	private static final int CMD_JUMP_IF_TRUE = 0x1B; // Jump if the popped
	// stack value is not 0
	private static final int CMD_JUMP_IF_FALSE = 0x1C; // Jump if the popped
	// stack value is 0

	// Timers
	private static final int CMD_WAIT = 0x21; // Wait x frames

	/**
	 * Reads the parameters of the given command and stores them in the script
	 * engine.
	 * 
	 * @param command
	 */

	public static void fetchCommand(int command) {

		int event_message = 0;
		int parameter2 = 0;
		int parameter3 = 0;
		int parameter4 = 0;

		// Each command reads its own operand width: jumps an unsigned short, messages and jacks a
		// jack, and stack operations an unsigned byte.
		switch (command) {

		case CMD_JUMP:
		case CMD_JUMP_IF_TRUE:
		case CMD_JUMP_IF_FALSE:
			event_message = ScriptEngine.getUShort();
			break;

		case CMD_SHOW_MESSAGE:
		case CMD_PUSH_JACK:
			event_message = ScriptEngine.getJack();
			break;

		case CMD_PUSH_BYTE:
			event_message = ScriptEngine.getByte();
			break;
		case CMD_PUSH_SHORT:
			event_message = ScriptEngine.getShort();
			break;
		case CMD_PUSH_INT:
			event_message = ScriptEngine.getInt();
			break;
		case CMD_STACK_OPERATION:
		case CMD_STACK_COMPARE:
			event_message = ScriptEngine.getUByte();
			break;
		case CMD_STACK_COMPARE_TO:
			event_message = ScriptEngine.getUByte();
			// COMPARE_TO reads a second, signed byte after the comparison type.
			parameter2 = ScriptEngine.getByte();
			break;

		case CMD_WAIT:
			event_message = ScriptEngine.getUByte();
			break;

		default:
			HG.logError("fetchCommand: Unknown Script Command: #"
					+ Integer.toHexString(command));
			// An unknown command is logged, reads no operand and gets parameter 0.
			event_message = 0;
			break;
		}

		ScriptEngine.setParameters(event_message, parameter2, parameter3,
				parameter4);
	}

	public static int execCommand(int command, int parameterA, int parameterB,
			int parameterC, int parameterD) {

		switch (command) {

		case CMD_PUSH_BYTE:
		case CMD_PUSH_SHORT:
		case CMD_PUSH_JACK:
		case CMD_PUSH_INT:
			ScriptEngine.pushStack(parameterA);
			break;

			// with 1 byte
		case CMD_STACK_OPERATION:
			ScriptEngine.performStackOperation(parameterA);
			break;

			// with 1 byte
		case CMD_STACK_COMPARE_TO:
			ScriptEngine.pushStack(parameterB);
			ScriptEngine.compareStackValues(parameterA);
			break;

		case CMD_STACK_COMPARE:
			ScriptEngine.compareStackValues(parameterA);
			break;

		case CMD_SHOW_MESSAGE:
			// Returns the same code as a pending wait, so the message is not shown while a menu is
			// active.
			if (HG.isMenuActive())
				return 3;
			Menu.showMessageBox(parameterA, -1, 4101,
					4101);

			break;

			// with 1 byte
		case CMD_WAIT:

			// Counts down by one per execution and stores the remainder back. If the engine reruns
			// the command with the stored value, a wait of 2 returns 3 twice, then 1.
			int timeToWait = parameterA - 1;
			if (timeToWait < 0) {
				return 1;
			}
			ScriptEngine.setParameters(timeToWait, parameterB, parameterC,
					parameterD);
			return 3;

		case CMD_JUMP_IF_TRUE:
			// The value is popped whether or not the jump is taken.
			if ((ScriptEngine.popStack()) != 0)
				ScriptEngine.jump(parameterA);
			break;

		case CMD_JUMP_IF_FALSE:
			if ((ScriptEngine.popStack()) == 0)
				ScriptEngine.jump(parameterA);
			break;

		case CMD_JUMP:
			ScriptEngine.jump(parameterA);
			break;

		default:
			HG.logError("execCommand: Unknown Script Command: #"
					+ Integer.toHexString(command));
			break;
		}

		return 1;
	}

	public static String getCommandDescription(int script, int commandOffset,
			int commandLength, int scriptIndex, int scriptMode) {
		// Always returns null.
		return null;
	}

}
