/*
 * Reads and writes one boolean in a private preferences file, opened through the static
 * NApplication instance, so it works only after NApplication.onCreate has run.
 */
package com.rentazo.exapp.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import com.rentazo.exapp.NApplication;

/**
 * The app's stored settings: the first-run consent flag, kept in SharedPreferences.
 */
public class NMAPPConfig {

    private static SharedPreferences preferences() {
        return NApplication.getInstance().getSharedPreferences("nmapp_config", Context.MODE_PRIVATE);
    }

    public static boolean getPosterFirst() {
        return preferences().getBoolean("poster_first", false);
    }

    public static void setPosterFirst(boolean posterFirst) {
        // apply changes the value in memory at once and writes it to disk in the background.
        preferences().edit().putBoolean("poster_first", posterFirst).apply();
    }
}
