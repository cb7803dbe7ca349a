/*
 * Checks that each report button on the menu starts its own screen: UnInventoriedItems and
 * ReportActivity.
 */
package com.quavitec.UltimateInventory.Reports;

import com.quavitec.UltimateInventory.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReportDashboardTest {

    @Test
    public void opensBothReports() {
        ReportDashboard reports = Robolectric.buildActivity(ReportDashboard.class).setup().get();
        reports.findViewById(R.id.btn_unInvItems_report).performClick();
        // Only the class of the started intent is compared; the report screen itself is not built.
        assertEquals(UnInventoriedItems.class.getName(), shadowOf(reports).getNextStartedActivity().getComponent().getClassName());
        reports.findViewById(R.id.btn_statistics).performClick();
        assertEquals(ReportActivity.class.getName(), shadowOf(reports).getNextStartedActivity().getComponent().getClassName());
    }
}
