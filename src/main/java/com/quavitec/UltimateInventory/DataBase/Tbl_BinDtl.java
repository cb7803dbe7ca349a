/*
 * Holds one bin row in Realm: a bin code, a warehouse code and two name strings. No defaults are
 * set, so each field stays null until its setter runs, and the empty constructor lets Realm build
 * instances.
 */
package com.quavitec.UltimateInventory.DataBase;

import io.realm.RealmObject;

public class Tbl_BinDtl extends RealmObject {
    String B_CODE, W_CODE, B_A_NAME, B_E_NAME;

    public Tbl_BinDtl() {
    }

    public String getB_CODE() {
        return B_CODE;
    }

    public void setB_CODE(String b_CODE) {
        this.B_CODE = b_CODE;
    }

    public String getW_CODE() {
        return W_CODE;
    }

    public void setW_CODE(String w_CODE) {
        this.W_CODE = w_CODE;
    }

    public String getB_A_NAME() {
        return B_A_NAME;
    }

    public void setB_A_NAME(String b_A_NAME) {
        this.B_A_NAME = b_A_NAME;
    }

    public String getB_E_NAME() {
        return B_E_NAME;
    }

    public void setB_E_NAME(String b_E_NAME) {
        this.B_E_NAME = b_E_NAME;
    }
}
