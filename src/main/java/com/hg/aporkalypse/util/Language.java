/*
 * Serves localized game text. `init` reads a two-byte config resource, picks the language from the
 * default locale and falls back to EN when no file exists for it, then loads up to four macrogroup
 * text arrays into `texts` according to `Config.MACROGROUP_LOADING` and the `requestedGroups`
 * bitmask. `get` decodes a text id into a group and a string index: groups 0-3 come from the
 * loaded arrays, and group 4 is a table of strings added at runtime, where volatile entries are
 * cleared after their first read. The other methods prepare text for display: stripping break
 * hints, wrapping by font width, cutting around braces and substituting `{key}` placeholders.
 * Non-additional ids read from `texts`, which stays null until `init` runs and a config type other
 * than NONE was read.
 */
package com.hg.aporkalypse.util;

import com.hg.aporkalypse.HG;
import com.hg.aporkalypse.conf.Config;
import com.hg.j2me.lcdui.Font;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

/**
 * Holds all state in static fields, so the whole program shares one language, one set of loaded
 * groups and one table of added strings.
 */
public final class Language {

    /**
     * Used when the locale's language has no file for the first macrogroup.
     */
    private static final String DEFAULT_LANGUAGE = "EN";


    /**
     * The first two bytes of this resource are the version and the type read by `loadConfig`.
     */
    private static final String CONFIG_FILE_NAME = "ldf";
    private static final String ERROR_NULL = "null";
    private static final String ERROR_ILLEGAL_MACROGROUP = "Illegal macrogroup";
    private static final String ERROR_ILLEGAL_TEXTID = "Illegal textid";
    private static final String ERROR_MACROGROUP_NOT_LOADED = "Macrogroup not loaded";
    /**
     * The loading modes are compared against the entries of `Config.MACROGROUP_LOADING`. STATIC
     * groups are always loaded by `updateGroups`, while EXPLICIT and ON_DEMAND groups load there
     * only while requested. ON_DEMAND groups are also loaded by `get` on their first access.
     */
    public static final int GROUP_LOADING_DISABLED = 0;
    public static final int GROUP_LOADING_STATIC = 1;
    public static final int GROUP_LOADING_EXPLICIT = 2;
    public static final int GROUP_LOADING_ON_DEMAND = 4;

    /**
     * Upper-cased language code of the default locale, or EN; it forms the prefix of every text
     * file name, as in "/EN.<group>.lng".
     */
    private static String language;

    /**
     * A value of NONE (0, which is also the default) makes `init` return before any group is
     * allocated or loaded.
     */
    private static byte type;
    private static byte version;
    private static final int LANGUAGE_TYPE_NONE = 0;
    private static final int LANGUAGE_TYPE_SPECIFIED = 1;
    private static final int LANGUAGE_TYPE_MULTI = 2;

    private static final int LANGUAGE_ENCODING_ASCII = 0;
    private static final int LANGUAGE_ENCODING_UNICODE = 1;
    private static final int LANGUAGE_ENCODING_UTF8 = 2;

    /**
     * Group 4 lies just past the four slots of `texts`, so ids in this group never touch the
     * loaded arrays.
     */
    private static final int MGROUP_ADDITIONAL = 4;

    /**
     * Appended at the end of a line that is broken at a syllable hint.
     */
    static final char SYLLABLE_CHAR = '-';

    /**
     * Characters a line may break at; when one of them overflows the line, it is dropped instead
     * of shown.
     */
    static final char[] BREAK_BEFORE = {' ', (char) 0x00A0, '\t'
    };
    /**
     * Characters a line may break after; they stay at the end of the earlier line.
     */
    static final char[] BREAK_AFTER = {SYLLABLE_CHAR, '.', ',', '/'
    };
    /**
     * Marks a syllable boundary inside a word and is never displayed itself.
     */
    static final char BREAK_HINT = '|';
    /**
     * Forces a line break; both loaders turn '\r' into this character.
     */
    static final char BREAK_FORCE = '\n';
    /**
     * Makes the following character literal, so "\|" shows a bar and "\ " is a space that cannot
     * break.
     */
    static final char ESCAPE_CHAR = '\\';

