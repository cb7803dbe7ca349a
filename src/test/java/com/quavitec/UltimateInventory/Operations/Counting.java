/*
 * Helpers that drive the app's screens the way a user would and read the results back from Realm
 * and the views. A test first calls loggedInWithData, which logs user 1 in and saves the download
 * rows, then newDocument, which fills OpenDocActivity and returns the saved document number. Next
 * it calls counting to build an InventoryActivity for that number. Each screen built this way is
 * kept in a static list that closeCountingScreens must empty in the test's @After hook. scan,
 * chooseBin and pick act on views and then idle the main looper; doc, lines, text and rows read
 * back what was saved or shown.
 */
package com.quavitec.UltimateInventory.Operations;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavitec.UltimateInventory.Controllers.InventoryControllers;
import com.quavitec.UltimateInventory.Controllers.ItemsControlleres;
import com.quavitec.UltimateInventory.Controllers.SettingsControllers;
import com.quavitec.UltimateInventory.DataBase.Tbl_BinDtl;
import com.quavitec.UltimateInventory.DataBase.Tbl_INV_Machine_Dtl;
import com.quavitec.UltimateInventory.DataBase.Tbl_INV_Machine_Mst;
import com.quavitec.UltimateInventory.DataBase.Tbl_ItemsAvlQty;
import com.quavitec.UltimateInventory.DataBase.Tbl_Settings;
import com.quavitec.UltimateInventory.Main.Dashboard.StartActivity;
import com.quavitec.UltimateInventory.R;
import com.quavitec.UltimateInventory.TestSupport;
import com.quavitec.UltimateInventory.UpdateData.InventroyTypesObjectJson;
import com.quavitec.UltimateInventory.UpdateData.ListGetItemsObjectJson;
import com.quavitec.UltimateInventory.UpdateData.WarehouseObjectJson;
import com.quavitec.UltimateInventory.Utilities.BaseActivity;
import com.quavitec.UltimateInventory.Utilities.DatabaseHelper;
import com.quavitec.UltimateInventory.Utilities.UltimateSpinner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import io.realm.RealmResults;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the counting tests share: user 1 logged in (GetUsers brings the weighed-barcode parameters),
 * downloaded rows saved the way UpdateActivity saves them, a new document, and the counting screen.
 */
final class Counting {

    /**
     * WATER and WATER_CTN are two units of item 100100 (PCS, and CTN of 12); MILK uses a batch
     * number and an expiry date.
     */
    static final String WATER = "6291001001001", WATER_CTN = "6291001001018", MILK = "6291003003003";
    static final String YOGURT = "6291005005005", WEIGHED_CHEESE = "2100200012507"; // item 100200, 1.25 kg

