/*
 * Covers the currently-reading list, reached through the feed's floating button, and the progress
 * dialog opened from its first row. The tests list the shelf's book and search by tapping its
 * author. They also update the page through the dialog and reopen it to see the stub's new status.
 * The last test refuses an empty page, then reads the stored status back through UserRequest and
 * CurrentlyReadStatusParser.
 */
package com.brarelin.libellis;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brarelin.libellis.Calls.UserRequest;
import com.brarelin.libellis.Constants.ApiConstants;
import com.brarelin.libellis.XmlParsers.CurrentlyReadStatusParser;
import com.squareup.okhttp.Request;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CurrentlyReadingTest extends StubTest {

    /** The feed's floating button, then the currently-reading list. */
    RecyclerView openCurrentlyReading(MainActivity main) {
        // The list replaces the feed but keeps the id my_recycler_view, so the same lookup finds
        // it after settle.
        main.findViewById(R.id.fab).performClick();
        settle();
        return (RecyclerView) main.findViewById(R.id.my_recycler_view);
    }

    View openProgressDialog(MainActivity main) {
        // On this row want_to_read_btn is the button labelled "Update progress", as
        // listsTheShelfAndSearchesAnAuthor shows.
        row(openCurrentlyReading(main), 0).findViewById(R.id.want_to_read_btn).performClick();
        settle();
        // The progress dialog is registered under the tag "dialog"; its view holds the fields read
        // below.
        return ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
    }

    @Test
    public void listsTheShelfAndSearchesAnAuthor() throws Exception {
        MainActivity main = openMain();
        RecyclerView list = openCurrentlyReading(main);
        assertEquals("Currently reading", main.getTitle().toString());
        View book = row(list, 0);
        // texts walks the row in layout order, giving title, author, then the button's label.
        assertEquals(Arrays.asList("The Salt Road", "Ines Harrow", "Update progress"), texts(book));

        // A tap on the author's name runs a search for that author, and the stub answers with that
        // author's one book.
        book.findViewById(R.id.authorName).performClick();
        settle();
        RecyclerView results = (RecyclerView) main.findViewById(R.id.my_recycler_view);
        assertEquals("Search results:", main.getTitle().toString());
        assertEquals(1, results.getAdapter().getItemCount());
        assertEquals("The Salt Road", texts(row(results, 0)).get(0));
    }

    @Test
    public void updatesTheReadingProgress() throws Exception {
        MainActivity main = openMain();
        View dialog = openProgressDialog(main);
        assertEquals("The Salt Road", ((TextView) dialog.findViewById(R.id.bookName)).getText().toString());
        // Page 60 of 420 is the status the stub holds before any update.
        assertEquals("On page 60 of 420", ((TextView) dialog.findViewById(R.id.update_info)).getText().toString());

        ((EditText) dialog.findViewById(R.id.progress_page)).setText("150");
        // The page is sent, and settle lets the answer post the toast and close the dialog.
        dialog.findViewById(R.id.progress_update_btn).performClick();
        settle();
        assertEquals("Progress updated", ShadowToast.getTextOfLatestToast());
        // Either outcome counts as closed: the fragment removed, or kept but no longer added.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("dialog") == null
                || !main.getSupportFragmentManager().findFragmentByTag("dialog").isAdded());

        // Opened again, the dialog shows the newest status the stub now answers.
        main.getSupportFragmentManager().popBackStackImmediate();
        // The reopened dialog asks the stub for the status again, so page 150 shows the update was
        // stored.
        dialog = openProgressDialog(main);
        assertEquals("On page 150 of 420", ((TextView) dialog.findViewById(R.id.update_info)).getText().toString());
    }

    @Test
    public void refusesAnEmptyPage() throws Exception {
        MainActivity main = openMain();
        View dialog = openProgressDialog(main);
        // The page field is left empty before the tap.
        dialog.findViewById(R.id.progress_update_btn).performClick();
        settle();
        assertEquals("Enter the page you are on", ShadowToast.getTextOfLatestToast());
        // The dialog stays open so the page can still be entered.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("dialog").isAdded());
        // The status is read straight from the stub, so the check does not rely on what the dialog
        // shows.
        String review = UserRequest.execute(app, new Request.Builder().url(ApiConstants.getCurrentlyReadingStatus("9103")).build());
        // atPage is still 60, so the refused tap sent no update.
        assertEquals("60", new CurrentlyReadStatusParser().parse(new ByteArrayInputStream(review.getBytes())).get("atPage"));
    }
}
