package com.quavitec.UltimateInventory.Controllers;

import com.quavitec.UltimateInventory.DataBase.Tbl_INV_Machine_Dtl;
import com.quavitec.UltimateInventory.DataBase.Tbl_INV_Machine_Mst;
import com.quavitec.UltimateInventory.Utilities.DatabaseHelper;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

/**
 * Static helpers that read and update inventory docs. Each method takes an already opened Realm
 * and does nothing with a closed one.
 */
public class TransferControllers extends DatabaseHelper {

//When 1 is passed only pending docs are returned, otherwise all non-deleted docs.

    /**
     * returns Inventory Docs which are not empty.. having Atleast 1 Detail Record
     * @param pending if 1 then not posted and notDeleted, else all noneDeleted docs
     * @return the matching docs, or null if the realm is closed or there are no detail records
     */
    public static RealmResults<Tbl_INV_Machine_Mst> getNonEmptyInvDocs(Realm realm,int pending) {
        if (realm.isClosed()) {
            return null;
        }
        RealmResults<Tbl_INV_Machine_Dtl> DtlResults;
        // distinct on Doc_No keeps one detail row per doc, so DocNos holds each doc number once.
        // For example, details for docs 4, 4 and 9 give [4, 9].
        DtlResults = realm.where(Tbl_INV_Machine_Dtl.class).distinct("Doc_No").findAll();
        Integer[] DocNos = new Integer[DtlResults.size()];
        for (int i = 0; i < DtlResults.size(); i++) {
            DocNos[i] = DtlResults.get(i).getDoc_No();
        }
        // in() is never called with an empty array. When there are no detail rows at all, the
        // method falls through to null rather than an empty result.
        if (DocNos.length > 0) {
            RealmQuery<Tbl_INV_Machine_Mst> query = realm.where(Tbl_INV_Machine_Mst.class).in("Doc_No", DocNos);
            if (pending==1) {
                // Pending means Posted is anything other than 2 and Deleted is 0, so a doc with
                // Posted 1 still appears in this list.
                return query.findAll().where().notEqualTo("Posted", 2).equalTo("Deleted", 0).findAll();
            }
            else {
                return query.findAll().where().equalTo("Deleted", 0).findAll();
            }
        }
        return null;
    }

    /**
     * updates the posted status of details from min to max Record No
     *
     * @param Tdoc_No   the doc no
     * @param StartRec  the start record
     * @param EndRec    the end record
     */
    public static void UpdateTransferDtlStatus(Realm realm,int Tdoc_No, int StartRec, int EndRec) {

        if (realm.isClosed()) {
            return;
        }

        // If the caller already opened a transaction, this joins it instead of starting a nested
        // one. The commit below ends that transaction either way.
        if (!realm.isInTransaction()) {
            realm.beginTransaction();
        }

        RealmResults<Tbl_INV_Machine_Dtl> TransferDtls;
        // between is inclusive at both ends. For example, StartRec 5 and EndRec 7 covers RecNo 5,
        // 6 and 7 of that doc only.
        TransferDtls = realm.where(Tbl_INV_Machine_Dtl.class)
                .equalTo("Doc_No", Tdoc_No)
                .between("RecNo", StartRec, EndRec)
                .findAll();
        if (TransferDtls != null) {
            for (int i = 0; i < TransferDtls.size(); i++) {
                TransferDtls.get(i).setPosted(1); //Mark Status Posted
            }
        }

        // The commit runs even when no detail rows matched the range.
        realm.commitTransaction();

    }


    /**
     * marks the master record of the given doc with the given posted status, if any of its details
     * is posted
     *
     * @param Tdoc_No the doc no to be updated
     * @param Status  the status number
     */
    public static void UpdateMasterPostedStatus(Realm realm,int Tdoc_No, int Status) {
        // Returns without writing when the realm is closed, and the caller gets no signal of it.
        if (realm.isClosed()) {
            return;
        }

        if (!realm.isInTransaction()) {
            realm.beginTransaction();
        }

        //Update Master
        Tbl_INV_Machine_Mst TransMst = realm.where(Tbl_INV_Machine_Mst.class)
                .equalTo("Doc_No", Tdoc_No)
                .findFirst();

        RealmResults<Tbl_INV_Machine_Dtl> TransferDtls;
        TransferDtls = realm.where(Tbl_INV_Machine_Dtl.class)
                .equalTo("Doc_No", Tdoc_No)
                .equalTo("Posted", 1)
                .findAll();

        if (TransferDtls.size() > 0) {
            TransMst.setPosted(Status); //Mark Status Posted
        }

        realm.commitTransaction();

    }



}
