/*
 * Base for tests that run the whole app under Robolectric. Each test gets a fresh LeanCloudServer
 * on the port of leancloud_server_url and can store the config object there. It can then launch
 * MLaunchActivity and drive the main looper until a dialog or a started activity shows up.
 * Requests can be held on a TestScheduler to decide when LeanCloud's replies arrive.
 */
package com.rentazo.exapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.rentazo.exapp.views.LMXieyiDialog;
import com.rentazo.exapp.views.MLaunchActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import leancloud.LeanCloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** The app as it runs: its Application from the manifest, and the LeanCloud stand-in where its setting points. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected final Application app = RuntimeEnvironment.getApplication();
    private LeanCloudServer server;

    @Before
    public void startServer() throws IOException {
        // Only the port is taken from the setting, so the setting must name one; otherwise getPort
        // gives -1 and creating the address fails.
        server = new LeanCloudServer(URI.create(app.getString(R.string.leancloud_server_url)).getPort());
    }

    @After
    public void stopServer() {
        server.stop();
        // Undoes holdRequests so the next test's requests run on the real io scheduler again.
        RxJavaPlugins.reset();
    }

    /** Stores the config object that MLaunchActivity reads. */
    protected void storeConfig(String json) throws IOException {
        // Written straight over HTTP rather than through LeanCloud's SDK, so storing works even
        // while holdRequests is holding the io scheduler.
        URL url = new URL(app.getString(R.string.leancloud_server_url) + "/1.1/classes/tiyu/64c26134c0574c761c535a1b");
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("PUT");
        connection.setDoOutput(true);
        // Closing the stream ends the body; getResponseCode then sends the request and reads the
        // status.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }

    /** Starts the launcher as the manifest names it. */
    protected ActivityController<MLaunchActivity> launch() {
        // The intent comes from the manifest's launcher entry, so the activity sees the same
        // action and categories as a real launch; setup drives it through create, start and resume
        // until it is visible.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MLaunchActivity.class, intent).setup();
    }

    /** Idles the main looper, where LeanCloud's callbacks arrive, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each pass checks the condition, fails after 10 seconds, idles the looper and sleeps 10
        // ms; the sleep gives the server thread and LeanCloud's worker threads time to answer.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Holds LeanCloud's requests, which start on the io scheduler, until the test triggers them. */
    protected static TestScheduler holdRequests() {
        TestScheduler io = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        return io;
    }

    /** Waits for enterApp's consent dialog (a first run) and returns it. */
    protected static Dialog consentDialog() throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LMXieyiDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for the next activity that the app starts. */
    protected Intent nextStarted() throws InterruptedException {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // get removes the intent, so a second call waits for a newer one.
        return shadowOf(app).getNextStartedActivity();
    }
}
