/*
 * Stores one detail line of an inventory document in Realm, linked to its header by Doc_No.
 * TransferControllers groups these rows by distinct Doc_No to find which headers are non-empty,
 * selects a Doc_No plus RecNo range to mark lines posted, and counts posted lines per Doc_No
 * before changing the header's status. Setters on a managed instance must run inside a Realm write
 * transaction.
 */
package com.quavitec.UltimateInventory.DataBase;

import io.realm.RealmObject;

public class Tbl_INV_Machine_Dtl extends RealmObject {

    /**
     * Primitive int columns are required and default to 0; Posted stays 0 until
     * UpdateTransferDtlStatus sets it to 1.
     */
    int Doc_No,Machine_Id,User_Id,W_CODE,GrbNo,RecNo,Posted,WeightedItem, FLEX_NO;
    String  iDate,iTime,I_CODE,I_Unit,Barcode, BATCH_NO,EXPIRE_DATE, I_NAME, B_CODE;
    /**
     * Boxed Double lets Realm store null quantities, unlike P_Size below, a required double
     * defaulting to 0.0; callers unboxing getiQty or getI_SQty must expect null.
     */
    Double iQty,I_SQty;
    double P_Size;

    public Tbl_INV_Machine_Dtl() {
    }

    public int getDoc_No() {
        return Doc_No;
    }

    public void setDoc_No(int doc_No) {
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

    public String getI_CODE() {
        return I_CODE;
    }

    public void setI_CODE(String i_CODE) {
        this.I_CODE = i_CODE;
    }

    public String getI_NAME() {
        return I_NAME;
    }

    public void setI_NAME(String i_NAME) {
        this.I_NAME = i_NAME;
    }

    public String getI_Unit() {
        return I_Unit;
    }

    public void setI_Unit(String i_Unit) {
        this.I_Unit = i_Unit;
    }

    public int getW_CODE() {
        return W_CODE;
    }

    public void setW_CODE(int w_CODE) {
        this.W_CODE = w_CODE;
    }

    public String getBarcode() {
        return Barcode;
    }

    public void setBarcode(String barcode) {
        this.Barcode = barcode;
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

    public Double getiQty() {
        return iQty;
    }

    public void setiQty(Double iQty) {
        this.iQty = iQty;
    }

    public Double getI_SQty() {
        return I_SQty;
    }

    public void setI_SQty(Double i_SQty) {
        this.I_SQty = i_SQty;
    }

    public double getP_Size() {
        return P_Size;
    }

    public void setP_Size(double p_Size) {
        this.P_Size = p_Size;
    }

    public int getFLEX_NO() {
        return FLEX_NO;
    }

    public void setFLEX_NO(int FLEX_NO) {
        this.FLEX_NO = FLEX_NO;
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

    public int getRecNo() {
        return RecNo;
    }

    /**
     * RecNo is what UpdateTransferDtlStatus filters on with an inclusive range, so a call with doc
     * 7, start 1 and end 50 marks every line of doc 7 numbered 1 through 50, including both ends.
     */
    public void setRecNo(int recNo) {
        this.RecNo = recNo;
    }

    public int getGrbNo() {
        return GrbNo;
    }

    public void setGrbNo(int grbNo) {
        this.GrbNo = grbNo;
    }

    public int getPosted() {
        return Posted;
    }

    /**
     * Writing 1 here is what UpdateMasterPostedStatus counts: a single posted line is enough for
     * the header to take the new status.
     */
    public void setPosted(int posted) {
        this.Posted = posted;
    }

    public int getWeightedItem() {
        return WeightedItem;
    }

    public void setWeightedItem(int weightedItem) {
        this.WeightedItem = weightedItem;
    }

    public String getB_CODE() {
        return B_CODE;
    }

    public void setB_CODE(String b_CODE) {
        this.B_CODE = b_CODE;
    }
}
