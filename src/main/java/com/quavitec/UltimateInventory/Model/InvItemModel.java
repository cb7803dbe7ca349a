/*
 * Holds one item line with document, record and FLEX_NO numbers, item text fields and two quantity
 * forms. Every accessor is a plain field read or write except getTotalQuantity, which passes the
 * stored text through BaseActivity.getDecimalFormat.
 */
package com.quavitec.UltimateInventory.Model;

import com.quavitec.UltimateInventory.Utilities.BaseActivity;

public class InvItemModel {
    int Doc_No, W_CODE, RecNo, FLEX_NO;
    String I_CODE , I_NAME, Barcode, BATCH_NO, EXPIRE_DATE, I_Unit,TotalQuantity ;
    /**
     * iQty is a boxed Double and is null until set, while P_Size is a primitive double that
     * defaults to 0.0. Code that reads iQty must allow for null before it does arithmetic.
     */
    Double iQty;
    double P_Size;

    public int getDoc_No() {
        return Doc_No;
    }

    public void setDoc_No(int doc_No) {
        Doc_No = doc_No;
    }

    public String getI_CODE() {
        return I_CODE;
    }

    public void setI_CODE(String i_CODE) {
        I_CODE = i_CODE;
    }

    public String getI_NAME() {
        return I_NAME;
    }

    public void setI_NAME(String i_NAME) {
        I_NAME = i_NAME;
    }

    public String getI_Unit() {
        return I_Unit;
    }

    public void setI_Unit(String i_Unit) {
        I_Unit = i_Unit;
    }

    public int getW_CODE() {
        return W_CODE;
    }

    public void setW_CODE(int w_CODE) {
        W_CODE = w_CODE;
    }

    public String getBarcode() {
        return Barcode;
    }

    public void setBarcode(String barcode) {
        Barcode = barcode;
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

    public double getP_Size() {
        return P_Size;
    }

    public void setP_Size(double p_Size) {
        P_Size = p_Size;
    }

    public int getFLEX_NO() {
        return FLEX_NO;
    }

    public void setFLEX_NO(int FLEX_NO) {
        this.FLEX_NO = FLEX_NO;
    }

    /**
     * Returns the result of BaseActivity.getDecimalFormat on the stored text, not the text itself.
     * A value read back here may therefore differ from the one given to setTotalQuantity.
     */
    public String  getTotalQuantity() {
        return BaseActivity.getDecimalFormat(TotalQuantity);
    }

    public void setTotalQuantity(String totalQuantity) {
        TotalQuantity = totalQuantity;
    }

    public int getRecNo() {
        return RecNo;
    }

    public void setRecNo(int recNo) {
        RecNo = recNo;
    }
}
