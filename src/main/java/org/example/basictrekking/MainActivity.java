package org.example.basictrekking;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

/**
 * Main screen. It starts and stops ServicioTrack, takes photos tied to the service's last
 * position, and opens the track list, settings, about screen and web search.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Request code that onActivityResult checks to recognise the camera result.
     */
    static final int RESULTADO_FOTO = 1;
    /**
     * Set when a track starts, as locale-formatted text, and passed to
     * AlmacenTracksSQLite.guardarTrack.
     */
    public static String fechaTrack;
    /**
     * Static so other classes can reach the store. A new instance is created on every onCreate.
     */
    public static AlmacenTracks almacen;

    public static File ficheroFoto;
    private static String FICHERO;

    public static String nombreFoto = "foto";
    /**
     * Holds the value returned by nuevaFoto, which is -1 when the lookup after the insert finds no
     * row.
     */
    public static int ultimaFoto; //id de la foto
    private PhotosDB photosDB;

    /**
     * Static, so it outlives the activity instance within the process. It tells the next onResume
     * to restore button visibility from preferences.
     */
    private static boolean destruida = false;

    private Uri uriFoto; //Uri que señala donde se guardará la foto
    private Button MapaButton;
    private ImageButton FotoButton;
    private Button ServicioButton;
    private Button PararServicio;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        //Hacer transparente el fondo e la main
        findViewById(R.id.fondo).getBackground().setAlpha(200);

        //Botones de cambio atributos
        MapaButton = (Button) findViewById(R.id.boton_mapa);
        MapaButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listadoTracks(null);
            }
        });

        FotoButton = (ImageButton) findViewById(R.id.boton_foto);
        FotoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                tomarFoto(null);
            }
        });

        ServicioButton = (Button) findViewById(R.id.boton_servicio);
        ServicioButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                lanzarTrack(null);
            }
        });

        PararServicio = (Button) findViewById(R.id.parar_servicio);
        PararServicio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Returns to the idle layout, where only the start button is visible.
                stopService(new Intent(MainActivity.this, ServicioTrack.class));
                FotoButton.setVisibility(View.INVISIBLE);
                PararServicio.setVisibility(View.INVISIBLE);
                ServicioButton.setVisibility(View.VISIBLE);
            }
        });

        //Almacén de tracks (estaría ben millor poñer el obxecto na clase aplication)
        almacen = new AlmacenTracksSQLite(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores only after an onDestroy in this process. A first launch keeps the layout
        // defaults.
        if (MainActivity.destruida) {
            int estado1 = getSharedPreferences("estado1", Context.MODE_PRIVATE).getInt("estado1", View.VISIBLE);
            int estado2 = getSharedPreferences("estado2", Context.MODE_PRIVATE).getInt("estado2", View.VISIBLE);
            int estado3 = getSharedPreferences("estado3", Context.MODE_PRIVATE).getInt("estado3", View.VISIBLE);
            // Stored values are View visibility constants. VISIBLE is also the default when nothing
            // was saved. Any other value, such as GONE, becomes INVISIBLE.
            if (estado1 == View.VISIBLE) {
                ServicioButton.setVisibility(View.VISIBLE);
            } else {
                ServicioButton.setVisibility(View.INVISIBLE);
            }
            if (estado2 == View.VISIBLE) {
                PararServicio.setVisibility(View.VISIBLE);
            } else {
                PararServicio.setVisibility(View.INVISIBLE);
            }
            if (estado3 == View.VISIBLE) {
                FotoButton.setVisibility(View.VISIBLE);
            } else {
                FotoButton.setVisibility(View.INVISIBLE);
            }
            MainActivity.destruida = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is set before saving. Only a later onResume in the same process reads it.
        MainActivity.destruida = true;
        almacenarEstado(); // Guarda el estado de los botones antes de destruirse la actividad
    }

    public void almacenarEstado() {
        // Guarda en variables el estado de los botones antes de destruirse la actividad
        int estado1 = ServicioButton.getVisibility();
        // Each visibility goes to its own preferences file under a key of the same name. onResume
        // reads them back from the same files and keys.
        int estado2 = PararServicio.getVisibility();
        int estado3 = FotoButton.getVisibility();

        SharedPreferences preferencias = getSharedPreferences("estado1", Context.MODE_PRIVATE);

        // Obtenemos un editor de preferencias mediante el cual podremos establecer
        // los valores correspondientes
        SharedPreferences.Editor editor = preferencias.edit();
        editor.putInt("estado1", estado1);
        // commit writes synchronously, so the value is stored before onDestroy returns.
        editor.commit();

        preferencias = getSharedPreferences("estado2", Context.MODE_PRIVATE);
        editor = preferencias.edit();
        editor.putInt("estado2", estado2);
        editor.commit();

        preferencias = getSharedPreferences("estado3", Context.MODE_PRIVATE);

        editor = preferencias.edit();
        editor.putInt("estado3", estado3);
        editor.commit();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Infla el menú de menu_main.xml utilizando el MenuInflater
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Stays true for handled items. Unknown ids fall back to the superclass result.
        boolean aux = true;

        switch (item.getItemId()) {
            case R.id.action_settings:
                lanzarPreferencias(null);
                break;
            case R.id.acercaDe:
                lanzarAcercaDe(null);
                break;
            case R.id.salir:
                confirmarSalida(null);
                break;
            case R.id.menu_buscar:
                lanzarBusquedaWeb(null);
                break;
            default:
                aux = super.onOptionsItemSelected(item);
                break;
        }
        return aux;
    }

    public void lanzarAcercaDe(View view) {
        // Se crea una nueva intent a partir de la clase AcercaDe y se lanza
        Intent i = new Intent(this, AcercaDe.class);
        startActivity(i);
    }


    public void lanzarPreferencias(View view) {
        // Se crea una nueva intent a partir de la clase Preferencias y se lanza

        Intent i = new Intent(this, Preferencias.class);
        startActivity(i);


    }

    public void lanzarBusquedaWeb(View view) {
        // Declara e instancia un Intent
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.wikiloc)));
        // Lanza el Intent
        startActivity(intent);
    }

    public void salir(View view) {
        // Se cierra el servicio, y se finaliza
        stopService(new Intent(this,
                ServicioTrack.class));
        //Cierra la notificación
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Cancelling an id that has no visible notification has no effect. The service's onDestroy
        // cancels the same id too.
        notificationManager.cancel(ServicioTrack.ID_NOTIFICACION_TRACK);
        finish();
    }

    /**
     * The app exits only after the positive button. The negative button just dismisses the dialog.
     */
    public void confirmarSalida(View view) {
        // Crear el dialogo de confirmación antes de salir

        new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom))

                .setTitle(getString(R.string.tituloSalida))
                .setMessage(getString(R.string.mensajeSalida))
                .setPositiveButton(getString(R.string.Aceptar),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                salir(null);
                            }
                        })
                .setNegativeButton(getString(R.string.Cancelar),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                            }
                        })
                .setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    /**
     * The file name comes from seconds since the epoch. For example, 1700000000123 ms / 1000 gives
     * img_1700000000.jpg, so two photos taken within the same second get the same name.
     */
    public void tomarFoto(View view) {
        //Intent que llamará a la aplicación de cámara de nuestro dispositivo
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        //Creación del fichero donde se almacenará la foto
        FICHERO = Environment.getExternalStorageDirectory() +
                "/Android/data/org.example.basictrekking/files/";
        File ruta = new File(FICHERO);
        if (!ruta.exists()) {
            // mkdirs creates the whole directory chain, and its result is not checked.
            ruta.mkdirs();
        }
        FICHERO = FICHERO + "img_" + System.currentTimeMillis() / 1000 + ".jpg";
        ficheroFoto = new File(FICHERO);
        //Se obtiene la ruta al archivo
        uriFoto = Uri.fromFile(ficheroFoto);

        //Almacenamos el uri en una preferencia para poder recuperar el nombre en su caso
        SharedPreferences preferencias = getSharedPreferences("foto", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferencias.edit();
        // Preferences survive this activity being recreated while the camera app is in front.
        // Static fields survive only while the process lives.
        editor.putString("foto", uriFoto.toString());
        editor.commit();

        //Le pasamos como parámetro el fichero donde va a almacenarse
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriFoto);
        //con la intención almacenada la enviamos a la aplicción de la camara
        sendBroadcast(intent);
        // The camera writes the image to the EXTRA_OUTPUT URI, so the result Intent is not read
        // for the image.
        startActivityForResult(intent, RESULTADO_FOTO);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //Función que recibirá el resultado de la camara
        //en caso de que la foto se haya hecho
        if (requestCode == RESULTADO_FOTO && resultCode == RESULT_OK) {
            //Recuperación del uri del fichero donde se almacenó la foto
            nombreFoto = getSharedPreferences("foto", Context.MODE_PRIVATE).getString("foto", "");
            // Llamar al método para guardar la info en la base de datos
            // ultimaFoto es int que al final funcionará como id, será único

            ultimaFoto = nuevaFoto();


        }
    }


    public void listadoTracks(View view) {
        //Es común para que aparezca el track en el panel tracks y en el panel mapa
        Intent i = new Intent(this, Tracks.class);
        startActivity(i);
    }

    /**
     * Any name is accepted, including an empty one.
     */
    public void lanzarTrack(View view) {
        // Se crea un Edittext donde se leerá el nombre ingresado
        final EditText track = new EditText(this);
        //Establece en el hint del EditText el R.string.dialogoHintRuta
        track.setHint(R.string.dialogoHintRuta);

        new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom))
                //Título, mensaje,añadir el EditText, y botones positivo o negativo
                .setTitle(getString(R.string.dialogoTitulo))
                .setMessage(getString(R.string.dialogoMensaje))
                .setView(track)
                //Listeners de los botones
                .setPositiveButton(getString(R.string.Aceptar),
                        new DialogInterface.OnClickListener() {
                            // Botón aceptar de la AlertDialog. Se recupera el String declarado en el editText.
                            public void onClick(DialogInterface dialog, int whichButton) {
                                //Nombre por el que se reconoce al track
                                ServicioTrack.nombre = track.getText().toString();

                                //Creación del objeto Date que contiene datos de la fecha y hora
                                Date cal = Calendar.getInstance().getTime();
                                // The text depends on the device locale. It is stored as text, not
                                // as a timestamp.
                                fechaTrack = cal.toLocaleString();

                                //Se guarda en bd el track mediante un objeto intermediario
                                //porque se usa el polimorfismo para cambiar el almacenamiento
                                almacen.guardarTrack(ServicioTrack.nombre, fechaTrack);

                                // Reset so the service shows its toast and notification again on
                                // the first fix of the new track.
                                ServicioTrack.GPSvalido = false;
                                startService(new Intent(MainActivity.this, ServicioTrack.class));
                                // Tracking layout: the photo and stop buttons are visible and the
                                // start button is hidden.
                                FotoButton.setVisibility(View.VISIBLE);
                                PararServicio.setVisibility(View.VISIBLE);
                                ServicioButton.setVisibility(View.INVISIBLE);
                            } //final del onclick
                        }) //final del listener positivo
                .setNegativeButton(getString(R.string.Cancelar), null)
                .setIcon(android.R.drawable.ic_menu_edit).show();
        //Se construye y muestra el dialogo anterior de tipo AlertDialog con el estilo AlertDialogCustom
    }

    /**
     * Inserts a photo row with the current track name and the service's last coordinates, which
     * are 0.0, 0.0 if no fix has arrived in this process. Returns the _id of a row with the same
     * foto URI, or -1 if none is found.
     */
    public int nuevaFoto() {
        //Función que inserta una fila en la tabla photos de la bd con los datos obtenidos
        int id = -1;
        photosDB = new PhotosDB(this);
        SQLiteDatabase bd = photosDB.getWritableDatabase();
        // Coordinates are concatenated as Java double text, for example 39.481106. String.valueOf
        // turns a null track name into "null".
        bd.execSQL("INSERT INTO photos " + "(track, foto, latitud, longitud) VALUES (?, ?, " +
                ServicioTrack.latitud + ", " + ServicioTrack.longitud + ")",
                new Object[]{String.valueOf(ServicioTrack.nombre), nombreFoto});

        //Consulta SQL adaptada para comprobar que se guarda en base de datos
        Cursor c = bd.rawQuery("SELECT _id FROM photos WHERE foto = ?", new String[]{String.valueOf(nombreFoto)});
        //Si hay resultado se devuelve como int
        if (c.moveToFirst()) {
            // Recoge el id según la posición y lo guarda
            id = c.getInt(0);
        }
        // Cierra cursor y base de datos
        c.close();
        // Closing here means every photo opens a fresh PhotosDB helper.
        bd.close();
        return id;
    }




}
