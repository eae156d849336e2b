package com.hg.android;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Property-list value types, read from Apple plist XML.
 */
public class CoreTypes {

    /**
     * A plist dictionary. Values are NSDictionary, ArrayList (array), String (string, date,
     * data), Integer, Double or Boolean.
     */
    public static class NSDictionary {

        private final LinkedHashMap<String, Object> mEntries = new LinkedHashMap<String, Object>();

        /**
         * Reads a plist document whose root value is a dictionary.
         */
        public static NSDictionary dictionaryWithInputStream(Context context, InputStream is)
                throws XmlPullParserException, IOException {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, null);
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG && !"plist".equals(parser.getName())) {
                    Object root = readValue(parser);
                    if (root instanceof NSDictionary) {
                        return (NSDictionary) root;
                    }
                    throw new XmlPullParserException("plist root is not a dict: " + parser.getName());
                }
            }
            throw new XmlPullParserException("plist without a value");
        }

        /** Reads the value whose start tag the parser is on and leaves it on the end tag. */
        private static Object readValue(XmlPullParser parser) throws XmlPullParserException, IOException {
            String tag = parser.getName();
            if ("dict".equals(tag)) {
                NSDictionary dict = new NSDictionary();
                String key = null;
                while (parser.nextTag() == XmlPullParser.START_TAG) {
                    if ("key".equals(parser.getName())) {
                        key = parser.nextText();
                    } else {
                        dict.mEntries.put(key, readValue(parser));
                    }
                }
                return dict;
            } else if ("array".equals(tag)) {
                ArrayList<Object> array = new ArrayList<Object>();
                while (parser.nextTag() == XmlPullParser.START_TAG) {
                    array.add(readValue(parser));
                }
                return array;
            } else if ("true".equals(tag) || "false".equals(tag)) {
                parser.nextTag();
                return Boolean.valueOf(tag);
            } else if ("integer".equals(tag)) {
                return Integer.valueOf(parser.nextText().trim());
            } else if ("real".equals(tag)) {
                return Double.valueOf(parser.nextText().trim());
            } else {
                return parser.nextText();
            }
        }

        public Object objectForKey(String key) {
            return mEntries.get(key);
        }

        public Set<String> getKeys() {
            return mEntries.keySet();
        }

        /**
         * Throws NumberFormatException when the value is neither a number nor a text holding an
         * integer (a missing key included).
         */
        public int getIntValue(String key) {
            Object value = mEntries.get(key);
            if (value instanceof Number) {
                return ((Number) value).intValue();
            }
            return Integer.parseInt(String.valueOf(value).trim());
        }
    }
}
