/*
 * Tests the dashboard's settings tab against the single Tbl_Settings row in Realm. settingsTab
 * seeds server settings and items, opens the dashboard and switches to the third bottom-navigation
 * item. The small helpers read widgets, save presses confirm and idles the looper, and stored
 * reads the row again from Realm. The tests cover the stored values shown and saved, unsaved edits
 * dropped on leaving the tab, dependent fields and validation, manual and automatic backup files,
 * and loading settings saved with zero barcode adjustments.
 */
package com.quavitec.UltimateInventory.Main.Dashboard;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.quavitec.UltimateInventory.Controllers.SettingsControllers;
import com.quavitec.UltimateInventory.DataBase.Tbl_Settings;
import com.quavitec.UltimateInventory.R;
import com.quavitec.UltimateInventory.Reports.CountedData;
import com.quavitec.UltimateInventory.TestSupport;
import com.quavitec.UltimateInventory.Utilities.BackupService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentSettingsTest {

    private StartActivity dashboard;

    /**
     * The position indexes the bottom navigation's children: 0 is the menu, 1 the documents and 2
     * the settings tab.
     */
    private void tab(int position) {
        ((ViewGroup) dashboard.findViewById(R.id.bottom_navigation)).getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void settingsTab() {
        TestSupport.serverSettings();
        CountedData.items();
        dashboard = TestSupport.dashboard();
        tab(2);
    }

    private String text(int id) {
        return ((EditText) dashboard.findViewById(id)).getText().toString();
    }

    private CheckBox box(int id) {
        return dashboard.findViewById(id);
    }

    private int checked(int group) {
        return ((RadioGroup) dashboard.findViewById(group)).getCheckedRadioButtonId();
    }

    private void save() {
        dashboard.findViewById(R.id.btn_confirm).performClick();
        // Idling runs the work the save posts, so toasts and Realm writes can be checked right
        // after.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each call queries anew, so assertions see what the latest save committed.
     */
    private static Tbl_Settings stored() {
        return Realm.getDefaultInstance().where(Tbl_Settings.class).findFirst();
    }

    @Test
    public void savedSettingsAreShownSavedAndLeftUnsavedOnLeaving() {
        settingsTab();
        // The values the tab shows on first opening.
        assertEquals(R.id.rdbtnBarcodeReader, checked(R.id.radioGroudBarcode));
        assertEquals("1000", text(R.id.edRowCounts));
        assertEquals("5", text(R.id.edInvItemMaxDigits));
        assertTrue(box(R.id.chkBxClearInvScreenAfterSave).isChecked());

        ((RadioGroup) dashboard.findViewById(R.id.radioGroudBarcode)).check(R.id.rdbtnCamera);
        TestSupport.type(dashboard, R.id.edDfltQuantity, "2");
        box(R.id.chkBxAutoSave).setChecked(true);
        box(R.id.chkBxCloseInvDoc).setChecked(true);
        box(R.id.chkBxDeleteInvDoc).setChecked(true);
        TestSupport.type(dashboard, R.id.edInvItemMaxDigits, "3");
        save();
        assertEquals(dashboard.getString(R.string.msg_saveed_successs), ShadowToast.getTextOfLatestToast());
        Tbl_Settings settings = stored();
        // Each reader choice is stored as a number: the barcode reader as 1, the camera as 3 and
        // none as 4, as the asserts in this class show.
        assertEquals(3, settings.getBarcode_reader_type());
        assertEquals(2, settings.getDfltQuantity());
        assertTrue(settings.getAutoSaveItem());
        // The close and delete checkboxes are stored as 1 when checked.
        assertEquals(1, settings.getCloseDocAfterMigrate());
        assertEquals(1, settings.getDeleteDocAfterMigrate());
        assertEquals(3, settings.getInvItemMaxDigits());

        // a change left without Save is not stored, and the tab shows the stored settings again
        TestSupport.type(dashboard, R.id.edDfltQuantity, "7");
        tab(1);
        tab(2);
        // The unsaved 7 never reached Realm, and the tab shows the stored 2 again.
        assertEquals(2, stored().getDfltQuantity());
        assertEquals(R.id.rdbtnCamera, checked(R.id.radioGroudBarcode));
        assertEquals("2", text(R.id.edDfltQuantity));
        assertEquals("3", text(R.id.edInvItemMaxDigits));
        assertTrue(box(R.id.chkBxAutoSave).isChecked());
        // Delete is shown again because close-doc was saved as checked.
        assertTrue(box(R.id.chkBxDeleteInvDoc).isShown() && box(R.id.chkBxDeleteInvDoc).isChecked());
    }

    @Test
    public void checksAndDependentFieldsFollowTheChoices() {
        settingsTab();
        // closing after transfer offers deleting; unchecking it clears and hides delete
        assertFalse(box(R.id.chkBxDeleteInvDoc).isShown());
        box(R.id.chkBxCloseInvDoc).setChecked(true);
        box(R.id.chkBxDeleteInvDoc).setChecked(true);
        box(R.id.chkBxCloseInvDoc).setChecked(false);
        // Unchecking close-doc both hides and clears delete, so delete is never left on by itself.
        assertFalse(box(R.id.chkBxDeleteInvDoc).isShown() || box(R.id.chkBxDeleteInvDoc).isChecked());
        // no reader forces manual inventory on and hides the barcode card
        ((RadioGroup) dashboard.findViewById(R.id.radioGroudBarcode)).check(R.id.rdbtnNone);
        // With no reader, manual inventory is forced on and cannot be unchecked.
        assertTrue(box(R.id.chkbxManualInvent).isChecked());
        assertFalse(box(R.id.chkbxManualInvent).isEnabled());
        assertFalse(dashboard.findViewById(R.id.cvBarcodeSettings).isShown());

        // max digits 0, or a default quantity longer than the digits, is refused
        TestSupport.type(dashboard, R.id.edInvItemMaxDigits, "0");
        save();
        assertNotNull(((EditText) dashboard.findViewById(R.id.edInvItemMaxDigits)).getError());
        TestSupport.type(dashboard, R.id.edInvItemMaxDigits, "2");
        // "100" has three digits, more than the allowed 2, so the error goes on the default
        // quantity.
        TestSupport.type(dashboard, R.id.edDfltQuantity, "100");
        save();
        assertNotNull(((EditText) dashboard.findViewById(R.id.edDfltQuantity)).getError());
        // Neither refused save was written: max digits is still 5 and the reader still 1, although
        // none was chosen.
        assertEquals(5, stored().getInvItemMaxDigits());
        assertEquals(1, stored().getBarcode_reader_type());

        // stopping saves of quantities equal to a barcode sets the digits to 0 and locks them
        box(R.id.chkBxStopSaveQntyEqualBarcodeَ).setChecked(true);
        // The stop-save option sets max digits to 0 and locks the field, and this time a save
        // accepts the 0 that was refused above.
        assertEquals("0", text(R.id.edInvItemMaxDigits));
        assertFalse(dashboard.findViewById(R.id.edInvItemMaxDigits).isEnabled());
        save();
        assertEquals(0, stored().getInvItemMaxDigits());
        assertTrue(stored().getStopSaveQntyEqualBarcode());
        // The save now writes the none reader as 4, with manual inventory forced on as 1.
        assertEquals(4, stored().getBarcode_reader_type());
        assertEquals(1, stored().getUse_manual_Inv());
    }

    @Test
    public void backupThatIsNotWrittenShowsTheError() throws Exception {
        settingsTab();
        File folder = new File(Environment.getExternalStorageDirectory(), "Inventory");
        folder.mkdirs();
        // A backup of this second is already there, as after Backup pressed twice within a second.
        long now = System.currentTimeMillis();
        // Files for now and the next two seconds are made, so the clock may move between creating
        // them and the click and the backup's name still collides.
        for (int second = 0; second < 3; second++) {
            String stamp = new SimpleDateFormat("ddMMyyyyHHmmss", Locale.ENGLISH).format(new Date(now + second * 1000L));
            // createNewFile returns true only when the file did not exist, so each name is new.
            assertTrue(new File(folder, "INV_BK_stng_20241" + stamp + ".realm").createNewFile());
        }
        dashboard.findViewById(R.id.btnBakup).performClick();
        // The failed write shows the error text as a toast prefix.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(dashboard.getString(R.string.error_occured)));
    }

    @Test
    public void backupWritesAFileAndAutoBackupRunsTheService() {
        settingsTab();
        File folder = new File(Environment.getExternalStorageDirectory(), "Inventory");
        // Storage is asked for first; once it is granted, the backup is made.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The hour is taken before and after the backup, so the test holds across an hour change.
        String hourBefore = new SimpleDateFormat("HH", Locale.ENGLISH).format(new Date());
        dashboard.findViewById(R.id.btnBakup).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(dashboard).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The permission result is delivered by calling the callback with a granted result.
        dashboard.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Exactly one manual backup file is written.
        String[] manual = folder.list((dir, name) -> name.startsWith("INV_BK_stng_20241") && name.endsWith(".realm"));
        assertEquals(1, manual.length);
        // Named by the 24-hour clock (ddMMyyyyHHmmss after the period), and the message names it.
        String hour = manual[0].substring("INV_BK_stng_20241ddMMyyyy".length(), "INV_BK_stng_20241ddMMyyyyHH".length());
        assertTrue(hour.equals(hourBefore) || hour.equals(new SimpleDateFormat("HH", Locale.ENGLISH).format(new Date())));
        // The toast ends with a slash and the file's name.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("/" + manual[0]));

        box(R.id.chkBxAutoBackUp).setChecked(true);
        // Checking auto backup shows the row for its time.
        assertTrue(dashboard.findViewById(R.id.llAutoBackupTime).isShown());
        TestSupport.type(dashboard, R.id.edAutoBackUpTime, "15");
        save();
        assertTrue(stored().getAutoBackup());
        // Saving with auto backup on starts BackupService, and the typed 15 becomes its static
        // NOTIFY_INTERVAL.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BackupService.class.getName(), started.getComponent().getClassName());
        assertEquals(15, BackupService.NOTIFY_INTERVAL);
        // Robolectric only records started services, so the service is built and given a start
        // command by hand, then the test waits for its automatic backup file.
        ServiceController<BackupService> service = Robolectric.buildService(BackupService.class, started).create().startCommand(0, 1);
        TestSupport.waitFor(() -> folder.list((dir, name) -> name.startsWith("INV_BK_autoBk_")).length == 1);

        box(R.id.chkBxAutoBackUp).setChecked(false);
        save();
        assertFalse(stored().getAutoBackup());
        // Saving with auto backup off stops the service.
        assertEquals(BackupService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        // The hand-built service is destroyed to end its lifecycle within the test.
        service.destroy();
    }

    @Test
    public void barcodeOptionsNeverChosenAndManualInventoryOffLoadAsSaved() {
        TestSupport.serverSettings();
        CountedData.items();
        // Stored as Save stores them while no barcode adjustment was ever chosen.
        Tbl_Settings saved = new Tbl_Settings();
        saved.setBarcode_reader_type(3);
        saved.setDfltQuantity(2);
        saved.setDeleteAddBarcodePart(0);
        saved.setAddDeleteLeftRight(0);
        SettingsControllers.SaveSettings(Realm.getDefaultInstance(), saved);
        dashboard = TestSupport.dashboard();
        tab(2);
        assertEquals(R.id.rdbtnCamera, checked(R.id.radioGroudBarcode));
        assertEquals("2", text(R.id.edDfltQuantity));
        // Re-saving the loaded settings keeps the camera reader as 3 and quantity 2, so the zero
        // adjustments neither block the load nor change the values.
        save();
        assertEquals(3, stored().getBarcode_reader_type());
        assertEquals(2, stored().getDfltQuantity());

        // manual inventory off with a barcode length and the delete adjustment stays off
        ((RadioGroup) dashboard.findViewById(R.id.radioGroudBarcode)).check(R.id.rdbtnBarcodeReader);
        box(R.id.chkbxManualInvent).setChecked(false);
        TestSupport.type(dashboard, R.id.edBarcodeLength, "13");
        ((RadioGroup) dashboard.findViewById(R.id.rdGrpAddDelBarcode)).check(R.id.rdbtnAdjustDelete);
        ((RadioGroup) dashboard.findViewById(R.id.rdGrpLefRightAddDel)).check(R.id.rdbtnLeft);
        save();
        // Manual inventory turned off is stored as 0.
        assertEquals(0, stored().getUse_manual_Inv());
        tab(1);
        tab(2);
        assertFalse(box(R.id.chkbxManualInvent).isChecked());
        // The manual inventory choices are hidden while the box is unchecked.
        assertFalse(dashboard.findViewById(R.id.radioGroudManualInv).isShown());
        save();
        assertEquals(0, stored().getUse_manual_Inv());
        assertEquals(13, stored().getBarCodeLength());
        // After reloading and saving again, the barcode length 13 and the delete adjustment,
        // stored as 1, are kept.
        assertEquals(1, stored().getDeleteAddBarcodePart());
    }
}
