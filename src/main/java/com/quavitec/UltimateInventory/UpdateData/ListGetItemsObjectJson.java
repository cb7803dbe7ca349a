/*
 * Carries one item row that Gson maps from JSON: code, names, unit, barcode, pack size, unit
 * numbers, and batch and expiry details. Each field is bound to its upper-case JSON key by
 * @SerializedName. The Java field names can change freely, but the annotation strings must match
 * the payload exactly. Beyond its getters and setters the class has no logic.
 */
package com.quavitec.UltimateInventory.UpdateData;

import com.google.gson.annotations.SerializedName;

public class ListGetItemsObjectJson {
    /**
     * Codes and names are kept as strings, so any missing key leaves the field null rather than
     * empty.
     */
    @SerializedName("I_CODE")
    String I_CODE;

    @SerializedName("LVL_UNIT")
    String LVL_UNIT;

    @SerializedName("I_NAME")
    String I_NAME;
    @SerializedName("I_E_NAME")
    String I_E_NAME;
    @SerializedName("ITM_UNT")
    String ITM_UNT;
    @SerializedName("BARCODE")
    String BARCODE;
    /**
     * P_SIZE is the only double field. A missing key leaves it 0.0, and the int fields below
     * default to 0 in the same way.
     */
    @SerializedName("P_SIZE")
    double P_SIZE;
    @SerializedName("MAIN_UNIT")
    int MAIN_UNIT;
    @SerializedName("STOCK_UNIT")
    int STOCK_UNIT;
    /**
     * USE_BATCH_NO and USE_EXP_DATE are ints rather than booleans, so callers test their numeric
     * value. Nothing here ties either one to BATCH_NO or EXPIRE_DATE being present.
     */
    @SerializedName("USE_BATCH_NO")
    int USE_BATCH_NO;
    @SerializedName("BATCH_NO")
    String BATCH_NO;
    @SerializedName("USE_EXP_DATE")
    int USE_EXP_DATE;
    /**
     * The expiry date stays a raw string. No date format is parsed or checked here, so its layout
     * is whatever the payload sends.
     */
    @SerializedName("EXPIRE_DATE")
    String EXPIRE_DATE;

    public String getBARCODE() {
        return BARCODE;
    }

    public void setBARCODE(String BARCODE) {
        this.BARCODE = BARCODE;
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

    public String getITM_UNT() {
        return ITM_UNT;
    }

    public void setITM_UNT(String ITM_UNT) {
        this.ITM_UNT = ITM_UNT;
    }


    public String getI_CODE() {
        return I_CODE;
    }

    public void setI_CODE(String i_CODE) {
        I_CODE = i_CODE;
    }

    public String getI_E_NAME() {
        return I_E_NAME;
    }

    public void setI_E_NAME(String i_E_NAME) {
        I_E_NAME = i_E_NAME;
    }

    public String getI_NAME() {
        return I_NAME;
    }

    public void setI_NAME(String i_NAME) {
        I_NAME = i_NAME;
    }

    public int getMAIN_UNIT() {
        return MAIN_UNIT;
    }

    public void setMAIN_UNIT(int MAIN_UNIT) {
        this.MAIN_UNIT = MAIN_UNIT;
    }

    public double getP_SIZE() {
        return P_SIZE;
    }

    public void setP_SIZE(double p_SIZE) {
        P_SIZE = p_SIZE;
    }

    public int getSTOCK_UNIT() {
        return STOCK_UNIT;
    }

    public void setSTOCK_UNIT(int STOCK_UNIT) {
        this.STOCK_UNIT = STOCK_UNIT;
    }


    public int getUSE_BATCH_NO() {
        return USE_BATCH_NO;
    }

    public void setUSE_BATCH_NO(int USE_BATCH_NO) {
        this.USE_BATCH_NO = USE_BATCH_NO;
    }

    public int getUSE_EXP_DATE() {
        return USE_EXP_DATE;
    }

    public void setUSE_EXP_DATE(int USE_EXP_DATE) {
        this.USE_EXP_DATE = USE_EXP_DATE;
    }

    public String getLVL_UNIT() {
        return LVL_UNIT;
    }

    public void setLVL_UNIT(String LVL_UNIT) {
        this.LVL_UNIT = LVL_UNIT;
    }
}
