package com.hg.aporkalypse.util;

import com.hg.aporkalypse.HG;
import com.hg.aporkalypse.game.SaveGame;
import com.hg.j2me.rms.RecordStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

/**
 * A wide range of utility functions.
 */
public final class Util {

	/* Math functions ***************************************************************************/

	private static final Random rnd = new Random(System.currentTimeMillis());

	public static final void setSeed(final long seed) {
		rnd.setSeed(seed);
	}

	/**
	 * @param max
	 * @return a non-negative integer less than {@code max}, or 0 if {@code max <= 1}
	 */
	public static final int random(final int max) {
		// Masking the sign bit keeps the remainder in 0..max-1 even when nextInt() is negative.
		return max > 1 ? (rnd.nextInt() & 0x7fffffff) % max : 0;
	}

	/**
	 * @param min
	 * @param max
	 * @return an integer from the range [min;max], or {@code max} if {@code max < min}
	 */
	public static final int random(final int min, final int max) {
		if (max < min) {
			return max;
		} else {
			// random(3, 5) calls random(3) and adds 3, giving 3, 4 or 5.
			return random(max - min + 1) + min;
		}
	}

	public static final boolean coinFlip() {
		return (rnd.nextInt() & 1) == 0;
	}

	/** @return the bit position of one randomly picked bit from @p bits or -1 if no bits are set */
	public static final int selectRandomBit(int bits) {
		int num = countBits(bits);

		if (num == 0) {
			return -1;
		}

		// selected counts down over the set bits from the lowest. For bits = 0b1010 and selected =
		// 1, the result is 3.
		int selected = random(num);
		int offset = 0;
		/* find the selected bit */
		while (offset < 32) {
			if ((bits & 0x01) == 0x01) {
				if (selected == 0) {
					break;
				}
				selected--;
			}
			bits = bits >>> 1;
			offset++;
		}

		if (offset == 32) {
			return -1;
		}

		return offset;
	}

	/* For evaluating square roots of numbers starting from 0 up to 0x7fffffff.
	 * (SQRT_TABLE[i] & 0xFF) == (int) (16 * sqrt(i)), 0 <= i < 256
	 */
	private static final byte[] SQRT_TABLE = {
			0, 16, 22, 27, 32, 35, 39, 42,
			45, 48, 50, 53, 55, 57, 59, 61,
			64, 65, 67, 69, 71, 73, 75, 76,
			78, 80, 81, 83, 84, 86, 87, 89,
			90, 91, 93, 94, 96, 97, 98, 99,
			101, 102, 103, 104, 106, 107, 108, 109,
			110, 112, 113, 114, 115, 116, 117, 118,
			119, 120, 121, 122, 123, 124, 125, 126,
			-128, -128, -127, -126, -125, -124, -123, -122,
			-121, -120, -119, -118, -117, -116, -115, -114,
			-113, -112, -112, -111, -110, -109, -108, -107,
			-106, -106, -105, -104, -103, -102, -101, -101,
			-100, -99, -98, -97, -96, -96, -95, -94,
			-93, -93, -92, -91, -90, -89, -89, -88,
			-87, -86, -86, -85, -84, -83, -83, -82,
			-81, -80, -80, -79, -78, -78, -77, -76,
			-75, -75, -74, -73, -73, -72, -71, -71,
			-70, -69, -69, -68, -67, -67, -66, -65,
			-64, -64, -63, -63, -62, -61, -61, -60,
			-59, -59, -58, -57, -57, -56, -55, -55,
			-54, -53, -53, -52, -52, -51, -50, -50,
			-49, -48, -48, -47, -47, -46, -45, -45,
			-44, -44, -43, -42, -42, -41, -41, -40,
			-39, -39, -38, -38, -37, -37, -36, -35,
			-35, -34, -34, -33, -32, -32, -31, -31,
			-30, -30, -29, -29, -28, -27, -27, -26,
			-26, -25, -25, -24, -24, -23, -22, -22,
			-21, -21, -20, -20, -19, -19, -18, -18,
			-17, -16, -16, -15, -15, -14, -14, -13,
			-13, -12, -12, -11, -11, -10, -10, -9,
			-9, -8, -8, -7, -7, -6, -6, -5,
			-5, -4, -4, -3, -3, -2, -2, -1,
	};

