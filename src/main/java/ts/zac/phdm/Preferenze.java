/*
 * Settings screen with four spinners for level, board, color and corner. Each spinner is
 * preselected from the "Global_prefs" shared preferences and writes its new position back under
 * the same key on every selection. onCreate fills spinner1's items before restoring selections,
 * because a stored value is applied only when it is below the spinner's item count.
 */
package ts.zac.phdm;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

/**
 * sets player's preferences in a xml file
 */
public class Preferenze extends Activity {

    /**
     * spinnerListener overwrites spinner1 with whichever spinner it wires, so after onCreate this
     * field refers to the spinner4 view.
     */
    private Spinner spinner1, spinner2, spinner4, spinner5;
    private SharedPreferences sharedPref;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preferenze);
        sharedPref = getSharedPreferences("Global_prefs",
                MODE_PRIVATE);
        // Defaults used when a key is missing are level 1, and board, color and corner 0.
        int level = sharedPref.getInt("level", 1);
        int board = sharedPref.getInt("board", 0);
        int colore = sharedPref.getInt("color", 0);
        int corner = sharedPref.getInt("corner", 0);

        spinner1 = (Spinner) findViewById(R.id.spinner1);
        spinner2 = (Spinner) findViewById(R.id.spinner2);
        spinner4 = (Spinner) findViewById(R.id.spinner4);
        spinner5 = (Spinner) findViewById(R.id.spinner5);

        addItemsOnSpinner();

        // safe assignment...
        if (level >= 0 && level < (spinner1.getCount())) {
            spinner1.setSelection(level);
        }
        if (board >= 0 && board < (spinner2.getCount())) {
            spinner2.setSelection(board);
        }
        if (colore >= 0 && colore < (spinner4.getCount())) {
            spinner4.setSelection(colore);
        }
        if (corner >= 0 && corner < (spinner5.getCount())) {
            spinner5.setSelection(corner);
        }

        // Listeners are attached only after the stored selections have been restored.
        addListenerOnSpinnerItemSelection();
    }

    private void addItemsOnSpinner() { // dynamic spinner
        spinner1 = (Spinner) findViewById(R.id.spinner1);
        List<String> list = new ArrayList<String>();
        // The item position is what gets stored as the level, so these labels match their
        // positions 0 to 4.
        list.add("0");
        list.add("1");
        list.add("2");
        list.add("3");
        list.add("4");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list);
        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner1.setAdapter(dataAdapter);
    }

    // add a selection listener on spinner item
    private void addListenerOnSpinnerItemSelection() {
        spinnerListener(R.id.spinner1, "level");
        spinnerListener(R.id.spinner2, "board");
        spinnerListener(R.id.spinner4, "color");
        spinner5 = (Spinner) findViewById(R.id.spinner5);

        spinner5.setOnItemSelectedListener(new CustomOnItemSelectedListener() {
            public void onItemSelected(final AdapterView<?> parent,
                                       final View view, final int pos, final long id) {
                SharedPreferences.Editor editor = sharedPref.edit();
                Log.d("DEBUG", "corner");
                editor.putInt("corner", pos);
                editor.apply();
            }
        });

    }

    /**
     * Stores the selected position, not the item label, under key; each listener captures its own
     * key, so each spinner writes only its own preference.
     */
    private void spinnerListener(int resId, final String key) {
        spinner1 = (Spinner) findViewById(resId);

        spinner1.setOnItemSelectedListener(new CustomOnItemSelectedListener() {
            public void onItemSelected(final AdapterView<?> parent,
                                       final View view, final int pos, final long id) {
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putInt(key, pos);
                editor.apply();
            }
        });
    }

}