    /**
     * Download rows written as JSON that Gson parses into the same objects the download saves; two
     * warehouses and two inventory types make spinner positions 1 and 2 real choices.
     */
    private static final String WAREHOUSES = "[{U_ID:'1',_W_CODE:1,_W_NAME:'رئيسي',_W_E_NAME:'Main Warehouse'},"
            + "{U_ID:'1',_W_CODE:2,_W_NAME:'تبريد',_W_E_NAME:'Cold Store'}]";
    private static final String INV_TYPES = "[{U_ID:'1',_Inv_Type_No:1,_Inv_Type_Name:'سنوي',_Inv_Type_Ename:'Annual Count'},"
            + "{U_ID:'1',_Inv_Type_No:2,_Inv_Type_Name:'دوري',_Inv_Type_Ename:'Cycle Count'}]";
    /**
     * Six item units: water in PCS and CTN, cheese whose barcode is just its item code 100200,
     * milk with batch and expiry, yogurt that uses expiry dates, and rice whose eight-character
     * code is what the barcode-length test must end up with.
     */
    private static final String ITEMS = "["
            + "{I_CODE:'100100',LVL_UNIT:'1',I_NAME:'مياه',I_E_NAME:'Mineral Water',ITM_UNT:'PCS',BARCODE:'" + WATER + "',P_SIZE:1,MAIN_UNIT:1,STOCK_UNIT:1,USE_BATCH_NO:0,BATCH_NO:'0',USE_EXP_DATE:0,EXPIRE_DATE:'01/01/1900'},"
            + "{I_CODE:'100100',LVL_UNIT:'2',I_NAME:'مياه',I_E_NAME:'Mineral Water',ITM_UNT:'CTN',BARCODE:'" + WATER_CTN + "',P_SIZE:12,MAIN_UNIT:0,STOCK_UNIT:0,USE_BATCH_NO:0,BATCH_NO:'0',USE_EXP_DATE:0,EXPIRE_DATE:'01/01/1900'},"
            + "{I_CODE:'100200',LVL_UNIT:'1',I_NAME:'جبنة',I_E_NAME:'White Cheese',ITM_UNT:'KG',BARCODE:'100200',P_SIZE:1,MAIN_UNIT:1,STOCK_UNIT:1,USE_BATCH_NO:0,BATCH_NO:'0',USE_EXP_DATE:0,EXPIRE_DATE:'01/01/1900'},"
            + "{I_CODE:'100300',LVL_UNIT:'1',I_NAME:'حليب',I_E_NAME:'Fresh Milk',ITM_UNT:'PCS',BARCODE:'" + MILK + "',P_SIZE:1,MAIN_UNIT:1,STOCK_UNIT:1,USE_BATCH_NO:1,BATCH_NO:'B2401',USE_EXP_DATE:1,EXPIRE_DATE:'30/06/2025'},"
            + "{I_CODE:'100500',LVL_UNIT:'1',I_NAME:'لبن',I_E_NAME:'Yogurt',ITM_UNT:'PCS',BARCODE:'" + YOGURT + "',P_SIZE:1,MAIN_UNIT:1,STOCK_UNIT:1,USE_BATCH_NO:0,BATCH_NO:'0',USE_EXP_DATE:1,EXPIRE_DATE:'01/01/1900'},"
            + "{I_CODE:'100400',LVL_UNIT:'1',I_NAME:'أرز',I_E_NAME:'Rice',ITM_UNT:'BAG',BARCODE:'00004711',P_SIZE:1,MAIN_UNIT:1,STOCK_UNIT:1,USE_BATCH_NO:0,BATCH_NO:'0',USE_EXP_DATE:0,EXPIRE_DATE:'01/01/1900'}]";
    /**
     * Quantities exist in warehouse 1 only: 240 of water and 48 of milk's batch; the counting
     * tests read these back.
     */
    private static final String AVAILABLE = "[{I_CODE:'100100',W_CODE:'1',AVL_QTY:240,BATCH_NO:'0',EXPIRE_DATE:'01/01/1900'},"
            + "{I_CODE:'100300',W_CODE:'1',AVL_QTY:48,BATCH_NO:'B2401',EXPIRE_DATE:'30/06/2025'}]";
    /**
     * Two bins of warehouse 1; chooseBin queries must match exactly one of them.
     */
    private static final String BINS = "[{B_CODE:'B1',W_CODE:'1',B_A_NAME:'رف 1',B_E_NAME:'Shelf 1'},"
            + "{B_CODE:'B2',W_CODE:'1',B_A_NAME:'رف 2',B_E_NAME:'Shelf 2'}]";

    private static final List<ActivityController<InventoryActivity>> COUNTING = new ArrayList<>();

    private Counting() {
    }

    /** The dashboard of user 1, with warehouses, inventory types, items, quantities and bins saved. */
    static StartActivity loggedInWithData() {
        StartActivity dashboard = TestSupport.dashboard();
        // The saves below all go through the app's static Realm and are committed together at the
        // end.
        Gson gson = new Gson();
        io.realm.Realm realm = BaseActivity.realm;
        for (WarehouseObjectJson w : gson.fromJson(WAREHOUSES, WarehouseObjectJson[].class)) DatabaseHelper.SaveWarehouseData(realm, w);
        for (InventroyTypesObjectJson t : gson.fromJson(INV_TYPES, InventroyTypesObjectJson[].class)) DatabaseHelper.SaveInvType(realm, t);
        for (ListGetItemsObjectJson i : gson.fromJson(ITEMS, ListGetItemsObjectJson[].class)) ItemsControlleres.SaveItem(realm, i);
        for (Tbl_ItemsAvlQty q : gson.fromJson(AVAILABLE, Tbl_ItemsAvlQty[].class)) ItemsControlleres.SaveItemAvalQuntities(realm, q);
        for (Tbl_BinDtl b : gson.fromJson(BINS, Tbl_BinDtl[].class)) InventoryControllers.SaveBinDetail(realm, b, 1);
        realm.commitTransaction();
        return dashboard;
    }

    /** Saves the settings as the Settings tab does: reader type 1, manual search 1, then the change. */
    static void settings(Consumer<Tbl_Settings> change) {
        // Builds a new row from these base values on each call, so a test must set everything it
        // wants in this call's change.
        Tbl_Settings s = new Tbl_Settings();
        s.setBarcode_reader_type(1);
        s.setUse_manual_Inv(1);
        s.setGroupRecords(1000);
        s.setRowCounts(1000);
        // The change runs after the base values, so it can override them, as the camera test does
        // with the reader type.
        change.accept(s);
        SettingsControllers.SaveSettings(BaseActivity.realm, s);
    }

    /** The next activity the screen started, skipping others (the update screen opens by itself). */
    static Intent next(Activity from, Class<?> cls) {
        Intent i;
        // Takes started intents off the queue until one of the wanted class turns up. The ones
        // passed over are consumed, and null comes back when the queue runs out.
        do {
            i = shadowOf(from).getNextStartedActivity();
        } while (i != null && !i.getComponent().getClassName().equals(cls.getName()));
        return i;
    }