	/**
	 * Calculates the integer square root of $r.
	 *
	 * @return The integer square root of $r, or -1 for negative $r.
	 */
	public static int sqrt(final int r) {
		int t, b;
		if (r >= 0x10000) {
			if (r >= 0x1000000) {
				if (r >= 0x10000000) {
					if (r >= 0x40000000) {
						// Every table index in the branches below falls in 64..255. Index r >> 2k
						// gives about 16 * sqrt(r) / 2^k, so the result is shifted by k - 4. For r
						// = 0x10000, index 64 gives 128, shifted left by 1 to 256.
						t = (SQRT_TABLE[(r >> 24)] & 0xFF) << 8;
					} else {
						t = (SQRT_TABLE[(r >> 22)] & 0xFF) << 7;
					}
				} else {
					if (r >= 0x4000000) {
						t = (SQRT_TABLE[(r >> 20)] & 0xFF) << 6;
					} else {
						t = (SQRT_TABLE[(r >> 18)] & 0xFF) << 5;
					}
				}
				// Two Newton steps refine the table estimate for r of 2^24 and above. The final
				// compare drops a result that is one too high.
				t = (t + 1 + r / t) >> 1;
				b = (t + 1 + r / t) >> 1;
				return ((long) b * b > r) ? b - 1 : b;
			} else {
				if (r >= 0x100000) {
					if (r >= 0x400000) {
						t = (SQRT_TABLE[(r >> 16)] & 0xFF) << 4;
					} else {
						t = (SQRT_TABLE[(r >> 14)] & 0xFF) << 3;
					}
				} else {
					if (r >= 0x40000) {
						t = (SQRT_TABLE[(r >> 12)] & 0xFF) << 2;
					} else {
						t = (SQRT_TABLE[(r >> 10)] & 0xFF) << 1;
					}
				}
				// One Newton step is used here. For r = 0x10000 the estimate stays 256, since (256
				// + 1 + 256) >> 1 = 256 and 256 * 256 equals r.
				t = (t + 1 + r / t) >> 1;
				return (t * t > r) ? t - 1 : t;
			}
		} else {
			if (r >= 0x100) {
				if (r >= 0x1000) {
					if (r >= 0x4000) {
						t = (SQRT_TABLE[(r >> 8)] & 0xFF);
					} else {
						t = (SQRT_TABLE[(r >> 6)] & 0xFF) >> 1;
					}
				} else {
					if (r >= 0x400) {
						t = (SQRT_TABLE[(r >> 4)] & 0xFF) >> 2;
					} else {
						t = (SQRT_TABLE[(r >> 2)] & 0xFF) >> 3;
					}
				}
				// Rounding up first lets the compare below choose between the truncated table
				// value and the next integer.
				t++;
				return (t * t > r) ? t - 1 : t;
			} else if (r >= 0) {
				// Table bytes above 127 are stored negative, so & 0xFF restores them. Here r < 256
				// indexes the table directly: r = 100 gives 160, and 160 >> 4 = 10.
				return (SQRT_TABLE[r] & 0xFF) >> 4;
			} else {
				return -1;
			}
		}
	}

	public static int pow(int x, int i) {
		int result = 1;

		if (i > 0) {
			do {
				result *= x;
			} while (--i > 0);
		} else if (i < 0) {
			// Negative exponents use integer division: pow(2, -1) is 0, pow(-1, -3) is -1, and x =
			// 0 throws ArithmeticException. Any x with i = 0 gives 1.
			result = 1;
			do {
				result /= x;
			} while (++i < 0);
		}

		return result;
	}

	/* Save game functions ****************************************************************************/

	/* Each save game lives in its own RecordStore, named by SaveGame.getName(id). Its first record
	 * holds the 2-byte id, the 2-byte total record length and then the payload.
	 */

	/** A ByteArrayOutputStream that acts as a temporary storage for RecordStore writes */
	private static ByteArrayOutputStream currentRecordStoreOut = null;

