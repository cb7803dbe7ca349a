/*
 * Gson-mapped user record in which JSON keys such as USER_NAME, PASSWORD and U_ID fill fields with
 * different Java names, and plain getters and setters expose them without checks. Keys missing
 * from the JSON leave int fields at 0 and String fields null.
 */
package com.quavitec.UltimateInventory.ServerConnection;

import com.google.gson.annotations.SerializedName;

public class UsersObjectJson {
    @SerializedName("USER_NAME")
    String User_Name;
    @SerializedName("USER_FNAME")
    String User_FName;
    /**
     * Read from the PASSWORD key into User_Password and returned unchanged by getUser_Password.
     */
    @SerializedName("PASSWORD")
    String User_Password;
    @SerializedName("CMP_NO")
    int CMP_NO;
    @SerializedName("BRN_NO")
    int BRN_NO;
    /**
     * Private, unlike most fields here, yet Gson still fills it through reflection; other classes
     * reach it only through its getter and setter.
     */
    @SerializedName("BRN_YEAR")
    private int BRN_YEAR;
    /**
     * USE_BATCH_NO and USE_EXPIRE_DATE arrive as ints and are returned as ints; no boolean
     * conversion happens here.
     */
    @SerializedName("USE_BATCH_NO")
    int Use_Batch_No;
    @SerializedName("USE_EXPIRE_DATE")
    int Use_Expire_Date;
    @SerializedName("USE_PRP_QTY_BY_BARCODE")
    private int USE_PRP_QTY_BY_BARCODE;
    @SerializedName("BRN_SER")
    String BRN_SER;
    /**
     * The four flag fields carry no annotation, so Gson maps them from keys spelled exactly
     * AD_FLAG, DEL_FLAG, MOD_FLAG and VIEW_FLAG.
     */
    int AD_FLAG;
    int DEL_FLAG;
    int MOD_FLAG;
    int VIEW_FLAG;
    /**
     * Exposed through getUser_ID and setUser_ID, so the accessor names match neither the field nor
     * the JSON key.
     */
    @SerializedName("U_ID")
    String U_ID;

    public int getUse_Batch_No() {
        return Use_Batch_No;
    }

    public void setUse_Batch_No(int use_Batch_No) {
        Use_Batch_No = use_Batch_No;
    }

    public int getUse_Expire_Date() {
        return Use_Expire_Date;
    }

    public void setUse_Expire_Date(int use_Expire_Date) {
        Use_Expire_Date = use_Expire_Date;
    }

    public String getUser_ID() {
        return U_ID;
    }

    public void setUser_ID(String user_ID) {
        U_ID = user_ID;
    }

    public String getUser_Name() {
        return User_Name;
    }

    public void setUser_Name(String user_Name) {
        User_Name = user_Name;
    }

    public String getUser_FName() {
        return User_FName;
    }

    public void setUser_FName(String user_FName) {
        User_FName = user_FName;
    }

    public String getUser_Password() {
        return User_Password;
    }

    public void setUser_Password(String user_Password) {
        User_Password = user_Password;
    }

    public int getCMP_NO() {
        return CMP_NO;
    }

    public void setCMP_NO(int CMP_NO) {
        this.CMP_NO = CMP_NO;
    }

    public int getBRN_NO() {
        return BRN_NO;
    }

    public void setBRN_NO(int BRN_NO) {
        this.BRN_NO = BRN_NO;
    }

    public int getBRN_YEAR() {
        return BRN_YEAR;
    }

    public void setBRN_YEAR(int BRN_YEAR) {
        this.BRN_YEAR = BRN_YEAR;
    }

    public String getBRN_SER() {
        return BRN_SER;
    }

    public void setBRN_SER(String BRN_SER) {
        this.BRN_SER = BRN_SER;
    }

    public int getAD_FLAG() {
        return AD_FLAG;
    }

    public void setAD_FLAG(int AD_FLAG) {
        this.AD_FLAG = AD_FLAG;
    }

    public int getDEL_FLAG() {
        return DEL_FLAG;
    }

    public void setDEL_FLAG(int DEL_FLAG) {
        this.DEL_FLAG = DEL_FLAG;
    }

    public int getMOD_FLAG() {
        return MOD_FLAG;
    }

    public void setMOD_FLAG(int MOD_FLAG) {
        this.MOD_FLAG = MOD_FLAG;
    }

    public int getVIEW_FLAG() {
        return VIEW_FLAG;
    }

    public void setVIEW_FLAG(int VIEW_FLAG) {
        this.VIEW_FLAG = VIEW_FLAG;
    }

    public int getUSE_PRP_QTY_BY_BARCODE() {
        return USE_PRP_QTY_BY_BARCODE;
    }

    public void setUSE_PRP_QTY_BY_BARCODE(int USE_PRP_QTY_BY_BARCODE) {
        this.USE_PRP_QTY_BY_BARCODE = USE_PRP_QTY_BY_BARCODE;
    }
}
