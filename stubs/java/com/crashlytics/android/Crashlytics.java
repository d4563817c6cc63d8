// Plain stand-in for Fabric / Crashlytics (a crash reporting service, not served by any registry):
// written from this app's callers; it reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
