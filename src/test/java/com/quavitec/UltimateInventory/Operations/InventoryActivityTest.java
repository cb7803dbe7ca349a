/*
 * Robolectric tests of the counting screen. Each test builds login data, a new document and an
 * InventoryActivity through Counting. It then drives the screen with scans, typed fields, dialogs
 * and menu clicks, and checks the saved Tbl_INV_Machine_Dtl lines and the shown fields. Two modes
 * are covered: by piece, where each scan saves a line, and by cards, where a scan fills the form
 * and Save writes it. The @After hook destroys every counting screen Counting opened.
 */
package com.quavitec.UltimateInventory.Operations;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;

import com.google.zxing.client.android.Intents;
import com.quavitec.UltimateInventory.DataBase.Tbl_INV_Machine_Dtl;
import com.quavitec.UltimateInventory.R;
import com.quavitec.UltimateInventory.TestSupport;
import com.quavitec.UltimateInventory.Utilities.CaptureActivityAnyOrientation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static com.quavitec.UltimateInventory.Operations.Counting.MILK;
import static com.quavitec.UltimateInventory.Operations.Counting.WATER;
import static com.quavitec.UltimateInventory.Operations.Counting.WATER_CTN;
import static com.quavitec.UltimateInventory.Operations.Counting.YOGURT;
import static com.quavitec.UltimateInventory.Operations.Counting.lines;
import static com.quavitec.UltimateInventory.Operations.Counting.scan;
import static com.quavitec.UltimateInventory.Operations.Counting.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InventoryActivityTest {

    @After
    public void closeScreens() {
        Counting.closeCountingScreens();
    }

    /**
     * Logs in, opens a document described "Aisle 1" and then its counting screen, for tests that
     * need nothing in between.
     */
    private static InventoryActivity counting(boolean byPiece) {
        return Counting.counting(Counting.newDocument(Counting.loggedInWithData(), "Aisle 1"), byPiece).get();
    }

    private static int docNo(InventoryActivity inv) {
        // Reads the document number back from the extra that Counting.counting put, so tests need
        // not keep it.
        return Integer.parseInt(inv.getIntent().getExtras().get("docNo").toString());
    }

    /**
     * Counting by cards: the scan fills the form, the quantity is typed, and Save writes the line.
     */
    private static void count(InventoryActivity inv, String barcode, String quantity) {
        scan(inv, barcode);
        TestSupport.type(inv, R.id.edItemQuantity, quantity);
        inv.findViewById(R.id.btnSave).performClick();
    }

    private static void pickExpiry(InventoryActivity inv, int year, int month, int day) {
        inv.findViewById(R.id.edExpireDate).performClick();
        // The expiry field opens a DatePickerDialog whose month is zero-based, so month 11 with
        // day 31 reads back as the last day of December.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the date-set callback fill the field before it is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void countsAnItemByItsBarcode() {
        InventoryActivity inv = counting(false);
        scan(inv, WATER);
        // The name field joins the item code and I_E_NAME with an underscore.
        assertEquals("100100_Mineral Water", text(inv, R.id.edItemName));
        assertEquals("PCS", text(inv, R.id.edItemUnit));
        assertEquals("240", text(inv, R.id.edAvlQnty));
        // The document has no earlier lines for this item, so the already-counted field shows 0.0.
        assertEquals("0.0", text(inv, R.id.edPrevInvQuant));

        Counting.chooseBin(inv, "shelf 2");
        // The bin field shows the code and B_E_NAME joined by a hyphen, while the summary screen
        // uses B_A_NAME.
        assertEquals("B2-Shelf 2", text(inv, R.id.edBinNo));

        TestSupport.type(inv, R.id.edItemQuantity, "3");
        inv.findViewById(R.id.btnSave).performClick();
        Tbl_INV_Machine_Dtl line = lines(docNo(inv)).first();
        // The line carries the scanned unit, the typed quantity as a double, the chosen bin,
        // record number 1 as the document's first line, and warehouse 1 from the document.
        assertEquals("100100|PCS|3.0|B2|1|1", line.getI_CODE() + "|" + line.getI_Unit() + "|" + line.getiQty() + "|"
                + line.getB_CODE() + "|" + line.getRecNo() + "|" + line.getW_CODE());
        // Saving raises the bin's line count to 1 and clears the form for the next scan.
        assertEquals("1", text(inv, R.id.edBinInvCount));
        assertEquals("", text(inv, R.id.edItemName));

        // A default quantity fills the quantity of the next scan.
        TestSupport.type(inv, R.id.edItemDfltQuantity, "2");
        scan(inv, WATER);
        // The earlier 3 now shows as already counted, and the default 2 fills the quantity.
        assertEquals("3.0", text(inv, R.id.edPrevInvQuant));
        assertEquals("2.0", text(inv, R.id.edItemQuantity));
        inv.findViewById(R.id.btnSave).performClick();
        // 3 from the first line plus 2 from this one, kept as two separate lines.
        assertEquals(5.0, lines(docNo(inv)).sum("iQty").doubleValue(), 0);

        // A code that no item has gives a toast and saves nothing, so there are still two lines.
        scan(inv, "6290000000000");
        assertEquals(inv.getString(R.string.msg_no_item_found), ShadowToast.getTextOfLatestToast());
        assertEquals(2, lines(docNo(inv)).size());
    }

    @Test
    public void byPieceEachScanIsSaved() {
        InventoryActivity inv = counting(true);
        scan(inv, WATER);
        scan(inv, WATER);
        scan(inv, MILK);
        // By piece, each of the three scans saves its own line of quantity 1, even a repeat of the
        // same code.
        assertEquals(3, lines(docNo(inv)).size());
        assertEquals(3.0, lines(docNo(inv)).sum("iQty").doubleValue(), 0);

        // With a default of 4, the next by-piece scan saves a line of 4 instead of 1.
        TestSupport.type(inv, R.id.edItemDfltQuantity, "4");
        scan(inv, WATER);
        // The table lists the newest line first: row 0 is record 4 (water, 4) and row 1 is record
        // 3 (milk, 1). Its cells are record, item code, I_NAME, quantity, unit, barcode and a last
        // 0.
        List<String> rows = Counting.rows(inv.findViewById(R.id.table_layout));
        assertEquals(4, rows.size());
        assertEquals("4|100100|مياه|4|PCS|" + WATER + "|0", rows.get(0));
        assertEquals("3|100300|حليب|1|PCS|" + MILK + "|0", rows.get(1));
    }

    @Test
    public void cameraScanGoesThroughTheSameSearch() {
        int docNo = Counting.newDocument(Counting.loggedInWithData(), "Cold room");
        // Saved before the screen is built, so it starts with reader type 3 and the camera button,
        // and without clearing after save.
        Counting.settings(s -> {
            s.setBarcode_reader_type(3);
            s.setClearInvScreenAfterSave(0);
        });
        InventoryActivity inv = Counting.counting(docNo, false).get();
        inv.findViewById(R.id.tvStartCameraScanner).performClick();
        Intent scanner = Counting.next(inv, CaptureActivityAnyOrientation.class);
        // Building the scanner from the queued intent shows that it starts without finishing at
        // once.
        assertFalse(Robolectric.buildActivity(CaptureActivityAnyOrientation.class, scanner).setup().get().isFinishing());

        // The scan comes back as an activity result in the ZXing Intents form, carrying the code
        // and its format.
        shadowOf(inv).receiveResult(scanner, Activity.RESULT_OK,
                new Intent(Intents.Scan.ACTION).putExtra(Intents.Scan.RESULT, MILK).putExtra(Intents.Scan.RESULT_FORMAT, "EAN_13"));
        // The same 600 ms idle as Counting.scan, since the result goes through the same search.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("100300_Fresh Milk", text(inv, R.id.edItemName));
        // Milk's batch and expiry come from the item data, and 48 is its quantity in warehouse 1.
        assertEquals("B2401", text(inv, R.id.edBatchNo));
        assertEquals("30/06/2025", text(inv, R.id.edExpireDate));
        assertEquals("48", text(inv, R.id.edAvlQnty));

        // Without clearing after save, the saved item stays shown and the camera opens again.
        TestSupport.type(inv, R.id.edItemQuantity, "1");
        inv.findViewById(R.id.btnSave).performClick();
        assertEquals(1, lines(docNo).size());
        inv.findViewById(R.id.tvStartCameraScanner).performClick();
        assertNotNull(Counting.next(inv, CaptureActivityAnyOrientation.class));
    }

    @Test
    public void defaultQuantityDigitsAreLimitedOnlyWhileSavingEqualQuantitiesIsAllowed() {
        int docNo = Counting.newDocument(Counting.loggedInWithData(), "Aisle 3");
        InventoryActivity inv = Counting.counting(docNo, false).get(); // at most 5 digits by default
        TestSupport.type(inv, R.id.edItemDfltQuantity, "1234567");
        // Typing seven digits keeps only the first five.
        assertEquals("12345", text(inv, R.id.edItemDfltQuantity));
        // Stopping saves of quantities equal to a barcode makes Settings store 0 digits.
        Counting.settings(s -> {
            s.setStopSaveQntyEqualBarcode(1);
            s.setInvItemMaxDigits(0);
        });
        // A new screen is built after the save; with 0 stored, a typed digit is still accepted, so
        // 0 does not act as a limit.
        inv = Counting.counting(docNo, false).get();
        TestSupport.type(inv, R.id.edItemDfltQuantity, "7");
        assertEquals("7", text(inv, R.id.edItemDfltQuantity));
    }

    @Test
    public void weighedBarcodesCarryItemAndQuantity() {
        InventoryActivity inv = counting(true);
        scan(inv, Counting.WEIGHED_CHEESE);
        // By piece, the weighed code saves a line at once, flagged as weighed, with the quantity
        // taken from the code rather than 1.
        Tbl_INV_Machine_Dtl line = lines(docNo(inv)).first();
        assertEquals("100200", line.getI_CODE());
        assertEquals(1.25, line.getiQty(), 0);
        assertEquals(1, line.getWeightedItem());

        scan(inv, "2100200000001"); // weight 0
        // A zero weight is refused with an alert, not a toast.
        assertEquals(inv.getString(R.string.msg_err_zero_qnty), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        scan(inv, "210020001250"); // a weighed prefix, but not the weighed length
        assertEquals(inv.getString(R.string.msg_no_item_found), ShadowToast.getTextOfLatestToast());
        // Neither bad code saved a line.
        assertEquals(1, lines(docNo(inv)).size());

        // Counting by cards, the quantity comes from the code (not the default) and cannot be changed.
        InventoryActivity cards = Counting.counting(docNo(inv), false).get();
        TestSupport.type(cards, R.id.edItemDfltQuantity, "1");
        scan(cards, Counting.WEIGHED_CHEESE);
        // The typed default of 1 is ignored, and the quantity field is locked.
        assertEquals("1.25", text(cards, R.id.edItemQuantity));
        assertFalse(cards.findViewById(R.id.edItemQuantity).isEnabled());
        cards.findViewById(R.id.btnSave).performClick();
        // Record 2: record numbers continue across screens of the same document.
        line = lines(docNo(inv)).where().equalTo("RecNo", 2).findFirst();
        assertEquals(1.25, line.getiQty(), 0);
        assertEquals(1, line.getWeightedItem());
    }

    @Test
    public void menuSaveNeedsAnItem() {
        InventoryActivity inv = counting(false); // the weighed-barcode prefix keeps a typed quantity
        TestSupport.type(inv, R.id.edItemQuantity, "3");
        // The menu's Save refuses with a toast when no item was scanned, even with a quantity
        // typed.
        shadowOf(inv).clickMenuItem(R.id.bsSave);
        assertEquals(inv.getString(R.string.msg_no_items_found), ShadowToast.getTextOfLatestToast());
        assertEquals(0, lines(docNo(inv)).size());
    }

    @Test
    public void barcodeLengthSettingCutsOrPadsCodes() {
        InventoryActivity inv = counting(true);
        // Settings saved after the screen is built take effect on the next scan, so the screen is
        // not rebuilt.
        Counting.settings(s -> {
            s.setBarCodeLength(8);
            s.setDeleteAddBarcodePart(2); // add
            s.setAddDeleteLeftRight(1); // on the left
            s.setSymbol("0");
        });
        // 4711 is padded on the left with "0" to eight characters, giving rice's 00004711.
        scan(inv, "4711");
        // Ten characters are more than the length when adding, so the code is refused.
        scan(inv, "XY00004711");
        assertEquals(inv.getString(R.string.msg_err_barcode_exceed_length), ShadowToast.getTextOfLatestToast());
        Counting.settings(s -> {
            s.setBarCodeLength(8);
            s.setDeleteAddBarcodePart(1); // delete
            s.setAddDeleteLeftRight(2); // on the right
        });
        // Deleting on the right cuts 00004711XY to 00004711.
        scan(inv, "00004711XY");
        // Four characters are too short when deleting.
        scan(inv, "4711");
        assertEquals(inv.getString(R.string.msg_err_barcode_is_small), ShadowToast.getTextOfLatestToast());
        Counting.settings(s -> {
            s.setBarCodeLength(8);
            s.setDeleteAddBarcodePart(1);
            s.setAddDeleteLeftRight(1);
        });
        // Deleting on the left cuts XY00004711 to 00004711.
        scan(inv, "XY00004711");
        // Three accepted scans are all saved under rice's barcode; the two refused scans saved
        // nothing.
        assertEquals(3, lines(docNo(inv)).where().equalTo("Barcode", "00004711").count());
        assertEquals(3, lines(docNo(inv)).size());
    }

    @Test
    public void alreadyCountedSumsTheItemsEarlierLinesByUnitAndExpiry() {
        int docNo = Counting.newDocument(Counting.loggedInWithData(), "Aisle 2");
        Counting.settings(s -> s.setAlertNonEmptyQnty(1)); // a new scan may replace a shown item
        InventoryActivity inv = Counting.counting(docNo, false).get();
        // Two water lines in PCS (3 and 2) and one in CTN (1).
        count(inv, WATER, "3");
        count(inv, WATER, "2");
        count(inv, WATER_CTN, "1");
        scan(inv, WATER);
        // PCS shows 5.0, the sum of its PCS lines only; the CTN barcode then shows just its own
        // 1.0.
        assertEquals("5.0", text(inv, R.id.edPrevInvQuant));
        scan(inv, WATER_CTN);
        assertEquals("1.0", text(inv, R.id.edPrevInvQuant));

        // Items with an expiry date (and a user who uses them) are summed per date.
        scan(inv, YOGURT);
        // Yogurt uses expiry dates, so the date row appears.
        assertEquals(View.VISIBLE, inv.findViewById(R.id.rlExpireDate).getVisibility());
        pickExpiry(inv, 2026, 11, 31);
        assertEquals("31/12/2026", text(inv, R.id.edExpireDate));
        TestSupport.type(inv, R.id.edItemQuantity, "4");
        inv.findViewById(R.id.btnSave).performClick();
        assertEquals("31/12/2026", lines(docNo).where().equalTo("I_CODE", "100500").findFirst().getEXPIRE_DATE());
        scan(inv, YOGURT);
        // Before a date is picked, already counted is 0.0 even though a yogurt line exists;
        // picking the same date brings up its 4.0.
        assertEquals("0.0", text(inv, R.id.edPrevInvQuant));
        pickExpiry(inv, 2026, 11, 31);
        assertEquals("4.0", text(inv, R.id.edPrevInvQuant));
    }

    @Test
    public void editDialogChangesOrDeletesACountedLine() {
        InventoryActivity inv = counting(true);
        // Three by-piece lines: water as record 1 and milk as records 2 and 3.
        scan(inv, WATER);
        scan(inv, MILK);
        scan(inv, MILK);
        TableLayout table = inv.findViewById(R.id.table_layout);

        // Child 0 is the header and rows run newest first, so child 3 is record 1.
        table.getChildAt(3).performClick(); // the first line, water
        Dialog edit = ShadowDialog.getLatestDialog();
        edit.findViewById(R.id.iv_increment_value).performClick();
        edit.findViewById(R.id.iv_increment_value).performClick();
        edit.findViewById(R.id.iv_decrement_value).performClick();
        // Starting from 1: +1, +1, then -1 gives 2.
        assertEquals("2", ((EditText) edit.findViewById(R.id.edInvItemQunt)).getText().toString());
        edit.findViewById(R.id.btn_update).performClick();
        assertEquals(2.0, lines(docNo(inv)).where().equalTo("RecNo", 1).findFirst().getiQty(), 0);
        // rows() skips the header, so index 2 is record 1, now showing 2.
        assertEquals("1|100100|مياه|2|PCS|" + WATER + "|0", Counting.rows(table).get(2));

        table.getChildAt(1).performClick(); // the last line, milk
        edit = ShadowDialog.getLatestDialog();
        assertEquals("2", ((EditText) edit.findViewById(R.id.edInvItemCount)).getText().toString());
        edit.findViewById(R.id.btn_delete_record).performClick();
        // Deleting asks for confirmation in an alert whose confirm button carries the delete out.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_confirm).performClick();
        assertEquals(2, lines(docNo(inv)).size());
        assertEquals(0, lines(docNo(inv)).where().equalTo("RecNo", 3).count());
        // The table updates without reopening, and record 2 (milk) is now first.
        assertEquals(2, Counting.rows(table).size());
        assertTrue(Counting.rows(table).get(0).startsWith("2|100300|"));
    }

    @Test
    public void editDialogTakesAQuantityTypedFromItsDecimalPoint() {
        InventoryActivity inv = counting(true);
        scan(inv, WATER);
        ((TableLayout) inv.findViewById(R.id.table_layout)).getChildAt(1).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        EditText quantity = edit.findViewById(R.id.edInvItemQunt);
        // A lone "." on the way to ".5" is no quantity yet: Update asks for one, + counts from 0.
        quantity.setText(".");
        edit.findViewById(R.id.btn_update).performClick();
        assertEquals(inv.getString(R.string.msg_err_enter_quantity), ShadowToast.getTextOfLatestToast());
        edit.findViewById(R.id.iv_increment_value).performClick();
        assertEquals("1", quantity.getText().toString());
        quantity.setText(".5");
        edit.findViewById(R.id.btn_update).performClick();
        // ".5" is saved as 0.5.
        assertEquals(0.5, lines(docNo(inv)).first().getiQty(), 0);
    }
}
