/*
 * Runs game scripts as bytecode: readScripts loads one byte array per script id, and execute reads
 * one unsigned-byte opcode at a time and hands it to ScriptHandler.fetchCommand and
 * ScriptHandler.execCommand, repeating while the handler reports RUNNING. All interpreter state is
 * held in static fields that describe a single current script. When a script stops without
 * finishing, that state is copied into an int[] runtime, which is queued in a Vector with its
 * context in a Hashtable; runAll later restores each runtime with setRuntime and resumes it.
 * Global variables are a growable int array that also packs boolean flags, 32 per entry.
 */
package com.hg.aporkalypse.util;

import com.hg.aporkalypse.HG;
import com.hg.aporkalypse.game.ScriptHandler;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public final class ScriptEngine
{

	// script states
	public static final int SCRIPT_STATE_RUNNING = 1;
	/**
	 * After YIELD, execute clears the current command so the script resumes at the next opcode.
	 * After SUSPEND, DEBUG or any other non-finished status, the command is kept and is executed
	 * again with its saved parameters, without a new fetch.
	 */
	public static final int SCRIPT_STATE_YIELD = 2;
	public static final int SCRIPT_STATE_SUSPEND = 3;
	public static final int SCRIPT_STATE_FINISHED = 4;
	public static final int SCRIPT_STATE_DEBUG = 5;

	/**
	 * Operation codes for performStackOperation. OP_RND_N pops one operand; every other code pops
	 * two.
	 */
	public static final int OP_ADD = 1;
	public static final int OP_SUB = 2;
	public static final int OP_MULT = 3;
	public static final int OP_DIV = 4;
	public static final int OP_MOD = 5;
	public static final int OP_RND_N = 6;
	public static final int OP_RND_AB = 7;

	/**
	 * Comparison codes for compareStackValues, which pushes 1 for true and 0 for false.
	 */
	public static final int IS_EQUAL = 1;
	public static final int IS_NOT_EQUAL = 2;
	public static final int IS_LESSER = 3;
	public static final int IS_LESSER_OR_EQUAL = 4;
	public static final int IS_GREATER = 5;
	public static final int IS_GREATER_OR_EQUAL = 6;
	public static final int IS_BIT_SET = 7;

	/** bytecode of all loaded scripts, indexed by script id ***/
	private static byte[][] scripts;
	/** these variables describe the currently running script and the read position in it ***/
	private static byte[] currentScript;
	/**
	 * -1 means no script is executing; run checks this to queue a nested call instead of starting
	 * it inline.
	 */
	private static int currentScriptId = -1;
	private static int currentScriptOffset;
	/** these variables reflect the current command and its parameters, stored in the runtime in the order: command/param1/param2/param3/param4 ***/
	private static int currentCommand;
	/**
	 * Set to the opcode's own position before the opcode byte is read, so it points at the command
	 * rather than at its operands.
	 */
	private static int currentCommandOffset;
	private static int currentCommandParam1;
	private static int currentCommandParam2;
	private static int currentCommandParam3;
	private static int currentCommandParam4;
	/** the size (capacity) of the stack ***/
	private static final int RT_STACK_SIZE = 8;
	/** the runtime state of the current script including its stack, to save or restore it use getCurrentRuntime/setRuntime ***/
	private static int[] currentRuntime;
	/** runtimes of suspended scripts and the contexts they are tied to ***/
	private static Vector runtimes;
	private static Hashtable scriptContexts;

	/**
	 * Lazily filled cache: setRuntime resets it to null and getCurrentContext then looks it up.
	 */
	private static Object currentScriptContext;

	/** index of the top element of the stack within the runtime ***/
	private static int currentStackPointer;

	private static int[] globals;

	private static boolean scriptDebuggerEnabled = false;
	private static int scriptDebuggerState;
	private static final int DBG_STATE_DISABLED = 0;
	private static final int DBG_STATE_WAITING = 1;
	private static final int DBG_STATE_CONTINUE = 2;

	/**
	 * Runtime layout: slots 0-7 hold the header and slots 8-15 the stack, so RT_LENGTH is 16. A
	 * stack pointer of RT_STACK - 1 = 7 means empty, and the first push writes slot 8. Scripts
	 * must keep at most 8 values on the stack; a ninth push indexes past the array and throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private final static int RT_SCRIPT_ID = 0;
	private final static int RT_SCRIPT_OFFSET = 1;
	private final static int RT_CURRENT_COMMAND = 2;
	private final static int RT_COMMAND_PARAM_1 = 3;
	private final static int RT_COMMAND_PARAM_2 = 4;
	private final static int RT_COMMAND_PARAM_3 = 5;
	private final static int RT_COMMAND_PARAM_4 = 6;
	private final static int RT_STACK_POINTER = 7;
	private final static int RT_STACK = 8;
	private final static int RT_LENGTH = RT_STACK + RT_STACK_SIZE;

	/**
	 * Stream format: a short count, then for each script a short byte length followed by that many
	 * bytes of bytecode.
	 */
	public static final void readScripts(DataInputStream dis) throws IOException
	{
		final int count = dis.readShort();
		HG.logMessage("scripts: " + count); //$NON-NLS-1$

		scripts = new byte[ count ][];
		for ( int i = 0; i < count; ++i )
		{
			final int size = dis.readShort();
			scripts[i] = new byte[ size ];
			dis.read( scripts[i], 0, size );
		}
	}

	public static void clearScripts()
	{
		scripts = null;
	}

	/**
	 * The readers below take big-endian values from the current script at currentScriptOffset and
	 * advance the offset by the size they read.
	 */
	public static byte getByte()
	{
		final byte ubyte = currentScript[currentScriptOffset];
		++currentScriptOffset;
		return ubyte;
	}

	public static int getUByte()
	{
		final int ubyte = (currentScript[currentScriptOffset] & 0xff) << 0;
		++currentScriptOffset;
		return ubyte;
	}

	public static short getShort()
	{
		return (short) getUShort();
	}

	public static int getUShort()
	{
		final int ushort = ((currentScript[currentScriptOffset] & 0xff) << 8) | ((currentScript[currentScriptOffset + 1] & 0xff) << 0);
		currentScriptOffset += 2;
		return ushort;
	}

	/**
	 * Reads 3 bytes, e.g. 00 01 02 gives 258; the all-ones value 0xFFFFFF is returned as -1.
	 */
	public static int getJack()
	{
		final int jack = ((currentScript[currentScriptOffset] & 0xff) << 16) | ((currentScript[currentScriptOffset + 1] & 0xff) << 8) | ((currentScript[currentScriptOffset + 2] & 0xff) << 0);
		currentScriptOffset += 3;
		return jack == 0xFFFFFF ? -1 : jack;
	}

	public static int getInt()
	{
		final int i = ((currentScript[currentScriptOffset] & 0xff) << 24) | ((currentScript[currentScriptOffset + 1] & 0xff) << 16) | ((currentScript[currentScriptOffset + 2] & 0xff) << 8) | ((currentScript[currentScriptOffset + 3] & 0xff) << 0);
		currentScriptOffset += 4;
		return i;
	}

	/**
	 * Runtimes are Hashtable keys; int[] does not override equals or hashCode, so the lookup is by
	 * array identity. A script started inline by run already has its context set here.
	 */
	public static Object getCurrentContext()
	{
		if ( currentScriptContext == null )
		{
			currentScriptContext = scriptContexts.get( currentRuntime );
		}
		return currentScriptContext;
	}

	/**
	 * The offset is absolute within the current script's byte array.
	 */
	public static void jump( final int offset )
	{
		currentScriptOffset = offset;
	}

	/**
	 * These values are saved into the runtime, so a suspended command resumes with the same
	 * parameters.
	 */
	public static void setParameters( final int param1, final int param2, final int param3, final int param4 )
	{
		currentCommandParam1 = param1;
		currentCommandParam2 = param2;
		currentCommandParam3 = param3;
		currentCommandParam4 = param4;
	}

	/**
	 * No bounds check; see the runtime layout above.
	 */
	public static void pushStack( final int value )
	{
		++currentStackPointer;
		currentRuntime[currentStackPointer] = value;
	}

	public static int popStack()
	{
		final int value = currentRuntime[currentStackPointer];
		--currentStackPointer;
		return value;
	}

	public static int getStackValue()
	{
		return currentRuntime[currentStackPointer];
	}

	/**
	 * The second operand is popped first. For example, push 7, push 2 and OP_SUB gives 5. OP_DIV
	 * and OP_MOD throw ArithmeticException on a zero divisor, and an unknown code pushes 0.
	 */
	public static void performStackOperation( final int operation )
	{
		final int operand2 = (operation != OP_RND_N) ? popStack() : 0;
		final int operand1 = popStack();
		int result = 0;
		switch( operation )
		{
			case OP_ADD:
				result = operand1 + operand2;
				break;
			case OP_SUB:
				result = operand1 - operand2;
				break;
			case OP_MULT:
				result = operand1 * operand2;
				break;
			case OP_DIV:
				result = operand1 / operand2;
				break;
			case OP_MOD:
				result = operand1 % operand2;
				break;
			case OP_RND_N:
				result = Util.random( operand1 );
				break;
			case OP_RND_AB:
				result = Util.random( operand1, operand2 );
				break;
		}
		pushStack( result );
	}

	public static void compareStackValues( final int comparison )
	{
		final int operand2 = popStack();
		final int operand1 = popStack();
		boolean result = false;
		switch( comparison )
		{
			case IS_EQUAL:
				result = operand1 == operand2;
				break;
			case IS_NOT_EQUAL:
				result = operand1 != operand2;
				break;
			case IS_LESSER:
				result = operand1 < operand2;
				break;
			case IS_LESSER_OR_EQUAL:
				result = operand1 <= operand2;
				break;
			case IS_GREATER:
				result = operand1 > operand2;
				break;
			case IS_GREATER_OR_EQUAL:
				result = operand1 >= operand2;
				break;
			case IS_BIT_SET:
				// Tests bit operand2 of operand1; for example, 6 (binary 110) with operand 2 gives
				// 1.
				result = (operand1 & (1 << operand2)) != 0;
				break;
		}
		pushStack( result ? 1 : 0 );
	}

	public static void clearGlobals()
	{
		globals = null;
	}

	public static int getVariable( final int index )
	{
		// An index past the array reads as 0, so unset variables need no allocation.
		return ( globals != null && globals.length > index ) ? globals[index] : 0;
	}

	public static void setVariable( final int index, final int value )
	{
		if ( globals == null )
		{
			// The array grows to exactly index + 1, keeping the old values; writing index 9 to a
			// 3-entry array makes a 10-entry array.
			globals = new int[index + 1];
		}
		else if ( globals.length <= index )
		{
			final int[] newGlobals = new int[index + 1];
			System.arraycopy( globals, 0, newGlobals, 0, globals.length );
			globals = newGlobals;
		}
		globals[index] = value;
	}

	public static boolean getFlag( final int index )
	{
		// Flag 37 lives in variable 1 (37 / 32) at bit 5 (37 % 32).
		final int arrayIndex = index / 32;
		final int bit = 1 << ( index % 32 );
		return ( getVariable( arrayIndex ) & bit ) != 0;
	}

	public static void setFlag( final int index, final boolean value )
	{
		final int arrayIndex = index / 32;
		final int bit = 1 << ( index % 32 );
		final int oldValue = getVariable( arrayIndex );
		setVariable( arrayIndex, value ? ( oldValue | bit ) : ( oldValue & ~bit ) );
	}

	public static void writeGlobals( final DataOutputStream dos ) throws IOException
	{
		// Requires non-null globals. The length is written as a single byte, matching the unsigned
		// byte that readGlobals reads.
		dos.writeByte( globals.length );
		for ( int i = 0; i < globals.length; i++ )
		{
			dos.writeInt( globals[i] );
		}
	}

	public static void readGlobals( final DataInputStream dis ) throws IOException
	{
		globals = new int[dis.readUnsignedByte()];
		for ( int i = 0; i < globals.length; i++ )
		{
			globals[i] = dis.readInt();
		}
	}

	public static int run( final int number, final Object context )
	{
		return run( number, context, false );
	}

	/**
	 * If suspend is set, or another script is executing (a nested call), a fresh runtime is queued
	 * for runAll and 0 is returned. Otherwise the script runs inline and returns the top stack
	 * value if it finished with a non-empty stack, or 0 if not.
	 */
	public static int run( final int number, final Object context, final boolean suspend )
	{
		int result = 0;
		if ( suspend || currentScriptId != -1 )
		{
			// queue a fresh runtime to be executed later by runAll
			final int[] runtime = new int[RT_LENGTH];
			runtime[RT_SCRIPT_ID] = number;
			runtime[RT_SCRIPT_OFFSET] = 0;
			runtime[RT_CURRENT_COMMAND] = 0;
			runtime[RT_STACK_POINTER] = RT_STACK - 1;
			if ( runtimes == null )
			{
				runtimes = new Vector();
				scriptContexts = new Hashtable();
			}
			runtimes.addElement( runtime );
			scriptContexts.put( runtime, context );
		}
		else
		{
			currentScriptId = number;
			currentScript = scripts[number];
			currentScriptOffset = 0;
			currentCommand = 0;
			currentStackPointer = RT_STACK - 1;
			currentScriptContext = context;
			// The runtime array is reused across inline runs that finish; it is only replaced
			// after being handed to the queue below.
			if ( currentRuntime == null )
			{
				currentRuntime = new int[RT_LENGTH];
			}
			if ( execute() != SCRIPT_STATE_FINISHED )
			{
				if ( runtimes == null )
				{
					runtimes = new Vector();
					scriptContexts = new Hashtable();
				}
				runtimes.addElement( currentRuntime );
				scriptContexts.put( currentRuntime, currentScriptContext );
				// The queue now owns this array, so the next inline run must allocate its own.
				currentRuntime = null;
			}
			else if ( ( currentStackPointer - RT_STACK ) > -1 )
			{
				result = popStack();
			}
		}
		return result;
	}

	/**
	 * A runtime in DBG_STATE_CONTINUE resumes whatever state is current. In DBG_STATE_WAITING
	 * nothing runs, and otherwise every queued runtime is resumed.
	 */
	public static void runAll()
	{
		switch( scriptDebuggerState )
		{
			case DBG_STATE_CONTINUE:
				execute();
				break;
			case DBG_STATE_WAITING:
				break;
			default:
				if ( runtimes != null )
				{
					// Iterating backwards lets removeElementAt(i) run without shifting unvisited
					// entries. Runtimes queued during this pass land at higher indices and wait
					// for the next call.
					for ( int i = runtimes.size() - 1; i >= 0; --i )
					{
						setRuntime( (int[]) runtimes.elementAt( i ) );
						if ( execute() != SCRIPT_STATE_FINISHED )
						{
							// execute has already stored the resume state into the array, so the
							// reference is simply dropped.
							currentRuntime = null;
						}
						else
						{
							runtimes.removeElementAt( i );
							scriptContexts.remove( currentRuntime );
						}
					}
				}
				break;
		}
	}

	/**
	 * The inverse of getCurrentRuntime. It also clears the context cache so getCurrentContext
	 * fetches the context tied to this runtime.
	 */
	public static void setRuntime( final int[] runtime )
	{
		currentRuntime = runtime;
		currentCommand = runtime[RT_CURRENT_COMMAND];
		currentCommandParam1 = runtime[RT_COMMAND_PARAM_1];
		currentCommandParam2 = runtime[RT_COMMAND_PARAM_2];
		currentCommandParam3 = runtime[RT_COMMAND_PARAM_3];
		currentCommandParam4 = runtime[RT_COMMAND_PARAM_4];
		currentStackPointer = runtime[RT_STACK_POINTER];
		currentScriptOffset = runtime[RT_SCRIPT_OFFSET];
		currentScriptId = runtime[RT_SCRIPT_ID];
		currentScript = scripts[currentScriptId];
		currentScriptContext = null;
	}

	/**
	 * Writes the live state into the current runtime array and returns that same array, not a
	 * copy.
	 */
	public static int[] getCurrentRuntime()
	{
		currentRuntime[RT_SCRIPT_ID] = currentScriptId;
		currentRuntime[RT_SCRIPT_OFFSET] = currentScriptOffset;
		currentRuntime[RT_CURRENT_COMMAND] = currentCommand;
		currentRuntime[RT_COMMAND_PARAM_1] = currentCommandParam1;
		currentRuntime[RT_COMMAND_PARAM_2] = currentCommandParam2;
		currentRuntime[RT_COMMAND_PARAM_3] = currentCommandParam3;
		currentRuntime[RT_COMMAND_PARAM_4] = currentCommandParam4;
		currentRuntime[RT_STACK_POINTER] = currentStackPointer;
		return currentRuntime;
	}

	public static void clearAllRuntimes()
	{
		if ( runtimes != null )
		{
			runtimes.removeAllElements();
		}
	}

	/**
	 * Fetches a new opcode only when no command is pending, so a resumed suspended command is
	 * re-executed directly. Running past the last byte yields FINISHED.
	 */
	private static int execute()
	{
		int status = SCRIPT_STATE_RUNNING;

		while ( true )
		{
			if ( currentCommand == 0 )
			{
				if ( currentScriptOffset >= currentScript.length )
				{
					status = SCRIPT_STATE_FINISHED;
					break;
				}
				else
				{
					currentCommandOffset = currentScriptOffset;
					currentCommand = getUByte();

					ScriptHandler.fetchCommand( currentCommand );
				}
			}

			status = ScriptHandler.execCommand( currentCommand, currentCommandParam1, currentCommandParam2, currentCommandParam3, currentCommandParam4 );

			if ( status == SCRIPT_STATE_RUNNING )
			{
				currentCommand = 0;
				continue;
			}
			break;
		}

		if ( status == SCRIPT_STATE_YIELD )
		{
			currentCommand = 0;
		}

		if ( status != SCRIPT_STATE_FINISHED )
		{
			// store the state so the script can be resumed later
			currentRuntime[RT_SCRIPT_ID] = currentScriptId;
			currentRuntime[RT_SCRIPT_OFFSET] = currentScriptOffset;
			currentRuntime[RT_CURRENT_COMMAND] = currentCommand;
			currentRuntime[RT_COMMAND_PARAM_1] = currentCommandParam1;
			currentRuntime[RT_COMMAND_PARAM_2] = currentCommandParam2;
			currentRuntime[RT_COMMAND_PARAM_3] = currentCommandParam3;
			currentRuntime[RT_COMMAND_PARAM_4] = currentCommandParam4;
			currentRuntime[RT_STACK_POINTER] = currentStackPointer;
		}
		// Always cleared on return, so after execute, run can start the next script inline.
		currentScriptId = -1;
		return status;
	}

	public static void debugScriptAck( final boolean value )
	{
	}

	private static void debugScriptBreakpoint()
	{
	}

	private static String debugScriptStateDescription()
	{
		return null;
	}

	public static void setScriptDebuggerEnabled( final boolean value )
	{
	}
}
