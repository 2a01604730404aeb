/*
 * Runs a checkers game between the user and the computer inside one Android View: it draws the
 * board, turns finger drags into user moves, checks them, and computes the computer's reply on a
 * background task. Shared static state holds a 24-slot piece array (slots 0..11 user, 12..23
 * computer), an 8x8 signed matrix rebuilt from it after each change, and step lists that store
 * capture trees as parent-linked nodes. starteSpiel must run before touches or drawing, because it
 * loads preferences and creates the lists that onTouchEvent and onDraw read. A user move that
 * passes isValidMove, and the longest-capture check when a capture exists, is applied and then
 * hands over to AndroidSpielzugTask. That task builds capture trees with magnaTree, keeps the
 * longest ones, scores each candidate through the recursive simula, applies a random top-scoring
 * one, and its onPostExecute sets the winner and the lock.
 */
package ts.zac.phdm;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;

public class CheckersView extends View
{

    /**
     * Only the context constructor is provided, so no game state exists until starteSpiel is
     * called.
     */
    public CheckersView(Context context)
    {
        super(context);
    }
    // fine costruttore


    /*-------------------- VARIABILI GLOBALI --------------------*/
    private final int BORDER = 3;
    /**
     * Index 0..11 holds the user's pieces and 12..23 the computer's, the ranges that movePiece and
     * removePedina rely on; a captured piece stays in its slot with x and y set to -1.
     */
    public static Pedine[] pedine;
    /**
     * Holds the position copied at the end of each onDraw, so a later 'l' frame can show the
     * pieces as they stood before the computer's move while its move lines are drawn.
     */
    private static Pedine[] prevPedine;
    /**
     * Either 1 or -1; starteSpiel negates it for each new game, and it is compared with the c
     * field of pieces to decide promotion rows and king scoring.
     */
    public static int userCol;
    /**
     * 's' after a game starts, 'u' after a user move, 'l' for the computer's move lines over the
     * previous position, 'h' for those lines over the current position after the drawjob delay.
     */
    private char toBeDrawn;
    private static int level;
    /**
     * Board style index passed to Colours and DrawBoard; style 0 also gets an extra colDiag stroke
     * on the computer's move lines.
     */
    private static int board;
    /**
     * Board orientation passed to Matrix.onBlackCell and Pedine.newArray, and used as side 0 or 1
     * in the diagonal scoring helpers.
     */
    private static int corner;
    private static Stati turn;
    /**
     * Indexed [x][y]; holds p times the colour sign, so a man of colour -1 is -1 and a king of
     * that colour -2, while 0 is an empty cell. reset_matrix rebuilds it after every change to
     * pedine.
     */
    private static int[][] matrix;
    /**
     * prevXtouch and prevYtouch hold the last cell added to touchPath and are set to -1 on each
     * ACTION_DOWN; errcnt counts rejected captures since the computer last moved, and the red hint
     * appears from the second one.
     */
    private int prevXtouch, prevYtouch, errcnt = 0;
    /**
     * touchPath is the list of cells the finger crossed; rigaRossa is the hint polyline, in which
     * a (-1,-1) entry breaks the line.
     */
    private static ArrayList<Coord> touchPath, rigaRossa;
    /**
     * The user's capture tree for the current position: each node keeps the piece id p, depth l,
     * landing cell x,y, the index prev of its parent (-1 for a first hop) and a last flag that is
     * cleared once the node gains a child.
     */
    private static ArrayList<Steps> u_steps;
    /**
     * Segments of the computer's most recent move, drawn as lines in onDraw and cleared before
     * each new move is recorded.
     */
    private static ArrayList<Move> latestMove;
    /**
     * When true, onTouchEvent swallows all input; it is set while the computer thinks and after a
     * win.
     */
    private static boolean lock;
    private int cellSizeHalf;
    private int cellSize;
    /**
     * Limits the simulation depth to 2 for the computer's first move of a new game when level
     * exceeds 2; onPostExecute resets it.
     */
    private boolean quickStart = false;
    /**
     * One of "", "user", "hal" or "patta", passed to CheckersActivity.show_winner.
     */
    public static String winner = "";
    private SharedPreferences sharedPref;   // preferenze globali
    /**
     * Seeded in starteSpiel; it picks the random hint path in drawRedLine and breaks ties between
     * equal scores in getRandomMaxScore.
     */
    private Random randomGenerator;
    // colori
    private Paint stricaBianca, stricaNera, stricaRossa, black, white, pawnBorder, colDiag, crownPaint;
    /**
     * mvCnt numbers the entries in the MOVE log; aCnt counts turns for which Pedine.is3a1 held,
     * and more than 12 of them ends the game as "patta".
     */
    private int mvCnt = 0;
    private int aCnt = 0;
    //------------------------------------------------------------------------

    public void starteSpiel( int modo)
    {
        // The preferences must be loaded before init(0), which reads the saved pieces from them.
        sharedPref = getContext().getSharedPreferences( "Global_prefs", Context.MODE_PRIVATE);
        randomGenerator = new Random( System.currentTimeMillis());

        level = sharedPref.getInt("level", 1);
        board = sharedPref.getInt( "board", 0);
        int color = sharedPref.getInt( "color", 0);
        lock = sharedPref.getBoolean("lock", false);

        // The saved turn is the ordinal of Stati, so it indexes Stati.values() directly.
        turn = Stati.values()[ sharedPref.getInt( "turn", 0)];
        userCol = sharedPref.getInt("userCol", 1);

        corner = sharedPref.getInt("corner", 0);
        stricaBianca = Colours.getStricaBianca( board, color);
        stricaNera = Colours.getStricaNera( board, color);
        stricaRossa = Colours.getStricaRossa( board);
        black = Colours.getBlack( color);
        white = Colours.getWhite( color);
        pawnBorder = Colours.getPawnBorder();
        colDiag = Colours.getColDiag();
        crownPaint = Colours.getCrownPaint();
        mvCnt = 0;
        winner = "";
        // Clears any winner text left over from a previous game.
        CheckersActivity.show_winner(winner);

        Log.d( "DEBUGLl", "1 lock"+lock);

        // modo 0 resumes the saved position; any other value starts a new game.
        if (modo == 0)
        {   // riprendi partita salvata
            init( 0);
        }
        else
        {
            aCnt = 0;
            userCol = -userCol;

            final SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt("userCol", userCol);
            editor.apply();

            // Any non-zero colour makes init build a fresh starting layout rather than read the
            // saved one.
            init( userCol);
            turn = (userCol == -1) ? Stati.HAL : Stati.USER;
        }

        // Every move check and simulation reads this matrix, so it must be rebuilt from the loaded
        // or fresh pieces before play begins.
        matrix = reset_matrix( pedine);        // matrice è riflesso globale della scacchiera
        latestMove = new ArrayList<Move>();
        touchPath = new ArrayList<Coord>();
        rigaRossa = new ArrayList<Coord>();
        u_steps = new ArrayList<Steps>();

        // On the computer's turn input is locked and the task started; otherwise the user's
        // capture tree is built now, so the first touch can already enforce a mandatory capture.
        if( turn == Stati.HAL)
        {
            lock = true;

            if (modo == 1 && level > 2)
            {
                quickStart = true;   // simulazione ridotta per la prima mossa
            }
            macheAndroidZug();
        }
        else
        {
            errcnt = 0;
            lock = false;

            for (int ID = 0; ID <= 11; ID++)
            {
                int x = pedine[ ID].x, y = pedine[ ID].y;

                if( x >= 0)
                {
                    // Each live user piece appends its whole capture tree to u_steps; if it stays
                    // empty no capture is mandatory.
                    magnaTree( pedine, ID, x, y, 0, u_steps, -1, new HashSet<String>(), 0, 0);
                }
            }
        }


        toBeDrawn = 's';
        // Placeholder pieces at (-1,-1) give onDraw an array to copy into on the first frame; it
        // copies every one of the 24 slots at its end.
        prevPedine = new Pedine[24];
        for (int i = 0; i < 24; i++)
        {
            prevPedine[ i] = new Pedine( -1, -1, 1, 1);
        }
        invalidate();
    }
    // fine metodo starteSpiel()

    //==========================================================================
    private void macheAndroidZug()
    {
        Log.d( "DEBUGM", "Used Memory:"+CheckersActivity.getUsedMemorySize());

        CheckersActivity.show_winner( "");  // pulisci testo in alto
        turn = Stati.HAL;
        // The search runs on a background thread; only onPostExecute touches the drawing state and
        // the winner afterwards.
        new AndroidSpielzugTask().execute();
    }

    //==========================================================================
    private void init( int colour)
    {
    // colour 0 loads each piece from the keys x_i, y_i, p_i and f_i, with 77 for a missing key.
    // Any other value is the user's colour for a fresh layout.
    if (colour == 0)
    {
        pedine = new Pedine[24];
        for (int i = 0; i < 24; i++)
        {
            int x = sharedPref.getInt( "x_" + i, 77);
            int y = sharedPref.getInt( "y_" + i, 77);
            int p = sharedPref.getInt( "p_" + i, 77);
            int c = sharedPref.getInt( "f_" + i, 77);
            pedine[ i] = new Pedine( x, y, p, c);
        }
    }
    else
    {
        pedine = Pedine.newArray(colour, corner);
    }

    }

    //==========================================================================
    @Override
    public boolean performClick()
    {
        // Calls the View implementation for accessibility and reports the click as handled.
        super.performClick();
        return true;
    }

