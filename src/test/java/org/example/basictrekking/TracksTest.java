/*
 * Checks the Tracks list: two tracks are recorded under different default locales, the list is
 * opened from MainActivity's map button, and its rows are compared with the rows of the tracks,
 * waypoints and photos databases before and after a long press deletes one.
 */
package org.example.basictrekking;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TracksTest {

    /**
     * Reads each row's text through the adapter's getView, as the screen would show it.
     */
    private static List<String> filas(Tracks tracks) {
        List<String> filas = new ArrayList<>();
        ListAdapter adaptador = tracks.getListAdapter();
        for (int i = 0; i < adaptador.getCount(); i++) {
            filas.add(((TextView) adaptador.getView(i, null, tracks.getListView())).getText().toString());
        }
        return filas;
    }

    @Test
    public void listaLosRecientesPrimeroYUnaPulsacionLargaBorraUnoConLoSuyo() throws Exception {
        MainActivity main = Apoyo.abrirApp().get();
        // Set before each recording because the text of fechaTrack depends on the default locale.
        Locale.setDefault(Locale.US);
        Apoyo.grabar(main, "Alto", 40.1, -0.1);
        String alto = MainActivity.fechaTrack;
        // In Spanish the date's text starts with the day, so it sorts before the older one.
        Locale.setDefault(new Locale("es", "ES"));
        Apoyo.grabar(main, "Bajo", 40.2, -0.2);
        String bajo = MainActivity.fechaTrack;
        main.findViewById(R.id.boton_mapa).performClick();
        Tracks tracks = Robolectric.buildActivity(Tracks.class, Apoyo.siguienteActividad(main)).setup().get();
        // Bajo is listed ahead of Alto.
        assertEquals(Arrays.asList("Bajo " + bajo, "Alto " + alto), filas(tracks));
        assertEquals(Arrays.asList("Alto", "Bajo"), Apoyo.filas(new WaypointsDB(main), "SELECT nombre FROM waypoints"));
        assertEquals(Arrays.asList("Alto", "Bajo"), Apoyo.filas(new PhotosDB(main), "SELECT track FROM photos"));

        ListView lista = tracks.getListView();
        // The listener is called directly with no view; a long press on position 1, Alto, deletes
        // it, and its waypoints and photo rows go with it.
        lista.getOnItemLongClickListener().onItemLongClick(lista, null, 1, 1);
        assertEquals(Collections.singletonList("Bajo " + bajo), filas(tracks));
        List<String> bajoSolo = Collections.singletonList("Bajo");
        assertEquals(bajoSolo, Apoyo.filas(new AlmacenTracksSQLite(main), "SELECT nombre FROM tracks"));
        assertEquals(bajoSolo, Apoyo.filas(new WaypointsDB(main), "SELECT nombre FROM waypoints"));
        assertEquals(bajoSolo, Apoyo.filas(new PhotosDB(main), "SELECT track FROM photos"));
    }
}
