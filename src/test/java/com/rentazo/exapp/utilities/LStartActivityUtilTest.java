/*
 * Checks that LStartActivityUtil builds one intent for the target class, with each typed extra and
 * both flag changes, and starts it from the given activity.
 */
package com.rentazo.exapp.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.rentazo.exapp.views.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class LStartActivityUtilTest {

    @Test
    public void startsWithTypedExtrasAndFlags() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        new LStartActivityUtil(activity, MainActivity.class)
                .putExtra("int", 7)
                .putExtra("string", "s")
                .putExtra("boolean", true)
                .putExtra("date", new Date(5))
                .putExtra("null", null)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .startActivity(false);

        // Robolectric records the start instead of running it, so the intent can be inspected.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        Bundle extras = intent.getExtras();
        assertEquals(Integer.valueOf(7), extras.get("int"));
        assertEquals("s", extras.get("string"));
        assertEquals(Boolean.TRUE, extras.get("boolean"));
        // A Date goes in as a Serializable, and equality compares its millisecond value, 5 here.
        assertEquals(new Date(5), extras.get("date"));
        // A null value adds no key at all.
        assertFalse(extras.containsKey("null"));
        // setFlags set CLEAR_TOP and addFlags ORed SINGLE_TOP into it, so both bits remain.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, intent.getFlags());
    }
}
