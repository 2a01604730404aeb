/*
 * Second settings screen with five spinners for board, undo, trace, color and corner. Each is
 * preselected from "Global_prefs" only when the stored value fits its item count. Each later
 * selection saves its position under the matching key.
 */
package ts.zac.phdm;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

/**
 * a class to manage the settings
 */
public class Preferenze2 extends Activity {

    /**
     * As in Preferenze, spinnerListener reassigns spinner1, so it holds the spinner4 view once
     * setup finishes.
     */
    private Spinner spinner1, spinner2, spinner3, spinner4, spinner5;
    private SharedPreferences sharedPref;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preferenze2);
        sharedPref = getSharedPreferences("Global_prefs",
                MODE_PRIVATE);
        int board = sharedPref.getInt("board", 0);
        // Defaults when a key is missing are 0 for board, undo, trace, color and corner, as in
        // CheckersActivity2.
        int undo = sharedPref.getInt("undo", 0);
        int trace = sharedPref.getInt("trace", 0);
        int colore = sharedPref.getInt("color", 0);
        int corner = sharedPref.getInt("corner", 0);

        spinner1 = (Spinner) findViewById(R.id.spinner1);
        spinner2 = (Spinner) findViewById(R.id.spinner2);
        spinner3 = (Spinner) findViewById(R.id.spinner3);
        spinner4 = (Spinner) findViewById(R.id.spinner4);
        spinner5 = (Spinner) findViewById(R.id.spinner5);

        // safe assignment...
        if (board >= 0 && board < (spinner1.getCount())) {
            spinner1.setSelection(board);
        }
        if (undo >= 0 && undo < (spinner2.getCount())) {
            spinner2.setSelection(undo);
        }
        if (trace >= 0 && trace < (spinner3.getCount())) {
            spinner3.setSelection(trace);
        }
        if (colore >= 0 && colore < (spinner4.getCount())) {
            spinner4.setSelection(colore);
        }
        if (corner >= 0 && corner < (spinner5.getCount())) {
            spinner5.setSelection(corner);
        }

        addListenerOnSpinnerItemSelection();
    }

    /**
     * adds listeners storing each selection in the preferences
     */
    private void addListenerOnSpinnerItemSelection() {

        spinnerListener(R.id.spinner1, "board");
        spinnerListener(R.id.spinner2, "undo");
        spinnerListener(R.id.spinner3, "trace");
        spinnerListener(R.id.spinner4, "color");
        spinner5 = (Spinner) findViewById(R.id.spinner5);

        // corner has its own listener only so it can log the value it stores; it writes the same
        // way spinnerListener does.
        spinner5.setOnItemSelectedListener(new CustomOnItemSelectedListener() {
            public void onItemSelected(final AdapterView<?> parent,
                                       final View view, final int pos, final long id) {
                SharedPreferences.Editor editor = sharedPref.edit();
                Log.d("DEBUG", "storing corner=" + pos);
                editor.putInt("corner", pos);
                editor.apply();
            }
        });

    }

    private void spinnerListener(int resId, final String key) {
        spinner1 = (Spinner) findViewById(resId);

        spinner1.setOnItemSelectedListener(new CustomOnItemSelectedListener() {
            public void onItemSelected(final AdapterView<?> parent,
                                       final View view, final int pos, final long id) {
                // A fresh editor is used per selection, and apply() saves it in the background;
                // only this listener's key is written.
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putInt(key, pos);
                editor.apply();
            }
        });
    }

}
