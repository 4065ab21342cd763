/*
 * Checks ServicioTrack under Robolectric's location and notification shadows: a track is started
 * from MainActivity's dialog, the service is run by Apoyo.servicio, and fixes are fed to the
 * shadow LocationManager. The tests then read the service's GPS request, its toasts and
 * notification, and the waypoints rows it wrote.
 */
package org.example.basictrekking;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.location.LocationRequest;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServicioTrackTest {

    private MainActivity main;
    private NotificationManager notificaciones;

    @Before
    public void abrir() {
        main = Apoyo.abrirApp().get();
        notificaciones = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void grabaCadaFixConLosAjustesYSoloElPrimeroAvisa() throws Exception {
        // commit writes synchronously, so the values are in place before the service starts.
        PreferenceManager.getDefaultSharedPreferences(main).edit()
                .putString("tiempo", "5").putString("distancia", "25").commit();
        Apoyo.iniciarTrack(main, "Carrascal");
        Apoyo.servicio();
        LocationRequest peticion = shadowOf(Apoyo.gps()).getLocationRequests(LocationManager.GPS_PROVIDER).get(0);
        // A tiempo of 5 becomes an interval of 5000 ms, so the setting is in seconds; distancia 25
        // is passed as 25 metres.
        assertEquals(5000, peticion.getIntervalMillis());
        assertEquals(25f, peticion.getMinUpdateDistanceMeters(), 0f);
        // Before any fix the service shows gpsNo.
        assertEquals(main.getString(R.string.gpsNo), ShadowToast.getTextOfLatestToast());

        Apoyo.fix(38.7, -0.5);
        assertEquals(main.getString(R.string.gpsValido), ShadowToast.getTextOfLatestToast());
        // The first fix posts the notification, titled with the track name.
        Notification aviso = shadowOf(notificaciones).getNotification(ServicioTrack.ID_NOTIFICACION_TRACK);
        assertEquals("Carrascal", aviso.extras.getString(Notification.EXTRA_TITLE));
        // After the notifications are cleared, a second fix must post none.
        notificaciones.cancelAll();
        Apoyo.fix(38.8, -0.6);
        assertEquals(0, shadowOf(notificaciones).size());
        // Each fix gives one waypoints row with the track name and its coordinates, in order of
        // _id.
        assertEquals(Arrays.asList("Carrascal|38.7|-0.5", "Carrascal|38.8|-0.6"), Apoyo.filas(new WaypointsDB(main),
                "SELECT nombre, latitud, longitud FROM waypoints ORDER BY _id"));
    }

    @Test
    public void sinGpsAbreSusAjustesYAlPararseLoSuelta() throws Exception {
        Apoyo.iniciarTrack(main, "Bernia");
        ServiceController<ServicioTrack> servicio = Apoyo.servicio();
        Apoyo.fix(38.6, -0.1);
        shadowOf(Apoyo.gps()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // Idling the main looper delivers the provider change to the service.
        shadowOf(Looper.getMainLooper()).idle();
        Intent ajustes = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, ajustes.getAction());
        // An activity started from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, ajustes.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        servicio.destroy();
        // Destroying the service must drop its location request and its notification.
        assertTrue(shadowOf(Apoyo.gps()).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        assertEquals(0, shadowOf(notificaciones).size());
    }
}
