package org.example.basictrekking;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * What a person does with the app, as the tests repeat it: start a track through the dialog, let
 * the service take GPS fixes, take a photo. Also reads rows from the app's databases.
 */
final class Apoyo {

    static Context contexto() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens the app as the launcher does. */
    static ActivityController<MainActivity> abrirApp() {
        Intent lanzador = contexto().getPackageManager().getLaunchIntentForPackage(contexto().getPackageName());
        return Robolectric.buildActivity(MainActivity.class, lanzador).setup();
    }

    static AlertDialog dialogo() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void pulsar(AlertDialog dialogo, int boton) {
        dialogo.getButton(boton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts a track named nombre with the main screen's dialog. */
    static void iniciarTrack(MainActivity main, String nombre) {
        main.findViewById(R.id.boton_servicio).performClick();
        AlertDialog dialogo = dialogo();
        ViewGroup custom = (ViewGroup) dialogo.findViewById(android.support.v7.appcompat.R.id.custom);
        ((EditText) custom.getChildAt(0)).setText(nombre);
        pulsar(dialogo, AlertDialog.BUTTON_POSITIVE);
    }

    /** Records a track: started, one fix for each pair of coordinates, a photo at the last, stopped. */
    static void grabar(MainActivity main, String nombre, double... coordenadas) {
        iniciarTrack(main, nombre);
        ServiceController<ServicioTrack> servicio = servicio();
        for (int i = 0; i < coordenadas.length; i += 2) {
            fix(coordenadas[i], coordenadas[i + 1]);
        }
        foto(main, Activity.RESULT_OK);
        main.findViewById(R.id.parar_servicio).performClick();
        servicio.destroy();
    }

    /** Runs ServicioTrack as the system would after the startService of the main screen. */
    static ServiceController<ServicioTrack> servicio() {
        return Robolectric.buildService(ServicioTrack.class).create().startCommand(0, 1);
    }

    static LocationManager gps() {
        return (LocationManager) contexto().getSystemService(Context.LOCATION_SERVICE);
    }

    static void fix(double latitud, double longitud) {
        Location posicion = new Location(LocationManager.GPS_PROVIDER);
        posicion.setLatitude(latitud);
        posicion.setLongitude(longitud);
        posicion.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(gps()).simulateLocation(posicion);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
    }

    /**
     * The device's media store: starting the camera with a file:// EXTRA_OUTPUT asks it to scan the
     * file (below targetSdkVersion 30), and Robolectric has none. It indexes nothing and answers
     * with the file's own URI.
     */
    public static final class MediosDelDispositivo extends ContentProvider {
        @Override public Bundle call(String metodo, String ruta, Bundle extras) {
            Bundle respuesta = new Bundle();
            respuesta.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(ruta)));
            return respuesta;
        }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues valores) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues valores, String s, String[] a) { return 0; }
    }

    /** Presses the photo button and gives the camera's answer; returns the file it was asked for. */
    static Intent foto(MainActivity main, int resultado) {
        Robolectric.buildContentProvider(MediosDelDispositivo.class).create(MediaStore.AUTHORITY);
        main.findViewById(R.id.boton_foto).performClick();
        Intent camara = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(camara, resultado, null);
        return camara;
    }

    static List<String> filas(SQLiteOpenHelper bd, String sql) {
        List<String> filas = new ArrayList<>();
        try (Cursor c = bd.getReadableDatabase().rawQuery(sql, null)) {
            while (c.moveToNext()) {
                StringBuilder fila = new StringBuilder(c.getString(0));
                for (int i = 1; i < c.getColumnCount(); i++) {
                    fila.append('|').append(c.getString(i));
                }
                filas.add(fila.toString());
            }
        }
        return filas;
    }

    static Intent siguienteActividad(Activity actividad) {
        return shadowOf(actividad).getNextStartedActivity();
    }
}
