/*
 * Checks the statistics screen and the details screen it opens for one document. CountedData
 * builds two documents: Shelf A with 3 of item 100100 and 1.5 of 100200, and Shelf B with 2 of
 * 100100. Shelf B is then marked as transferred. The summary table, the table of documents and the
 * lines of Shelf A are each read row by row, and a line is then counted while the details screen
 * is open.
 */
package com.quavitec.UltimateInventory.Reports;

import android.content.Intent;
import android.os.Looper;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.quavitec.UltimateInventory.Controllers.InventoryControllers;
import com.quavitec.UltimateInventory.Controllers.TransferControllers;
import com.quavitec.UltimateInventory.DataBase.Tbl_INV_Machine_Mst;
import com.quavitec.UltimateInventory.Main.Dashboard.StartActivity;
import com.quavitec.UltimateInventory.R;
import com.quavitec.UltimateInventory.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    @Test
    public void statisticsOfTheDocumentsAndOneDocumentsLines() {
        TestSupport.serverSettings();
        CountedData.items();
        CountedData.document(1, "Shelf A");
        CountedData.count(1, "100100", 3);
        CountedData.count(1, "100200", 1.5);
        CountedData.document(2, "Shelf B");
        CountedData.count(2, "100100", 2);
        // Document 2 has been transferred: its line is posted and the document has the server's numbers.
        Realm realm = Realm.getDefaultInstance();
        TransferControllers.UpdateTransferDtlStatus(realm, 2, 1, 1);
        InventoryControllers.UpdateMstInv(realm, realm.where(Tbl_INV_Machine_Mst.class).equalTo("Doc_No", 2).findFirst(), "77", "5", 2);
        realm.close();

        StartActivity dashboard = TestSupport.dashboard();
        dashboard.findViewById(R.id.btn_statistics).performClick();
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // documents, distinct items, counted quantity, posted and unposted documents
        TableLayout summary = report.findViewById(R.id.table_layout);
        // The quantity 6.5 is 3 + 1.5 + 2 over both documents, and the two distinct items are
        // 100100 and 100200. Shelf B counts as posted and Shelf A as unposted.
        assertEquals("2|2|6.5|1|1", CountedData.row(summary, 1));
        // per document: number, description, warehouse, items, quantity, posted and unposted lines
        TableLayout documents = report.findViewById(R.id.detailsTable_layout);
        assertEquals(3, documents.getChildCount());
        // Shelf A has 4.5 = 3 + 1.5 over two items, with both lines unposted, while Shelf B has
        // its single line posted.
        assertEquals("1|Shelf A|1|2|4.5|0|2", CountedData.row(documents, 1));
        assertEquals("2|Shelf B|1|1|2|1|0", CountedData.row(documents, 2));

        // Child 1 is Shelf A, and the details screen is built from the intent the tap started.
        documents.getChildAt(1).performClick();
        Intent next = shadowOf(report).getNextStartedActivity();
        DocumentDetailsActivity details = Robolectric.buildActivity(DocumentDetailsActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Shelf A", details.getSupportActionBar().getTitle());
        TableLayout lines = details.findViewById(R.id.table_layout);
        assertEquals(3, lines.getChildCount());
        assertEquals("1|100100|مياه معدنية|3|PCS|1|6291001001001|0|01/01/1900", CountedData.row(lines, 1));
        assertEquals("2|100200|جبنة بيضاء|1.5|PCS|1|6291001002008|0|01/01/1900", CountedData.row(lines, 2));

        // a line counted while the screen is open is added once; the lines and headers shown stay single
        CountedData.count(1, "100300", 2);
        shadowOf(Looper.getMainLooper()).idle();
        // The new line takes the children from 3 to 4, header included, so it is not doubled.
        assertEquals(4, lines.getChildCount());
        assertEquals("2|100200|جبنة بيضاء|1.5|PCS|1|6291001002008|0|01/01/1900", CountedData.row(lines, 2));
        assertEquals("3|100300|حليب طازج|2|PCS|1|6291001003005|0|01/01/1900", CountedData.row(lines, 3));
        // Nine header cells, one per column of a line row, show that the header was not built a
        // second time.
        assertEquals(9, ((TableRow) details.findViewById(R.id.header_row)).getChildCount());
    }
}
