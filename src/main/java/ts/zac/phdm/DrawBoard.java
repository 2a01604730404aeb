/*
 * Paints a checkers board onto a Canvas in one static call, either as a pattern of diagonal lines
 * (mode 0) or as 64 solid squares in two colors (any other mode). The caller gives the cell size,
 * the board's offset from the canvas origin, and a corner flag that shifts which diagonals or
 * which cell parity come first.
 */
package ts.zac.phdm;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

class DrawBoard {
    /**
     * width is the side of one cell in pixels; paint and border are used only by the line mode,
     * where border insets the line ends from the board edges.
     */
    public static void drawBoard(Canvas canvas, int mode, int offsetBoard,
                                 int width, int border, Paint paint, int corner) {
        // set up variables
        Paint va[] = new Paint[2];
        va[0] = new Paint();
        va[0].setColor(Color.rgb(240, 200, 150));
        va[1] = new Paint();
        va[1].setColor(Color.rgb(152, 118, 84));
        Paint white = new Paint();
        white.setColor(Color.rgb(222, 199, 166));
        // With width 10, step is 20 and board_width is 80, so each line loop runs four times: i =
        // 0,20,40,60 when starting from 0, or i = 10,30,50,70 when starting from offset.
        int step = 2 * width;
        int board_width = 8 * width;
        int game_board_size = offsetBoard + board_width;
        int offset = width;

        if (mode == 0) {
            //drawRect(left, top, right, bottom, paint)
            canvas.drawRect(0, 0, game_board_size + offsetBoard, game_board_size
                    + offsetBoard, white);
            // corner 0 draws down-right diagonals at even multiples of width and down-left ones at
            // odd multiples; corner 1 swaps the two sets, and its bottom-right loop starts at
            // step, not 0.
            if (corner == 0) {
                for (int i = 0; i < board_width; i = i + step) {
                    canvas.drawLine(border + offsetBoard, i + border + offsetBoard,
                            game_board_size - border - i, game_board_size - border,
                            paint);
                    canvas.drawLine(i + border + offsetBoard, border + offsetBoard,
                            game_board_size - border, game_board_size - border - i,
                            paint);
                }
                for (int i = offset; i < board_width; i = i + step) {
                    canvas.drawLine(game_board_size + border - i, game_board_size
                                    - border, game_board_size - border,
                            game_board_size + border - i, paint);
                    canvas.drawLine(border + offsetBoard, game_board_size - border
                            - i, game_board_size - border - i, border
                            + offsetBoard, paint);
                }
            } else {
                for (int i = step; i < board_width; i = i + step) {
                    canvas.drawLine(game_board_size + border - i, game_board_size
                                    - border, game_board_size - border,
                            game_board_size + border - i, paint);
                }
                for (int i = 0; i < board_width; i = i + step) {
                    canvas.drawLine(border + offsetBoard, game_board_size - border
                            - i, game_board_size - border - i, border
                            + offsetBoard, paint);
                }
                for (int i = offset; i < board_width; i = i + step) {
                    canvas.drawLine(border + offsetBoard, border + offsetBoard + i,
                            game_board_size - border - i, game_board_size - border,
                            paint);
                    canvas.drawLine(border + offsetBoard + i, border + offsetBoard,
                            game_board_size - border, game_board_size - border - i,
                            paint);
                }
            }

        } else { // colored cells
            int x = offsetBoard;
            int y;
            // j walks columns along x and k walks rows along y; y returns to offsetBoard at each
            // new column.
            for (int j = 0; j < 8; j++) {
                y = offsetBoard;
                for (int k = 0; k < 8; k++) {
                    int index;
                    if (mode == 1) {
                        // With corner 0 in mode 1, cell (0,0) gets index 0, the light color; mode
                        // 2 flips the parity so the same cell is dark, and corner 1 shifts the
                        // parity by one square.
                        index = (j + k + corner) % 2;
                    } else {
                        index = 1 - (j + k + corner) % 2;
                    }
                    canvas.drawRect(x, y, x + width, y + width, va[index]);
                    y += width;
                }
                x += width;
            }
        }
    }

}
