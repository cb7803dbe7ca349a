/*
 * Tests the dashboard StartActivity. opened clicks a button and returns the class name of the
 * activity it started or, when none started, the latest toast text. The first test covers the menu
 * tab's buttons and the counted-items rule for transfer and export, switching the three tabs, and
 * back pressed twice to exit. The second covers the language dialog: it saves the choice to shared
 * preferences and schedules a restart a second later, after which a fresh launch shows the login
 * in Arabic, laid out right to left.
 */
package com.quavitec.UltimateInventory.Main.Dashboard;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.LayoutDirection;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.daimajia.slider.library.SliderLayout;
import com.quavitec.UltimateInventory.Login.LoginActivity;
import com.quavitec.UltimateInventory.Operations.OpenDocActivity;
import com.quavitec.UltimateInventory.Operations.SearchInventoriedItem;
import com.quavitec.UltimateInventory.R;
import com.quavitec.UltimateInventory.Reports.CountedData;
import com.quavitec.UltimateInventory.Reports.ReportActivity;
import com.quavitec.UltimateInventory.Reports.UnInventoriedItems;
import com.quavitec.UltimateInventory.Splash.SplashActivity;
import com.quavitec.UltimateInventory.TestSupport;
import com.quavitec.UltimateInventory.Transfer.DocServerMatch;
import com.quavitec.UltimateInventory.Transfer.TransferDataActivity;
import com.quavitec.UltimateInventory.UpdateData.UpdateActivity;
import com.quavitec.UltimateInventory.Utilities.SharedPreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private StartActivity dashboard;

    private String opened(int button) {
        // Toasts are reset first so a toast from an earlier click is not taken as this button's
        // result.
        ShadowToast.reset();
        dashboard.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Reading the next started intent removes it from Robolectric's queue, so each call sees
        // only the activity its own click started.
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        return next == null ? ShadowToast.getTextOfLatestToast() : next.getComponent().getClassName();
    }

    private void tab(int position) {
        ((ViewGroup) dashboard.findViewById(R.id.bottom_navigation)).getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void menuTabButtonsOtherTabsAndBackTwiceToExit() {
        TestSupport.serverSettings();
        CountedData.items();
        dashboard = TestSupport.dashboard();
        // Opening the dashboard starts no other activity.
        assertNull(shadowOf(dashboard).getNextStartedActivity());

        assertTrue(dashboard.findViewById(R.id.ll_main_menu).isShown());
        // On the menu tab the data layout is removed from layout, not just hidden.
        assertEquals(View.GONE, dashboard.findViewById(R.id.data_layout).getVisibility());
        assertNotNull(((SliderLayout) dashboard.findViewById(R.id.slider)).getCurrentSlider());
        assertEquals(OpenDocActivity.class.getName(), opened(R.id.btnOpenDoc));
        assertEquals(SearchInventoriedItem.class.getName(), opened(R.id.btnSearchInvItems));
        assertEquals(UpdateActivity.class.getName(), opened(R.id.btnUpdatedata));
        // With nothing counted, transfer and export show this toast instead of opening a screen.
        String nothingCounted = dashboard.getString(R.string.msg_no_items_to_transfer);
        assertEquals(nothingCounted, opened(R.id.btn_transToServer));
        assertEquals(nothingCounted, opened(R.id.btn_exportToExcel));
        assertEquals(DocServerMatch.class.getName(), opened(R.id.btnInvMatch));
        // The match screen opens, and its button also shows the nothing-counted toast.
        assertEquals(nothingCounted, ShadowToast.getTextOfLatestToast());
        assertEquals(UnInventoriedItems.class.getName(), opened(R.id.btn_unInvItems));
        assertEquals(ReportActivity.class.getName(), opened(R.id.btn_statistics));
        // Once document 1 has a count, transfer and export both open TransferDataActivity.
        CountedData.document(1, "Shelf A");
        CountedData.count(1, "100100", 3);
        assertEquals(TransferDataActivity.class.getName(), opened(R.id.btn_transToServer));
        assertEquals(TransferDataActivity.class.getName(), opened(R.id.btn_exportToExcel));

        tab(1);
        assertTrue(dashboard.findViewById(R.id.data_layout).isShown());
        assertFalse(dashboard.findViewById(R.id.ll_main_menu).isShown());
        tab(2);
        assertTrue(dashboard.findViewById(R.id.btnBakup).isShown());
        tab(0);
        assertTrue(dashboard.findViewById(R.id.ll_main_menu).isShown());

        // The first back press does not finish the dashboard; only the second one does.
        dashboard.onBackPressed();
        assertFalse(dashboard.isFinishing());
        dashboard.onBackPressed();
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void chosenLanguageIsSavedAndTheAppRestartsInIt() {
        dashboard = TestSupport.dashboard();
        shadowOf(dashboard).clickMenuItem(R.id.action_language);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        RadioGroup languages = dialog.findViewById(R.id.radioGroudLanguages);
        // English is checked when no language was chosen before.
        assertEquals(R.id.rdEnglish, languages.getCheckedRadioButtonId());
        languages.check(R.id.rdArabic);
        // The time is read before saving, so the restart's scheduled time can be checked as
        // exactly one second later.
        long saved = SystemClock.uptimeMillis();
        dialog.findViewById(R.id.btn_dialog_saveLang).performClick();

        assertEquals("ar", SharedPreferenceHelper.getSharedPreferenceString(dashboard, SharedPreferenceHelper.LANGUAGE_KEY, ""));
        // The restart (through the launcher, ending the process) is due a second later; the test
        // does not run it, as it would end the test JVM, and starts the launcher as the new process does.
        assertEquals(saved + 1000, shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis());
        assertFalse(dashboard.isFinishing());
        // A fresh launcher run, then the login built from its intent, stands in for the new
        // process.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals("ar", login.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // Arabic makes the configuration both use the ar locale and lay out right to left.
        assertEquals(LayoutDirection.RTL, login.getResources().getConfiguration().getLayoutDirection());
        // The login button shows the text from the Arabic resources.
        assertEquals("تسجيل الدخول", ((android.widget.Button) login.findViewById(R.id.btnLogin)).getText().toString());
    }
}
