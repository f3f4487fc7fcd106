/*
 * Parses an XML response whose root element is GoodreadsResponse into a map holding the user's id
 * and name. parse sets up a pull parser with namespace processing off, moves to the root tag,
 * hands it to readFeed, and closes the input stream whether or not parsing succeeds. readFeed
 * takes the id attribute of the user element and the text of its name child, and skips every other
 * element through XmlParserUtils.skip.
 */
package com.brarelin.libellis;

import android.util.Log;
import android.util.Xml;

import com.brarelin.libellis.Utils.XmlParserUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AuthUserIdParser {

    private static final String TAG = AuthUserIdParser.class.getSimpleName();
    private static final String ns = null;

    public HashMap<String, String> parse(InputStream in) throws XmlPullParserException, IOException {

        Log.d(TAG, "on > parse();");

        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            parser.nextTag();

            return readFeed(parser);
        } finally {
            in.close();
        }
    }

    private HashMap<String, String> readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {
        Log.d(TAG, "-> readFeed()");

        HashMap<String, String> map = new HashMap<String,String>();

        String userId = "", userName = "";

        // require throws an XmlPullParserException unless the current event is the start of
        // GoodreadsResponse, so input with any other root fails here.
        parser.require(XmlPullParser.START_TAG, ns, "GoodreadsResponse");
        // The loop ends at the root's end tag, because readText and skip each consume a child
        // element in full.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();
            Log.d(TAG, parser.getName());

            if (name.equals("user")) {
                userId = parser.getAttributeValue(ns, "id").toString();

                // Steps through the children of user until the current element is name; readText
                // reads its text, and skip passes over the elements before it.
                do{
                    parser.nextTag();
                    String insideUserTag = parser.getName();

                    if (insideUserTag.equals("name")) {
                        userName = XmlParserUtils.readText(parser, insideUserTag);

                    } else if (!insideUserTag.equals("name")) {
                        XmlParserUtils.skip(parser);
                    }

                } while(!parser.getName().equals("name"));

            } else {
                XmlParserUtils.skip(parser);
            }
        }

        // Both keys are added only when both values are non-empty, otherwise the map comes back
        // empty; for example, a user with id 42 and name "reader" gives {user_id=42,
        // user_name=reader}.
        if (!userId.isEmpty()  && !userName.isEmpty()) {
            map.put("user_id", userId);
            map.put("user_name", userName);
        }

        return map;
    }

}
