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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import static com.quavitec.UltimateInventory.Operations.Counting.MILK;
import static com.quavitec.UltimateInventory.Operations.Counting.WATER;
import static com.quavitec.UltimateInventory.Operations.Counting.rows;
import static com.quavitec.UltimateInventory.Operations.Counting.scan;
import static com.quavitec.UltimateInventory.Operations.Counting.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchItemActivityTest {

    @After
    public void closeScreens() {
        Counting.closeCountingScreens();
    }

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
        SearchItemActivity items = Robolectric.buildActivity(SearchItemActivity.class, request).setup().get();
        assertEquals(2, search(items, "water").size());
        assertEquals("1|100300|Fresh Milk|PCS|" + MILK + "|B2401|30/06/2025", search(items, "1003").get(0));
        List<String> found = search(items, "6291001001018");
        assertEquals(1, found.size());
        assertTrue(found.get(0).startsWith("1|100100|Mineral Water|CTN|"));

        ((TableLayout) items.findViewById(R.id.table_layout)).getChildAt(1).performClick();
        assertTrue(items.isFinishing());
        shadowOf(inv).receiveResult(request, Activity.RESULT_OK, shadowOf(items).getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("100100_Mineral Water", text(inv, R.id.edItemName));
        assertEquals("CTN", text(inv, R.id.edItemUnit));

        // The older search screen opens the same layout.
        Activity older = Robolectric.buildActivity(SearchItemActivityTestFutureTask.class, request).setup().get();
        assertNotNull(older.findViewById(R.id.ed_itemKeyword));
        assertNotNull(older.findViewById(R.id.table_layout));
    }

    @Test
    public void countedLinesArePagedAndOpenTheEditDialog() {
        int docNo = Counting.newDocument(Counting.loggedInWithData(), "Aisle 4");
        InventoryActivity inv = Counting.counting(docNo, true).get();
        for (int i = 0; i < 34; i++) scan(inv, WATER);
        scan(inv, MILK);
        shadowOf(inv).clickMenuItem(R.id.bsSearcInvItem);
        SearchItemActivity counted = Robolectric.buildActivity(SearchItemActivity.class, Counting.next(inv, SearchItemActivity.class)).setup().get();
        assertEquals(1, search(counted, "1003").size());
        List<String> rows = search(counted, "");
        assertEquals(30, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("35|100300|حليب|1|PCS|"));

        ScrollView scroll = counted.findViewById(R.id.scroll);
        scroll.scrollTo(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
        // Android tells scroll listeners when it draws the next frame; Robolectric draws none.
        ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
        TableLayout table = counted.findViewById(R.id.table_layout);
        assertEquals(35, rows(table).size());

        table.getChildAt(2).performClick(); // a water line
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("34", ((EditText) edit.findViewById(R.id.edInvItemCount)).getText().toString());
        edit.findViewById(R.id.btn_delete_all).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Counting.lines(docNo).size());
        assertEquals(1, rows(table).size());
    }
}