    //==========================================================================
    @Override
    public boolean onTouchEvent(MotionEvent evt)
    {
        // Every event is consumed while locked, so no drag can start during the computer's turn or
        // after a win.
        if (lock == true)
        {
            return true;
        }

        int action = evt.getAction();
        // Pixel to cell: subtract the border, then divide by the cell size; with cellSize 100 a
        // touch at x = 253 gives (253 - 3) / 100 = column 2.
        int vertEvCol = (int) ((evt.getX() - BORDER) / cellSize);
        int vertEvRow = (int) ((evt.getY() - BORDER) / cellSize);

        // Only dark cells inside the board enter the path.
        if (Matrix.onBoard(vertEvCol, vertEvRow) && Matrix.onBlackCell( vertEvCol, vertEvRow, corner))
        {
            // aggiungi la casella al percorso del dito
            if (prevXtouch != vertEvCol && prevYtouch != vertEvRow)
            {
                // A cell is appended when both its column and its row differ from the last
                // recorded cell.
                touchPath.add(new Coord(vertEvCol, vertEvRow));
                prevXtouch = vertEvCol;
                prevYtouch = vertEvRow;
            }
        }
        // The cell added above is cleared here, but resetting the previous cell to -1 lets it be
        // added again on the first move event.
        if( action == MotionEvent.ACTION_DOWN)
        {
            performClick();
            touchPath.clear();
            prevYtouch = -1;
            prevXtouch = -1;
            return true;
        }
        else if (action == MotionEvent.ACTION_UP)
        {
            performClick();
            boolean error1, error2;

            // A path needs at least two cells, so a plain tap moves nothing.
            if (touchPath.size() > 1)
            {
                // isValidMove checks the geometry on a copy of the matrix; when a capture exists,
                // the path must also equal one of the longest captures.
                if (isValidMove(userCol, touchPath, matrix))
                {
                    // A legal path that skips a mandatory longest capture is refused and the
                    // dialog is shown instead.
                    if (u_steps.size() > 0 && !isCompleteTake(touchPath, u_steps) )
                    {
                        error1 = true;
                        error2 = false;
                        CheckersActivity.show_dialog();
                    }
                    else
                    {
                        error1 = false;
                        error2 = true;
                        // muovi pedina

                        int x1 = touchPath.get( 0).x;
                        int y1 = touchPath.get( 0).y;
                        // For each segment the opponent pieces between its ends are removed before
                        // the piece moves; the matrix is rebuilt after every segment.
                        for (int i = 1; i < touchPath.size(); i++)
                        {
                            int x2 = touchPath.get(i).x;
                            int y2 = touchPath.get(i).y;
                            // prima magna poi muovi
                            pedine = magna( x1, y1, x2, y2, pedine);
                            pedine = movePiece( Stati.USER, x1, y1, x2, y2, pedine);
                            if (i == touchPath.size() - 1)
                            {
                                // Promotion is checked only after the final hop, so a man passing
                                // its crowning row in mid-capture is not crowned there.
                                pedine = dama_if_case( x2, y2, pedine);
                            }
                            matrix = reset_matrix( pedine);
                            x1 = x2;
                            y1 = y2;
                        }
                    }

                }
                else
                { // mossa non valida
                    error1 = true;
                    error2 = false;
                }
                // Only an applied move reaches here: the old computer lines are dropped, the new
                // position is drawn as 'u', and input stays locked while the computer replies.
                if (error1 == false && error2 == true)
                {

                    latestMove.clear();
                    toBeDrawn = 'u';
                    invalidate();
                    lock = true;
                    macheAndroidZug();
                    return true;
                }
            }
            // fine IF su size > 1
        }
        // Move events and rejected paths fall through to the default View handling.
        return super.onTouchEvent( evt);
    }
    // fine metodo onTouchEvent()

    //==========================================================================
    private String outCoo( int x, int y)
    {
        // Column becomes a letter and the row is counted from the bottom: (0,7) gives "A1" and
        // (2,5) gives "C3".
        return Character.toString( (char)(x + 'A')) + (8 - y);
    }
    //------------------------------------------------------------------------


    //==========================================================================
    private boolean isCompleteTake( ArrayList<Coord> userPath, ArrayList<Steps> Ad_steps)
    {
        // With no capture tree the list is empty and any valid move is accepted.
        ArrayList<TakePath> bestPaths = get_best_paths(Ad_steps, pedine);

        if( bestPaths.size() == 0)
        {
            return true;
        }
        else
        {
            for (TakePath tp: bestPaths)
            {
                int idx = tp.path;
                // The user's path must cover the same cells as the best path and begin on that
                // path's piece, because align compares only from the first landing cell onward.
                boolean match = align( userPath, Ad_steps, idx);
                match = match && userPath.get( 0).x == pedine[ Ad_steps.get( idx).p].x && userPath.get( 0).y == pedine[ Ad_steps.get( idx).p].y;
                if( match == true) return true;
            }
            // se arriva qui l'utente non ne ha azzeccata una
            if( ++errcnt > 1)
            {
                // errcnt is incremented before the test, so the first wrong attempt makes it 1 and
                // the hint is drawn from the second one on.
                drawRedLine( userPath.get( 0), u_steps, bestPaths);
            }
            return false;
        }

    }

    //-------------------------------------------------------------------------
    private boolean align( ArrayList<Coord> c_path, ArrayList<Steps> Astep, int stepi)
    {
        // Rebuilds the chosen path by following prev from the leaf and reversing it, so it starts
        // at the first landing cell and omits the piece's start.
        ArrayList<Coord> AqCoo = new ArrayList<Coord>();
        for (int i = stepi; i > -1; i = Astep.get( i).prev)
        {
            AqCoo.add( new Coord( Astep.get( i).x, Astep.get( i).y));
        }
        Collections.reverse( AqCoo);

        ArrayList<Coord> qCooUser = continuo( c_path);
        ArrayList<Coord> qCooAlgo = continuo( AqCoo);

        // cerca partenza
        int start1 = -1, end1;
        // Finds where the algorithm's first landing cell appears in the user's expanded path; if
        // it never appears the paths cannot match.
        for( int i = 0; i < qCooUser.size(); i++)
        {
            if( qCooUser.get( i).x == qCooAlgo.get( 0).x && qCooUser.get( i).y == qCooAlgo.get( 0).y)
            {
                start1 = i;
                break;
            }
        }

        boolean ref = false;
        if( start1 == -1) return ref;

        end1 = qCooUser.size() - 1;

        int end2 = qCooAlgo.size() - 1;
        int cnt = 0;
        // Both expanded paths must match cell by cell and end together. Example: user
        // (2,5),(4,3),(6,5) expands to five cells, the algorithm's hops (4,3),(6,5) to three; the
        // match starts at user index 2 and both run out at the same step.
        while ( start1 <= end1 && cnt <= end2)
        {
            Integer x1 = qCooUser.get( start1).x;
            Integer x2 = qCooAlgo.get( cnt).x;
            Integer y1 = qCooUser.get( start1).y;
            Integer y2 = qCooAlgo.get( cnt).y;

            if( ! (x1.equals( x2) && y1.equals( y2)))
            {
                return false;
            }
            else
            {
                start1++;
                cnt++;
            }
        }
        if( cnt > end2 && start1 > end1)
        {
            ref = true;
        }
        return ref;
    }

    //-------------------------------------------------------------------------
    // espande il percorso in tutte le caselle attraversate
    private ArrayList<Coord> continuo( ArrayList<Coord> path)
    {
        // Needs at least one point; each pair of points is taken as diagonal, since the stop test
        // below looks only at x.
        ArrayList<Coord> qCoo = new ArrayList<Coord>();
        Integer X= path.get( 0).x, Y = path.get( 0).y;
        qCoo.add( new Coord( X, Y));

        for( int i = 1; i < path.size(); i++)
        {
            Integer x1 = path.get( i).x;
            Integer y1 = path.get( i).y;

            // Example: from (2,5) to (4,3) the step is (+1,-1), adding (3,4) and then (4,3).
            Integer dx = (x1 > X) ? +1 : -1;
            Integer dy = (y1 > Y) ? +1 : -1;

            while( true)
            {
                X += dx;
                Y += dy;
                if( !((dx > 0 && X <= x1) || (dx < 0 && X >= x1))) break;
                qCoo.add( new Coord( X, Y));
            }
            X = x1; Y = y1;
        }
        return qCoo;
    }

    //-------------------------------------------------------------------------
    private void drawRedLine( Coord aPath, ArrayList<Steps> u_steps, ArrayList<TakePath> Atpath)
    {

        // whois searches only the user's slots, so an empty or opponent start cell gives -1 and no
        // best path will belong to it.
        int userID = whois( aPath.x, aPath.y);

        rigaRossa.clear();  // cancella coordinate
        // controlla se la pedina toccata ha una presa migliore
        boolean succ = false;

        // Every best path of the touched piece is traced from leaf back to the piece's position; a
        // (-1,-1) separator follows each best path examined, whether it belonged to the piece or
        // not.
        for( TakePath tp: Atpath)
        {
            int stepID = tp.path;
            int pedID = u_steps.get( stepID).p;
            int pedIdx = stepID;

            if( pedID == userID)
            {
                succ = true;
                while( pedIdx > -1)
                {
                    rigaRossa.add( new Coord( u_steps.get( pedIdx).x, u_steps.get( pedIdx).y));
                    pedIdx = u_steps.get( pedIdx).prev;
                }
                rigaRossa.add( new Coord( pedine[ userID].x, pedine[ userID].y));
            }
            rigaRossa.add( new Coord( -1, -1));
        }

        // altrimenti mostra una presa migliore a caso
        if( succ == false)
        {
            // When none of the best paths starts from the touched piece, one is picked at random
            // to show where a capture is required.
            int entry = Atpath.get( randomGenerator.nextInt( Atpath.size())).path;

            int pedID  = u_steps.get( entry).p;
            int pedIdx = entry;

            while( pedIdx > -1)
            {
                rigaRossa.add( new Coord( u_steps.get( pedIdx).x, u_steps.get( pedIdx).y));
                pedIdx = u_steps.get( pedIdx).prev;
            }
            rigaRossa.add( new Coord( pedine[ pedID].x, pedine[ pedID].y));
        }
        // onDraw clears rigaRossa after drawing it, so the hint lasts until the next redraw.
        invalidate();
    }
    //------------------------------------------------------------------------

    //------------------------------------------------------------------------
    private int whois( int X, int Y)
    {
        int ID = -1;

        // Searches only the user's slots 0..11 and returns the first match, or -1.
        for( int i = 0; i <= 11; i++)
        {
            if( pedine[ i].x == X && pedine[ i].y == Y)
            {
                ID = i;
                break;
            }
        }
        return ID;
    }
    //------------------------------------------------------------------------

    //------------------------------------------------------------------------
    private boolean isValidMove( int p, ArrayList<Coord> path, int[][] MX)
    {
        // The matrix is copied row by row so that clearing jumped pieces during the check leaves
        // the live matrix intact.
        int[][] board = new int[MX.length][];

        for (int i = 0; i < MX.length; i++)
        {
            board[ i ] = new int[ MX[ i ].length ];
            System.arraycopy( MX[ i ], 0, board[ i ], 0, MX[ i ].length);
        }
        // Merges consecutive points on one diagonal, changing the caller's list in place.
        angleFinder( path);

        int px = path.get( 0).x;
        int py = path.get( 0).y;

        // The start cell must hold a piece whose sign matches p, the colour being moved.
        if( board[ px][ py] * p < 0 || board[ px][py] == 0)
        {
            return false;
        }

        // 1 for a man and 2 for a king.
        int dp = Math.abs( board[ px][py]);
        board[ px][ py] = 0;    // libera la casella di partenza

        boolean magna = false;

        for( int i = 1; i < path.size(); i++)
        {
            int nx = path.get( i).x;
            int ny = path.get( i).y;

            // A man's jump: equal diagonal distance of at least 2, every second cell holding an
            // opponent in the live matrix, an empty landing, and no simple step taken before. Only
            // the cell halfway between is cleared in the copy.
            if( dp != 2 &&
                Math.abs( nx - px) >= 2 &&
                Math.abs( ny - py) >= 2 &&
                Math.abs( nx - px) == Math.abs( ny - py) &&
                isSaltiSingoli( px, py, nx, ny, p) == true &&
                magna == false &&
                board[ nx][ ny] == 0)
            {
                int x = (px + nx)/2;
                int y = (py + ny)/2;
                board[ x][ y] = 0;
            }
            else if( dp != 2 &&
                     Math.abs( nx - px) == 1 &&
                     ny - py == -1 &&
                     i == 1 &&
                     board[ nx][ ny] == 0) // mossa semplice solo come primo passo
            {
                // A simple forward step is accepted only as the first segment; setting magna makes
                // every later segment fail, so the move ends there.
                magna = true;
            }
            else if( dp == 2 && Math.abs( nx - px) == Math.abs( ny - py) && magna == false && board[ nx][ ny] == 0)
            {
                // For a king, 'M' is a plain move that ends the path, 'T' is a capture that may
                // continue, and any other result rejects the move.
                char saltabileOpercorribile = saltabileOpercorribile( px, py, nx, ny, board, p, path.get( 0).x, path.get( 0).y);
                if( saltabileOpercorribile == 'M')
                {
                    magna = true;
                }
                else if( saltabileOpercorribile != 'T')
                {
                    return false;
                }
                // The crossed cells are emptied in the copy so a later segment cannot capture the
                // same piece again.
                board = azzera_diagonale( board, px, nx, py, ny);
            }
            else return false;

            py = ny;
            px = nx;
        }
        return true;
    }

