/*
 * Checks MainActivity under Robolectric against the database node almattidaminfo: that the
 * launcher opens it with its action bar, that the more-info link opens its page, that figures
 * follow writes while it is started, and that a file cache fills the screen on create alone. Tests
 * write the node through post or child setValue, then read the screen back with text.
 */
package com.zalrorel.almattidam.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every test writes and watches this one node, so each sets the figures it asserts on instead
     * of relying on earlier values.
     */
    private final DatabaseReference info = FirebaseDatabase.getInstance().getReference().child("almattidaminfo");

    /**
     * Replaces the whole node with these four strings, so any key not passed here is gone
     * afterwards.
     */
    private void post(String presentstorage, String inflow, String outflow, String asondate) {
        Map<String, Object> figures = new HashMap<>();
        figures.put("presentstorage", presentstorage);
        figures.put("inflow", inflow);
        figures.put("outflow", outflow);
        figures.put("asondate", asondate);
        info.setValue(figures);
    }

    /**
     * Assumes the view with this id is a TextView; any other view type throws ClassCastException.
     */
    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void launcherOpensMainActivityWithItsActionBar() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.app_name), activity.getSupportActionBar().getTitle());
        assertTrue(activity.getSupportActionBar().isShowing());
    }

    @Test
    public void moreInfoLinkOpensItsPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The link only responds to taps when the text has a LinkMovementMethod, so that is
        // asserted before the span is clicked.
        TextView moreinfo = activity.findViewById(R.id.moreinfo);
        assertTrue(moreinfo.getMovementMethod() instanceof LinkMovementMethod);
        Spanned text = (Spanned) moreinfo.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Exactly one clickable span is expected; the cast to URLSpan below further requires it to
        // carry a URL.
        assertEquals(1, links.length);
        links[0].onClick(moreinfo);
        // Robolectric records the started intent instead of opening a browser, so the action and
        // data can be compared with the span's URL.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse(((URLSpan) links[0]).getURL()), started.getData());
    }

    @Test
    public void liveFiguresShowAndFollowChanges() {
        post("85.2", "1000", "2000", "1-1-2026");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Each line is a padded label, a colon, the value and a trailing space; storage alone gets
        // a percent sign, so 85.2 shows as 85.2%.
        assertEquals(" Present Storage  : 85.2% ", text(activity, R.id.presentstorage));
        assertEquals("Inflow (Cusecs)     : 1000 ", text(activity, R.id.inflow));
        assertEquals("Outflow (Cusecs)  : 2000 ", text(activity, R.id.outflow));
        assertEquals("As on date            : 1-1-2026 ", text(activity, R.id.asondate));

        info.child("inflow").setValue("3000");
        assertEquals("Inflow (Cusecs)     : 3000 ", text(activity, R.id.inflow));
        // Writing null removes the key, and the screen then shows the word null in place of the
        // date.
        info.child("asondate").setValue(null);
        assertEquals("As on date            : null ", text(activity, R.id.asondate));

        // While stopped, the write of 4000 must not change the screen; after start the current
        // value shows without any further write.
        controller.stop();
        info.child("inflow").setValue("4000");
        assertEquals("Inflow (Cusecs)     : 3000 ", text(activity, R.id.inflow));
        controller.start();
        assertEquals("Inflow (Cusecs)     : 4000 ", text(activity, R.id.inflow));
    }

    @Test
    public void nextLaunchShowsCachedFiguresBeforeStart() {
        post("70.1", "10", "20", "2-2-2026");
        Robolectric.buildActivity(MainActivity.class).setup();
        // Only created, never started; the test expects it to show the figures the first launch
        // received, formatted exactly as formatter formats them.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).create().get();
        String[] cached = next.formatter("70.1", "10", "20", "2-2-2026");
        assertEquals(cached[0], text(next, R.id.presentstorage));
        assertEquals(cached[1], text(next, R.id.inflow));
        assertEquals(cached[2], text(next, R.id.outflow));
        assertEquals(cached[3], text(next, R.id.asondate));
    }

    @Test
    public void shortCacheLeavesLayoutText() throws Exception {
        // A cache of three #-separated fields, one short of the four figures, must leave each
        // view's layout text unchanged.
        try (FileOutputStream file = app.openFileOutput("datafile", Context.MODE_PRIVATE)) {
            file.write("a#b#c".getBytes());
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        assertEquals("Present Storage", text(activity, R.id.presentstorage));
        assertEquals("Inflow (Cusecs)", text(activity, R.id.inflow));
        assertEquals("Outflow (Cusecs)", text(activity, R.id.outflow));
        assertEquals("As on date", text(activity, R.id.asondate));
    }
}
