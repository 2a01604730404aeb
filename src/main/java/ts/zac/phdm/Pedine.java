package ts.zac.phdm;

import android.util.Log;

/**
 * x = -1 marks a piece that is not on the board, and the other methods test x > -1. p is 1 for a
 * man and 2 for a king.
 */
public class Pedine {
    public int x, y, p, c; // p: 1 pedina, 2 dama; c proprietario

    public Pedine(final int x, final int y, final int p, final int c) {
        this.x = x;
        this.y = y;
        this.p = p;
        this.c = c;
    }

    //creates an array of pieces depending on given color and corner
    public static Pedine[] newArray(int col, int corner) {
        // Indices 0-11 always belong to owner col and 12-23 to -col, and is3a1 and status3a1
        // rely on this split. corner only shifts the starting squares by one column.
        if (corner == 0) {
            return new Pedine[]{
                    /* 12 pedine del player 1 */
                    new Pedine(1, 5, 1, col), new Pedine(3, 5, 1, col),
                    new Pedine(5, 5, 1, col), new Pedine(7, 5, 1, col),
                    new Pedine(0, 6, 1, col), new Pedine(2, 6, 1, col),
                    new Pedine(4, 6, 1, col), new Pedine(6, 6, 1, col),
                    new Pedine(1, 7, 1, col), new Pedine(3, 7, 1, col),
                    new Pedine(5, 7, 1, col), new Pedine(7, 7, 1, col),

                    /* 12 pedine del player 2 */
                    new Pedine(0, 0, 1, -col), new Pedine(2, 0, 1, -col),
                    new Pedine(4, 0, 1, -col), new Pedine(6, 0, 1, -col),
                    new Pedine(1, 1, 1, -col), new Pedine(3, 1, 1, -col),
                    new Pedine(5, 1, 1, -col), new Pedine(7, 1, 1, -col),
                    new Pedine(0, 2, 1, -col), new Pedine(2, 2, 1, -col),
                    new Pedine(4, 2, 1, -col), new Pedine(6, 2, 1, -col)};
        } else {
            return new Pedine[]{
                    /* 12 pedine del player 1 */
                    new Pedine(0, 5, 1, col), new Pedine(2, 5, 1, col),
                    new Pedine(4, 5, 1, col), new Pedine(6, 5, 1, col),
                    new Pedine(1, 6, 1, col), new Pedine(3, 6, 1, col),
                    new Pedine(5, 6, 1, col), new Pedine(7, 6, 1, col),
                    new Pedine(0, 7, 1, col), new Pedine(2, 7, 1, col),
                    new Pedine(4, 7, 1, col), new Pedine(6, 7, 1, col),

                    /* 12 pedine del player 2 */
                    new Pedine(1, 0, 1, -col), new Pedine(3, 0, 1, -col),
                    new Pedine(5, 0, 1, -col), new Pedine(7, 0, 1, -col),
                    new Pedine(0, 1, 1, -col), new Pedine(2, 1, 1, -col),
                    new Pedine(4, 1, 1, -col), new Pedine(6, 1, 1, -col),
                    new Pedine(1, 2, 1, -col), new Pedine(3, 2, 1, -col),
                    new Pedine(5, 2, 1, -col), new Pedine(7, 2, 1, -col)};
        }
    }

    /**
     * b needs at least 64 chars read row by row from the top, with index = y*8 + x. At most 12
     * pieces per side fit: extra 'u'/'U' spill into indices 12 and up, and extra 'a'/'A' run past
     * the array end.
     */
    private static Pedine[] m2p(char b[], int c) {
        // creates the array of pieces starting from a given 'm'
        Pedine p[] = new Pedine[24];
        for (int i = 0; i < 12; i++) {
            // Slots not filled from b stay off the board at (-1,-1).
            p[i] = new Pedine(-1, -1, 1, c);
        }
        for (int i = 12; i < 24; i++) {
            p[i] = new Pedine(-1, -1, 1, -c);
        }
        int h = 0, nu = 0, na = 12;
        for (int j = 0; j <= 7; j++) { // form top to bot.
            for (int i = 0; i <= 7; i++) { // from left to right
                if (b[h] == 'u') {
                    p[nu] = new Pedine(i, j, 1, c);
                    nu++;
                } else if (b[h] == 'a') {
                    p[na] = new Pedine(i, j, 1, -c);
                    na++;
                } else if (b[h] == 'A') {
                    p[na] = new Pedine(i, j, 2, -c);
                    na++;
                } else if (b[h] == 'U') {
                    p[nu] = new Pedine(i, j, 2, c);
                    nu++;
                }
                h++;
            }
        }
        return (p);
    }

    //True if no men are left and one side has at most 3 pieces against
    //a single piece of the other side, False otherwise
    //always True when turno > 0
    public static boolean is3a1(Pedine p[], int turno) {
        // Any positive turno returns true without looking at the pieces.
        if (turno > 0) {
            return (true);
        }

        int cnt = 0; // pieces of the first 12
        for (int i = 0; i < 12; i++) {
            if (p[i].x > -1) {
                if (p[i].p == 1) { // a man is still on the board
                    return (false);
                } else {
                    // Returns as soon as a fourth king is found for this side.
                    if (++cnt > 3) {
                        return (false);
                    }
                }
            }
        }

        int cnt2 = 0; // pieces of the last 12
        for (int i = 12; i < 24; i++) {
            if (p[i].x > -1) {
                if (p[i].p == 1) { // a man is still on the board
                    return (false);
                } else {
                    if (++cnt2 > 3) {
                        return (false);
                    }
                }
            }
        }

        // This also returns true for 0 kings against 1, because cnt 0 <= 3 and cnt2 == 1.
        return ((cnt <= 3 && cnt2 == 1) || (cnt2 <= 3 && cnt == 1));
    }

    /**
     * Logs only pieces currently on the board.
     */
    private void debugPedine(Pedine p[]) {
        for (int i = 0; i < p.length; i++) {
            if (p[i].x >= 0) {
                Log.d("DEBUG4", String.format("%2d, %s,%s, %d, %+2d\n", i, p[i].x, p[i].y, p[i].p, p[i].c));
            }
        }
    }

    //states if there are 3:1 pieces respectively
    //0: null situation
    //31: 3 pieces of the first side against 1 of the second
    //13: 1 piece of the first side against 3 of the second
    public static int status3a1(Pedine[] p) {
        int cnt = 0;
        for (int i = 0; i < 12; i++) {
            if (p[i].x > -1) {
                // A man stops the count without resetting it. For example, one king before a man
                // still counts as 1, and counting caps at 3, so four kings against one also yield
                // 31.
                if (p[i].p == 1 || ++cnt == 3) {
                    break; // man found or 3 pieces counted
                }
            }
        }
        int cnt2 = 0;
        for (int i = 12; i < 24; i++) {
            if (p[i].x > -1) {
                if (p[i].p == 1 || ++cnt2 == 3) {
                    break; // man found or 3 pieces counted
                }
            }
        }
        if (cnt == 3 && cnt2 == 1) {
            return (31);
        } else if (cnt == 1 && cnt2 == 3) {
            return (13);
        }
        return (0);
    }

}
