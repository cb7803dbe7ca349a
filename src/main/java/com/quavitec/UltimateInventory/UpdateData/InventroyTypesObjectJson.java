/*
 * Holds one inventory-type record that Gson fills from JSON. Each field is bound to its JSON key
 * through @SerializedName and is read or set through plain accessors.
 */
package com.quavitec.UltimateInventory.UpdateData;

import com.google.gson.annotations.SerializedName;

public class InventroyTypesObjectJson {
    @SerializedName("U_ID")
    String U_ID;
    @SerializedName("_Inv_Type_Ename")
    String Inv_Type_Ename;
    @SerializedName("_Inv_Type_Name")
    String Inv_Type_Name;
    /**
     * Gson fills this from the "_Inv_Type_No" key; if the key is missing it stays 0, and missing
     * string keys stay null.
     */
    @SerializedName("_Inv_Type_No")
    int Inv_Type_No;

    public String getU_ID() {
        return U_ID;
    }

    public void setU_ID(String u_ID) {
        U_ID = u_ID;
    }

    public String getInv_Type_Ename() {
        return Inv_Type_Ename;
    }

    public void setInv_Type_Ename(String inv_Type_Ename) {
        Inv_Type_Ename = inv_Type_Ename;
    }

    public String getInv_Type_Name() {
        return Inv_Type_Name;
    }

    public void setInv_Type_Name(String inv_Type_Name) {
        Inv_Type_Name = inv_Type_Name;
    }

    public int getInv_Type_No() {
        return Inv_Type_No;
    }

    public void setInv_Type_No(int inv_Type_No) {
        Inv_Type_No = inv_Type_No;
    }
}
