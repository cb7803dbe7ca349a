/*
 * Holds one set of settings in Realm, mostly about barcodes that carry a weight. Every value is
 * kept as a String, lengths and flags included, so callers must parse them themselves and handle
 * null or text that is not a number.
 */
package com.quavitec.UltimateInventory.DataBase;

import io.realm.RealmObject;

public class Tbl_Parameters extends RealmObject {

    String REMOVE_WGHT_DGT;
    String WGHT_BARCODE_LNGTH;
    String WGHT_INCLD_ITM_UNT;
    String WGHT_ITM_LNGTH;
    /**
     * This is the only field given a starting value: a new object reads "-1" here, while every
     * other field starts as null until a setter or a loaded row fills it.
     */
    String WGHT_PRFX = "-1";
    String WGHT_VAL;
    String USE_PRP_QTY_BY_BARCODE;

    public String getREMOVE_WGHT_DGT() {
        return REMOVE_WGHT_DGT;
    }

    public void setREMOVE_WGHT_DGT(String REMOVE_WGHT_DGT) {
        this.REMOVE_WGHT_DGT = REMOVE_WGHT_DGT;
    }

    public String getWGHT_BARCODE_LNGTH() {
        return WGHT_BARCODE_LNGTH;
    }

    public void setWGHT_BARCODE_LNGTH(String WGHT_BARCODE_LNGTH) {
        this.WGHT_BARCODE_LNGTH = WGHT_BARCODE_LNGTH;
    }

    public String getWGHT_INCLD_ITM_UNT() {
        return WGHT_INCLD_ITM_UNT;
    }

    public void setWGHT_INCLD_ITM_UNT(String WGHT_INCLD_ITM_UNT) {
        this.WGHT_INCLD_ITM_UNT = WGHT_INCLD_ITM_UNT;
    }

    public String getWGHT_ITM_LNGTH() {
        return WGHT_ITM_LNGTH;
    }

    public void setWGHT_ITM_LNGTH(String WGHT_ITM_LNGTH) {
        this.WGHT_ITM_LNGTH = WGHT_ITM_LNGTH;
    }

    public String getWGHT_PRFX() {
        return WGHT_PRFX;
    }

    public void setWGHT_PRFX(String WGHT_PRFX) {
        this.WGHT_PRFX = WGHT_PRFX;
    }

    public String getWGHT_VAL() {
        return WGHT_VAL;
    }

    public void setWGHT_VAL(String WGHT_VAL) {
        this.WGHT_VAL = WGHT_VAL;
    }

    /**
     * The value is returned exactly as stored, with no check or conversion. Any meaning given to
     * its content is decided by the code that reads it.
     */
    public String getUSE_PRP_QTY_BY_BARCODE() {
        return USE_PRP_QTY_BY_BARCODE;
    }

    public void setUSE_PRP_QTY_BY_BARCODE(String USE_PRP_QTY_BY_BARCODE) {
        this.USE_PRP_QTY_BY_BARCODE = USE_PRP_QTY_BY_BARCODE;
    }
}
