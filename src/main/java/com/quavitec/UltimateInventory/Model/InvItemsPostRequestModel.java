/*
 * Carries the parameters of an item request as fields set by callers before the object is sent.
 * Every field is text except P_GET_ITM_TYP, so dates, document numbers and quantities must be
 * formatted as strings by the caller.
 */
package com.quavitec.UltimateInventory.Model;

public class InvItemsPostRequestModel {

    String ActvieNo;
    String P_I_CODE;
    String P_F_DATE;
    String P_T_DATE;
    String P_F_DOC_NO;
    String P_T_DOC_NO;
    String YearNo;

    /**
     * P_DOC_SER, P_RCRD_NO, P_I_QTY and P_DEL_UPD_TYPE have setters but no getters in this class.
     * Their values can only be read through direct field access, and an unset field stays null.
     */
    String P_DOC_SER;
    String P_RCRD_NO;
    String P_I_QTY;
    String P_DEL_UPD_TYPE;
    /**
     * P_GET_ITM_TYP is a primitive int, so it reads 0 when setP_GET_ITM_TYP was never called.
     * W_CODE is private and reachable only through its accessors.
     */
    private int P_GET_ITM_TYP;
    private String W_CODE;


    public String getYearNo() {
        return YearNo;
    }

    public void setYearNo(String yearNo) {
        YearNo = yearNo;
    }

    public String getActvieNo() {
        return ActvieNo;
    }

    public void setActvieNo(String actvieNo) {
        ActvieNo = actvieNo;
    }

    public String getP_I_CODE() {
        return P_I_CODE;
    }

    public void setP_I_CODE(String p_I_CODE) {
        P_I_CODE = p_I_CODE;
    }

    public String getP_F_DATE() {
        return P_F_DATE;
    }

    public void setP_F_DATE(String p_F_DATE) {
        P_F_DATE = p_F_DATE;
    }

    public String getP_T_DATE() {
        return P_T_DATE;
    }

    public void setP_T_DATE(String p_T_DATE) {
        P_T_DATE = p_T_DATE;
    }

    public String getP_F_DOC_NO() {
        return P_F_DOC_NO;
    }

    public void setP_F_DOC_NO(String p_F_DOC_NO) {
        P_F_DOC_NO = p_F_DOC_NO;
    }

    public String getP_T_DOC_NO() {
        return P_T_DOC_NO;
    }

    public void setP_T_DOC_NO(String p_T_DOC_NO) {
        P_T_DOC_NO = p_T_DOC_NO;
    }

    public void setP_DOC_SER(String p_DOC_SER) {
        P_DOC_SER = p_DOC_SER;
    }

    public void setP_RCRD_NO(String p_RCRD_NO) {
        P_RCRD_NO = p_RCRD_NO;
    }

    public void setP_I_QTY(String p_I_QTY) {
        P_I_QTY = p_I_QTY;
    }

    public void setP_DEL_UPD_TYPE(String p_DEL_UPD_TYPE) {
        P_DEL_UPD_TYPE = p_DEL_UPD_TYPE;
    }

    public void setP_GET_ITM_TYP(int p_GET_ITM_TYP) {
        this.P_GET_ITM_TYP = p_GET_ITM_TYP;
    }

    public int getP_GET_ITM_TYP() {
        return this.P_GET_ITM_TYP;
    }


    public void setW_CODE(String p_WH_CODE) {
        this.W_CODE = p_WH_CODE;
    }

    public String getW_CODE() {
        return this.W_CODE;
    }

}
