package org.example.basictrekking;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen. It edits "tiempo" and "distancia" in the default preferences, which
 * ServicioTrack reads when a track starts.
 */
public class Preferencias extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferencias);
    }
}
