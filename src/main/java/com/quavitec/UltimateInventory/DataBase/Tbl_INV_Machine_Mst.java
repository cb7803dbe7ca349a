/*
 * Stores the header row of an inventory document in Realm, keyed by Doc_No, which detail rows
 * repeat to link to it. getNonEmptyInvDocs returns headers that have at least one detail row and
 * Deleted equal to 0, and with pending set to 1 also drops those whose Posted is 2.
 * UpdateMasterPostedStatus writes Posted once any detail line of the document is posted.
 */
package com.quavitec.UltimateInventory.DataBase;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Tbl_INV_Machine_Mst extends RealmObject {

    /**
     * As the primary key, Doc_No must be unique across headers; Realm will not insert a second new
     * row with the same value.
     */
    @PrimaryKey
    long Doc_No;
    int Machine_Id, User_Id,W_CODE,Inv_Type,ANNUAL,Posted,Deleted;
    String iDate,iTime,Inv_Details,AD_TRMNL_NM;
    String INV_NO,INV_SERIAL;


    /**
     * Every header built through this constructor starts with Deleted 0, which keeps it visible to
     * getNonEmptyInvDocs, and AD_TRMNL_NM set to the string "0" rather than null.
     */
    public Tbl_INV_Machine_Mst() {
        AD_TRMNL_NM="0";
        Deleted=0; //Bydefault its not deleted.
    }

    public long getDoc_No() {
        return Doc_No;
    }

    public void setDoc_No(long doc_No) {
        this.Doc_No = doc_No;
    }

    public int getMachine_Id() {
        return Machine_Id;
    }

    public void setMachine_Id(int machine_Id) {
        this.Machine_Id = machine_Id;
    }

    public int getUser_Id() {
        return User_Id;
    }

    public void setUser_Id(int user_Id) {
        this.User_Id = user_Id;
    }

    public int getInv_Type() {
        return Inv_Type;
    }

    public void setInv_Type(int inv_Type) {
        this.Inv_Type = inv_Type;
    }

    public int getW_CODE() {
        return W_CODE;
    }

    public void setW_CODE(int w_CODE) {
        this.W_CODE = w_CODE;
    }

    public String getiDate() {
        return iDate;
    }

    public void setiDate(String iDate) {
        this.iDate = iDate;
    }

    public String getiTime() {
        return iTime;
    }

    public void setiTime(String iTime) {
        this.iTime = iTime;
    }

    public String getInv_Details() {
        return Inv_Details;
    }

    public void setInv_Details(String inv_Details) {
        this.Inv_Details = inv_Details;
    }

    public int getANNUAL() {
        return ANNUAL;
    }

    public void setANNUAL(int ANNUAL) {
        this.ANNUAL = ANNUAL;
    }

    public int getPosted() {
        return Posted;
    }

    /**
     * Values are not checked here; the pending query excludes only 2, so any other number, such as
     * 1, keeps the header in the pending list.
     */
    public void setPosted(int posted) {
        this.Posted = posted;
    }

    public String getINV_NO() {
        return INV_NO;
    }

    public String getINV_SERIAL() {
        return INV_SERIAL;
    }

    public void setINV_SERIAL(String INV_SERIAL) {
        this.INV_SERIAL = INV_SERIAL;
    }

    public void setINV_NO(String INV_NO) {
        this.INV_NO = INV_NO;
    }

    public String getAD_TRMNL_NM() {
        return AD_TRMNL_NM;
    }

    public void setAD_TRMNL_NM(String AD_TRMNL_NM) {
        this.AD_TRMNL_NM = AD_TRMNL_NM;
    }

    public int getDeleted() {
        return Deleted;
    }

    public void setDeleted(int deleted) {
        this.Deleted = deleted;
    }
}
