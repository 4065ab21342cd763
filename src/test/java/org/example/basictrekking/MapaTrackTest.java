/*
 * Checks MapaTrack against the GoogleMap stub, whose public lists of markers and lines and last
 * camera update let the test read what was drawn. The setup records two tracks from MainActivity
 * and opens the track list; each test clicks a row, which starts MapaTrack, and dibujo flattens
 * the map into text that the assertions compare.
 */
package org.example.basictrekking;

import android.content.Intent;
import android.net.Uri;
import android.widget.ToggleButton;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MapaTrackTest {

    private MainActivity main;
    private Tracks tracks;
    private MapaTrack mapaTrack;

    /** "Ruta" has three waypoints and a photo at the last; "Vacío", the older track, has neither. */
    @Before
    public void grabar() throws Exception {
        main = Apoyo.abrirApp().get();
        Apoyo.iniciarTrack(main, "Vacío");
        // Vacío is stopped right after starting, before any service runs, so it gets no fix.
        main.findViewById(R.id.parar_servicio).performClick();
        Apoyo.grabar(main, "Ruta", 39.1, -0.1, 39.2, -0.2, 39.3, -0.3);
        main.findViewById(R.id.boton_mapa).performClick();
        tracks = Robolectric.buildActivity(Tracks.class, Apoyo.siguienteActividad(main)).setup().get();
    }

    private GoogleMap abrirMapa(int fila) {
        // Row 0 is Ruta and row 1 Vacío, as the tests' expected drawings show.
        tracks.getListView().performItemClick(null, fila, fila);
        mapaTrack = Robolectric.buildActivity(MapaTrack.class, Apoyo.siguienteActividad(tracks)).setup().get();
        // The map is read through MapaTrack's own field, the stub instance it draws on.
        return mapaTrack.mapa;
    }

    private static String texto(LatLng punto) {
        // Comma and no space, e.g. 39.1,-0.1.
        return punto.latitude + "," + punto.longitude;
    }

    /** The markers as "hue title snippet" and the lines as their points. */
    private static String dibujo(GoogleMap mapa) {
        StringBuilder dibujo = new StringBuilder();
        for (Marker marcador : mapa.markers) {
            MarkerOptions m = marcador.options;
            // A marker with no snippet prints null, as in the start marker's expected line.
            dibujo.append(m.icon.hue).append(' ').append(m.title).append(' ').append(m.snippet)
                    .append(" @").append(texto(m.position)).append('\n');
        }
        for (int i = 0; i < mapa.polylines.size(); i++) {
            // The colour is printed with Integer.toHexString, so an opaque colour gives eight
            // digits.
            dibujo.append(Integer.toHexString(mapa.polylines.get(i).color));
            for (LatLng punto : mapa.polylines.get(i).points) {
                dibujo.append(' ').append(texto(punto));
            }
            dibujo.append('\n');
        }
        return dibujo.toString();
    }

    @Test
    public void dibujaElTrackPulsadoEnAmarilloDesdeSuInicio() {
        GoogleMap mapa = abrirMapa(0);
        // Start marker in yellow titled with R.string.puntoInicio at the first waypoint, then one
        // line through all three waypoints in order.
        assertEquals(BitmapDescriptorFactory.HUE_YELLOW + " " + main.getString(R.string.puntoInicio) + " null @39.1,-0.1\n"
                + "ffffff00 39.1,-0.1 39.2,-0.2 39.3,-0.3\n", dibujo(mapa));
        // The camera is set on the first waypoint.
        assertEquals("39.1,-0.1", texto(mapa.camera.target));
    }

    @Test
    public void unTrackSinWaypointsNiFotosNoDibujaNada() {
        GoogleMap mapa = abrirMapa(1);
        assertEquals("", dibujo(mapa));
        // A track with no waypoints draws nothing and shows the noWaypoints toast.
        assertEquals(main.getString(R.string.noWaypoints), ShadowToast.getTextOfLatestToast());

        ToggleButton fotos = (ToggleButton) mapaTrack.findViewById(R.id.marcadores);
        fotos.performClick();
        // With no photos, the toggle shows noMarkers and is left unchecked.
        assertEquals(main.getString(R.string.noMarkers), ShadowToast.getTextOfLatestToast());
        assertFalse(fotos.isChecked());
        assertEquals("", dibujo(mapa));
    }

    @Test
    public void lasFotosSeMarcanEnVerdeSeRedibujanYSeAbren() {
        GoogleMap mapa = abrirMapa(0);
        CameraUpdate vista = mapa.camera;
        String track = dibujo(mapa);
        // The photo's URI as stored; the marker's snippet is the part after the last slash, the
        // file name.
        String foto = Apoyo.filas(new PhotosDB(main), "SELECT foto FROM photos").get(0);
        String marcadorFoto = BitmapDescriptorFactory.HUE_GREEN + " 39.3,-0.3 "
                + foto.substring(foto.lastIndexOf('/') + 1) + " @39.3,-0.3\n";

        // dibujo lists markers before lines, so the green marker goes right after the start
        // marker's line.
        String conFoto = track.replaceFirst("\n", "\n" + marcadorFoto);

        ToggleButton fotos = (ToggleButton) mapaTrack.findViewById(R.id.marcadores);
        fotos.performClick();
        assertTrue(fotos.isChecked());
        assertEquals(conFoto, dibujo(mapa));
        // A map click redraws; with the toggle on, the photo marker must survive it.
        mapa.onMapClickListener.onMapClick(new LatLng(0, 0));
        assertEquals(conFoto, dibujo(mapa));

        mapa.onInfoWindowClickListener.onInfoWindowClick(mapa.markers.get(1));
        Intent visor = Apoyo.siguienteActividad(mapaTrack);
        assertEquals(Intent.ACTION_VIEW, visor.getAction());
        assertEquals("image/*", visor.getType());
        assertEquals(Uri.parse(foto), visor.getData());

        // Turning the toggle off brings back the track alone, also after another map click.
        fotos.performClick();
        assertEquals(track, dibujo(mapa));
        mapa.onMapClickListener.onMapClick(new LatLng(0, 0));
        assertEquals(track, dibujo(mapa));
        // assertSame checks that the redraws sent no new camera update.
        assertSame("redrawing leaves the camera where it is", vista, mapa.camera);
    }
}
