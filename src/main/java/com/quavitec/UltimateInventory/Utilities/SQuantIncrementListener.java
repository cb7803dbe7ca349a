/*
 * Raises the small-unit quantity field by one on click, with no upper bound, and stores the result
 * in dialog.sQuant.
 */
package com.quavitec.UltimateInventory.Utilities;

import android.view.View;
import android.widget.EditText;

class SQuantIncrementListener implements View.OnClickListener {
    final DialogHelper dialog;
    final EditText edInvItem_S_Qunt;


    SQuantIncrementListener(DialogHelper dialog, EditText edInvItem_S_Qunt) {
        this.dialog = dialog;
        this.edInvItem_S_Qunt = edInvItem_S_Qunt;
    }

    @Override
    public void onClick(View view) {
        dialog.sQuant = Double.parseDouble(edInvItem_S_Qunt.getText().toString());
        dialog.sQuant += 1;
        // The value is formatted through BaseActivity.getDecimalFormat; an empty field makes
        // parseDouble throw first.
        edInvItem_S_Qunt.setText(BaseActivity.getDecimalFormat(String.valueOf(dialog.sQuant)));
    }
}
