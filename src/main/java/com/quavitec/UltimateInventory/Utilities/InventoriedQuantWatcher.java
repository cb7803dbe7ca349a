/*
 * Validates the main quantity field of a local item against its pack size and keeps the dialog's
 * small-unit quantity in step. When P_Size is above 1, a value up to P_Size − 1 copies the
 * small-unit field into dialog.sQuant; a larger value shows a toast and resets that field to the
 * stored I_SQty. Clearing the field writes "0" to the small-unit field and zero to sQuant.
 */
package com.quavitec.UltimateInventory.Utilities;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.quavitec.UltimateInventory.DataBase.Tbl_INV_Machine_Dtl;

class InventoriedQuantWatcher implements TextWatcher {
    final DialogHelper dialog;
    final Tbl_INV_Machine_Dtl inv_machine_dtl;
    final EditText edInvItem_S_Qunt;
    final EditText edInvItemQunt;

    InventoriedQuantWatcher(DialogHelper dialog, Tbl_INV_Machine_Dtl inv_machine_dtl, EditText edInvItem_S_Qunt, EditText edInvItemQunt) {
        this.dialog = dialog;
        this.inv_machine_dtl = inv_machine_dtl;
        this.edInvItem_S_Qunt = edInvItem_S_Qunt;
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
            // Non-numeric text such as "." makes Double.parseDouble throw.
            double enteredQuant = Double.parseDouble(editable.toString());
            // Items with P_Size of 1 or less have no bound and leave sQuant unchanged.
            if (inv_machine_dtl.getP_Size() > 1) {
                // With P_Size 12, an entry of 11 is accepted and 12 is rejected.
                if (enteredQuant <= (inv_machine_dtl.getP_Size() - 1))
                    dialog.sQuant = Double.parseDouble(edInvItem_S_Qunt.getText().toString());
                else {
                    Toast.makeText(dialog.context, "must be less than" + inv_machine_dtl.getP_Size(), Toast.LENGTH_SHORT).show();
                    edInvItem_S_Qunt.setText(inv_machine_dtl.getI_SQty().toString());
                }
            }
        } else {
            // The quantity field is empty here, so the small-unit field is set to "0" and sQuant
            // to zero.
            edInvItem_S_Qunt.setText("0");
            dialog.sQuant = Double.parseDouble(edInvItem_S_Qunt.getText().toString());
        }

    }
}
