/*
 * Checks the foreground counter against MLaunchActivity's config query: after the app leaves the
 * launcher before the reply and then returns, a new query must be the one that acts.
 */
package com.rentazo.exapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.rentazo.exapp.views.MLaunchActivity;
import com.rentazo.exapp.views.PywebActivity;

import io.reactivex.schedulers.TestScheduler;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NForegroundCallbacksTest extends AppTest {

    @Test
    public void launcherSentBackBeforeTheConfigArrivedAsksAgainOnReturn() throws Exception {
        TestScheduler io = holdRequests();
        ActivityController<MLaunchActivity> launcher = launch();
        List<String> heard = new ArrayList<>();
        // Added after launch, so the launch's own foreground change is not heard and the count
        // already stands at 1.
        NForegroundCallbacks.get(app).addListener(new NForegroundCallbacks.Listener() {
            @Override
            public void onBecameForeground() {
                heard.add("foreground");
            }

            @Override
            public void onBecameBackground() {
                heard.add("background");
            }
        });

        launcher.pause().stop(); // before the first reply
        assertEquals(Arrays.asList("background"), heard);
        // Stored while the app is in the background, so only a query sent after returning can see
        // this config.
        storeConfig("{\"is_show\":\"1\",\"web_url\":\"https://example.org\"}");
        launcher.start();
        assertEquals(Arrays.asList("background", "foreground"), heard);
        // Runs every held request at once: the first query and the one sent on return.
        io.triggerActions();
        assertEquals(PywebActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Only the query run again acts: the first one is cancelled.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