    static void pick(Activity a, int spinnerId, int position) {
        ((UltimateSpinner) a.findViewById(spinnerId)).getSpinner().setSelection(position);
        // Item-selected callbacks arrive through the main looper, so idle before reading what they
        // set.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a new document from the dashboard's menu: warehouse 1, inventory type 2. */
    static int newDocument(StartActivity dashboard, String description) {
        dashboard.findViewById(R.id.btnOpenDoc).performClick();
        // The button only queues the intent; the OpenDocActivity is built from it here by hand.
        OpenDocActivity open = Robolectric.buildActivity(OpenDocActivity.class, next(dashboard, OpenDocActivity.class)).setup().get();
        // Position n selects code n, as OpenDocActivityTest shows by picking position 2 and
        // getting warehouse 2.
        pick(open, R.id.spWarehouse, 1);
        pick(open, R.id.spInv, 2);
        TestSupport.type(open, R.id.edDocDesc, description);
        // The screen proposes the number; reading it before saving is how the caller learns which
        // document was made.
        int docNo = Integer.parseInt(((TextView) open.findViewById(R.id.edDocNo)).getText().toString());
        open.findViewById(R.id.fabSaveMachinMst).performClick();
        // Wait until the master row shows up in Realm before handing back its number.
        TestSupport.waitFor(() -> doc(docNo) != null);
        return docNo;
    }

    static Tbl_INV_Machine_Mst doc(int docNo) {
        // Null when no document has that number.
        return BaseActivity.realm.where(Tbl_INV_Machine_Mst.class).equalTo("Doc_No", docNo).findFirst();
    }

    /** The counting screen of a document as the document menu opens it. */
    static ActivityController<InventoryActivity> counting(int docNo, boolean byPiece) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), InventoryActivity.class);
        // docNo travels as a long extra; InventoryActivityTest reads it back through toString.
        i.putExtra("docNo", (long) docNo);
        // ByPiece is only added when true, so false leaves the extra absent rather than set to
        // false.
        if (byPiece) i.putExtra("ByPiece", true);
        ActivityController<InventoryActivity> screen = Robolectric.buildActivity(InventoryActivity.class, i).setup();
        // Registered so that even a screen a test abandons is destroyed by closeCountingScreens.
        COUNTING.add(screen);
        return screen;
    }

    /** Closes the counting screens, so that a later test's events (a picked item) do not reach them. */
    static void closeCountingScreens() {
        for (ActivityController<InventoryActivity> screen : COUNTING) screen.pause().stop().destroy();
        // Cleared so the static list starts empty for the next test and no screen is destroyed
        // twice.
        COUNTING.clear();
    }

    /** A hardware scanner types the code into the scan field and sends Enter. */
    static void scan(InventoryActivity a, String code) {
        TextView field = a.findViewById(R.id.edScannedBarcode);
        field.setText(code);
        // The text is set first and Enter is then sent to the field, which is what starts the
        // search.
        field.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        // Runs 600 ms of looper time so delayed work after Enter, such as the search or a by-piece
        // save, finishes before the caller checks.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
    }

    /** Picks the one bin the query finds in the bin search dialog of the counting screen. */
    static void chooseBin(InventoryActivity inv, String query) {
        // Assumes no bin is chosen: every caller has none or clears it first, and then this icon
        // opens the bin dialog.
        inv.findViewById(R.id.ivSearchClear).performClick();
        View bins = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(bins, EditText.class).setText(query);
        ListView list = find(bins, ListView.class);
        // The list filters as the query is typed, so wait until exactly one bin is left; a query
        // matching none or both never meets this condition.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
        // Clicks position 0 with a null view, so the handler must not need the row view.
        list.performItemClick(null, 0, 0);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static RealmResults<Tbl_INV_Machine_Dtl> lines(int docNo) {
        // All detail lines of one document; tests count, sum and filter them.
        return BaseActivity.realm.where(Tbl_INV_Machine_Dtl.class).equalTo("Doc_No", docNo).findAll();
    }

    /** The texts of a table's rows after the header row, one string a row with cells joined by '|'. */
    static List<String> rows(TableLayout table) {
        List<String> rows = new ArrayList<>();
        // Starts at 1 to skip the header row; a table with only a header gives an empty list.
        for (int r = 1; r < table.getChildCount(); r++) {
            StringBuilder s = new StringBuilder();
            TableRow row = (TableRow) table.getChildAt(r);
            // Every row child must be a TextView, or the cast fails.
            for (int c = 0; c < row.getChildCount(); c++) s.append(c > 0 ? "|" : "").append(((TextView) row.getChildAt(c)).getText());
            rows.add(s.toString());
        }
        return rows;
    }

    /** The first view of a class in a view tree. */
    static <T extends View> T find(View root, Class<T> cls) {
        // Depth-first, with the root checked before its children, so the first match in child
        // order wins; null when there is none.
        if (cls.isInstance(root)) return cls.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }
}
