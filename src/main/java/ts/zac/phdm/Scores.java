package ts.zac.phdm;

// a pair storing an index and its score
class Scores {
    /**
     * Pairs a float score with the index i it belongs to. Both are fixed once built.
     */
    final float score;
    final int i;

    public Scores(final int k0, final float v0) {
        this.i = k0;
        this.score = v0;
    }

}
