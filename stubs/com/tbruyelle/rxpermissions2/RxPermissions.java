/*
 * Stand-in for the RxPermissions library (com.tbruyelle.rxpermissions2), which no registry here serves.
 * Only what LPermissionUtil calls: request(String...) emits once, true when every permission is granted.
 * Permissions already granted need no prompt; the others go to Android's runtime permission request
 * through the activity's ActivityResultRegistry, and its answer decides the value.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import io.reactivex.Observable;

public class RxPermissions {

    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public RxPermissions(Fragment fragment) {
        // Here a fragment's request goes through its activity, while RxPermissions works through
        // the fragment's child fragment manager.
        this(fragment.requireActivity());
    }

    /**
     * Here a call with no permissions emits true, while RxPermissions throws
     * IllegalArgumentException.
     */
    public Observable<Boolean> request(String... permissions) {
        return Observable.create(emitter -> {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                emitter.onNext(true);
                emitter.onComplete();
                return;
            }
            List<ActivityResultLauncher<String[]>> launcher = new ArrayList<>();
            launcher.add(activity.getActivityResultRegistry().register(UUID.randomUUID().toString(),
                    new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                        launcher.get(0).unregister();
                        emitter.onNext(!result.isEmpty() && !result.containsValue(false));
                        emitter.onComplete();
                    }));
            launcher.get(0).launch(missing.toArray(new String[0]));
        });
    }
}
