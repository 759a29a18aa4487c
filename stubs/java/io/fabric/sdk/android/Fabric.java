package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * Plain stand-in for Fabric, which no registry here serves: with() logs the kits it sets up, under
 * the tag "Fabric", and sends nothing.
 */
public class Fabric {

    private static final String TAG = "Fabric";

    public static Fabric with(Context context, Object... kits) {
        for (Object kit : kits) {
            Log.i(TAG, "set up " + kit.getClass().getSimpleName());
        }
        return new Fabric();
    }
}
