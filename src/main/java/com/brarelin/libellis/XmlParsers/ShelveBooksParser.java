/*
 * Walks the XML with nested pull loops, each running until the END_TAG of the element it started
 * in. readFeed works inside GoodreadsResponse, a second loop inside reviews, readReview inside
 * each review, and readBook inside the review's book. Each loop ignores text events and hands
 * unknown elements to XmlParserUtils.skip, so they are dropped whole. Text fields go through
 * readText, which leaves the parser on the field's end tag so the enclosing loop's next moves on.
 */
package com.brarelin.libellis.XmlParsers;

import android.util.Xml;

import com.brarelin.libellis.Models.BookOnShelve;
import com.brarelin.libellis.Models.BooksOnShelve;
import com.brarelin.libellis.Utils.XmlParserUtils;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Turns a review list response into a BooksOnShelve: the reviews' start, end and total, and one
 * BookOnShelve per review, in document order.
 */
public class ShelveBooksParser {

    private static final String ns = null; // We don't use namespaces

    /**
     * The stream is closed even when parsing throws; XML and number errors propagate to the
     * caller.
     */
    public BooksOnShelve parse(InputStream in) throws XmlPullParserException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            // With namespaces off, getName returns the names as written, which the string
            // comparisons below depend on.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser detect it from the bytes.
            parser.setInput(in, null);
            parser.nextTag();
            return readFeed(parser);
        } finally {
            in.close();
        }
    }

    private BooksOnShelve readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {
        BooksOnShelve result = new BooksOnShelve();
        parser.require(XmlPullParser.START_TAG, ns, "GoodreadsResponse");
        // Ends on </GoodreadsResponse>; each child is either reviews or skipped whole.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if (!parser.getName().equals("reviews")) {
                XmlParserUtils.skip(parser);
                continue;
            }
            // All three attributes must be present integers, for example start="1" end="20"
            // total="57". A missing one passes null to parseInt, which throws
            // NumberFormatException and fails the whole parse.
            result.setResultsStart(Integer.parseInt(parser.getAttributeValue(ns, "start")));
            result.setResultsEnd(Integer.parseInt(parser.getAttributeValue(ns, "end")));
            result.setResultsTotal(Integer.parseInt(parser.getAttributeValue(ns, "total")));
            // Ends on </reviews>, adding one BookOnShelve per review element in document order. A
            // second reviews element would overwrite the numbers and append more books.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                if (parser.getName().equals("review")) {
                    result.addBook(readReview(parser));
                } else {
                    XmlParserUtils.skip(parser);
                }
            }
        }
        return result;
    }

    private BookOnShelve readReview(XmlPullParser parser) throws XmlPullParserException, IOException {
        BookOnShelve book = new BookOnShelve();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = parser.getName();
            // This id is the review's own; the book's id comes from the nested book element in
            // readBook, so the two id tags never clash.
            if (tag.equals("id")) {
                book.setReviewId(XmlParserUtils.readText(parser, tag));
            } else if (tag.equals("rating")) {
                book.setUserRating(XmlParserUtils.readText(parser, tag));
            } else if (tag.equals("book")) {
                // readBook fills the same object, so one BookOnShelve carries both review and book
                // fields.
                readBook(parser, book);
            } else {
                XmlParserUtils.skip(parser);
            }
        }
        return book;
    }

    /**
     * Returns nothing and writes into the caller's BookOnShelve.
     */
    private void readBook(XmlPullParser parser, BookOnShelve book) throws XmlPullParserException, IOException {
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = parser.getName();
            if (tag.equals("id")) {
                book.setBookId(XmlParserUtils.readText(parser, tag));
            } else if (tag.equals("title")) {
                book.setTitle(XmlParserUtils.readText(parser, tag));
            } else if (tag.equals("image_url")) {
                book.setImageUrl(XmlParserUtils.readText(parser, tag));
            } else if (tag.equals("num_pages")) {
                book.setNumPages(XmlParserUtils.readText(parser, tag));
            } else if (tag.equals("average_rating")) {
                book.setAverageRating(XmlParserUtils.readText(parser, tag));
            } else if (tag.equals("authors")) {
                // parseAuthors must consume the whole authors element and stop on </authors>, or
                // this loop would end early on an inner end tag.
                book.setAuthorName(BookDetailsParser.parseAuthors(parser));
            } else {
                XmlParserUtils.skip(parser);
            }
        }
    }
}
