/*
 * Robolectric test that sends one counted document to the server, marks a second one posted by
 * hand, and then checks the match screen, which compares each posted document with what the server
 * holds. The unmatched document is retransferred through the screen the match screen opens. The
 * test registers itself on the default EventBus so it can record login events during matching, and
 * it unregisters in teardown. Every screen built through start(), or after the retransfer, is kept
 * in open so that closeScreens can destroy it.
 */
package com.quavitec.UltimateInventory.Transfer;

import android.content.Intent;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.quavitec.UltimateInventory.Controllers.InventoryControllers;
import com.quavitec.UltimateInventory.DataBase.Tbl_INV_Machine_Mst;
import com.quavitec.UltimateInventory.EventBusObjects.LoginActivityEvent;
import com.quavitec.UltimateInventory.Main.Dashboard.StartActivity;
import com.quavitec.UltimateInventory.R;
import com.quavitec.UltimateInventory.TestSupport;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DocServerMatchTest {

    /**
     * Controllers of every screen built during the test; closeScreens destroys each one.
     */
    private final List<ActivityController<?>> open = new ArrayList<>();
    /** Login screen events posted while matching. */
    private final List<LoginActivityEvent> loginEvents = new ArrayList<>();

    /**
     * Destroys the screens before leaving the bus, so no screen outlives the test.
     */
    @After
    public void closeScreens() {
        open.forEach(ActivityController::destroy);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Active only while the test is registered; each LoginActivityEvent on the default bus is
     * recorded, so the test can require that none arrives while matching.
     */
    @Subscribe
    public void onLoginEvent(LoginActivityEvent event) {
        loginEvents.add(event);
    }

    @Test
    public void comparesPostedDocumentsWithTheServerAndRetransfers() {
        StartActivity dashboard = TransferTestSupport.dashboard();
        // Registered after the dashboard exists, so only events posted from this point are
        // collected.
        EventBus.getDefault().register(this);
        TransferTestSupport.document(7, "Shelf A", 1, 1);
        TransferTestSupport.line(7, "100100", "Mineral Water 500ml", "PCS", "6291001001001", 1, 3);
        TransferTestSupport.line(7, "100700", "Coffee 250g", "PCS", "6291007007007", 1, 2);
        TransferTestSupport.document(8, "Shelf B", 2, 2);
        TransferTestSupport.line(8, "100400", "Rice 5kg", "BAG", "6291004004004", 1, 5);
        Realm realm = Realm.getDefaultInstance();
        // These are managed Realm objects, so their getters show later commits made by the
        // screens, which is what the waitFor conditions poll.
        Tbl_INV_Machine_Mst shelfA = realm.where(Tbl_INV_Machine_Mst.class).equalTo("Doc_No", 7).findFirst();
        Tbl_INV_Machine_Mst shelfB = realm.where(Tbl_INV_Machine_Mst.class).equalTo("Doc_No", 8).findFirst();
        // Shelf A is transferred; Shelf B counts as posted under a serial the server does not hold.
        TransferDataActivity transfer = start(dashboard, R.id.btn_transToServer, TransferDataActivity.class);
        // Row 0 is Shelf A; the wait needs Posted 2 and the progress dialog closed, so that the
        // match screen does not start while the transfer is still running.
        TransferTestSupport.send(transfer, 0);
        TestSupport.waitFor(() -> shelfA.getPosted() == 2 && !ShadowDialog.getLatestDialog().isShowing());
        // Posts Shelf B by hand with 5 as the server number that its match row later shows; the
        // server has no count for it, so it reads 0.
        InventoryControllers.UpdateMstInv(realm, shelfB, "5", "999", 2);

        DocServerMatch match = start(dashboard, R.id.btnInvMatch, DocServerMatch.class);
        TableLayout table = match.findViewById(R.id.table_layout);
        // A header row plus one row per posted document, so 3 children means both documents have
        // been compared.
        TestSupport.waitFor(() -> table.getChildCount() == 3);
        // Columns: document, server number, description, server count, app count, status.
        assertEquals("7|" + shelfA.getINV_NO() + "|Shelf A|2|2|Matched", row(table, 1));
        // A server count of 0 against an app count of 1 line gives Not matched; Shelf A's 2
        // against 2 gives Matched.
        assertEquals("8|5|Shelf B|0|1|Not matched", row(table, 2));

        View retransfer = match.findViewById(R.id.btnRetransfer);
        // The retransfer button is expected to be shown, because one row did not match.
        assertEquals(View.VISIBLE, retransfer.getVisibility());
        retransfer.performClick();
        // The click resets the unmatched document to Posted 0 before opening the transfer screen,
        // so that screen offers it again.
        assertEquals(0, shelfB.getPosted());
        Intent next = shadowOf(match).getNextStartedActivity();
        assertEquals(TransferDataActivity.class.getName(), next.getComponent().getClassName());
        // Built from the intent the match screen started; row 0 is then Shelf B, because a posted
        // document is no longer listed.
        ActivityController<TransferDataActivity> again = Robolectric.buildActivity(TransferDataActivity.class, next).setup();
        open.add(again);
        TransferTestSupport.send(again.get(), 0);
        TestSupport.waitFor(() -> shelfB.getPosted() == 2);
        // The server now holds Shelf B under its serial, with its single line.
        assertEquals(1, TransferTestSupport.atServer(shelfB.getINV_SERIAL()).getAsJsonArray("LINES").size());
        // The match replies are not handed to the login screen as the server's highest document number.
        assertEquals(0, loginEvents.size());
        realm.close();
    }

    /**
     * Taps a dashboard button, checks that the intent targets the expected screen, and builds that
     * screen through setup; the controller is kept for teardown.
     */
    private <T extends android.app.Activity> T start(StartActivity dashboard, int button, Class<T> screen) {
        dashboard.findViewById(button).performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        open.add(controller);
        return controller.get();
    }

    /**
     * Joins the texts of a row's cells with | in column order; every cell is cast to TextView.
     */
    private static String row(TableLayout table, int index) {
        TableRow row = (TableRow) table.getChildAt(index);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            text.append(i > 0 ? "|" : "").append(((TextView) row.getChildAt(i)).getText());
        }
        return text.toString();
    }
}