    //------------------------------------------------------------------------
    // elimina i punti intermedi allineati sulla stessa diagonale
    private void angleFinder( ArrayList<Coord> steps)
    {
        // With two points or fewer nothing can be merged.
        if( steps.size() <= 2) return;

        // Example: (1,6),(2,5),(3,4) share the direction (+1,-1), so (2,5) is removed and
        // (1,6),(3,4) remain. Going backward keeps the indices still to be compared in place.
        for( int i = steps.size() - 1; i >= 2; i--)
        {
            int dX  = Integer.signum( steps.get( i  ).x - steps.get( i - 1).x);
            int dY  = Integer.signum( steps.get( i  ).y - steps.get( i - 1).y);
            //
            int dX1 = Integer.signum( steps.get( i-1).x - steps.get( i - 2).x);
            int dY1 = Integer.signum( steps.get( i-1).y - steps.get( i - 2).y);
            if( dX == dX1 && dY == dY1)
            {
                steps.remove( i - 1);
            }
        }
        return;
    }

    //------------------------------------------------------------------------
    private int[][] azzera_diagonale( int[][] board, int x, int nx, int y, int ny)
    {
        // Clears only the cells strictly between the ends; the stop test compares x alone, so the
        // segment must be diagonal.
        int dx = nx > x ? 1 : -1;
        int dy = ny > y ? 1 : -1;

        while( true)
        {
            x += dx;
            y += dy;
            if( x == nx) break;
            board[ x][ y] = 0;
        }
        return board;
    }

    //------------------------------------------------------------------------
    private boolean isSaltiSingoli( int x, int y, int nx, int ny, int p)
    {
        // Starts on the first diagonal neighbour and advances two cells at a time; each visited
        // cell must hold an opponent, while the landing cells between them are not tested here.
        int dx = nx > x ? 1 : -1;
        int dy = ny > y ? 1 : -1;

        int px = x + dx;
        int py = y + dy;

        while( (dx > 0 && px <= nx) || (dx < 0 && px >= nx))
        {
            if( !Matrix.onBoard( px, py))
            {
                return false;
            }

            // Example: from (2,5) to (6,1) the cells (3,4) and (5,2) must both hold opponents,
            // read from the live matrix rather than the caller's copy.
            if( Integer.signum( matrix[ px][py]) == -p)
            {
                px += 2*dx;
                py += 2*dy;
            }
            else return false;
        }
        return true;
    }

    //------------------------------------------------------------------------
    private char saltabileOpercorribile( int x, int y, int nx, int ny, int[][] matrix, int p, int xK, int yK)
    {
        Log.d( "DEBUG", "saltabileOpercorribile("+x+","+y+","+nx+","+ny+","+p);
        // 'M' comes back unchanged when no opposing piece lies strictly
        // between the ends, which means a plain king move. 'T' means one opposing piece was
        // crossed. ' ' means the way is blocked, either by an own piece other than the moving one
        // or by an opposing piece right after an occupied cell.
        char outcome = 'M';

        int dx = nx > x ? 1 : -1;
        int dy = ny > y ? 1 : -1;

        int curr, px = x + dx;
        int py = y + dy;

        curr = 0;

        while( true)
        {
            if( px == nx) break;
            int pedina = Integer.signum( matrix[ px][py]);
            if( pedina == p && px != xK && py != yK)
            {
                return ' ';
            }
            else if( pedina == -p)
            {
                if( curr != 0)
                {
                    return ' ';
                }
                else
                {
                    curr = matrix[ px][ py];
                    outcome = 'T';
                }
            }
            // curr is updated on every cell, so an opponent right after any occupied cell returns
            // ' ', for instance two opponents side by side.
            curr = matrix[ px][ py];
            px += dx;
            py += dy;
        }
        return outcome;
    }
    //-------------------------------------------------------------------------

    // controlla se androide ha vinto
    private boolean android_won()
    {
        // The computer has won once every user slot 0..11 shows x = -1.
        boolean pezzi_finiti = true;
        for( int i = 0; i <= 11; i++)
        {
            if( pedine[ i].x > -1)
            {
                pezzi_finiti = false; break;
            }
        }
        return pezzi_finiti;
    }

    //==========================================================================
    @Override
    protected void onDraw( Canvas canvas)
    {
        super.onDraw( canvas);
        int Dx, Dy;

        // The board is drawn first so the lines and pieces appear on top of it.
        DrawBoard.drawBoard( canvas, board, BORDER, cellSize, cellSizeHalf, colDiag, corner);

        if (toBeDrawn == 'l' || toBeDrawn == 'h')
        {
            for (Move move : latestMove)
            {
                Dx = cell2pixel( move.x1);
                Dy = cell2pixel( move.y1);
                int Dx_ = cell2pixel( move.x2);
                int Dy_ = cell2pixel( move.y2);
                // The stroke colour depends on the user's colour, so the computer's lines use the
                // paint matching its own side.
                Paint paint = (userCol == 1) ? stricaNera : stricaBianca;
                canvas.drawLine( Dx, Dy, Dx_, Dy_, paint);
                if (board == 0)
                {
                    canvas.drawLine( Dx, Dy, Dx_, Dy_, colDiag);
                }
            }
        }

        // 'l' shows the pieces copied at the end of the previous draw, so the computer's move
        // lines appear before the pieces jump to their new cells.
        if (toBeDrawn == 'l')
        {
            if (prevPedine != null && prevPedine[ 0] != null)
            {
                for (Pedine pedina : prevPedine)
                {
                    float x = cell2pixel( pedina.x);
                    float y = cell2pixel( pedina.y);
                    float r = (float) (0.35 * cellSize);  // raggio
                    Paint bground = (pedina.c == -1) ? black : white;
                    canvas.drawCircle( x, y, r, bground);
                    canvas.drawCircle( x, y, r + 2, pawnBorder);
                    if (Math.abs( pedina.p) == 2)
                    {
                        canvas.drawCircle( x, y, (float) (0.2 * cellSize), crownPaint);
                    }
                }
            }
        }
        // The other states draw the current position.
        if (toBeDrawn == 'h' || toBeDrawn == 'u' || toBeDrawn == 's')
        {
            if (pedine != null)
            {
                for (Pedine pedinuzza : pedine)
                {
                    float x = cell2pixel( pedinuzza.x);
                    float y = cell2pixel( pedinuzza.y);
                    float r = (float) (0.35 * cellSize);  // raggio
                    Paint bground = (pedinuzza.c == -1) ? black : white;
                    canvas.drawCircle( x, y, r, bground);
                    canvas.drawCircle( x, y, r + 2, pawnBorder);
                    if (Math.abs( pedinuzza.p) == 2)
                    {
                        canvas.drawCircle( x, y, (float) (0.2 * cellSize), crownPaint);
                    }
                }
            }
        }

        // riga rossa di suggerimento
        if (rigaRossa.size() > 0)
        {
            int x1 = rigaRossa.get( 0).x;
            int y1 = rigaRossa.get( 0).y;

            for (int i = 1; i < rigaRossa.size(); i++)
            {
                int X = rigaRossa.get( i).x;
                int Y = rigaRossa.get( i).y;
                // An x of -1 on either end marks a separator, so no line is drawn across two
                // separate hint paths.
                if (x1 > -1 && X > -1)
                {
                    Dx = cell2pixel( x1);
                    Dy = cell2pixel( y1);
                    int Dx_ = cell2pixel( X);
                    int Dy_ = cell2pixel( Y);
                    canvas.drawLine( Dx, Dy, Dx_, Dy_, stricaRossa);
                }
                y1 = Y;
                x1 = X;
            }
            // The hint is drawn once and then dropped.
            rigaRossa.clear();
        }

        // Copies values into the existing prevPedine objects rather than sharing them, so later
        // moves do not change the saved position.
        for( int i = 0; i < 24; i++)
        {
            prevPedine[ i].x = pedine[ i].x; prevPedine[ i].y = pedine[ i].y;
            prevPedine[ i].p = pedine[ i].p; prevPedine[ i].c = pedine[ i].c;
        }

    }
    // fine metodo onDraw()
    // ------------------------------------------------------------------------

    // ------------------------------------------------------------------------
    private int cell2pixel( int pos)
    {
        // Centre of a cell in pixels: with cellSize 100, column 2 maps to 50 + 3 + 200 = 253.
        return cellSizeHalf + BORDER + pos * cellSize;
    }

    // ------------------------------------------------------------------------
    @Override
    protected void onSizeChanged( int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged( w, h, oldw, oldh);
        // Cells are square and sized to fit the smaller side: w = 806 and h = 1200 give min(100,
        // 149) = 100.
        cellSize = Math.min( ((w - 2 * BORDER) / 8), ((h - 2 * BORDER) / 8));
        cellSizeHalf = cellSize/2;
    }
    // ------------------------------------------------------------------------

