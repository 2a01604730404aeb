/*
 * Immutable pair of a path value and a pezzi count, fixed at construction.
 */
package ts.zac.phdm;

class TakePath {
    public final int path, pezzi;

    public TakePath(final int path, final int pezzi) {
        this.path = path;
        this.pezzi = pezzi;
    }

}
