/*
 * Menu screen for reports: after setting the layout and toolbar it binds two LinearLayout buttons,
 * and each one starts a report activity, one for uninventoried items and one for the statistics
 * screen in ReportActivity.
 */
package com.quavitec.UltimateInventory.Reports;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.quavitec.UltimateInventory.R;
import com.quavitec.UltimateInventory.Utilities.BaseActivity;

public class ReportDashboard extends BaseActivity {

    LinearLayout btn_unInvItems_report, btn_statistics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_dashboard);
        DefineToolbar(getString(R.string.mnu_titl_report), false);
        // Views are bound before listeners are attached, because SetOnVuClickListener dereferences
        // both fields.
        DefineViews();
        SetOnVuClickListener();
    }

    /**
     * Each click starts its report with a plain Intent carrying no extras.
     */
    private void SetOnVuClickListener() {
        btn_unInvItems_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ReportDashboard.this, UnInventoriedItems.class);
                startActivity(intent);
            }
        });
        btn_statistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ReportDashboard.this, ReportActivity.class);
                startActivity(intent);
            }
        });
    }

    private void DefineViews() {
        btn_unInvItems_report = findViewById(R.id.btn_unInvItems_report);
        btn_statistics = findViewById(R.id.btn_statistics);
    }

}