    //-------------------------------------------------------------------------
    private boolean user_is_blocked()
    {
        // A local list shadows the field, so this check does not change the user's stored capture
        // tree.
        ArrayList<Steps> u_steps = new ArrayList<Steps>();
        for( int ID = 0; ID <= 11; ID++)
        {
            int x = pedine[ ID].x;

            if( x >= 0)
            {
                magnaTree( pedine, ID, pedine[ ID].x, pedine[ ID].y, 0, u_steps, -1, new HashSet<String>(), 0, 0);
                if( u_steps.size() > 0)
                {
                    return false;
                }
            }
        }
        // Without captures, a piece that can step to an adjacent empty cell frees the user: men
        // look one row up only, kings one row either way; a king's longer slides are not examined.
        for( int ID = 0; ID <= 11; ID++)
        {
            int x = pedine[ ID].x, y = pedine[ ID].y;
            if( x >= 0)
            {
                int dy[];
                if( Math.abs( pedine[ ID].p) == 1)
                {
                    dy = new int[] {y - 1};
                }
                else
                {
                    dy = new int[] {y - 1, y + 1};
                }
                for( int Y : dy)
                {
                    if( Matrix.onBoard( Y))
                    {
                        for( int X: new int[] {x + 1, x - 1})
                        {
                            if( Matrix.onBoard( X) && matrix[ X][ Y] == 0)
                            {
                                return false;
                            }
                        }
                    }
                }
            }
        }
        return true;
    }
    //-------------------------------------------------------------------------

    //-------------------------------------------------------------------------
    private Pedine[] movePiece( Stati role, int oldX, int oldY, int newX, int newY, Pedine[] pedine)
    {
        // USER moves slots 0..11 and any other role slots 12..23.
        int m1 = 0, m2 = 11;

        if( role == Stati.USER)
        {
            m1 = 0; m2 = 11;
        }
        else
        {
            m1 = 12; m2 = 23;
        }

        // The first piece of that side on the old cell moves; if none is found the array is
        // returned unchanged.
        for( int i = m1; i <= m2; i++)
        {
            if( pedine[ i].x == oldX && pedine[ i].y == oldY)
            {
                pedine[ i].x = newX;
                pedine[ i].y = newY;
                break;
            }
        }
        return pedine;
    }
    //-------------------------------------------------------------------------

    //-------------------------------------------------------------------------
    private Pedine[] magna( int x, int y, int nx, int ny, Pedine[] pedine)
    { // versione per le mosse dell'utente
        // User version: removes every computer piece strictly between the two ends of one segment.
        int dx = nx > x ? 1 : -1;
        int dy = ny > y ? 1 : -1;

        while( true)
        {
            x += dx;
            y += dy;
            // The stop test compares x only, so the segment must be diagonal.
            if( x == nx) break;

            pedine = removePedina( pedine, Stati.USER, x, y);
        }
        return pedine;
    }

    //-------------------------------------------------------------------------
    private Pedine[] magna( Stati role, int x, int y, ArrayList<Steps> u_steps, int in, Pedine[] pedine, boolean calc)
    {
        // Walks the tree from the leaf back toward the root, clearing the opponent pieces between
        // each hop and its parent; the segment from the start cell is handled last.
        int prev = u_steps.get( in).prev;
        int nx, ny, px, py;
        int dx, dy;

        while( prev > -1)
        {
            nx = u_steps.get( in).x;
            ny = u_steps.get( in).y;
            px = u_steps.get( prev).x;
            py = u_steps.get( prev).y;

            // With calc false the segments are also recorded for drawing, in order from the leaf
            // back to the start.
            if( !calc) latestMove.add( new Move( px, py, nx, ny));
            dx = nx > px ? 1 : -1;
            dy = ny > py ? 1 : -1;

            while( true)
            {
                px += dx; py += dy;
                if( px == nx) break;

                pedine = removePedina( pedine, role, px, py);
            }
            in = prev;
            prev = u_steps.get( prev).prev;
        }

        // primo tratto: dalla casella di partenza al primo salto
        nx = u_steps.get( in).x;
        ny = u_steps.get( in).y;

        // The first segment runs from the piece's own cell to the first landing cell.
        dx = nx > x ? 1 : -1;
        dy = ny > y ? 1 : -1;

        if( !calc) latestMove.add(new Move( x, y, nx, ny));
        while( true)
        {
            x += dx; y += dy;
            if( x == nx) break;

            pedine = removePedina( pedine, role, x, y);
        }
        return pedine;
    }
    //-------------------------------------------------------------------------

    //------------------------------------------------------------------------
    // punteggio dei pezzi presi; il primo tratto vale doppio
    private float magnaScore( Stati role, ArrayList<Steps> u_steps, int in, int[][] matrix, int old_x, int old_y)
    {
        // Adds the value of every occupied cell crossed: 1.0 for a man, 2.2 for a king, positive
        // for HAL and negative for USER; the test is for any non-zero cell.
        float MS = 0;
        int dx0, dy0;

        int prev = u_steps.get( in).prev;
        int x, y;

        while ( prev > -1)
        {
            int px = u_steps.get(prev).x;
            int py = u_steps.get(prev).y;
            int nx = u_steps.get(in).x;
            int ny = u_steps.get(in).y;
            dx0 = getDelta( px, nx);
            dy0 = getDelta( py, ny);
            px += dx0;
            py += dy0;

            while (px != nx)
            {
                if( matrix[ px][ py] != 0)
                {
                    double Bonus = (Math.abs( matrix[ px][ py]) == 1) ? 1.0 : 2.2;
                    if( role == Stati.HAL)
                    {
                        MS = (float) (MS + Bonus);
                    }
                     else
                    {
                        MS = (float) (MS - Bonus);
                    }
                }
                px += dx0; py += dy0;
            }
            in = prev;
            prev = u_steps.get( prev).prev;
        }

        x = u_steps.get(in).x;
        y = u_steps.get(in).y;

        dx0 = getDelta( old_x, x);
        dy0 = getDelta( old_y, y);

        old_x += dx0;
        old_y += dy0;

        while( old_x != x)
        {
            if( matrix[ old_x][ old_y] != 0)
            {
                double Bonus = (Math.abs( matrix[ old_x][ old_y]) == 1) ? 1.0 : 2.2;
                if( role == Stati.HAL)
                {
                    // Example: HAL jumping a king on the first segment and a man on the second
                    // scores 2.2 * 2 + 1.0 = 5.4.
                    MS = (float) (MS + Bonus*2.0);
                }
                else
                {
                    MS = (float) (MS - Bonus*2.0);
                }
            }
            old_x += dx0; old_y += dy0;
        }
        return MS;
    }
    //-------------------------------------------------------------------------

    //-------------------------------------------------------------------------
    private Pedine[] removePedina( Pedine[] fdx, Stati role, int x, int y)
    {
        // The role names the capturer, so its opponent's slot range is searched.
        int m1, m2;
        if( role == Stati.USER)
        {
            m1 = 12; m2 = 23;
        }
        else
        {
            m1 = 0; m2 = 11;
        }
        for( int i = m1; i <= m2; i++)
        {
            // Every piece of that side on the cell is marked captured, not just the first.
            if( fdx[ i].x == x && fdx[ i].y == y)
            {
                fdx[ i].x = -1; fdx[ i].y = -1;
            }
        }
        return fdx;
    }
    //-------------------------------------------------------------------------

    //-------------------------------------------------------------------------
    // controlla se Pedino ha raggiunto il lato giusto
    private Pedine dama_if_case( Pedine who)
    {
        // A man is crowned on row 0 when it has the user's colour and on row 7 otherwise.
        if( Math.abs( who.p) == 1 &&
            ((who.c == userCol && who.y == 0) ||
             (who.c != userCol && who.y == 7)))
        {
            // Doubling turns 1 into 2 and -1 into -2, keeping any sign of p.
            who.p *= 2;
        }
        return who;
    }
    //-------------------------------------------------------------------------

    //-------------------------------------------------------------------------
    private Pedine[] dama_if_case( int X, int Y, Pedine[] pedine)
    {
        // Only the user's slots 0..11 are ever scanned.
        for( int i = 0; i <= 11; i++)
        {
            // A piece becomes a king only if it stands on the given landing cell.
            if( pedine[ i].x == X && pedine[ i].y == Y &&
               ((Math.abs( pedine[ i].p) == 1 && pedine[ i].c == userCol && Y == 0) ||
                (Math.abs( pedine[ i].p) == 1 && pedine[ i].c != userCol && Y == 7)))
            {
                pedine[ i].p *= 2;
            }
        }
        return pedine;
    }
    //-------------------------------------------------------------------------

    //-------------------------------------------------------------------------
    public static int getTurn()
    {
        // Returns 0 until a game has set turn.
        Stati current = turn;
        if( current != null)
        {
            return current.ordinal();
        }
        return 0;
    }

    //-------------------------------------------------------------------------
    public static boolean getLock()
    {
        Log.d( "DEBUGLl", "11 lock"+lock);
        return lock;
    }

    //-------------------------------------------------------------------------
    // costruisce ricorsivamente l'albero delle prese della pedina id
    private void magnaTree( Pedine[] fdx, int id, int x, int y, int depth, ArrayList<Steps> steps, int prev,
                            HashSet<String> tabu, int dx, int dy)
    {
        // Works on its own copy so moving the piece along a branch does not disturb the caller's
        // position; captured pieces stay on the board and are kept out through tabu instead.
        Pedine[] fdx1 = clone_pedine( fdx);
        int[][] mx = reset_matrix( fdx1);
        HashSet<String> saltati = new HashSet<String>();
        // p exactly 1 uses one-cell jumps; any other value uses the king's long-range search.
        ArrayList<Coord> diags = (fdx1[ id].p == 1) ? shortDiags( x, y, dx, dy, mx) : allDiags( x, y, dx, dy, mx);

        for( Coord dC : diags)
        {
            saltati.clear();
            HashSet<String> tabu2 = new HashSet<String>();
            tabu2.addAll( tabu);

            int nx = x + dC.x;
            int ny = y + dC.y;

            // A hop that would cross a piece already captured on this branch is skipped.
            if( !saltati_tabu( x, y, nx, ny, tabu))
            {
                saltabile( x, y, nx, ny, mx, Integer.signum( mx[ x][ y]), saltati);
                // The pieces crossed now are added only to this branch's tabu copy, so sibling
                // hops still see the original set.
                tabu2.addAll( saltati);

                // Nodes are appended in depth-first order, so a parent always has a lower index
                // than its children.
                steps.add( new Steps( id, depth, nx, ny, prev));
                if( prev > -1)
                {
                    // Once a node has a child it is no longer a leaf; get_best_paths and the
                    // computer's move selection read only leaves.
                    steps.get( prev).last = false;
                }
                Pedine[] fdx2 = clone_pedine( fdx1);
                fdx2[ id].x += dC.x;
                fdx2[ id].y += dC.y;
                // The hop direction is passed on so the next level does not search straight back
                // the way the piece came.
                magnaTree( fdx2, id, x + dC.x, y + dC.y, depth + 1, steps, steps.size() - 1, tabu2,
                           Integer.signum( dC.x), Integer.signum( dC.y));
            }
        }
    }

