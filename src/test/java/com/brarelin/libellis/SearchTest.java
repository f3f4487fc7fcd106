/*
 * Runs searches through the options menu's SearchView in MainActivity. It checks the result list
 * for a query with matches, and the no-books message for a query without any.
 */
package com.brarelin.libellis;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends StubTest {

    RecyclerView search(MainActivity main, String query) {
        // The SearchView comes from the options menu that Robolectric's shadow kept; setQuery with
        // true also submits the query.
        SearchView searchView = (SearchView) shadowOf(main).getOptionsMenu().findItem(R.id.action_search).getActionView();
        searchView.setQuery(query, true);
        // settle runs the search request and lets the results replace the list.
        settle();
        return (RecyclerView) main.findViewById(R.id.my_recycler_view);
    }

    @Test
    public void listsTheBooksThatMatch() throws Exception {
        MainActivity main = openMain();
        RecyclerView results = search(main, "lantern");
        assertEquals(2, results.getAdapter().getItemCount());
        View first = row(results, 0);
        // The list's toString gives the bracketed, comma-joined form compared here.
        assertEquals("[The Lantern Keeper, Mara Quill, Want to read]", texts(first).toString());
        // The rating is a float, so it is compared within 0.01.
        assertEquals(4.2f, ((RatingBar) first.findViewById(R.id.ratingBar)).getRating(), 0.01f);
        assertEquals("Lanterns at Sea", texts(row(results, 1)).get(0));
    }

    @Test
    public void noMatchShowsNoBooks() throws Exception {
        MainActivity main = openMain();
        search(main, "no such book");
        TextView noData = (TextView) main.findViewById(R.id.noData);
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals("No books found :/", noData.getText().toString());
    }
}
