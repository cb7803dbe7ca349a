/*
 * Holds one row of item data as plain fields with getters and setters, and has no logic of its
 * own. Text fields start as null, the two int fields start at 0, and iQty is a boxed Double that
 * stays null until it is set.
 */
package com.quavitec.UltimateInventory.Model;

public class ExcelDataModel {
    String RCRD_NO , DOC_NO , I_CODE ,I_Unit,  I_NAME, Barcode, BATCH_NO, EXPIRE_DATE, DEVICE__SERIAL;
    /**
     * Shelf is set to 0 explicitly and W_CODE defaults to 0. W_CODE is an int here but a String in
     * several sibling models, so copying between them needs a conversion.
     */
    int Shelf = 0 , W_CODE;
    Double iQty;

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

    /**
     * Returns a Double that can be null when setiQty was never called, so unboxing it to double
     * would throw a NullPointerException.
     */
    public Double getiQty() {
        return iQty;
    }

    public void setiQty(Double iQty) {
        this.iQty = iQty;
    }

    public String getBarcode() {
        return Barcode;
    }

    public void setBarcode(String barcode) {
        Barcode = barcode;
    }

    public int getShelf() {
        return Shelf;
    }

    public void setShelf(int shelf) {
        Shelf = shelf;
    }

    public String getEXPIRE_DATE() {
        return EXPIRE_DATE;
    }

    public void setEXPIRE_DATE(String EXPIRE_DATE) {
        this.EXPIRE_DATE = EXPIRE_DATE;
    }

    public String getBATCH_NO() {
        return BATCH_NO;
    }

    public void setBATCH_NO(String BATCH_NO) {
        this.BATCH_NO = BATCH_NO;
    }

    public String getDOC_NO() {
        return DOC_NO;
    }

    public void setDOC_NO(String DOC_NO) {
        this.DOC_NO = DOC_NO;
    }

    public String getRCRD_NO() {
        return RCRD_NO;
    }

    public void setRCRD_NO(String RCRD_NO) {
        this.RCRD_NO = RCRD_NO;
    }

    public String getDEVICE__SERIAL() {
        return DEVICE__SERIAL;
    }

    public void setDEVICE__SERIAL(String DEVICE__SERIAL) {
        this.DEVICE__SERIAL = DEVICE__SERIAL;
    }


}
