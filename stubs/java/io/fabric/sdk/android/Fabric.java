// Plain stand-in for Fabric / Crashlytics (a crash reporting service, not served by any registry):
// written from this app's callers; it reports nothing.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {

    private Fabric() {
    }

    /** Accepts the kits and does nothing. */
    public static void with(Context context, Kit... kits) {
    }
}
