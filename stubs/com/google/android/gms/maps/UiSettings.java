// Stand-in for Google Maps' UiSettings: the map draws no controls, so the settings are ignored.
package com.google.android.gms.maps;

public class UiSettings {

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }
}
