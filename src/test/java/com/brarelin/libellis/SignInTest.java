/*
 * Tests LoginActivity's OAuth sign-in. The login button gets a request token and opens the
 * browser, approve plays the browser, and the callback intent comes back through newIntent. The
 * tests check the prefs that get written and the start of MainActivity, and a callback that
 * arrives after the screen was recreated. They also cover an offline tap and a callback for a
 * token the browser never approved.
 */
package com.brarelin.libellis;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends StubTest {

    @Test
    public void signsInThroughTheBrowserAndOpensMain() throws Exception {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        // settle runs the request token fetch queued by the tap.
        login.get().findViewById(R.id.login_btn).performClick();
        settle();

        // The next started activity is the browser, whose data is the authorize URL.
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // approve returns the redirect that the app would receive as its callback.
        String callback = approve(browser.getDataString());
        login.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(callback)));
        settle();

        // The token exchange stores the user's id, name and image URL in prefs.
        assertTrue(prefs().getBoolean("authenticated", false));
        assertEquals("1", prefs().getString("user_id", null));
        assertEquals("Ana Reader", prefs().getString("user_name", null));
        assertTrue(prefs().getString("user_image", "").endsWith("/images/users/1m/1.jpg"));
        // A successful sign-in starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void callbackAfterTheScreenWasRecreatedStillSignsIn() throws Exception {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.get().findViewById(R.id.login_btn).performClick();
        settle();
        String callback = approve(shadowOf(app).getNextStartedActivity().getDataString());

        // Turned while the browser was open: the new screen gets the callback.
        login.recreate();
        // This passes only if what the request step left behind outlives recreate.
        login.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(callback)));
        settle();

        assertTrue(prefs().getBoolean("authenticated", false));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineLoginKeepsTheButtonAndToasts() {
        // The network is cut before the activity is built, so the tap already finds it offline.
        network(false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View button = login.findViewById(R.id.login_btn);
        button.performClick();
        settle();
        // The button stays VISIBLE and no browser starts.
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void refusedExchangeLeavesPrefsAndShowsError() throws Exception {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.get().findViewById(R.id.login_btn).performClick();
        settle();
        Intent browser = shadowOf(app).getNextStartedActivity();

        // The browser never approved the token, so the stub refuses the exchange.
        String token = Uri.parse(browser.getDataString()).getQueryParameter("oauth_token");
        // The callback is built by hand without the approval step, so the exchange is refused.
        login.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("app://libellis?oauth_token=" + token)));
        settle();

        // Nothing is written to prefs on a refused exchange.
        assertFalse(prefs().contains("authenticated"));
        assertFalse(prefs().contains("user_key"));
        assertEquals("WooT!, an error occurred! O.o", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
