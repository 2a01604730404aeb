/*
 * Holds one boolean debug flag, set to false.
 */
package ts.zac.phdm;

class Debug {
    public static final boolean DEBUG_MODE = false;
}
