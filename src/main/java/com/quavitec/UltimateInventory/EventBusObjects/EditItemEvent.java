/*
 * Carries a record number and a new quantity string, plus, from the four-argument constructor, an
 * item code and a RealmResults of Tbl_INV_Machine_Dtl rows. Only the item code can be changed
 * after construction.
 */
package com.quavitec.UltimateInventory.EventBusObjects;

import com.quavitec.UltimateInventory.DataBase.Tbl_INV_Machine_Dtl;

import io.realm.RealmResults;

public class EditItemEvent {
    int RcrdNo;
    String newQunt;
    private RealmResults<Tbl_INV_Machine_Dtl> items;


    /**
     * With this constructor itemCode and items stay null, so getItemCode and getItems return null
     * until setItemCode is called.
     */
    public EditItemEvent(int rcrdNo, String newQunt) {
        RcrdNo = rcrdNo;
        this.newQunt = newQunt;
    }

    public EditItemEvent(int rcrdNo, String newQunt, String itemCode, RealmResults<Tbl_INV_Machine_Dtl> items) {
        RcrdNo = rcrdNo;
        this.newQunt = newQunt;
        this.itemCode = itemCode;
        this.items = items;
    }

    public int getRcrdNo() {
        return RcrdNo;
    }

    public String getNewQunt() {
        return newQunt;
    }

    private String itemCode;

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public RealmResults<Tbl_INV_Machine_Dtl> getItems() {
        return items;
    }
}
