/*
 * Holds one item row with invoice, record, batch and quantity fields, all kept as text. Most
 * getters return the stored string unchanged. getI_QTY and getSUMI_QTY instead pass the value
 * through BaseActivity.getDecimalFormat, and getName picks one of the two name fields from a flag.
 */
package com.quavitec.UltimateInventory.Model;

import com.quavitec.UltimateInventory.Utilities.BaseActivity;

public class InvItemsPostedModel {
     String INV_SER;
     String INV_NO;
     String INV_DATE;
     String RCRD_NO;
     String ITM_UNT;
     String REF_NO;
     String I_CODE;
     String BARCODE;
     String BATCH_NO;
     String EXPIRE_DATE;
     String I_QTY;
     String P_QTY;
     String P_SIZE;
     String PROCESSED;
     String W_CODE;
     String INV_TYPE;
     String I_NAME;
     String I_E_NAME;
     /**
      * I_COUNT and SUMI_QTY have getters but no setters, so they can only be filled by direct
      * field access. The fields are package-private, which allows that from within this package.
      */
     String I_COUNT;
     String SUMI_QTY;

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

    public String getINV_DATE() {
        return INV_DATE;
    }

    public void setINV_DATE(String INV_DATE) {
        this.INV_DATE = INV_DATE;
    }

    public String getINV_NO() {
        return INV_NO;
    }

    public void setINV_NO(String INV_NO) {
        this.INV_NO = INV_NO;
    }

    public String getINV_SER() {
        return INV_SER;
    }

    public void setINV_SER(String INV_SER) {
        this.INV_SER = INV_SER;
    }

    public String getINV_TYPE() {
        return INV_TYPE;
    }

    public void setINV_TYPE(String INV_TYPE) {
        this.INV_TYPE = INV_TYPE;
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

    /**
     * Returns the stored I_QTY after BaseActivity.getDecimalFormat, while P_QTY and P_SIZE are
     * returned raw. A value read here may therefore differ from the one given to setI_QTY.
     */
    public String getI_QTY() {
        return BaseActivity.getDecimalFormat(I_QTY);
    }

    public void setI_QTY(String i_QTY) {
        I_QTY = i_QTY;
    }

    public String getPROCESSED() {
        return PROCESSED;
    }

    public void setPROCESSED(String PROCESSED) {
        this.PROCESSED = PROCESSED;
    }

    public String getP_QTY() {
        return P_QTY;
    }

    public void setP_QTY(String p_QTY) {
        P_QTY = p_QTY;
    }

    public String getP_SIZE() {
        return P_SIZE;
    }

    public void setP_SIZE(String p_SIZE) {
        P_SIZE = p_SIZE;
    }

    public String getRCRD_NO() {
        return RCRD_NO;
    }

    public void setRCRD_NO(String RCRD_NO) {
        this.RCRD_NO = RCRD_NO;
    }

    public String getREF_NO() {
        return REF_NO;
    }

    public void setREF_NO(String REF_NO) {
        this.REF_NO = REF_NO;
    }

    public String getW_CODE() {
        return W_CODE;
    }

    public void setW_CODE(String w_CODE) {
        W_CODE = w_CODE;
    }

    /**
     * Only 0 selects I_NAME. Any other value, for example 1 or -1, selects I_E_NAME, and the
     * result is null if the chosen field was never set.
     */
    public String getName(int IsEnglish) {
        if (IsEnglish == 0) {
            return I_NAME;
        } else {
            return I_E_NAME;
        }
    }

    public String getI_COUNT() {
        return I_COUNT;
    }

    /**
     * Formats SUMI_QTY the same way getI_QTY formats I_QTY.
     */
    public String getSUMI_QTY() {
        return BaseActivity.getDecimalFormat(SUMI_QTY);
    }

}
