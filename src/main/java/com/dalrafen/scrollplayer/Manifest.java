/*
 * Holds the custom receiver permission name as a constant for use in code.
 */
package com.dalrafen.scrollplayer;

public final class Manifest {
    public static final class permission {
        public static final String WS_RECEIVER="org.lorrenia.ws.permission.WS_RECEIVER";
    }
}
