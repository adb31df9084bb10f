/*
 * Holds the custom permission name as a string constant for code to reference.
 */
package com.prividor.edu.plat;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE = "com.prividor.edu.plat.permission.JPUSH_MESSAGE";
    }
}
