/*
 * Checks what MLaunchActivity does with the config object: is_show "0" or a failed query ends on
 * the consent dialog, "1" opens PywebActivity, and "2" hands web_url to an outside viewer. With
 * consent stored, the start_time/end_time window decides between the page and MainActivity.
 * Replies that arrive too late must start nothing.
 */
package com.rentazo.exapp.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.rentazo.exapp.AppTest;
import com.rentazo.exapp.R;
import com.rentazo.exapp.utilities.NMAPPConfig;

import io.reactivex.schedulers.TestScheduler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MLaunchActivityTest extends AppTest {

    private static final String URL = "https://example.org/page";

    @Test
    public void isShow0EndsOnTheConsentDialog() throws Exception {
        storeConfig("{\"is_show\":\"0\",\"web_url\":\"" + URL + "\"}");
        launch();
        consentDialog();
    }

    @Test
    public void missingConfigEndsOnTheConsentDialog() throws Exception {
        // Nothing is stored, so the released query gets the server's 404 and the launcher falls
        // back to the dialog.
        TestScheduler io = holdRequests();
        ActivityController<MLaunchActivity> launcher = launch();
        io.triggerActions();
        consentDialog();
        // Back from the background after the failure, the query is not run again.
        storeConfig("{\"is_show\":\"1\",\"web_url\":\"" + URL + "\"}");
        // A full trip to the background and back, passing through the foreground counter.
        launcher.pause().stop().start();
        io.triggerActions();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aReplyAfterTheLauncherIsLeftDoesNotAct() throws Exception {
        TestScheduler io = holdRequests();
        // The launcher is destroyed while its query is still held, and the reply released
        // afterwards must show no dialog.
        launch().pause().stop().destroy();
        io.triggerActions();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void isShow1OpensPywebActivityThatLoadsTheUrl() throws Exception {
        storeConfig("{\"is_show\":\"1\",\"web_url\":\"" + URL + "\"}");
        launch();
        Intent intent = nextStarted();
        assertEquals(PywebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(URL, intent.getStringExtra("url"));
        PywebActivity web = Robolectric.buildActivity(PywebActivity.class, intent).setup().get();
        assertEquals(URL, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void isShow2OpensAnExternalViewer() throws Exception {
        storeConfig("{\"is_show\":\"2\",\"web_url\":\"" + URL + "\"}");
        launch();
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // An implicit view intent: it has no component, only the page's address as data.
        assertEquals(Uri.parse(URL), intent.getData());
    }

    /** Minutes from now, as "HH:mm". */
    private static String at(int minutes) {
        // The 60000L keeps the product in long arithmetic; for example, at 10:00 at(-2) gives
        // "09:58" and at(2) gives "10:02".
        return new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis() + minutes * 60000L));
    }

    /** With consent stored, enterApp opens MainActivity: the page shows or not. */
    private boolean shownBetween(String start, String end) throws Exception {
        // With consent stored the dialog is skipped, so the first started activity is either the
        // page or MainActivity.
        NMAPPConfig.setPosterFirst(true);
        storeConfig("{\"is_show\":\"1\",\"web_url\":\"" + URL + "\",\"start_time\":\"" + start + "\",\"end_time\":\"" + end + "\"}");
        launch();
        return nextStarted().getComponent().getClassName().equals(PywebActivity.class.getName());
    }

    @Test
    public void showWindow() throws Exception {
        assertTrue("inside a same-day window", shownBetween(at(-2), at(2)));
        assertTrue("outside a same-day window", !shownBetween(at(2), at(3)));
        // An end before the start is read as a window across midnight: from two minutes ago, round
        // through midnight, to three minutes ago, which covers now.
        assertTrue("inside a window across midnight", shownBetween(at(-2), at(-3)));
        // Across midnight from two minutes ahead to two minutes ago leaves out only the four
        // minutes around now.
        assertTrue("outside a window across midnight", !shownBetween(at(2), at(-2)));
        // A start that doesn't parse as a time must not show the page.
        assertTrue("a non-numeric hour", !shownBetween("ab:00", at(2)));
    }
}
