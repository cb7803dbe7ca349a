/*
 * A Realm model for one available-quantity row, keyed in practice by item code, warehouse code,
 * batch number and expiry date, holding the quantity as a double.
 */
package com.quavitec.UltimateInventory.DataBase;

import io.realm.RealmObject;

public class Tbl_ItemsAvlQty extends RealmObject {
    String I_CODE;
    String W_CODE;
    double AVL_QTY;
    String BATCH_NO;
    String EXPIRE_DATE;

    public double getAVL_QTY() {
        return AVL_QTY;
    }

    public void setAVL_QTY(double AVL_QTY) {
        this.AVL_QTY = AVL_QTY;
    }

    public String getBATCH_NO() {
        return BATCH_NO;
    }

    public void setBATCH_NO(String BATCH_NO) {
        this.BATCH_NO = BATCH_NO;
    }

    public String getEXPIRE_DATE() {
        return EXPIRE_DATE;
    }

    public void setEXPIRE_DATE(String EXPIRE_DATE) {
        this.EXPIRE_DATE = EXPIRE_DATE;
    }

    public String getI_CODE() {
        return I_CODE;
    }

    public void setI_CODE(String I_CODE) {
        this.I_CODE = I_CODE;
    }

    /**
     * Realm needs a public no-argument constructor. Setting each string to "" means a fresh object
     * reads back empty text, not null, until a setter replaces it.
     */
    public Tbl_ItemsAvlQty() {
        this.I_CODE = "";
        this.W_CODE = "";
        this.AVL_QTY = 0;
        this.BATCH_NO = "";
        this.EXPIRE_DATE = "";
    }

    public String getW_CODE() {
        return W_CODE;
    }

    public void setW_CODE(String w_CODE) {
        W_CODE = w_CODE;
    }
}
