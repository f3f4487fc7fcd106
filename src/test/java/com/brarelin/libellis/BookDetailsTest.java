/*
 * Opens the book details screen from a feed row and straight from a ShowBookDetailsListener. It
 * checks the fields filled from the stub's book data and the three cards that show and hide their
 * content. It also checks the no-data message for a book id the stub does not know.
 */
package com.brarelin.libellis;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brarelin.libellis.Listeners.ShowBookDetailsListener;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class BookDetailsTest extends StubTest {

    /**
     * Reads a TextView's text by id; a view of any other type fails the cast.
     */
    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void opensTheBookFromTheFeedWithItsCards() throws Exception {
        MainActivity main = openMain();
        // The review row of The Lantern Keeper.
        row((RecyclerView) main.findViewById(R.id.my_recycler_view), 1).findViewById(R.id.bookName).performClick();
        // settle lets the details request finish and fill the screen before any field is read.
        settle();

        assertEquals(View.VISIBLE, main.findViewById(R.id.content).getVisibility());
        assertEquals("The Lantern Keeper", text(main, R.id.item_book_title));
        assertEquals("312", text(main, R.id.item_page_number));
        assertEquals("4.23", text(main, R.id.average_rating_stars));
        // The counts run from five stars down to one.
        assertEquals(Arrays.asList("48", "30", "12", "4", "2"), Arrays.asList(text(main, R.id.dist_5_count),
                text(main, R.id.dist_4_count), text(main, R.id.dist_3_count), text(main, R.id.dist_2_count),
                text(main, R.id.dist_1_count)));
        assertEquals("Der Laternenwaechter", text(main, R.id.item_original_title));
        assertEquals("2017", text(main, R.id.item_original_publication_year));
        assertEquals("Harbor House", text(main, R.id.item_publisher));

        // Each pair holds a card and the content view that a tap on it shows or hides.
        int[][] cards = {{R.id.description_card, R.id.item_description}, {R.id.ratings_card, R.id.rating_distributions},
                {R.id.more_info_card, R.id.more_info_content}};
        // The first tap must leave the content VISIBLE and the second GONE; the starting state is
        // not checked.
        for (int[] card : cards) {
            main.findViewById(card[0]).performClick();
            assertEquals(View.VISIBLE, main.findViewById(card[1]).getVisibility());
            main.findViewById(card[0]).performClick();
            assertEquals(View.GONE, main.findViewById(card[1]).getVisibility());
        }
    }

    @Test
    public void unknownBookShowsNoDetails() throws Exception {
        MainActivity main = openMain();
        // The stub has no book 999. onClick(null) passes only because the listener never reads the
        // clicked view.
        new ShowBookDetailsListener("999", "Lost", "Nobody", System.getProperty("libellis.images_url") + "999m/999.jpg", main)
                .onClick(null);
        settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.noData).getVisibility());
        assertEquals("Ups, no details found... :/", text(main, R.id.noData));
        assertEquals(View.GONE, main.findViewById(R.id.content).getVisibility());
    }
}
