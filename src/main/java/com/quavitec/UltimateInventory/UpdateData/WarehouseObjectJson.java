/*
 * Holds one warehouse record that Gson maps from JSON: an id, a numeric code and two names. Each
 * field is bound to its JSON key through @SerializedName and exposed through plain accessors.
 */
package com.quavitec.UltimateInventory.UpdateData;

import com.google.gson.annotations.SerializedName;

public class WarehouseObjectJson {
    @SerializedName("U_ID")
    String U_ID;
    @SerializedName("_W_CODE")
    int W_CODE;
    @SerializedName("_W_E_NAME")
    String W_E_NAME;

    public String getU_ID() {
        return U_ID;
    }

    public void setU_ID(String u_ID) {
        U_ID = u_ID;
    }

    public int getW_CODE() {
        return W_CODE;
    }

    public void setW_CODE(int w_CODE) {
        W_CODE = w_CODE;
    }

    public String getW_E_NAME() {
        return W_E_NAME;
    }

    public void setW_E_NAME(String w_E_NAME) {
        W_E_NAME = w_E_NAME;
    }

    public String getW_NAME() {
        return W_NAME;
    }

    public void setW_NAME(String w_NAME) {
        W_NAME = w_NAME;
    }

    /**
     * This field is declared after the accessors but mapped the same way, since Gson binds by
     * annotation and not by field order.
     */
    @SerializedName("_W_NAME")
    String W_NAME;
}
