/*
 * Raises the small-unit field and dialog.sQuant by one on click, with no upper bound.
 */
package com.quavitec.UltimateInventory.Utilities;

import android.view.View;
import android.widget.EditText;

class SQuantIncrementPlainListener implements View.OnClickListener {
    final DialogHelper dialog;
    final EditText edInvItem_S_Qunt;


    SQuantIncrementPlainListener(DialogHelper dialog, EditText edInvItem_S_Qunt) {
        this.dialog = dialog;
        this.edInvItem_S_Qunt = edInvItem_S_Qunt;
    }

    @Override
    public void onClick(View view) {
        dialog.sQuant = Double.parseDouble(edInvItem_S_Qunt.getText().toString());
        dialog.sQuant += 1;
        // Plain concatenation, so 2 becomes "3.0".
        edInvItem_S_Qunt.setText(dialog.sQuant + "");
    }
}
