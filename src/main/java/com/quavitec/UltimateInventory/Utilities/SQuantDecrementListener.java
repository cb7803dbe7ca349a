/*
 * Steps the small-unit quantity field down by one on click, keeping dialog.sQuant equal to the
 * shown value.
 */
package com.quavitec.UltimateInventory.Utilities;

import android.view.View;
import android.widget.EditText;

class SQuantDecrementListener implements View.OnClickListener {
    final DialogHelper dialog;
    final EditText edInvItem_S_Qunt;

    SQuantDecrementListener(DialogHelper dialog, EditText edInvItem_S_Qunt) {
        this.dialog = dialog;
        this.edInvItem_S_Qunt = edInvItem_S_Qunt;
    }

    @Override
    public void onClick(View view) {
        dialog.sQuant = Double.parseDouble(edInvItem_S_Qunt.getText().toString());
        // Steps only from 1 upward, so 1 becomes 0, 0.5 stays put, and the value never goes
        // negative. An empty field makes parseDouble throw.
        if (dialog.sQuant >= 1) {
            dialog.sQuant -= 1;
            edInvItem_S_Qunt.setText(BaseActivity.getDecimalFormat(String.valueOf(dialog.sQuant)));
        }
    }
}
