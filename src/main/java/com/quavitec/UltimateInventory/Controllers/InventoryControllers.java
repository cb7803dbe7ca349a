/*
 * Static helpers over a Realm database for inventory count documents: one master row per document
 * (Tbl_INV_Machine_Mst, keyed by Doc_No) and detail rows for counted items (Tbl_INV_Machine_Dtl),
 * linked to it by Doc_No, plus bin and item lookups. A typical flow takes a number from
 * GetNewDocCode and saves the master. Then, for each item, it takes a RecNo from GetRecNo and
 * saves a detail row. When the realm is closed, every method does nothing or returns a neutral
 * value (-1, null, "", 0 or false). Write methods begin a transaction only if none is open; some
 * leave it open for the caller, while others commit it, and that commit also saves any writes the
 * caller left pending.
 */
package com.quavitec.UltimateInventory.Controllers;

import com.quavitec.UltimateInventory.DataBase.Tbl_BinDtl;
import com.quavitec.UltimateInventory.DataBase.Tbl_INV_Machine_Dtl;
import com.quavitec.UltimateInventory.DataBase.Tbl_INV_Machine_Mst;
import com.quavitec.UltimateInventory.DataBase.Tbl_Items;
import com.quavitec.UltimateInventory.Model.BinDtlModel;
import com.quavitec.UltimateInventory.Utilities.DatabaseHelper;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;

public class InventoryControllers extends DatabaseHelper {

