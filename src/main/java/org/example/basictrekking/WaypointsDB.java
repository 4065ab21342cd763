/*
 * SQLite helper for the waypointsSQLite database at version 1. Its constructor opens a writable
 * database right away, so the waypoints table is created on first use. onUpgrade does nothing, so
 * raising VERSION leaves the schema unchanged.
 */
package org.example.basictrekking;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WaypointsDB extends SQLiteOpenHelper{


	private static int VERSION = 1;
	private static String DBNAME = "waypointsSQLite";
	private SQLiteDatabase waypointsDB;

	public WaypointsDB(Context context) {
		super(context, DBNAME, null, VERSION);
		waypointsDB = this.getWritableDatabase();
		
	}

	 @Override
	 public void onCreate(SQLiteDatabase db) {

	        // fecha has no declared type and is filled with the current timestamp when an insert
	        // omits it.
	        db.execSQL("CREATE TABLE waypoints (_id INTEGER PRIMARY KEY AUTOINCREMENT, nombre TEXT, " +
	                "latitud REAL, longitud REAL, foto TEXT, fecha DEFAULT CURRENT_TIMESTAMP)");
			
	    }

	 @Override
	 public void onUpgrade(SQLiteDatabase db, int versionAnterior, int versionNueva) {
	    }
	    
}
