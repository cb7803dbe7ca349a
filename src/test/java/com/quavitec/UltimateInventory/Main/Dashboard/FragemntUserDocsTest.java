/*
 * Tests the documents tab of the dashboard against documents and counts placed in Realm by
 * CountedData. docsTab opens the dashboard and switches to the second bottom-navigation item.
 * menuOf taps a table row and finds the action grid inside the dialog that opens, and pick clicks
 * the grid entry with a given menu id. The tests cover paging of 30 rows with the rest loaded on
 * scrolling to the end, a counted document's menu starting InventoryActivity with docNo and
 * ByPiece extras, and deleting an uncounted document after confirmation.
 */
package com.quavitec.UltimateInventory.Main.Dashboard;

import android.app.Dialog;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.quavitec.UltimateInventory.DataBase.Tbl_INV_Machine_Mst;
import com.quavitec.UltimateInventory.Operations.InventoryActivity;
import com.quavitec.UltimateInventory.R;
import com.quavitec.UltimateInventory.Reports.CountedData;
import com.quavitec.UltimateInventory.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragemntUserDocsTest {

    private StartActivity dashboard;
    /**
     * Holds the table found when the tab opened; after a change that may rebuild the tab, the test
     * looks it up again.
     */
    private TableLayout table;

    private void docsTab() {
        dashboard = TestSupport.dashboard();
        ((ViewGroup) dashboard.findViewById(R.id.bottom_navigation)).getChildAt(1).performClick();
        // Running the posted main-looper work lets the fragment build its table before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        table = dashboard.findViewById(R.id.table_layout);
    }

    /** Taps the row of the document and returns its menu's grid of actions. */
    private GridView menuOf(int row) {
        // Row 0 is the title row, so row n is the nth document as listed.
        table.getChildAt(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The grid is found by type in the dialog's window view tree, so no id for it is needed.
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GridView.class);
    }

    /**
     * Items are matched by menu id rather than by position, so the check holds whatever order the
     * menu lists them in.
     */
    private void pick(GridView menu, int itemId) {
        ListAdapter items = menu.getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (((MenuItem) items.getItem(i)).getItemId() == itemId) {
                menu.performItemClick(menu.getChildAt(i), i, items.getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no item has the id, so a missing action fails the test.
        throw new AssertionError("no menu item " + itemId);
    }

    /**
     * Searches depth-first: returns the view itself if it matches, otherwise the first match found
     * among its children in order, otherwise null.
     */
    private static <T> T find(View view, Class<T> cls) {
        if (cls.isInstance(view)) return cls.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), cls);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void documentsArePagedOnScrollAndOpenTheirMenu() {
        TestSupport.serverSettings();
        CountedData.items();
        for (int doc = 1; doc <= 35; doc++) CountedData.document(doc, "Shelf " + doc);
        // Only document 1 gets a count, which makes its last column 1 while every other row shows
        // 0.
        CountedData.count(1, "100100", 3);
        docsTab();

        // newest first, a page of 30 under the title row; the rest come when scrolled to the end
        assertEquals(31, table.getChildCount());
        // Document 35 is the newest, so it fills the first row.
        assertEquals("35||Shelf 35|1|18/12/2026|0", CountedData.row(table, 1));
        ScrollView scroll = dashboard.findViewById(R.id.scroll);
        scroll.scrollTo(0, scroll.getChildAt(0).getBottom());
        // Android tells scroll listeners when it draws the window; the host draws nothing.
        ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
        // 36 is the title row plus all 35 documents, so the remaining 5 were appended.
        assertEquals(36, table.getChildCount());
        assertEquals("1||Shelf 1|1|18/12/2026|1", CountedData.row(table, 35));

        // a counted document offers inventory and inventory by piece, no delete
        GridView menu = menuOf(35);
        assertEquals(2, menu.getAdapter().getCount());
        pick(menu, R.id.bsInventory);
        ShadowActivity.IntentForResult started = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(InventoryActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1L, started.intent.getLongExtra("docNo", 0));
        assertFalse(started.intent.hasExtra("ByPiece"));
        // A fresh menu is opened for the second action.
        pick(menuOf(35), R.id.bsInventoryByPiece);
        started = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(1L, started.intent.getLongExtra("docNo", 0));
        assertTrue(started.intent.getBooleanExtra("ByPiece", false));
    }

    @Test
    public void anEmptyDocumentIsDeletedAfterConfirmation() {
        TestSupport.serverSettings();
        CountedData.items();
        CountedData.document(1, "Shelf A");
        CountedData.document(2, "Shelf B");
        docsTab();
        // Document 2 is newer, so it heads the list.
        assertEquals("2||Shelf B|1|18/12/2026|0", CountedData.row(table, 1));
        // The user went to another screen and came back.
        TestSupport.dashboardController.pause().stop().restart().start().resume();

        GridView menu = menuOf(1);
        // An uncounted document offers three actions, one of them delete.
        assertEquals(3, menu.getAdapter().getCount());
        pick(menu, R.id.bsDeleteDoc);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) confirm.findViewById(R.id.txtDialogMsg)).getText().toString().contains("Shelf B"));
        confirm.findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(confirm.isShowing());
        Realm realm = Realm.getDefaultInstance();
        // Only the chosen document's row is gone from Realm; the other one remains.
        assertNull(realm.where(Tbl_INV_Machine_Mst.class).equalTo("Doc_No", 2).findFirst());
        assertEquals(1, realm.where(Tbl_INV_Machine_Mst.class).count());
        realm.close();
        // The table is looked up again, as deleting may rebuild it.
        table = dashboard.findViewById(R.id.table_layout);
        // The title row plus the one remaining document.
        assertEquals(2, table.getChildCount());
        assertEquals("1||Shelf A|1|18/12/2026|0", CountedData.row(table, 1));
    }
}
