package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric (the crash-reporting service can't run here): with() starts nothing.
 */
public final class Fabric {

    private Fabric() {
    }

    /**
     * Not Fabric's singleton: always new.
     */
    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