    // A text id holds the string index in the low 16 bits, the macrogroup in bits 16-22
    // and the volatile flag in bit 23.
    private static final int TEXTID_MGROUP_MASK = 0x7f0000;
    /**
     * Example: id 0x840003 has the volatile bit set, group (0x840003 & 0x7f0000) >> 16 = 4 and
     * string index 3.
     */
    private static final int TEXTID_STRING_MASK = 0x00ffff;
    private static final int TEXTID_VOLATILE_FLAG = 0x800000;

    private static Vector languages = null;

    private static Vector languageCaptions = null;

    /**
     * One array per macrogroup, where a null slot means not loaded; `init` allocates four slots.
     */
    private static String[][] texts = null;
    /**
     * Bit i set means group i is requested; `updateGroups` reads the bits.
     */
    private static int requestedGroups = 0;

    /**
     * Indexed by the low 16 bits of group-4 ids; null entries are free slots that `addString`
     * reuses.
     */
    private static Vector additionalStrings = new Vector();

    /**
     * Resolves an id by masking out its index and group. Out-of-range group-4 indices give the
     * text "null", group-4 slots already cleared give null, and a missing group or an index past a
     * group's end gives "". Group numbers 5 to 127 give an "Illegal macrogroup (n)" message.
     */
    public static String get(int textId) {
        int stringIndex = textId & TEXTID_STRING_MASK;
        int macrogroupIndex = (textId & TEXTID_MGROUP_MASK) >> 16;
        // Checked before `texts`, so added strings work even when no language data was loaded.
        if (macrogroupIndex == MGROUP_ADDITIONAL) {
            if (stringIndex >= 0 && stringIndex < additionalStrings.size()) {
                String addString = (String) additionalStrings.elementAt(stringIndex);
                // A volatile string is cleared after it is read, so a second `get` with the same
                // id returns null unless `addString` has since reused the slot.
                if ((textId & TEXTID_VOLATILE_FLAG) != 0) {
                    removeString(textId);
                }
                return addString;
            }
            return ERROR_NULL;
        }
        // True before `init`, or after `init` read type NONE.
        if (texts == null) {
            return null;
        }
        if (macrogroupIndex >= 0 && macrogroupIndex < texts.length) {
            if (texts[macrogroupIndex] == null) {
                // The recursive call happens at most once, because it only runs after the slot
                // became non-null; if loading left the slot null, the code falls through to "".
                if (Config.MACROGROUP_LOADING[macrogroupIndex] == GROUP_LOADING_ON_DEMAND) {
                    loadGroupTexts(macrogroupIndex);
                    if (texts[macrogroupIndex] != null) {
                        return get(textId);
                    }
                }
                // Groups that are not loaded, and indices past a group, read as empty
                // text.
                return "";
            }

            if (stringIndex >= 0 && stringIndex < texts[macrogroupIndex].length) {
                    String text = texts[macrogroupIndex][stringIndex];
                    // Entries can be null when `loadTexts` failed partway through a file.
                    if (text == null) {
                        return ERROR_NULL;
                    }
                    return text;
            }
            return "";

        }
        return ERROR_ILLEGAL_MACROGROUP + " (" + macrogroupIndex + ")";
    }

