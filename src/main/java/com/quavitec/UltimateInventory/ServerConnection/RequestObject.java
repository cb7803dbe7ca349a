/*
 * Bundles the parameters of a server request into one mutable bean: session values such as year,
 * branch and version, paging bounds, filter values and optional nested posting models. Callers
 * fill it through setters, and toString turns it into JSON with Gson. Gson reads the fields
 * directly, so the field names, not the getters, become the JSON keys, except ActiveNo, which is
 * written as ActvieNo. Gson skips null fields by default, so only what was set is sent, apart from
 * inactive, which starts as "1".
 */
package com.quavitec.UltimateInventory.ServerConnection;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.quavitec.UltimateInventory.Model.InvItemsPostRequestModel;
import com.quavitec.UltimateInventory.Model.InvItemsPostedModel;
import com.quavitec.UltimateInventory.Model.InvMachPostModel;
import com.quavitec.UltimateInventory.Transfer.TransferDocPost;

public class RequestObject
{
    String YearNo ;
    /**
     * The JSON key keeps the spelling ActvieNo, which the query parameters in
     * MyApiEndpointInterface also use.
     */
    @SerializedName("ActvieNo")
    String ActiveNo ;
    String BrnachNo ;
    String versionNo ;
    String op_typ ;
    String Year ;
    String UserID ;
    String Type ;
    /**
     * Primitive fields are always serialized, so RequestCode, S_Row, L_Row, P_S_ROW and P_E_ROW go
     * out as 0 when never set.
     */
    int RequestCode ;
    int S_Row ;
    int L_Row ;
    private String W_CODE ;
    private String USR_WHR ;
    /**
     * Defaults to "1", so it is sent even when setInactive is never called.
     */
    private String inactive="1" ;
    String P_DVC_SRL ;
    private String p_I_CODE ;
    private String p_F_DATE ;
    private String p_T_DATE ;
    private String p_F_DOC_NO ;
    private String p_T_DOC_NO ;
    /**
     * Separate from S_Row and L_Row; each pair is serialized under its own field names, so setting
     * one pair leaves the other at 0.
     */
    private int P_S_ROW ;
    private int P_E_ROW ;

    /**
     * When set, the nested models are serialized as JSON objects inside this one.
     */
    private InvItemsPostRequestModel invItemPostRequest ;
    private InvItemsPostedModel invItemsPostedModel ;
    private InvMachPostModel invMachPostModel ;

    /**
     * Package-private like the unannotated fields above, yet still serialized, since Gson ignores
     * access modifiers.
     */
    TransferDocPost transferDocPost;

    public TransferDocPost getTransferDocPost() {
        return transferDocPost;
    }

    public void setTransferDocPost(TransferDocPost transferDocPost) {
        this.transferDocPost = transferDocPost;
    }

    public String getOp_typ() {
        return op_typ;
    }

    public void setOp_typ(String op_typ) {
        this.op_typ = op_typ;
    }

    public int getRequestCode() {
        return RequestCode;
    }

    public void setRequestCode(int requestCode) {
        RequestCode = requestCode;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getActiveNo() {
        return ActiveNo;
    }

    public void setActiveNo(String activeNo) {
        ActiveNo = activeNo;
    }

    public String getYear() {
        return Year;
    }

    public void setYear(String year) {
        Year = year;
    }

    public String getBrnachNo() {
        return BrnachNo;
    }

    public void setBrnachNo(String brnachNo) {
        BrnachNo = brnachNo;
    }

    public String getVersionNo() {
        // Reads and rewrites the stored value: a versionNo of "7" becomes "6" in the field itself,
        // so later toString output also carries "6". Any other value, such as "5", is returned
        // unchanged. versionNo must be set first, because equalsIgnoreCase is called on it.
        if (versionNo.equalsIgnoreCase("7"))
        {
            versionNo = "6" ;
        }
        return versionNo;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }

    public int getS_Row() {
        return S_Row;
    }

    public void setS_Row(int s_Row) {
        S_Row = s_Row;
    }

    public int getL_Row() {
        return L_Row;
    }

    public void setL_Row(int l_Row) {
        L_Row = l_Row;
    }

    public String getW_CODE() {
        return W_CODE;
    }

    public void setW_CODE(String w_CODE) {
        W_CODE = w_CODE;
    }

    public String getUSR_WHR() {
        return USR_WHR;
    }

    public void setUSR_WHR(String uSR_WHR) {
        USR_WHR = uSR_WHR;
    }

    public String getYearNo() {
        return YearNo;
    }

    public void setYearNo(String yearNo) {
        YearNo = yearNo;
    }

    @Override
    public String toString() {
        // A new Gson instance on each call serializes the current field values, including any
        // change that getVersionNo has already made.
        return new Gson().toJson(this);
    }




    public String getInactive() {
        return inactive;
    }

    public void setInactive(String inactive) {
        this.inactive = inactive;
    }

    public String getP_I_CODE() {
        return p_I_CODE;
    }

    public void setP_I_CODE(String p_I_CODE) {
        this.p_I_CODE = p_I_CODE;
    }

    public String getP_F_DATE() {
        return p_F_DATE;
    }

    public void setP_F_DATE(String p_F_DATE) {
        this.p_F_DATE = p_F_DATE;
    }

    public String getP_T_DATE() {
        return p_T_DATE;
    }

    public void setP_T_DATE(String p_T_DATE) {
        this.p_T_DATE = p_T_DATE;
    }

    public String getP_F_DOC_NO() {
        return p_F_DOC_NO;
    }

    public void setP_F_DOC_NO(String p_F_DOC_NO) {
        this.p_F_DOC_NO = p_F_DOC_NO;
    }

    public String getP_T_DOC_NO() {
        return p_T_DOC_NO;
    }

    public void setP_T_DOC_NO(String p_T_DOC_NO) {
        this.p_T_DOC_NO = p_T_DOC_NO;
    }

    public void setInvItemPostRequest(InvItemsPostRequestModel invItemPostRequest) {
        this.invItemPostRequest = invItemPostRequest;
    }

    public InvItemsPostRequestModel getInvItemPostRequest() {
        return invItemPostRequest;
    }

    public InvItemsPostedModel getInvItemsPostedModel() {
        return invItemsPostedModel;
    }

    public void setInvItemsPostedModel(InvItemsPostedModel invItemsPostedModel) {
        this.invItemsPostedModel = invItemsPostedModel;
    }

    public InvMachPostModel getInvMachPostModel() {
        return invMachPostModel;
    }

    public void setInvMachPostModel(InvMachPostModel invMachPostModel) {
        this.invMachPostModel = invMachPostModel;
    }

    public String getP_DVC_SRL() {
        return P_DVC_SRL;
    }

    public void setP_DVC_SRL(String p_DVC_SRL) {
        P_DVC_SRL = p_DVC_SRL;
    }

    public int getP_S_ROW() {
        return P_S_ROW;
    }

    public void setP_S_ROW(int p_S_ROW) {
        P_S_ROW = p_S_ROW;
    }

    public int getP_E_ROW() {
        return P_E_ROW;
    }

    public void setP_E_ROW(int p_E_ROW) {
        P_E_ROW = p_E_ROW;
    }
}
