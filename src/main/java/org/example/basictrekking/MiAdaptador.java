package org.example.basictrekking;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.Vector;

/**
 * List adapter of Tracks: one row per entry of AlmacenTracks.listaTracks, showing its text.
 */
public class MiAdaptador extends ArrayAdapter<String> {

    public MiAdaptador(Context context, Vector<String> lista) {
        super(context, android.R.layout.simple_list_item_1, lista);
    }
}
