/*
 * Realm helpers for item master data: SaveItem copies one item record received as JSON into a new
 * Tbl_Items row, and the index methods give a next index for four tables.
 */
package com.quavitec.UltimateInventory.Controllers;

import com.quavitec.UltimateInventory.DataBase.Tbl_BinDtl;
import com.quavitec.UltimateInventory.DataBase.Tbl_InventoryTypes;
import com.quavitec.UltimateInventory.DataBase.Tbl_Items;
import com.quavitec.UltimateInventory.DataBase.Tbl_ItemsAvlQty;
import com.quavitec.UltimateInventory.UpdateData.ListGetItemsObjectJson;
import com.quavitec.UltimateInventory.Utilities.DatabaseHelper;

import io.realm.Realm;

public class ItemsControlleres extends DatabaseHelper {

    // Leaves the transaction open; the caller commits it.
    public static void SaveItem(Realm realm, ListGetItemsObjectJson itemsObjectJson){
        if (realm.isClosed()){ return; }
        if (!realm.isInTransaction()) { realm.beginTransaction(); }
        // Each call adds a new row, so saving the same item twice gives two rows.
        Tbl_Items item = realm.createObject(Tbl_Items.class);
        item.setBARCODE(itemsObjectJson.getBARCODE());
        item.setBATCH_NO(itemsObjectJson.getBATCH_NO());
        item.setEXPIRE_DATE(itemsObjectJson.getEXPIRE_DATE());
        item.setI_CODE(itemsObjectJson.getI_CODE());
        item.setI_E_NAME(itemsObjectJson.getI_E_NAME());
        item.setI_NAME(itemsObjectJson.getI_NAME());
        item.setITM_UNT(itemsObjectJson.getITM_UNT());
        item.setMAIN_UNIT(itemsObjectJson.getMAIN_UNIT());
        item.setP_SIZE(itemsObjectJson.getP_SIZE());
        item.setSTOCK_UNIT(itemsObjectJson.getSTOCK_UNIT());
        item.setUSE_BATCH_NO(itemsObjectJson.getUSE_BATCH_NO());
        item.setUSE_EXP_DATE(itemsObjectJson.getUSE_EXP_DATE());
        // LVL_UNIT and MAIN_UNIT are the fields that GetItemByUnit in InventoryControllers matches
        // a unit against.
        item.setLVL_UNIT(itemsObjectJson.getLVL_UNIT());
    }

    /**
     * Next index is the row count plus one, e.g. 40 items give 41, or -1 on a closed realm; the
     * three methods below work the same way on their own tables.
     */
    public static long GetNewItemIndex(Realm realm){
        if (realm.isClosed()){ return -1; }
        return realm.where(Tbl_Items.class).count() + 1;
    }
    public static long getNewInvTypeIndex(Realm realm){
        if (realm.isClosed()){ return -1; }
        return realm.where(Tbl_InventoryTypes.class).count() + 1;
    }
    public static long getNewBinDtlIndex(Realm realm){
        if (realm.isClosed()){ return -1; }
        return realm.where(Tbl_BinDtl.class).count() + 1;
    }

      public static long GetNewItemAvlQntyIndex(Realm realm){
        if (realm.isClosed()){ return -1; }
        return realm.where(Tbl_ItemsAvlQty.class).count() + 1;
    }
}
