package org.example.basictrekking;

import android.app.Activity;
import android.os.Bundle;

/**
 * About screen, started from the menu of MainActivity.
 */
public class AcercaDe extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acercade);
    }
}
