/*
 * Checks MainActivity as run in Robolectric: each test gets a freshly launched activity from
 * abrir, acts on it through Apoyo's helpers or by clicking its views and menu items, then reads
 * the visibility of the three track buttons, the shadow's record of started and stopped services
 * and activities, and the rows in the app's stores. The two constant triples hold the button
 * states expected when idle and while recording, in the order visibles returns them.
 */
package org.example.basictrekking;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.MenuBuilder;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Kept besides main so that a test can read the launch intent and drive the activity's
     * lifecycle, as the last test does when it destroys it.
     */
    private ActivityController<MainActivity> controlador;
    private MainActivity main;

    @Before
    public void abrir() {
        controlador = Apoyo.abrirApp();
        main = controlador.get();
    }

    /**
     * Visibility of the start, stop and photo buttons in that order, the order REPOSO and GRABANDO
     * follow.
     */
    private int[] visibles() {
        return new int[]{main.findViewById(R.id.boton_servicio).getVisibility(),
                main.findViewById(R.id.parar_servicio).getVisibility(),
                main.findViewById(R.id.boton_foto).getVisibility()};
    }

    /**
     * Idle: only the start button shows; the stop and photo buttons are INVISIBLE, so they still
     * keep their place in the layout.
     */
    private static final int[] REPOSO = {View.VISIBLE, View.INVISIBLE, View.INVISIBLE};
    /**
     * Recording: the reverse of REPOSO.
     */
    private static final int[] GRABANDO = {View.INVISIBLE, View.VISIBLE, View.VISIBLE};

    @Test
    public void arrancaEnReposoConSuMenu() {
        assertEquals(MainActivity.class.getName(), controlador.getIntent().getComponent().getClassName());
        // A drawable's alpha runs from 0 to 255, so 200 leaves the background partly see-through.
        assertEquals(200, main.findViewById(R.id.fondo).getBackground().getAlpha());
        assertEquals(View.VISIBLE, main.findViewById(R.id.boton_mapa).getVisibility());
        assertArrayEquals(REPOSO, visibles());
        assertTrue(main.getSupportActionBar().isShowing());
        // The menu is built by hand so that onCreateOptionsMenu can be called directly and its
        // items looked up.
        MenuBuilder menu = new MenuBuilder(main);
        main.onCreateOptionsMenu(menu);
        for (int id : new int[]{R.id.action_settings, R.id.acercaDe, R.id.menu_buscar, R.id.salir}) {
            assertTrue(menu.findItem(id).isVisible());
        }
    }

    @Test
    public void aceptarGuardaElTrackYLanzaElServicioCancelarNada() throws Exception {
        main.findViewById(R.id.boton_servicio).performClick();
        // Cancelling must leave no saved track, no started service and the idle buttons.
        Apoyo.pulsar(Apoyo.dialogo(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Collections.emptyList(), MainActivity.almacen.listaTracks(10));
        assertNull(shadowOf(main).getNextStartedService());
        assertArrayEquals(REPOSO, visibles());

        Apoyo.iniciarTrack(main, "Peñagolosa");
        // The list row is the name, a space and the date the dialog stored in
        // MainActivity.fechaTrack.
        assertEquals(Collections.singletonList("Peñagolosa " + MainActivity.fechaTrack),
                MainActivity.almacen.listaTracks(10));
        assertFalse(MainActivity.fechaTrack.isEmpty());
        // Saved directly with the date text "ayer", this track is expected at index 0 of
        // listaTracks(10), ahead of the one the dialog saved.
        MainActivity.almacen.guardarTrack("Aitana", "ayer");
        assertEquals("Aitana ayer", MainActivity.almacen.listaTracks(10).get(0));
        // The shadow records the intent passed to startService; its component must be
        // ServicioTrack.
        assertEquals(ServicioTrack.class.getName(),
                shadowOf(main).getNextStartedService().getComponent().getClassName());
        assertArrayEquals(GRABANDO, visibles());
    }

    @Test
    public void pararDetieneElServicioYVuelveAlReposo() throws Exception {
        Apoyo.iniciarTrack(main, "Montgó");
        // The click must be recorded as a stopService for ServicioTrack and bring back the idle
        // buttons.
        main.findViewById(R.id.parar_servicio).performClick();
        assertEquals(ServicioTrack.class.getName(),
                shadowOf(main).getNextStoppedService().getComponent().getClassName());
        assertArrayEquals(REPOSO, visibles());
    }

    @Test
    public void fotoAceptadaGuardaSuFilaConLaUltimaPosicion() throws Exception {
        Apoyo.iniciarTrack(main, "Garbí");
        // The service runs and takes one fix so that a last position exists when the photo row is
        // written.
        Apoyo.servicio();
        Apoyo.fix(39.7, -0.4);

        // Apoyo.foto returns the camera intent the photo button started, after answering it with
        // RESULT_OK.
        Intent camara = Apoyo.foto(main, Activity.RESULT_OK);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camara.getAction());
        Uri fichero = camara.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        String carpeta = Environment.getExternalStorageDirectory()
                + "/Android/data/org.example.basictrekking/files/";
        // The file must be img_, digits and .jpg inside the app's external files folder; the path
        // itself is the failure message.
        assertTrue(fichero.getPath(), fichero.getPath().matches(carpeta + "img_\\d+\\.jpg"));
        // The folder must already exist after the button press, so the camera has somewhere to
        // write.
        assertTrue(new java.io.File(carpeta).isDirectory());
        // One photos row joins the track name, the file URI as text and the last fix, 39.7 and
        // -0.4.
        assertEquals(Collections.singletonList("Garbí|" + fichero + "|39.7|-0.4"),
                Apoyo.filas(new PhotosDB(main), "SELECT track, foto, latitud, longitud FROM photos"));

        // A cancelled camera result must add no row, so the count stays at one.
        Apoyo.foto(main, Activity.RESULT_CANCELED);
        assertEquals(1, Apoyo.filas(new PhotosDB(main), "SELECT _id FROM photos").size());
    }

    @Test
    public void menuAbrePreferenciasAcercaDeYLaBusquedaWeb() {
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Intent ajustes = Apoyo.siguienteActividad(main);
        Preferencias preferencias = Robolectric.buildActivity(Preferencias.class, ajustes).setup().get();
        // Default settings as the preferences screen shows them: tiempo 60 and distancia 10.
        assertEquals("60", ((android.preference.EditTextPreference) preferencias.findPreference("tiempo")).getText());
        assertEquals("10", ((android.preference.EditTextPreference) preferencias.findPreference("distancia")).getText());

        shadowOf(main).clickMenuItem(R.id.acercaDe);
        Intent acercaDe = Apoyo.siguienteActividad(main);
        assertEquals(AcercaDe.class.getName(), acercaDe.getComponent().getClassName());
        // Building AcercaDe through setup checks that its layout inflates.
        Robolectric.buildActivity(AcercaDe.class, acercaDe).setup();

        shadowOf(main).clickMenuItem(R.id.menu_buscar);
        Intent web = Apoyo.siguienteActividad(main);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // The search item opens the address in R.string.wikiloc with ACTION_VIEW.
        assertEquals(Uri.parse(main.getString(R.string.wikiloc)), web.getData());
    }

    @Test
    public void salirPideConfirmacion() throws Exception {
        Apoyo.iniciarTrack(main, "Aitana");
        Apoyo.servicio();
        Apoyo.fix(38.6, -0.2);
        NotificationManager notificaciones = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // After one fix, ServicioTrack has posted exactly one notification.
        assertEquals(1, shadowOf(notificaciones).size());

        shadowOf(main).clickMenuItem(R.id.salir);
        AlertDialog dialogo = Apoyo.dialogo();
        Apoyo.pulsar(dialogo, AlertDialog.BUTTON_NEGATIVE);
        // Declining the exit dialog closes it and keeps the activity running.
        assertFalse(dialogo.isShowing());
        assertFalse(main.isFinishing());

        shadowOf(main).clickMenuItem(R.id.salir);
        Apoyo.pulsar(Apoyo.dialogo(), AlertDialog.BUTTON_POSITIVE);
        // Confirming stops ServicioTrack, clears its notification and finishes the activity.
        assertEquals(ServicioTrack.class.getName(),
                shadowOf(main).getNextStoppedService().getComponent().getClassName());
        assertEquals(0, shadowOf(notificaciones).size());
        assertTrue(main.isFinishing());
    }

    @Test
    public void losBotonesVuelvenTrasDestruirLaActividad() throws Exception {
        Apoyo.iniciarTrack(main, "Penyagolosa");
        // The first activity goes through pause, stop and destroy, and a new one is built without
        // the launcher intent.
        controlador.pause().stop().destroy();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The new activity must still show the recording buttons, so the recording state outlives
        // the activity that started it.
        assertArrayEquals(GRABANDO, visibles());
    }
}
