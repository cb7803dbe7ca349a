/*
 * Same one-step decrease of the small-unit field and dialog.sQuant, but writes the number by plain
 * concatenation.
 */
package com.quavitec.UltimateInventory.Utilities;

import android.view.View;
import android.widget.EditText;

class SQuantDecrementPlainListener implements View.OnClickListener {
    final DialogHelper dialog;
    final EditText edInvItem_S_Qunt;


    SQuantDecrementPlainListener(DialogHelper dialog, EditText edInvItem_S_Qunt) {
        this.dialog = dialog;
        this.edInvItem_S_Qunt = edInvItem_S_Qunt;
    }

    @Override
    public void onClick(View view) {
        dialog.sQuant = Double.parseDouble(edInvItem_S_Qunt.getText().toString());
        // 2 becomes "1.0", and values below 1 are left unchanged.
        if (dialog.sQuant >= 1) {
            dialog.sQuant -= 1;
            edInvItem_S_Qunt.setText(dialog.sQuant + "");
        }
    }
}
