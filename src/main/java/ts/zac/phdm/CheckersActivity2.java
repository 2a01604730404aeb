/*
 * Runs a checkers game screen: it places a CheckersView2 in the layout, wires the restart and undo
 * buttons, and manages a banner ad and an interstitial ad. Game state goes through the
 * "Global_prefs" SharedPreferences. onPause writes the turn, the user colour and four ints for
 * each of 24 pieces. onResume checks these with isPrefComplete and tells the view either to resume
 * or to start fresh. The static fields let static methods such as adVisibility and show_winner
 * work without an instance, but they only hold values once onCreate has run.
 */
package ts.zac.phdm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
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

public class CheckersActivity2 extends Activity implements View.OnClickListener {
	private CheckersView2 checkersView2;
	private AdView adView;
	private SharedPreferences sharedPref;
	/**
	 * Static so that show_winner can update this text from outside an instance; it is set in
	 * onCreate.
	 */
	private static TextView txtView;
	/**
	 * Shared by the static show path and the load callbacks; null means no ad is ready to show.
	 */
	private static InterstitialAd mInterstitialAd;
	private static Activity activity;

	 
	    @Override
	    // Activity "laeuft" wieder ... nur wichtig z.B. bei app verstecken (openendialog geschlossen usw)
	    public void onResume() {
	        super.onResume();
	        Log.d("DEBUG","onResume");
	        if(adView!=null) adView.resume();
	        // The check is inverted so that missing or invalid saved data (false) becomes true,
	        // which selects a new game in the starteSpiel call below.
	        boolean compl=isPrefComplete();
	        Log.d("DEBUG","compl "+compl);
	        compl=!compl;
	        Button undoBt_1=(Button) findViewById(R.id.bt_undo1);
			Button undoBt_2=(Button) findViewById(R.id.bt_undo2);
	        // An absent "undo" preference reads as 0, so both undo buttons stay hidden until the
	        // setting is explicitly nonzero.
	        if(sharedPref.getInt("undo", 0)==0){
				undoBt_1.setVisibility(View.INVISIBLE);
				undoBt_2.setVisibility(View.INVISIBLE);
			}else{
				undoBt_1.setVisibility(View.VISIBLE);
				undoBt_2.setVisibility(View.VISIBLE);
			}
	        // 1 = neues Spiel, 0 = gespeichertes Spiel fortsetzen
	        checkersView2.starteSpiel(compl ? 1 : 0); 
	        // Loads again only when no ad is held, for example after a dismissal or a failed load
	        // left the field null.
	        if(mInterstitialAd==null) loadInterstitialAd();
	        if(CheckersView2.gameOver()){
	        	adVisibility(true);
	        	Log.d("DEBUGZZZ","true");
	        }
	    }
	 
	    @Override
	    // Activity gestartet
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // Must be assigned before any call to adVisibility, which looks up the banner through
	        // this static reference.
	        activity=this;
	        sharedPref = getSharedPreferences("Global_prefs", MODE_PRIVATE);

	        Log.d("DEBUG","onCreate");
	        
	        setContentView(R.layout.main2); // main2.xml aufrufen
	        txtView=(TextView) findViewById(R.id.testo1);
	        ((Button) findViewById(R.id.bt_restart1)).setOnClickListener(this);
	        ((Button) findViewById(R.id.bt_restart2)).setOnClickListener(this);
	        ((Button) findViewById(R.id.bt_undo1)).setOnClickListener(this);
			((Button) findViewById(R.id.bt_undo2)).setOnClickListener(this);
	        checkersView2 = new CheckersView2(this); // neue view instanzieren
	        ((LinearLayout) findViewById(R.id.linearLayout3)).addView(checkersView2);
	        // The banner request is sent once here; onResume, onPause and onDestroy only resume,
	        // pause or destroy this same view.
	        adView=(AdView) activity.findViewById(R.id.adView);
			adView.loadAd(AdRequest.get_adRequest());

