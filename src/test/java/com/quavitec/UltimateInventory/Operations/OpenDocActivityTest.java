/*
 * Robolectric test of the new-document screen opened from the dashboard. It checks the proposed
 * number, the warehouse check, the saved Tbl_INV_Machine_Mst row, the stored highest number and
 * the listing in the dashboard's documents table. It then reuses the same request intent to open
 * the screen again, and shows that a number already saved is refused.
 */
package com.quavitec.UltimateInventory.Operations;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TableLayout;
import android.widget.TextView;

import com.quavitec.UltimateInventory.DataBase.Tbl_INV_Machine_Mst;
import com.quavitec.UltimateInventory.Main.Dashboard.StartActivity;
import com.quavitec.UltimateInventory.R;
import com.quavitec.UltimateInventory.TestSupport;
import com.quavitec.UltimateInventory.Utilities.SharedPreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.quavitec.UltimateInventory.Operations.Counting.doc;
import static com.quavitec.UltimateInventory.Operations.Counting.pick;
import static com.quavitec.UltimateInventory.Operations.Counting.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OpenDocActivityTest {

    @Test
    public void newDocumentIsCreatedAndListedInTheDocsTab() {
        StartActivity dashboard = Counting.loggedInWithData();
        // The highest document number as GetdocMax stored it at login.
        SharedPreferenceHelper.setSharedPreferenceInt(dashboard, SharedPreferenceHelper.DOC_MAX_NO, 41);
        dashboard.findViewById(R.id.btnOpenDoc).performClick();
        Intent request = Counting.next(dashboard, OpenDocActivity.class);
        OpenDocActivity open = Robolectric.buildActivity(OpenDocActivity.class, request).setup().get();
        // The proposed number is the stored highest plus one, so 41 gives 42.
        assertEquals("42", text(open, R.id.edDocNo));

        TestSupport.type(open, R.id.edDocDesc, "Shelf count");
        open.findViewById(R.id.fabSaveMachinMst).performClick();
        // Saving without a warehouse puts the error text on the warehouse label.
        assertEquals(open.getString(R.string.msg_err_chose_warehouse), ((TextView) open.findViewById(R.id.tvSpWarehousLabel)).getError().toString());

        // Position 2 selects warehouse 2 and type 2, which the saved row reads back.
        pick(open, R.id.spWarehouse, 2);
        pick(open, R.id.spInv, 2);
        open.findViewById(R.id.fabSaveMachinMst).performClick();
        TestSupport.waitFor(() -> doc(42) != null);
        Tbl_INV_Machine_Mst doc = doc(42);
        assertEquals(2, doc.getW_CODE());
        assertEquals(2, doc.getInv_Type());
        assertEquals("Shelf count", doc.getInv_Details());
        assertEquals(1, doc.getUser_Id());
        assertEquals("DEV42", doc.getAD_TRMNL_NM());
        // A successful save finishes the screen and stores 42 as the new highest number.
        assertTrue(open.isFinishing());
        assertEquals(42, SharedPreferenceHelper.getSharedPreferenceInt(dashboard, SharedPreferenceHelper.DOC_MAX_NO, 0));

        // The result is handed to the dashboard by hand; idling lets its documents table refresh
        // before it is read.
        shadowOf(dashboard).receiveResult(request, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        TableLayout docs = dashboard.findViewById(R.id.table_layout);
        // A row starting with "42|" and holding the description is the new document; all rows
        // print on failure.
        assertTrue(Counting.rows(docs).toString(), Counting.rows(docs).stream().anyMatch(r -> r.startsWith("42|") && r.contains("Shelf count")));

        // A number already used is not saved: the screen says so and stays open.
        OpenDocActivity again = Robolectric.buildActivity(OpenDocActivity.class, request).setup().get();
        // The proposed number is typed over to force a duplicate.
        TestSupport.type(again, R.id.edDocNo, "42");
        TestSupport.type(again, R.id.edDocDesc, "Second count");
        pick(again, R.id.spWarehouse, 2);
        pick(again, R.id.spInv, 2);
        again.findViewById(R.id.fabSaveMachinMst).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(again.isFinishing());
        assertEquals("Shelf count", doc(42).getInv_Details());
        // The screen stays open, the first description is kept, and the alert shows the
        // error_occured text followed by the number.
        assertEquals(again.getString(R.string.error_occured) + "42", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