	/**
	 *
	 * @param scrID Store id
	 * @return True if store exists
	 */
	public static boolean doesRecordStoreExist(final int scrID) {
		boolean exists = false;
		RecordStore test = null;
		try {
			test = RecordStore.openRecordStore(SaveGame.getName(scrID), false);
			// Opening without create throws for a missing store; that case is logged and reported
			// as false.
			exists = true;
		} catch (final Exception e) {
			HG.logWarning("RS #" + scrID + " test: " + e.toString());
		} finally {
			try {
				// test is null when the store is missing; that exception is swallowed here.
				test.closeRecordStore();
			} catch (final Exception e) {
				// if there was no exception yet, don't throw one now.
			}
		}
		return exists;
	}

	/**
	 * Clears the record store, then deletes it.
	 *
	 * @param scrID Store id
	 */
	public static final void deleteRecordStore(final int scrID) {

		// dont delete if not existent!
		if (!doesRecordStoreExist(scrID)) {
			return;
		}

		try {
			final RecordStore rs = RecordStore.openRecordStore(SaveGame.getName(scrID), false);
			// Record 1 is only cleared when it is the sole record; the store is deleted either
			// way.
			if (rs.getNumRecords() == 1) {
				rs.deleteRecord(1);
			}
			rs.closeRecordStore();

			RecordStore.deleteRecordStore(SaveGame.getName(scrID));

		} catch (final Throwable e) {
			HG.handleError(e, "Util.deleteRecordStore(" + scrID + ")");
		}
	}

	/** Reads the content of a RecordStore and returns its payload as a stream, or null if invalid. */
	public static DataInputStream readRecordStore(final int scrID) {
		RecordStore rs = null;
		DataInputStream dis = null;
		try {
			// Open the specified RecordStore
			rs = RecordStore.openRecordStore(SaveGame.getName(scrID), false);

			final byte[] scr = rs.getRecord(1);

			if (scr == null || scr.length < 4) {
				return dis;
			}

			final int id = (scr[0] << 8) | scr[1];

			if (id != scrID) {
				return dis;
			}

			// The stored length counts the 4 header bytes too, so a 10-byte payload is saved with
			// length 14. Being 16 bits wide, it only matches records shorter than 65536 bytes.
			final int len = ((scr[2] & 0xFF) << 8) | (scr[3] & 0xFF);

			if (scr.length != len) {
				HG.logWarning("RecordStore #" + scrID + " has a illegal length value");
				return dis;
			}

			// The stream covers only the payload after the 4-byte header.
			dis = new DataInputStream(new ByteArrayInputStream(scr, 4, len - 4));

		} catch (final Exception e) {
			// do nothing - just return null
		} finally {
			try {
				// rs is null when opening failed; the exception from this call is swallowed and
				// null is returned.
				rs.closeRecordStore();
			} catch (final Exception e) {
				// if there was no exception yet, don't throw one now.
			}
		}
		return dis;
	}

	/** Use this to prepare writing to the underlying RecordStore. */
	public static DataOutputStream writeRecordStore(final int id) {

		// Only one write can be pending, so a second call discards an unflushed buffer. The
		// DataOutputStream writes straight into this buffer, so flushRecordStore() sees every
		// byte.
		currentRecordStoreOut = new ByteArrayOutputStream();
		currentRecordStoreOut.write((id >> 8) & 0xFF);
		currentRecordStoreOut.write((id >> 0) & 0xFF);
		// Bytes 2..3 are filled with the total record length in flushRecordStore().
		currentRecordStoreOut.write(0); // Placeholder
		currentRecordStoreOut.write(0); // Placeholder

		return new DataOutputStream(currentRecordStoreOut);
	}

	/**
	 * Writes out the content of the current data output stream to the RecordStore.
	 *
	 * @return Boolean, successful
	 */
	public static boolean flushRecordStore() {

		if (currentRecordStoreOut == null) {
			return false;
		}

		int scrID = -1;
		try {
			if (currentRecordStoreOut.size() < 4) {
				HG.logWarning("Empty / Invalid RecordStore");
				return false;
			}

			final byte[] scr = currentRecordStoreOut.toByteArray();
			final int len = scr.length;
			scrID = ((scr[0] << 8) | scr[1]);
			scr[2] = (byte) ((len >> 8) & 0xFF);
			scr[3] = (byte) ((len >> 0) & 0xFF);

			// The buffer is released before writing, so a failed write is not retried. A second
			// flush returns false until writeRecordStore() is called again.
			currentRecordStoreOut = null;

			HG.logMessage("flushRecordStore #" + scrID + ", " + len + "B");

			return writeContentToRecordStore_Standard(scrID, scr);

		} catch (final Throwable e) {
			HG.handleError(e, "Util.flushRecordStore(" + scrID + ")");
		}

		return false;
	}

