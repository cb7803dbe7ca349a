/*
 * Robolectric tests of the screen that downloads the server's tables into Realm. The dashboard
 * opens it by itself while the tables are empty, or from the Menu tab's update button. Each test
 * takes the started intent through next() and presses buttons, then waits on counters such as 7/7,
 * on status views and on the AsyncTask pool. A lost connection is simulated by onText, which moves
 * the saved address to port 1 when a chosen counter text appears. Changed server data comes from a
 * second server replacement started over an edited copy of the JSON resource. Screens are tracked
 * in open and destroyed in teardown unless finished() has already destroyed them.
 */
package com.quavitec.UltimateInventory.UpdateData;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavitec.UltimateInventory.Controllers.SettingsControllers;
import com.quavitec.UltimateInventory.DataBase.LocalLoginData;
import com.quavitec.UltimateInventory.DataBase.Tbl_BinDtl;
import com.quavitec.UltimateInventory.DataBase.Tbl_InventoryTypes;
import com.quavitec.UltimateInventory.DataBase.Tbl_Items;
import com.quavitec.UltimateInventory.DataBase.Tbl_ItemsAvlQty;
import com.quavitec.UltimateInventory.DataBase.Tbl_Settings;
import com.quavitec.UltimateInventory.DataBase.Tbl_User;
import com.quavitec.UltimateInventory.DataBase.Tbl_Warehouse;
import com.quavitec.UltimateInventory.Main.Dashboard.StartActivity;
import com.quavitec.UltimateInventory.R;
import com.quavitec.UltimateInventory.TestSupport;
import com.quavitec.UltimateInventory.Utilities.UltimateSpinner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Consumer;

