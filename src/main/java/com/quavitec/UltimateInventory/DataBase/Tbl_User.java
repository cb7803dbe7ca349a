/*
 * Holds one user record as a Realm object made of identity strings, company and branch numbers,
 * and int permission flags, each read and written through a plain getter and setter with no checks
 * or conversion. Unlike the settings class, the flag getters return the raw int rather than a
 * boolean, so callers decide which value means the flag is set.
 */
package com.quavitec.UltimateInventory.DataBase;

import io.realm.RealmObject;

public class Tbl_User extends RealmObject {

    /**
     * Every field except machineId is package-private, so other code in this package can read or
     * assign these fields without going through the accessors.
     */
    String User_ID;
    String User_Name;
    String User_FName;
    String User_Password;
    int CMP_NO;
    int Use_Expire_Date;
    int Use_Batch_No;
    int BRN_NO;
    int BRN_USR;
    int BRN_YEAR;
    String BRN_SER;
    int DEL_FLAG;
    int MOD_FLAG;
    int VIEW_FLAG;
    int AD_FLAG;
    private int machineId;

    /**
     * Leaves every field at its Java default, so strings are null and ints are 0, including all
     * four flags, until the setters are called.
     */
    public Tbl_User() {
    }

    public int getUse_Expire_Date() {
        return Use_Expire_Date;
    }
    public void setUse_Expire_Date(int use_Expire_Date) {
        Use_Expire_Date=use_Expire_Date;
    }

    public int getUse_Batch_No() {
        return Use_Batch_No;
    }
    public void setUse_Batch_No(int use_Batch_No) {
        Use_Batch_No=use_Batch_No;
    }

    public String getUser_ID() {
        return User_ID;
    }
    public void setUser_ID(String user_ID) {
        User_ID=user_ID;
    }

    public String getUser_Name() {
        return User_Name;
    }
    public void setUser_Name(String user_Name) {
        User_Name=user_Name;
    }

    public String getUser_FName() {
        return User_FName;
    }
    public void setUser_FName(String user_FName) {
        User_FName=user_FName;
    }

    public String getUser_Password() {
        return User_Password;
    }
    public void setUser_Password(String user_Password) {
        User_Password=user_Password;
    }

    public int getCMP_NO() {
        return CMP_NO;
    }
    public void setCMP_NO(int CMP_NO) {
        this.CMP_NO=CMP_NO;
    }

    public int getBRN_NO() {
        return BRN_NO;
    }
    public void setBRN_NO(int BRN_NO) {
        this.BRN_NO=BRN_NO;
    }

    public int getBRN_USR() {
        return BRN_USR;
    }
    public void setBRN_USR(int BRN_USR) {
        this.BRN_USR=BRN_USR;
    }

    public int getBRN_YEAR() {
        return BRN_YEAR;
    }
    public void setBRN_YEAR(int BRN_YEAR) {
        this.BRN_YEAR=BRN_YEAR;
    }

    public int getMachineId() {
        return machineId;
    }
    public void setMachineId(int machineId) {
        this.machineId = machineId;
    }

    public String getBRN_SER() {
        return BRN_SER;
    }
    public void setBRN_SER(String BRN_SER) {
        this.BRN_SER=BRN_SER;
    }

    public int getAD_FLAG() {
        return AD_FLAG;
    }
    public void setAD_FLAG(int AD_FLAG) {
        this.AD_FLAG=AD_FLAG;
    }

    /**
     * Returns the stored int unchanged, so a value of 2 comes back as 2 rather than being reduced
     * to true or false.
     */
    public int getDEL_FLAG() {
        return DEL_FLAG;
    }
    public void setDEL_FLAG(int DEL_FLAG) {
        this.DEL_FLAG=DEL_FLAG;
    }

    public int getMOD_FLAG() {
        return MOD_FLAG;
    }
    public void setMOD_FLAG(int MOD_FLAG) {
        this.MOD_FLAG=MOD_FLAG;
    }

    public int getVIEW_FLAG() {
        return VIEW_FLAG;
    }
    public void setVIEW_FLAG(int VIEW_FLAG) {
        this.VIEW_FLAG=VIEW_FLAG;
    }

}
