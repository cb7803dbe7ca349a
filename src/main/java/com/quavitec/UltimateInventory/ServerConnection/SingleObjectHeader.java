/*
 * Gson-mapped holder for four settings values: the server address as text and three integer
 * options, each read from a JSON key spelled like its field. The accessors only copy values and
 * make no checks.
 */
package com.quavitec.UltimateInventory.ServerConnection;

import com.google.gson.annotations.SerializedName;

public class SingleObjectHeader {
    /**
     * The annotations repeat the field names, so renaming a Java field leaves its JSON key
     * unchanged.
     */
    @SerializedName("Server_IP")
    String Server_IP;
    @SerializedName("Barcode_reader_type")
    int Barcode_reader_type;
    @SerializedName("Use_manual_Inv")
    int Use_manual_Inv;
    @SerializedName("Machine_Id")
    int Machine_Id;

    public String getServer_IP() {
        return Server_IP;
    }

    public void setServer_IP(String server_IP) {
        Server_IP = server_IP;
    }

    public int getBarcode_reader_type() {
        return Barcode_reader_type;
    }

    public void setBarcode_reader_type(int barcode_reader_type) {
        Barcode_reader_type = barcode_reader_type;
    }

    public int getUse_manual_Inv() {
        return Use_manual_Inv;
    }

    public void setUse_manual_Inv(int use_manual_Inv) {
        Use_manual_Inv = use_manual_Inv;
    }

    public int getMachine_Id() {
        return Machine_Id;
    }

    public void setMachine_Id(int machine_Id) {
        Machine_Id = machine_Id;
    }
}
