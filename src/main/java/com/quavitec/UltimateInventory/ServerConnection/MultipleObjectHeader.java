/*
 * Holds one code-and-name pair that Gson reads from the MultipleObjectHeader list of a server
 * response.
 */
package com.quavitec.UltimateInventory.ServerConnection;

import com.google.gson.annotations.SerializedName;

public class MultipleObjectHeader {
    @SerializedName("Code")
    String Code ;
    @SerializedName("Name")
    String Name ;

    public String getCode() {
        return Code;
    }
    public String getName() {
        return Name;
    }

}
