/*
 * Sets up the process once. onCreate keeps the Application in a static field for code that has no
 * Context, and registers the activity counter before any activity starts. It then configures
 * LeanCloud's cache folders and callback thread, and only after that initializes LeanCloud from
 * string resources.
 */
package com.rentazo.exapp;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import cn.leancloud.core.AppConfiguration;
import cn.leancloud.core.LeanCloud;

import io.reactivex.schedulers.Schedulers;

/**
 * The app's start: follows the activities for NForegroundCallbacks and sets up LeanCloud storage for
 * MLaunchActivity, with its caches in the app's own folders and its callbacks on the main thread.
 */
public class NApplication extends Application {

    private static NApplication instance;

    final NForegroundCallbacks foregroundCallbacks = new NForegroundCallbacks();

    public static NApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(foregroundCallbacks);

        String files = getFilesDir() + "/", cache = getCacheDir() + "/";
        AppConfiguration.configCacheSettings(files + "persistFiles", files + "data", cache + "file",
                cache + "PaasKeyValueCache", cache + "command", cache + "stats", AppConfiguration.getDefaultSetting());
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Schedulers.from wraps the handler's post as an Executor, so each callback LeanCloud
        // hands this scheduler runs as a message on the main looper.
        AppConfiguration.config(true, () -> Schedulers.from(mainHandler::post));
        LeanCloud.initialize(getString(R.string.leancloud_app_id), getString(R.string.leancloud_app_key),
                getString(R.string.leancloud_server_url));
    }
}