import io.realm.Realm;
import stubs.server.InventoryServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {

    /** Screens still open; destroyed after the test so that they leave the event bus as on a device. */
    private final List<ActivityController<UpdateActivity>> open = new ArrayList<>();

    @After
    public void closeScreens() {
        open.forEach(ActivityController::destroy);
    }

    @Test
    public void downloadsTheServerDataIntoTheTables() {
        // With empty tables the dashboard opens the update screen by itself, which downloads them.
        StartActivity dashboard = TestSupport.dashboard();
        // The first update, which the dashboard starts by itself, must finish before the Menu-tab
        // update can be started.
        finished(next(dashboard));
        Realm realm = Realm.getDefaultInstance();
        // One row per warehouse or type and user allowed to it (users 1-3 all work in 2024/1).
        assertEquals(7, realm.where(Tbl_Warehouse.class).count());
        assertEquals(5, realm.where(Tbl_InventoryTypes.class).count());
        // One row per item unit, the inactive item included by default.
        assertEquals(12, realm.where(Tbl_Items.class).count());
        assertEquals("Coffee 250g", realm.where(Tbl_Items.class).equalTo("BARCODE", "6291007007007").findFirst().getI_E_NAME());

        // From the Menu tab: the document maximum, available quantities of warehouse 1, then users and bins.
        dashboard.findViewById(R.id.btnUpdatedata).performClick();
        ActivityController<UpdateActivity> fromMenu = next(dashboard);
        UpdateActivity update = fromMenu.get();
        // The document maximum is a single row, so its counter ends at 1/1.
        update.findViewById(R.id.btnUpdateDocMax).performClick();
        TextView docMax = update.findViewById(R.id.tvDocMaxCounter);
        TestSupport.waitFor(() -> docMax.getText().toString().equals("1/1"));
        UltimateSpinner warehouses = update.findViewById(R.id.spWarehouse);
        // Selects the spinner's second entry; its available quantities are then stored under
        // W_CODE 1.
        warehouses.getSpinner().setSelection(1);
        // Lets the selection listener run on the main looper before the button reads the choice.
        shadowOf(Looper.getMainLooper()).idle();
        update.findViewById(R.id.btnUpdateAvlQnty).performClick();
        TextView avlCounter = update.findViewById(R.id.tvAvlQntyDataCounter);
        TestSupport.waitFor(() -> avlCounter.getText().toString().equals("7/7"));
        assertEquals(7, realm.where(Tbl_ItemsAvlQty.class).equalTo("W_CODE", "1").count());

        // Ticks users and bins; the selected-update button fetches the ticked tables and the
        // screen then finishes.
        update.findViewById(R.id.chkBxCustData).performClick();
        update.findViewById(R.id.chkBxBinDtlData).performClick();
        update.findViewById(R.id.btnUpdateSelected).performClick();
        finished(fromMenu);
        assertEquals(3, realm.where(Tbl_User.class).count());
        assertEquals(4, realm.where(Tbl_BinDtl.class).count());
        realm.close();
    }

    @Test
    public void pagesThroughMoreRowsThanOnePage() {
        StartActivity dashboard = TestSupport.dashboard();
        // The settings tab's row count is the page size: 12 item rows come in pages of 5.
        Realm realm = Realm.getDefaultInstance();
        // A row count of 5 makes the 12 items come in 3 pages (5, 5, 2), ending at 12/12.
        realm.executeTransaction(r -> r.where(Tbl_Settings.class).findFirst().setRowCounts(5));
        UpdateActivity update = finished(next(dashboard));
        assertEquals("12/12", ((TextView) update.findViewById(R.id.tvItemsDataCounter)).getText().toString());
        assertEquals(12, realm.where(Tbl_Items.class).count());
        assertEquals(7, realm.where(Tbl_Warehouse.class).count());
        assertEquals(5, realm.where(Tbl_InventoryTypes.class).count());
        realm.close();
    }

    @Test
    public void showsTheServerErrorAndOffersRetry() {
        StartActivity dashboard = TestSupport.dashboard();
        // The server no longer knows the year the user logged in to.
        Realm realm = Realm.getDefaultInstance();
        // The stored login year is set to one the server data lacks, so the first request fails
        // with the server's message.
        realm.executeTransaction(r -> r.where(LocalLoginData.class).findFirst().setYear("2030"));
        UpdateActivity update = next(dashboard).get();
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Year 2030 is not defined on the server", shadowOf(error).getMessage().toString());
        // The error leaves the screen open and gives the update button its label back, so the
        // update can be run again.
        assertFalse(update.isFinishing());
        assertEquals(update.getString(R.string.btn_update), ((Button) update.findViewById(R.id.btnUpdateSelected)).getText().toString());
        // Nothing was saved by the failed run.
        assertEquals(0, realm.where(Tbl_Warehouse.class).count());
        realm.close();
    }

    @Test
    public void updatingUsersCountsOnAndRestartsWhenTheLoggedInUserIsGone() {
        StartActivity dashboard = TestSupport.dashboard();
        finished(next(dashboard));
        // The logged-in user is user 9, whom the server no longer has.
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> {
            // The user is renamed in both the users table and the login data, so after the users
            // update the logged-in user is missing.
            r.where(Tbl_User.class).equalTo("User_ID", "1").findFirst().setUser_ID("9");
            r.where(LocalLoginData.class).findFirst().setUserID("9");
        });
        dashboard.findViewById(R.id.btnUpdatedata).performClick();
        UpdateActivity update = next(dashboard).get();
        List<String> counts = new ArrayList<>();
        ((TextView) update.findViewById(R.id.tvCounter)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(Editable s) {
                counts.add(s.toString());
            }
        });
        update.findViewById(R.id.chkBxCustData).performClick();
        update.findViewById(R.id.btnUpdateSelected).performClick();
        String restarting = update.getString(R.string.prog_titl_restart_app);
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && restarting.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        assertEquals(8, counts.size()); // 1 parameters row, 3 users and 4 branches
        // The texts run from 1/8 to 8/8, with no reset between the parameter row, the users and
        // the branches.
        for (int i = 0; i < counts.size(); i++) {
            assertEquals((i + 1) + "/" + counts.size(), counts.get(i));
        }
        realm.close();
    }

    @Test
    public void backLocksTheTablesThatStillNeedAnUpdate() {
        StartActivity dashboard = TestSupport.dashboard();
        finished(next(dashboard));
        Realm realm = Realm.getDefaultInstance();
        // Deleting the items leaves the item table as one that still needs an update.
        realm.executeTransaction(r -> r.delete(Tbl_Items.class));
        realm.close();
        // Offline, so that the screen opened for the items cannot download them.
        shadowOf((ConnectivityManager) dashboard.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The screen is started as the dashboard starts it for missing tables, with a one-entry
        // tables extra.
        ArrayList<Integer> tables = new ArrayList<>(Collections.singletonList(2));
        ActivityController<UpdateActivity> controller = Robolectric.buildActivity(UpdateActivity.class,
                new Intent(dashboard, UpdateActivity.class).putIntegerArrayListExtra("tables", tables)).setup();
        open.add(controller);
        UpdateActivity update = controller.get();
        // Back does not close the screen while a requested table is missing; only the items
        // checkbox is expected to be disabled, and the other checkboxes stay enabled.
        update.onBackPressed();
        assertFalse(update.isFinishing());
        assertFalse(update.findViewById(R.id.chkBxItemsData).isEnabled());
        assertTrue(update.findViewById(R.id.chkBxInvTypeData).isEnabled());
        assertTrue(update.findViewById(R.id.chkBxWarehouseData).isEnabled());
    }

    @Test
    public void availableQuantitiesNeedAWarehouse() {
        StartActivity dashboard = TestSupport.dashboard();
        finished(next(dashboard));
        dashboard.findViewById(R.id.btnUpdatedata).performClick();
        UpdateActivity update = next(dashboard).get();
        update.findViewById(R.id.btnUpdateAvlQnty).performClick();
        assertEquals(update.getString(R.string.msg_wrn_select_inv), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWarehousePageLostOnTheWayIsFetchedByRetryAndTheNextUpdateStartsAfresh() {
        StartActivity dashboard = TestSupport.dashboard();
        finished(next(dashboard));
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> r.where(Tbl_Settings.class).findFirst().setRowCounts(3));
        dashboard.findViewById(R.id.btnUpdatedata).performClick();
        UpdateActivity update = next(dashboard).get();
        // The connection is lost once the first page of 3 of the 7 warehouses is saved.
        TextView counter = update.findViewById(R.id.tvWarehousCounter);
        // At 3/7 the saved address moves to port 1, so the request for the next page fails after
        // the first 3 rows are stored.
        onText(counter, "3/7", () -> pointAt(1));
        Button warehouses = update.findViewById(R.id.btnUpdateWarehous);
        // update() also waits for the saving pool to go idle, so the count below is read after the
        // page has been written.
        update(update, warehouses, R.id.tvWarehousUpdateStatus);
        // The button turns into Retry, and the 3 stored warehouses are kept.
        assertEquals(update.getString(R.string.btn_txt_retry), warehouses.getText().toString());
        assertEquals(3, realm.where(Tbl_Warehouse.class).count());

        pointAt(TestSupport.server().getPort());
        // Retry against the live server fetches the remaining 4 and reaches 7/7 without
        // duplicating the first 3.
        update(update, warehouses, R.id.tvWarehousUpdateStatus);
        assertEquals("7/7", counter.getText().toString());
        assertEquals(7, realm.where(Tbl_Warehouse.class).count());
        // A further update starts over and still ends with 7 rows, so the earlier rows are
        // replaced, not added to.
        update(update, warehouses, R.id.tvWarehousUpdateStatus);
        assertEquals("7/7", counter.getText().toString());
        assertEquals(7, realm.where(Tbl_Warehouse.class).count());
        realm.close();
    }

    @Test
    public void otherTablesUpdateInFullAfterAFailedWarehousePageAndAvailableQuantitiesResume() {
        StartActivity dashboard = TestSupport.dashboard();
        finished(next(dashboard));
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> r.where(Tbl_Settings.class).findFirst().setRowCounts(5));
        dashboard.findViewById(R.id.btnUpdatedata).performClick();
        UpdateActivity update = next(dashboard).get();
        // Pages of 5 over 7 warehouses: the loss comes after the first page is saved.
        onText(update.findViewById(R.id.tvWarehousCounter), "5/7", () -> pointAt(1));
        update(update, update.findViewById(R.id.btnUpdateWarehous), R.id.tvWarehousUpdateStatus);
        pointAt(TestSupport.server().getPort());

        // Items and bins are counted and fetched whole, pages of 5 over 12 items too.
        update(update, update.findViewById(R.id.btnUpdateItems), R.id.tvItemsUpdateStatus);
        assertEquals("12/12", ((TextView) update.findViewById(R.id.tvItemsDataCounter)).getText().toString());
        assertEquals(12, realm.where(Tbl_Items.class).count());
        update(update, update.findViewById(R.id.btnUpdateBinDtl), R.id.tvBinDtlUpdateStatus);
        assertEquals("4/4", ((TextView) update.findViewById(R.id.tvBinDtlDataCounter)).getText().toString());
        assertEquals(4, realm.where(Tbl_BinDtl.class).count());

        // The 7 available quantities of warehouse 1: whole, then the second page lost and retried.
        ((UltimateSpinner) update.findViewById(R.id.spWarehouse)).getSpinner().setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Its count request shows no status, so the waits are on the counter and the button.
        TextView avlCounter = update.findViewById(R.id.tvAvlQntyDataCounter);
        Button avl = update.findViewById(R.id.btnUpdateAvlQnty);
        // A complete first run, ending at 7/7.
        avl.performClick();
        TestSupport.waitFor(() -> avlCounter.getText().toString().equals("7/7"));
        // The second run loses its connection after its first page of 5.
        onText(avlCounter, "5/7", () -> pointAt(1));
        avl.performClick();
        String retry = update.getString(R.string.btn_txt_retry);
        TestSupport.waitFor(() -> avl.getText().toString().equals(retry));
        // 5 rows rather than 7 plus 5, so the new run dropped the earlier 7 before saving its
        // first page.
        assertEquals(5, realm.where(Tbl_ItemsAvlQty.class).equalTo("W_CODE", "1").count());
        pointAt(TestSupport.server().getPort());
        // Retry with the server back fetches the remaining 2 and reaches 7.
        avl.performClick();
        TestSupport.waitFor(() -> avlCounter.getText().toString().equals("7/7"));
        assertEquals(7, realm.where(Tbl_ItemsAvlQty.class).equalTo("W_CODE", "1").count());
        realm.close();
    }

    @Test
    public void aPageThatCannotBeSavedShowsOneErrorAndTheUpdateCanRunAgain() throws Exception {
        StartActivity dashboard = TestSupport.dashboard();
        finished(next(dashboard));
        // Between the count and the page an item is gone from the server: the page is one row short.
        InventoryServer changed = serverWith(data -> data.getAsJsonArray("items").remove(8));
        try {
            dashboard.findViewById(R.id.btnUpdatedata).performClick();
            UpdateActivity update = next(dashboard).get();
            TextView counter = update.findViewById(R.id.tvItemsDataCounter);
            onText(counter, "0/12", () -> pointAt(changed.getPort()));
            // The number of dialogs already shown, so that exactly one new dialog can be required.
            int shown = ShadowDialog.getShownDialogs().size();
            update(update, update.findViewById(R.id.btnUpdateItems), R.id.tvItemsUpdateStatus);
            assertEquals(1, ShadowDialog.getShownDialogs().size() - shown);
            // The expected message is the text of the exception raised when index 11 is read from
            // an 11-row page.
            assertEquals("Index 11 out of bounds for length 11",
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

            pointAt(TestSupport.server().getPort());
            // Back on the full server, the same button runs again through to 12/12.
            update(update, update.findViewById(R.id.btnUpdateItems), R.id.tvItemsUpdateStatus);
            assertEquals("12/12", counter.getText().toString());
            Realm realm = Realm.getDefaultInstance();
            assertEquals(12, realm.where(Tbl_Items.class).count());
            realm.close();
        } finally {
            changed.stop();
        }
    }

    @Test
    public void usersUpdateWithoutUsersOnTheServerIsAnErrorAndFreesTheScreen() throws Exception {
        StartActivity dashboard = TestSupport.dashboard();
        finished(next(dashboard));
        // The server no longer has users for the year and active number.
        InventoryServer changed = serverWith(data -> data.add("users", new JsonArray()));
        try {
            pointAt(changed.getPort());
            dashboard.findViewById(R.id.btnUpdatedata).performClick();
            UpdateActivity update = next(dashboard).get();
            Button users = update.findViewById(R.id.btnUpdateCust);
            update(update, users, R.id.tvUserUpdateStatus);
            // An empty users reply is shown as the no-data message, and the button becomes Retry.
            assertEquals(update.getString(R.string.no_data_for_customer),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            assertEquals(update.getString(R.string.btn_txt_retry), users.getText().toString());
            // Another table still updates afterwards, so the failure did not leave the screen
            // busy.
            update(update, update.findViewById(R.id.btnUpdateDocMax), R.id.tvDocMaxUpdateStatus);
            assertEquals("1/1", ((TextView) update.findViewById(R.id.tvDocMaxCounter)).getText().toString());
        } finally {
            changed.stop();
        }
    }

    /** The app's server address, as the settings dialog saves it; port 1 has no server, as when the connection is lost. */
    private static void pointAt(int port) {
        // Uses its own Realm instance, so it can also run from the text watchers that onText adds
        // on the UI thread.
        Realm realm = Realm.getDefaultInstance();
        SettingsControllers.setServerUrl(realm, "127.0.0.1:" + port, "1", "6");
        realm.close();
    }

    /** A second web service replacement whose data differs from the first's by the change. */
    private static InventoryServer serverWith(Consumer<JsonObject> change) throws Exception {
        // Reads the bundled JSON of the first replacement, applies the change, writes the result
        // to a temporary file deleted when the JVM exits, and starts a server over that file on
        // port 0; the caller must stop it.
        JsonObject data;
        try (InputStreamReader in = new InputStreamReader(InventoryServer.class.getResourceAsStream(InventoryServer.RESOURCE), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        change.accept(data);
        File file = File.createTempFile("inventory-data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        return InventoryServer.start(0, file.getPath());
    }

    /** Runs the action once, when the view first shows the text. */
    private static void onText(TextView view, String text, Runnable action) {
        view.addTextChangedListener(new TextWatcher() {
            // done limits the action to the first match; later repeats of the text are ignored.
            boolean done;
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(Editable s) {
                if (!done && s.toString().equals(text)) {
                    done = true;
                    action.run();
                }
            }
        });
    }

    /** Presses the table's update button and waits until its status is hidden and no page is being saved. */
    private static void update(UpdateActivity update, View button, int status) {
        button.performClick();
        // AsyncTask's shared pool is cast to ThreadPoolExecutor; requiring no active threads makes
        // sure page saving has ended even after the status view is hidden.
        ThreadPoolExecutor saving = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        TestSupport.waitFor(() -> update.findViewById(status).getVisibility() == View.GONE && saving.getActiveCount() == 0);
    }

    private ActivityController<UpdateActivity> next(StartActivity dashboard) {
        // Takes the screen the dashboard last started, checks that it is UpdateActivity and builds
        // it through setup, tracking it for teardown.
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<UpdateActivity> update = Robolectric.buildActivity(UpdateActivity.class, intent).setup();
        open.add(update);
        return update;
    }

    /** Waits until the screen closes itself and destroys it, as Android does after finish(). */
    private UpdateActivity finished(ActivityController<UpdateActivity> update) {
        // Polls until the screen calls finish; it is removed from open so that teardown does not
        // destroy it a second time.
        TestSupport.waitFor(update.get()::isFinishing);
        open.remove(update);
        return update.destroy().get();
    }
}
