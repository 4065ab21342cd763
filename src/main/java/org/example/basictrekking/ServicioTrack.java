package org.example.basictrekking;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

/**
 * Records GPS fixes as waypoint rows for the track called nombre. MainActivity starts it and stops
 * it with stopService.
 */
public class ServicioTrack extends Service implements LocationListener{
    /**
     * MainActivity sets this before startService. Waypoints, photos and the notification title all
     * use it.
     */
    public static String nombre;
    //Latitud y longitud del GPS en un momento que se recoge un waypoint
    public static double latitud = 0.0;
    public static double longitud = 0.0;

    //Atributos para el manejo del servicio
    private LocationManager manejador;
    private String proveedor;
    private long tiempoMin; //Cada cuanto tiempo se dispara el Listener
    private long distanciaMin; //Distancia mínima entre waypoints

    //Notificación gps obtenido
    public final static int ID_NOTIFICACION_TRACK = 1;
    //SharedPreferences para acceder a la lista de Preferencias a través de su clave
    private SharedPreferences pref;

    public static boolean GPSvalido; //Para comprobar que se consigue la señal GPS

    //Último waypoint para su foto
    public static int ultimoElemento;
    //Acceso a la base de datos
    private WaypointsDB WaypointsDB;


    @Override
    public void onCreate() {
        super.onCreate();
    }

    public int onStartCommand(Intent intenc, int flags, int idArranque) {
        //Para obtener las opciones de preferences
        pref = PreferenceManager.getDefaultSharedPreferences(this);

        // Preferences hold text. The seconds value, default "60", becomes 60000 ms. Text that is
        // not a number makes Integer.valueOf throw NumberFormatException.
        this.tiempoMin = Integer.valueOf(pref.getString("tiempo", "60"));
        this.tiempoMin=this.tiempoMin*1000;
        //pasar a milisegundos

        this.distanciaMin = Integer.valueOf(pref.getString("distancia", "10"));

        manejador = (LocationManager) getSystemService(LOCATION_SERVICE); //Manejador del servicio de localización

        proveedor = LocationManager.GPS_PROVIDER; //Creo que debemos referirnos al proveedor GPS

        manejador.getLastKnownLocation(proveedor); //Última localización conocida del dispositivo

        //Instanciando los valores del servicio
        WaypointsDB = new WaypointsDB(this);
        // Updates arrive on this main thread, throttled by tiempoMin in milliseconds and
        // distanciaMin in metres.
        manejador.requestLocationUpdates(proveedor, tiempoMin, distanciaMin, this);

        //Mostrar en un Toast
        Toast.makeText(this, R.string.gpsNo, Toast.LENGTH_LONG).show();
        // Not restarted if the system kills it, so tracking stays off until the user starts it
        // again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {

        // Para el LocationListener
        manejador.removeUpdates(this);
        //Cierra la notificación
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Same id as the one used in notify and in MainActivity.salir.
        notificationManager.cancel(ID_NOTIFICACION_TRACK);

    }




    @Override
    public IBinder onBind(Intent intencion) {
        return null;
    }

    public void onLocationChanged(Location location) {

        // El tracklistener se ejecuta cuando cambian las coordenadas adquiridas por el gps
        //Los datos sobre latitud y longitud están en location
        latitud = location.getLatitude();
        longitud = location.getLongitude();
        // Runs only on the first fix after each start. The toast and notification appear once,
        // with vibration at 0 ms delay, 100 on, 200 off, 300 on.
        if (!GPSvalido) {
            Toast.makeText(this, R.string.gpsValido, Toast.LENGTH_LONG).show();
            //La constante sobre el icono del small_icon corresponde con la imagen de la aplicación
            NotificationCompat.Builder notific = new NotificationCompat.Builder(this)
                            .setContentTitle(nombre)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentText(getString(R.string.notificacionText))
                            .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                                    R.mipmap.ic_launcher))
                            .setWhen(System.currentTimeMillis())
                            .setContentInfo(getString(R.string.notificacionInfo))
                            .setTicker(getString(R.string.notificacionTicker))
                            .setDefaults(Notification.DEFAULT_LIGHTS)
                            //Vibración cortita
                            .setVibrate(new long[]{0,100,200,300});

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.notify(ID_NOTIFICACION_TRACK,notific.build());

            GPSvalido = true;
        }
        // Every fix inserts a waypoint. ultimoElemento keeps the id returned.
        ultimoElemento = nuevoWaypoint();
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    public void onProviderEnabled(String provider) {

    }

    /**
     * Opens location settings every time the GPS provider is switched off while updates are
     * registered.
     */
    public void onProviderDisabled(String provider) {
        // Manda al usuario a la configuración para habilitar el GPS de su dispositivo
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //desde un servicio hace falta una tarea nueva
        startActivity(intent);
    }

    /**
     * Coordinates are concatenated as Java double text, and the name is bound as a parameter, so
     * null becomes "null". Returns the _id of the newest row with the same longitud, or -1 if none.
     */
    public int nuevoWaypoint() {

        //inicializar variable id
        int id = -1;

        // abrir la base de datos en modo de escritura.

        SQLiteDatabase bd = WaypointsDB.getWritableDatabase();
        //Inserción de los valores leídos en la base de datos
        bd.execSQL("INSERT INTO waypoints " + "( " + "nombre," + " " +
                "latitud, longitud)" + " " + "VALUES ( " + "?, " +
                latitud + ", " + longitud + ")", new Object[]{String.valueOf(nombre)});

        //Se hace consulta de lo que se guarda en el campo, se usa luego para las fotos
        Cursor c = bd.rawQuery("SELECT _id FROM waypoints WHERE longitud = " + longitud + " ORDER BY _id DESC", null);
        if (c.moveToFirst()) {
            id = c.getInt(0);
        }
        c.close();
        bd.close();
        return id;
    }



}
