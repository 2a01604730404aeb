/*
 * Robolectric tests for the two-player game. Each test seeds the shared "Global_prefs" store,
 * usually through Board.save with the "2" key prefix, then starts CheckersActivity2 and plays it
 * with finger drags from Board. It reads the outcome back as row text from CheckersView2.pedine
 * and from CheckersView2.getTurn. Both are static, so every check reads whatever the most recently
 * started activity left there. On a HAL turn only the a pieces move and on a USER turn only the u
 * pieces, so both sides are played by dragging on the one board.
 */
package ts.zac.phdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ts.zac.phdm.Board.rows;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CheckersActivity2Test {

    /**
     * The same file that Board.save writes: tests seed it before start and read keys such as
     * "2userCol" afterwards.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("Global_prefs", Context.MODE_PRIVATE);
    /**
     * Set by each start, so a test can pause or resume the activity it built last.
     */
    private ActivityController<CheckersActivity2> controller;

    /**
     * setup takes the activity through create, start and resume, so on return the board view is
     * laid out and takes touches.
     */
    private CheckersActivity2 start() {
        controller = Robolectric.buildActivity(CheckersActivity2.class).setup();
        return controller.get();
    }

    /**
     * commit writes at once, so the seeded game is already in the store when the activity is
     * created.
     */
    private CheckersActivity2 start(Stati turn, String board) {
        Board.save(prefs, "2", turn, board).commit();
        return start();
    }

    private static String position() {
        return Board.position(CheckersView2.pedine);
    }

    /**
     * Clicks a button of the newest dialog, then idles the main looper so whatever the click
     * queued has run before the next assertion.
     */
    private static void answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachNewGameSwapsWhoMovesFirstAndTheSidesTakeTurns() {
        // With an empty store, the first game stores 2userCol -1 and gives HAL the first move.
        View board = Board.of(start());
        assertEquals(-1, prefs.getInt("2userCol", 0));
        assertEquals(Stati.HAL.ordinal(), CheckersView2.getTurn());
        // A u man cannot move on HAL's turn, so this drag leaves the opening untouched; the next
        // two drags are one move by each side.
        Board.drag(board, 1, 5, 0, 4);
        assertEquals(CheckersActivityTest.OPENING, position());
        Board.drag(board, 0, 2, 1, 3);
        Board.drag(board, 1, 5, 0, 4);
        assertEquals(rows("a.a.a.a.", ".a.a.a.a", "..a.a.a.", ".a......", "u.......", "...u.u.u", "u.u.u.u.", ".u.u.u.u"),
                position());
        assertEquals(Stati.HAL.ordinal(), CheckersView2.getTurn());

        // Starting again without a pause begins a new game: 2userCol flips to 1 and USER opens.
        start();
        assertEquals(1, prefs.getInt("2userCol", 0));
        assertEquals(Stati.USER.ordinal(), CheckersView2.getTurn());
    }

    @Test
    public void menTakeOnceOrManyTimesAndAreCrownedOnTheFarRow() {
        View board = Board.of(start(Stati.USER,
                rows("........", "...a....", "........", "...a....", "..u.....", ".....a..", "......u.", "........")));
        // On USER's turn, neither a drag of the a man at 5,5 nor a step by the u man at 6,6 away
        // from row 0 is accepted.
        String before = position();
        Board.drag(board, 5, 5, 4, 6);
        Board.drag(board, 6, 6, 7, 7);
        assertEquals(before, position());
        assertEquals(Stati.USER.ordinal(), CheckersView2.getTurn());

        // The man at 2,4 jumps 3,3 to land on 4,2, turns and jumps 3,1 to reach row 0, where it
        // becomes U. The a man at 5,5 then takes the u at 6,6 and is crowned on row 7. Each cell
        // is listed, including the cell of every piece taken.
        Board.drag(board, 2, 4, 3, 3, 4, 2, 3, 1, 2, 0);
        Board.drag(board, 5, 5, 6, 6, 7, 7);
        assertEquals(rows("..U.....", "........", "........", "........", "........", "........", "........", ".......A"),
                position());
        assertEquals(Stati.USER.ordinal(), CheckersView2.getTurn());
    }

    @Test
    public void aDragOverEmptyCellsKeepsTheBoardAndTheTurn() {
        View board = Board.of(start(Stati.USER,
                rows("a.a.a.a.", ".a.a.a.a", "........", "........", "........", "........", "u.u.u.u.", ".u.u.u.u")));
        String before = position();
        // The drag starts on the empty cell 2,2, so there is no piece to move.
        Board.drag(board, 2, 2, 3, 3, 4, 4);
        assertEquals(before, position());
        assertEquals(Stati.USER.ordinal(), CheckersView2.getTurn());
    }

    @Test
    public void kingsMoveAndTakeFromAfarOnlyOnTheirTurn() {
        View board = Board.of(start(Stati.USER,
                rows("........", ".......A", "........", "........", "..a.....", "........", "U.......", "........")));
        String before = position();
        // The A at 7,1 is HAL's and cannot move on USER's turn.
        Board.drag(board, 7, 1, 6, 2);
        assertEquals(before, position());
        assertEquals(Stati.USER.ordinal(), CheckersView2.getTurn());

        // The U at 0,6 slides past the empty 1,5, takes the a at 2,4 and lands two cells beyond it
        // on 4,2. The A answers with a three-cell plain move to 4,4, and the U's later move to 2,0
        // leaves HAL to move.
        Board.drag(board, 0, 6, 1, 5, 2, 4, 3, 3, 4, 2);
        Board.drag(board, 7, 1, 6, 2, 5, 3, 4, 4);
        Board.drag(board, 4, 2, 3, 1, 2, 0);
        assertEquals(rows("..U.....", "........", "........", "........", "....A...", "........", "........", "........"),
                position());
        assertEquals(Stati.HAL.ordinal(), CheckersView2.getTurn());
    }

    @Test
    public void aKingTakeMayTurnButNeverJumpsTwoPiecesInARow() {
        View board = Board.of(start(Stati.USER,
                rows("........", "........", "........", "...a....", "..a.....", "........", "U.......", "........")));
        String before = position();
        // Here the a men at 3,3 and 2,4 stand next to each other on the U's diagonal, so the take
        // is refused.
        Board.drag(board, 0, 6, 1, 5, 2, 4, 3, 3, 4, 2);
        assertEquals(before, position());

        board = Board.of(start(Stati.USER,
                rows("........", "........", "........", "........", "..a.a...", "........", "U.......", "........")));
        // The U takes the man at 2,4, lands on 3,3, turns to take the man at 4,4 and ends on 5,5
        // with both removed.
        Board.drag(board, 0, 6, 1, 5, 2, 4, 3, 3, 4, 4, 5, 5);
        assertEquals(rows("........", "........", "........", "........", "........", ".....U..", "........", "........"),
                position());
    }

    @Test
    public void undoTakesTheLastMoveBackOnceWhenEnabled() {
        prefs.edit().putInt("undo", 1).commit();
        CheckersActivity2 activity = start();
        // Setting undo to 1 makes both undo buttons visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_undo1).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_undo2).getVisibility());
        String opening = position();
        Board.drag(Board.of(activity), 0, 2, 1, 3);
        // Undo restores the opening and gives the turn back to HAL. A press on the other button
        // then finds nothing more to take back.
        activity.findViewById(R.id.bt_undo2).performClick();
        assertEquals(opening, position());
        assertEquals(Stati.HAL.ordinal(), CheckersView2.getTurn());
        activity.findViewById(R.id.bt_undo1).performClick();
        assertEquals(opening, position());
        assertEquals(Stati.HAL.ordinal(), CheckersView2.getTurn());

        prefs.edit().putInt("undo", 0).commit();
        activity = start();
        // With undo 0 both buttons stay INVISIBLE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.bt_undo1).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.bt_undo2).getVisibility());
    }

    @Test
    public void eitherRestartButtonAsksFirstAndANewGameHidesTheBanner() {
        CheckersActivity2 activity = start();
        Board.drag(Board.of(activity), 0, 2, 1, 3);
        String game = position();
        // Both restart buttons ask with the confirm string. NEGATIVE keeps the game, while
        // POSITIVE starts a new one with 2userCol flipped from -1 to 1 and the adView hidden.
        activity.findViewById(R.id.bt_restart1).performClick();
        assertEquals(activity.getString(R.string.confirm),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(game, position());

        activity.findViewById(R.id.bt_restart2).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(CheckersActivityTest.OPENING, position());
        assertEquals(1, prefs.getInt("2userCol", 0));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void threeKingsAgainstOneAreADrawAfterTwelveMoves() {
        // Three U kings face one A king, with USER to move.
        CheckersActivity2 activity = start(Stati.USER,
                rows("A.......", ".......U", "........", "........", "........", "........", "........", ".U.....U"));
        TextView text = activity.findViewById(R.id.testo1);
        // The text is checked before each of 13 drags, so it stays blank through twelve moves and
        // shows patta only after the thirteenth.
        for (int move = 0; move < 13; move++) {
            assertEquals("move " + move, "", text.getText().toString());
            // The moves alternate sides: USER's king shuttles between 7,1 and 6,0 and HAL's
            // between 0,0 and 1,1, so move % 4 replays the same four positions.
            int[][] steps = {{7, 1, 6, 0}, {0, 0, 1, 1}, {6, 0, 7, 1}, {1, 1, 0, 0}};
            Board.drag(Board.of(activity), steps[move % 4]);
        }
        assertEquals(activity.getString(R.string.patta), text.getText().toString());
    }

    @Test
    public void aPausedGameResumesAndAnIncompleteSaveStartsANewOne() {
        CheckersActivity2 activity = start();
        Board.drag(Board.of(activity), 0, 2, 1, 3);
        String game = position();
        // Pausing stores the game, so the next start restores it with USER to move after HAL's
        // opening step.
        controller.pause();
        start();
        assertEquals(game, position());
        assertEquals(Stati.USER.ordinal(), CheckersView2.getTurn());

        // Without one slot's p key the save is incomplete, so the next start drops it and begins a
        // new game with the colours swapped.
        prefs.edit().remove("2p_7").commit();
        start();
        assertEquals(CheckersActivityTest.OPENING, position());
        assertEquals(1, prefs.getInt("2userCol", 0));
    }

    @Test
    public void theBannerShowsAgainWhenTheResumedGameIsOver() {
        CheckersActivity2 activity = start();
        activity.findViewById(R.id.bt_restart1).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.adView).getVisibility());
        controller.pause();
        // The save is written while the activity is paused, so resume reads a game in which HAL
        // must move but only a u man is left, and the banner shows again.
        Board.save(prefs, "2", Stati.HAL, rows("........", "........", "........", "........", "........", "...u....", "........", "........")).commit();
        controller.resume();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void withTraceOnTheFingersPathIsDrawnWhileItMoves() {
        prefs.edit().putInt("trace", 1).commit();
        View board = Board.of(start());
        // The bitmap has the board's own size, so its pixel coordinates match those that press
        // used.
        Bitmap bitmap = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
        shadowOf(board).clearWasInvalidated();
        // press never lifts the finger, so the path is still in progress when the board is drawn;
        // the move alone must invalidate the view.
        float[] end = Board.press(board, 0, 2, 1, 3);
        assertTrue(shadowOf(board).wasInvalidated());
        board.draw(new Canvas(bitmap));
        // halfway between the two cells, where only the board's diagonal runs
        int half = Math.min(board.getWidth() - 6, board.getHeight() - 6) / 16;
        // half is about half a cell, so the pixel sits at the corner that cells 0,2 and 1,3 share;
        // it must be this grey.
        assertEquals(Color.rgb(111, 111, 111), bitmap.getPixel((int) end[0] - half, (int) end[1] - half));
    }

    @Test
    public void settingsFromTheMenuOpensPreferenze2() {
        CheckersActivity2 activity = start();
        // clickMenuItem fires the settings item, and the shadow records the started intent instead
        // of launching it.
        shadowOf(activity).clickMenuItem(R.id.settings);
        assertEquals(Preferenze2.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
