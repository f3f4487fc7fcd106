/*
 * Parses in two nested loops. The outer loop steps through the root's children and skips all but
 * user; the inner loop reads user's direct children, taking the image_url text and skipping every
 * other element whole. Because skip consumes nested subtrees, an image_url inside them is never
 * reached.
 */
package com.brarelin.libellis.XmlParsers;

import android.util.Xml;

import com.brarelin.libellis.Utils.XmlParserUtils;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the user's image_url from a user/show response. Returns null when the user has none.
 */
public class UserImageParser {

    private static final String ns = null;

    /**
     * Closes the caller's stream whether or not parsing succeeds, so the stream cannot be reused
     * afterwards.
     */
    public String parse(InputStream in) throws XmlPullParserException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser detect it from the bytes.
            parser.setInput(in, null);
            parser.nextTag();
            return readFeed(parser);
        } finally {
            in.close();
        }
    }

    private String readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Stays null when no user or no image_url element appears, or when image_url is empty; if
        // there are several, the last one read wins.
        String imageUrl = null;
        // Any other root element makes require throw XmlPullParserException.
        parser.require(XmlPullParser.START_TAG, ns, "GoodreadsResponse");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if (!parser.getName().equals("user")) {
                XmlParserUtils.skip(parser);
                continue;
            }
            // Only the user's own image_url counts; nested elements such as shelves are skipped.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                if (parser.getName().equals("image_url")) {
                    imageUrl = XmlParserUtils.readText(parser, "image_url");
                } else {
                    XmlParserUtils.skip(parser);
                }
            }
        }
        return imageUrl;
    }
}
