/*
 * Counts started activities to tell when the whole app enters or leaves the foreground.
 * NApplication registers one instance, and get() reaches it from any Context. Listeners added
 * through it are told only when the count changes from 0 to 1 or from 1 to 0.
 */
package com.rentazo.exapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the app's activities as a whole: its listeners hear onBecameBackground when the last started
 * activity stops, and onBecameForeground when one starts again.
 */
public class NForegroundCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * A copy-on-write list lets a listener remove itself inside a callback: the loop walks a
     * snapshot and never throws ConcurrentModificationException.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private int started;

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    public static NForegroundCallbacks get(Context context) {
        // Throws ClassCastException if the application is not an NApplication.
        return ((NApplication) context.getApplicationContext()).foregroundCallbacks;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Android starts the next activity before stopping the previous one, so switching screens
        // moves the count 1→2→1 and fires nothing.
        if (started++ == 0) {
            for (Listener listener : listeners) {
                listener.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--started == 0) {
            for (Listener listener : listeners) {
                listener.onBecameBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
