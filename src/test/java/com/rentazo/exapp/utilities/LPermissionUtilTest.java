/*
 * Checks LPermissionUtil against Android's runtime permission flow. Requests end up as
 * activity-for-result intents on the MainActivity, and answer() plays the system screen's reply.
 * The listener's outcome for each request is recorded in heard.
 */
package com.rentazo.exapp.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;

import com.rentazo.exapp.views.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LPermissionUtilTest {

    private static final String CAMERA = Manifest.permission.CAMERA;

    /**
     * JUnit makes a new test object for each test, so each test gets its own resumed activity and
     * an empty heard list.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final List<String> heard = new ArrayList<>();
    private final LPermissionUtil.IPermissionListener listener = new LPermissionUtil.IPermissionListener() {
        @Override
        public void permissionGranted() {
            heard.add("granted");
        }

        @Override
        public void permissionDenied() {
            heard.add("denied");
        }
    };

    /** Answers the runtime permission request that Android shows, as its permission screen does. */
    private void answer(boolean grant) {
        // Takes the pending request; when no prompt was started this is null and the next line
        // throws, for example when every permission was already granted.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        String[] permissions = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[permissions.length];
        // Every permission in the request gets the same answer, in the extras that the
        // RequestMultiplePermissions contract reads back.
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    @Test
    public void isLacksOfPermission() {
        assertTrue(LPermissionUtil.isLacksOfPermission(activity, CAMERA));
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        assertFalse(LPermissionUtil.isLacksOfPermission(activity, CAMERA));
    }

    @Test
    public void requestForActivityReportsTheAnswer() {
        LPermissionUtil.requestPermissionForActivity(activity, listener, "", CAMERA);
        answer(false);
        LPermissionUtil.requestPermissionForActivity(activity, listener, "", LPermissionUtil.cam_permissions);
        answer(true);
        // Turns off the camera app op while the permission check stays as it was; the test expects
        // a third "denied" after a granted answer, so the listener's outcome depends on this op as
        // well.
        activity.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_CAMERA,
                activity.getApplicationInfo().uid, activity.getPackageName(), AppOpsManager.MODE_IGNORED);
        LPermissionUtil.requestPermissionForActivity(activity, listener, "", CAMERA);
        answer(true);
        // One entry per request, in order: refused, granted, and granted but with the op ignored.
        assertEquals(Arrays.asList("denied", "granted", "denied"), heard);
    }

    @Test
    public void requestForFragmentReportsTheAnswer() {
        Fragment fragment = new Fragment();
        // commitNow attaches the fragment at once, so it has an activity when the request starts.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        LPermissionUtil.requestPermissionForFragment(fragment, listener, "", LPermissionUtil.scan_permissions);
        // The prompt is started from the fragment's activity, so the request is found and answered
        // there.
        answer(true);
        assertEquals(Arrays.asList("granted"), heard);
    }
}
