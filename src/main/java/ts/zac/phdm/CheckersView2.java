/*
 * Runs a draughts game on an 8x8 board between the user and a side called HAL: it draws the pieces
 * and turns finger drags into moves. starteSpiel loads preferences and either restores a saved
 * position or deals a new one, then builds the cell matrix m from the 24-entry pedine array.
 * onTouchEvent collects the dragged cells, checks them with isValidMove and applies them through
 * cleanBetween, movePiece and dama_if_case, then rebuilds m and passes the turn. Board state lives
 * in static fields, so gameOver, undo and getTurn read the same board the view edits. m must be
 * rebuilt after every change to pedine, because validation reads only m.
 */
package ts.zac.phdm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class CheckersView2 extends View {
    private int cellSize;
    private int cellSizeHalf;
    /**
     * Pixel margin around the board: subtracted before touch coordinates are divided by cellSize,
     * and added back by cell2pixel.
     */
    private final int BORDER = 3;
    private Paint black,white,crownPaint,pawnBorder,colDiag,colTrace;
    /**
     * Slots 0 to 11 are moved on the user's turn and slots 12 to 23 on HAL's turn; a captured
     * piece is parked at x = y = -1, which reset_matrix and gameOver treat as off the board.
     */
    public static Pedine [] pedine;
    /**
     * Snapshot taken just before the last applied move, which undo can restore once.
     */
    private static Pedine [] savePedine;
    private SharedPreferences sharedPref;
    private static boolean redrawLine;
    /**
     * prevXtouch and prevYtouch hold the last cell added to touchPath and are reset to -1 on
     * ACTION_DOWN; board and trace are preference values for the board style and for whether the
     * finger path is drawn.
     */
    private int prevYtouch,prevXtouch,board,trace;
    /**
     * While true, every touch is consumed and ignored.
     */
    private static boolean lock;
    private static ArrayList<Move> latestMove;
    /**
     * Cells the finger has crossed during the current drag, in order.
     */
    private static ArrayList<Coord> touchPath;
    private static int corner;
    /**
     * Colour of the user's pieces, 1 or -1, flipped on each new game.
     */
    public static int userCol;
    /**
     * Whose move it is; the move helpers use it to pick which slot range moves and which range is
     * captured.
     */
    private static Stati turn;
    /**
     * Board matrix indexed [x][y]: 0 is empty, otherwise it holds the piece's p value signed by
     * its colour, so magnitude 1 is a man, 2 a dama, and the sign tells the two sides apart.
     */
    private static int m[][];
    /**
     * Counter passed to Pedine.is3a1 and incremented each time that returns true; once it is above
     * 12 the "patta" message is shown.
     */
    private int aCnt;
    /**
     * True while savePedine holds a move that undo may still revert.
     */
    private static boolean undoSaved;

    public CheckersView2(Context context) {
        super(context);
        aCnt=0;
        Log.d("DEBUG","constructor");
    }

    public void starteSpiel(int modo){
        // Preferences must be loaded first, because init reads the saved position and the user
        // colour from them.
        sharedPref = getContext().getSharedPreferences("Global_prefs", Context.MODE_PRIVATE);
        board=sharedPref.getInt("board",0);
        trace=sharedPref.getInt("trace",0);
        int col=sharedPref.getInt("color",0);
        corner=sharedPref.getInt("corner",0);
        
        black=Colours.getBlack(col);
        white=Colours.getWhite(col);
        pawnBorder=Colours.getPawnBorder();
        colDiag=Colours.getColDiag();
        colTrace = Colours.getColTrace(board);
        crownPaint=Colours.getCrownPaint();

        pedine=new Pedine[24];
        savePedine= new Pedine[24];
        Log.d("DEBUG","in starteSpiel corner="+corner);
        init(modo);
        
        latestMove =new ArrayList<>();
        touchPath=new ArrayList<>();
        // Built after init, because init either replaces pedine with a new array or fills it slot
        // by slot.
        m=reset_matrix(pedine);
        redrawLine=false;
        lock=false;
        Log.d("DEBUG","col="+userCol);

        Log.d("DEBUG","turn="+turn);
        undoSaved=false;

        invalidate();
    }

    private void init(int modo){
        Log.d("DEBUG","in init corner=" + corner);
        if (modo == 0) { // restore the saved game
            for (int i = 0; i < 24; i++) {
                // Each slot comes from the keys 2x_i, 2y_i, 2p_i and 2f_i; a missing key gives 0.
                pedine[i] = new Pedine(sharedPref.getInt("2x_"+i,0),
                        sharedPref.getInt("2y_"+i,0),
                        sharedPref.getInt("2p_"+i,0),
                        sharedPref.getInt("2f_"+i,0));
            }
            // The stored turn is an ordinal of Stati; a missing key gives the first constant.
            turn = Stati.values()[sharedPref.getInt("2turn", 0)];
            userCol = sharedPref.getInt("2userCol", 1);
        } else { // new game, the user swaps colour
            aCnt=0;
            CheckersActivity2.show_winner("");
            userCol = sharedPref.getInt("2userCol", 1);
            // Negating the stored colour makes the sides alternate between games: with no stored
            // value the default 1 becomes -1, HAL moves first, and -1 is written back for the next
            // game.
            userCol = -userCol;
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt("2userCol", userCol);
            editor.apply();
            turn = (userCol == -1) ? Stati.HAL : Stati.USER;
            pedine = Pedine.newArray(userCol,corner);
        }
    }

    /**
     * Runs the View's click handling so accessibility services see touches as clicks, and always
     * reports the click as handled.
     */
    public boolean performClick(){
        super.performClick();
        return true;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event){
        if (lock) return true;
        boolean complexMove;
        int action=event.getAction();
        // Integer division maps pixels to a cell index; for example, with cellSize 100, x = 253
        // gives (253 - 3) / 100 = 2.
        int xx= (int) ((event.getX()-BORDER)/cellSize);
        int yy= (int) ((event.getY()-BORDER)/cellSize);
        // A cell is appended only when both its column and its row differ from the last one added,
        // so only diagonal progress is recorded. This runs before the ACTION_DOWN branch clears
        // the path, so the start cell enters the path on the first move event, while the prev
        // values are -1.
        if (Matrix.onBoard(xx, yy) && Matrix.onBlackCell(xx,yy,corner) && prevXtouch != xx && prevYtouch != yy) {
            touchPath.add(new Coord(xx, yy));
            prevXtouch = xx;
            prevYtouch = yy;
            invalidate();
        }
        if (action==MotionEvent.ACTION_DOWN) {
            performClick();
            touchPath.clear();
            prevYtouch = -1;
            prevXtouch = -1;
            return true;
        }
        if (action==MotionEvent.ACTION_UP) {
            performClick();
            complexMove=false;
            // A single-cell path is ignored and falls through to the default handling.
            if (touchPath.size()>1){
                if (touchPath.size()==2){
                    int xi=touchPath.get(0).x;
                    int yi=touchPath.get(0).y;
                    int xf=touchPath.get(1).x;
                    int yf=touchPath.get(1).y;
                    if (isValidMove(userCol,xi,yi,xf,yf,turn)){
                        complexMove = true;
                        savePedine = copy_pedine(pedine);
                        undoSaved = true;
                        // For adjacent cells cleanBetween's loop starts on the destination, so
                        // nothing is removed.
                        pedine = cleanBetween(turn, xi,xf,yi,yf,pedine);
                        pedine = movePiece(turn,xi,yi,xf,yf,pedine);
                        // Promotion is checked on the destination cell, then m is rebuilt from the
                        // updated array.
                        m=reset_matrix(pedine = dama_if_case(turn,xf,yf,pedine));
                    }
                }
                else { // touchPath.size() > 2
                    int x_curr= (int) ((event.getX()-BORDER)/cellSize);
                    int y_curr= (int) ((event.getY()-BORDER)/cellSize);
                    // A path of three or more cells is accepted only when the finger is released
                    // on the last recorded cell.
                    if (x_curr == touchPath.get(touchPath.size()-1).x && y_curr == touchPath.get(touchPath.size()-1).y) {
                        // A man's jump crosses one cell, so its path alternates jumped and landing
                        // cells. Removing every second inner index from the end leaves only
                        // landings: start,j,l,j,l loses indices 3 and 1 and becomes start,l,l.
                        if (Math.abs(m[touchPath.get(0).x][touchPath.get(0).y])==1) {
                            for (int i = touchPath.size() - 2; i > 0; i = i - 2)
                                touchPath.remove(i);
                        }
                        else {
                            // For a dama, cells in a straight line are merged, so each remaining
                            // point is a turn.
                            touchPath = turning_points(touchPath);
                        }
                        for (int i=0; i<touchPath.size(); i++)
                            Log.d("DEBUG5", String.format("%d,%d",touchPath.get(i).x,touchPath.get(i).y));
                        if (isValidMove(userCol, touchPath, turn)) {
                            complexMove = true;
                            savePedine = copy_pedine(pedine);
                            undoSaved = true;
                            int xiTemp = touchPath.get(0).x;
                            int yiTemp = touchPath.get(0).y;
                            // 601 is only an initial value: the path always keeps its first and
                            // last cells, so the loop runs at least once and overwrites it.
                            int xf = 601, yf = 601;
                            for (int i = 1; i < touchPath.size(); i++) {
                                xf = touchPath.get(i).x;
                                yf = touchPath.get(i).y;
                                // Each leg removes the opponent on the midpoint (a man's single
                                // jump) and any opponents between the two cells (a dama's long
                                // leg), then moves the piece; m is rebuilt after each leg.
                                magna(turn, xiTemp, yiTemp, xf, yf);
                                pedine = cleanBetween(turn, xiTemp, xf, yiTemp, yf, pedine);
                                pedine = movePiece(turn, xiTemp, yiTemp, xf, yf, pedine);
                                m = reset_matrix(pedine);
                                xiTemp = xf;
                                yiTemp = yf;
                            }
                            // Promotion is only considered on the final landing cell.
                            m = reset_matrix(pedine = dama_if_case(turn, xf, yf, pedine));
                        }
                    }
                }
            }
            if (complexMove){
                if (Pedine.is3a1(pedine,aCnt)) {
                    aCnt++;
                    if (aCnt > 12) CheckersActivity2.show_winner("patta");
                    else CheckersActivity2.show_winner("");
                }
                invalidate();
                // The turn passes only after a move was applied; an invalid gesture leaves it
                // unchanged.
                turn=switch_turn(turn);
                return true;
            }

        }
        return super.onTouchEvent(event);
    }

    /**
     * Walks backwards, comparing each step's direction with the following step; when the two
     * match, the shared middle cell is dropped. Removing index i+1 leaves indices up to i intact,
     * so the backward walk stays valid. For example, (0,7),(1,6),(2,5),(3,4) all step by (-1,1)
     * and become (0,7),(3,4). The first and last cells are never removed, and for a man the list
     * is returned unchanged.
     */
    private ArrayList<Coord> turning_points(ArrayList<Coord> pp){
        if (Math.abs(m[pp.get(0).x][pp.get(0).y])==1) return pp;
        int i = pp.size()-2;
        int deltaX_prec = pp.get(i).x - pp.get(i + 1).x;
        int deltaY_prec = pp.get(i).y - pp.get(i + 1).y;
        i = pp.size()-3;
        while (i>=0) {
            int deltaX_curr = pp.get(i).x - pp.get(i + 1).x;
            int deltaY_curr = pp.get(i).y - pp.get(i + 1).y;
            if (deltaX_curr == deltaX_prec && deltaY_curr == deltaY_prec) pp.remove(i + 1);
            deltaX_prec = deltaX_curr;
            deltaY_prec = deltaY_curr;
            i--;
        }
        return pp;
    }

// aux
    public static boolean gameOver() {
        // True when every slot of one side (0 to 11 or 12 to 23) has a negative x, meaning that
        // side has no pieces left.
        boolean b=true;
        for (int i=0;i<=11;i++) if (pedine[i].x>=0) b=false;
        if (b) return true;
        b=true;
        for (int i=12;i<=23;i++) if (pedine[i].x>=0) b=false;
        return b;
    }

    private static Pedine[] copy_pedine(Pedine[] pp){
        Pedine[] temp=new Pedine[24];
        // New Pedine objects are needed because movePiece and the removal methods change entries
        // in place; a copy of the references would change along with the board.
        for (int i=0; i<24; i++) temp[i]=new Pedine(pp[i].x,pp[i].y,pp[i].p,pp[i].c);
        return temp;
    }

    private static Stati switch_turn(Stati t){
        return (t==Stati.HAL)? Stati.USER:Stati.HAL;
    }

    /**
     * Checks a path of landing points against m, which is not updated between legs.
     */
    private boolean isValidMove(int col, ArrayList<Coord> c, Stati t){
        // the start cell must hold a piece of the side whose turn it is
        int xi = c.get(0).x;
        int yi = c.get(0).y;
        // USER needs a piece with the same sign as col, and HAL one with the opposite sign; an
        // empty start cell fails both.
        if (t == Stati.USER && m[xi][yi]*col <= 0
            || t == Stati.HAL && m[xi][yi]*col >= 0) return false;
        boolean dama = Math.abs(m[xi][yi]) == 2;
        int p = m[xi][yi];
        // Every leg of a man must be a capture: exactly two cells diagonally in any of the four
        // directions, onto an empty cell, over a piece of the opposite sign.
        if (!dama) {
            int i = 1;
            while (i < c.size()) {
                int xf = c.get(i).x;
                int yf = c.get(i).y;
                boolean taking = (Math.abs(xf - xi) == 2 && Math.abs(yi - yf) == 2);
                int xi_yi_average_x=(xi+xf)/2;
                int xi_yi_average_y = (yi+yf)/2;
                if (!(taking && m[xf][yf] == 0 && Math.signum(p) == -Math.signum(m[xi_yi_average_x][xi_yi_average_y]))) return false;
                xi = xf;
                yi = yf;
                i++;
            }
            return true;
        } else {
            // A dama path is either a single clear slide or a chain of capturing legs; after a
            // first-leg slide foundOp is set, so any further leg fails.
            int i = 1;
            boolean foundOp = false;
            int prevX = 0, prevY=0;
            while (i < c.size()) {
                int xf = c.get(i).x;
                int yf = c.get(i).y;
                int signumDeltaX = Integer.signum(xi - xf);
                int signumDeltaY = Integer.signum(yi - yf);
                boolean taking = isLongTake(p, xi, xf, yi, yf);
                boolean build = isLongMove(xi, xf, yi, yf);
                // Each leg must be diagonal, at least two cells long, and end on an empty cell.
                if (!(Math.abs(yi - yf) >= 2
                        && Math.abs(xi - xf) == Math.abs(yi - yf)) || m[xf][yf] != 0) return false;
                if (!((taking && !foundOp) || (build && i==1))) return false;
                // A leg that goes straight back along the previous one is rejected; prevX and
                // prevY start at 0, so the first leg is never affected.
                if (prevX == -signumDeltaX && prevY == -signumDeltaY) return false;
                xi = xf;
                yi = yf;
                if (build && i == 1) foundOp = true;
                i++;
                prevX = signumDeltaX;
                prevY = signumDeltaY;
            }
            return true;
        }
    }

    /**
     * One-cell move: the destination must be empty and one column away. A dama of the current side
     * may step either way, a user man only toward row 0 (yi - yf == 1), and a HAL man only toward
     * row 7.
     */
    private boolean isValidMove(int col, int xi, int yi, int xf, int yf, Stati t){
        if (Math.abs(xf - xi) == 1 && m[xf][yf] == 0) {
            if (m[xi][yi] == (t == Stati.USER ? 2 * col : -2 * col)
                    || t == Stati.USER && m[xi][yi] == col && (yi-yf) == 1
                    || t == Stati.HAL && m[xi][yi]== -col && (yi-yf) == -1)
                return true;
        }
        return false;
    }

    /**
     * Scans the cells after the start, up to and including the end. Any own piece, or two
     * opponents in a row, fails, and at least one opponent must be passed; several separated
     * opponents on one leg are accepted.
     */
    private boolean isLongTake(int p, int xi, int xf, int yi, int yf){
        int op = (int) Math.signum(p);
        int signumDeltaX = (int) Math.signum(xf - xi);
        int signumDeltaY = (int) Math.signum(yf - yi);
        int x=xi+signumDeltaX;
        int y=yi+signumDeltaY;
        boolean foundOp = false, prevFound = false;
        // The loop stops when either coordinate passes the end cell; on a diagonal both pass
        // together.
        while(x != xf + signumDeltaX && y != yf + signumDeltaY) {
            int temp = (int) Math.signum(m[x][y]);
            if (temp == op) return false;
            else if (temp == -op) {
                if (prevFound) return false;
                foundOp = true;
                prevFound = true;
            }
            else prevFound = false;
            x=x+signumDeltaX;
            y=y+signumDeltaY;
        }
        return foundOp;
    }

    /**
     * True when every cell after the start, up to and including the end, is empty.
     */
    private boolean isLongMove(int xi, int xf, int yi, int yf){
        int signumDeltaX = (int) Math.signum(xf - xi);
        int signumDeltaY = (int) Math.signum(yf - yi);
        int x=xi+signumDeltaX;
        int y=yi+signumDeltaY;
        while (x != xf + signumDeltaX && y != yf + signumDeltaY) {
            if (m[x][y] != 0) return false;
            x=x+signumDeltaX;
            y=y+signumDeltaY;
        }
        return true;
    }

    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        DrawBoard.drawBoard(canvas,board,BORDER,cellSize,cellSizeHalf,colDiag,corner);
        if (pedine!=null) {
            for (Pedine ped : pedine) {
                float xpixP = cell2pixel(ped.x);
                float ypixP = cell2pixel(ped.y);
                // Each piece is a filled disc with radius 0.35 cell, coloured by c, plus an
                // outline 2 px wider; a dama also gets an inner ring at 0.2 cell.
                canvas.drawCircle(xpixP,ypixP,(float) (0.35 * cellSize), ped.c==-1 ? black : white);
                canvas.drawCircle(xpixP,ypixP,(float) (0.35 * cellSize) + 2, pawnBorder);
                if (Math.abs(ped.p)==2)
                    canvas.drawCircle(xpixP, ypixP, (float) (0.2 * cellSize), crownPaint);
            }
        }
        // Lines for the latestMove list are drawn only while redrawLine is set.
        if (redrawLine) {
            for (Move m : latestMove) {
                float xpix_i = cell2pixel(m.x1);
                float ypix_i = cell2pixel(m.y1);
                float xpix_f = cell2pixel(m.x2);
                float ypix_f = cell2pixel(m.y2);
                canvas.drawLine(xpix_i, ypix_i, xpix_f, ypix_f, colTrace);
            }
        }
        // When trace is 1, the finger path is drawn as segments joining consecutive cells.
        if (trace==1 && touchPath.size()>1){
            float xpix_i, ypix_i, xpix_f, ypix_f;
            xpix_f=cell2pixel(touchPath.get(0).x);
            ypix_f=cell2pixel(touchPath.get(0).y);
            for (int i=1; i<touchPath.size(); i++) {
                xpix_i = cell2pixel(touchPath.get(i).x);
                ypix_i = cell2pixel(touchPath.get(i).y);
                canvas.drawLine(xpix_i,ypix_i,xpix_f,ypix_f,colTrace);
                xpix_f = xpix_i;
                ypix_f = ypix_i;
            }
        }
    }

    private int cell2pixel (int e){
        // Centre of cell e in pixels; with cellSize 100, cell 2 gives 50 + 3 + 200 = 253.
        return cellSizeHalf+BORDER+(e*cellSize);
    }

    @Override
    protected void onSizeChanged (int w, int h, int ow, int oh){
        super.onSizeChanged(w,h,ow,oh);
        // Square cells that fit the smaller side: w = 1080, h = 1500 give min(1074/8, 1494/8) =
        // min(134, 186) = 134.
        cellSize = Math.min((w - 2 * BORDER) / 8, (h - 2 * BORDER) / 8);
        cellSizeHalf = cellSize / 2;
    }

    /**
     * Removes opponent pieces (slots 12 to 23 on USER's turn, 0 to 11 on HAL's) on the cells
     * strictly between the two ends; only the first matching slot per cell is cleared.
     */
    private Pedine[] cleanBetween (Stati t, int x1, int x2, int y1, int y2, Pedine[] pp){
        int lower_limit,upper_limit;
        if (t==Stati.USER) {
            lower_limit = 12;
            upper_limit = 23;
        } else {
            lower_limit = 0;
            upper_limit = 11;
        }
        int x=x1;
        int y=y1;
        int dx = (int) Math.signum(x2 - x1);
        int dy = (int) Math.signum(y2 - y1);
        x+= dx; y+= dy;
        while (x!=x2 && y!=y2) {
            for (int l=lower_limit; l<=upper_limit; l++) {
                if (pp[l].x == x && pp[l].y == y) {
                    pp[l].x = -1;
                    pp[l].y = -1;
                    break;
                }
            }
            x += dx; y += dy;
        }
        return pp;
    }

    /**
     * Moves the current side's piece found on (x1, y1); if none is there the array is unchanged.
     */
    private Pedine[] movePiece(Stati t, int x1, int y1, int x2, int y2, Pedine[] pp){
        int lower_limit,upper_limit;
        if (t==Stati.USER) {
            lower_limit = 0;
            upper_limit = 11;
        } else {
            lower_limit = 12;
            upper_limit = 23;
        }
        for (int l=lower_limit; l<=upper_limit; l++) {
            if (pp[l].x == x1 && pp[l].y == y1){
                pp[l].x = x2;
                pp[l].y = y2;
                break;
            }
        }
        return pp;
    }

    private void magna (Stati t, int xi, int yi, int xf, int yf) {
        // The captured cell is the integer midpoint of the leg, e.g. (2,5) to (4,3) gives (3,4).
        pedine=removePedina (pedine, t, (xi+xf)/2,(yi+yf)/2);
    }

    /**
     * Unlike cleanBetween, this clears every matching slot rather than stopping at the first.
     */
    private Pedine[] removePedina (Pedine[] pp, Stati t, int x, int y) {
        int lower_limit,upper_limit;
        if (t==Stati.USER){
            lower_limit = 12;
            upper_limit = 23;
        }
        else{
            lower_limit = 0;
            upper_limit = 11;
        }
        for (int l=lower_limit; l<=upper_limit; l++) {
            if (pp[l].x == x && pp[l].y == y){
                pp[l].x = -1;
                pp[l].y = -1;
            }
        }
        return pp;
    }

    private Pedine[] dama_if_case (Stati t, int x, int y, Pedine pp[]){
        int lower_limit, upper_limit;
        if (t==Stati.USER){
            lower_limit = 0;
            upper_limit = 11;
        }
        else{
            lower_limit = 12;
            upper_limit = 23;
        }
        // man could become dama
        for (int l = lower_limit; l <= upper_limit; l++) {
            if (pp[l].x == x && pp[l].y == y) {
                // A man of the user's colour is promoted on row 0 and a man of the other colour on
                // row 7; doubling p turns 1 into 2 or -1 into -2, and a dama is left unchanged.
                if ((Math.abs(pp[l].p) == 1 && pp[l].c == userCol && y == 0)
                        || Math.abs(pp[l].p) == 1 && pp[l].c != userCol && y == 7)
                    pp[l].p = pp[l].p * 2;
            }
        }
        return pp;
    }

    public static int getTurn(){
        // Ordinal of the current turn, or 0 before any game has set it.
        return (turn!=null)?turn.ordinal():0;
    }

    private static int[][] reset_matrix(Pedine[] pp) {
        int mm[][] = new int[8][8];
        for (int i = 0; i < 8; i++)
            for (int j = 0; j < 8; j++)
                mm[i][j] = 0;
        int length = pp.length;
        // Slots with x at -1 are skipped; the rest write p, negated for colour -1.
        for (int i=0; i<length; i++)
            if (pp[i].x>-1)
                mm[pp[i].x][pp[i].y] = pp[i].p*((pp[i].c==-1)?-1:1);
        return mm;
    }

    public static void undo(View v){
        // Only one level is kept: after a restore undoSaved is cleared, so a second call just
        // repaints v.
        if (undoSaved) {
            pedine=copy_pedine(savePedine);
            m=reset_matrix(pedine);
            // Switching back returns the turn to the side whose move was undone.
            turn = switch_turn(turn);
            undoSaved = false;
        }
        v.invalidate();
    }
}
