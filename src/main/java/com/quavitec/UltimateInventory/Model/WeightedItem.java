/*
 * Pairs a P_QTY double, which defaults to 0.0, with a Tbl_Items reference that stays null until
 * setTbl_items is called.
 */
package com.quavitec.UltimateInventory.Model;

import com.quavitec.UltimateInventory.DataBase.Tbl_Items;

public class WeightedItem {
    double P_QTY;
    Tbl_Items tbl_items;

    public double getP_QTY() {
        return P_QTY;
    }

    public void setP_QTY(double p_QTY) {
        P_QTY = p_QTY;
    }

    public Tbl_Items getTbl_items() {
        return tbl_items;
    }

    public void setTbl_items(Tbl_Items tbl_items) {
        this.tbl_items = tbl_items;
    }
}
