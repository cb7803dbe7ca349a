/*
 * Robolectric tests of the transfer and export screen. Documents and lines are stored through
 * TransferTestSupport, the screen is opened from a dashboard button and a row's button is tapped.
 * The tests then poll the managed Realm objects, the dialogs and the server replacement until the
 * expected state arrives. They cover marking documents posted, deleting them when the setting asks
 * for it, Transfer All, sending to an address saved in the login settings dialog, the two error
 * paths and the .xls export. Every screen built by open() is destroyed after the test.
 */
package com.quavitec.UltimateInventory.Transfer;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quavitec.UltimateInventory.DataBase.Tbl_INV_Machine_Mst;
import com.quavitec.UltimateInventory.DataBase.Tbl_Settings;
import com.quavitec.UltimateInventory.Login.LoginActivity;
import com.quavitec.UltimateInventory.Main.Dashboard.StartActivity;
import com.quavitec.UltimateInventory.R;
import com.quavitec.UltimateInventory.TestSupport;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;
import io.realm.RealmResults;
import stubs.server.InventoryServer;

import static com.quavitec.UltimateInventory.Transfer.TransferTestSupport.atServer;
import static com.quavitec.UltimateInventory.Transfer.TransferTestSupport.dashboard;
import static com.quavitec.UltimateInventory.Transfer.TransferTestSupport.document;
import static com.quavitec.UltimateInventory.Transfer.TransferTestSupport.line;
import static com.quavitec.UltimateInventory.Transfer.TransferTestSupport.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TransferDataActivityTest {

    /** Screens still open; destroyed after the test so that they leave the event bus as on a device. */
    private final List<ActivityController<?>> open = new ArrayList<>();

    @After
    public void closeScreens() {
        open.forEach(ActivityController::destroy);
    }

    @Test
    public void sendsTheChosenDocumentsAndMarksThemPosted() {
        StartActivity dashboard = dashboard();
        document(7, "Shelf A", 1, 1);
        line(7, "100100", "Mineral Water 500ml", "PCS", "6291001001001", 1, 3);
        // A unit of size 10 counted twice; the server is expected to receive P_QTY 20 for it.
        line(7, "100500", "Sugar 1kg", "CTN", "6291005005012", 10, 2);
        document(8, "Shelf B", 2, 2);
        line(8, "100400", "Rice 5kg", "BAG", "6291004004004", 1, 5);
        TransferDataActivity transfer = open(dashboard, R.id.btn_transToServer);
        Realm realm = Realm.getDefaultInstance();
        Tbl_INV_Machine_Mst shelfA = realm.where(Tbl_INV_Machine_Mst.class).equalTo("Doc_No", 7).findFirst();

        // Row 0 is Shelf A, the first listed document; Posted 2 is the state a transferred
        // document reaches.
        send(transfer, 0);
        TestSupport.waitFor(() -> shelfA.getPosted() == 2);
        JsonObject atServer = atServer(shelfA.getINV_SERIAL());
        // The server keeps the app's INV_NO and receives the document number as REF_NO.
        assertEquals(shelfA.getINV_NO(), atServer.get("INV_NO").getAsString());
        assertEquals("7", atServer.get("REF_NO").getAsString());
        JsonArray lines = atServer.getAsJsonArray("LINES");
        assertEquals(2, lines.size());
        assertEquals("100500", lines.get(1).getAsJsonObject().get("I_CODE").getAsString());
        // P_QTY is size times quantity: 10 x 2 = 20.
        assertEquals(20.0, lines.get(1).getAsJsonObject().get("P_QTY").getAsDouble(), 0);
        // The document's data sent is not written to the device log.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("Shelf A")));
        // Closed: kept among the documents but no longer offered for transfer.
        assertEquals(0, shelfA.getDeleted());
        // Only Shelf B is left in the list, because a posted document is no longer offered.
        assertEquals(1, ((RecyclerView) transfer.findViewById(R.id.rcvuDocList)).getAdapter().getItemCount());

        // With "delete after transfer" set, the next document is removed once sent.
        realm.executeTransaction(r -> r.where(Tbl_Settings.class).findFirst().setDeleteDocAfterMigrate(1));
        Tbl_INV_Machine_Mst shelfB = realm.where(Tbl_INV_Machine_Mst.class).equalTo("Doc_No", 8).findFirst();
        // Row 0 is now Shelf B, the only unposted document.
        send(transfer, 0);
        // Deleted becomes 1 for this document, while Shelf A kept 0.
        TestSupport.waitFor(() -> shelfB.getDeleted() == 1);
        assertEquals(1, atServer(shelfB.getINV_SERIAL()).getAsJsonArray("LINES").size());
        realm.close();
    }

    @Test
    public void transferAllSendsEveryListedDocument() {
        StartActivity dashboard = dashboard();
        document(6, "Shelf C", 1, 1);
        line(6, "100700", "Coffee 250g", "PCS", "6291007007007", 1, 2);
        document(7, "Shelf A", 1, 1);
        line(7, "100100", "Mineral Water 500ml", "PCS", "6291001001001", 1, 3);
        document(8, "Shelf B", 2, 2);
        line(8, "100400", "Rice 5kg", "BAG", "6291004004004", 1, 5);
        TransferDataActivity transfer = open(dashboard, R.id.btn_transToServer);
        Realm realm = Realm.getDefaultInstance();
        // Live results over all documents; each poll below runs a fresh Posted query on them.
        RealmResults<Tbl_INV_Machine_Mst> docs = realm.where(Tbl_INV_Machine_Mst.class).findAll();
        // One document is sent on its own first; the run after it still gives each its own number.
        send(transfer, 0);
        // Waiting for the dialog to close keeps the single send from overlapping the Transfer All
        // run.
        TestSupport.waitFor(() -> docs.where().equalTo("Posted", 2).count() == 1 && !ShadowDialog.getLatestDialog().isShowing());
        ((CheckBox) transfer.findViewById(R.id.chkBxSelectAllDoc)).setChecked(true);
        transfer.findViewById(R.id.btnTransferAll).performClick();
        // 3 posted means the document sent alone plus the 2 from the batch.
        TestSupport.waitFor(() -> docs.where().equalTo("Posted", 2).count() == 3);
        // Each document must have its own INV_NO and REF_NO at the server, so the batch did not
        // reuse the number given to the single send.
        for (Tbl_INV_Machine_Mst doc : docs) {
            JsonObject atServer = atServer(doc.getINV_SERIAL());
            assertEquals(doc.getINV_NO(), atServer.get("INV_NO").getAsString());
            assertEquals(String.valueOf(doc.getDoc_No()), atServer.get("REF_NO").getAsString());
        }
        realm.close();
    }

    @Test
    public void laterTransfersGoToTheAddressSavedInTheSettings() throws IOException {
        StartActivity dashboard = dashboard();
        document(7, "Shelf A", 1, 1);
        line(7, "100100", "Mineral Water 500ml", "PCS", "6291001001001", 1, 3);
        document(8, "Shelf B", 2, 2);
        line(8, "100400", "Rice 5kg", "BAG", "6291004004004", 1, 5);
        Realm realm = Realm.getDefaultInstance();
        // Live results of posted documents; their size grows with each successful send.
        RealmResults<Tbl_INV_Machine_Mst> docs = realm.where(Tbl_INV_Machine_Mst.class).equalTo("Posted", 2).findAll();
        send(open(dashboard, R.id.btn_transToServer), 0);
        TestSupport.waitFor(() -> docs.size() == 1 && !ShadowDialog.getLatestDialog().isShowing());
        // The first transfer screen is closed fully and removed from open before the settings
        // change.
        open.remove(0).pause().stop().destroy();

        // User 1 with the settings password saves the address of another server.
        InventoryServer other = InventoryServer.start(0);
        try {
            ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
            TestSupport.type(login.get(), R.id.edUserId, "1");
            TestSupport.type(login.get(), R.id.edUserPass, "seting123");
            // The settings dialog is expected to be the latest dialog after this login.
            login.get().findViewById(R.id.btnLogin).performClick();
            Dialog settings = ShadowDialog.getLatestDialog();
            ((EditText) settings.findViewById(R.id.server_url)).setText("127.0.0.1:" + other.getPort());
            settings.findViewById(R.id.btn_confirm).performClick();
            login.pause().stop().destroy();

            // A new transfer screen, which must use the saved address; row 0 is Shelf B.
            send(open(dashboard, R.id.btn_transToServer), 0);
            TestSupport.waitFor(() -> docs.size() == 2);
            // Only the second document reached the other server, so the saved address applied to
            // the sends made after it.
            assertEquals(1, other.documents().size());
            assertEquals("8", other.documents().get(0).getAsJsonObject().get("REF_NO").getAsString());
        } finally {
            other.stop();
            realm.close();
        }
    }

    @Test
    public void reportsNothingToTransferAndServerErrors() {
        StartActivity dashboard = dashboard();
        // With no documents the button only shows a toast and starts no screen.
        dashboard.findViewById(R.id.btn_transToServer).performClick();
        assertEquals(dashboard.getString(R.string.msg_no_items_to_transfer), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(dashboard).getNextStartedActivity());

        // The server refuses a document of a warehouse it does not know; it stays unposted.
        document(9, "Old store", 9, 1);
        line(9, "100100", "Mineral Water 500ml", "PCS", "6291001001001", 1, 1);
        send(open(dashboard, R.id.btn_transToServer), 0);
        // The wait needs the latest dialog to contain error_msg, not just any dialog to be
        // showing.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.error_msg) != null);
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals("Warehouse 9 is not defined on the server", ((TextView) error.findViewById(R.id.error_msg)).getText().toString());
        Realm realm = Realm.getDefaultInstance();
        // A refused document keeps Posted 0, so it can be sent again.
        assertEquals(0, realm.where(Tbl_INV_Machine_Mst.class).equalTo("Doc_No", 9).findFirst().getPosted());
        realm.close();
    }

    @Test
    public void exportsTheChosenDocumentToAnExcelFile() throws IOException {
        StartActivity dashboard = dashboard();
        document(7, "Shelf A", 1, 1);
        line(7, "100100", "Mineral Water 500ml", "PCS", "6291001001001", 1, 3);
        line(7, "100300", "Fresh Milk 1L", "PCS", "6291003003003", 1, 4.5);
        // The export button opens the same TransferDataActivity; tapping a row writes that
        // document's file.
        send(open(dashboard, R.id.btn_exportToExcel), 0);
        // The toast names the document and where the file is.
        TestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Shelf A"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Inventory/exported"));

        // The expected name joins the document number and description: 7-Shelf A_.xls under
        // Inventory/exported on external storage.
        File file = new File(Environment.getExternalStorageDirectory(), "Inventory/exported/7-Shelf A_.xls");
        try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(file))) {
            Sheet sheet = book.getSheetAt(0);
            // getLastRowNum is zero-based, so 2 means a header row at 0 and the two lines at 1 and
            // 2.
            assertEquals(2, sheet.getLastRowNum());
            assertEquals("100100", sheet.getRow(1).getCell(0).getStringCellValue());
            assertEquals("Fresh Milk 1L", sheet.getRow(2).getCell(1).getStringCellValue());
            // Column 4 keeps the fractional quantity 4.5 unrounded.
            assertEquals(4.5, sheet.getRow(2).getCell(4).getNumericCellValue(), 0);
        }
    }

    /** Taps a Menu tab button and opens the transfer screen it starts. */
    private TransferDataActivity open(StartActivity dashboard, int button) {
        // The intent's target is not checked here; whatever screen the button started is built as
        // TransferDataActivity through setup and kept for teardown.
        dashboard.findViewById(button).performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        ActivityController<TransferDataActivity> screen = Robolectric.buildActivity(TransferDataActivity.class, intent).setup();
        open.add(screen);
        return screen.get();
    }
}
