/*
 * Checks the like and want-to-read buttons on feed rows, each with a failing case. It reads back
 * the button text, the toasts and the stub's to-read shelf.
 */
package com.brarelin.libellis;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FeedActionsTest extends StubTest {

    /**
     * Builds the feed row at position through the adapter, as StubTest.row does.
     */
    View feedRow(MainActivity main, int position) {
        return row((RecyclerView) main.findViewById(R.id.my_recycler_view), position);
    }

    @Test
    public void likingAReadStatusTurnsTheButtonToLiked() throws Exception {
        RecyclerView list = (RecyclerView) openMain().findViewById(R.id.my_recycler_view);
        // The holder is kept, not just its view, so it can be rebound to another position below.
        RecyclerView.ViewHolder holder = holder(list, 0);
        TextView like = (TextView) holder.itemView.findViewById(R.id.like_btn);
        // The like request runs on the paused executor; settle lets its answer change the label.
        like.performClick();
        settle();
        assertEquals("Liked", like.getText().toString());
        // The row reused for the other read status, which nobody liked, shows it unliked.
        bind(list, holder, 4);
        assertEquals("Like", like.getText().toString());
    }

    @Test
    public void refusedLikeLeavesTheButton() throws Exception {
        // The row is built while the token is still valid, so the feed itself has loaded.
        TextView like = (TextView) feedRow(openMain(), 4).findViewById(R.id.like_btn);
        // The stub refuses this token, so the like request fails.
        prefs().edit().putString("user_key", "revoked").commit();
        like.performClick();
        settle();
        // The label keeps its unliked text after the refusal.
        assertEquals("Like", like.getText().toString());
    }

    @Test
    public void wantToReadPutsTheBookOnToRead() throws Exception {
        MainActivity main = openMain();
        feedRow(main, 2).findViewById(R.id.want_to_read_btn).performClick();
        // "Adding..." shows at the tap, before settle runs the request.
        assertEquals("Adding...", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals("Book added", ShadowToast.getTextOfLatestToast());
        // The stub's to-read shelf now holds the book.
        assertTrue(shelf("to-read").contains("Lanterns at Sea"));
    }

    @Test
    public void wantToReadOfflineOnlyToasts() throws Exception {
        MainActivity main = openMain();
        // Both WIFI and MOBILE are reported disconnected.
        network(false);
        feedRow(main, 2).findViewById(R.id.want_to_read_btn).performClick();
        settle();
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
        // Only one toast was shown, so no "Adding..." came before the offline message and no
        // request was queued.
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(shelf("to-read").contains("Lanterns at Sea"));
    }
}
