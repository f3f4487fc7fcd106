/*
 * Extracts the latest reading progress from a review response into a map with the keys atPage,
 * atPercent and updatedAt. readFeed creates the shared status map and passes each review to
 * readReview, which reads only its first user_statuses element. readUserStatuses reads a
 * user_status only while the map is still empty, and readUserStatus fills it. The map stays empty
 * when no status is found.
 */
package com.brarelin.libellis.XmlParsers;

import android.util.Log;
import android.util.Xml;

import com.brarelin.libellis.Utils.XmlParserUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CurrentlyReadStatusParser {

    private static final String ns = null; // We don't use namespaces
    private static final String TAG = CurrentlyReadStatusParser.class.getSimpleName();

    /**
     * Recreated by each readFeed call and shared by all the reading methods. Whether it is empty
     * decides if a later user_status is read.
     */
    private HashMap<String, String> status;

    public HashMap<String, String> parse(InputStream in) throws XmlPullParserException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            parser.nextTag();
            return readFeed(parser);
        } finally {
            // The stream is closed in finally even when parsing throws.
            in.close();
        }
    }

    private HashMap<String, String> readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {
        Log.d(TAG, "readFeed()");
        status = new HashMap<String, String>();

        parser.require(XmlPullParser.START_TAG, ns, "GoodreadsResponse");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = parser.getName();
            Log.d(TAG, tag);
            if (tag.equals("review")) {
                readReview(parser);
            } else {
                XmlParserUtils.skip(parser);
            }
        }
        Log.d(TAG, status.values().toString());
        Log.d(TAG, "exiting readFeed()");
        return status;
    }

    private void readReview(XmlPullParser parser) throws XmlPullParserException, IOException {
        Log.d(TAG, "on readReview-");
        // cant stops any second user_statuses in the same review from being read.
        int cant = 0;

        parser.require(XmlPullParser.START_TAG, ns, "review");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tagName = parser.getName();
            Log.d(TAG, "current tag: " + tagName);
            if (tagName.equals("user_statuses") && cant == 0) {
                readUserStatuses(parser);
                cant++;
            } else {
                XmlParserUtils.skip(parser);
            }
        }
    }

    private void readUserStatuses(XmlPullParser parser) throws XmlPullParserException, IOException {

        parser.require(XmlPullParser.START_TAG, ns, "user_statuses");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tagName = parser.getName();
            Log.d(TAG, "-current tag: " + tagName);
            // Because status is shared, this check also skips the statuses in every later review
            // once one has been stored. A user_status with none of page, percent or updated_at
            // leaves the map empty, so the next one is read instead.
            if (tagName.equals("user_status") && status.isEmpty()) {
                // Statuses come newest first, so only the first one is read; later ones are
                // skipped.
                readUserStatus(parser);
            } else {
                XmlParserUtils.skip(parser);
            }
        }
    }

    private void readUserStatus(XmlPullParser parser) throws XmlPullParserException, IOException {
        Log.d(TAG,"on readReview-");
        // Becomes non-zero after updated_at, so only tags up to and including it are kept.
        // Example: page, percent, updated_at yields all three keys, while updated_at, page,
        // percent yields only updatedAt.
        int statusCount = 0;

        parser.require(XmlPullParser.START_TAG, ns, "user_status");
        while (parser.next() != XmlPullParser.END_TAG) {
            // Once updated_at has been read, the rest of user_status is skipped up to its end tag
            if (statusCount != 0 && parser.getEventType() == XmlPullParser.START_TAG) {
                XmlParserUtils.skip(parser);
                continue;
            }
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tagName = parser.getName();
            if (tagName.equals("page")) {
                // Values are stored as raw text. A repeated page or percent before updated_at
                // overwrites the earlier value.
                status.put("atPage",XmlParserUtils.readText(parser, tagName));
            } else if (tagName.equals("percent")){
                status.put("atPercent",XmlParserUtils.readText(parser, tagName));
            } else if (tagName.equals("updated_at")) {
                status.put("updatedAt",XmlParserUtils.readText(parser, tagName));
                statusCount++;
            } else {
                XmlParserUtils.skip(parser);
            }
        }
    }

}