    /**
     * Removes unescaped '|' hints and turns "\|" into '|', leaving other backslashes. It walks
     * backwards, so deleting a character never shifts positions not yet visited. Example: "a\|b|c"
     * first loses the bare bar (giving "a\|bc"), then the backslash, and returns "a|bc". Text
     * without any '|' is returned unchanged.
     */
    public static String removeSpecialChars(String text) {
        if (text == null) {
            return null;
        }
        if (text.indexOf(Language.BREAK_HINT) != -1) {
            StringBuffer strBuffer;
            int idx;
            char c;
            strBuffer = new StringBuffer(text);
            idx = strBuffer.length();
            while (--idx >= 0) {
                c = strBuffer.charAt(idx);
                if (c == Language.BREAK_HINT && idx > 0
                        && strBuffer.charAt(idx - 1) == Language.ESCAPE_CHAR) {
                    // an escaped hint keeps the '|' and loses the escape character
                    strBuffer = strBuffer.deleteCharAt(--idx);
                } else if (c == Language.BREAK_HINT) {
                    strBuffer = strBuffer.deleteCharAt(idx);
                }
            }
            text = strBuffer.toString();
        }

        return text;
    }

        /**
         * Any read failure is swallowed and leaves `version` and `type` at their earlier values,
         * which is 0 (NONE) on a first call.
         */
        private static void loadConfig() {
            DataInputStream dis = null;
            InputStream is = null;
            try {
                dis = new DataInputStream(Util.getResourceAsStream("/" + CONFIG_FILE_NAME));
                version = dis.readByte();
                type = dis.readByte();
            } catch (Exception e) {
            } finally {
                try {
                    dis.close();
                } catch (Exception e2) {
                    HG.handleError(e2, "Language.loadConfig()");
                }
            }

            // Tests the locale's language by opening its file for group 0; a null stream or an
            // exception switches to EN. The stream is only opened to test that it exists.
            language = Locale.getDefault().getLanguage().toUpperCase();
            try {
                is = Util.getResourceAsStream("/" + language + '.' + Config.MACROGROUP_NAMES[0]
                        + ".lng");
                if (is == null) {
                    language = DEFAULT_LANGUAGE;
                }
            } catch (Exception e) {
                language = DEFAULT_LANGUAGE;
            } finally {
                try {
                    is.close();
                } catch (Exception e2) {
                }
            }
        }

    /**
     * `loadConfig` must run first because it sets `language`, which every file name depends on.
     * Calling `init` again discards all loaded groups and reloads them through `updateGroups`.
     */
    public static void init() {
        loadConfig();
        if (type == LANGUAGE_TYPE_NONE) {
            return;
        }
        texts = new String[4][];
        updateGroups();
    }


    public static Vector getSupportedLanguages() {
        return languages;
    }

    public static Vector getSupportedLanguageCaptions() {
        return languageCaptions;
    }

    /**
     * Only sets or clears the bit; nothing loads or unloads until `updateGroups` runs. Example:
     * group 2 requested turns mask 0b0001 into 0b0101.
     */
    public static final void requestGroup(int group, boolean requested) {
        if (requested) {
            requestedGroups = 1 << group | requestedGroups;
        } else {
            requestedGroups = ~(1 << group) & requestedGroups;
        }
    }

    /**
     * Needs `texts` allocated by `init`, and a group index from 0 to 3.
     */
    public static boolean isGroupAvailable(int mGroup) {
        return texts[mGroup] != null;
    }

    /**
     * An unloaded group is loaded when it is STATIC, or when it is requested and not DISABLED. A
     * loaded group is dropped when it is neither requested nor STATIC, so an ON_DEMAND group that
     * `get` loaded is discarded here unless its bit is set.
     */
    public static void updateGroups() {
        boolean requested;
        for (int i = 0; i < 4; i++) {
            requested = (requestedGroups & (1 << i)) != 0;
            if (texts[i] == null) {
                // `&&` binds tighter than `||`, so a STATIC group loads whether requested or not.
                if (requested && Config.MACROGROUP_LOADING[i] != Language.GROUP_LOADING_DISABLED
                        || Config.MACROGROUP_LOADING[i] == Language.GROUP_LOADING_STATIC) {
                    loadGroupTexts(i);
                }
            } else if (!requested && Config.MACROGROUP_LOADING[i] != Language.GROUP_LOADING_STATIC) {
                texts[i] = null;
            }
        }
    }

