/*
 * Tests MyActivity, which signs in by OAuth through the browser and then shows the raw feed as
 * text. The first test plays the browser with approve and brings the activity back through its
 * callback intent. The other tests start signed in through signIn: one stops the stub during a
 * tap, and one swaps in a consumer the stub refuses. Checks cover the label's text, the
 * visibilities, the feed text, the clipboard and the toasts.
 */
package com.brarelin.libellis;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.squareup.okhttp.ConnectionPool;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.time.Duration;

import oauth.signpost.basic.DefaultOAuthConsumer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyActivityTest extends StubTest {

    @Test
    public void signsInAndShowsTheFeedAsText() throws Exception {
        // setup takes the activity through to resumed.
        ActivityController<MyActivity> controller = Robolectric.buildActivity(MyActivity.class).setup();
        MyActivity activity = controller.get();
        TextView label = (TextView) activity.findViewById(R.id.authMe);
        // The first tap asks for a request token and starts the browser on the authorize URL.
        label.performClick();

        // The browser comes to the front, approves, and its callback brings the activity back.
        Intent browser = shadowOf(app).getNextStartedActivity();
        // Pausing and stopping stands for the app going behind the browser.
        controller.pause().stop();
        // approve returns the redirect's callback URL, which arrives as a VIEW intent just as the
        // browser's would.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(approve(browser.getDataString()))));
        controller.restart().start().resume();
        // Three seconds of main looper time let the token exchange post its result, after which
        // the label invites a second tap.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Touch to see it", label.getText().toString());

        // The second tap loads the feed, and settle runs it.
        label.performClick();
        settle();
        assertEquals(View.GONE, label.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mainScrollView).getVisibility());
        String feed = ((TextView) activity.findViewById(R.id.mainTextView)).getText().toString();
        // The feed is passed as the message, so a failing check prints the whole text.
        assertTrue(feed, feed.startsWith("* Update *\n-Type: readstatus\n-User: Bruno Lind\n"));
        assertTrue(feed, feed.contains("-Type: userstatus\n-User: Dev Okafor\n-Percentage: 50%"));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard gets the feed's raw XML, which starts with the XML declaration.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("<?xml"));
    }

    @Test
    public void unreachableFeedToastsAndKeepsTheLabel() throws Exception {
        signIn();
        MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        // The activity starts already signed in, and this idle lets its startup finish.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        TextView label = (TextView) activity.findViewById(R.id.authMe);

        // The API goes away for the tap and comes back on the same port afterwards.
        Object stub = System.getProperties().get("libellis.stub");
        // The stub is stopped by reflection because its class may come from another sandbox's
        // class loader.
        stub.getClass().getMethod("stop").invoke(stub);
        try {
            label.performClick();
            settle();
        } finally {
            // The new stub must take the old port, since base_url keeps the address that
            // ApiConstants read once.
            int port = URI.create(System.getProperty("libellis.base_url")).getPort();
            System.getProperties().put("libellis.stub", stub.getClass().getMethod("start", int.class, String.class)
                    .invoke(null, port, "stubs/data.xml"));
            // Pooled connections to the stopped server are dropped so that later requests open
            // fresh ones.
            ConnectionPool.getDefault().evictAll();
        }
        assertEquals("WooT!, an error occurred! O.o", ShadowToast.getTextOfLatestToast());
        // The label stays VISIBLE, so the screen still offers the feed.
        assertEquals(View.VISIBLE, label.getVisibility());
    }

    @Test
    public void refusedRequestTokenToastsAndOpensNoBrowser() throws Exception {
        MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        // The consumer field is replaced before the tap with a key the stub does not accept.
        activity.consumer = new DefaultOAuthConsumer("unregistered", "secret");
        activity.findViewById(R.id.authMe).performClick();
        // The toast carries the refusal's 401 status, and the assert prints it if the check fails.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("401"));
        // No browser intent is started after the refusal.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