	        loadInterstitialAd();
	    }

	public static void adVisibility(boolean visibility) {
		AdView adView = (AdView) activity.findViewById(R.id.adView);

		if (visibility)
			adView.setVisibility(View.VISIBLE);
		else
			adView.setVisibility(View.INVISIBLE);
	}

	    @Override
	    public void onClick(View v) {
	        switch (v.getId()) {
	        case R.id.bt_restart1:
	        case R.id.bt_restart2:
	            // A restart only happens after confirmation; choosing "no" closes the dialog
	            // without changing anything.
	            new AlertDialog.Builder(this).setMessage(R.string.confirm)
	        	.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
	        		@Override
		        	public void onClick(DialogInterface dialog, int which) {
	        			// The interstitial is shown only when TimeUtils allows it, and even then
	        			// showInterstitialAd does nothing if no ad has loaded.
	        			if(TimeUtils.timeToInterstitial(getApplicationContext()))
							showInterstitialAd(CheckersActivity2.this);
	        			adVisibility(false);
		        		checkersView2.starteSpiel(1);
		            }
	        	}).setNegativeButton(R.string.no, null).show();
	            break;
	         case R.id.bt_undo1:
			 case R.id.bt_undo2:
			 	CheckersView2.undo(checkersView2);
			 	break;
	        }
	    }

	    @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        getMenuInflater().inflate(R.menu.main2, menu);
	        return true;
	    }

	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        if (item.getItemId() == R.id.settings)
	        	startActivity(new Intent(this, Preferenze2.class));
	        return true;
	    }

	    @Override
	    public void onPause() { // bei jedem verlassen der Aktivitaet (z.B. Appswitching)
	    	SharedPreferences.Editor edit = sharedPref.edit();
	        // The keys carry a "2" prefix and must match the ones isPrefComplete and the view read
	        // back, or resuming the saved game will fail.
	        edit.putInt("2userCol", CheckersView2.userCol);
	        edit.putInt("2turn", CheckersView2.getTurn());
	        // Exactly 24 pieces are written, and each one needs all four values for the data to
	        // pass the check on resume.
	        for (int i = 0; i < 24; i++) {
	            edit.putInt("2x_" + i, CheckersView2.pedine[i].x);
	            edit.putInt("2y_" + i, CheckersView2.pedine[i].y);
	            edit.putInt("2p_" + i, CheckersView2.pedine[i].p);
	            edit.putInt("2f_" + i, CheckersView2.pedine[i].c);
	        }
	        // apply writes asynchronously, and the game state is stored before the banner pauses
	        // and before super.onPause.
	        edit.apply();
	        if(adView!=null) adView.pause();
	        super.onPause();
	    }
	 
	    // false, wenn daten ungueltig sind!
		private boolean isPrefComplete() {
			// With no saved corner, 0 is used, which requires each piece's x and y to have the
			// same parity.
			int corn=sharedPref.getInt("corner", 0);
			for (int i = 0; i < 24; i++) {
				int x = sharedPref.getInt("2x_" + i, 77);
				int y = sharedPref.getInt("2y_" + i, 77);
				int p = sharedPref.getInt("2p_" + i, 77);
				int c = sharedPref.getInt("2f_" + i, 77);
				// 77 is the default for a missing key, so any absent value marks the saved game as
				// incomplete.
				if (x == 77 || y == 77 || p == 77 || c == 77) // wenn "77" ->
																// falsches
																// zurueckgeben
					return false;
				// Pedina auf falschem Feldfarbe fuer die gewaehlte Ecke
				if(x!=-1)
					if((corn==1 && x%2==y%2) || (corn==0 && x%2!=y%2)) return false;

			}
			if(sharedPref.getInt("2turn", 77)==77) return false;
			if(sharedPref.getInt("2userCol", 77)==77) return false;
			return true;
		}

		public static void show_winner(String winner) {
			// An empty string clears the text; any other value shows the draw message, whatever
			// the string contains.
			if(winner.equals(""))
		        txtView.setText("");
			else
				txtView.setText(R.string.patta);
		    	
	    }
		public void showInterstitialAd(Context context) {
		    Log.d("interz","showinterad");
			// Only show an ad if one is ready.
		    if (mInterstitialAd != null) {
		        mInterstitialAd.show((Activity) context);
				// The time of the show is saved as "inter_time" in milliseconds since the epoch.
				SharedPreferences.Editor e=sharedPref.edit();
				e.putLong("inter_time",System.currentTimeMillis());
				e.apply();
		        // The callback is attached after show is called; a dismissal clears the ad and
		        // starts loading the next one, while a failure to show only clears it.
		        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
		            @Override
		            public void onAdDismissedFullScreenContent() {
		                // Called when fullscreen content is dismissed.
		                // Make sure to set your reference to null so you don't
		                // show it a second time.
		                mInterstitialAd = null;
		                loadInterstitialAd();
		            }

		            @Override
		            public void onAdFailedToShowFullScreenContent(AdError adError) {
		                // Called when fullscreen content failed to show.
		                // Make sure to set your reference to null so you don't
		                // show it a second time.
		                mInterstitialAd = null;
		            }
		        });
		        
		    } else {
		        Log.d("TAG", "The interstitial ad wasn't ready yet.");
		    }
		}

		private void loadInterstitialAd() {

			// Loading is asynchronous, so mInterstitialAd stays as it was until one of these
			// callbacks runs.
			InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", AdRequest.get_adRequest(), new InterstitialAdLoadCallback() {
				@Override
		        public void onAdLoaded(InterstitialAd interstitialAd) {
					Log.d("interz","loaded");
				// The mInterstitialAd reference will be null until
		            // an ad is loaded.
		            mInterstitialAd = interstitialAd;
		            
		        }
		        @Override
		        public void onAdFailedToLoad(LoadAdError loadAdError) {
		            mInterstitialAd = null;
		        }
		    });
		}

		@Override
		public void onDestroy(){
		    // adView is released before the superclass tears down the activity.
		    if(adView!=null) adView.destroy();
		    super.onDestroy();
		  }

	}
