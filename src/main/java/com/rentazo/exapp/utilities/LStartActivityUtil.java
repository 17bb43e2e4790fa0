/*
 * Builds an explicit Intent for a target activity class through chained calls, then launches it
 * from the stored context. The constructor creates the intent, putExtra, setFlags and addFlags
 * each change it and return this builder, and startActivity sends it, so extras and flags must be
 * set before that call.
 */
package com.rentazo.exapp.utilities;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import java.io.Serializable;

public class LStartActivityUtil {
    private Context context;
    private boolean check = false;

    Intent intent;

    public LStartActivityUtil(Context context, Class aClass) {
        this.context = context;
        intent = new Intent(context, aClass);
    }

    /**
     * Integer, String and Boolean are tested before Serializable because they are also
     * Serializable, so they are stored as typed extras. A Parcelable that is also Serializable is
     * stored as Serializable. A null value or any other type is silently skipped.
     */
    public LStartActivityUtil putExtra(String key, Object value) {
        if (value instanceof Integer) {
            intent.putExtra(key, (int) value);
        } else if (value instanceof String) {
            intent.putExtra(key, (String) value);
        } else if (value instanceof Boolean) {
            intent.putExtra(key, (boolean) value);
        } else if (value instanceof Serializable) {
            intent.putExtra(key, (Serializable) value);
        } else if (value instanceof Parcelable) {
            intent.putExtra(key, (Parcelable) value);
        }
        return this;
    }

    /**
     * 设置Intent标志
     *
     * @param flags 标志
     */
    public LStartActivityUtil setFlags(int flags) {
        // Replaces all flags set so far, whereas addFlags combines the new bits with the existing
        // ones.
        intent.setFlags(flags);
        return this;
    }

    /**
     * 加入intent标志
     *
     * @param flags 标志
     */
    public LStartActivityUtil addFlags(int flags) {
        intent.addFlags(flags);
        return this;
    }

    public LStartActivityUtil check() {
        check = true;
        return this;
    }


    public void startActivity(boolean check2) {
        context.startActivity(intent);
    }

}
