/*
 * Posted-line version of the same pack-size check, using a pSize passed in by the caller. A value
 * up to pSize − 1 copies the small-unit field into dialog.sQuant; a larger value shows a toast and
 * resets the small-unit field from the model's I_QTY. Empty text sets the small-unit field to "0"
 * and sQuant to zero.
 */
package com.quavitec.UltimateInventory.Utilities;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.quavitec.UltimateInventory.Model.InvItemsPostedModel;

class PostedQuantWatcher implements TextWatcher {
    final DialogHelper dialog;
    final int pSize;
    final EditText edInvItem_S_Qunt;
    final InvItemsPostedModel invItemsPostedModel;
    final EditText edInvItemQunt;


    PostedQuantWatcher(DialogHelper dialog, int pSize, EditText edInvItem_S_Qunt, InvItemsPostedModel invItemsPostedModel, EditText edInvItemQunt) {
        this.dialog = dialog;
        this.pSize = pSize;
        this.edInvItem_S_Qunt = edInvItem_S_Qunt;
        this.invItemsPostedModel = invItemsPostedModel;
        this.edInvItemQunt = edInvItemQunt;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (!editable.toString().equalsIgnoreCase("")) {
            // Text that is not a number, such as ".", makes Double.parseDouble throw.
            double enteredQuant = Double.parseDouble(editable.toString());
            if (pSize > 1) {
                // With pSize 6, an entry of 5 passes and 6 triggers the toast. A pSize of 1 or
                // less skips the check entirely.
                if (enteredQuant <= pSize - 1)
                    dialog.sQuant = Double.parseDouble(edInvItem_S_Qunt.getText().toString());
                else {
                    Toast.makeText(dialog.context, "must be less than" + pSize, Toast.LENGTH_SHORT).show();
                    // The reset value comes from the model's main quantity I_QTY.
                    edInvItem_S_Qunt.setText(invItemsPostedModel.getI_QTY());
                }
            }
        } else {
            edInvItem_S_Qunt.setText("0");
            dialog.sQuant = Double.parseDouble(edInvItem_S_Qunt.getText().toString());
        }
    }
}
