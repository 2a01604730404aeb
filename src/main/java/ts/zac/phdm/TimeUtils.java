/*
 * Decides whether to show an interstitial by comparing the current time with a timestamp kept in
 * the "Global_prefs" preferences, which is written only when absent.
 */
package ts.zac.phdm;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class TimeUtils {

    /**
     * Four minutes in milliseconds: 4*60*1000 = 240000.
     */
    private static final long MINTIME = 4*60*1000;

    public static boolean timeToInterstitial(Context context)
    {
        boolean interstitial = false;
        SharedPreferences prefs = context.getSharedPreferences("Global_prefs", Context.MODE_PRIVATE);
        long lastTime = prefs.getLong("inter_time",0);
        // Zero means nothing stored yet, so now is saved and the delta is about zero, making the
        // first call return false.
        if(lastTime == 0){
            lastTime = System.currentTimeMillis();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("inter_time", lastTime);
            editor.apply();
        }

        long deltaTime = System.currentTimeMillis() - lastTime;
        double random = Math.random();

      // Show only after the minimum delay, and then with a 20% chance
      interstitial = (deltaTime >= MINTIME) && (random<.2);
        Log.d("DEBUG_INT", deltaTime + " " + MINTIME + " "  + random + " " + interstitial);
        return interstitial;
    }
}