    /**
     * A failed load stores null, or a partly filled array, in the slot.
     */
    private static final void loadGroupTexts(int macrogroupIndex) {

        texts[macrogroupIndex] = loadTexts("/" + language + '.'
                + Config.MACROGROUP_NAMES[macrogroupIndex] + ".lng");
    }

    /**
     * The file starts with a skipped short, a skipped byte, a signed 16-bit string count and a
     * skipped int, followed by that many `readUTF` strings. Literal "u2026" and "u00A0" sequences
     * (with no backslash) become an ellipsis and a no-break space. An exception after the array is
     * allocated returns it with the remaining entries null.
     */
    private static String[] loadTexts(String languageFileName) {
        HG.logMessage("Language.loadTexts(" + languageFileName + ")");

        String[] textGroup = null;
        DataInputStream input = null;
        int stringNumber;

        try {
            input = new DataInputStream(Util.getResourceAsStream(languageFileName));
            input.readShort();
            input.readByte();
            stringNumber = input.readShort();
            input.readInt();
            textGroup = new String[stringNumber];
            for (int ii = 0; ii < stringNumber; ii++) {
                textGroup[ii] = input.readUTF().replace('\r', BREAK_FORCE)
                        .replace("u2026", "\u2026")
                        .replace("u00A0", "\u00A0");
            }
        } catch (Exception e) {
            HG.handleError(e, "Language.loadTexts()");
        } finally {
            try {
                input.close();
            } catch (Exception e2) {
                HG.handleError(e2, null);
            }
        }
        return textGroup;
    }
    /**
     * The header is little-endian: two skipped bytes, an encoding byte and a string count,
     * followed by count + 1 offsets. String i spans offsets[i] to offsets[i+1]. Example: offsets
     * 0, 5, 9 give two strings of 5 and 4 bytes.
     */
    private static String[] loadLegacyTexts(String languageFileName) {
        String[] return_value = null;
        DataInputStream input = null;
        int encodingType;
        try {
            int[] offsets;
            int numberOfStrings;

            input = new DataInputStream(Util.getResourceAsStream(languageFileName));
            Util.makeLittleEndianShort(input.read(), input.read());

            encodingType = input.read();
            numberOfStrings = Util.makeLittleEndianShort(input.read(), input.read());
            offsets = new int[numberOfStrings + 1];

            return_value = new String[numberOfStrings];

            for (int ii = 0; ii < offsets.length; ii++) {
                offsets[ii] = Util.makeLittleEndianShort(input.read(), input.read());
            }

            for (int ii = 0; ii < offsets.length - 1; ii++) {
                int length = offsets[ii + 1] - offsets[ii];
                byte[] bytes = new byte[length];
                input.read(bytes, 0, length);
                return_value[ii] = decodeString(bytes, length, encodingType);
            }
        } catch (Exception e) {
            HG.handleError(e, "Language.loadTexts()");
        }
        finally {
            try {
                input.close();
            } catch (Exception e2) {
                HG.handleError(e2, null);
            }
        }
        return return_value;
    }

    /**
     * Splits text into alternating plain and "{...}" pieces, so the result always has an odd
     * length and starts and ends with plain text, which may be empty. Example: "Hi {name}!" gives
     * "Hi ", "{name}", "!". It expects every '}' to follow a '{' after the previous piece.
     */
    public static String[] cutString(String src) {
        Vector strings;
        String[] return_value;
        int cut_pos, num, count;
        num = 0;

        strings = new Vector();

        cut_pos = src.indexOf('}', num);
        if (cut_pos == -1) {
            return new String[]{src};
        }

        do {
            strings.addElement(src.substring(num, src.indexOf('{', num)));
            strings.addElement(src.substring(src.indexOf('{', num), cut_pos + 1));
            num = cut_pos + 1;
            cut_pos = src.indexOf('}', num);
        } while (cut_pos != -1);
        strings.addElement(src.substring(num, src.length()));

        // Moves the vector into the array by repeatedly taking the first element; the loop can
        // assume the vector is not empty, because at least three pieces were added.
        return_value = new String[strings.size()];
        count = 0;
        while (true) {
            return_value[count++] = ((String) strings.firstElement());
            strings.removeElementAt(0);
            if (strings.isEmpty()) {
                break;
            }
        }
        return return_value;
    }

