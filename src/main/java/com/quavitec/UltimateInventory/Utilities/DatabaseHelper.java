/*
 * Static helpers that read and write the app's Realm store: users, branches, weight-barcode
 * parameters, warehouses, inventory types, item quantities, login state and inventory documents.
 * Each method works on a Realm the caller supplies, and most of them return early, or return null,
 * when that Realm is closed. The list-based Save methods clear the table and then write a fresh
 * set in a committed transaction. The single-object Save methods only begin a transaction and
 * leave it open, so their writes stay pending until a later commitTransaction on the same Realm.
 * Query methods return live RealmResults tied to the Realm they came from, so those results must
 * not be read after CloseConnection.
 */
package com.quavitec.UltimateInventory.Utilities;

import android.os.Environment;

import com.quavitec.UltimateInventory.DataBase.LocalLoginData;
import com.quavitec.UltimateInventory.DataBase.Tbl_Branches;
import com.quavitec.UltimateInventory.DataBase.Tbl_INV_Machine_Dtl;
import com.quavitec.UltimateInventory.DataBase.Tbl_INV_Machine_Mst;
import com.quavitec.UltimateInventory.DataBase.Tbl_InventoryTypes;
import com.quavitec.UltimateInventory.DataBase.Tbl_Items;
import com.quavitec.UltimateInventory.DataBase.Tbl_ItemsAvlQty;
import com.quavitec.UltimateInventory.DataBase.Tbl_Parameters;
import com.quavitec.UltimateInventory.DataBase.Tbl_Settings;
import com.quavitec.UltimateInventory.DataBase.Tbl_User;
import com.quavitec.UltimateInventory.DataBase.Tbl_Warehouse;
import com.quavitec.UltimateInventory.ServerConnection.UsersObjectJson;
import com.quavitec.UltimateInventory.UpdateData.InventroyTypesObjectJson;
import com.quavitec.UltimateInventory.UpdateData.WarehouseObjectJson;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DatabaseHelper {


    //Open connection To Realm Files
    public static Realm OpenConnection() {

        File fullPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath());

        // Returns the default Realm instance for the calling thread; each instance obtained here
        // should be released through CloseConnection on that same thread.
        return Realm.getDefaultInstance();

    }

    //Get DB path
    public static File getRealmPath() {
        // Builds the path external-storage/Test/ without creating the directory; setWritable has
        // an effect only if the directory already exists.
        String Path = Environment.getExternalStorageDirectory().getAbsolutePath();
        File fullPath = new File(Path + File.separator + "Test" + File.separator);
        fullPath.setWritable(true);
        return fullPath;
    }

    //Close the activity Connection
    public static void CloseConnection(Realm mRealm) {
        // Skips the close when the instance is already closed.
        if (!mRealm.isClosed())
            mRealm.close();
    }

    /**
     * Replaces all stored users with the list. DeleteRealmObject removes every Tbl_User row and
     * commits, then a new transaction creates one row per entry. year and Activeno are parsed for
     * every row, so a non-numeric value throws NumberFormatException inside the open transaction
     * after the old rows are already gone.
     */
    public static void SaveUser(Realm mRealm, List<UsersObjectJson> list, String year, String Activeno) {
        if (mRealm.isClosed())
            return;

        // getUser serves only as the emptiness test; passing first() merely tells
        // DeleteRealmObject which class to clear.
        if (getUser(mRealm) != null && getUser(mRealm).size() > 0) {
            DeleteRealmObject(mRealm, getUser(mRealm).first());
        }

        // DeleteRealmObject has committed its own transaction, so a new one is begun here unless
        // the caller already holds one.
        if (!mRealm.isInTransaction())
            mRealm.beginTransaction();
        for (int i = 0; i < list.size(); i++) {
            Tbl_User user = mRealm.createObject(Tbl_User.class);
            user.setUser_ID(list.get(i).getUser_ID());
            user.setUser_Name(list.get(i).getUser_Name());
            user.setUser_FName(list.get(i).getUser_FName());
            user.setUser_Password(list.get(i).getUser_Password());
            user.setCMP_NO(list.get(i).getCMP_NO());
            user.setBRN_YEAR(Integer.parseInt(year));
            user.setBRN_USR(Integer.parseInt(Activeno));
            user.setBRN_NO(list.get(i).getBRN_NO());
            user.setUse_Batch_No(list.get(i).getUse_Batch_No());
            user.setUse_Expire_Date(list.get(i).getUse_Expire_Date());
            user.setAD_FLAG(list.get(i).getAD_FLAG());
            user.setDEL_FLAG(list.get(i).getDEL_FLAG());
            user.setMOD_FLAG(list.get(i).getMOD_FLAG());
            user.setVIEW_FLAG(list.get(i).getVIEW_FLAG());

        }
        // An empty list still commits, which leaves the user table empty.
        mRealm.commitTransaction();
    }

    /**
     * Uses the same replace-all pattern as the list SaveUser, copying the four branch fields from
     * each detached Tbl_Branches into a new managed row.
     */
    public static void SaveBranches(Realm mRealm, List<Tbl_Branches> list) {
        if (mRealm.isClosed())
            return;

        if (getBranches(mRealm) != null && getBranches(mRealm).size() > 0) {
            DeleteRealmObject(mRealm, getBranches(mRealm).first());
        }
        if (!mRealm.isInTransaction())
            mRealm.beginTransaction();
        for (int i = 0; i < list.size(); i++) {
            Tbl_Branches branches = mRealm.createObject(Tbl_Branches.class);
            branches.setBRN_FNAME(list.get(i).getBRN_FNAME());
            branches.setBRN_LNAME(list.get(i).getBRN_LNAME());
            branches.setBRN_NO(list.get(i).getBRN_NO());
            branches.setU_ID(list.get(i).getU_ID());
        }
        mRealm.commitTransaction();
    }

    /**
     * Replaces every weight-barcode parameter row with the list, and copies USE_PRP_QTY_BY_BARCODE
     * as well.
     */
    public static void SaveParameters(Realm mRealm, List<Tbl_Parameters> list) {
        if (mRealm.isClosed())
            return;

        if (getWeightedParameters(mRealm) != null && getWeightedParameters(mRealm).size() > 0) {
            DeleteRealmObject(mRealm, getWeightedParameters(mRealm).first());
        }
        if (!mRealm.isInTransaction())
            mRealm.beginTransaction();
        for (int i = 0; i < list.size(); i++) {
            Tbl_Parameters parameter = mRealm.createObject(Tbl_Parameters.class);
            parameter.setREMOVE_WGHT_DGT(list.get(i).getREMOVE_WGHT_DGT());
            parameter.setWGHT_BARCODE_LNGTH(list.get(i).getWGHT_BARCODE_LNGTH());
            parameter.setWGHT_INCLD_ITM_UNT(list.get(i).getWGHT_INCLD_ITM_UNT());
            parameter.setWGHT_ITM_LNGTH(list.get(i).getWGHT_ITM_LNGTH());
            parameter.setWGHT_PRFX(list.get(i).getWGHT_PRFX());
            parameter.setWGHT_VAL(list.get(i).getWGHT_VAL());
            parameter.setUSE_PRP_QTY_BY_BARCODE(list.get(i).getUSE_PRP_QTY_BY_BARCODE());
        }
        mRealm.commitTransaction();
    }

    /**
     * Returns true when no user is stored yet. Once users exist, it returns true only if one of
     * them has both BRN_YEAR equal to year and BRN_USR equal to Activeno. For example, a stored
     * user with year 1 and active number 7 accepts (1, 7) and rejects (1, 8).
     */
    public static boolean CheckYearAndActiveNo(Realm mRealm, int year, int Activeno) {
        if (mRealm.isClosed())
            return false;

        if (mRealm.where(Tbl_User.class).findAll().size() > 0) {
            Tbl_User User = mRealm.where(Tbl_User.class)
                    .equalTo("BRN_YEAR", year)
                    .equalTo("BRN_USR", Activeno)
                    .findFirst();
            if (User == null)
                return false;
            else return true;
        } else
            return true;

    }

    /**
     * Appends one user without clearing the table and takes BRN_NO from Branch_No instead of the
     * JSON object. It leaves the transaction open, so nothing is saved until a later
     * commitTransaction on this Realm.
     */
    public static void SaveUser(Realm mRealm, UsersObjectJson object, String year, String Activeno, String Branch_No) {
        if (mRealm.isClosed())
            return;

        if (!mRealm.isInTransaction())
            mRealm.beginTransaction();


        Tbl_User user = mRealm.createObject(Tbl_User.class);
        user.setUser_ID(object.getUser_ID());
        user.setUser_Name(object.getUser_Name());
        user.setUser_FName(object.getUser_FName());
        user.setUser_Password(object.getUser_Password());
        user.setCMP_NO(object.getCMP_NO());
        user.setBRN_YEAR(Integer.parseInt(year));
        user.setBRN_USR(Integer.parseInt(Activeno));
        user.setBRN_NO(Integer.parseInt(Branch_No));
        user.setUse_Batch_No(object.getUse_Batch_No());
        user.setUse_Expire_Date(object.getUse_Expire_Date());
        user.setAD_FLAG(object.getAD_FLAG());
        user.setDEL_FLAG(object.getDEL_FLAG());
        user.setMOD_FLAG(object.getMOD_FLAG());
        user.setVIEW_FLAG(object.getVIEW_FLAG());

    }

    /**
     * Appends one branch copied from branch_data and, like the single SaveUser, leaves the
     * transaction open.
     */
    public static void SaveBranch(Realm mRealm, Tbl_Branches branch_data, String year, String Activeno, String Branch_No) {
        if (mRealm.isClosed())
            return;

        if (!mRealm.isInTransaction())
            mRealm.beginTransaction();

        Tbl_Branches branch = mRealm.createObject(Tbl_Branches.class);
        branch.setU_ID(branch_data.getU_ID());
        branch.setBRN_NO(branch_data.getBRN_NO());
        branch.setBRN_LNAME(branch_data.getBRN_LNAME());
        branch.setBRN_FNAME(branch_data.getBRN_FNAME());

    }

    /**
     * Appends one parameter row and leaves the transaction open for a later commit.
     */
    public static void SaveParameters(Realm mRealm, Tbl_Parameters parameter) {
        if (mRealm.isClosed())
            return;

        if (!mRealm.isInTransaction())
            mRealm.beginTransaction();
        Tbl_Parameters parameters = mRealm.createObject(Tbl_Parameters.class);
        parameters.setREMOVE_WGHT_DGT(parameter.getREMOVE_WGHT_DGT());
        parameters.setWGHT_BARCODE_LNGTH(parameter.getWGHT_BARCODE_LNGTH());
        parameters.setWGHT_INCLD_ITM_UNT(parameter.getWGHT_INCLD_ITM_UNT());
        parameters.setWGHT_ITM_LNGTH(parameter.getWGHT_ITM_LNGTH());
        parameters.setWGHT_PRFX(parameter.getWGHT_PRFX());
        parameters.setWGHT_VAL(parameter.getWGHT_VAL());
        parameters.setUSE_PRP_QTY_BY_BARCODE(parameter.getUSE_PRP_QTY_BY_BARCODE());
    }

    /**
     * Keeps a single LocalLoginData row: the first existing row is updated in place, otherwise a
     * new one is created. The commit at the end also saves any writes left pending by the
     * single-object Save methods in the same transaction.
     */
    public static void SaveUserLoginData(Realm mRealm, String Year, String ActiveNo, String BRNNO, String UserId, String Machine_num) {
        if (mRealm.isClosed())
            return;

        if (!mRealm.isInTransaction())
            mRealm.beginTransaction();


        LocalLoginData user_login = mRealm.where(LocalLoginData.class).findFirst();
        if (user_login == null) {
            user_login = mRealm.createObject(LocalLoginData.class);
        }
        user_login.setBranchNo(BRNNO);
        user_login.setActiveNo(ActiveNo);
        user_login.setYear(Year);
        user_login.setUserID(UserId);
        user_login.setMachineId(Machine_num);
        mRealm.commitTransaction();
    }

    /**
     * Returns null both when the Realm is closed and when no login has been saved.
     */
    public static LocalLoginData getLocalLogin(Realm mRealm) {
        if (mRealm.isClosed())
            return null;
        return mRealm.where(LocalLoginData.class).findFirst();
    }


    /**
     * Returns null on a closed Realm; otherwise returns a live result that may be empty, which is
     * why callers test for both cases.
     */
    public static RealmResults<Tbl_User> getUser(Realm mRealm) {
        if (mRealm.isClosed())
            return null;
        return mRealm.where(Tbl_User.class).findAll();
    }


    public static RealmResults<Tbl_Branches> getBranches(Realm mRealm) {
        if (mRealm.isClosed())
            return null;
        return mRealm.where(Tbl_Branches.class).findAll();
    }

    public static RealmResults<Tbl_Parameters> getWeightedParameters(Realm mRealm) {
        if (mRealm.isClosed())
            return null;
        return mRealm.where(Tbl_Parameters.class).findAll();
    }

    public static RealmResults<Tbl_Items> getItems(Realm mRealm) {
        if (mRealm.isClosed())
            return null;
        return mRealm.where(Tbl_Items.class).findAll();
    }

    /**
     * Reads only the first settings row.
     */
    public static Tbl_Settings getSettings(Realm mRealm) {
        if (mRealm.isClosed())
            return null;
        return mRealm.where(Tbl_Settings.class).findFirst();
    }


    /**
     * Deletes only the first Tbl_User row, not all users. The Realm must be open and outside a
     * transaction, because this method calls beginTransaction directly without the checks the
     * other writers use.
     */
    public static void ClearUser(Realm mRealm) {
        if (mRealm.where(Tbl_User.class).findFirst() != null) {
            mRealm.beginTransaction();
            mRealm.where(Tbl_User.class).findFirst().deleteFromRealm();
            mRealm.commitTransaction();
        }
    }

    /**
     * Clears the whole table of Table's class, not just that object, because Table is used only
     * through getClass(). The final commit also saves any writes the caller had pending in an
     * already open transaction.
     */
    public static void DeleteRealmObject(Realm mRealm, RealmObject Table) {
        if (mRealm.isClosed())
            return;

        if (!mRealm.isInTransaction())
            mRealm.beginTransaction();
        if (mRealm.where(Table.getClass()).findAll() != null && mRealm.where(Table.getClass()).findAll().size() > 0) {
            mRealm.where(Table.getClass()).findAll().deleteAllFromRealm();
        }
        mRealm.commitTransaction();
    }

    /**
     * Appends one warehouse row and leaves the transaction open, so many rows can be added before
     * a single commit.
     */
    public static void SaveWarehouseData(Realm mRealm, WarehouseObjectJson warehouseData) {
        if (mRealm.isClosed())
            return;

        if (!mRealm.isInTransaction())
            mRealm.beginTransaction();

        Tbl_Warehouse warehouse = mRealm.createObject(Tbl_Warehouse.class);
        warehouse.setU_ID(warehouseData.getU_ID());
        warehouse.setW_CODE(warehouseData.getW_CODE());
        warehouse.setW_E_NAME(warehouseData.getW_E_NAME());
        warehouse.setW_NAME(warehouseData.getW_NAME());
    }

    /**
     * Appends one inventory-type row and leaves the transaction open for a later commit.
     */
    public static void SaveInvType(Realm mRealm, InventroyTypesObjectJson invTypeData) {
        if (mRealm.isClosed())
            return;

        if (!mRealm.isInTransaction())
            mRealm.beginTransaction();

        Tbl_InventoryTypes invType = mRealm.createObject(Tbl_InventoryTypes.class);
        invType.setU_ID(invTypeData.getU_ID());
        invType.setInv_Type_No(invTypeData.getInv_Type_No());
        invType.setInv_Type_Name(invTypeData.getInv_Type_Name());
        invType.setInv_Type_Ename(invTypeData.getInv_Type_Ename());
    }


    /**
     * Appends one available-quantity row and leaves the transaction open for a later commit.
     */
    public static void SaveItemAvalQuntities(Realm mRealm, Tbl_ItemsAvlQty itemAvlQty) {
        if (mRealm.isClosed())
            return;

        if (!mRealm.isInTransaction())
            mRealm.beginTransaction();

        Tbl_ItemsAvlQty avlqty = mRealm.createObject(Tbl_ItemsAvlQty.class);
        avlqty.setAVL_QTY(itemAvlQty.getAVL_QTY());
        avlqty.setBATCH_NO(itemAvlQty.getBATCH_NO());
        avlqty.setEXPIRE_DATE(itemAvlQty.getEXPIRE_DATE());
        avlqty.setI_CODE(itemAvlQty.getI_CODE());
        avlqty.setW_CODE(itemAvlQty.getW_CODE());
    }

    /**
     * Returns only the warehouses whose U_ID equals UserID, ordered by W_CODE ascending.
     */
    public static RealmResults<Tbl_Warehouse> getWarehouses(Realm mRealm, String UserID) {
        if (mRealm.isClosed())
            return null;
        return mRealm.where(Tbl_Warehouse.class).equalTo("U_ID", UserID).findAll().sort("W_CODE", Sort.ASCENDING);
    }

    public static RealmResults<Tbl_InventoryTypes> getInvTypes(Realm mRealm, String UserID) {
        if (mRealm.isClosed())
            return null;
        return mRealm.where(Tbl_InventoryTypes.class).equalTo("U_ID", UserID).findAll().sort("Inv_Type_No", Sort.ASCENDING);
    }

    public static RealmResults<Tbl_ItemsAvlQty> getItemAvlQnty(Realm mRealm) {
        if (mRealm.isClosed())
            return null;
        return mRealm.where(Tbl_ItemsAvlQty.class).findAll().sort("W_CODE", Sort.ASCENDING);
    }

    /**
     * Returns -1 for a closed Realm and 0.0 when no quantity row matches; otherwise it returns the
     * stored AVL_QTY divided by the item's P_SIZE. A match needs the same I_CODE, W_CODE, BATCH_NO
     * and expire date, and an empty _expireDate falls back to the item's own EXPIRE_DATE. For
     * example, AVL_QTY 24 with P_SIZE 12 gives 2.0.
     */
    public static double getScannedItemAvlQnty(Realm mRealm, Tbl_Items currentItem, String WCODE, String _expireDate) {
        double Current_qty = 0.0;
        if (mRealm.isClosed())
            return -1;

        if (_expireDate.equalsIgnoreCase("")) {
            _expireDate = currentItem.getEXPIRE_DATE();
        }

        Tbl_ItemsAvlQty itemQty = mRealm.where(Tbl_ItemsAvlQty.class).findAll().where()
                .equalTo("I_CODE", currentItem.getI_CODE())
                .equalTo("W_CODE", WCODE)
                .equalTo("BATCH_NO", currentItem.getBATCH_NO())
                .equalTo("EXPIRE_DATE", _expireDate)
                .findFirst();

        if (itemQty != null) {
            Current_qty = itemQty.getAVL_QTY();
            // The division is done in double, so a P_SIZE of 0 yields Infinity or NaN instead of
            // throwing.
            Current_qty = Current_qty / currentItem.getP_SIZE();
        }
        return Current_qty;
    }

    /**
     * Collects a code for each empty table: 1 for inventory types, 2 for items and 3 for
     * warehouses, in that order. For example, with items and warehouses empty the result is [2,
     * 3], and an empty list means all three tables hold data. Unlike the other readers, this
     * method does not check isClosed.
     */
    public static ArrayList<Integer> databaseNeedsUpdate(Realm mRealm) {

        ArrayList<Integer> Result = new ArrayList<>();
        RealmResults<Tbl_InventoryTypes> invtypes = mRealm.where(Tbl_InventoryTypes.class).findAll();
        if (invtypes.size() == 0) {
            Result.add(1);
        }

        RealmResults<Tbl_Items> items = mRealm.where(Tbl_Items.class).findAll();
        if (items.size() == 0) {
            Result.add(2);
        }

        RealmResults<Tbl_Warehouse> wareHouse = mRealm.where(Tbl_Warehouse.class).findAll();
        if (wareHouse.size() == 0) {
            Result.add(3);
        }

        return Result;
    }

    /**
     * Returns only the branches whose U_ID equals UserID, ordered by BRN_NO ascending.
     */
    public static List<Tbl_Branches> getBranches(Realm mRealm, String UserID) {
        if (mRealm.isClosed())
            return null;
        return mRealm.where(Tbl_Branches.class).equalTo("U_ID", UserID).findAll().sort("BRN_NO", Sort.ASCENDING);
    }

    /**
     * Selects masters whose Posted equals 2 and whose INV_SERIAL is anything other than "0".
     */
    public static List<Tbl_INV_Machine_Mst> GetPostedInv(Realm mRealm) {
        return mRealm.where(Tbl_INV_Machine_Mst.class)
                .notEqualTo("INV_SERIAL", "0")
                .equalTo("Posted", 2).findAll();

    }


    /**
     * Counts the detail rows that belong to doc_no, giving 0 when the document has none.
     */
    public static int getReocrdCount(Realm mRealm, int doc_no) {
        return mRealm.where(Tbl_INV_Machine_Dtl.class)
                .equalTo("Doc_No", doc_no)
                .findAll().size();


    }

    /**
     * Writes terminal_Name into every inventory master whose AD_TRMNL_NM is "0" and leaves the
     * others unchanged; the transaction is committed even when no row changes.
     */
    public static void updateEmptyDeviceSerial(Realm mRealm, String terminal_Name) {
        if (mRealm.isClosed()) {
            return;
        }

        RealmResults<Tbl_INV_Machine_Mst> mInv = mRealm.where(Tbl_INV_Machine_Mst.class).findAll();
        if (!mRealm.isInTransaction())
            mRealm.beginTransaction();

        if (mInv != null && mInv.size() > 0) {
            for (int i = 0; i < mInv.size(); i++) {
                if (mInv.get(i).getAD_TRMNL_NM().equalsIgnoreCase("0")) {
                    mInv.get(i).setAD_TRMNL_NM(terminal_Name);
                }
            }
        }
        mRealm.commitTransaction();
    }

    /**
     * Returns a document to the unposted state: the master gets Posted 0 with INV_NO and
     * INV_SERIAL set to "0", and each of its detail rows gets Posted 0. executeTransaction commits
     * all of this together, or cancels it if an exception is thrown. A master with DOC_NO must
     * exist, because findFirst returns null otherwise.
     */
    public static void resetInvDoc(Realm mRealm, int DOC_NO) {
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                Tbl_INV_Machine_Mst ToUpdate = realm.where(Tbl_INV_Machine_Mst.class).equalTo("Doc_No", DOC_NO).findFirst();
                ToUpdate.setPosted(0);
                ToUpdate.setINV_NO("0");
                ToUpdate.setINV_SERIAL("0");

                RealmResults<Tbl_INV_Machine_Dtl> docDtls = realm.where(Tbl_INV_Machine_Dtl.class).equalTo("Doc_No", DOC_NO).findAll();
                for (Tbl_INV_Machine_Dtl dtl : docDtls) {
                    dtl.setPosted(0);
                }
            }
        });

    }

    /**
     * Adds a default parameter row when the table holds any count other than exactly one,
     * including zero. Every default is "0" except WGHT_PRFX, which is "-1", and
     * USE_PRP_QTY_BY_BARCODE is left at the field's default.
     */
    public static void InsertParametesNotExist(Realm mRealm) {
        if (mRealm.isClosed())
            return;

        if (!mRealm.isInTransaction())
            mRealm.beginTransaction();
        if (mRealm.where(Tbl_Parameters.class).findAll().size() == 1) {
            // Nothing to add: the transaction is ended here as on the other path.
            mRealm.commitTransaction();
            return;
        }
        Tbl_Parameters parameters = mRealm.createObject(Tbl_Parameters.class);
        parameters.setREMOVE_WGHT_DGT("0");
        parameters.setWGHT_BARCODE_LNGTH("0");
        parameters.setWGHT_INCLD_ITM_UNT("0");
        parameters.setWGHT_ITM_LNGTH("0");
        parameters.setWGHT_PRFX("-1");
        parameters.setWGHT_VAL("0");
        mRealm.commitTransaction();
    }


}
