/*
 * Stores one item row in Realm: its code, two names, a barcode and batch and expiry values, plus
 * unit and size numbers. It is Serializable, so an instance can also be passed wherever Java
 * serialization is used. Realm saves every field that is not static or transient. Once an object
 * is managed, its values should be read and set through the getters and setters, because Realm's
 * generated proxy overrides them to read the database.
 */
package com.quavitec.UltimateInventory.DataBase;

import io.realm.RealmObject;
import io.realm.annotations.Index;

import java.io.Serializable;

public class Tbl_Items extends RealmObject implements Serializable {

    String I_CODE;
    String I_NAME;
    String I_E_NAME;
    @Index
    String BARCODE;
    int USE_BATCH_NO;
    int USE_EXP_DATE;
    String BATCH_NO;
    String EXPIRE_DATE;
    double STOCK_UNIT;
    double P_SIZE;
    String ITM_UNT;
    double MAIN_UNIT;
    /**
     * Only this field has a starting value, so a newly built item holds "0" here while the other
     * strings start as null and the numbers as zero.
     */
    String LVL_UNIT = "0";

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

    public void setI_CODE(String I_CODE) {
        this.I_CODE = I_CODE;
    }

    public String getI_E_NAME() {
        return I_E_NAME;
    }

    public void setI_E_NAME(String I_E_NAME) {
        this.I_E_NAME = I_E_NAME;
    }

    public String getI_NAME() {
        return I_NAME;
    }

    public void setI_NAME(String I_NAME) {
        this.I_NAME = I_NAME;
    }

    public double getMAIN_UNIT() {
        return MAIN_UNIT;
    }

    public void setMAIN_UNIT(double MAIN_UNIT) {
        this.MAIN_UNIT = MAIN_UNIT;
    }

    public double getP_SIZE() {
        return P_SIZE;
    }

    /**
     * The parameter name differs only in case, so this assignment still reaches the field without
     * needing this.
     */
    public void setP_SIZE(double p_SIZE) {
        P_SIZE = p_SIZE;
    }

    public double getSTOCK_UNIT() {
        return STOCK_UNIT;
    }

    public void setSTOCK_UNIT(double STOCK_UNIT) {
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
