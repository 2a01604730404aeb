/*
 * Spinner selection listener whose two callbacks are empty, so selecting or clearing an item
 * triggers nothing.
 */
package ts.zac.phdm;

import android.view.View;
import android.widget.AdapterView;

class CustomOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }
}
