/*
 * Robolectric tests for the game against the computer, which keeps its state under unprefixed keys
 * in "Global_prefs". holdSearch sends AsyncTask work to a PausedExecutorService, so the computer's
 * search waits until computerMoves runs it and idles the main looper, and letSearchEnd drains
 * anything still queued after each test. While the search waits, CheckersView.getLock returns
 * true. Tests seed positions with save, start the activity and drag u pieces as the user. They
 * read the board back through position, which, like OPENING, the other test classes reuse.
 */
package ts.zac.phdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ts.zac.phdm.Board.rows;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class CheckersActivityTest {

    /**
     * The starting layout: a men on rows 0 to 2 and u men on rows 5 to 7, every piece on a square
     * where x and y have the same parity.
     */
    static final String OPENING =
            rows("a.a.a.a.", ".a.a.a.a", "a.a.a.a.", "........", "........", ".u.u.u.u", "u.u.u.u.", ".u.u.u.u");

    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("Global_prefs", Context.MODE_PRIVATE);
    private final PausedExecutorService search = new PausedExecutorService();
    private ActivityController<CheckersActivity> controller;

    @Before
    public void holdSearch() {
        ShadowPausedAsyncTask.overrideExecutor(search);
    }

    @After
    public void letSearchEnd() {
        computerMoves();
    }

    private CheckersActivity start() {
        controller = Robolectric.buildActivity(CheckersActivity.class).setup();
        return controller.get();
    }

    /** a new game in which the user moves first */
    private CheckersActivity startAsFirstPlayer() {
        // A new game flips the stored userCol, so -1 here turns into 1, the colour that opens
        // after the flip in eachNewGameSwapsColoursAndTheComputerOpensWhenItPlaysFirst. pid1 and
        // pid2 are set equal, as save sets them.
        prefs.edit().putInt("userCol", -1).putInt("pid1", 7).putInt("pid2", 7).commit();
        return start();
    }

    private void computerMoves() {
        // runAll runs every queued search task, and the idle then lets the main thread handle
        // whatever those tasks posted.
        search.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(CheckersActivity activity) {
        return ((TextView) activity.findViewById(R.id.testo1)).getText().toString();
    }

    static String position() {
        return Board.position(CheckersView.pedine);
    }

    private void save(Stati turn, String board) {
        // Seeds a game the way the activity stores one, unlocked and with pid1 equal to pid2. A
        // different pid2 makes the start drop the save, as
        // anIncompleteOrMisplacedSaveOrACrashStartsANewGame checks.
        Board.save(prefs, "", turn, board).putBoolean("lock", false).putInt("pid1", 7).putInt("pid2", 7).commit();
    }

    @Test
    public void eachNewGameSwapsColoursAndTheComputerOpensWhenItPlaysFirst() {
        CheckersActivity activity = start();
        assertEquals(-1, prefs.getInt("userCol", 0));
        // The first game stores userCol -1 and the computer opens, so the board stays locked until
        // its search has run.
        assertTrue(CheckersView.getLock());
        computerMoves();
        assertFalse(CheckersView.getLock());
        assertEquals(Stati.USER.ordinal(), CheckersView.getTurn());
        String[] rows = position().split("\n");
        assertEquals("a.a.a.a.", rows[0]);
        // After the computer's move row 0 is still full, while one of the four men on row 2 has
        // gone to row 3.
        assertEquals(3, rows[2].replace(".", "").length());
        assertEquals(1, rows[3].replace(".", "").length());

        // button1 starts a new game with userCol flipped to 1: the user opens from OPENING, with
        // the board unlocked.
        activity.findViewById(R.id.button1).performClick();
        assertEquals(1, prefs.getInt("userCol", 0));
        assertFalse(CheckersView.getLock());
        assertEquals(OPENING, position());
    }

    @Test
    public void aLegalUserMoveIsMadeAndTheComputerAnswersWhileIllegalOnesChangeNothing() {
        CheckersActivity activity = startAsFirstPlayer();
        View board = Board.of(activity);
        // The move from 2,6 to 1,5 is refused because 1,5 already holds a u man.
        Board.drag(board, 2, 6, 1, 5);
        assertEquals(OPENING, position());
        Board.drag(board, 1, 5, 0, 4);
        assertEquals(rows("a.a.a.a.", ".a.a.a.a", "a.a.a.a.", "........", "u.......", "...u.u.u", "u.u.u.u.", ".u.u.u.u"),
                position());
        // A legal move locks the board until the computer answers, and its answer brings one a man
        // to row 3.
        assertTrue(CheckersView.getLock());
        computerMoves();
        assertFalse(CheckersView.getLock());
        assertEquals(Stati.USER.ordinal(), CheckersView.getTurn());
        assertEquals(1, position().split("\n")[3].replace(".", "").length());

        String before = position();
        // A man may not step back toward row 7, and a refused move leaves the lock off.
        Board.drag(board, 0, 4, 1, 5);
        assertEquals(before, position());
        assertFalse(CheckersView.getLock());
    }

    @Test
    public void aTakeIsMandatoryAndTakenPiecesLeaveTheBoard() {
        save(Stati.USER, rows("a.......", "........", "........", "........", "....a...", "...u....", "........", ".u......"));
        CheckersActivity activity = start();
        View board = Board.of(activity);
        String before = position();
        // A plain move while a take is possible is refused and shows the te_devi_magnar text.
        Board.drag(board, 3, 5, 2, 4);
        assertEquals(before, position());
        assertEquals(activity.getString(R.string.te_devi_magnar), text(activity));

        Board.drag(board, 3, 5, 4, 4, 5, 3);
        assertEquals(rows("a.......", "........", "........", ".....u..", "........", "........", "........", ".u......"), position());
        // Runs the computer's reply, so no search is left pending when the next game starts.
        computerMoves();

        // a multiple take that changes direction and ends on row 0 crowns the man
        save(Stati.USER, rows("........", "...a....", "........", "...a....", "..u.....", ".......a", "........", ".......u"));
        board = Board.of(start());
        // The man goes from 2,4 over 3,3 to 4,2, then over 3,1 to 2,0; the a man at 7,5 and the u
        // man at 7,7 are not touched.
        Board.drag(board, 2, 4, 3, 3, 4, 2, 3, 1, 2, 0);
        assertEquals(rows("..U.....", "........", "........", "........", "........", ".......a", "........", ".......u"), position());
    }

    @Test
    public void theComputerPlaysTheLongestTakeAtEachLevel() {
        // Every level meets the same choice: the a at 4,0 can take only the u at 5,1, while the a
        // at 2,2 takes 3,3 to reach 4,4 and then 3,5 to reach 2,6, two pieces. Each level must
        // pick the second take.
        for (int level = 0; level <= 4; level++) {
            prefs.edit().putInt("level", level).commit();
            save(Stati.HAL, rows("....a...", ".....u..", "..a.....", "...u....", "........", "...u....", "........", ".......u"));
            start();
            computerMoves();
            assertEquals("level " + level,
                    rows("....a...", ".....u..", "........", "........", "........", "........", "..a.....", ".......u"), position());
        }
    }

    @Test
    public void theUserWinsWhenTheComputerHasNoPieceLeftAndTheButtonStartsANewGame() {
        save(Stati.USER, rows("........", "........", "........", "........", "....a...", "...u....", "........", "........"));
        CheckersActivity activity = start();
        // Taking the last a man over 4,4 leaves the computer with no piece, and the win shows once
        // the computer's turn has run.
        Board.drag(Board.of(activity), 3, 5, 4, 4, 5, 3);
        computerMoves();
        assertEquals(activity.getString(R.string.you_won), text(activity));
        View button = activity.findViewById(R.id.button1);
        assertEquals(View.VISIBLE, button.getVisibility());

        // button1 clears the text, hides itself and starts a new game, flipping the userCol 1 that
        // save wrote to -1.
        button.performClick();
        assertEquals("", text(activity));
        assertEquals(View.INVISIBLE, button.getVisibility());
        assertEquals(-1, prefs.getInt("userCol", 0));
    }

    @Test
    public void theComputerWinsWhenTheUserHasNoPieceLeft() {
        // The a man at 2,2 takes the only u man, at 3,3, and lands on 4,4.
        save(Stati.HAL, rows("........", "........", "..a.....", "...u....", "........", "........", "........", "........"));
        CheckersActivity activity = start();
        computerMoves();
        assertEquals(activity.getString(R.string.i_won), text(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button1).getVisibility());
    }

    @Test
    public void backDoesNothingWhileTheComputerThinks() {
        CheckersActivity activity = start();
        // The first game has the computer open, so back is ignored until its search has run.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        computerMoves();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aGameOfThreeKingsAgainstOneIsDrawnAfterTwelveTurns() {
        // USER's three kings stand on 7,1, 0,6 and 1,7 against HAL's lone king on 2,2.
        save(Stati.USER, rows("........", ".......U", "..A.....", "........", "........", "........", "U.......", ".U......"));
        CheckersActivity activity = start();
        View board = Board.of(activity);
        // The user's king shuttles between 7,1 and 6,0. The lock after each drag shows that the
        // move was taken, and the text stays blank until the thirteenth user move gives patta.
        for (int turn = 0; turn < 13; turn++) {
            assertEquals("turn " + turn, "", text(activity));
            if (turn % 2 == 0)
                Board.drag(board, 7, 1, 6, 0);
            else
                Board.drag(board, 6, 0, 7, 1);
            assertTrue("turn " + turn + "\n" + position(), CheckersView.getLock());
            computerMoves();
        }
        assertEquals(activity.getString(R.string.patta), text(activity));
    }

    @Test
    public void restartFromTheMenuAsksFirstAndSettingsOpensPreferenze() {
        CheckersActivity activity = startAsFirstPlayer();
        Board.drag(Board.of(activity), 1, 5, 0, 4);
        computerMoves();
        String game = position();
        // Restart asks with the confirm string, and NEGATIVE leaves the game as it was.
        shadowOf(activity).clickMenuItem(R.id.restart);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.confirm), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        computerMoves();
        assertEquals(game, position());

        // the interstitial shows at random once its time has come, and the time it showed is kept
        prefs.edit().putLong("inter_time", 1).commit();
        // Up to 100 confirmed restarts are tried until one changes inter_time, and every restart
        // must still flip userCol.
        for (int i = 0; i < 100 && prefs.getLong("inter_time", 0) == 1; i++) {
            int userCol = CheckersView.userCol;
            shadowOf(activity).clickMenuItem(R.id.restart);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // After a flip to -1 the computer opens, so its search is run before the next click.
            computerMoves();
            assertEquals(-userCol, CheckersView.userCol);
        }
        assertTrue(prefs.getLong("inter_time", 0) > 1);

        shadowOf(activity).clickMenuItem(R.id.settings);
        assertEquals(Preferenze.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aStoppedGameResumesInANewActivity() {
        CheckersActivity activity = startAsFirstPlayer();
        Board.drag(Board.of(activity), 1, 5, 0, 4);
        computerMoves();
        String game = position();
        // Pausing and stopping store the game.
        controller.pause().stop();

        // A new activity restores the game with the user still on colour 1 and the board unlocked.
        start();
        assertEquals(game, position());
        assertEquals(1, CheckersView.userCol);
        assertFalse(CheckersView.getLock());

        // saved by an earlier process, then opened and left with no move: still kept
        controller.pause().stop();
        prefs.edit().putInt("pid1", 7).putInt("pid2", 7).commit();
        start();
        controller.pause().stop();
        start();
        assertEquals(game, position());
    }

    @Test
    public void anIncompleteOrMisplacedSaveOrACrashStartsANewGame() {
        // Four ways to spoil the save: f_20 is removed; slot 0's x goes from 3 to 2, putting it on
        // 2,5, where x and y differ in parity; corner is set to 1; pid2 is set to 1 against pid1's
        // 7.
        String[] keys = {"f_20", "x_0", "corner", "pid2"};
        for (String key : keys) {
            save(Stati.USER, rows("a.......", "........", "........", "........", "....a...", "...u....", "........", ".u......"));
            if (key.equals("f_20"))
                prefs.edit().remove(key).commit();
            else
                prefs.edit().putInt(key, key.equals("x_0") ? 2 : 1).commit();
            start();
            // Each case starts a new game, flipping the userCol 1 that save wrote to -1, and only
            // the pid2 case also leaves y_1 out of the store.
            assertEquals(key, -1, CheckersView.userCol);
            assertEquals(key, key.equals("pid2"), !prefs.contains("y_1"));
            // With userCol -1 the computer opens, so its search is run and the store is cleared
            // before the next case.
            computerMoves();
            prefs.edit().clear().commit();
        }
    }

    @Test
    public void theUserMustPlayTheLongestTake() {
        // From 3,5 the u man can take 2,4 alone, or 4,4 and then 6,2 for two pieces; only the
        // longer take is accepted.
        save(Stati.USER, rows("a.......", "........", "......a.", "........", "..a.a...", "...u....", "........", "........"));
        CheckersActivity activity = start();
        String before = position();
        // The one-piece take is refused with te_devi_magnar, and refused again on a second try,
        // leaving the board unchanged.
        Board.drag(Board.of(activity), 3, 5, 2, 4, 1, 3);
        assertEquals(activity.getString(R.string.te_devi_magnar), text(activity));
        Board.drag(Board.of(activity), 3, 5, 2, 4, 1, 3);
        assertEquals(before, position());
        // The two-piece take ends on 7,1, in row 1, so the man is not crowned, and the a at 2,4
        // stays on the board.
        Board.drag(Board.of(activity), 3, 5, 4, 4, 5, 3, 6, 2, 7, 1);
        assertEquals(rows("a.......", ".......u", "........", "........", "..a.....", "........", "........", "........"), position());
    }

    @Test
    public void aKingTakesFromAfarAndTurnsBetweenTakes() {
        save(Stati.USER, rows("a.......", "........", "........", "........", "........", "...a.a..", "........", ".U......"));
        CheckersActivity activity = start();
        // The U at 1,7 passes 2,6, takes 3,5, lands on 4,4, turns, takes 5,5 and ends on 6,6 with
        // both a men gone.
        Board.drag(Board.of(activity), 1, 7, 2, 6, 3, 5, 4, 4, 5, 5, 6, 6);
        assertEquals(rows("a.......", "........", "........", "........", "........", "........", "......U.", "........"), position());
    }

    @Test
    public void aComputerManReachingRowSevenIsCrowned() {
        // HAL's only man, at 6,6, reaches row 7 whichever way it steps, so it must be crowned A.
        save(Stati.HAL, rows("........", "........", "........", "........", "........", ".u......", "......a.", "........"));
        start();
        computerMoves();
        assertTrue(position().split("\n")[7].contains("A"));
    }
}
