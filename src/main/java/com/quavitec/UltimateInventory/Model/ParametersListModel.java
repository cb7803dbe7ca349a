/*
 * Exposes six text values through getters only. The fields are package-private with no setters, so
 * they are filled by direct field access.
 */
package com.quavitec.UltimateInventory.Model;

public class ParametersListModel {

    /**
     * All six values are Strings, so a caller needing a number must parse it and must handle null
     * when a field was never assigned.
     */
    String REMOVE_WGHT_DGT;
    String WGHT_INCLD_ITM_UNT;
    String WGHT_BARCODE_LNGTH;
    String WGHT_ITM_LNGTH;
    String WGHT_VAL;
    String WGHT_PRFX;

    public String getREMOVE_WGHT_DGT() {
        return REMOVE_WGHT_DGT;
    }

    public String getWGHT_BARCODE_LNGTH() {
        return WGHT_BARCODE_LNGTH;
    }

    public String getWGHT_INCLD_ITM_UNT() {
        return WGHT_INCLD_ITM_UNT;
    }

    public String getWGHT_ITM_LNGTH() {
        return WGHT_ITM_LNGTH;
    }

    public String getWGHT_PRFX() {
        return WGHT_PRFX;
    }

    public String getWGHT_VAL() {
        return WGHT_VAL;
    }
}
