// Plain stand-in for the Google Maps API (a Google service, not served by any registry here):
// written from this app's callers; it draws no map.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