    /**
     * Turns raw bytes into a string for the given encoding code, then maps '\r' to forced breaks.
     */
    private static String decodeString(byte[] bytes, int length, int encodingType) throws IOException {
        String result = null;

        switch (encodingType) {
            case LANGUAGE_ENCODING_ASCII:
                result = new String(bytes);
                break;
            case LANGUAGE_ENCODING_UNICODE:
                StringBuffer stringBuffer = new StringBuffer(length / 2);
                int ii = 0;
                // Combines each byte pair, passing the second byte first; an odd trailing byte is
                // ignored.
                while (ii < length - 1) {
                    stringBuffer.append(((char) Util.makeShort(bytes[ii + 1], bytes[ii])));
                    ii += 2;
                }
                result = stringBuffer.toString();
                break;
            case LANGUAGE_ENCODING_UTF8:
                // prefix the length so the bytes can be read as a modified UTF-8 string
                byte[] bytesUTF8 = new byte[bytes.length + 2];
                // `readUTF` expects a big-endian two-byte length before the data, so the length is
                // written in front of a copy of the bytes.
                bytesUTF8[0] = ((byte) (length >>> 8));
                bytesUTF8[1] = (byte) length;
                System.arraycopy(bytes, 0, bytesUTF8, 2, length);
                try {
                    result = new DataInputStream(new ByteArrayInputStream(bytesUTF8)).readUTF();
                } catch (Exception E) {
                    HG.handleError(E, "Language.decodeString()#LANGUAGE_ENCODING_UTF8");
                }
                break;
        }

        result = result.replace('\r', BREAK_FORCE);

        return result;
    }
    /**
     * Wraps every line to the full width `bufferLength`.
     */
    public static String[] breakLines(String src, Font font, int bufferLength) {
        return breakLines(src, font, bufferLength, 0, 0);
    }

