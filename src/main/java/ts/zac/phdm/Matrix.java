/*
 * Static helpers for an 8x8 board indexed as [x][y]: bounds checks, a square-parity test, and a
 * debug dump that logs one text line per y.
 */
package ts.zac.phdm;

import android.util.Log;

class Matrix {

    public static void debug_matrix(int[][] matrice) {
        String tmp;
        Log.d("DEBUGX", "  0 1 2 3 4 5 6 7");
        for (int j = 0; j < 8; j++) {
            tmp = j + "";
            for (int k = 0; k < 8; k++) {
                // Reading matrice[k][j] makes each logged line a board row; any value outside
                // -2..2 prints as '?'.
                tmp = tmp + " " + pezze_char(matrice[k][j]);
            }
            Log.d("DEBUGX", tmp);
        }
    }

    public static boolean onBoard(int x, int y) {
        return (onBoard(x) && onBoard(y));
    }

    public static boolean onBoard(int q) {
        return q >= 0 && q <= 7;
    }

    // y%2 == x%2 for t == 0, y%2 != x%2 otherwise
    public static boolean onBlackCell(int x, int y, int t) {
        // Call onBoard first, because Java's % keeps the sign: -1 % 2 is -1 and never equals 1 %
        // 2.
        if (t == 0) {
            return y % 2 == x % 2;
        } else {
            return y % 2 != x % 2;
        }
    }

    private static char pezze_char(int t) {

        if (t == -2) {
            return 'B';
        } else if (t == -1) {
            return 'b';
        } else if (t == 0) {
            return '.';
        } else if (t == 1) {
            return 'w';
        } else if (t == 2) {
            return 'W';
        }
        return '?';
    }

}