    /** Saves the master at once; false when it could not be saved, e.g. its Doc_No is taken. */
    public static boolean SaveInvMachineMaster(Realm realm, Tbl_INV_Machine_Mst master){
        if (realm.isClosed()){ return false; }
        try {
            // executeTransaction commits on success and rolls back on any exception, so nothing is
            // half-written; if a transaction is already open on this realm it throws, and that
            // also ends in false.
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm r) {
                    // Doc_No is used as the primary key, so a Doc_No that already exists makes the
                    // transaction fail, and the caller is told so.
                    Tbl_INV_Machine_Mst item = r.createObject(Tbl_INV_Machine_Mst.class, master.getDoc_No());
                    item.setMachine_Id(master.getMachine_Id());
                    item.setUser_Id(master.getUser_Id());
                    item.setInv_Type(master.getInv_Type());
                    item.setW_CODE(master.getW_CODE());

                    item.setiDate(master.getiDate());
                    item.setiTime(master.getiTime());
                    item.setInv_Details(master.getInv_Details());
                    item.setANNUAL(master.getANNUAL());
                    // INV_NO and INV_SERIAL always start as "0" whatever the master holds;
                    // UpdateMstInv later writes the real values.
                    item.setINV_NO("0");//inv_no
                    item.setINV_SERIAL("0");//inv_serial
                    item.setAD_TRMNL_NM(master.getAD_TRMNL_NM());
                    item.setPosted(master.getPosted());
                }
            });
        } catch (RuntimeException e) {
            return false;
        }
        return true;
    }

    // Leaves the transaction open; the caller commits it.
    public static void SaveInvMachineDtl(Realm realm, Tbl_INV_Machine_Dtl itemObject){
        if (realm.isClosed()){ return; }
        if (!realm.isInTransaction()) { realm.beginTransaction(); }
        // Created without a primary key value; UpdateQuantity and DeleteItem later find a row by
        // Doc_No, RecNo and I_CODE, so that triple should be unique per row, e.g. by taking RecNo
        // from GetRecNo.
        Tbl_INV_Machine_Dtl item = realm.createObject(Tbl_INV_Machine_Dtl.class);
        item.setDoc_No(itemObject.getDoc_No());
        item.setMachine_Id(itemObject.getMachine_Id());
        item.setUser_Id(itemObject.getUser_Id());
        item.setI_CODE(itemObject.getI_CODE());
        item.setI_NAME(itemObject.getI_NAME());
        item.setI_Unit(itemObject.getI_Unit());
        item.setW_CODE(itemObject.getW_CODE());
        item.setBarcode(itemObject.getBarcode());
        item.setBATCH_NO(itemObject.getBATCH_NO());
        item.setEXPIRE_DATE(itemObject.getEXPIRE_DATE());
        item.setiQty(itemObject.getiQty());
        item.setI_SQty(itemObject.getI_SQty());
        item.setP_Size(itemObject.getP_Size());
        item.setFLEX_NO(itemObject.getFLEX_NO());
        item.setiDate(itemObject.getiDate());
        item.setiTime(itemObject.getiTime());
        item.setRecNo(itemObject.getRecNo());
        item.setGrbNo(itemObject.getGrbNo());
        item.setPosted(itemObject.getPosted());
        item.setB_CODE(itemObject.getB_CODE());
        item.setWeightedItem(itemObject.getWeightedItem());
    }

    /**
     * Copies the same fields as SaveInvMachineDtl except B_CODE and WeightedItem, and neither
     * checks the realm nor opens a transaction, so the caller must already be in a write
     * transaction on an open realm.
     */
    public static void SaveInvMachineDtlTest(Realm realm, Tbl_INV_Machine_Dtl itemObject){
        Tbl_INV_Machine_Dtl item = realm.createObject(Tbl_INV_Machine_Dtl.class);
        item.setDoc_No(itemObject.getDoc_No());
        item.setMachine_Id(itemObject.getMachine_Id());
        item.setUser_Id(itemObject.getUser_Id());
        item.setI_CODE(itemObject.getI_CODE());
        item.setI_NAME(itemObject.getI_NAME());
        item.setI_Unit(itemObject.getI_Unit());
        item.setW_CODE(itemObject.getW_CODE());
        item.setBarcode(itemObject.getBarcode());
        item.setBATCH_NO(itemObject.getBATCH_NO());
        item.setEXPIRE_DATE(itemObject.getEXPIRE_DATE());
        item.setiQty(itemObject.getiQty());
        item.setI_SQty(itemObject.getI_SQty());
        item.setP_Size(itemObject.getP_Size());
        item.setFLEX_NO(itemObject.getFLEX_NO());
        item.setiDate(itemObject.getiDate());
        item.setiTime(itemObject.getiTime());
        item.setRecNo(itemObject.getRecNo());
        item.setGrbNo(itemObject.getGrbNo());
        item.setPosted(itemObject.getPosted());
    }



    /**
     * Next document number is the highest Doc_No plus one, or 1 when no master exists; e.g.
     * existing 3 and 7 give 8. Soft-deleted masters still count, so their numbers are not handed
     * out again.
     */
    public static int GetNewDocCode(Realm realm){
        if (realm.isClosed()){ return -1; }
        int newindex = 0;
        // The emptiness check is needed because max returns null on an empty table, and intValue
        // would then throw.
        if (realm.where(Tbl_INV_Machine_Mst.class).findFirst() != null){ newindex = realm.where(Tbl_INV_Machine_Mst.class).max("Doc_No").intValue(); }
        newindex += 1;
        return newindex;
    }
    /**
     * Masters with Deleted 0, lowest number first; DeleteInvDocument searches within this set.
     */
    public static RealmResults<Tbl_INV_Machine_Mst>  getInvDocs(Realm realm) {
        if (realm.isClosed()){ return null; }
        return realm.where(Tbl_INV_Machine_Mst.class).equalTo("Deleted", 0).findAll().sort("Doc_No", Sort.ASCENDING);
    }
    /**
     * Filters by posted state, newest first: 1 gives masters whose Posted is anything but 2, 2
     * gives only Posted 2, and any other value gives all; masters with Deleted 1 are left out in
     * every case.
     */
    public static RealmResults<Tbl_INV_Machine_Mst>  getInvDocs(Realm realm,int postedType) {
        if (realm.isClosed()){ return null; }
        if (postedType == 1){
            return realm.where(Tbl_INV_Machine_Mst.class).notEqualTo("Posted",2).equalTo("Deleted", 0).findAll().sort("Doc_No", Sort.DESCENDING);
        }else if (postedType == 2){
            return realm.where(Tbl_INV_Machine_Mst.class).equalTo("Posted",2).equalTo("Deleted", 0).findAll().sort("Doc_No", Sort.DESCENDING);
        }
        return realm.where(Tbl_INV_Machine_Mst.class).equalTo("Deleted", 0).findAll().sort("Doc_No", Sort.DESCENDING);
    }
   public static RealmResults<Tbl_INV_Machine_Dtl>  getInvMachineDtl(Realm realm) {
        if (realm.isClosed()){ return null; }
        return realm.where(Tbl_INV_Machine_Dtl.class).findAll();
    }

    /**
     * Counts detail rows across all documents and maps the count to a 1-based block of rowCounts
     * rows by integer division; e.g. 2500 rows with rowCounts 1000 gives 3, and 999 rows gives 1.
     * A rowCounts of 0 throws ArithmeticException.
     */
    public static int GetGroupNo(Realm realm, int rowCounts){
        if (realm.isClosed()){ return -1; }
        int rowCount = (int) realm.where(Tbl_INV_Machine_Dtl.class).count();
        return (rowCount / rowCounts) + 1;
    }

    /**
     * Returns B_A_NAME of the first bin with this code, or an empty string when no bin matches or
     * its B_A_NAME is null; the same query runs up to three times.
     */
    public static String getB_CodeName(Realm realm, String b_Code, int useDisplayName){
        if (realm.isClosed()){ return ""; }
        if (realm.where(Tbl_BinDtl.class).equalTo("B_CODE", b_Code).findFirst() != null){
            if (realm.where(Tbl_BinDtl.class).equalTo("B_CODE", b_Code).findFirst().getB_A_NAME() != null){
                return realm.where(Tbl_BinDtl.class).equalTo("B_CODE", b_Code).findFirst().getB_A_NAME();
            }else{ return ""; }
        }else{ return ""; }
    }

    /**
     * Next record number within one document: the highest RecNo for docNo plus one, so numbering
     * starts at 1 in each document; e.g. RecNo 1, 2 and 5 give 6. max returns null when the
     * document has no rows, hence the check.
     */
    public static long GetRecNo(Realm realm, int docNo){
        if (realm.isClosed()){ return -1; }
         long max = (realm.where(Tbl_INV_Machine_Dtl.class).equalTo("Doc_No",docNo).max("RecNo") == null? 0 : realm.where(Tbl_INV_Machine_Dtl.class).equalTo("Doc_No",docNo).max("RecNo").longValue());
        return max+1;
    }

    /**
     * Replaces both quantities with the given values rather than adding to them, on the first row
     * matching the item's Doc_No, RecNo and I_CODE; a missing row is skipped silently, but the
     * transaction is still committed.
     */
    public static void UpdateQuantity(Realm realm, Tbl_INV_Machine_Dtl itemObject,double exQnt, double exSQnt){
        if (realm.isClosed()){ return; }
        if (!realm.isInTransaction()) { realm.beginTransaction(); }
        Tbl_INV_Machine_Dtl item = realm.where(Tbl_INV_Machine_Dtl.class).equalTo("Doc_No", itemObject.getDoc_No()).equalTo("RecNo",itemObject.getRecNo()).equalTo("I_CODE",itemObject.getI_CODE()).findFirst();
        if (item != null){
            item.setiQty(exQnt);
            item.setI_SQty(exSQnt);
        }
        realm.commitTransaction();
    }
    /**
     * Removes the row found the same way as in UpdateQuantity, then commits.
     */
    public static void DeleteItem(Realm realm, Tbl_INV_Machine_Dtl itemObject){
        if (realm.isClosed()){ return; }
        if (!realm.isInTransaction()) { realm.beginTransaction(); }
        Tbl_INV_Machine_Dtl item = realm.where(Tbl_INV_Machine_Dtl.class).equalTo("Doc_No", itemObject.getDoc_No()).equalTo("RecNo",itemObject.getRecNo()).equalTo("I_CODE",itemObject.getI_CODE()).findFirst();
        if (item != null){ item.deleteFromRealm(); }
        realm.commitTransaction();
    }

    /**
     * Removes every row with this item code in the document, across all RecNo and units;
     * itemObject only supplies Doc_No and I_CODE.
     */
    public static void DeleteAllItem(Realm realm, Tbl_INV_Machine_Dtl itemObject){
        if (realm.isClosed()){ return; }
        if (!realm.isInTransaction()) { realm.beginTransaction(); }
        RealmResults<Tbl_INV_Machine_Dtl> item = realm.where(Tbl_INV_Machine_Dtl.class).equalTo("Doc_No", itemObject.getDoc_No()).equalTo("I_CODE",itemObject.getI_CODE()).findAll();
        if (item != null){ item.deleteAllFromRealm();}
        realm.commitTransaction();
    }
    // A document is only deleted when it has no detail rows.
    public static boolean DeleteInvDocument(Realm realm, int docNo){
        if (realm.isClosed()){ return false; }
        // Searches only masters with Deleted 0, so a soft-deleted document gives false.
        Tbl_INV_Machine_Mst mainItem = getInvDocs(realm).where().equalTo("Doc_No",docNo).findFirst();
        if (mainItem != null){
            RealmResults<Tbl_INV_Machine_Dtl> dtlItem = getInvMachineDtl(realm).where().equalTo("Doc_No", docNo).findAll();
            if (dtlItem == null || dtlItem.size() == 0){
                if (!realm.isInTransaction()) { realm.beginTransaction(); }
                    dtlItem.deleteAllFromRealm();
                    mainItem.deleteFromRealm();
                realm.commitTransaction();
                return true;
            }
            return false;
        }else { return false; }
    }
    /**
     * item must be a managed master of this realm, since its setters need the open transaction;
     * this stores the values that replace the "0" placeholders from SaveInvMachineMaster and sets
     * the posted state.
     */
    public static void UpdateMstInv(Realm realm, Tbl_INV_Machine_Mst item, String inv_no,String inv_serial,int posted){
        if (realm.isClosed()){ return; }
        if (!realm.isInTransaction()) { realm.beginTransaction(); }
        item.setINV_SERIAL(inv_serial);
        item.setPosted(posted);
        item.setINV_NO(inv_no);
        realm.commitTransaction();
    }
    /**
     * Resets Posted to 0, so the master falls under postedType 1 in getInvDocs again.
     */
    public static void updateDocPostedStatus(Realm realm, Tbl_INV_Machine_Mst item){
        if (realm.isClosed()){ return; }
        if (!realm.isInTransaction()) { realm.beginTransaction(); }
        item.setPosted(0);
        realm.commitTransaction();
    }
    /**
     * Hard-deletes in one transaction every detail row with Posted 1 and every master with Posted
     * 2, across all documents; the two tables are matched on different Posted values.
     */
    public static void DeletePostedDoc(Realm realm){
        if (realm.isClosed()){ return; }
        if (!realm.isInTransaction()) { realm.beginTransaction(); }
        RealmResults<Tbl_INV_Machine_Dtl> dtlItem =  realm.where(Tbl_INV_Machine_Dtl.class).equalTo("Posted", 1).findAll();
        dtlItem.deleteAllFromRealm();
        RealmResults<Tbl_INV_Machine_Mst> mstItem = realm.where(Tbl_INV_Machine_Mst.class).equalTo("Posted", 2).findAll();
        mstItem.deleteAllFromRealm();
        realm.commitTransaction();
    }

    /**
     * Sets Deleted to 1 only on a master with this number whose Posted is 2, which hides it from
     * getInvDocs while keeping the row and its number; for an unposted document nothing changes,
     * but the commit still runs.
     */
    public static void softDeletePostedDoc(Realm realm, int docNo){
        if (realm.isClosed()){ return; }
        if (!realm.isInTransaction()) { realm.beginTransaction(); }
        RealmResults<Tbl_INV_Machine_Mst> mstItem = realm.where(Tbl_INV_Machine_Mst.class).equalTo("Posted", 2).equalTo("Doc_No",docNo).findAll();
        mstItem.setInt("Deleted", 1);
        realm.commitTransaction();
    }
    /**
     * Distinct rows of cls on the given fields, loaded asynchronously, so the results start empty
     * until loaded and the caller must wait, e.g. with a change listener. With several fields,
     * e.g. {"I_CODE","I_Unit"}, the first is passed alone and the rest, {"I_Unit"}, as extra
     * fields, and rows are limited to docNo; with a single field no Doc_No filter applies. Null or
     * empty fieldNames gives null.
     */
    public static RealmResults getGroupBy(Realm realm, Class cls,String[] fieldNames,int docNo){
        if (realm.isClosed()){ return null; }
        if (fieldNames != null && fieldNames.length != 0){
            String[] otherFieldNames = new String[fieldNames.length-1];
            RealmResults groupBy;
            if (fieldNames.length > 1){
                for (int i = 0; i < fieldNames.length-1;i++){ otherFieldNames[i] = fieldNames[i+1]; }
                groupBy = realm.where(cls).equalTo("Doc_No",docNo).distinct(fieldNames[0], otherFieldNames).findAllAsync();
            }else {groupBy = realm.where(cls).distinct(fieldNames[0]).findAllAsync();}
            return groupBy;
        }else{ return null; }
    }

    /**
     * All rows of the given Realm class, unfiltered and loaded synchronously.
     */
    public static RealmResults getAllData(Realm realm, Class cls){
        if (realm.isClosed()){ return null; }
        return realm.where(cls).findAll();
    }

    /**
     * Looks up the row for this code at this unit level; if none exists, falls back to the row of
     * the same code with MAIN_UNIT 1.0, and returns null when neither exists.
     */
    public static Tbl_Items GetItemByUnit(Realm realm, String Item_Code, String unit){
        if (realm.isClosed()){ return null; }
        Tbl_Items item = realm.where(Tbl_Items.class).equalTo("I_CODE",Item_Code).equalTo("LVL_UNIT",unit).findFirst();
        if (item == null){ return realm.where(Tbl_Items.class).equalTo("I_CODE",Item_Code).equalTo("MAIN_UNIT",1.0).findFirst(); }
        else{
            return item;
        }
    }

    /**
     * Number of detail rows in the item's document with the same I_CODE and I_Unit.
     */
    public static int getItemInvCounts(Realm realm, Tbl_INV_Machine_Dtl item){
        if (realm.isClosed()){ return 0; }
        return (int) realm.where(Tbl_INV_Machine_Dtl.class).equalTo("Doc_No",item.getDoc_No()).equalTo("I_CODE",item.getI_CODE()).equalTo("I_Unit",item.getI_Unit()).count();
    }

    /**
     * Sum of iQty over the same rows that getItemInvCounts counts; with no matching rows the sum
     * is 0.
     */
    public static double getItemInvQunatities(Realm realm, Tbl_INV_Machine_Dtl item){
        if (realm.isClosed()){ return 0.0; }
        return realm.where(Tbl_INV_Machine_Dtl.class).equalTo("Doc_No",item.getDoc_No()).equalTo("I_CODE",item.getI_CODE()).equalTo("I_Unit",item.getI_Unit()).sum("iQty").doubleValue();
    }

    /**
     * Like SaveInvMachineDtl, leaves the transaction open for the caller to commit.
     */
    public static void SaveBinDetail(Realm realm, Tbl_BinDtl data, int useDisplayName){
        if (realm.isClosed()){ return; }
        if (!realm.isInTransaction()) { realm.beginTransaction(); }
        Tbl_BinDtl item = realm.createObject(Tbl_BinDtl.class);
        item.setB_CODE(data.getB_CODE());
        item.setW_CODE(data.getW_CODE());
        item.setB_A_NAME(data.getB_A_NAME());
        item.setB_E_NAME(data.getB_E_NAME());
    }

    /**
     * Copies the bins of one warehouse into BinDtlModel objects, setting useDisplayName on each;
     * no matching bin gives an empty list, and a closed realm gives null.
     */
    public static ArrayList<BinDtlModel> getBinDtlList(Realm realm, String warehouseCode, int useDisplayName) {
        if (realm.isClosed()){ return null; }
        ArrayList<BinDtlModel> binDtlModels = new ArrayList<>();
        RealmResults<Tbl_BinDtl> binDtlItems = realm.where(Tbl_BinDtl.class).equalTo("W_CODE", warehouseCode).findAll();
        if (binDtlItems.size() > 0){
            for (int i = 0; i < binDtlItems.size(); i++){
                BinDtlModel binDtlModel = new BinDtlModel();
                binDtlModel.setB_E_NAME(binDtlItems.get(i).getB_E_NAME());
                binDtlModel.setB_A_NAME(binDtlItems.get(i).getB_A_NAME());
                binDtlModel.setW_CODE(binDtlItems.get(i).getW_CODE());
                binDtlModel.setB_CODE(binDtlItems.get(i).getB_CODE());
                binDtlModel.setDisplayName(useDisplayName);
                binDtlModels.add(binDtlModel);
            }
        }
        return binDtlModels;
    }

    /**
     * Counts detail rows in docNo stored under this bin; the notEqualTo leaves out "0", so asking
     * for bin "0" always gives 0.
     */
    public static int getBinInvCountByBin(Realm realm, String b_CODE, int docNo) {
        if (realm.isClosed()){ return 0; }
        return realm.where(Tbl_INV_Machine_Dtl.class).equalTo("B_CODE",b_CODE).notEqualTo("B_CODE","0").equalTo("Doc_No", docNo).findAll().size();
    }
}
