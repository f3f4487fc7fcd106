/*
 * Converts a book search response into a SearchedBooks object holding the paging counts and one
 * Book per result. parse opens a pull parser and readFeed finds the search element. readSearch
 * reads the three counts and walks results, turning each work into a Book through readWork.
 * readWork takes the work's average rating and merges in the id, title, author name and image URL
 * that readBestBook collects from best_book. Unrecognised elements are skipped at every level.
 */
package com.brarelin.libellis.XmlParsers;

import android.util.Log;
import android.util.Xml;

import com.brarelin.libellis.Models.Book;
import com.brarelin.libellis.Models.SearchedBooks;
import com.brarelin.libellis.Utils.XmlParserUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SearchedBooksXmlParser {

    // We don't use XML namespaces
    private static final String ns = null;
    private static final String TAG = SearchedBooksXmlParser.class.getSimpleName();

    /**
     * The stream is closed in finally whether parsing returns or throws.
     */
    public SearchedBooks parse(InputStream in) throws XmlPullParserException, IOException {
        Log.d(TAG, "on > parse()!");
        try {
            XmlPullParser parser = Xml.newPullParser();
            // With namespace processing off, tag names are compared exactly as they appear.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            parser.nextTag();

            return readFeed(parser);
        } finally {
            in.close();
        }
    }

    private SearchedBooks readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {
        Log.d(TAG, "readFeed()");
        // One results object collects everything, so an empty response yields it with no books
        // added and no counts set.
        SearchedBooks results = new SearchedBooks();
        // Several search elements would all add to the same results object, and later counts would
        // overwrite earlier ones.
        parser.require(XmlPullParser.START_TAG, ns, "GoodreadsResponse");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = parser.getName();
            Log.d(TAG, tag);
            if (tag.equals("search")) {
                readSearch(parser, results);
            } else {
                XmlParserUtils.skip(parser);
            }
        }
        Log.d(TAG, "exiting readFeed()");
        return results;
    }

    private void readSearch(XmlPullParser parser, SearchedBooks results) throws XmlPullParserException, IOException {
        Log.d(TAG, "-> readSearch()");
        parser.require(XmlPullParser.START_TAG, ns, "search");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tagName = parser.getName();
            Log.d(TAG, "current tag: " + tagName);
            if (tagName.equals("results-start")) {
                // Integer.parseInt throws NumberFormatException on empty or non-numeric text. That
                // exception escapes parse and aborts the whole result.
                results.setResultsStart(Integer.parseInt(XmlParserUtils.readText(parser, tagName)));
            } else if (tagName.equals("results-end")) {
                results.setResultsEnd(Integer.parseInt(XmlParserUtils.readText(parser, tagName)));
            } else if (tagName.equals("total-results")) {
                results.setResultsTotal(Integer.parseInt(XmlParserUtils.readText(parser, tagName)));
            } else if (tagName.equals("results")) {
                Log.d(TAG, "inside search ->" + parser.getName());
                parser.require(XmlPullParser.START_TAG, ns, "results");
                while (parser.next() != XmlPullParser.END_TAG) {
                    if (parser.getEventType() != XmlPullParser.START_TAG) {
                        continue;
                    }
                    Log.d(TAG, "tag ._. " + parser.getName());
                    if (parser.getName().equals("work")) {
                        // Books are added in document order.
                        results.addBook(readWork(parser));
                    } else {
                        XmlParserUtils.skip(parser);
                    }
                }
            } else {
                XmlParserUtils.skip(parser);
            }
        }
        Log.d(TAG, "exiting readSearch()");
    }

    private Book readWork(XmlPullParser parser) throws IOException, XmlPullParserException {
        Log.d(TAG, "onReadWork() - >" + parser.getName());
        Book book = new Book();
        parser.require(XmlPullParser.START_TAG, ns, "work");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tagName = parser.getName();
            // average_rating comes from work itself, not from best_book.
            if (tagName.equals("average_rating")) {
                book.setAverageRating(XmlParserUtils.readText(parser, tagName));
            } else if (tagName.equals("best_book")) {
                // These keys must match those written in readBestBook. A key that was never
                // written gives null to its setter.
                HashMap<String, String> bookDetails = readBestBook(parser);
                book.setBookId(bookDetails.get("id"));
                book.setTitle(bookDetails.get("title"));
                book.setAuthorName(bookDetails.get("authorName"));
                book.setImageUrl(bookDetails.get("image_url"));
            } else {
                XmlParserUtils.skip(parser);
            }
        }
        Log.d(TAG, "exiting readBook()");
        return book;
    }

    /**
     * Uses the tag names as keys for id, title and image_url, but stores the author under
     * authorName. If best_book holds several author elements, the last one's name wins because put
     * overwrites.
     */
    private HashMap<String, String> readBestBook(XmlPullParser parser) throws IOException, XmlPullParserException {
        HashMap<String, String> bookDetails = new HashMap<>();
        parser.require(XmlPullParser.START_TAG, ns, "best_book");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tagName = parser.getName();
            Log.d(TAG, "bestBook: " + tagName);
            if (tagName.equals("id")) {
                bookDetails.put(tagName, XmlParserUtils.readText(parser, tagName));
            } else if (tagName.equals("title")) {
                bookDetails.put(tagName, XmlParserUtils.readText(parser, tagName));
            } else if (tagName.equals("author")) {
                bookDetails.put("authorName", readAuthor(parser));
            }else if (tagName.equals("image_url")) {
                bookDetails.put(tagName, XmlParserUtils.readText(parser, tagName));
            } else {
                XmlParserUtils.skip(parser);
            }
        }
        Log.d(TAG, "exiting readBestBook");
        return bookDetails;
    }

    /**
     * Returns the text of the author's name child, or null if there is none. With several name
     * children, the last one is returned.
     */
    private String readAuthor(XmlPullParser parser) throws IOException, XmlPullParserException {
        HashMap<String, String> authorDetails = new HashMap<>();
        parser.require(XmlPullParser.START_TAG, ns, "author");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tagName = parser.getName();
            Log.d(TAG, "author: " + tagName);
            if (tagName.equals("name")) {
                authorDetails.put(tagName, XmlParserUtils.readText(parser, tagName));
            } else {
                XmlParserUtils.skip(parser);
            }
        }
        Log.d(TAG, "exiting readAuthor()");
        return authorDetails.get("name");
    }


}