    //-------------------------------------------------------------------------
    // raccoglie le pedine avversarie attraversate
    private void saltabile( int x, int y, int nx, int ny, int[][] mx, int p, HashSet<String> saltati)
    {
        int dx = getDelta( x, nx);
        int dy = getDelta( y, ny);

        while( true)
        {
            x += dx;
            y += dy;
            // Cells strictly between the ends are examined; the stop test uses x only.
            if( x == nx) return;

            // Keys have the form "x,y", the same form saltati_tabu looks up.
            if( Integer.signum( mx[ x][ y]) == -p)
            {
                saltati.add( x + "," + y);
            }
        }
    }

    //-------------------------------------------------------------------------
    // vero se il tratto attraversa una pedina già presa
    private boolean saltati_tabu( int x, int y, int nx, int ny, HashSet<String> tabu)
    {
        int dx = getDelta( x, nx);
        int dy = getDelta( y, ny);

        while( true)
        {
            x += dx;
            y += dy;
            if( x == nx) return false;

            if( tabu.contains( x + "," + y))
            {
                return true;
            }
        }
    }

    //-------------------------------------------------------------------------
    private Pedine[] clone_pedine( Pedine[] fdx)
    {
        // New Pedine objects are made for each slot, so changes to the copy do not reach fdx.
        Pedine[] pedine = new Pedine[ 24];
        for( int i = 0; i <= 23; i++)
        {
            pedine[ i] = new Pedine( fdx[ i].x, fdx[ i].y, fdx[ i].p, fdx[ i].c);
        }
        return pedine;
    }

    //-------------------------------------------------------------------------
    private int[][] reset_matrix( Pedine[] fdx)
    {
        int[][] mx = new int[8][8];
        for( Pedine pd : fdx)
        {
            if( pd.x > -1)
            {
                // Colour -1 gives a negative value and any other colour a positive one: a king of
                // colour -1 becomes -2.
                int segno = (pd.c != -1) ? 1 : -1;
                mx[ pd.x][ pd.y] = pd.p * segno;
            }
        }
        return mx;
    }

    //-------------------------------------------------------------------------
    // percorsi terminali che prendono il maggior numero di pezzi
    private ArrayList<TakePath> get_best_paths( ArrayList<Steps> steps, Pedine[] fdx)
    {
        ArrayList<TakePath> bestPaths = new ArrayList<TakePath>();
        if( steps.size() == 0)
        {
            return bestPaths;
        }

        Pedine[] fdx1 = clone_pedine( fdx);
        ArrayList<TakePath> allPaths = new ArrayList<TakePath>();

        for( int i = 0; i < steps.size(); i++)
        {
            // Only leaf nodes end a complete capture, so only they are counted.
            if( steps.get( i).last)
            {
                int[][] mx = reset_matrix( fdx1);
                int p = steps.get( i).p;
                // The moving piece's start cell is emptied so a king path that passes back over it
                // does not count itself.
                mx[ fdx1[ p].x][ fdx1[ p].y] = 0;   // la pedina che salta non conta

                int x = steps.get( i).x;
                int y = steps.get( i).y;
                int prev = steps.get( i).prev;
                int pezzi = 0;

                // Counts occupied cells between each node and its parent; captured pieces are
                // still on this matrix, so each crossed piece counts once.
                while( prev > -1)
                {
                    int nx = steps.get( prev).x;
                    int ny = steps.get( prev).y;
                    int dx = getDelta( x, nx);
                    int dy = getDelta( y, ny);

                    while( true)
                    {
                        x += dx;
                        y += dy;
                        if( x == nx) break;
                        if( mx[ x][ y] != 0)
                        {
                            pezzi++;
                        }
                    }
                    prev = steps.get( prev).prev;
                    x = nx;
                    y = ny;
                }

                // primo tratto: dalla casella di partenza
                int sx = fdx1[ steps.get( i).p].x;
                int sy = fdx1[ steps.get( i).p].y;
                // The last segment runs from the first landing cell back to the piece's start.
                int dx = getDelta( x, sx);
                int dy = getDelta( y, sy);

                while( true)
                {
                    x += dx;
                    y += dy;
                    if( x == sx) break;
                    if( mx[ x][ y] != 0)
                    {
                        pezzi++;
                    }
                }
                allPaths.add( new TakePath( i, pezzi));
            }
        }

        // Every leaf tied at the highest count is kept. Example: leaves taking 1, 2 and 2 pieces
        // leave two entries with pezzi 2.
        int max = 0;
        for( int i = 0; i < allPaths.size(); i++)
        {
            if( allPaths.get( i).pezzi >= max)
            {
                max = allPaths.get( i).pezzi;
            }
        }
        for( int i = 0; i < allPaths.size(); i++)
        {
            if( allPaths.get( i).pezzi == max)
            {
                bestPaths.add( allPaths.get( i));
            }
        }
        return bestPaths;
    }

    //-------------------------------------------------------------------------
    private class drawjob extends AsyncTask<String, Integer, Void>
    {
        //------------------------------------------------------------------------
        @Override
        protected Void doInBackground( String... params)
        {
            // attesa prima di disegnare le pedine dopo lo spostamento
            int steps = Integer.parseInt( params[ 0]);
            int length = Integer.parseInt( params[ 1]);

            long delta_t;

            // A move with no segments, or one segment of length 1, waits 100 ms; otherwise 600 ms
            // per segment, so a two-hop capture waits 1200 ms.
            if( steps == 0 || (steps == 1 && length == 1))
            {
                delta_t = 100;
            }
            else delta_t = steps*600;
            try {
                Thread.sleep( delta_t);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }
        //------------------------------------------------------------------------

        //------------------------------------------------------------------------
        @Override
        protected void onPostExecute(Void v) {
            // After the delay, the current pieces are drawn under the same move lines.
            toBeDrawn = 'h';
            invalidate();
        }
        //------------------------------------------------------------------------
    }

    //------------------------------------------------------------------------
    private class AndroidSpielzugTask extends AsyncTask<Void, Void, Boolean>
    {
        //------------------------------------------------------------------------
        @Override
        protected Boolean doInBackground( Void... params)
        {
            Log.d( "DEBUG", "--- Entering BackGround");
            // Restart is disabled while the search runs and re-enabled in onPostExecute.
            CheckersActivity.enableRestart = false;

            int x, y;
            // The user's capture tree is rebuilt from scratch for the position after the
            // computer's move.
            u_steps = new ArrayList<Steps>();
            // The material balance is computed once and reused at every simulated ply.
            char segnoHal = confronta( pedine);

            // identifica tutti i percorsi di presa del computer
            ArrayList<Steps> steps = new ArrayList<Steps>();

            for( int ID = 12; ID <= 23; ID++)
            {
                x = pedine[ ID].x; y = pedine[ ID].y;
                if( x >= 0)
                {
                    magnaTree( pedine, ID, x, y, 0, steps, -1, new HashSet<String>(), 0, 0);
                }
            }
            debug_steps( steps);

            // Only hops on the longest captures are kept, reindexed so their prev links point into
            // the shorter list.
            ArrayList<TakePath> bestPaths = get_best_paths( steps, pedine);
            steps = onlyBestPaths( steps, bestPaths);
            // steps ora contiene solo percorsi ottimali

            debug_steps( steps);

            boolean taking = false, moveStarted = false;

            // Any capture means capturing is mandatory, so simple moves are not considered.
            if( steps.size() > 0)
            { // magna è obbligatorio
                taking = true;
            }
            else
            {   // analizza prossima mossa semplice
                ArrayList<Coord> qDiags = new ArrayList<Coord>();
                int px, py;
                for( int in = 12; in <= 23; in++)
                {
                    px = pedine[ in].x;
                    py = pedine[ in].y;
                    qDiags.clear();

                    if( px == -1) continue;

                    // Computer men step toward row 7; kings may slide to any cell on their
                    // diagonals that percorribile finds clear.
                    if( Math.abs( pedine[ in].p) == 1)
                    {
                        if( py < 7)
                        {
                            if( px < 7) qDiags.add( new Coord( px + 1, py + 1));
                            if( px > 0) qDiags.add( new Coord( px - 1, py + 1));
                        }
                    }
                    else {
                        qDiags = allDiags2( px, py);
                    }

                    for( Coord dC: qDiags)
                    {
                        if( percorribile( px, py, dC.x, dC.y) == true)
                        {
                            steps.add( new Steps( in, dC.x, dC.y));
                            moveStarted = true;
                        }
                    }
                }
            } //fine analisi mosse semplici

            // With no capture and no simple move the computer cannot play, steps stays empty, and
            // false is returned so the user wins.
            if( taking == false && moveStarted == false) // l'utente ha vinto
            {
                Log.d("DEBUG", "user won");
            }
            else
            {   // simula mosse
                ArrayList<Scores> Ascores = new ArrayList<Scores>();
                // The search depth equals the level unless quickStart limits it to 2.
                int simulation_length = (quickStart == true) ? 2 : level;

                // Each leaf is simulated on its own copy of the pieces, so one candidate cannot
                // affect another's score.
                for( int i = 0; i < steps.size(); i++)
                {   // usa Steps per ricalcolare interi percorsi
                    if( steps.get( i).last == true)
                    {
                        Pedine[] pedine_ = clonePedine( pedine);
                        float result = simula(steps, i, pedine_, matrix, simulation_length, Stati.HAL, taking, 1, segnoHal, Pedine.status3a1( pedine_));
                        Scores score = new Scores( i, result);
                        Ascores.add( score);
                    }
                }

                // A random choice among the top scores varies the computer's play between equal
                // moves.
                int stepi = getRandomMaxScore( Ascores);

                if( taking == true)
                {
                    latestMove.clear();
                    loggaMagna( pedine[ steps.get( stepi).p].x, pedine[ steps.get( stepi).p].y, steps, stepi);
                    // Captured pieces are removed and segments recorded for drawing before the
                    // piece itself moves to the leaf cell.
                    pedine = magna( Stati.HAL, pedine[ steps.get( stepi).p].x, pedine[ steps.get( stepi).p].y, steps, stepi, pedine, false);
                }
                else
                {
                    latestMove.clear();
                    Move step = new Move( pedine[ steps.get( stepi).p].x, pedine[ steps.get( stepi).p].y, steps.get( stepi).x, steps.get( stepi).y);
                    latestMove.add( step);
                }
                // A leaf's x and y are the final landing cell, so the piece moves there in one
                // step.
                pedine = movePiece( Stati.HAL, pedine[ steps.get( stepi).p].x, pedine[ steps.get( stepi).p].y, steps.get( stepi).x, steps.get( stepi).y, pedine);
                pedine[ steps.get( stepi).p] = dama_if_case( pedine[ steps.get( stepi).p]);
                matrix = reset_matrix( pedine);
                turn = Stati.USER;
            }
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt( "pid2", android.os.Process.myPid());
            editor.apply();


            // mvCnt also advances here, so a capture raises it twice with the increment in
            // loggaMagna.
            if (steps.size() > 0)
            {
                mvCnt++;
                for (int ID = 0; ID <= 11; ID++)
                {
                    x = pedine[ ID].x; y = pedine[ ID].y;

                    if( x >= 0)
                    {
                        // The user's capture tree is built against the new position, ready for the
                        // next touch.
                        magnaTree( pedine, ID, x, y, 0, u_steps, -1, new HashSet<String>(), 0, 0);
                    }
                }
                return true;
            }
            return false;
        }

