/*
 * Main menu that starts one of two game activities and, through shared preferences, counts
 * launches and decides whether to show a rating button. Each tap on button_1 or button_2 updates
 * counters in "Global_prefs" before the matching activity starts. onResume reads the total back
 * and, once it reaches 40 and a network is connected, makes the stars button visible; a tap on it
 * opens the app's store page.
 */
package ts.zac.phdm;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

/**
 * class of the main menu of the app
 */
public class MainActivity extends Activity {

    // ========== member variables ========== //
    private MyListener myListener;

    // ========== activity methods ========== //
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // One listener serves every button and tells them apart by view id in onClick.
        myListener = new MyListener();
        // attach listeners:
        findViewById(R.id.button_1).setOnClickListener(myListener);
        findViewById(R.id.button_2).setOnClickListener(myListener);
    }

    @Override
    protected void onResume() {
        Button stelle = (Button) findViewById(R.id.stars);
        SharedPreferences sp = getSharedPreferences("Global_prefs",
                MODE_PRIVATE);

        Log.d("DEBUG", "gamesCnt" + sp.getInt("playCnt", 0));

        // Below 40 total launches nothing changes, and the stars view keeps the visibility it has
        // in the layout.
        if (sp.getInt("playCnt", 0) < 40) {
            // just a few games, no matter...
        } else {
            if (isNetworkAvailable()) {
                Log.d("DEBUG", "network found");
                // reminded counts how often the button was shown. Stored values run from 1 to 39,
                // so it is shown 39 times; once 39 is stored, the incremented 40 fails the test
                // and nothing more is written.
                int reminded = sp.getInt("reminded", 0);
                Log.d("DEBUG", "reminded" + reminded);
                reminded++;
                if (reminded < 40) {
                    // show the star button
                    stelle.setVisibility(View.VISIBLE);
                    stelle.setOnClickListener(myListener);
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putInt("reminded", reminded);
                    edit.apply();
                }
            }
            findViewById(R.id.stars).setOnClickListener(myListener);
        }
        super.onResume();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network, which counts as unavailable.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void countGames(int of_both) {
        SharedPreferences sp = getSharedPreferences("Global_prefs",
                MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        int count = sp.getInt("playCnt", 0);
        // Capping at 2000000000 keeps count below Integer.MAX_VALUE, so the increment can never
        // overflow.
        if (count < 2000000000) {
            count++;
            edit.putInt("playCnt", count);
        }
        // playCnt counts launches of both games, while playCnt1 counts only button_1 launches;
        // both edits share one editor and one apply().
        if (of_both == 1) { // first button only
            count = sp.getInt("playCnt1", 0);
            if (count < 2000000000) {
                count++;
                edit.putInt("playCnt1", count);
            }
        }

        edit.apply();
    }

    // ===================================================================//
    // main listeners //
    // ===================================================================//

    private class MyListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent i;
            int id = v.getId();
            if (id == R.id.button_1) {
                countGames(1);
                i = new Intent(MainActivity.this, CheckersActivity.class);
            } else if (id == R.id.button_2) {
                countGames(2);
                i = new Intent(MainActivity.this, CheckersActivity2.class);
            } else { // rate (star)
                final String packageName = MainActivity.this.getApplicationContext()
                        .getPackageName();
                try {
                    // The market: scheme targets an installed store app; the return keeps the
                    // startActivity at the end from launching a second time.
                    i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                    MainActivity.this.startActivity(i);
                    return;
                } catch (ActivityNotFoundException anfe) {
                    i = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id="
                                    + packageName));
                }
            }
            MainActivity.this.startActivity(i);
        }
    }

}