    /**
     * Splits the text into lines fitting the given width. While fewer than firstLines lines
     * have been produced, the width is reduced by reducedWidth.
     */
    public static String[] breakLines(String src, Font font, int bufferLength, int firstLines,
            int reducedWidth) {
        // `bufferString` collects characters since the last break opportunity, and `lineString`
        // holds text already committed to the current line; both widths come from `font`. The
        // limit is `bufferLength - reducedWidth` while fewer than `firstLines` lines exist.
        // Example: with widths 50 and 10 and `firstLines` 1, the first line may be 40 wide and the
        // later ones 50.
        int bufferIdx, bufferCharWidth, lineCharWidth, charWidth;
        char[] bufferArray;
        Vector lineVector;
        StringBuffer bufferString, lineString;
        boolean escape = false;
        boolean lastSyllable = false;
        boolean breakBefore = false;
        boolean breakAfter = false;

        bufferArray = src.toCharArray();
        lineVector = new Vector();
        bufferIdx = 0;
        lineString = new StringBuffer();
        bufferString = new StringBuffer();
        bufferCharWidth = lineCharWidth = 0;

        while (bufferIdx < bufferArray.length) {

            // The escaped character skips the switch, so it is added as plain text and sets no
            // break flag.
            if (escape == true) {
                escape = false;
            } else {
                switch (bufferArray[bufferIdx]) {
                    case BREAK_HINT:
                        charWidth = font.charWidth(SYLLABLE_CHAR);
                        // If the pending piece plus a hyphen fits, the piece is committed and
                        // marked as a syllable. Otherwise, when an earlier syllable exists, the
                        // line ends there with a hyphen and the same hint is processed again on
                        // the new line, since the index does not advance. With no earlier
                        // syllable, the hint is just skipped.
                        if (bufferString.length() > 0) {
                            if (firstLines > lineVector.size()
                                    ? lineCharWidth + bufferCharWidth + charWidth
                                            <= (bufferLength - reducedWidth)
                                    : lineCharWidth + bufferCharWidth + charWidth <= bufferLength) {
                                lastSyllable = true;
                                lineString.append(bufferString);
                                bufferString = bufferString.delete(0, bufferString.length());
                                lineCharWidth += bufferCharWidth;
                                bufferCharWidth = 0;
                            } else if (lastSyllable) {
                                lineString.append(SYLLABLE_CHAR);
                                lineVector.addElement(lineString.toString());
                                lineString.delete(0, lineString.length());
                                lineCharWidth = 0;
                                lastSyllable = false;
                                continue;
                            }
                        }
                        // the hint itself is never shown
                        bufferIdx++;
                        continue;
                    case ESCAPE_CHAR:
                        escape = true;
                        bufferIdx++;
                        continue;
                    case BREAK_FORCE:
                        lineString.append(bufferString);
                        lineVector.addElement(lineString.toString());
                        lineString.delete(0, lineString.length());
                        bufferString.delete(0, bufferString.length());
                        lineCharWidth = bufferCharWidth
                                = 0;
                        breakAfter = breakBefore = lastSyllable = false;
                        bufferIdx++;
                        continue;
                    default:
                        for (int i = 0; i < BREAK_BEFORE.length; i++) {
                            if (bufferArray[bufferIdx] == BREAK_BEFORE[i]) {
                                breakBefore = true;
                                break;
                            }
                        }
                        for (int i = 0; i < BREAK_AFTER.length; i++) {
                            if (bufferArray[bufferIdx] == BREAK_AFTER[i]) {
                                breakAfter = true;
                                break;
                            }
                        }
                }
            }
            // Runs before the character is added, checking whether it would overflow the current
            // limit.
            if (lineCharWidth + bufferCharWidth + font.charWidth(bufferArray[bufferIdx])
                    > (firstLines > lineVector.size() ? bufferLength - reducedWidth : bufferLength)) {
                if (breakBefore) {
                    // the breaking character is dropped at the end of the line
                    lineString.append(bufferString);
                    lineVector.addElement(lineString.toString());
                    lineString.delete(0, lineString.length());
                    bufferString.delete(0, bufferString.length());
                    lineCharWidth = bufferCharWidth = 0;
                    breakAfter = breakBefore = lastSyllable = false;
                    bufferIdx++;
                    continue;
                } else if (lastSyllable && (!breakAfter || bufferString.length() > 0)) {
                    lineString.append(SYLLABLE_CHAR);
                    lineVector.addElement(lineString.toString());
                    lineString.delete(0, lineString.length());
                    lineCharWidth = 0;
                    lastSyllable = false;
                    continue;
                } else if (bufferCharWidth + font.charWidth(bufferArray[bufferIdx])
                        <= (firstLines > lineVector.size() ? bufferLength - reducedWidth : bufferLength)) {
                    lineVector.addElement(lineString.toString());
                    lineString.delete(0, lineString.length());
                    lineCharWidth = 0;
                } else {
                    if (lineString.length() > 0) {
                        lineVector.addElement(lineString.toString());
                        lineString.delete(0, lineString.length());
                        lineCharWidth = 0;
                    }
                    if (bufferString.length() > 0) {
                        lineString.append(bufferString);
                        lineVector.addElement(lineString.toString());
                        lineString.delete(0, lineString.length());
                        bufferString.delete(0, bufferString.length());
                        lineCharWidth = bufferCharWidth = 0;
                    }
                }
            }
            bufferString.append(bufferArray[bufferIdx]);
            bufferCharWidth += font.charWidth(bufferArray[bufferIdx]);
            // A break character ends the piece, which is committed to the line so a later overflow
            // can break right after it.
            if (breakAfter || breakBefore) {
                lineString.append(bufferString);
                lineCharWidth += bufferCharWidth;
                bufferString.delete(0, bufferString.length());
                bufferCharWidth = 0;
                breakAfter = false;
                lastSyllable = breakBefore = false;
            }

            bufferIdx++;
        }

        // Emits whatever is left, so text that does not end in a break still forms its last line.
        if (lineString.length() + bufferString.length() > 0) {
            lineString.append(bufferString);
            lineVector.addElement(lineString.toString());
        }

        int numLine = lineVector.size();

        String[] res = new String[numLine];

        // Trimming removes the spaces left at a break point.
        for (int i = 0; i < numLine; i++) {
            String line = (String) lineVector.elementAt(i);
            if (line != null) {
                res[i] = line.trim();
            }
        }

        return res;
    }

