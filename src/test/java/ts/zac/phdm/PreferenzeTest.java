/*
 * Robolectric tests of both settings screens and of the games they set up. openSettings clicks a
 * game's settings menu item and builds whatever activity the recorded intent names. selected and
 * choose read and move that activity's spinners, and assertStored checks that a value reached
 * "Global_prefs". To see choices take effect, a test stops the game before choosing, then restarts
 * and resumes it. AsyncTask work waits in a PausedExecutorService, as in CheckersActivityTest.
 */
package ts.zac.phdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;
import static ts.zac.phdm.Board.rows;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class PreferenzeTest {

    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("Global_prefs", Context.MODE_PRIVATE);
    private final PausedExecutorService search = new PausedExecutorService();

    @Before
    public void holdSearch() {
        ShadowPausedAsyncTask.overrideExecutor(search);
    }

    /** the settings screen that the game's menu opens */
    private static Activity openSettings(Activity game) {
        shadowOf(game).clickMenuItem(R.id.settings);
        Intent intent = shadowOf(game).getNextStartedActivity();
        try {
            // The class is loaded by the name in the intent, and a missing class fails the test as
            // an AssertionError.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static int selected(Activity settings, int spinner) {
        return ((Spinner) settings.findViewById(spinner)).getSelectedItemPosition();
    }

    private static void choose(Activity settings, int spinner, int position) {
        ((Spinner) settings.findViewById(spinner)).setSelection(position);
        // Idles the main looper, so work posted by the selection runs before the caller reads the
        // store.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertStored(String key, int value) {
        // A default of -1 makes a missing key fail any check of a stored 0 or more.
        assertEquals(key, value, prefs.getInt(key, -1));
    }

    /** the colour that the board shows at the centre of cell x, y */
    private static int colourOf(View board, int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
        board.draw(new Canvas(bitmap));
        // Uses the same cell size and 3-pixel border as Board.press: on an 806-pixel square board
        // the cell is 100, and the centre of cell 6,6 is at 3 + 600 + 50 = 653.
        int cell = Math.min(board.getWidth() - 6, board.getHeight() - 6) / 8;
        return bitmap.getPixel(3 + x * cell + cell / 2, 3 + y * cell + cell / 2);
    }

    private static void assertOnCornerSquares(Pedine[] pedine, int corner) {
        // corner 0 needs every piece on a square where x and y share parity, as in OPENING; corner
        // 1 needs the other squares.
        for (Pedine p : pedine)
            assertEquals(p.x + "," + p.y, corner == 0, p.x % 2 == p.y % 2);
    }

    @Test
    public void preferenzeShowsTheStoredChoicesAndStoresNewOnes() {
        // Preferenze maps spinner1 to level, spinner2 to board, spinner4 to color and spinner5 to
        // corner. Seeded values must show as selected, and each new choice must be stored.
        prefs.edit().putInt("level", 3).putInt("board", 2).putInt("color", 1).putInt("corner", 1).commit();
        Activity settings = openSettings(Robolectric.buildActivity(CheckersActivity.class).setup().get());
        assertEquals(3, selected(settings, R.id.spinner1));
        assertEquals(2, selected(settings, R.id.spinner2));
        assertEquals(1, selected(settings, R.id.spinner4));
        assertEquals(1, selected(settings, R.id.spinner5));

        choose(settings, R.id.spinner1, 4);
        choose(settings, R.id.spinner2, 1);
        choose(settings, R.id.spinner4, 0);
        choose(settings, R.id.spinner5, 0);
        assertStored("level", 4);
        assertStored("board", 1);
        assertStored("color", 0);
        assertStored("corner", 0);
    }

    @Test
    public void preferenze2ShowsTheStoredChoicesAndStoresNewOnes() {
        // Preferenze2 maps spinner1 to board, spinner2 to undo, spinner3 to trace, spinner4 to
        // color and spinner5 to corner.
        prefs.edit().putInt("board", 2).putInt("undo", 0).putInt("trace", 1).putInt("color", 1).putInt("corner", 1).commit();
        Activity settings = openSettings(Robolectric.buildActivity(CheckersActivity2.class).setup().get());
        assertEquals(2, selected(settings, R.id.spinner1));
        assertEquals(0, selected(settings, R.id.spinner2));
        assertEquals(1, selected(settings, R.id.spinner3));
        assertEquals(1, selected(settings, R.id.spinner4));
        assertEquals(1, selected(settings, R.id.spinner5));

        choose(settings, R.id.spinner1, 1);
        choose(settings, R.id.spinner2, 1);
        choose(settings, R.id.spinner3, 0);
        choose(settings, R.id.spinner4, 0);
        choose(settings, R.id.spinner5, 0);
        assertStored("board", 1);
        assertStored("undo", 1);
        assertStored("trace", 0);
        assertStored("color", 0);
        assertStored("corner", 0);
    }

    @Test
    public void onAFreshInstallPreferenze2ShowsUndoOffAsTheGameDoes() {
        ActivityController<CheckersActivity2> game = Robolectric.buildActivity(CheckersActivity2.class).setup();
        Activity settings = openSettings(game.get());
        game.pause().stop();
        // With no undo key stored the settings screen shows 0, and the restarted game hides both
        // undo buttons, so the two agree.
        assertEquals(0, selected(settings, R.id.spinner2));
        // Lets queued main-thread work finish before the game restarts.
        shadowOf(Looper.getMainLooper()).idle();
        game.restart().resume();
        assertNotEquals(View.VISIBLE, game.get().findViewById(R.id.bt_undo1).getVisibility());
        assertNotEquals(View.VISIBLE, game.get().findViewById(R.id.bt_undo2).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theGameAgainstTheComputerPlaysAndDrawsWithTheChosenSettings() {
        // promoting the man at 2,6 lets the user take the man at 1,5: only a search that looks
        // ahead, from level 1 on, sees it
        Board.save(prefs, "", Stati.USER, rows("......a.", "........", "........", "........", "u.......", ".a......", "..a.....", ".......u"))
                .putBoolean("lock", false).putInt("pid1", 7).putInt("pid2", 7).putInt("level", 0).commit();
        ActivityController<CheckersActivity> game = Robolectric.buildActivity(CheckersActivity.class).setup();
        Activity settings = openSettings(game.get());
        game.pause().stop();
        // Level 1, board 1 and color 1 are chosen while the game is stopped.
        choose(settings, R.id.spinner1, 1);
        choose(settings, R.id.spinner2, 1);
        choose(settings, R.id.spinner4, 1);
        game.restart().resume();

        View board = Board.of(game.get());
        // The user's man steps from 7,7 to 6,6, handing the turn to HAL.
        Board.drag(board, 7, 7, 6, 6);
        for (int task = 0; task < 2; task++) { // the search, then the drawing of its move
            search.runAll();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(CheckersActivityTest.position().split("\n")[7].contains("A"));

        // Cell 6,6 now holds the user's man and 0,0 is empty, so these are the piece and square
        // colours under the chosen board and color.
        assertEquals(Color.rgb(200, 50, 0), colourOf(board, 6, 6));
        assertEquals(Color.rgb(240, 200, 150), colourOf(board, 0, 0));

        settings = openSettings(game.get());
        game.pause().stop();
        // Choosing corner 1 puts every piece, once the game restarts, on squares of the other
        // parity.
        choose(settings, R.id.spinner5, 1);
        game.restart().resume();
        assertOnCornerSquares(CheckersView.pedine, 1);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theTwoPlayerGameShowsUndoAndDrawsWithTheChosenSettings() {
        // Undo is off, so the undo button starts hidden.
        prefs.edit().putInt("undo", 0).commit();
        ActivityController<CheckersActivity2> game = Robolectric.buildActivity(CheckersActivity2.class).setup();
        assertNotEquals(View.VISIBLE, game.get().findViewById(R.id.bt_undo1).getVisibility());
        Activity settings = openSettings(game.get());
        game.pause().stop();
        choose(settings, R.id.spinner1, 1);
        choose(settings, R.id.spinner2, 1);
        choose(settings, R.id.spinner4, 1);
        // board, undo, color and corner are all set to 1 while the game is stopped.
        choose(settings, R.id.spinner5, 1);
        game.restart().resume();
        assertEquals(View.VISIBLE, game.get().findViewById(R.id.bt_undo1).getVisibility());
        assertEquals(View.VISIBLE, game.get().findViewById(R.id.bt_undo2).getVisibility());
        assertOnCornerSquares(CheckersView2.pedine, 1);
        View board = Board.of(game.get());
        // Under corner 1 the opening has a man on 0,5 and leaves 0,3 empty; they must show the
        // same man and square colours as in the one-player test.
        assertEquals(Color.rgb(200, 50, 0), colourOf(board, 0, 5));
        assertEquals(Color.rgb(240, 200, 150), colourOf(board, 0, 3));
    }
}