	/* Static utility functions *****************************************************************/

	/**
	 * Clips a value to the range [-max;max].
	 *
	 * @param val The value to clip.
	 * @param max The (positive) maximum value to clip to.
	 * @return The clipped value.
	 */
	public static final int clip(final int val, final int max) {
		final int m = -max;
		// max is expected to be non-negative; clip(-7, 5) gives -5.
		return val < m ? m : (val > max ? max : val);
	}

	/**
	 * Clips a value to the range [min;max]. Works only if $max > $min. Else returns $min.
	 *
	 * @param val The value to clip.
	 * @param min The lower limit to clip to.
	 * @param max The upper limit to clip to.
	 * @return The clipped value.
	 */
	public static final int clip(final int val, final int min, final int max) {
		if (min < max) {
			return val < min ? min : (val > max ? max : val);
		}
		// When min equals max, that value is returned; clip(9, 3, 1) gives 3.
		return min;
	}

	/**
	 * @param flags
	 * @return The number of bits which are set to 1 in {@code flags}.
	 */
	public static int countBits(int flags) {
		int n = 0; // no set bits found yet

		while (flags != 0) {
			if ((flags & 0x1) != 0) {
				n++;
			}
			// The unsigned shift lets negative values reach 0, so countBits(-1) is 32.
			flags = flags >>> 1;
		}
		return n;
	}

	/**
	 * @param val
	 * @param pos
	 * @return true if bit {@code pos} is set to 1 in {@code val}.
	 */
	public static boolean isBitSet(int val, int pos) {
		// Java takes the shift distance mod 32, so pos 32 tests bit 0. The same holds for setBit
		// and unsetBit.
		return (val & (1 << pos)) != 0;
	}

	/* Logging functions ****************************************************************************/

	/**
	 * Debug logging hook; does nothing in this build.
	 *
	 * @param msg The message to log.
	 */
	private static final void logMessage(@SuppressWarnings("unused") final String msg) {
	}

	/* Endianess functions **************************************************************************/

	/**
	 * Return 4 Bytes combined into an integer, most significant byte first.
	 *
	 * @param b3
	 * @param b2
	 * @param b1
	 * @param b0
	 * @return 4 bytes combined.
	 */
	public static int makeInt(final int b3, final int b2, final int b1, final int b0) {
		return ((b3 & 0xFF) << 24) | ((b2 & 0xFF) << 16) | ((b1 & 0xFF) << 8) | ((b0 & 0xFF) << 0);
	}

	/**
	 * Return 3 RGB components combined into a colour; pure white yields -1.
	 *
	 * @param r
	 * @param g
	 * @param b
	 * @return 3 RGB color components combined.
	 */
	public static int makeJack(final int r, final int g, final int b) {
		int c = ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | ((b & 0xFF) << 0);
		if (c == 0xFFFFFF) {
			// Pure white also gets its top byte set, giving -1. Every other colour keeps a zero
			// top byte.
			c = 0xFFFFFFFF;
		}
		return c;
	}

	/**
	 * Combines two bytes into a little endian short variable.
	 *
	 * @param b0 The low byte.
	 * @param b1 The high byte.
	 * @return The created short variable.
	 */
	public static int makeLittleEndianShort(final int b0, final int b1) {
		return (b1 & 0xFF) << 8 | (b0 & 0xFF);
	}

	/**
	 * Convert 2 Bytes to a big endian short
	 *
	 * @param b1
	 * @param b0
	 * @return 2 bytes combined.
	 */
	public static short makeShort(final int b1, final int b0) {
		// (0xFF, 0xFE) gives -2 here and 65534 from makeUnsignedShort().
		return (short) ((((b1 & 0xFF) << 8) | (b0 & 0xFF)));
	}

