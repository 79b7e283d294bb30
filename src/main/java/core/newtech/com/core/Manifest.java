/*
 * Holds two custom permission names as string constants in a nested class, for code to reference.
 */
package core.newtech.com.core;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "core.newtech.com.core.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "core.newtech.com.core.permission.MAPS_RECEIVE";
    }
}
