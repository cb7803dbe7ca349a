/*
 * Checks the report of items never counted. Of the three items CountedData makes, only 100100 is
 * counted, so 100200 and 100300 are listed. A keyword narrows the list and an empty keyword
 * restores it.
 */
package com.quavitec.UltimateInventory.Reports;

import android.content.Intent;
import android.os.Looper;
import android.widget.TableLayout;

import com.quavitec.UltimateInventory.Main.Dashboard.StartActivity;
import com.quavitec.UltimateInventory.R;
import com.quavitec.UltimateInventory.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnInventoriedItemsTest {

    @Test
    public void listsTheItemsNotCountedAndSearchesThem() {
        TestSupport.serverSettings();
        CountedData.items();
        CountedData.document(1, "Shelf A");
        CountedData.count(1, "100100", 3);
        StartActivity dashboard = TestSupport.dashboard();
        dashboard.findViewById(R.id.btn_unInvItems).performClick();
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        UnInventoriedItems report = Robolectric.buildActivity(UnInventoriedItems.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TableLayout table = report.findViewById(R.id.table_layout);
        // Header row plus the two uncounted items, numbered from 1 in the first column.
        assertEquals(3, table.getChildCount());
        assertEquals("1|100200|White Cheese|PCS|6291001002008|0|01/01/1900", CountedData.row(table, 1));
        assertEquals("2|100300|Fresh Milk|PCS|6291001003005|0|01/01/1900", CountedData.row(table, 2));

        // The keyword matches the English name, and the one row left is numbered 1 again.
        TestSupport.type(report, R.id.ed_itemKeyword, "Milk");
        report.findViewById(R.id.ivSearchItems).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, table.getChildCount());
        assertEquals("1|100300|Fresh Milk|PCS|6291001003005|0|01/01/1900", CountedData.row(table, 1));

        TestSupport.type(report, R.id.ed_itemKeyword, "");
        report.findViewById(R.id.ivSearchItems).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // An empty keyword brings back both uncounted items under the header.
        assertEquals(3, table.getChildCount());
    }
}