	/**
	 * Return 2 Bytes combined in the order of a big endian unsigned short variable.
	 *
	 * @param b1
	 * @param b0
	 * @return 2 bytes combined.
	 */
	public static int makeUnsignedShort(final int b1, final int b0) {
		return (((b1 & 0xFF) << 8) | (b0 & 0xFF));
	}

	/* Bit helper functions *************************************************************************/

	/**
	 * @param val
	 * @param pos
	 * @return {@code val} with bit {@code pos} set to 1.
	 */
	public static int setBit(int val, int pos) {
		return val | (1 << pos);
	}

	/**
	 * Square a given value.
	 *
	 * @param i
	 * @return {@code i} squared.
	 */
	public static final int square(final int i) {
		return i * i;
	}

	/**
	 * @param val
	 * @param pos
	 * @return {@code val} with bit {@code pos} set to 0.
	 */
	public static int unsetBit(int val, int pos) {
		return val & ~(1 << pos);
	}

	/**
	 * Reads the last string stored in the "/infourl" resource. If that string is the key of an
	 * application property, the property's value is returned instead.
	 *
	 * @return String info
	 */
	public static String getInfo() {
		try {

			// Open the info resource
			final DataInputStream dis = new DataInputStream(
					HG.instance.getClass().getResourceAsStream("/infourl")
			);

			// Read strings until the stream ends; the last one is kept
			String info = null;
			try {
				while (true) {
					// readUTF() ends the loop by throwing at the end of the stream, and the last
					// string read is kept. A missing resource gives a null stream, so the first
					// read throws and null is returned.
					final String rawInfo = dis.readUTF();

					info = rawInfo;
				}
			} catch (final Exception e) {
				logMessage("getInfo() " + e);
			} finally {
				try {
					// close diS (shouldn't be affected by any exception, but there you go)
					dis.close();
				} catch (final Exception e) {
					// if there was no exception yet, don't throw one now.
				}
			}

			if (info != null && getAppProperty(info) != null) {
				return getAppProperty(info);
			}

			return info;

		} catch (final Exception e) {
			HG.logError("getInfo() " + e);
			return null;
		}
	}

	/**
	 * @param key
	 * @return The requested application property if found, otherwise {@code null}.
	 */
	public static String getAppProperty(final String key) {
		// Empty keys and the literal "null" count as absent, so callers get null without a lookup.
		if (key == null || key.equals("") || key.equals("null")) {
			return null;
		}

		try {
			return HG.instance.getAppProperty(key);
		} catch (final Exception e) {
			HG.logWarning("Util.getAppProprty couldn't find a value for key: " + key);
		}
		return null;
	}

	/**
	 * Like getAppProperty but returns the result as integer
	 *
	 * @param key
	 * @return The requested application property as integer if found, otherwise 0.
	 */
	public static int getAppPropertyInt(final String key) {
		final String prop = getAppProperty(key);
		if (prop != null) {
			// A non-numeric value throws NumberFormatException, which is not caught here.
			return Integer.parseInt(prop);
		}
		return 0;
	}

	/**
	 * Like getAppProperty but returns the result as boolean
	 *
	 * @param key
	 * @return The requested application property as bool if found, otherwise false.
	 */
	public static boolean getAppPropertyBool(final String key) {
		final String prop = getAppProperty(key);
		if (prop != null) {
			// Only the exact lowercase "true" counts as true.
			return prop.equals("true");
		}
		return false;
	}

	/**
	 * Returns {@code path} below the assets folder as InputStream.
	 *
	 * @param path
	 * @return The {@link InputStream} linked to the path.
	 */
	public static InputStream getResourceAsStream(final String path) {
		return HG.instance.getClass().getResourceAsStream("/assets" + path);
	}

	/** Write an array of int to a stream */
	public static void writeArray(final DataOutputStream dos, final int[] array)
			throws IOException {

		if (array == null) {
			// -1 marks a null array. An empty array is written as length 0 and read back as empty,
			// not null.
			dos.writeInt(-1);
			return;
		}

		dos.writeInt(array.length);

		for (int i = 0; i < array.length; i++) {
			dos.writeInt(array[i]);
		}
	}

