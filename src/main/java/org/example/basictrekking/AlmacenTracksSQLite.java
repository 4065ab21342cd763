package org.example.basictrekking;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Vector;

/**
 * SQLite store in the database "tracks", version 1, with one row per started track.
 */
public class AlmacenTracksSQLite extends SQLiteOpenHelper implements AlmacenTracks {

    //Base de Datos SQLite para almacenar una recopilación de tracks
    private Context contexto;

    public AlmacenTracksSQLite(Context context) {
        super(context, "tracks", null, 1);
        //Cuando se crea el objeto lo hace con un nombre de base de datos, versión y sin CursorFactory
        contexto = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL("CREATE TABLE tracks (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "nombre TEXT, " +
                "fecha TEXT)");

    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Mantiene los datos de la tabla al actualizar la versión
    }


    @Override
    public void guardarTrack(String nombre, String fecha) {

        // Abrir la base de datos en modo escritura
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("INSERT INTO tracks " + "(nombre, fecha) VALUES ( ?, ?)",
                new Object[]{nombre, fecha});
        
        db.close();
    }
    @Override
    public Vector<String> listaTracks(int cantidad) {

        Vector<String> result = new Vector<String>();

        SQLiteDatabase db = getReadableDatabase();
        String[] CAMPOS = new String[]{"nombre", "fecha"};
        // Abre la base de datos desde un cursor
        Cursor cursor = db.query("tracks", CAMPOS, null, null, null, null,
                "_id DESC", Integer.toString(cantidad));

        // Añade todos los elementos al vector
        while (cursor.moveToNext()) {
            // Each entry is name and date joined by one space. A NULL column shows up as the text
            // "null".
            result.add(cursor.getString(0) + " " + cursor.getString(1));
        }
        // Cierra el cursor y la base de datos
        cursor.close();
        // The database is closed after every call, so each call opens it again through
        // getReadableDatabase.
        db.close();
        return result;


    }
}
