package org.example.basictrekking;

/**
 * Holds the custom map permission string, which is built on the app package name.
 */
public final class Manifest {

    public static final class permission {

        public static final String MAPS_RECEIVE = "org.example.basictrekking.permission.MAPS_RECEIVE";
    }
}
