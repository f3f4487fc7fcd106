/*
 * Covers the shelves screen opened from the options menu. Each test taps the menu item, checks the
 * four shelf names in order, and taps one shelf to load its books. The tests compare the read and
 * to-read rows with their ratings, and move a book off read through the add-to-shelf dialog. That
 * test then checks the reloaded list and the stub's to-read shelf. The last test shows the
 * no-books message when the stub refuses the token.
 */
package com.brarelin.libellis;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ShelvesTest extends StubTest {

    /**
     * The list is looked up again each time, because each screen puts its own list under the same
     * id.
     */
    RecyclerView list(MainActivity main) {
        return (RecyclerView) main.findViewById(R.id.my_recycler_view);
    }

    /** The menu's shelves item, then a tap on the named shelf's card. */
    RecyclerView openShelf(MainActivity main, String name) {
        shadowOf(main).clickMenuItem(R.id.action_shelves);
        settle();
        RecyclerView shelves = list(main);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < shelves.getAdapter().getItemCount(); i++) {
            names.add(texts(row(shelves, i)).get(0));
        }
        // The order is checked before the tap, so a missing name fails here instead of passing -1
        // to row.
        assertEquals(Arrays.asList("read", "currently-reading", "to-read", "favourites"), names);
        // The tap goes to the card view inside the row, not to the row itself.
        row(shelves, names.indexOf(name)).findViewById(R.id.shelve_list_dialog_item).performClick();
        settle();
        return list(main);
    }

    static String book(View row) {
        // Joins the row's texts and its rating, giving for example "[The Lantern Keeper, Mara
        // Quill] 5.0".
        return texts(row) + " " + ((RatingBar) row.findViewById(R.id.item_book_ratingBar)).getRating();
    }

    @Test
    public void readShowsTheUsersOwnStarsAndToReadTheAverage() throws Exception {
        MainActivity main = openMain();
        RecyclerView read = openShelf(main, "read");
        assertEquals("read", main.getTitle().toString());
        // On read the stars are the account's own ratings, 5.0 and 3.0.
        assertEquals("[The Lantern Keeper, Mara Quill] 5.0", book(row(read, 0)));
        assertEquals("[Winter Orchards, Tom Averill] 3.0", book(row(read, 1)));

        // The pop returns to the earlier screen, and openShelf opens the shelves through the menu
        // again.
        main.getSupportFragmentManager().popBackStackImmediate();
        settle();
        RecyclerView toRead = openShelf(main, "to-read");
        assertEquals(1, toRead.getAdapter().getItemCount());
        // On to-read the stars show the book's average rating, 4.3.
        assertEquals("[A Field Guide to Clouds, Priya Sen] 4.3", book(row(toRead, 0)));
    }

    @Test
    public void movingABookReloadsTheGrid() throws Exception {
        MainActivity main = openMain();
        RecyclerView read = openShelf(main, "read");
        // A tap on a book row opens the add-to-shelf dialog, which is found below by its tag.
        row(read, 1).performClick();
        settle();
        RecyclerView shelves = (RecyclerView) main.getSupportFragmentManager()
                .findFragmentByTag("AddToShelveDialogFragment").getView().findViewById(R.id.my_recycler_view);
        // Position 2 in the dialog moves the book to to-read, as the last assert confirms.
        row(shelves, 2).performClick();
        settle();
        RecyclerView reloaded = list(main);
        // Only one book is left on read after the grid reloads.
        assertEquals(1, reloaded.getAdapter().getItemCount());
        assertEquals("[The Lantern Keeper, Mara Quill] 5.0", book(row(reloaded, 0)));
        // The moved book now comes before the book to-read already held.
        assertEquals(Arrays.asList("Winter Orchards", "A Field Guide to Clouds"), shelf("to-read"));
    }

    @Test
    public void refusedShelfShowsNoBooks() throws Exception {
        MainActivity main = openMain();
        shadowOf(main).clickMenuItem(R.id.action_shelves);
        settle();
        // The read row is built before the token is revoked, so the shelves list itself loaded.
        View read = row(list(main), 0);
        prefs().edit().putString("user_key", "revoked").commit();
        read.findViewById(R.id.shelve_list_dialog_item).performClick();
        settle();
        TextView noData = (TextView) main.findViewById(R.id.noData);
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals("No books found :/", noData.getText().toString());
    }
}
