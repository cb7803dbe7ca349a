/*
 * Pairs one Tbl_INV_Machine_Mst header with a list of Tbl_INV_Machine_Mst headers, both stored as
 * given at construction; only the single header has a getter.
 */
package com.quavitec.UltimateInventory.EventBusObjects;

import com.quavitec.UltimateInventory.DataBase.Tbl_INV_Machine_Mst;

import java.util.List;

public class TransferDataEvent {
    Tbl_INV_Machine_Mst tblInvMachineMst;
    List<Tbl_INV_Machine_Mst> SelectedDocs;


    public TransferDataEvent(Tbl_INV_Machine_Mst tblInvMachineMst, List<Tbl_INV_Machine_Mst> selectedDocs) {
        this.tblInvMachineMst = tblInvMachineMst;
        SelectedDocs = selectedDocs;
    }

    public Tbl_INV_Machine_Mst getTblInvMachineMst() {
        return tblInvMachineMst;
    }


}
