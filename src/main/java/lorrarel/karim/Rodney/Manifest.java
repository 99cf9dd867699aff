/*
 * Declares the package's own permission name for receiving push messages.
 */
package lorrarel.karim.Rodney;

public final class Manifest {
    
    public static final class permission {
        public static final String C2D_MESSAGE = "lorrarel.karim.Rodney.permission.C2D_MESSAGE";
    }
}
