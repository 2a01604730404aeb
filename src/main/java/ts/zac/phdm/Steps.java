/*
 * Holds one step of a piece's movement: p, x and y are fixed at creation, while l, prev and a last
 * flag that starts true can change later.
 */
package ts.zac.phdm;

/**
 * a step of a piece movement
 */
class Steps {
    public final int p, x, y;
    public int l;
    public boolean last;
    public int prev;

    public Steps(final int p0, final int l0, final int x0, final int y0, final int prev0) {
        this.p = p0;
        this.l = l0;
        this.x = x0;
        this.y = y0;
        this.prev = prev0;
        this.last = true;
    }

    /**
     * This constructor leaves l and prev at 0.
     */
    public Steps(final int p0, final int x0, final int y0) {
        this.p = p0;
        this.x = x0;
        this.y = y0;
        this.last = true;
    }

}