        //------------------------------------------------------------------------
        private boolean percorribile( int op_x, int op_y, int x, int y)
        {
            // Returns true only if every cell from the first step up to and including the target
            // is empty in the live matrix.
            int dx = getDelta(op_x, x);
            int dy = getDelta(op_y, y);

            while( true)
            {
                op_x += dx;
                op_y += dy;

                if( (dx > 0 && op_x <= x) || (dx < 0 && op_x >= x))
                { // prossimo passo
                    if (matrix[ op_x][ op_y] != 0) {
                        return false;
                    }
                }
                else return true;
            }
        }

        //------------------------------------------------------------------------
        private void loggaMagna(int x, int y, ArrayList<Steps> u_steps, int idx) {
            // Collects cells from the leaf back to the first landing, adds the piece's start, then
            // reverses them. Example: start (2,5) with hops (4,3),(6,5) logs "5) A: C3,E5,G3" when
            // mvCnt is 5.
            ArrayList<String> notation = new ArrayList<String>();

            int prev, px, py;
            prev = u_steps.get(idx).prev;
            while (prev > -1) {
                px = u_steps.get(idx).x;
                py = u_steps.get(idx).y;
                notation.add(outCoo(px, py));
                idx = prev;
                prev = u_steps.get(prev).prev;
            }
            px = u_steps.get(idx).x;
            py = u_steps.get(idx).y;
            notation.add(outCoo(px, py));
            notation.add(outCoo(x, y));
            Collections.reverse(notation);

            StringBuilder stringBuilder = new StringBuilder(mvCnt++ + ") A: ");
            for (int i = 0; i < notation.size(); i++)
            {
                stringBuilder.append( notation.get( i));
                if( i < notation.size() - 1)
                {
                    stringBuilder.append( ",");
                }
            }
            Log.d( "MOVE", stringBuilder.toString());
        }

        //------------------------------------------------------------------------
        private ArrayList<Coord> allDiags2( int px, int py)
        {
            // ritorna tutte le caselle sulle 4 diagonali

            ArrayList<Coord> Vdiags = new ArrayList<Coord>();

            // Cells are listed regardless of occupancy, in the order up-left, down-left,
            // down-right, up-right; percorribile filters them afterwards.
            int x = px - 1, y = py - 1;
            while( x >= 0 && y >= 0)
            {
                Vdiags.add( new Coord( x, y));
                x--; y--;
            }
            x = px - 1; y = py + 1;
            while( x >= 0 && y <= 7)
            {
                Vdiags.add( new Coord( x, y));
                x--; y++;
            }
            x = px + 1; y = py + 1;
            while( x <= 7 && y <= 7)
            {
                Vdiags.add( new Coord( x, y));
                x++; y++;
            }
            x = px + 1; y = py - 1;
            while( x <= 7 && y >= 0)
            {
                Vdiags.add( new Coord( x, y));
                x++; y--;
            }
            return Vdiags;
        }
        //------------------------------------------------------------------------

        //------------------------------------------------------------------------
        // confronta il numero di pezzi del computer con quelli dell'utente
        private char confronta( Pedine[] pedine)
        {
            // '>' means the computer has more pieces left, '<' fewer, '=' equal.
            char simbol;
            int i, score = 0;
            for( i = 0; i <= 11; i++)
            {
                if( pedine[ i].x > -1)
                {
                    score--;
                }
            }
            for( i = 12; i <= 23; i++)
            {
                if( pedine[ i].x > -1)
                {
                    score++;
                }
            }
            if( score == 0)
            {
                simbol = '=';
            }
            else if( score > 0)
            {
                simbol = '>';
            }
            else
            {
                simbol = '<';
            }
            return simbol;
        }

        //------------------------------------------------------------------------
        private int getRandomMaxScore( ArrayList<Scores> Ascores)
        {
            // -9000 serves as a starting value below any score expected here.
            float max = -9000;

            for( int i = 0; i < Ascores.size(); i++)
            {
                if( Ascores.get( i).score > max)
                {
                    max = Ascores.get( i).score;
                }
            }
            // Removes every entry that does not equal the maximum, leaving only the tied best
            // moves.
            for( Iterator<Scores> i = Ascores.iterator(); i.hasNext();)
            {
                Scores sc = i.next();
                if( sc.score != max)
                {
                    i.remove();
                }
            }
            for( int i = 0; i < Ascores.size(); i++)
            {
                if( Ascores.get( i).score > max)
                {
                    max = Ascores.get( i).score;
                }
            }
            // Needs at least one score, because Random.nextInt throws for a bound of zero.
            int pos = randomGenerator.nextInt(Ascores.size());
            int idx = Ascores.get( pos).i;
            return idx;
        }

        ///------------------------------------------------------------------------
        private void debug_steps( ArrayList<Steps> steps)
        {
            // Logs piece, depth, landing cell, parent index and leaf flag for each node.
            for( int i = 0; i < steps.size(); i++)
            {
                Log.d( "DEBUGsteps", String.format("%d %d (%d,%d), %d,%s\n", steps.get( i).p, steps.get( i).l, steps.get( i).x, steps.get( i).y, steps.get( i).prev, ""+steps.get( i).last));
            }
        }

        //-------------------------------------------------------------------------
        // valuta ricorsivamente la mossa s[id]: massimo per l'androide, minimo per l'utente
        private float simula( ArrayList<Steps> s, int id, Pedine[] fdx, int[][] mx, int recurs, Stati ruolo, boolean freccia, float accumula, char Hal, int prev_Hal)
        {
            // Scores s[id] from HAL's point of view: positional terms first, then the capture and
            // move are applied, then the opponent's replies are searched.
            float rating = 0;
            Pedine[] fdx2 = fdx;

            int personaggio = s.get( id).p;
            // A HAL man landing on row 7 earns 1.5; one leaving from row 0 while both sides still
            // have many pieces costs 0.9. The user's side mirrors this with rows 0 and 7.
            if( ruolo == Stati.HAL)
            {
                if( s.get(id).y == 7 && Math.abs( fdx[ personaggio].p) == 1)
                {
                    rating += 1.5;
                }
                else if( fdx[ personaggio].y == 0 && Math.abs( fdx[ personaggio].p) == 1 && preventKings( fdx, ruolo))
                {
                    rating -= 0.9;
                }
            }
            else
            {
                if( s.get(id).y == 0 && Math.abs( fdx[ personaggio].p) == 1)
                {
                    rating -= 1.5;
                }
                else if( fdx[ personaggio].y == 7 && Math.abs( fdx[ personaggio].p) == 1 && preventKings( fdx, ruolo))
                {
                    rating -= 0.9;
                }
            }

            // For a status3a1 result of 13 the user's first live piece is scored by diagonal
            // placement and added.
            if (prev_Hal == 13)
            {
                int uno = get_single_id( fdx, Stati.USER);
                float tricTrac = 0;
                if ( uno >= 0)
                {
                    tricTrac += onTricTrac( fdx[ uno], corner) ? tricTracScore( fdx, corner) : mainDiagsScore( fdx[ uno], fdx, corner);
                }
                rating += tricTrac;
            }
            else if (prev_Hal == 31)
            {
                // For 31 the same scoring is applied to the computer's first live piece and
                // subtracted.
                int uno = get_single_id( fdx, Stati.HAL);
                float tricTrac = 0;
                if ( uno >= 0)
                {
                    tricTrac += onTricTrac( fdx[ uno], corner) ? tricTracScore( fdx, corner) : mainDiagsScore( fdx[ uno], fdx, corner);
                }
                rating -= tricTrac;
            }

            if( freccia == true)
            {   // calcola rating della presa, poi esegui la presa
                // The capture score is weighted by accumula, then calc = true removes the pieces
                // without recording lines for drawing.
                rating += magnaScore( ruolo, s, id, mx, fdx[ personaggio].x, fdx[ personaggio].y)*accumula;
                fdx = magna( ruolo, fdx[ personaggio].x, fdx[ personaggio].y, s, id, fdx, true);
            }

            int offsetX = s.get( id).x;
            int offsetY = s.get( id).y;

            // copia Pedino su nuovo indirizzo
            fdx2 = movePiece( ruolo, fdx[ personaggio].x, fdx[ personaggio].y, offsetX, offsetY, fdx);
            // se necessario promuovilo a dama
            fdx2[ personaggio] = dama_if_case( fdx2[ personaggio]);
            // genera nuova matrice
            int fdx2_matrix[][] = reset_matrix( fdx2);
            // fdx2 is the same array as fdx, which the caller passed as a copy, so changing it
            // here is local to this branch.
            ArrayList<Steps> reply_steps;
            ArrayList<Float> Ascores = new ArrayList<Float>();

            int my, ma;

            // After HAL moves the user replies from slots 0..11; after USER moves the computer
            // replies from slots 12..23.
            if( ruolo == Stati.HAL)
            {   // risponde l'utente
                my = 11; ma = 0;
            }
            else
            {   // risponde il computer
                my = 23; ma = 12;
            }

            // per ogni presa migliore dell'avversario simula la risposta
            reply_steps = new ArrayList<Steps>();
            int FoodFound = 0;

            for( int in = ma; in <= my; in++)
            {
                int tx = fdx2[ in].x; int ty = fdx2[ in].y;

                if( tx >= 0)
                {
                    reply_steps.clear();
                    // Each opponent piece's capture tree is built and only its longest captures
                    // are followed.
                    magnaTree( fdx2, in, tx, ty, 0, reply_steps, -1, new HashSet<String>(), 0, 0);
                    ArrayList<TakePath> bestPaths = get_best_paths( reply_steps, fdx2);
                    if( bestPaths.size() > 0)
                    {
                        FoodFound++;
                        // With recurs 0 the replies are counted but not searched, so a position
                        // with no reply still gets its win score.
                        if( recurs > 0)
                        {
                            for( int i = 0; i < bestPaths.size(); i++)
                            {
                                Pedine[] fdx2_clone = clonePedine( fdx2);
                                // Deeper plies add multimangiascore to accumula, which shrinks win
                                // scores and scales later capture scores.
                                float scr = simula( reply_steps, bestPaths.get( i).path, fdx2_clone, fdx2_matrix, recurs-1, invertStatus( ruolo), true, accumula + multimangiascore( Hal), Hal, Pedine.status3a1( fdx2_clone));
                                Ascores.add( scr);
                            }
                        } // fine IF su ricorsione > 0
                    } // fine IF pezzi da mangiare
                } // fine IF pezzi vivi
            }
            // With no capture available, the opponent's simple moves are tried instead.
            if( FoodFound == 0)
            {   // nessuna presa: simula le mosse semplici
                ArrayList<Coord> qDiags = new ArrayList<Coord>();
                int px, py;

                for( int in = ma; in <= my; in++)
                {
                    px = fdx2[ in].x;
                    py = fdx2[ in].y;
                    qDiags.clear();

                    if( px == -1) continue;

                    // Men step one row toward the far side; kings consider every diagonal cell,
                    // with only the destination checked for emptiness below.
                    if (Math.abs(fdx2[in].p) == 1)
                    {
                        if (ruolo == Stati.HAL)
                        {   // pedine dell'utente: avanzano verso l'alto
                            if (py > 0)
                            {
                                if (px > 0)
                                    qDiags.add(new Coord(px - 1, py - 1));
                                if (px < 7)
                                    qDiags.add(new Coord(++px, --py));
                            }
                        } else { // pedine del computer: avanzano verso il basso
                            if (py < 7)
                            {
                                if (px > 0)
                                    qDiags.add(new Coord(px - 1, py + 1));
                                if (px < 7)
                                    qDiags.add(new Coord(++px, ++py));
                            }
                        }
                    }
                    else
                    {   // dama: tutte le diagonali
                        qDiags = allDiags2(px, py);
                    }
                    for (Coord dC : qDiags)
                    {
                        if( fdx2_matrix[ dC.x][ dC.y] != 0)
                        {
                            continue;
                        }
                        // Every empty destination counts as a reply, whether or not it is
                        // searched.
                        FoodFound++;

                        if( recurs > 0)
                        {
                            reply_steps.clear();
                            reply_steps.add( new Steps( in, dC.x, dC.y));
                            Pedine[] fdx2_clone = clonePedine( fdx2);
                            float scr = simula( reply_steps, 0, fdx2_clone, fdx2_matrix, recurs-1, invertStatus( ruolo), false, accumula + multimangiascore( Hal), Hal, Pedine.status3a1( fdx2_clone));
                            Ascores.add( scr);
                        }
                    } // fine cicla su possibili diagonali
                }
            } // fine IF su Qualsiasi spostamento

            // No reply at all scores as a win for the side that just moved, divided by accumula:
            // with accumula 1.02, HAL gains 999 / 1.02, about 979.4.
            if( FoodFound == 0)
            {   // l'avversario non può muovere
                float win_score = (ruolo == Stati.HAL) ? 999 : -999;
                rating += win_score/accumula;
            }
            else
            {
                // After a HAL move the user's best reply is the minimum; after a USER move the
                // computer's best is the maximum.
                if( Ascores.size() > 0)
                {
                    if( ruolo == Stati.USER)
                    {
                        rating += Collections.max( Ascores); // migliore per androide
                    }
                    else
                    {
                        rating += Collections.min( Ascores); // migliore per USER
                    }
                }
            }

            // Only the deepest ply adds the king placement term.
            if( recurs == 0)
            {
                rating += count_kings_on_centre( userCol, fdx2);
            }
            return rating;
        } // fine metodo simula()

