/*
 * Holds one warehouse record as a Realm object made of a string id, an int code and two name
 * strings, each with a plain getter and setter. A new instance starts with null strings and a code
 * of 0.
 */
package com.quavitec.UltimateInventory.DataBase;

import io.realm.RealmObject;

public class Tbl_Warehouse extends RealmObject {

    String U_ID;
    int W_CODE;
    String W_E_NAME;
    String W_NAME;

    public Tbl_Warehouse() {
    }

    public String getU_ID() {
        return U_ID;
    }
    public void setU_ID(String uid) {
        U_ID=uid;
    }

    public int getW_CODE() {
        return W_CODE;
    }
    public void setW_CODE(int code) {
        W_CODE=code;
    }

    public String getW_E_NAME() {
        return W_E_NAME;
    }
    public void setW_E_NAME(String we_name) {
        W_E_NAME=we_name;
    }

    public String getW_NAME() {
        return W_NAME;
    }
    public void setW_NAME(String w_name) {
        W_NAME=w_name;
    }

}