	/** Read an array of int from a stream */
	public static int[] readArray(final DataInputStream dis) throws IOException {

		final int len = dis.readInt();
		// Any negative length reads as null, matching the -1 written for a null array.
		if (len < 0) {
			return null;
		}
		final int[] array = new int[len];

		for (int i = 0; i < array.length; i++) {
			array[i] = dis.readInt();
		}

		return array;
	}

	/**
	 * Writes the content of the byte array bytes into record {@code id + 1} of a single shared
	 * RecordStore of 8 records. The store is recreated first if it doesn't hold exactly 8 records.
	 *
	 * @param id
	 * @param bytes
	 * @return boolean true on success
	 */
	private static boolean writeContentToRecordStore_Single(final int id, final byte[] bytes) {
		RecordStore rs = null;
		boolean success = true;

		// see how many records the shared RecordStore already has...
		boolean insufficientRecords = false;
		try {
			rs = RecordStore.openRecordStore(Language.get(0), false);
			// setRecord(id + 1) below uses records 1..8 for ids 0..7, so any other record count
			// forces a rebuild.
			insufficientRecords = rs.getNumRecords() != 8;
		} catch (final Throwable e) {
			insufficientRecords = true;
		} finally {
			try {
				rs.closeRecordStore();
			} catch (final Exception e) {
				// ignore
			}
		}

		// if the record count isn't 8 then remove the RS and re-make it...
		if (insufficientRecords && !createNewRecordStore(8)) {
			return false;
		}

		// write out the actual content to the RecordStore
		rs = null;
		try {
			rs = RecordStore.openRecordStore(Language.get(0), false);

			rs.setRecord(id + 1, bytes, 0, bytes.length);

		} catch (final Throwable e) {

			success = false;
			HG.handleError(e, "Util.writeContentToRecordStore_Single(" + id + ")");

		} finally {
			try {
				rs.closeRecordStore();
			} catch (final Exception e) {
				// ignore
			}
		}
		return success;
	}

	/** Recreates the shared RecordStore with {@code nOfRS} empty 4-byte records. */
	private static boolean createNewRecordStore(final int nOfRS) {
		boolean success = true;
		RecordStore rs = null;

		try {
			rs = RecordStore.openRecordStore(Language.get(0), true);

			// Remove the Record Store if it has records, so we can create a new RS
			if (rs.getNumRecords() > 0) {
				rs.closeRecordStore();
				RecordStore.deleteRecordStore(Language.get(0));
				rs = RecordStore.openRecordStore(Language.get(0), true);
			}

			for (int i2 = 0; i2 < nOfRS; i2++) {
				// allocate four bytes per record
				rs.addRecord(new byte[4], 0, 4);
			}
		} catch (final Throwable e) {
			success = false;
		} finally {
			try {
				rs.closeRecordStore();
			} catch (final Exception e) {
				// a store that can't be closed counts as a failure
				success = false;
			}
		}

		return success;
	}

	private static boolean writeContentToRecordStore_Standard(final int id, final byte[] bytes) {
		RecordStore rs = null;
		boolean success = false;
		boolean removeRecords = false;
		try {
			rs = RecordStore.openRecordStore(SaveGame.getName(id), true);

			// At least create a single record in order to save some data
			if (rs.getNumRecords() < 1) {
				// setRecord(1) needs record 1 to exist, so a one-byte record is added and the
				// store is marked for removal.
				rs.addRecord(bytes, 0, 1);
				removeRecords = true;
			}

			// a freshly created store is deleted again unless the write goes through
			if (rs.getSizeAvailable() >= bytes.length * 2) {
				rs.setRecord(1, bytes, 0, bytes.length);

				success = true;
				removeRecords = false;
			}

		} catch (final Exception e) {
			// nothing, return false
		}

		// Important: we need to close the RecordStore if we opened it!
		if (rs != null) {

			try {
				rs.closeRecordStore();
				if (removeRecords) {
					deleteRecordStore((short) id);
				}
			} catch (final Exception e) {
				HG.handleError(e, "Util.writeContentToRecordStore_Standard(" + id + ")");
			}
		}
		return success;
	}
}
