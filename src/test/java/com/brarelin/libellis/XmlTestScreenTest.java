/*
 * Uses Robolectric to check that the main screen's menu item starts XmlsTestActivity, and that the
 * button on that screen fills its text view with the bundled updates.
 */
package com.brarelin.libellis;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class XmlTestScreenTest extends StubTest {

    @Test
    public void menuItemOpensTheScreenThatPrintsTheBundledUpdates() throws Exception {
        MainActivity main = openMain();
        shadowOf(main).clickMenuItem(R.id.test_xmls_etting);
        // Returns the intent that the menu click queued; with none queued it is null and the next
        // line fails.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(XmlsTestActivity.class.getName(), started.getComponent().getClassName());

        XmlsTestActivity screen = Robolectric.buildActivity(XmlsTestActivity.class, started).setup().get();
        screen.findViewById(R.id.test_xml_btn).performClick();
        settle();
        String text = ((TextView) screen.findViewById(R.id.test_xml_text)).getText().toString();
        // Only the text up to the first newline at or after index 200 is compared, so later
        // updates don't affect this check.
        assertEquals("\n* Update *\n-Type: readstatus\n-User: Bruno Lind\n-Action: \n-Title: The Salt Road\n"
                + "-ReadStatus: currently-reading\n-Book Image Url:https://images.example.org/books/1m/11.jpg\n"
                + "-User Image Url:https://images.example.org/users/1m/2.jpg", text.substring(0, text.indexOf("\n", 200)));
        // Splitting gives one more piece than there are matches, so this asserts exactly two
        // read-status updates.
        assertEquals(2, text.split("-Type: readstatus").length - 1);
    }
}