    /**
     * Scans backwards for each '{' and looks up the text up to the next '}' as a key; unknown keys
     * stay as written. Because the scan moves left, inserted values are never scanned again.
     * Example: "{n} coins" with n mapped to "5" gives "5 coins". When nothing is replaced, the
     * same `src` is returned.
     */
    public static String replacePlaceholders(String src, Hashtable replacementPairs) {
        if (src.indexOf('{') != -1) {
            String placeholder;
            String replacement;
            StringBuffer strBuffer;
            boolean modified = false;
            int idx;
            int lim;
            strBuffer = new StringBuffer(src);
            idx = strBuffer.length();
            while (--idx >= 0) {
                if (strBuffer.charAt(idx) == '{') {
                    lim = strBuffer.length();
                    for (int i = idx; i < lim; i++) {
                        if (strBuffer.charAt(i) == '}') {
                            placeholder = src.substring(idx + 1, i);
                            replacement = (String) replacementPairs.get(placeholder);
                            if (replacement != null) {
                                modified = true;
                                strBuffer = strBuffer.delete(idx, i + 1).insert(idx, replacement);
                            }
                            break;
                        }
                    }
                }
            }
            if (modified) {
                src = strBuffer.toString();
            }
        }
        return src;
    }

    /**
     * The returned id can be read only once through `get`.
     */
    public static int addVolatileString(String text) {
        return addString(text, true);
    }

    /**
     * Reuses the first null slot, or appends a new one, and builds the id from the volatile flag,
     * group 4 and the slot index. Example: with slots 0 and 1 in use, a volatile string gets
     * 0x800000 | 0x040000 | 2 = 0x840002.
     */
    public static int addString(String text, boolean volatileString) {
        int textId = volatileString ? TEXTID_VOLATILE_FLAG : 0;
        int emptyIndex;
        boolean foundEmptyIndex = false;
        emptyIndex = additionalStrings.size();
        for (int ii = 0; ii < emptyIndex; ii++) {
            if (additionalStrings.elementAt(ii) == null) {
                foundEmptyIndex = true;
                emptyIndex = ii;
                break;
            }
        }
        if (foundEmptyIndex) {
            additionalStrings.setElementAt(text, emptyIndex);
        } else {
            additionalStrings.addElement(text);
        }
        return textId |= (MGROUP_ADDITIONAL << 16) | emptyIndex;
    }

    /**
     * Clears the slot instead of removing it, so the indices inside other ids stay valid; ids of
     * other groups are ignored.
     */
    public static void removeString(int textID) {
        int stringID = textID & TEXTID_STRING_MASK;
        int mGroupID = (textID & TEXTID_MGROUP_MASK) >> 16;
        if (mGroupID == MGROUP_ADDITIONAL && stringID >= 0 && stringID < additionalStrings.size()) {
            additionalStrings.setElementAt(null, stringID);
        }

    }

    public static void setLanguage(int languageIndex, boolean update) {
    }
}
