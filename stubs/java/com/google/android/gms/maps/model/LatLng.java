// Plain stand-in for the Google Maps API (a Google service, not served by any registry here):
// written from this app's callers; it draws no map.
package com.google.android.gms.maps.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
