/*
 * Contract for saving named, dated tracks and listing recent ones.
 */
package org.example.basictrekking;

import java.util.Vector;

public interface AlmacenTracks{

    void guardarTrack(String nombre, String fecha);
    /**
     * The SQLite implementation returns up to cantidad "nombre fecha" strings, newest first.
     */
    Vector<String> listaTracks(int cantidad);

}