        //-------------------------------------------------------------------------
        private float tricTracScore( Pedine[] fdx, int side)
        {
            // With the role fixed to USER, the scan covers the computer's slots 12..23.
            Stati dominatore = Stati.USER;

            float score = 0;
            int im, fm, dx_inc = 0, sx_inc = 0;
            boolean bloccato = false;


            if( dominatore == Stati.HAL)
            {
                im = 0; fm = 11;
            }
            else
            {
                im = 12; fm = 23;
            }

            for( int i = im; i <= fm; i++)
            {
                if( fdx[ i].x > -1)
                {
                    // Side 0 counts pieces on x + y = 6 and x + y = 8, the diagonals next to x + y
                    // = 7; side 1 counts y = x + 1 and y = x - 1.
                    if( (side == 0 && fdx[ i].y == 6 - fdx[ i].x) ||
                        (side == 1 && fdx[ i].y == fdx[ i].x + 1))
                    {
                        dx_inc++;
                    }
                    else if( (side == 0 && fdx[ i].y == 8 - fdx[ i].x) ||
                             (side == 1 && fdx[ i].y == fdx[ i].x - 1))
                    {
                        sx_inc++;   // destra o sinistra
                    }
                }
                // controlla pezzi bloccati
                if( (side == 0 && (fdx[ i].y - fdx[ i].x == 6 || fdx[ i].y - fdx[ i].x == -6)) ||
                    (side == 1 && (fdx[ i].x + fdx[ i].y == 1 || fdx[ i].x + fdx[ i].y == 13)))
                {
                    // A piece on one of the four listed corner cells for the side sets bloccato;
                    // captured pieces at (-1,-1) match none of them.
                    bloccato = true;
                }
            }
            // 0.1 for one piece on those diagonals, another 0.1 for two or more, then 0.2 if both
            // diagonals are used or 0.1 if bloccato, so the maximum is 0.4.
            if( dx_inc + sx_inc >= 1)
            {
                score += 0.1;

                if( dx_inc + sx_inc >= 2)
                {
                    score += 0.1;
                    if( dx_inc > 0 && sx_inc > 0)
                    {
                        score += 0.2;
                    }
                    else if( bloccato)
                    {
                        score += 0.1;
                    }
                }
            }
            return score;
        }

        //------------------------------------------------------------------------
        private float mainDiagsScore( Pedine pedina, Pedine[] fdx, int side)
        {
            // 0.30 when pedina stands on one of the four listed squares for its side. Otherwise
            // 0.15 if a computer piece holds any of four listed squares, plus 0.15 when both
            // squares of a pair are held. The maximum is 0.30.
            Stati uno = Stati.USER;

            float score = 0;
            int h_idx, l_idx;

            if( uno == Stati.HAL)
            {
                h_idx = 0; l_idx = 11;
            }
                else
            {
                h_idx = 12; l_idx = 23;
            }

            boolean diag3vi = false, diag3bis = false;
            boolean diag4vi = false, diag4bis = false;
            if( side == 0)
            {
                if( (pedina.x == 4 && pedina.y == 0) || (pedina.x == 0 && pedina.y == 4) || (pedina.x == 3 && pedina.y == 7) || (pedina.x == 7 && pedina.y == 3))
                {
                    score += 0.30;
                }
                else
                {
                    for( int i = h_idx; i <= l_idx; i++)
                    {
                        if( fdx[ i].x == 4 && fdx[ i].y == 2)
                        {
                            diag3vi = true;
                        }
                        else if( fdx[ i].x == 5 && fdx[ i].y == 3)
                        {
                            diag3bis = true;
                        }
                        else if( fdx[ i].x == 2 && fdx[ i].y == 4)
                        {
                            diag4vi = true;
                        }
                        else if( fdx[ i].x == 3 && fdx[ i].y == 5)
                        {
                            diag4bis = true;
                        }
                    }

                    // == PUNTEGGIO ===

                    if( diag3vi == true || diag3bis == true || diag4vi == true || diag4bis == true)
                    {
                        score += 0.15;
                        if( diag3vi && diag3bis)
                        {
                            score += 0.15;
                        }
                        else if( diag4vi && diag4bis)
                        {
                            score += 0.15;
                        }
                        return score;
                    }
                    else return score;
                }
            }
            else
            {
                if( (pedina.x == 3 && pedina.y == 0) || (pedina.x == 0 && pedina.y == 3) || (pedina.x == 7 && pedina.y == 4) || (pedina.x == 4 && pedina.y == 7))
                {
                    score += 0.30;
                }
                else
                {
                    for( int i = h_idx; i <= l_idx; i++)
                    {
                        if( fdx[ i].x == 2 && fdx[ i].y == 3)
                        {
                            diag3vi = true;
                        }
                        else if( fdx[ i].x == 3 && fdx[ i].y == 2)
                        {
                            diag3bis = true;
                        }
                        else if( fdx[ i].x == 5 && fdx[ i].y == 4)
                        {
                            diag4vi = true;
                        }
                        else if( fdx[ i].x == 4 && fdx[ i].y == 5)
                        {
                            diag4bis = true;
                        }
                    }

                    // == PUNTEGGIO ===

                    if( diag3vi == true || diag3bis == true || diag4vi == true || diag4bis == true)
                    {
                        score += 0.15;
                        if( (diag3vi && diag3bis) || (diag4vi && diag4bis))
                        {
                            score += 0.15;
                        }
                        return score;
                    }
                    else return score;
                }
            } // fine costrutto if-else
            return score;
        }

        //------------------------------------------------------------------------
        private boolean onTricTrac( Pedine pedino, int side)
        {
            // True when the piece is one cell off x + y = 7 for side 0, or off y = x for side 1.
            if( side == 0)
            {
                if( pedino.y == 6-pedino.x || pedino.y == 8-pedino.x)
                {
                    return true;
                }
            }
            else
            {
                if( pedino.y == pedino.x + 1 || pedino.y == pedino.x - 1)
                {
                    return true;
                }
            }
            return false;
        }

        //------------------------------------------------------------------------
        private int get_single_id( Pedine[] fdx, Stati ruolo)
        {
            // Returns the first live slot of the role, or -1 when all its pieces are gone.
            int h, l;
            if( ruolo == Stati.HAL)
            {  // pedine del computer 12-23
                h = 12; l = 23;
            }
            else
            {  // pedine dell'utente 0-11
                h = 0;  l = 11;
            }

            for( int i = h; i <= l; i++)
            {
                if( fdx[ i].x >= 0)
                {
                    return i;
                }
            }
            return -1;
        } // fine get_single_id()

        //------------------------------------------------------------------------
        // bonus/malus per le dame al centro o sul bordo
        private double count_kings_on_centre( int side, Pedine[] fdx)
        {
            // Only pieces with p exactly 2 count. In the 2..5 centre a computer king adds 0.05 and
            // a user king subtracts 0.05; on the board edge a user king adds 0.05 and a computer
            // king subtracts it.
            double tenp_factor = 0.05, score = 0;
            for( Pedine pd : fdx)
            {
                int x = pd.x, y = pd.y;
                if( 2 <= x && x <= 5 && 2 <= y && y <= 5)
                {
                    if( pd.p != 2)
                    {
                        continue;
                    }
                    else if( pd.c != side)
                    {   // dama del computer al centro: bonus
                        score += tenp_factor;
                        continue;
                    }
                }
                else
                {
                    // Captured pieces at (-1,-1) are neither in the centre nor on an edge row or
                    // column, so they are skipped here.
                    if( (x != 0 && x != 7 && y != 0 && y != 7) || pd.p != 2)
                    {
                        continue;
                    }
                    else if (pd.c == side)
                    {   // dama dell'utente sul bordo: bonus
                        score += tenp_factor;
                        continue;
                    }
                }
                score -= tenp_factor;
            }
            return score;
        }

