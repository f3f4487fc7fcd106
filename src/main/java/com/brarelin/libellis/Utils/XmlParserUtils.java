/*
 * Shared pull-parser steps: readText checks the parser is on the named start tag, returns its
 * trimmed text and leaves the parser on the matching end tag; skip passes over a whole element,
 * nested children included.
 */
package com.brarelin.libellis.Utils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * The two steps every parser shares: reading a text-only element and skipping a whole element.
 */
public class XmlParserUtils {

    private static final String ns = null;

    public static String readText(XmlPullParser parser, String tag) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, tag);
        String data = null;
        // An empty element such as <a></a> goes straight to END_TAG, so data stays null.
        if (parser.next() == XmlPullParser.TEXT) {
            data = parser.getText().trim();
            parser.nextTag();
        }
        parser.require(XmlPullParser.END_TAG, ns, tag);
        return data;
    }

    public static void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        // Counts from 1 for the open tag: for <a><b/></a> depth goes 2, 1, then 0 on a's end tag.
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }
}
