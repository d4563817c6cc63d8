// Plain stand-in for Fabric / Crashlytics (a crash reporting service, not served by any registry):
// written from this app's callers; it reports nothing.
package io.fabric.sdk.android;

public abstract class Kit {
}
