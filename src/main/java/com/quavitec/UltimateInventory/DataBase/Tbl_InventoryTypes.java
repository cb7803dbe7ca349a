/*
 * A Realm model class that stores one inventory type row, made of an identifier string, two name
 * strings and an integer number, read and written through plain accessors.
 */
package com.quavitec.UltimateInventory.DataBase;

import io.realm.RealmObject;

/**
 * Nothing here is marked as a primary key or index, so Realm does not stop two rows from sharing
 * the same U_ID or Inv_Type_No.
 */
public class Tbl_InventoryTypes extends RealmObject {

    String U_ID;
    String Inv_Type_Ename;
    String Inv_Type_Name;
    int Inv_Type_No;

    public String getU_ID() {
        return U_ID;
    }

    public void setU_ID(String U_ID) {
        this.U_ID = U_ID;
    }

    public String getInv_Type_Ename() {
        return Inv_Type_Ename;
    }

    public void setInv_Type_Ename(String Inv_Type_Ename) {
        this.Inv_Type_Ename = Inv_Type_Ename;
    }

    public String getInv_Type_Name() {
        return Inv_Type_Name;
    }

    public void setInv_Type_Name(String Inv_Type_Name) {
        this.Inv_Type_Name = Inv_Type_Name;
    }

    public int getInv_Type_No() {
        return Inv_Type_No;
    }

    public void setInv_Type_No(int Inv_Type_No) {
        this.Inv_Type_No = Inv_Type_No;
    }
}
