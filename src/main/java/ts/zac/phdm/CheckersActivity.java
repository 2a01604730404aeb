/*
 * Hosts the checkers game. onCreate inflates the layout, appends a CheckersView and starts loading
 * a banner and an interstitial ad. onResume starts a game, resuming only when the preferences hold
 * a complete stored one. storeStatus writes the game to the "Global_prefs" preferences on pause,
 * stop and back press, together with the current process id, which check_if_crashed compares on
 * the next launch to discard the state. Static view and ad fields let static methods such as
 * show_winner and show_dialog update the screen, so onCreate must have run before they are called.
 */
package ts.zac.phdm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class CheckersActivity extends Activity {

    /**
     * Set in onCreate and used by lockOrientation; a duplicate launch that finishes early never
     * assigns it.
     */
    private static Activity activity;
    private CheckersView checkersView;
    /**
     * Static so show_winner and show_dialog can reach it; it holds the view of the most recently
     * created activity.
     */
    private static Button button;
    private static TextView txtView;
    /**
     * While false, onOptionsItemSelected consumes every menu item without acting, so neither
     * restart nor settings opens.
     */
    public static boolean enableRestart = true;
    private AdView adView;
    /**
     * Shared by all instances; null means no ad is loaded, or the last one was dismissed or failed
     * to show.
     */
    private static InterstitialAd interstitialAd;
    private SharedPreferences sharedPref;

    @Override
    public void onResume() {

        super.onResume();
        Log.d("DEBUG", "onResume");

        if (adView != null)
            adView.resume();
        // starteSpiel gets 0 when a complete stored game exists and otherwise 1, the value the
        // restart paths use for a new game.
        boolean complete = isPrefComplete();
        Log.d("DEBUG", "pref_complete=" + complete);
        checkersView.starteSpiel(complete ? 0 : 1);
        invalidateOptionsMenu();
        // Pins the current orientation on every resume, so the screen stops following device
        // rotation during play.
        lockOrientation();
        // Refreshes the message and button from the static winner, which is empty while a game is
        // running.
        show_winner(CheckersView.winner);

        // A new load starts only when no ad is held, so an ad that already loaded is kept across
        // resumes.
        if (interstitialAd == null)
            loadInterstitial();

    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Log.d("DEBUGlif", "onCreate");

        // Must be set before check_if_crashed, which reads and edits these preferences.
        sharedPref = getSharedPreferences( "Global_prefs", Context.MODE_PRIVATE);

        // Runs before the early finish below, so pid1 is recorded even for a launch that only
        // brings an existing task forward.
        check_if_crashed();

        // a launcher start on top of an existing task just brings that task back
        if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {

            finish();
            return;

        }
        // Assigned only after the early-return check, so a finished duplicate launch does not
        // replace the static reference.
        activity = this;


        setContentView(R.layout.main);

        txtView = (TextView) findViewById(R.id.testo1);
        button = (Button) findViewById(R.id.button1);
        addListenerOnButton();


        //banner
        adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(AdRequest.get_adRequest());


        // The board view is created in code and appended to linearLayout3 rather than declared in
        // the layout.
        checkersView = new CheckersView(this);
        LinearLayout lLayout = (LinearLayout)findViewById(R.id.linearLayout3);
        lLayout.addView(checkersView);

        // onResume runs next and starts another load only if this one has not yet set
        // interstitialAd.
        loadInterstitial();


    }

    private void check_if_crashed() {
        SharedPreferences.Editor editor = sharedPref.edit();
        // The defaults differ, so a first launch with neither key stored also takes the crash
        // branch, which just clears an empty game.
        int pid1=sharedPref.getInt("pid1", 1);
        int pid2=sharedPref.getInt("pid2", 2);
        // pid1 is the last launch's process and pid2 the last one to finish a computer move or
        // store the game; differing values are treated as a restart after a crash. The saved game
        // is cleared before pid1 is overwritten with the current process id.
        if (pid1 != pid2) {
            Log.d("DEBUG", "RESTARTED AFTER CRASH");
            // cleanStoredGame applies its removals itself; the pid1 write below uses the same
            // editor and is applied afterwards.
            cleanStoredGame(editor);
        }
        int actual=android.os.Process.myPid();
        editor.putInt("pid1", actual);
        editor.apply();
    }

    /**
     * Removes every key storeStatus writes except pid2, so isPrefComplete then reads the 77
     * default and a fresh game starts.
     */
    private void cleanStoredGame(SharedPreferences.Editor editor) {
        editor.remove("turn");
        editor.remove("userCol");
        editor.remove("lock");
        // One pass per piece slot, 24 in all, matching the loops in storeStatus and
        // isPrefComplete.
        for(int i=0; i<24; i++) {
            editor.remove("x_" + i);
            editor.remove("y_" + i);
            editor.remove("p_" + i);
            editor.remove("f_" + i);
        }
        editor.apply();

    }

	private void addListenerOnButton() {
		// Looks up the same view onCreate already assigned.
		button = (Button) findViewById(R.id.button1);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
                // The button shows only after a game ends (see show_winner) and starts a new game
                // without the confirmation the menu asks for.
                checkersView.starteSpiel(1);

            }
		});

	}

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks the item handled, so the superclass is not called either.
        if (!enableRestart)
            return true;
        switch (item.getItemId()) {
            case R.id.restart:
                // The restart happens only on the positive button; the negative button has no
                // listener and just closes the dialog.
                new AlertDialog.Builder(this).setMessage(R.string.confirm)
                        .setPositiveButton(R.string.yes, new AlertDialog.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                //create a new game
                                //show the interstitial
                                if (TimeUtils.timeToInterstitial(getApplicationContext()))
                                    showInterstitialAd(CheckersActivity.this);
                                // The new game starts whether or not TimeUtils allowed an
                                // interstitial.
                                checkersView.starteSpiel(1);
                            }
                        })
                        .setNegativeButton(R.string.no, null)
                        .show();
                return true;
            case R.id.settings:
                // When this activity returns to the front, onResume runs again and restarts or
                // restores the game.
                startActivity(new Intent(this, Preferenze.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onStop() {
        // Saved before super.onStop, while the static CheckersView state still describes the
        // current game.
        storeStatus();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // State is saved even when the back press is then ignored below.
        storeStatus();
        Log.d("DEBUG", "lock=" + CheckersView.getLock());
        Log.d("DEBUG", "winner=" + CheckersView.winner);
        if (CheckersView.getLock() && CheckersView.winner.equals(""))// locked and no winner yet
            return; //non fare nulla
        super.onBackPressed();
    }

    /**
     * Writes the user colour, turn, lock flag and four values for each piece under keys indexed by
     * piece, the same keys isPrefComplete and cleanStoredGame use; apply() returns before the data
     * reaches disk.
     */
    private void storeStatus() {

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("userCol", CheckersView.userCol);
        editor.putInt("turn", CheckersView.getTurn());
        editor.putBoolean("lock", CheckersView.getLock());
        // Reads pedine[0] to pedine[23], so the array must hold at least 24 pieces.
        for (int i=0; i<24; i++) {
            editor.putInt("x_"+i, CheckersView.pedine[i].x);
            editor.putInt("y_"+i, CheckersView.pedine[i].y);
            editor.putInt("p_" + i,  CheckersView.pedine[i].p);
            editor.putInt("f_"+i, CheckersView.pedine[i].c);
        }
        // a clean stop, like a finished computer move, marks this process as safe for check_if_crashed
        editor.putInt("pid2", android.os.Process.myPid());
        Log.d("DEBUG", "onStoreStatus");
        editor.apply();
    }

    private void lockOrientation() {

        // Uses the static activity, which is this instance once onCreate has run.
        Display display = activity.getWindowManager().getDefaultDisplay();
        int orientation = display.getRotation();

        Point size = new Point();
        display.getSize(size);
        int mWidth = size.x;
        int mHeight = size.y;

        // keep the orientation the screen currently has
        switch (orientation) {
            // Rotation is measured from the display's natural orientation, so width against height
            // decides the mode: ROTATION_90 on a phone with a natural portrait orientation gives
            // width greater than height and locks LANDSCAPE.
            case Surface.ROTATION_90:
                if(mWidth > mHeight){
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                }
                break;
            case Surface.ROTATION_180:
                if (mHeight > mWidth)
                {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
                break;
            case Surface.ROTATION_270:
                if (mWidth > mHeight)
                {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            // Covers ROTATION_0, the display's natural orientation.
            default:
                if(mHeight > mWidth){
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
        }
    }

    /**
     * "hal" means the computer won and "patta" a draw; any other non-empty value is shown as a
     * user win. winner must be non-null, and onCreate must have set button and txtView.
     */
    public static void show_winner(String winner) {
        if (winner.equals("")) {
            button.setVisibility(View.INVISIBLE);
            txtView.setText("");
        } else {
            button.setVisibility(View.VISIBLE);
            switch (winner) {
                case "hal":
                    txtView.setText(R.string.i_won);
                    break;
                case "patta":
                    txtView.setText(R.string.patta);
                    break;
                default:
                    txtView.setText(R.string.you_won);
                    break;
            }
        }
    }



    /**
     * context is cast to Activity, so callers must pass one.
     */
    public void showInterstitialAd(Context context) {
        Log.d("interz", "showAd");
        if (interstitialAd != null) {
            interstitialAd.show((Activity) context);
            SharedPreferences.Editor editor = sharedPref.edit();
            // The time is written as soon as show is requested, before the ad is displayed or
            // dismissed.
            editor.putLong("inter_time", System.currentTimeMillis());
            editor.apply();
            // On dismissal the reference is cleared and a new ad loads; on a failure to show it is
            // only cleared, leaving the reload to onResume or the next show call.
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    // Make sure to set your reference to null so you don't
                    // show it a second time.
                    interstitialAd = null;
                    loadInterstitial();

                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show.
                    // Make sure to set your reference to null so you don't
                    // show it a second time.
                    interstitialAd = null;
                }
            });
        } else {
            Log.d("interz", "The interstitial ad wasn't ready yet.");
            //load ad
            loadInterstitial();
        }

    }

    private void loadInterstitial() {
        Log.d("interz", "loading");
        // Loading is asynchronous; interstitialAd keeps its old value until one of the callbacks
        // runs.
        InterstitialAd.load(this,"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", AdRequest.get_adRequest(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        Log.d("interz", "loaded");
                        // Stored in the static field, so every instance and later
                        // showInterstitialAd calls use this ad.
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d("interz", "failed");
                        interstitialAd = null;
                    }
                });
    }

    /**
     * Changes only the message text; the button keeps the visibility show_winner last gave it.
     */
    public static void show_dialog() {
        txtView.setText(R.string.te_devi_magnar);
    }

    // fancy utilities
    public static long getUsedMemorySize() {

        long freeSize = 0L;
        long totalSize = 0L;
        // Stays -1 if reading the runtime figures throws; otherwise total minus free in bytes,
        // e.g. 64 MB total and 20 MB free give 44 MB used.
        long usedSize = -1L;
        try {
            Runtime info = Runtime.getRuntime();
            freeSize = info.freeMemory();
            totalSize = info.totalMemory();
            usedSize = totalSize - freeSize;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return usedSize;

    }

    //return true if have stored complete game in this activity
    private boolean isPrefComplete() {
        Log.d("DEBUGipc", "A");
        // corner (default 0) sets which squares hold pieces: with 0, every placed piece needs x
        // and y of equal parity, and with 1 of differing parity; one piece off that pattern
        // rejects the stored game.
        int corner=sharedPref.getInt("corner", 0);
        Log.d("DEBUGipc", "B");
        for(int i=0; i<24; i++)
        {
            Log.d("DEBUGipc", i + "");
            // 77 is the default that marks a missing key; any missing value for any of the 24
            // pieces makes the game incomplete.
            int x=sharedPref.getInt("x_"+i, 77);
            int y=sharedPref.getInt("y_"+i, 77);
            int p=sharedPref.getInt("p_"+i, 77);
            int f=sharedPref.getInt("f_"+i, 77);
            if ((x==77) || (y==77) || (p==77) || (f==77))
                return false;
            // An x of -1 marks a piece off the board, which skips the parity check.
            if (x==-1)
                continue;
            Log.d("DEBUGipc", "corner mod mod " + corner + " " + x + "," + y + " " + x % 2 + "," + y % 2);
            if (((corner == 1) && (x % 2 == y % 2)) || ((corner == 0) && (x % 2 != y % 2)))
                return false;
        }
        // Turn and user colour must also be stored; the lock flag is not checked.
        if (sharedPref.getInt("turn", 77)==77)
            return false;
        if (sharedPref.getInt("userCol", 77)==77)
            return false;
        return true;
    }

    @Override
    public void onPause()
    {
        //TODO repeated in onStop
        storeStatus();
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        // Releases the banner before the activity is torn down.
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }

}
