package com.quavitec.UltimateInventory.Reports;

import com.quavitec.UltimateInventory.Controllers.InventoryControllers;
import com.quavitec.UltimateInventory.Controllers.ItemsControlleres;
import com.quavitec.UltimateInventory.DataBase.Tbl_INV_Machine_Dtl;
import com.quavitec.UltimateInventory.DataBase.Tbl_INV_Machine_Mst;
import com.quavitec.UltimateInventory.DataBase.Tbl_Items;
import com.quavitec.UltimateInventory.UpdateData.InventroyTypesObjectJson;
import com.quavitec.UltimateInventory.UpdateData.ListGetItemsObjectJson;
import com.quavitec.UltimateInventory.UpdateData.WarehouseObjectJson;
import com.quavitec.UltimateInventory.Utilities.DatabaseHelper;

import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import io.realm.Realm;

/**
 * Data for the dashboard and report tests, made through the app's own controllers as the update
 * and counting screens make it (warehouses, inventory types, items, documents and counted lines),
 * and the tables of those screens read as a user sees them.
 */
public class CountedData {

    /** Warehouse 1, inventory type 1 and three items (100100 water, 100200 cheese, 100300 milk). */
    public static void items() {
        Realm realm = Realm.getDefaultInstance();
        WarehouseObjectJson warehouse = new WarehouseObjectJson();
        warehouse.setU_ID("1");
        warehouse.setW_CODE(1);
        warehouse.setW_NAME("Main");
        warehouse.setW_E_NAME("Main Warehouse");
        DatabaseHelper.SaveWarehouseData(realm, warehouse);
        InventroyTypesObjectJson type = new InventroyTypesObjectJson();
        type.setU_ID("1");
        type.setInv_Type_No(1);
        type.setInv_Type_Name("Annual");
        type.setInv_Type_Ename("Annual Count");
        DatabaseHelper.SaveInvType(realm, type);
        item(realm, "100100", "مياه معدنية", "Mineral Water", "6291001001001");
        item(realm, "100200", "جبنة بيضاء", "White Cheese", "6291001002008");
        item(realm, "100300", "حليب طازج", "Fresh Milk", "6291001003005");
        realm.commitTransaction();
        realm.close();
    }

    private static void item(Realm realm, String code, String name, String englishName, String barcode) {
        ListGetItemsObjectJson item = new ListGetItemsObjectJson();
        item.setI_CODE(code);
        item.setI_NAME(name);
        item.setI_E_NAME(englishName);
        item.setITM_UNT("PCS");
        item.setLVL_UNIT("1");
        item.setP_SIZE(1);
        item.setMAIN_UNIT(1);
        item.setBARCODE(barcode);
        item.setBATCH_NO("0");
        item.setEXPIRE_DATE("01/01/1900");
        ItemsControlleres.SaveItem(realm, item);
    }

    /** An open document of warehouse 1 made as the new-document screen makes it. */
    public static void document(int docNo, String description) {
        Realm realm = Realm.getDefaultInstance();
        Tbl_INV_Machine_Mst doc = new Tbl_INV_Machine_Mst();
        doc.setDoc_No(docNo);
        doc.setInv_Type(1);
        doc.setW_CODE(1);
        doc.setUser_Id(1);
        doc.setMachine_Id(1);
        doc.setInv_Details(description);
        doc.setiDate("18/12/2026");
        doc.setiTime("10:00:00");
        InventoryControllers.SaveInvMachineMaster(realm, doc);
        realm.close();
    }

    /** A counted line of the item in the document, saved as the counting screen saves it. */
    public static void count(int docNo, String code, double qty) {
        Realm realm = Realm.getDefaultInstance();
        Tbl_Items item = InventoryControllers.GetItemByUnit(realm, code, "1");
        Tbl_INV_Machine_Dtl line = new Tbl_INV_Machine_Dtl();
        line.setDoc_No(docNo);
        line.setMachine_Id(1);
        line.setUser_Id(1);
        line.setI_CODE(code);
        line.setI_NAME(item.getI_NAME());
        line.setI_Unit(item.getITM_UNT());
        line.setW_CODE(1);
        line.setBarcode(item.getBARCODE());
        line.setBATCH_NO(item.getBATCH_NO());
        line.setEXPIRE_DATE(item.getEXPIRE_DATE());
        line.setiQty(qty);
        line.setI_SQty(0.0);
        line.setP_Size(1);
        line.setRecNo((int) InventoryControllers.GetRecNo(realm, docNo));
        line.setB_CODE("0");
        InventoryControllers.SaveInvMachineDtl(realm, line);
        realm.commitTransaction();
        realm.close();
    }

    /** One table row as the cell texts joined by "|". */
    public static String row(TableLayout table, int index) {
        TableRow row = (TableRow) table.getChildAt(index);
        StringBuilder line = new StringBuilder();
        for (int c = 0; c < row.getChildCount(); c++) {
            line.append(c == 0 ? "" : "|").append(((TextView) row.getChildAt(c)).getText());
        }
        return line.toString();
    }
}
