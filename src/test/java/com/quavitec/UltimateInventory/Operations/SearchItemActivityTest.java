/*
 * Tests the item search screen in both of its uses. From a counting screen's menu it picks an item
 * to count. Over a document's counted lines it shows results in pages, and a tapped line opens an
 * edit dialog. An older search screen, SearchItemActivityTestFutureTask, is checked to open the
 * same layout and to edit or delete the line tapped. Counting builds the logged-in state,
 * documents and counting screens. Each search screen opened here is recorded so closeScreens() can
 * take it through pause, stop and destroy, and search() is the one path used to run a keyword and
 * read the table back.
 */
package com.quavitec.UltimateInventory.Operations;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TableLayout;

import com.quavitec.UltimateInventory.R;
import com.quavitec.UltimateInventory.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.quavitec.UltimateInventory.Operations.Counting.MILK;
import static com.quavitec.UltimateInventory.Operations.Counting.WATER;
import static com.quavitec.UltimateInventory.Operations.Counting.rows;
import static com.quavitec.UltimateInventory.Operations.Counting.scan;
import static com.quavitec.UltimateInventory.Operations.Counting.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchItemActivityTest {

    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @After
    public void closeScreens() {
        Counting.closeCountingScreens();
        // Search screens too, so that a later test's edit events do not reach them.
        for (ActivityController<? extends Activity> screen : screens) screen.pause().stop().destroy();
    }

    /**
     * Builds the screen from the given intent and records its controller for closeScreens().
     */
    private <T extends Activity> T open(Class<T> cls, Intent request) {
        ActivityController<T> screen = Robolectric.buildActivity(cls, request).setup();
        screens.add(screen);
        return screen.get();
    }

    /**
     * Idling the main looper after the click lets the work the click posted finish before the rows
     * are read.
     */
    private static List<String> search(Activity screen, String keyword) {
        TestSupport.type(screen, R.id.ed_itemKeyword, keyword);
        screen.findViewById(R.id.ivSearchItems).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return rows(screen.findViewById(R.id.table_layout));
    }

    @Test
    public void searchFromTheMenuPicksAnItemForCounting() {
        InventoryActivity inv = Counting.counting(Counting.newDocument(Counting.loggedInWithData(), "Aisle 3"), false).get();
        shadowOf(inv).clickMenuItem(R.id.bsSearchItem);
        Intent request = Counting.next(inv, SearchItemActivity.class);
        SearchItemActivity items = open(SearchItemActivity.class, request);
        // "water" matches two rows, and the barcode search that follows picks the one in CTN.
        assertEquals(2, search(items, "water").size());
        // Rows read as record, code, name, unit, barcode, batch and expiry, and the milk row is
        // first for "1003".
        assertEquals("1|100300|Fresh Milk|PCS|" + MILK + "|B2401|30/06/2025", search(items, "1003").get(0));
        List<String> found = search(items, "6291001001018");
        assertEquals(1, found.size());
        assertTrue(found.get(0).startsWith("1|100100|Mineral Water|CTN|"));

        ((TableLayout) items.findViewById(R.id.table_layout)).getChildAt(1).performClick();
        assertTrue(items.isFinishing());
        // Robolectric does not deliver the result by itself, so the search screen's result intent
        // is handed to the counting screen by hand.
        shadowOf(inv).receiveResult(request, Activity.RESULT_OK, shadowOf(items).getResultIntent());
        // Advances the main looper's clock by 600 ms, so tasks the counting screen posts with a
        // delay up to that run before its fields are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("100100_Mineral Water", text(inv, R.id.edItemName));
        assertEquals("CTN", text(inv, R.id.edItemUnit));

        // The older search screen opens the same layout.
        Activity older = open(SearchItemActivityTestFutureTask.class, request);
        assertNotNull(older.findViewById(R.id.ed_itemKeyword));
        assertNotNull(older.findViewById(R.id.table_layout));
    }

    @Test
    public void countedLinesArePagedAndOpenTheEditDialog() {
        int docNo = Counting.newDocument(Counting.loggedInWithData(), "Aisle 4");
        InventoryActivity inv = Counting.counting(docNo, true).get();
        // This gives 34 water lines and one milk line, 35 in all, which is more than the 30 shown
        // on the first page.
        for (int i = 0; i < 34; i++) scan(inv, WATER);
        scan(inv, MILK);
        shadowOf(inv).clickMenuItem(R.id.bsSearcInvItem);
        SearchItemActivity counted = open(SearchItemActivity.class, Counting.next(inv, SearchItemActivity.class));
        assertEquals(1, search(counted, "1003").size());
        // An empty keyword lists every counted line, but only the first 30 of 35 at first.
        List<String> rows = search(counted, "");
        assertEquals(30, rows.size());
        // The newest line comes first: record 35, the milk scan.
        assertTrue(rows.get(0), rows.get(0).startsWith("35|100300|حليب|1|PCS|"));

        ScrollView scroll = counted.findViewById(R.id.scroll);
        // Scrolling far past the end counts as reaching the bottom, which must load the remaining
        // 5 rows.
        scroll.scrollTo(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
        // Android tells scroll listeners when it draws the next frame; Robolectric draws none.
        ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
        TableLayout table = counted.findViewById(R.id.table_layout);
        assertEquals(35, rows(table).size());

        table.getChildAt(2).performClick(); // a water line
        Dialog edit = ShadowDialog.getLatestDialog();
        // The count field shows 34, the number of water lines. Delete all then removes them
        // together, leaving only the milk line.
        assertEquals("34", ((EditText) edit.findViewById(R.id.edInvItemCount)).getText().toString());
        edit.findViewById(R.id.btn_delete_all).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Counting.lines(docNo).size());
        assertEquals(1, rows(table).size());
    }

    @Test
    public void onlyTheLatestSearchRedrawsTheCountedLines() {
        int docNo = Counting.newDocument(Counting.loggedInWithData(), "Aisle 5");
        InventoryActivity inv = Counting.counting(docNo, true).get();
        scan(inv, WATER);
        scan(inv, WATER);
        scan(inv, MILK);
        shadowOf(inv).clickMenuItem(R.id.bsSearcInvItem);
        SearchItemActivity counted = open(SearchItemActivity.class, Counting.next(inv, SearchItemActivity.class));
        assertEquals(1, search(counted, "1003").size());
        // Three lines in all; the earlier search for "1003" found only the milk line.
        assertEquals(3, search(counted, "").size());

        // Deleting the milk line empties the first search's results, which are no longer shown.
        TableLayout table = counted.findViewById(R.id.table_layout);
        // Clears earlier toasts so the check below sees only what the delete caused.
        ShadowToast.reset();
        // Child 1 is the newest line, the milk one, which is the only line the earlier search had
        // found.
        table.getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete_record).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The earlier search's results are now empty. Had they been redrawn, this toast would show
        // and the table would lose its two water lines.
        assertFalse(ShadowToast.showedToast(counted.getString(R.string.msg_err_no_inv_items)));
        assertEquals(2, rows(table).size());
    }

    @Test
    public void olderSearchScreenEditsTheTappedLine() {
        int docNo = Counting.newDocument(Counting.loggedInWithData(), "Aisle 6");
        InventoryActivity inv = Counting.counting(docNo, true).get();
        scan(inv, WATER);
        scan(inv, WATER);
        scan(inv, MILK);
        // The older screen is opened directly with invSrch true and this docNo, without going
        // through the menu.
        Intent request = new Intent(inv, SearchItemActivityTestFutureTask.class).putExtra("invSrch", true).putExtra("docNo", docNo);
        Activity older = open(SearchItemActivityTestFutureTask.class, request);
        // It finds 3 lines for "100" and lists them by record number from 1 upward, unlike the
        // newer screen.
        assertEquals(3, search(older, "100").size());
        List<String> milk = search(older, "1003");
        assertEquals(1, milk.size());
        assertTrue(milk.get(0), milk.get(0).startsWith("3|100300|"));

        TableLayout table = older.findViewById(R.id.table_layout);
        assertEquals(3, search(older, "").size());
        table.getChildAt(1).performClick(); // the first water line
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("100100", ((EditText) edit.findViewById(R.id.edItemNo)).getText().toString());
        // Plus raises the first water line from 1 to 2. After the update the table shows 2.0 on
        // record 1 and 1.0 still on record 2.
        edit.findViewById(R.id.iv_increment_value).performClick();
        edit.findViewById(R.id.btn_update).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rows(table).get(0), rows(table).get(0).startsWith("1|100100|مياه|2.0|"));
        assertTrue(rows(table).get(1), rows(table).get(1).startsWith("2|100100|مياه|1.0|"));
        // A new search shows its own lines, though a line of the last one was tapped.
        List<String> water = search(older, "100100");
        assertEquals(2, water.size());
        assertTrue(water.get(0), water.get(0).startsWith("1|100100|"));

        assertEquals(3, search(older, "").size());
        // Child 3 is the milk line, record 3, listed after the two water lines.
        table.getChildAt(3).performClick(); // the milk line
        edit = ShadowDialog.getLatestDialog();
        assertEquals("100300", ((EditText) edit.findViewById(R.id.edItemNo)).getText().toString());
        edit.findViewById(R.id.btn_delete_record).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Two water lines remain after the delete. Tapping child 2 must open record 2's item, not
        // the milk line that used to sit below it.
        assertEquals(2, rows(table).size());
        assertTrue(rows(table).get(1), rows(table).get(1).startsWith("2|100100|"));
        table.getChildAt(2).performClick();
        assertEquals("100100", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edItemNo)).getText().toString());
    }
}
