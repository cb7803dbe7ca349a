/*
 * Receives every server reply. Gson fills it from the JSON body using the @SerializedName keys, so
 * one class covers all endpoints and each reply fills only the fields whose keys it contains.
 * Fields whose key is missing stay null, or 0 for the int fields, so callers must check the list
 * or result their endpoint returns before using it. Error status can arrive both at the top level
 * and inside the three Result fields, and a reply can nest another ResponseObject under
 * ResponceObject.
 */
package com.quavitec.UltimateInventory.ServerConnection;

import com.google.gson.annotations.SerializedName;
import com.quavitec.UltimateInventory.DataBase.Tbl_BinDtl;
import com.quavitec.UltimateInventory.DataBase.Tbl_Branches;
import com.quavitec.UltimateInventory.DataBase.Tbl_ItemsAvlQty;
import com.quavitec.UltimateInventory.DataBase.Tbl_Parameters;
import com.quavitec.UltimateInventory.Model.InvItemsPostedModel;
import com.quavitec.UltimateInventory.Model.InvMatch;
import com.quavitec.UltimateInventory.UpdateData.InventroyTypesObjectJson;
import com.quavitec.UltimateInventory.UpdateData.ListGetItemsObjectJson;
import com.quavitec.UltimateInventory.UpdateData.WarehouseObjectJson;

import java.util.List;

public class ResponseObject {
    @SerializedName("BinDetailsList")
    List<Tbl_BinDtl> BinDetailsList ;

    /**
     * Boxed Boolean, so a reply without _ErrStatuse leaves it null, and unboxing it without a
     * check throws NullPointerException.
     */
    @SerializedName("_ErrStatuse")
    Boolean ErrorState;
    /**
     * Starts as an empty string, so a reply that omits _ErrMsg leaves it empty rather than null.
     */
    @SerializedName("_ErrMsg")
    String ErrorMessage = "";
    @SerializedName("_ErrNo")
    int ErrorNumber;
    @SerializedName("_INV_SER")
    String _INV_SER;
    @SerializedName("_INV_NO")
    String _INV_NO;
    @SerializedName("_GetInventroyTypesOBjct")
    List<InventroyTypesObjectJson> InventroyTypesObjectJson;
    @SerializedName("_GetWareHouseDetailsOBjct")
    List<WarehouseObjectJson> GetWareHouseDetailsOBjct;
    /**
     * Users can arrive under two keys, _GetUsersOBjct here and UsersList below, and each is read
     * through its own getter.
     */
    @SerializedName("_GetUsersOBjct")
    List<UsersObjectJson> usersObject;
    @SerializedName("_ItemCount")
    String ItemCount;
    @SerializedName("UsersList")
    private List<UsersObjectJson> usersList;

    @SerializedName("InvMatchList")
    private List<InvMatch> InvMatchList;

    @SerializedName("ParametersList")
    private List<Tbl_Parameters> ParametersList;

    @SerializedName("BranchesList")
    private List<Tbl_Branches> branchesList;
    /**
     * Stays 0 when DocMaxNo is absent, which the getter cannot tell apart from a real 0.
     */
    @SerializedName("DocMaxNo")
    private int docMaxNo;
    /**
     * Three separate Result fields map three different keys: GeneralResult, Result and _Result.
     * Result() returns the one keyed Result, while getResult returns the one keyed _Result.
     */
    @SerializedName("GeneralResult")
    Result GeneralResult;

    /**
     * Two lists of the same model type come under InvItemsPostedList and InvSumItemsList, and each
     * reply fills whichever key it sends.
     */
    @SerializedName("InvItemsPostedList")
    List<InvItemsPostedModel> InvItemsPostedList;
    @SerializedName("InvSumItemsList")
    List<InvItemsPostedModel> InvSumItemsList;

    @SerializedName("ListGetItemsOBjct")
    List<ListGetItemsObjectJson> ListItemOnject;

    @SerializedName("Result")
    Result Result;

    /**
     * The same type is nested under the key ResponceObject, so an envelope can carry its payload
     * one level down; getResponseObjectBody returns it, and it is null when the key is absent.
     */
    @SerializedName("ResponceObject")
    ResponseObject responseObjectBody;

    @SerializedName("ItemsAvailableQuantityList")
    List<Tbl_ItemsAvlQty> ItemsAvailableQuantityList;

    @SerializedName("SingleObjectHeader")
    SingleObjectHeader singleObjectHeader;

    @SerializedName("_Result")
    Result result;
    @SerializedName("MultipleObjectHeader")
    List<MultipleObjectHeader> multipleObjectHeaderList;

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public int getErrorNumber() {
        return ErrorNumber;
    }

    public Boolean getErrorState() {
        return ErrorState;
    }

    public String get_INV_NO() {
        return _INV_NO;
    }

    public String get_INV_SER() {
        return _INV_SER;
    }

    public ResponseObject getResponseObjectBody() {
        return responseObjectBody;
    }

    public List<InventroyTypesObjectJson> getInventroyTypesObjectJson() {
        return InventroyTypesObjectJson;
    }

    public List<WarehouseObjectJson> getGetWareHouseDetailsOBjct() {
        return GetWareHouseDetailsOBjct;
    }

    public List<Tbl_ItemsAvlQty> getItemsAvailableQuantityList() {
        return ItemsAvailableQuantityList;
    }

    public Result getGeneralResult() {
        return GeneralResult;
    }

    public Result Result() {
        return Result;
    }

    public String getItemCount() {
        return ItemCount;
    }

    public List<ListGetItemsObjectJson> getListItemOnject() {
        return ListItemOnject;
    }

    public SingleObjectHeader getSingleObjectHeader() {
        return singleObjectHeader;
    }

    public Result getResult() {
        return result;
    }

    public List<MultipleObjectHeader> getMultipleObjectHeaderList() {
        return multipleObjectHeaderList;
    }


    public List<UsersObjectJson> getUsersList() {
        return usersList;
    }

    public void setUsersList(List<UsersObjectJson> usersList) {
        this.usersList = usersList;
    }

    public List<Tbl_Branches> getBranchesList() {
        return branchesList;
    }

    public void setBranchesList(List<Tbl_Branches> branchesList) {
        this.branchesList = branchesList;
    }

    public List<UsersObjectJson> getUsersObject() {
        return usersObject;
    }

    public void setUsersObject(List<UsersObjectJson> usersObject) {
        this.usersObject = usersObject;
    }

    public List<InvItemsPostedModel> getInvItemsPostedList() {
        return InvItemsPostedList;
    }

    public List<InvItemsPostedModel> getInvSumItemsList() {
        return InvSumItemsList;
    }

    public List<InvMatch> getInvMatchList() {
        return InvMatchList;
    }

    /**
     * Replaces the InvMatchList that getInvMatchList returns, despite the different name.
     */
    public void setInvDocList(List<InvMatch> invDoc) {
        this.InvMatchList = invDoc;
    }

    public List<Tbl_Parameters> getParametersList() {
        return ParametersList;
    }
    public int getDocMaxNo() {
        return docMaxNo;
    }

    public void setDocMaxNo(int docMaxNo) {
        this.docMaxNo = docMaxNo;
    }

    public List<Tbl_BinDtl> getBinDetailsList() {
        return BinDetailsList;
    }
}
