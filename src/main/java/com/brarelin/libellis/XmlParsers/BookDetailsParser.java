/*
 * Turns a book-details XML response into one BookDetails object. parse sets up a pull parser over
 * the stream and hands it to readFeed. readFeed walks the children of the GoodreadsResponse root
 * and, inside each book element, copies known child texts into instance fields, delegating work,
 * authors and similar_books to helper methods. The result is built only after the whole root has
 * been read. The fields are never reset, so a second parse on the same instance keeps earlier
 * values wherever the new response lacks an element.
 */
package com.brarelin.libellis.XmlParsers;

import android.util.Log;
import android.util.Xml;

import com.brarelin.libellis.Models.Book;
import com.brarelin.libellis.Models.BookDetails;
import com.brarelin.libellis.Utils.XmlParserUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BookDetailsParser {

    /**
     * A null namespace makes require match the element name in any namespace.
     */
    private static final String ns = null; // We don't use namespaces
    private static final String TAG = BookDetailsParser.class.getSimpleName();

    /**
     * Set by parse and read by parseWork, which takes no parser argument, so parseWork works only
     * during a parse call.
     */
    private XmlPullParser parser;

    private String bookId;
    private String title;
    private String authorName;
    private String description;
    /**
     * numPages and averageRating keep the raw element text, and no numeric parsing happens here.
     */
    private String numPages;
    private String averageRating;
    private String imageUrl;

    private String publisher;
    private String publicationYear;
    private String edition;
    private String format;

    private String originalTitle;
    private String originalPublicationYear;
    private String ratingDistributionString;

    /**
     * Stays null when the response has no similar_books element.
     */
    private ArrayList<Book> similarBooks;

    /**
     * Parses a Goodreads book XML response.
     */
    public BookDetails parse(InputStream in) throws XmlPullParserException, IOException {
        // The finally block closes the stream whether parsing returns or throws.
        try {
            parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser detect the encoding from the input.
            parser.setInput(in, null);
            // Advances to the root start tag, which readFeed then requires.
            parser.nextTag();

            return readFeed(parser);

        } finally {
            in.close();
        }
    }

    /**
     * Parses GoodreadsResponse.
     */
    private BookDetails readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {

        parser.require(XmlPullParser.START_TAG, ns, "GoodreadsResponse");
        // Every branch below must consume its element through its end tag, so the next END_TAG
        // this loop sees is the root's own.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String tagName = parser.getName();
            // Only book children are read. If several appear, later values overwrite earlier ones
            // field by field.
            if (tagName.equals("book")) {

                /*
                 *  Inside Book tag
                 */

                parser.require(XmlPullParser.START_TAG, ns, "book");
                // The same consumption rule as the outer loop holds here, so this loop ends at the
                // book's end tag.
                while (parser.next() != XmlPullParser.END_TAG) {
                    if (parser.getEventType() != XmlPullParser.START_TAG) {
                        continue;
                    }
                    String bookTagName = parser.getName();
                    switch (bookTagName) {
                        case "id":
                            bookId = XmlParserUtils.readText(parser, bookTagName);
                            break;
                        case "title":
                            title = XmlParserUtils.readText(parser, bookTagName);
                            break;
                        case "image_url":
                            imageUrl = XmlParserUtils.readText(parser, bookTagName);
                            break;
                        case "publication_year":
                            publicationYear = XmlParserUtils.readText(parser, bookTagName);
                            break;
                        case "publisher":
                            publisher = XmlParserUtils.readText(parser, bookTagName);
                            break;
                        case "description":
                            description = XmlParserUtils.readText(parser, bookTagName);
                            break;
                        case "work":
                            parseWork();
                            break;
                        case "average_rating":
                            averageRating = XmlParserUtils.readText(parser, bookTagName);
                            break;
                        case "num_pages":
                            numPages = XmlParserUtils.readText(parser, bookTagName);
                            break;
                        case "format":
                            format = XmlParserUtils.readText(parser, bookTagName);
                            break;
                        case "edition_information":
                            edition = XmlParserUtils.readText(parser, bookTagName);
                            break;
                        case "authors":
                            // authorName holds all author names joined by parseAuthors, not just
                            // the first.
                            authorName = parseAuthors(parser);
                            break;
                        case "similar_books":
                            similarBooks =  parseSimilarBooks(parser);
                            break;
                        default:
                            XmlParserUtils.skip(parser);
                            break;
                    }
                }

            } else {
                XmlParserUtils.skip(parser);
            }

        }

        // A field whose element is absent from the response is passed as null.
        return new BookDetails(bookId, title, authorName, imageUrl, description, numPages, averageRating,
                publicationYear, publisher, edition, format, originalTitle, originalPublicationYear,
                similarBooks, ratingDistributionString);
    }

    /**
     * Builds one Book per book child of similar_books, in document order, and returns an empty
     * list when there are none. A book element with no recognised children still yields a Book
     * whose fields keep their defaults.
     */
    private ArrayList<Book> parseSimilarBooks(XmlPullParser parser) throws XmlPullParserException, IOException {
        ArrayList<Book> books = new ArrayList<>();

        parser.require(XmlPullParser.START_TAG, ns, "similar_books");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) continue;

            String tagName = parser.getName();
            if (tagName.equals("book")) {

                Book book = new Book();

                parser.require(XmlPullParser.START_TAG, ns, "book");
                // Each recognised child is read as text and stored on the Book through its setter.
                while (parser.next() != XmlPullParser.END_TAG) {
                    if (parser.getEventType() != XmlPullParser.START_TAG) continue;

                    String bookTag = parser.getName();
                    switch (bookTag) {
                        case "id":
                            book.setBookId(XmlParserUtils.readText(parser, bookTag));
                            break;
                        case "title":
                            book.setTitle(XmlParserUtils.readText(parser, bookTag));
                            break;
                        case "isbn":
                            book.setIsbn(XmlParserUtils.readText(parser, bookTag));
                            break;
                        case "isbn13":
                            book.setIsbn13(XmlParserUtils.readText(parser, bookTag));
                            break;
                        case "image_url":
                            book.setImageUrl(XmlParserUtils.readText(parser, bookTag));
                            break;
                        case "average_rating":
                            book.setAverageRating(XmlParserUtils.readText(parser, bookTag));
                            break;
                        case "authors":
                            book.setAuthorId(parseAuthors(parser));
                            break;
                        default:
                            XmlParserUtils.skip(parser);
                            break;
                    }
                }
                books.add(book);

            } else {
                XmlParserUtils.skip(parser);
            }
        }

        return books;
    }

    /**
     * Concatenates the name of every author element in order, so authors A and B give "A, B". With
     * no author names it returns the empty string. Author children other than name, and authors
     * children other than author, are skipped. It is stateless and depends only on the parser
     * passed in.
     */
    static String parseAuthors(XmlPullParser parser) throws XmlPullParserException, IOException {
        String authors = "";
        Boolean addedFirstAuthor = false;

        parser.require(XmlPullParser.START_TAG, ns, "authors");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) continue;

            String tagName = parser.getName();
            if (tagName.equals("author")) {

                /*
                 * Inside Author tag
                 */

                parser.require(XmlPullParser.START_TAG, ns, "author");
                while (parser.next() != XmlPullParser.END_TAG) {

                    if (parser.getEventType() != XmlPullParser.START_TAG) continue;

                    String authorTag = parser.getName();
                    if (authorTag.equals("name")) {
                        // Author names are joined with ", "
                        if (!addedFirstAuthor) {
                            authors = XmlParserUtils.readText(parser, authorTag);
                            addedFirstAuthor = true;
                        } else {
                            authors = authors + ", " + XmlParserUtils.readText(parser, authorTag);
                        }
                    } else {
                        XmlParserUtils.skip(parser);
                    }

                }

            } else {
                XmlParserUtils.skip(parser);
            }
        }
        return authors;
    }

    /**
     * On parsing when parser is at work tag.
     */
    private void parseWork() throws XmlPullParserException, IOException {
        try {
        parser.require(XmlPullParser.START_TAG, ns, "work");
        // This loop ends at the work end tag, and the same parser field then drives readFeed's
        // loop.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) continue;

            /*
             * Inside Work Tag
             */

            String workTag = parser.getName();
            Log.d(TAG, "current tag: " + workTag);

            switch (workTag) {
                case "original_publication_year":
                    originalPublicationYear = XmlParserUtils.readText(parser, workTag);
                    break;
                case "original_title":
                    originalTitle = XmlParserUtils.readText(parser, workTag);
                    break;
                case "rating_dist":
                    ratingDistributionString = XmlParserUtils.readText(parser, workTag);
                    break;
                default:
                    Log.d(TAG, "going to skip dis tag -> " + workTag);
                    XmlParserUtils.skip(parser);
                    Log.d(TAG, "tag skipped -> " + workTag);
                    break;
            }

        }
    } catch (Exception e) {
        e.printStackTrace();
    }


    }

}
