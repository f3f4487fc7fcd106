/*
 * Turns an XML stream of feed updates into a list of Update objects, each tagged with its update
 * type and carrying a flat map of string fields. parse sets up an Android pull parser, closes the
 * stream when done and hands over to readFeed. readFeed checks the root element, steps into the
 * updates container and sends each update element, by its type attribute, to one of four readers.
 * Each reader walks the children of one update element with the shared readText and skip helpers
 * and collects values into local strings plus an actor map. Each reader must return with the
 * parser on that element's closing tag, so that readFeed's next call moves on to the following
 * sibling. Actor values are copied under user_ keys by SetUserDataToDataMap before the Update is
 * built.
 */
package com.brarelin.libellis.XmlParsers;

import android.util.Log;
import android.util.Xml;

import com.brarelin.libellis.Models.Update;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import static com.brarelin.libellis.Utils.XmlParserUtils.readText;
import static com.brarelin.libellis.Utils.XmlParserUtils.skip;

/**
 * Holds no per-call state, only static constants, so one instance can parse several streams one
 * after another; everything a parse collects lives in locals.
 */
public class UpdatesXmlParser {
    // We don't use namespaces
    private static final String ns = null;
    /**
     * Log tag for most debug lines; the status readers log under their own literal tags instead.
     */
    public static final String TAG = UpdatesXmlParser.class.getSimpleName();

    /**
     * Returns updates in document order; update elements of an unknown type are consumed but
     * produce no entry.
     */
    public ArrayList<Update> parse(final InputStream in) throws XmlPullParserException, IOException {
        try {
            final XmlPullParser parser = Xml.newPullParser();
            // With namespace processing off, getName returns the raw tag name, and every require
            // call passing the null ns matches on the name alone.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser detect the encoding from the stream itself.
            parser.setInput(in, null);
            // Moves past the XML declaration and whitespace onto the root start tag, which
            // readFeed requires as its first step.
            parser.nextTag();
            return readFeed(parser);
        } finally {
            // Runs whether parsing succeeds or throws, so the caller's stream is always closed
            // after this call and cannot be reused.
            in.close();
        }
    }

