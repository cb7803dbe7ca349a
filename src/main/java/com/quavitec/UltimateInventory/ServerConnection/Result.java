/*
 * Carries the error status, message and number that Gson reads from a nested result object; the
 * message stays empty rather than null when _ErrMsg is missing.
 */
package com.quavitec.UltimateInventory.ServerConnection;

import com.google.gson.annotations.SerializedName;

public class Result {
    @SerializedName("_ErrStatuse")
    Boolean ErrorState;
    @SerializedName("_ErrMsg")
    String ErrorMessage = "";
    @SerializedName("_ErrNo")
    int ErrorNumber;
    public String getErrorMessage() {
        return ErrorMessage;
    }

    public int getErrorNumber() {
        return ErrorNumber;
    }

    public Boolean getErrorState() {
        return ErrorState;
    }
}
