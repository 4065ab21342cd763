package org.example.basictrekking;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database "photosSQLite" holds one table, photos. MainActivity.nuevaFoto writes its rows and
 * MapaTrack.mostrarMarkers reads them.
 */
public class PhotosDB extends SQLiteOpenHelper{

    //Base de datos de las fotos tomadas en cada track
    private SQLiteDatabase photosDB;
    private static int VERSION = 1;
    private static String DBNAME = "photosSQLite";

    public PhotosDB(Context context) {
        // constructor super
        super(context, DBNAME, null, VERSION);
        // objeto SQLiteDatabase en modo de escritura.
        photosDB = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 1ª vez que se accede a photosSQLite
        // crear la tabla con los campos deseados
        db.execSQL("CREATE TABLE photos (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "track TEXT, " +
                "foto TEXT, " +
                "latitud REAL, " +
                "longitud REAL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
