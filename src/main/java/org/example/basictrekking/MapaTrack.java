package org.example.basictrekking;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

/**
 * Map for the track named in Tracks.nombreTracklista. Its waypoints are drawn as a yellow line,
 * with optional green markers for photos.
 */
public class MapaTrack extends FragmentActivity implements
        GoogleMap.OnMapClickListener, GoogleMap.OnInfoWindowClickListener {

    public GoogleMap mapa;
    private ToggleButton MarkerButton;
    /**
     * Replaced on each actualizartrack call, so points from earlier redraws are not carried over.
     */
    private static PolylineOptions track; //para insertar un track

    //Posición inicial por defecto: la UPV
    private final LatLng UPV = new LatLng(39.481106,-0.340987);

    //acceso a base de datos
    private WaypointsDB WaypointsDB;


    private String nombreTrack; //Track seleccionado
    /**
     * Set by ocultarMarkers and onMapClick before they redraw. actualizartrack clears both after
     * reading them.
     */
    private boolean deMarcadores=false;
    private boolean deActualizacion=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mapatrack);

        mapa = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();

        if (mapa != null) {
            //mapa no null
            mapa.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            mapa.setMyLocationEnabled(true);
            mapa.getUiSettings().setZoomControlsEnabled(true);
            mapa.getUiSettings().setCompassEnabled(true);
            mapa.moveCamera(CameraUpdateFactory.newLatLngZoom(UPV, 14.0f));
        } else {
            return; //sin mapa no hay nada que dibujar
        }
        WaypointsDB = new WaypointsDB(this);
        //Listeners
        mapa.setOnMapClickListener(this);
        mapa.setOnInfoWindowClickListener(this);

        MarkerButton = (ToggleButton) findViewById(R.id.marcadores);
        MarkerButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    mostrarMarkers(null);
                else
                    ocultarMarkers(null);
            }
        });

        //Método que carga el track en el mapa y lo muestra al usuario
        actualizartrack();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    void actualizartrack() {

        track = new PolylineOptions(); //inicializar al llamar al método

        //Inicio de la BD
        SQLiteDatabase bd = WaypointsDB.getReadableDatabase();

        //Obtener los valores para crear el contenido
        Cursor cursor = bd.rawQuery("SELECT * FROM waypoints WHERE nombre = ?",
                new String[]{String.valueOf(Tracks.nombreTracklista)});

        // Columns 2 and 3 of SELECT * are read as latitude and longitude by position, so the
        // waypoints column order must stay fixed.
        if(cursor.moveToFirst()){ //si está vacío o no

            // The camera recentres only on the first draw, not on the redraws of ocultarMarkers
            // and onMapClick.
            if(!deMarcadores && !deActualizacion){ //centra la cámara en el inicio del track
                mapa.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(cursor.getDouble(2),cursor.getDouble(3)),14));
            }
            deMarcadores=false;
            deActualizacion=false;

            //Extraemos las filas y ya se mueve el cursor hasta el siguiente valor

            LatLng waypoint = new LatLng(cursor.getDouble(2),cursor.getDouble(3));
            track.add(waypoint);
            // Only the first waypoint gets a marker, a yellow start marker.
            mapa.addMarker(new MarkerOptions().position(new LatLng(cursor.getDouble(2), cursor.getDouble(3))).title(getString(R.string.puntoInicio)).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_YELLOW)));

            while (cursor.moveToNext()) {
                //Mientras haya filas, las siguientes
                LatLng siguiente = new LatLng(cursor.getDouble(2), cursor.getDouble(3));
                if (siguiente != null)
                    track.add(siguiente);
            }
            //Dibuja el track porque ya se tiene el objeto polyline
            track.color(Color.YELLOW);
            track.width(5);
            // The line is added only when at least one waypoint exists.
            mapa.addPolyline(track);
        }

        else{
            // With no waypoints, nothing is drawn and only the toast appears.
            Toast.makeText(this,R.string.noWaypoints,Toast.LENGTH_SHORT).show();
        }
        //Cerrar el cursor y la bd
        cursor.close();
        bd.close();

    }

    void mostrarMarkers(View view) {

        //Accedemos a photosDB

        PhotosDB photosDB = new PhotosDB(this);
        SQLiteDatabase db = photosDB.getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT * FROM photos WHERE track = ?",
                new String[]{String.valueOf(Tracks.nombreTracklista)});

        if (cursor.moveToFirst()) { //si está vacío o no

            // Empieza un bucle que recorrerá la tabla
            // añadiendo los puntos al mapa.

            // Puntos de inicio y siguientes puntos
            //Aquí es donde se añadirá el Marker


            String foto = cursor.getString(2);
            // The title is the text after "files/" in the stored URI, so ".../files/img_1.jpg"
            // gives "img_1.jpg". If "files/" is absent, indexOf returns -1 and substring starts at
            // index 5. onInfoWindowClick rebuilds the path from this snippet.
            String titulo = foto.substring(foto.indexOf("files/")+6);
            // Positions 3 and 4 follow the PhotosDB column order: _id, track, foto, latitud,
            // longitud.
            double latitud=cursor.getDouble(3);
            double longitud=cursor.getDouble(4);

            mapa.addMarker(new MarkerOptions().position(new LatLng(latitud, longitud)).title(String.valueOf(latitud)+","+String.valueOf(longitud)).snippet(titulo).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));

            while (cursor.moveToNext() ) {
                foto = cursor.getString(2);
                titulo = foto.substring(foto.indexOf("files/")+6);
                latitud=cursor.getDouble(3);
                longitud=cursor.getDouble(4);
                mapa.addMarker(new MarkerOptions().position(new LatLng(latitud, longitud)).title(String.valueOf(latitud)+","+String.valueOf(longitud)).snippet(titulo).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));

            }

        }
        else{
            Toast.makeText(this,R.string.noMarkers,Toast.LENGTH_SHORT).show();
            // Unchecking fires onCheckedChanged, which calls ocultarMarkers and redraws the track.
            MarkerButton.setChecked(false);
        }

        //Cursor y db
        cursor.close();
        db.close();
    }

    void ocultarMarkers(View view){
        //Limpia todos las anotaciones y las vuelve a dibujar
        mapa.clear();
        deMarcadores=true;
        actualizartrack();
    }

    @Override
    public void onMapClick(LatLng latLng) {
        //Idem ocultarMarkers, y vuelve a mostrar los marcadores si están activados
        mapa.clear();
        // Photo markers are re-added only while the toggle is checked, because clear removed them.
        deActualizacion=true;
        actualizartrack();
        if((MarkerButton.isChecked())){
            mostrarMarkers(null);
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        //Visualizar fotos
        if (marker.getSnippet() == null)
            return; //el punto de inicio no tiene foto

        String FICHERO = Environment.getExternalStorageDirectory() +
                "/Android/data/org.example.basictrekking/files/";

        //Ver fotos con el visor del dispositivo
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Assumes every photo lives in the fixed files directory and that the snippet is its file
        // name.
        Uri data = Uri.parse("file://" + FICHERO+ marker.getSnippet());
        intent.setDataAndType(data, "image/*");
        startActivity(intent);
    }
}
