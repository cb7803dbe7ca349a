/*
 * Robolectric test that fills two documents with counted lines and checks the bin summary of one
 * of them. It relies on Counting for the shared login data and the counting screens. The summary
 * is opened through the counting screen's menu item, then built from the intent that menu queued,
 * and its table is read. The @After hook destroys the counting screens and the summary, so screens
 * left alive do not react to a later test's events.
 */
package com.quavitec.UltimateInventory.Operations;

import android.os.Looper;

import com.quavitec.UltimateInventory.Main.Dashboard.StartActivity;
import com.quavitec.UltimateInventory.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static com.quavitec.UltimateInventory.Operations.Counting.MILK;
import static com.quavitec.UltimateInventory.Operations.Counting.WATER;
import static com.quavitec.UltimateInventory.Operations.Counting.scan;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BinInvSummeryActivityTest {

    private ActivityController<BinInvSummeryActivity> summaryScreen;

    @After
    public void closeScreens() {
        Counting.closeCountingScreens();
        // The summary too, so that a later test's edit events do not reach it.
        if (summaryScreen != null) summaryScreen.pause().stop().destroy();
    }

    @Test
    public void summaryCountsTheLinesOfEachBin() {
        StartActivity dashboard = Counting.loggedInWithData();
        // true counts by piece, so each scan saves its own line without pressing Save.
        InventoryActivity inv = Counting.counting(Counting.newDocument(dashboard, "Bins"), true).get();
        Counting.chooseBin(inv, "shelf 1");
        scan(inv, WATER);
        scan(inv, MILK);
        inv.findViewById(R.id.ivSearchClear).performClick(); // back to no bin
        Counting.chooseBin(inv, "B2"); // codes are found whatever their case
        scan(inv, WATER);
        inv.findViewById(R.id.ivSearchClear).performClick();
        // This line has no bin, so it must not show in the summary.
        scan(inv, WATER);
        // Another document's line in bin 1 is not counted in this one's summary.
        InventoryActivity other = Counting.counting(Counting.newDocument(dashboard, "More bins"), true).get();
        Counting.chooseBin(other, "b1");
        scan(other, MILK);

        // The menu click only queues an intent; building the activity from that intent is what
        // actually runs the summary.
        shadowOf(inv).clickMenuItem(R.id.binInvSummery);
        summaryScreen = Robolectric.buildActivity(BinInvSummeryActivity.class, Counting.next(inv, BinInvSummeryActivity.class)).setup();
        BinInvSummeryActivity summary = summaryScreen.get();
        // Idling lets work posted to the main looper fill the table before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Each row is bin code and B_A_NAME joined by " - ", then the line count: shelf 1 holds
        // water and milk (2), B2 holds one water; the no-bin line and the other document's b1 line
        // are left out.
        assertEquals(Arrays.asList("B1 - رف 1|2", "B2 - رف 2|1"), Counting.rows(summary.findViewById(R.id.table_layout)));
    }
}
