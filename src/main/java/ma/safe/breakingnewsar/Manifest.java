/*
 * Holds one permission name string as a constant under Manifest.permission.
 */
package ma.safe.breakingnewsar;

public final class Manifest {
    public final static class permission {

        public static final String C2D_MESSAGE = "com.anosport.app.permission.C2D_MESSAGE";

    }
}
