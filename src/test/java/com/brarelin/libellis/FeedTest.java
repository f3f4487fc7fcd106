/*
 * Checks MainActivity's friends feed, rendering each row as its TextView texts joined by "|". It
 * covers a signed-in account, an offline start and a token the stub refuses; both failing cases
 * must show the no-updates message.
 */
package com.brarelin.libellis;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FeedTest extends StubTest {

    /**
     * Every position is built and bound through the adapter directly, so rows off the screen count
     * too.
     */
    static List<String> rows(MainActivity main) {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.my_recycler_view);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(String.join("|", texts(row(list, i))));
        }
        return rows;
    }

    @Test
    public void showsFriendsUpdatesOfTheFourTypes() throws Exception {
        List<String> rows = rows(openMain());
        // Five updates arrive; only the first four have their text compared.
        assertEquals(5, rows.size());
        assertEquals("Bruno Lind|currently-reading|The Salt Road|by Ines Harrow|Like|Want to read", rows.get(0));
        // The review row's text is asserted exactly as the app renders it.
        assertEquals("Carla Moss|Gived 4 stars to:|The Lantern Keeper|by Mara Quill|Comment:|Could not put it down.|Want to read", rows.get(1));
        assertEquals("Dev Okafor|is 50% done with:|Lanterns at Sea|by Mara Quill|Comment:|The storm chapter!|Want to read", rows.get(2));
        assertEquals("Bruno Lind|is now friends with Carla Moss|Carla Moss|Like|Comment", rows.get(3));
    }

    @Test
    public void offlineShowsTheToastAndNoUpdates() throws Exception {
        // signIn alone, not openMain, so the network can be cut before MainActivity starts and
        // asks for the feed.
        signIn();
        network(false);
        // setup runs create, start and resume; settle then runs the queued feed load.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // Offline, the app toasts and shows no list.
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
        assertNoUpdates(main);
    }

    @Test
    public void refusedRequestShowsNoUpdates() throws Exception {
        signIn();
        // The stub refuses this token, so the feed request fails while the network is up.
        prefs().edit().putString("user_key", "revoked").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        assertNoUpdates(main);
    }

    /**
     * Both failing paths must leave the noData view VISIBLE with the no-updates text.
     */
    static void assertNoUpdates(MainActivity main) {
        TextView noData = (TextView) main.findViewById(R.id.noData);
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals("No updates found :/", noData.getText().toString());
    }
}
