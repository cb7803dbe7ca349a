/*
 * Holds one branch row in Realm with four string columns: branch number, user ID and two name
 * fields. BRN_NO carries no primary key annotation, so Realm accepts duplicate branch numbers, and
 * every field starts null until set.
 */
package com.quavitec.UltimateInventory.DataBase;

import io.realm.RealmObject;

public class Tbl_Branches extends RealmObject {

    String BRN_NO,U_ID,BRN_FNAME,BRN_LNAME;

    public Tbl_Branches() {
    }

    public String getBRN_NO() {
        return BRN_NO;
    }

    public void setBRN_NO(String BRN_NO) {
        this.BRN_NO = BRN_NO;
    }

    public String getU_ID() {
        return U_ID;
    }

    public void setU_ID(String u_ID) {
        this.U_ID = u_ID;
    }

    public String getBRN_FNAME() {
        return BRN_FNAME;
    }

    public void setBRN_FNAME(String BRN_FNAME) {
        this.BRN_FNAME = BRN_FNAME;
    }

    public String getBRN_LNAME() {
        return BRN_LNAME;
    }

    public void setBRN_LNAME(String BRN_LNAME) {
        this.BRN_LNAME = BRN_LNAME;
    }
}