    /**
     * Must be entered with the parser on the root start tag, which is where parse leaves it.
     */
    private ArrayList<Update> readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {
        ArrayList<Update> updates = new ArrayList<Update>();

        // Counts every update element seen, including unknown types that are skipped, so the
        // logged total can be larger than the list size.
        int updatesCntr = 0;
        // Throws XmlPullParserException unless the current event is the start of the expected root
        // element, so a document with a different root fails before anything is collected.
        parser.require(XmlPullParser.START_TAG, ns, "GoodreadsResponse");
        // The loop stops at the first END_TAG reached at this level; every branch below either
        // consumes its element whole or deliberately steps into it.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String name = parser.getName();
                // Because this container is entered rather than consumed, its closing tag is the
                // END_TAG that stops the loop, so any root children after it are never visited.
                if (name.equals("updates")) {
                    // descend into the <updates> container without skipping it
                    continue;
                } else if (name.equals("update")) {
                    // A null namespace reads the attribute by its plain name.
                    String type = parser.getAttributeValue(null, "type");
                    Log.d(TAG, "update type: " + type);
                    updatesCntr++;
                    // Each reader gets the parser on the update start tag and gives it back on
                    // that element's end tag, so the loop's next call reaches the following
                    // update.
                    if (type.equals("review")) {
                        final Update u = readReviews(parser);
                        updates.add(u);
                    } else if (type.equals("friend")) {
                        final Update u = readFriendUpdate(parser);
                        updates.add(u);
                    } else if (type.equals("userstatus")) {
                        final Update u = readUserStatusUpdate(parser);
                        updates.add(u);
                    } else if (type.equals("readstatus")) {
                        final Update u = readUserReadStatus(parser);
                        updates.add(u);
                    } else {
                        Log.d(TAG, "update type: " + type);
                        // Consumes an update of an unknown type whole, so its children are not
                        // mistaken for top-level elements.
                        skip(parser);
                    }

                } else {
                    // Any other root child is consumed whole and ignored.
                    skip(parser);
                }
            }
        }
        Log.d(TAG, "Total updates ->->-> " + updatesCntr);
        return updates;
    }

    // data-> review, author, book, user_name, image_url, updated_at
    private Update readReviews(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Reads a review update: body becomes the comment, image_url the book image, actor the
        // user fields, and the rating action the rating; the object element supplies book and
        // first-author details. It ends by calling asegurarEndOfUpdateTag, because the object
        // branch can leave this loop on an end tag that is not the update's own.
        Log.d(TAG, "on -> readReviews() **");
        HashMap<String, String> userData = new HashMap();
        // Empty-string defaults mean a missing element shows up as "" in the result map; only the
        // user keys, read from userData, can come out null.
        String updatedTime = "", rating = "", bookImageUrl = "", bookId = "", bookTitle = "";
        String bookLink = "", bookAverageRating = "", authorId = "", authorName = "";
        String comment = "";

        parser.require(XmlPullParser.START_TAG, ns, "update");
        while (parser.next() != XmlPullParser.END_TAG) {
            Log.d(TAG, "new");
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String parserName = parser.getName();
            if (parserName.equals("body")) {
                Log.d(TAG, "going to parse body");
                comment = readText(parser, parserName);
                Log.d(TAG, "after to parse body");
                //TODO prevent unnecessary assignments
            } else if (parserName.equals("image_url")) {
                Log.d(TAG, "going to parse imageUrl");
                bookImageUrl = readText(parser, parserName);
                Log.d(TAG, "after to parse imageUrl");
            } else if (parserName.equals("actor")) {
                Log.d(TAG, "going to parse actor");
                // Worked example for <actor><id>5</id><name>A</name></actor>: nextTag reaches
                // <id>, readActorTag_map stores "5" and leaves the parser on </id>; nextTag
                // reaches <name> and stores "A"; nextTag reaches </actor>, the map helper does
                // nothing for that name, and the while test ends the loop.
                do {
                    parser.nextTag();
                    String tag = parser.getName();
                    readActorTag_map(parser, tag, userData);
                } while (!parser.getName().equals("actor"));
                Log.d(TAG, "after to parse actor");

            } else if (parserName.equals("updated_at")) {
                Log.d(TAG, "going to parse updated_at");
                updatedTime = readText(parser, parserName);
                Log.d(TAG, "after to parse updated_at");
            } else if (parserName.equals("action")) {
                Log.d(TAG, "going to parse action");
                // Only an action whose type attribute is rating is read; that code expects
                // <rating> as the first child and the closing action tag right after it.
                String type = parser.getAttributeValue(null, "type");
                if (type.equals("rating")) {
                    // Steps onto the rating start tag; readText then leaves the parser on
                    // </rating>, which is why one more nextTag lands on </action> for the require
                    // check.
                    parser.nextTag();
                    rating = readText(parser, "rating");
                    parser.nextTag();
                    parser.require(XmlPullParser.END_TAG, ns, "action");
                }
                Log.d(TAG, "after to parse action");
            }else if (parser.getName().equals("object")) {
                Log.d(TAG, "going to parse book");
                // This first nextTag steps onto the object's first child, a wrapper element; the
                // nextTag inside the loop then walks that wrapper's children.
                parser.nextTag();
                // Reads id, title and link until it reaches a tag named authors; elements before
                // it are skipped, and book data placed after authors is never read here.
                do {
                    parser.nextTag();
                    String tag = parser.getName();
                    if (tag.equals("id")) {
                        bookId = readText(parser, tag);
                    } else if (tag.equals("title")) {
                        bookTitle = readText(parser, tag);
                    } else if (tag.equals("link")) {
                        bookLink = readText(parser, tag);
                    } else if (tag.equals("authors")) {
                        // nothing
                    } else {
                        skip(parser);
                    }
                }while (!parser.getName().equals("authors"));//reads all tags till authors tag
                Log.d(TAG, "after to parse book parserName= " + parser.getName());
                // Confirms that the loop stopped on the authors start tag rather than an end tag
                // of that name.
                parser.require(XmlPullParser.START_TAG, ns, "authors");
                Log.d(TAG, "after to parse book parserName2= " + parser.getName());

                // Walks the children of authors; only the first author element is read field by
                // field.
                while (parser.next() != XmlPullParser.END_TAG) {
                    Log.d(TAG, "going to parse authors1 ->" + parser.getName());
                    if (parser.getEventType() != XmlPullParser.START_TAG) {
                        continue;
                    }
                    Log.d(TAG, "going to parse authors2");
                    parserName = parser.getName();
                    Log.d(TAG, "going to parse authors3");
                    if (parserName.equals("author")) {
                        Log.d(TAG, "on <author>");
                        String currentag = parser.getName();
                        Log.d(TAG, "currentag in if " + currentag);
                        // Steps onto the author's first child before the do-while processes it.
                        parser.nextTag();
                        // The while test checks the tag processed in this pass, while the nextTag
                        // at the end has already moved on; so after </author> is processed, the
                        // parser sits on whatever follows it, either another author start tag or
                        // </authors>.
                        do {
                            currentag = parser.getName();
                            if (currentag.equals("id")) {
                                authorId = readText(parser, currentag);
                            } else if (currentag.equals("name")) {
                                authorName = readText(parser, currentag);
                            } else if (currentag.equals("average_rating")) {
                                // The author's average_rating is stored as the book's average
                                // rating.
                                bookAverageRating = readText(parser, currentag);
                            } else if (currentag.equals("author")) {
                                // nothing only br
                            } else {
                                skip(parser);
                            }
                            parser.nextTag();
                        }while (!currentag.equals("author"));
                        Log.d(TAG, "author parsed");
                        // Skips following elements until the current tag is named authors, so
                        // values from later authors never overwrite the first author's.
                        while(!parser.getName().equals("authors")){
                            Log.d(TAG, "dowhile>skipping> "+parser.getName());
                            skip(parser);
                        }
                        Log.d(TAG, "author parsed> after while");
                        // Moves past </authors>; the surrounding while then continues from there,
                        // so the END_TAG that ends it can belong to an enclosing element.
                        parser.nextTag();
                        Log.d(TAG, "author parsed> after nextag");

                    } else {
                        Log.d(TAG, "skipping object? -> " + parser.getName());
                        skip(parser);
                    }
                }

                Log.d(TAG, "current state: "+parser.getName());

            } else {
                // Anything else directly inside the update, such as link or action_text, is
                // consumed whole.
                Log.d(TAG, "on else, trying to skip - >" + parser.getName());
                skip(parser);
            }
        }

        //asegura que terminó de leer el update
        asegurarEndOfUpdateTag(parser);
        // Every key is always present; values missing from the document are the defaults set at
        // the top of this method.
        HashMap<String, String> data = new HashMap<>();
        SetUserDataToDataMap(userData, data);
        data.put("time", updatedTime);
        data.put("rating", rating);
        data.put("book_image_url", bookImageUrl);
        data.put("book_id", bookId);
        data.put("book_title", bookTitle);
        data.put("book_url", bookLink);
        data.put("book_average_rating", bookAverageRating);
        data.put("author_id", authorId);
        data.put("author_name", authorName);
        data.put("comment", comment);

        return new Update("review", data);
    }


    //data-> <action_text>, <image_url> of the friend, actor->id, name, image_url
    private Update readFriendUpdate(final XmlPullParser parser) throws IOException, XmlPullParserException {
        // Reads a friend update: action_text, the friend's image_url, the actor and updated_at. It
        // does not call asegurarEndOfUpdateTag, because each branch consumes its whole child:
        // readText ends on the child's end tag, the actor loop ends on </actor>, and skip consumes
        // the rest. The first END_TAG this loop sees at its own level is therefore the update's
        // closing tag.
        String action_text = "", friend_user_image_url = "", updatedAt = "";
        HashMap<String, String> userData = new HashMap<>();
        parser.require(XmlPullParser.START_TAG, ns, "update");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String parserName = parser.getName();
            if (parserName.equals("action_text")) {
                action_text = readText(parser, parserName);
            } else if (parserName.equals("image_url")) {
                friend_user_image_url = readText(parser, parserName);
            } else if (parserName.equals("actor")) {
                do {
                    parser.nextTag();
                    String tag = parser.getName();
                    readActorTag_map(parser, tag, userData);
                } while (!parser.getName().equals("actor"));
            } else if (parserName.equals("updated_at")) {
                updatedAt = readText(parser, parserName);
            } else {
                skip(parser);
            }
        }
        // Keeps action_text from index 20 onward; for example, a 25-character text yields its last
        // 5 characters. A text shorter than 20 characters, including the "" default when
        // action_text is absent, makes substring throw StringIndexOutOfBoundsException.
        String friend_user_name=action_text.substring(20);
        HashMap<String, String> data =new HashMap<>();
        SetUserDataToDataMap(userData, data);
        data.put("action_text", action_text);
        data.put("friend_user_name", friend_user_name);
        data.put("friend_image_url", friend_user_image_url);
        data.put("time", updatedAt);
        return new Update("friend", data);

    }

    /**
     * Copies the actor values under user_ keys; HashMap.get returns null for an absent key, so any
     * actor field that was not present becomes a null value rather than "".
     */
    private void SetUserDataToDataMap(HashMap<String, String> userData, HashMap<String, String> data) {
        data.put("user_id", userData.get("id"));
        data.put("user_name", userData.get("name"));
        data.put("user_image_url", userData.get("image_url"));
    }

    // data -> book/image url, (user)actor/id/name/image_url, updated_at
    // userStatusObject--> id, percent, comments_count, body, bookId, book/id, book/title, bookAuthor-objet/id,name
    private Update readUserStatusUpdate(final XmlPullParser parser) throws IOException, XmlPullParserException {
        // Reads a user status update with nested while/switch loops that mirror the element tree
        // update > object > user_status > book > author. Each loop ends on its own element's
        // END_TAG, because every child is consumed by readText, a deeper loop or skip. The outer
        // loop therefore stops on the update's closing tag without a call to
        // asegurarEndOfUpdateTag.
        String resourceId = "", bookImageUrl = "", time = "";
        HashMap<String, String> userData = new HashMap<>();
        String book_read_percentage = "", bookId = "", bookTitle = "";
        String authorId = "", authorName = "";
        // comment starts as null, unlike the other fields, so the comment key maps to null when no
        // body element is present.
        String comment = null, commentCount = "";

        Log.d("Updates_tag", "starting");
        parser.require(XmlPullParser.START_TAG, ns, "update");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String parserName = parser.getName();
            Log.d("Updates_tag", ">" + parser.getName());
            switch (parserName) {
                case "image_url":
                    bookImageUrl = readText(parser, parserName);
                    break;
                case "actor":
                    Log.d("Updates_tag", "actor tag X");
                    // Confirms that the switch case matches the current start tag before its
                    // children are walked.
                    parser.require(XmlPullParser.START_TAG, ns, "actor");
                    while (parser.next() != XmlPullParser.END_TAG) {
                        if (parser.getEventType() != XmlPullParser.START_TAG) {
                            continue;
                        }
                        String actor_tagName = parser.getName();
                        Log.d("Updates_tag", ">>" + parser.getName());
                        switch (actor_tagName) {
                            case "id":
                                userData.put("id", readText(parser, actor_tagName));
                                break;
                            case "name":
                                userData.put("name", readText(parser, actor_tagName));
                                break;
                            case "image_url":
                                userData.put("image_url", readText(parser, actor_tagName));
                                break;
                            default:
                                skip(parser);
                        }
                    }
                    break;
                case "updated_at":
                    time = readText(parser, parserName);
                    break;
                case "object":
                    parser.require(XmlPullParser.START_TAG, ns, "object");
                    while (parser.next() != XmlPullParser.END_TAG) {
                        if (parser.getEventType() != XmlPullParser.START_TAG) {
                            continue;
                        }
                        String object_tagName = parser.getName();
                        switch (object_tagName) {
                            case "user_status":
                                parser.require(XmlPullParser.START_TAG, ns, "user_status");
                                while (parser.next() != XmlPullParser.END_TAG) {
                                    if (parser.getEventType() != XmlPullParser.START_TAG) {
                                        continue;
                                    }
                                    String user_status_tagName = parser.getName();
                                    switch (user_status_tagName) {
                                        case "id":
                                            // The user_status id is what the result map stores as
                                            // resource_id.
                                            resourceId = readText(parser,
                                                    user_status_tagName);
                                            break;
                                        case "percent":
                                            book_read_percentage = readText(parser, user_status_tagName);
                                            break;
                                        case "comments_count":
                                            commentCount = readText(parser, user_status_tagName);
                                            break;
                                        case "body":
                                            comment = readText(parser, user_status_tagName);
                                            break;
                                        case "book_id":
                                            // Both user_status/book_id and book/id write bookId,
                                            // so whichever comes later in the document wins.
                                            bookId = readText(parser, user_status_tagName);
                                            break;
                                        case "book":
                                            parser.require(XmlPullParser.START_TAG, ns, "book");
                                            while (parser.next() != XmlPullParser.END_TAG) {
                                                if (parser.getEventType() != XmlPullParser.START_TAG) {
                                                    continue;
                                                }
                                                String book_tagName = parser.getName();
                                                switch (book_tagName) {
                                                    case "id":
                                                        bookId = readText(parser, book_tagName);
                                                        break;
                                                    case "title":
                                                        bookTitle = readText(parser, book_tagName);
                                                        break;
                                                    case "author":
                                                        parser.require(XmlPullParser.START_TAG, ns, "author");
                                                        while (parser.next() != XmlPullParser.END_TAG) {
                                                            if (parser.getEventType() != XmlPullParser.START_TAG) {
                                                                continue;
                                                            }
                                                            String author_tagName = parser.getName();
                                                            switch (author_tagName) {
                                                                case "id":
                                                                    authorId = readText(parser, author_tagName);
                                                                    break;
                                                                case "name":
                                                                    authorName = readText(parser, author_tagName);
                                                                    break;
                                                                default:
                                                                    skip(parser);
                                                            }
                                                        }
                                                        break;
                                                    default:
                                                        skip(parser);
                                                }
                                            }
                                            break;
                                        default:
                                            skip(parser);
                                    }
                                }
                                break;
                            default:
                                skip(parser);
                        }
                    }
                    break;
                default:
                    skip(parser);
            }
        }
        HashMap<String, String> data= new HashMap<>();
        SetUserDataToDataMap(userData, data);
        data.put("book_image_url", bookImageUrl);
        data.put("time", time);
        data.put("book_read_percentage", book_read_percentage);
        data.put("book_id", bookId);
        data.put("book_title", bookTitle);
        data.put("author_id", authorId);
        data.put("author_name", authorName);
        data.put("resource_id", resourceId);
        data.put("comment", comment);
        data.put("comments_count", commentCount);
        // Logs the full map under its own tag after the method finishes building it.
        Log.d("userStatusParsed",  "userStatusParsed\n"+data.toString());
        return new Update("userstatus", data);

    }

    // data -> <objet>/readStatus/id, status
    // userReadStatus/resource_id, review_id
    // <book>/id,title,<author>/id,name
    private Update readUserReadStatus(final XmlPullParser parser) throws IOException, XmlPullParserException {
        // Reads a read-status update by walking the tree update > object > read_status > review >
        // book > author. The same pattern as the user status reader is used: each nested loop ends
        // on its own element's END_TAG, and unknown children at every level are consumed with
        // skip.
        HashMap<String, String> userData = new HashMap<>();
        String actionText = "", bookImageUrl = "", time = "";
        String read_status = "";
        String bookId = "", bookTitle = "";
        String authorId = "", authorName = "";
        String resource_id = "", review_id = "";

        parser.require(XmlPullParser.START_TAG, ns, "update");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String parserName = parser.getName();
            Log.d("Updates_tag", ">" + parser.getName());
            switch (parserName) {
                case "image_url":
                    bookImageUrl = readText(parser, parserName);
                    break;
                case "actor":
                    Log.d("Updates_tag", "actor tag X");

                    parser.require(XmlPullParser.START_TAG, ns, "actor");
                    while (parser.next() != XmlPullParser.END_TAG) {
                        if (parser.getEventType() != XmlPullParser.START_TAG) {
                            continue;
                        }
                        String actor_tagName = parser.getName();
                        Log.d("Updates_tag", ">>" + parser.getName());
                        switch (actor_tagName) {
                            case "id":
                                userData.put("id", readText(parser, actor_tagName));
                                break;
                            case "name":
                                userData.put("name", readText(parser, actor_tagName));
                                break;
                            case "image_url":
                                userData.put("image_url", readText(parser, actor_tagName));
                                break;
                            default:
                                skip(parser);
                        }
                    }
                    break;
                case "updated_at":
                    time = readText(parser, parserName);
                    break;
                case "object":
                    parser.require(XmlPullParser.START_TAG, ns, "object");
                    while (parser.next() != XmlPullParser.END_TAG) {
                        if (parser.getEventType() != XmlPullParser.START_TAG) {
                            continue;
                        }
                        String object_tagName = parser.getName();
                        switch (object_tagName) {
                            case "read_status":
                                parser.require(XmlPullParser.START_TAG, ns, "read_status");
                                while (parser.next() != XmlPullParser.END_TAG) {
                                    if (parser.getEventType() != XmlPullParser.START_TAG) {
                                        continue;
                                    }
                                    String read_status_tagName = parser.getName();
                                    switch (read_status_tagName) {
                                        case "id":
                                            // The read_status id is what the result map stores as
                                            // resource_id.
                                            resource_id = readText(parser, read_status_tagName);
                                            break;
                                        case "status":
                                            read_status = readText(parser, read_status_tagName);
                                            break;
                                        case "review_id":
                                            review_id = readText(parser, read_status_tagName);
                                            break;
                                        case "review":
                                            // Book and author details are taken only from inside
                                            // the review element; a book placed directly under
                                            // read_status would be skipped by the default branch.
                                            parser.require(XmlPullParser.START_TAG, ns, "review");
                                            while (parser.next() != XmlPullParser.END_TAG) {
                                                if (parser.getEventType() != XmlPullParser.START_TAG) {
                                                    continue;
                                                }
                                                String review_tagName = parser.getName();
                                                switch (review_tagName) {
                                                    case "book":
                                                        parser.require(XmlPullParser.START_TAG, ns, "book");
                                                        while (parser.next() != XmlPullParser.END_TAG) {
                                                            if (parser.getEventType() != XmlPullParser.START_TAG) {
                                                                continue;
                                                            }
                                                            String book_tagName = parser.getName();
                                                            switch (book_tagName) {
                                                                case "id":
                                                                    bookId = readText(parser, book_tagName);
                                                                    break;
                                                                case "title":
                                                                    bookTitle = readText(parser, book_tagName);
                                                                    break;
                                                                case "author":
                                                                    parser.require(XmlPullParser.START_TAG, ns, "author");
                                                                    while (parser.next() != XmlPullParser.END_TAG) {
                                                                        if (parser.getEventType() != XmlPullParser.START_TAG) {
                                                                            continue;
                                                                        }
                                                                        String author_tagName = parser.getName();
                                                                        switch (author_tagName) {
                                                                            case "id":
                                                                                authorId = readText(parser, author_tagName);
                                                                                break;
                                                                            case "name":
                                                                                authorName = readText(parser, author_tagName);
                                                                                break;
                                                                            default:
                                                                                skip(parser);
                                                                        }
                                                                    }
                                                                    break;
                                                                default:
                                                                    skip(parser);
                                                            }
                                                        }
                                                        break;
                                                    default:
                                                        skip(parser);
                                                }
                                            }
                                            break;
                                        default:
                                            skip(parser);
                                    }
                                }
                                break;
                            default:
                                skip(parser);
                        }
                    }
                    break;
                default:
                    skip(parser);
            }
        }
        //asegura que terminó de leer el update
        asegurarEndOfUpdateTag(parser);
        // Because the outer loop already stopped on the update's closing tag, the loop in
        // asegurarEndOfUpdateTag does not advance, and only its require check runs before the map
        // is built.
        HashMap<String, String> data = new HashMap<>();
        SetUserDataToDataMap(userData, data);
        data.put("action_text", actionText);
        data.put("book_image_url", bookImageUrl);
        data.put("time", time);
        data.put("read_status", read_status);
        data.put("book_id", bookId);
        data.put("book_title", bookTitle);
        data.put("author_id", authorId);
        data.put("author_name", authorName);
        data.put("resource_id", resource_id);
        data.put("review_id", review_id);
        return new Update("readstatus", data);

    }

    /**
     * Uses the same dispatch on tag name as readActorTag_map, but writes the id, name and
     * image_url values through the Update's setters instead of into a map.
     */
    private void readActorTag(XmlPullParser parser, Update update, String parserName) throws IOException, XmlPullParserException {
        if (parserName.equals("id")) {
            update.setUser_id(readText(parser, parserName));

        } else if (parserName.equals("name")) {
            update.setUser_name(readText(parser, parserName));
        } else if (parserName.equals("image_url")) {
            update.setUser_image_url(readText(parser, parserName));
        } else if (parserName.equals("actor")) {
        } else {
            skip(parser);
        }
    }

    /**
     * Stores values under the id, name and image_url keys that SetUserDataToDataMap later reads. A
     * tag named actor is passed over without consuming anything, so the caller's loop can reach
     * the closing actor tag and stop there.
     */
    private void readActorTag_map(XmlPullParser parser, String parserName, HashMap<String, String> userData) throws IOException, XmlPullParserException {
        if (parserName.equals("id")) {
            userData.put("id", readText(parser, parserName));

        } else if (parserName.equals("name")) {
            userData.put("name", readText(parser, parserName));
        } else if (parserName.equals("image_url")) {
            userData.put("image_url", readText(parser, parserName));
        } else if (parserName.equals("actor")) {
        } else {
            skip(parser);
        }
    }

    //asegura que terminó de leer el update
    private void asegurarEndOfUpdateTag(XmlPullParser parser) throws XmlPullParserException, IOException {

        // Advances with nextTag until the current tag is named update, then requires it to be an
        // END_TAG; this realigns a reader whose loop stopped on an enclosing element's end tag.
        // nextTag throws XmlPullParserException if it meets text other than whitespace along the
        // way.
        while (!parser.getName().equals("update")) {
            Log.d(TAG, parser.getName() );
            parser.nextTag();
        }
        // Throws if the tag found is an update start tag rather than its end, so readFeed only
        // ever resumes after a finished update.
        parser.require(XmlPullParser.END_TAG, ns, "update");
    }

}
