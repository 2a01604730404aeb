package ts.zac.phdm;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Boards for the game tests, written as rows from the top: u/U a man/king of slots 0 to 11 (the
 * user's, or the side that moves on USER), a/A one of slots 12 to 23; and a finger that moves
 * over a board view.
 */
final class Board {

    private Board() {
    }

    /** the board view that a game activity adds to linearLayout3 */
    static View of(Activity game) {
        return ((ViewGroup) game.findViewById(R.id.linearLayout3)).getChildAt(0);
    }

    static String rows(String... rows) {
        return String.join("\n", rows);
    }

    static String position(Pedine[] pedine) {
        char[][] rows = new char[8][8];
        for (char[] row : rows)
            java.util.Arrays.fill(row, '.');
        for (int i = 0; i < 24; i++) {
            Pedine p = pedine[i];
            if (p.x >= 0)
                rows[p.y][p.x] = (char) ((i < 12 ? 'u' : 'a') - (p.p == 2 ? 32 : 0));
        }
        StringBuilder s = new StringBuilder();
        for (char[] row : rows)
            s.append(s.length() > 0 ? "\n" : "").append(row);
        return s.toString();
    }

    /** stores a game as the activities do, under keys that begin with prefix, slots 0 to 11 on colour 1 */
    static SharedPreferences.Editor save(SharedPreferences prefs, String prefix, Stati turn, String board) {
        SharedPreferences.Editor e = prefs.edit();
        String[] rows = board.split("\n");
        int u = 0, a = 12;
        for (int i = 0; i < 24; i++) {
            e.putInt(prefix + "x_" + i, -1).putInt(prefix + "y_" + i, -1).putInt(prefix + "p_" + i, 1)
                    .putInt(prefix + "f_" + i, i < 12 ? 1 : -1);
        }
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                char c = rows[y].charAt(x);
                if (c == '.')
                    continue;
                int i = Character.toLowerCase(c) == 'u' ? u++ : a++;
                e.putInt(prefix + "x_" + i, x).putInt(prefix + "y_" + i, y)
                        .putInt(prefix + "p_" + i, Character.isUpperCase(c) ? 2 : 1);
            }
        }
        return e.putInt(prefix + "turn", turn.ordinal()).putInt(prefix + "userCol", 1);
    }

    /** a finger down on the first cell, through each cell, up on the last; x and y of each in turn */
    static void drag(View board, int... cells) {
        float[] last = press(board, cells);
        send(board, MotionEvent.ACTION_UP, last[0], last[1]);
    }

    /** a finger down on the first cell and through each cell, still on the board */
    static float[] press(View board, int... cells) {
        int cell = Math.min((board.getWidth() - 6) / 8, (board.getHeight() - 6) / 8);
        float[] at = new float[2];
        for (int i = 0; i < cells.length; i += 2) {
            at[0] = 3 + cells[i] * cell + cell / 2f;
            at[1] = 3 + cells[i + 1] * cell + cell / 2f;
            if (i == 0)
                send(board, MotionEvent.ACTION_DOWN, at[0], at[1]);
            send(board, MotionEvent.ACTION_MOVE, at[0], at[1]);
        }
        return at;
    }

    private static void send(View board, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        board.dispatchTouchEvent(event);
        event.recycle();
    }
}
