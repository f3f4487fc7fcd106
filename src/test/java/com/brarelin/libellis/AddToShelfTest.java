/*
 * Drives the add-to-shelf dialog that opens from a feed row's button, using StubTest's helpers.
 * Each test signs in with openMain and taps the third feed row's add button. It then runs the
 * queued background work with settle and finds the dialog fragment under TAG. The tests cover the
 * shelf list and its icons, picking a shelf, cancelling, a shelf list that fails to load, and a
 * cancel that comes before the failing load ends. shelf reads the stub's shelf back afterwards, so
 * each test can tell whether the book really moved.
 */
package com.brarelin.libellis;

import android.graphics.drawable.Drawable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddToShelfTest extends StubTest {

    /**
     * The fragment manager tag the dialog is found by; ShelvesTest looks it up with the same
     * string.
     */
    static final String TAG = "AddToShelveDialogFragment";

    /** Opens the dialog from the feed's third row, Lanterns at Sea. */
    RecyclerView openDialog(MainActivity main) {
        // Position 2 is the third feed update; settle then lets the shelf list load in the
        // background and post its result back before the fragment is read.
        row((RecyclerView) main.findViewById(R.id.my_recycler_view), 2).findViewById(R.id.add_to_shelve_btn).performClick();
        settle();
        View dialog = main.getSupportFragmentManager().findFragmentByTag(TAG).getView();
        // A fragment that has no view gives null here instead of a failing cast.
        return dialog == null ? null : (RecyclerView) dialog.findViewById(R.id.my_recycler_view);
    }

    @Test
    public void picksAShelfFromTheDialog() throws Exception {
        MainActivity main = openMain();
        RecyclerView shelves = openDialog(main);
        // Rows are read, currently-reading, to-read and favourites, as the asserts below use
        // positions 0, 1 and 3.
        assertEquals(4, shelves.getAdapter().getItemCount());
        TextView currentlyReading = (TextView) row(shelves, 1);
        assertEquals("currently-reading", currentlyReading.getText().toString());
        Drawable icon = currentlyReading.getCompoundDrawables()[0];
        // getCreatedFromResId tells which drawable resource the left compound drawable was built
        // from.
        assertEquals(R.drawable.icreading, shadowOf(icon).getCreatedFromResId());
        // A row that showed "read" and is reused for the user's own shelf loses the icon.
        RecyclerView.ViewHolder reused = holder(shelves, 0);
        // Rebinding the holder first bound for position 0 checks that the adapter clears the left
        // drawable instead of keeping the recycled one.
        bind(shelves, reused, 3);
        assertEquals("favourites", ((TextView) reused.itemView).getText().toString());
        assertNull(((TextView) reused.itemView).getCompoundDrawables()[0]);

        // A tap on the shelf sends the add request; after settle the dialog is no longer added and
        // the success toast is the latest.
        currentlyReading.performClick();
        settle();
        assertFalse(main.getSupportFragmentManager().findFragmentByTag(TAG).isAdded());
        assertEquals("Book added", ShadowToast.getTextOfLatestToast());
        // The shelf already held The Salt Road, and the added book follows it.
        assertEquals(Arrays.asList("The Salt Road", "Lanterns at Sea"), shelf("currently-reading"));
    }

    @Test
    public void cancelClosesWithoutAChange() throws Exception {
        MainActivity main = openMain();
        // openDialog returns the dialog's list, and its parent is the dialog layout that holds the
        // cancel button.
        View dialog = (View) openDialog(main).getParent();
        dialog.findViewById(R.id.cancel_btn).performClick();
        settle();
        assertFalse(main.getSupportFragmentManager().findFragmentByTag(TAG).isAdded());
        // The shelf still holds only its one starting book, so cancel sent nothing.
        assertEquals(Arrays.asList("The Salt Road"), shelf("currently-reading"));
    }

    @Test
    public void failedShelfListToastsAndCloses() throws Exception {
        MainActivity main = openMain();
        // The stub refuses requests signed with this token, so the shelf list load fails.
        prefs().edit().putString("user_key", "revoked").commit();
        // The settle inside openDialog runs the failed load, which closes the dialog and toasts.
        openDialog(main);
        assertFalse(main.getSupportFragmentManager().findFragmentByTag(TAG).isAdded());
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelWhileShelvesLoadOutlivesTheFailedLoad() throws Exception {
        MainActivity main = openMain();
        prefs().edit().putString("user_key", "revoked").commit();
        // This is the same tap as in openDialog but without settle, so the shelf load stays queued
        // in the paused executor.
        row((RecyclerView) main.findViewById(R.id.my_recycler_view), 2).findViewById(R.id.add_to_shelve_btn).performClick();
        // Idling only the main looper shows the dialog while its load still waits.
        shadowOf(getMainLooper()).idle();
        // Back (or a tap outside) takes the dialog off the back stack before the load fails.
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(TAG)).getDialog().cancel();
        shadowOf(getMainLooper()).idle();
        // settle now runs the failing load after the dialog is gone.
        settle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag(TAG));
        // No toast at all: the late failure shows nothing once the dialog has been cancelled, and
        // the test also proves it throws nothing.
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
