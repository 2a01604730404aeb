/*
 * Robolectric tests for the start screen. Its buttons start the one- and two-player games and
 * raise play counters in "Global_prefs", and a rate reminder appears once enough games are
 * counted. click performs a view click and returns the intent that the shadow recorded instead of
 * launching it.
 */
package ts.zac.phdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("Global_prefs", Context.MODE_PRIVATE);

    /**
     * setup takes the activity through create, start and resume, so its buttons can be clicked on
     * return.
     */
    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Intent click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void onePlayerButtonStartsTheGameAgainstTheComputerAndCountsIt() {
        Intent started = click(start(), R.id.button_1);
        assertEquals(CheckersActivity.class.getName(), started.getComponent().getClassName());
        // The one-player game counts in both playCnt and playCnt1.
        assertEquals(1, prefs.getInt("playCnt", 0));
        assertEquals(1, prefs.getInt("playCnt1", 0));
    }

    @Test
    public void twoPlayersButtonStartsTheTwoPlayerGameAndCountsOnlyPlayCnt() {
        Intent started = click(start(), R.id.button_2);
        assertEquals(CheckersActivity2.class.getName(), started.getComponent().getClassName());
        assertEquals(1, prefs.getInt("playCnt", 0));
        assertEquals(0, prefs.getInt("playCnt1", 0));
    }

    @Test
    public void rateReminderShowsAfterFortyGamesAndOpensTheStore() {
        // At playCnt 40, with the default network, the stars view shows. Clicking it opens the
        // store page for this package and sets reminded to 1.
        prefs.edit().putInt("playCnt", 40).commit();
        MainActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.stars).getVisibility());
        Intent started = click(activity, R.id.stars);
        assertEquals("market://details?id=ts.zac.phdm", started.getDataString());
        assertEquals(1, prefs.getInt("reminded", 0));
    }

    @Test
    public void rateReminderStaysHiddenWithoutNetwork() {
        prefs.edit().putInt("playCnt", 40).commit();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the reminder stays hidden, even at 40 games.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertNotEquals(View.VISIBLE, start().findViewById(R.id.stars).getVisibility());
    }
}
