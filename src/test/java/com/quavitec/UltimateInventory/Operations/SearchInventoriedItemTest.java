/*
 * Runs the search of already posted inventory lines from start to finish. A document with two
 * lines is sent through the transfer screen to the test server, then searched by item keyword,
 * date range and document number range. The edit dialog that opens for a single result changes the
 * quantity, and the test checks both the table and the server's copy of the document, found by its
 * INV_SERIAL. A barcode search then deletes a line, and the last steps cover an item with nothing
 * posted and a blank keyword. Search screens opened here are kept in a list so they are destroyed
 * after the test.
 */
package com.quavitec.UltimateInventory.Operations;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.quavitec.UltimateInventory.DataBase.Tbl_INV_Machine_Mst;
import com.quavitec.UltimateInventory.Main.Dashboard.StartActivity;
import com.quavitec.UltimateInventory.R;
import com.quavitec.UltimateInventory.TestSupport;
import com.quavitec.UltimateInventory.Transfer.TransferDataActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;

import static com.quavitec.UltimateInventory.Transfer.TransferTestSupport.atServer;
import static com.quavitec.UltimateInventory.Transfer.TransferTestSupport.dashboard;
import static com.quavitec.UltimateInventory.Transfer.TransferTestSupport.document;
import static com.quavitec.UltimateInventory.Transfer.TransferTestSupport.line;
import static com.quavitec.UltimateInventory.Transfer.TransferTestSupport.send;
import static com.quavitec.UltimateInventory.Transfer.TransferTestSupport.today;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchInventoriedItemTest {

    private final List<ActivityController<?>> open = new ArrayList<>();

    /**
     * Destroys every search screen that start() opened, whether the test passed or failed.
     */
    @After
    public void closeScreens() {
        open.forEach(ActivityController::destroy);
    }

    @Test
    public void findsPostedLinesAndEditsOrDeletesThem() {
        StartActivity dashboard = dashboard();
        document(7, "Shelf A", 1, 1);
        line(7, "100100", "Mineral Water 500ml", "PCS", "6291001001001", 1, 3);
        line(7, "100500", "Sugar 1kg", "CTN", "6291005005012", 10, 2);
        Tbl_INV_Machine_Mst shelfA = transferred(dashboard, 7);

        SearchInventoriedItem search = start(dashboard);
        TestSupport.type(search, R.id.ed_itemKeyword, "sugar");
        pickDate(search, R.id.edFromDate);
        pickDate(search, R.id.edToDate);
        TestSupport.type(search, R.id.edFromDoc, shelfA.getINV_NO());
        TestSupport.type(search, R.id.edToDoc, shelfA.getINV_NO());
        search.findViewById(R.id.btnSearchInvItems).performClick();
        TableLayout table = search.findViewById(R.id.table_layout);
        // Two children means the header row plus the one sugar line that matches all five
        // criteria.
        TestSupport.waitFor(() -> table.getChildCount() == 2);
        // Document, record, code, name, quantity, unit, barcode.
        assertEquals(shelfA.getINV_NO() + "|2|100500|Sugar 1kg|2|CTN|6291005005012", row(table, 1));

        // A single unprocessed line opens its edit dialog at once: the quantity becomes 4.
        Dialog edit = ShadowDialog.getLatestDialog();
        EditText quantity = edit.findViewById(R.id.edInvItemQunt);
        // A lone "." on the way to a decimal is no quantity yet; + counts from 0.
        quantity.setText(".");
        edit.findViewById(R.id.iv_increment_value).performClick();
        assertEquals("1.0", quantity.getText().toString());
        quantity.setText("4");
        edit.findViewById(R.id.btn_update).performClick();
        // The table is polled until the row shows 4. The server's LINES entry at index 1, the
        // sugar line, must then hold 4 as well.
        TestSupport.waitFor(() -> row(table, 1).contains("|4|"));
        JsonArray lines = atServer(shelfA.getINV_SERIAL()).getAsJsonArray("LINES");
        assertEquals("4", lines.get(1).getAsJsonObject().get("I_QTY").getAsString());

        // Searching the water line by barcode, then deleting it after the confirmation.
        TestSupport.type(search, R.id.ed_itemKeyword, "6291001001001");
        search.findViewById(R.id.btnSearchInvItems).performClick();
        TestSupport.waitFor(() -> row(table, 1).contains("|100100|"));
        // The single match opens its edit dialog again by itself, and its delete button asks for
        // confirmation in a second dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete_record).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_confirm).performClick();
        // Only the header row is left in the table, and the server's document is down to one line.
        TestSupport.waitFor(() -> table.getChildCount() == 1);
        assertEquals(1, atServer(shelfA.getINV_SERIAL()).getAsJsonArray("LINES").size());

        // Nothing posted for an item, and no item given.
        TestSupport.type(search, R.id.ed_itemKeyword, "100900");
        search.findViewById(R.id.btnSearchInvItems).performClick();
        // Item 100900 has no posted line, so polling stops once the latest toast is the no-data
        // message.
        TestSupport.waitFor(() -> search.getString(R.string.no_data_found).equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.type(search, R.id.ed_itemKeyword, " ");
        search.findViewById(R.id.btnSearchInvItems).performClick();
        // A blank keyword is rejected at the click itself, since the warning toast is checked
        // without any waiting.
        assertEquals(search.getString(R.string.msg_wrn_enter_barcode), ShadowToast.getTextOfLatestToast());
    }

    /** Sends a counted document from the transfer screen and returns it once posted. */
    private Tbl_INV_Machine_Mst transferred(StartActivity dashboard, int docNo) {
        dashboard.findViewById(R.id.btn_transToServer).performClick();
        // The transfer screen is built from the intent the dashboard button started.
        ActivityController<TransferDataActivity> transfer =
                Robolectric.buildActivity(TransferDataActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup();
        send(transfer.get(), 0);
        Realm realm = Realm.getDefaultInstance();
        Tbl_INV_Machine_Mst doc = realm.where(Tbl_INV_Machine_Mst.class).equalTo("Doc_No", docNo).findFirst();
        // Polling stops only when the document reads Posted 2 and the dialog has closed. This way
        // the INV_NO and INV_SERIAL read next are the ones set by the transfer.
        TestSupport.waitFor(() -> doc.getPosted() == 2 && !ShadowDialog.getLatestDialog().isShowing());
        // Destroyed here because this controller is not in the list that closeScreens() clears.
        transfer.destroy();
        return doc;
    }

    private SearchInventoriedItem start(StartActivity dashboard) {
        dashboard.findViewById(R.id.btnSearchInvItems).performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        ActivityController<SearchInventoriedItem> screen = Robolectric.buildActivity(SearchInventoriedItem.class, intent).setup();
        // Kept so that closeScreens() destroys it after the test.
        open.add(screen);
        return screen.get();
    }

    /** Opens the date picker of a date field and accepts today. */
    private static void pickDate(SearchInventoriedItem search, int field) {
        search.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the date-set callback posted to the main looper, so the field holds today's date
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(today(), ((TextView) search.findViewById(field)).getText().toString());
    }

    /**
     * Joins the texts of the first seven cells with "|", with none before the first; any cells
     * past the seventh are ignored.
     */
    private static String row(TableLayout table, int index) {
        TableRow row = (TableRow) table.getChildAt(index);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            text.append(i > 0 ? "|" : "").append(((TextView) row.getChildAt(i)).getText());
        }
        return text.toString();
    }
}
