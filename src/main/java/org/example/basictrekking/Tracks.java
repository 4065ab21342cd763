/*
 * Shows stored tracks in a list built from MainActivity.almacen.listaTracks(10). A tap maps the
 * row back to a track name by re-reading the tracks table, keeps that name in a static field and
 * opens MapaTrack. A long press deletes that track's rows from the tracks, waypoints and photos
 * databases by name, then rebuilds the list adapter.
 */
package org.example.basictrekking;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class Tracks extends ListActivity {

	private AlmacenTracksSQLite TracksDB; 
	private WaypointsDB WaypointsDB;
	private PhotosDB PhotosDB;
	private MiAdaptador adaptador;
	/**
	 * Public and static, holding the name of the track last tapped; it is set just before
	 * MapaTrack is started.
	 */
	public static String nombreTracklista;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        
	        setContentView(R.layout.tracks);
	        adaptador = new MiAdaptador(this, MainActivity.almacen.listaTracks(10));        
	        setListAdapter(adaptador);
		        
	        //Crear evento de borrado al mantener pulsada la entrada
	        ListView lv = getListView();
	        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
	    		@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int row, long id) {
					borrarWaypoints(row);
					return true;
				}
	        });	

	}

	@Override	
	protected void onListItemClick(ListView listView, View view, int position, long id) {
		super.onListItemClick(listView, view, position, id);
		
		TracksDB = new AlmacenTracksSQLite(this);
		SQLiteDatabase db = TracksDB.getReadableDatabase();
	    Cursor cursor = db.rawQuery("SELECT * FROM tracks", null);
	    int indice;
	    
	    // La lista muestra los tracks en orden inverso
	    indice = cursor.getCount() - position - 1;
 
	    // With 5 rows, tapping position 0 gives index 4, the last row; if the index falls outside
	    // the cursor, the previous name is kept and the map still opens.
	    if (cursor.moveToPosition(indice)){
	    	// Column 1 is taken as the track name, the same value the deletes below match on.
	    	nombreTracklista = cursor.getString(1);
	    }
		
	    cursor.close();
	    db.close();
	    
		// lanzarMapa never reads its View argument, so null is passed.
		lanzarMapa(null);		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	public void lanzarMapa(View view) {
		Intent i = new Intent(this, MapaTrack.class);
		startActivity(i);
	}
	
/**
 * Deletes the track at the given list position, using the same reverse index mapping as
 * onListItemClick, along with every waypoint whose nombre and every photo whose track equals its
 * name.
 */
public void borrarWaypoints(int position) {
	    
		TracksDB = new AlmacenTracksSQLite(this);
		SQLiteDatabase bd = TracksDB.getWritableDatabase();
	    Cursor cursor = bd.rawQuery("SELECT * FROM tracks", null);
	    int indice;
		
	    indice = cursor.getCount() - position - 1;
 
	    // If the index is out of range, nothing is deleted, but the list is still rebuilt.
	    if (cursor.moveToPosition(indice)){
	      WaypointsDB = new WaypointsDB(this);
	      SQLiteDatabase bd1 = WaypointsDB.getWritableDatabase();
	      
	      PhotosDB = new PhotosDB(this);
	      SQLiteDatabase bd2 = PhotosDB.getWritableDatabase();
	      
	      String nombre = cursor.getString(1);
	      	
	      bd.execSQL("DELETE FROM tracks WHERE nombre = ?", new Object[]{nombre});
	      bd.close();
	      
	      bd1.execSQL("DELETE FROM waypoints WHERE nombre = ?", new Object[]{nombre});
	      bd1.close();
	      
	      bd2.execSQL("DELETE FROM photos WHERE track = ?", new Object[]{nombre});
	      bd2.close();
	    }

	    cursor.close();
	    
	    // A fresh adapter is built from MainActivity.almacen so the deleted track no longer shows.
	    adaptador = new MiAdaptador(this, MainActivity.almacen.listaTracks(10));        
        setListAdapter(adaptador);
        adaptador.notifyDataSetChanged();
	}

}
