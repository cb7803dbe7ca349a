/*
 * Carries one document transfer as a PostObject: the connection parameters plus lists of master
 * and detail records, exposed through plain getters and setters.
 */
package com.quavitec.UltimateInventory.Transfer;

import com.quavitec.UltimateInventory.Utilities.PostObject;

import java.util.List;

public class TransferDocPost extends PostObject {
    ConnParaObject ConnPara;
    /**
     * Lists are stored exactly as passed in, and unset lists stay null.
     */
    List<DocMasterDataObject> ListInv_MstObjct;
    List<DocDtlDataObject> ListInv_DtlObjct;

    public ConnParaObject getConnPara() {
        return ConnPara;
    }

    public void setConnPara(ConnParaObject connPara) {
        ConnPara = connPara;
    }

    public List<DocMasterDataObject> getListInv_MstObjct() {
        return ListInv_MstObjct;
    }

    public void setListInv_MstObjct(List<DocMasterDataObject> listInv_MstObjct) {
        ListInv_MstObjct = listInv_MstObjct;
    }

    public List<DocDtlDataObject> getListInv_DtlObjct() {
        return ListInv_DtlObjct;
    }

    public void setListInv_DtlObjct(List<DocDtlDataObject> listInv_DtlObjct) {
        ListInv_DtlObjct = listInv_DtlObjct;
    }

}