        //-------------------------------------------------------------------------
        private float multimangiascore( char balance)
        {
            float multimanScore = 0;

            // Example: with the computer ahead, two plies raise accumula from 1 to 1.04.
            if( balance == '=')
            {
                multimanScore = 0.0f;
            }
            else if( balance == '>')
            {
                multimanScore = 0.02f;
            }
            else
            {   // balance == '<'
                multimanScore = -0.02f;
            }
            return multimanScore;
        } // fine metodo multimangiascore()

        //-------------------------------------------------------------------------
        private boolean preventKings( Pedine[] fdx, Stati role)
        {
            // For HAL the user's slots are the opponent's; for USER the computer's.
            boolean action = false;

            int im, fm, ip, fp;

            if( role == Stati.HAL)
            {
                im = 0; fm = 11;
                ip = 12; fp = 23;
            }
            else {
                im = 12; fm = 23;
                ip = 0; fp = 11;
            }

            int sc_avv = 0, sc_mio = 0;

            for( int i = im; i <= fm; i++)
            {
                if( fdx[ i].x > -1) sc_avv++;
            }
            for( int i = ip; i <= fp; i++)
            {
                if( fdx[ i].x > -1) sc_mio++;
            }

            // True only while the opponent has at least 8 pieces and the mover at least 7.
            if( sc_avv >= 8 && sc_mio >= 7)
            {
                action = true;
            }

            return action;
        } // fine metodo preventKings()

        //-------------------------------------------------------------------------
        private ArrayList<Steps> onlyBestPaths( ArrayList<Steps> steps, ArrayList<TakePath> bestPaths)
        {
            int i;
            // Marks each best leaf and all its ancestors; kept steps stay in their original order.
            ArrayList<Boolean> clean_paths = new ArrayList<Boolean>(Collections.nCopies(steps.size(), false));

            for( i = 0; i < bestPaths.size(); i++)
            {
                int prc = bestPaths.get( i).path;
                while( prc > -1)
                {
                    clean_paths.set( prc, true);
                    prc = steps.get( prc).prev;
                }
            }

            ArrayList<Steps> clean_steps = new ArrayList<Steps>();
            ArrayList<Integer> clean_pathi = new ArrayList<Integer>();
            for( i = 0; i < steps.size(); i++)
            {
                if( clean_paths.get( i) == true)
                {
                    clean_steps.add( steps.get( i));
                    clean_pathi.add( i);
                }
            }

            // riaggiusta gli indici prev alla nuova lista
            for( i = 0; i < clean_steps.size(); i++)
            {
                // Ancestors of a kept node are also kept, so indexOf finds each parent. Example:
                // kept old indices 0, 2 and 3, with node 3's parent 2, give a new parent index 1.
                if( clean_steps.get( i).prev > -1)
                {
                    int p = clean_steps.get( i).prev;
                    clean_steps.get( i).prev = clean_pathi.indexOf( p);
                }
            }
            return clean_steps;
        } // fine metodo onlyBestPaths()

        //-------------------------------------------------------------------------
        @Override
        protected void onPostExecute(Boolean result)
        {
            super.onPostExecute(result);

                // 'l' first shows the move lines over the previous position; drawjob switches to
                // 'h' after its delay.
                toBeDrawn = 'l';
                invalidate();

                String mvs = String.valueOf( latestMove.size());
                // The first recorded segment's x distance tells drawjob whether this was a
                // one-cell step.
                String steplength = (latestMove.size() > 0) ? String.valueOf( Math.abs( latestMove.get( 0).x1 - latestMove.get( 0).x2)) : "0";

                drawjob qDraw = new drawjob();
                qDraw.execute( mvs, steplength);
                quickStart = false;
                CheckersActivity.enableRestart = true;  // abilita Neu

                // aCnt counts turns for which Pedine.is3a1 held, and it feeds the draw decision
                // below.
                if (Pedine.is3a1( pedine, aCnt))
                {
                    aCnt++;
                }
                // false means the computer found no move, so the user wins.
                if (result == false)
                { // computer ha perso
                    winner = "user";
                    lock = true;
                }
                else
                {
                    // The computer wins when the user has no pieces or no legal move.
                    if (android_won() || user_is_blocked())
                    {
                        winner = "hal";
                        lock = true;
                    }
                    else
                    {
                        // After more than 12 counted turns the game is declared "patta", but input
                        // stays unlocked.
                        if (aCnt > 12)
                        {
                            winner = "patta";
                            lock = false;
                        }
                        else
                        {
                            winner = "";
                            lock = false;
                        }
                    }
                } // fine controllo vincitore


                CheckersActivity.show_winner( winner);
                // The red hint starts over after each computer move.
                errcnt = 0; // resetta
        }

        //-------------------------------------------------------------------------

    }
    //-------------------------------------------------------------------------

    //-------------------------------------------------------------------------
    private Stati invertStatus( Stati status)
    {
        return status == Stati.HAL ? Stati.USER : Stati.HAL;
    }


    //-------------------------------------------------------------------------
    private Pedine[] clonePedine( Pedine[] fdx)
    {
        // Deep copy of all 24 slots, the same as clone_pedine.
        Pedine[] pedine = new Pedine[ 24];
        for( int i = 0; i < 24; i++)
        {
            pedine[ i] = new Pedine( fdx[ i].x, fdx[ i].y, fdx[ i].p, fdx[ i].c);
        }
        return pedine;
    }

    //--------------------------------------------------------------------------
    // prese possibili di una dama lungo la diagonale (dx,dy)
    private ArrayList<Coord> explorer( int x, int y, int dx, int dy, int[][] mx)
    {
        // Searches one direction for a king's captures and returns landing offsets relative to
        // (x,y).
        ArrayList<Coord> exitPoints = new ArrayList<Coord>();
        // home is the king's own sign; an own piece on either cell of a pair ends the search.
        int home = Integer.signum( mx[ x][ y]);
        int ncx = dx*2, ncy = dy*2;
        int cx = dx, cy = dy;
        boolean foundTake = false;

        while( true)
        {
            int adX = x + ncx, adY = y + ncy;
            if( Matrix.onBoard( adX, adY))
            {
                int mx1 = Integer.signum( mx[ x + cx][ y + cy]);
                int mx2 = Integer.signum( mx[ adX][ adY]);

                // Each step looks at a near cell and the cell just beyond it; two occupied cells
                // in a row stop the search.
                if( mx1 != home && mx2 != home && (mx1 == 0 || mx2 == 0))
                {
                    // Opponent then empty is a capture landing. Example: king at (0,0) heading
                    // (+1,+1) with an opponent on (2,2) adds offset (3,3), then (4,4) and beyond
                    // while those cells are empty.
                    if( mx1 == -home && mx2 == 0)
                    {
                        exitPoints.add( new Coord( ncx, ncy));
                        foundTake = true;
                    }
                    else if( foundTake && mx1 == 0 && mx2 == 0)
                    {
                        // After a capture, further empty cells are extra landing choices.
                        exitPoints.add( new Coord( ncx, ncy));
                    }
                    else if( foundTake && mx1 == 0 && mx2 == -home)
                    {
                        // An empty cell followed by another opponent ends this direction; the
                        // second capture is found by recursion from one of the landings.
                        Log.d("DEBUG", "exiting " + (x + cx) +","+ (y + cy));
                        return exitPoints;
                    }

                    cx += dx; cy += dy;
                    ncx += dx; ncy += dy;
                }
                else break;
            }
            else return exitPoints;
        }
        return exitPoints;
    }

    //--------------------------------------------------------------------------
    private ArrayList<Coord> allDiags( int x, int y, int dx, int dy, int[][] mx)
    {
        // The root call passes (0,0), so all four directions are searched; later calls skip the
        // direction pointing back along the arriving hop.
        ArrayList<Coord> cDiags = new ArrayList<Coord>();

        if( !(dx == +1 && dy == +1))
        {
            cDiags.addAll( explorer( x, y, -1, -1, mx));
        }
        if( !(dx == +1 && dy == -1))
        {
            cDiags.addAll( explorer( x, y, -1, +1, mx));
        }
        if( !(dx == -1 && dy == +1))
        {
            cDiags.addAll( explorer( x, y, +1, -1, mx));
        }
        if( !(dx == -1 && dy == -1))
        {
            cDiags.addAll( explorer( x, y, +1, +1, mx));
        }
        return cDiags;
    }

    //-------------------------------------------------------------------------
    // salti singoli di una pedina semplice, esclusa la direzione di provenienza
    private ArrayList<Coord> shortDiags( int x, int y, int dx, int dy, int[][] mx)
    {
        // A man may jump in any of the four directions, backward included, except straight back
        // along its arriving hop.
        ArrayList<Coord> cDiags = new ArrayList<Coord>();
        if( !(dx == -1 && dy == -1))
        {
            int nx = x+2, ny = y+2;

            // The landing two cells away must be empty and the cell between must hold the opposite
            // sign; onBoard is tested first so the neighbour index stays inside the board.
            if (Matrix.onBoard( nx, ny) && mx[ nx][ ny] == 0 && Integer.signum( mx[ x][ y]) == -Integer.signum( mx[ x+(+1)][ y+(+1)]))
            {
                cDiags.add( new Coord( +2, +2));
            }
        }

        if( !(dx == +1 && dy == -1))
        {
            int nx = x-2, ny = y+2;

            if (Matrix.onBoard( nx, ny) && mx[ nx][ ny] == 0 && Integer.signum( mx[ x][ y]) == -Integer.signum( mx[ x+(-1)][ y+(+1)]))
            {
                cDiags.add( new Coord( -2, +2));
            }
        }

        if( !(dx == +1 && dy == +1))
        {
            int nx = x-2, ny = y-2;

            if (Matrix.onBoard( nx, ny) && mx[ nx][ ny] == 0 && Integer.signum( mx[ x][ y]) == -Integer.signum( mx[ x+(-1)][ y+(-1)]))
            {
                cDiags.add( new Coord( -2, -2));
            }
        }

        if( !(dx == -1 && dy == +1))
        {
            int nx = x+2, ny = y-2;

            if (Matrix.onBoard( nx, ny) && mx[ nx][ ny] == 0 && Integer.signum( mx[ x][ y]) == -Integer.signum( mx[ x+(+1)][ y+(-1)]))
            {
                cDiags.add( new Coord( +2, -2));
            }
        }
        return cDiags;
    }


    //-------------------------------------------------------------------------
    private String debugLine( int l)
    {
        StringBuilder x = new StringBuilder();

        // Produces 2l + 1 groups of four dashes: l = 1 gives 12 dashes.
        for( int dx = 0; dx <= l*2; dx++)
        {
            x.append("----");
        }
        return x.toString();
    }

    //-------------------------------------------------------------------------
    private int getDelta( int n, int m)
    {
        // Equal arguments give -1, so callers use it only where the ends differ.
        return m > n ? 1 : -1;
    }
}
