/*
 * Both tests go through the login button. rstdb123 backs the data up, then deletes it. rstudb
 * lists the files in the Inventory folder and hands the chosen one to RestoreDB, whose restart is
 * then followed by hand through SplashActivity to a fresh LoginActivity.
 */
package com.quavitec.UltimateInventory.Login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.quavitec.UltimateInventory.DataBase.Tbl_Branches;
import com.quavitec.UltimateInventory.DataBase.Tbl_Parameters;
import com.quavitec.UltimateInventory.DataBase.Tbl_User;
import com.quavitec.UltimateInventory.Main.Dashboard.StartActivity;
import com.quavitec.UltimateInventory.R;
import com.quavitec.UltimateInventory.Splash.SplashActivity;
import com.quavitec.UltimateInventory.TestSupport;
import com.quavitec.UltimateInventory.Utilities.BackupUtil;
import com.quavitec.UltimateInventory.Utilities.UltimateSpinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login screen's reset (rstdb123) and restore (rstudb) codes of user 1. */
@RunWith(RobolectricTestRunner.class)
public class ResetAndRestoreTest {

    @Test
    public void resetCodeBacksUpThenEmptiesEveryTable() {
        // Users and branches of 2024/1 are loaded first, so the reset has data to back up and
        // delete.
        LoginActivity login = TestSupport.loginWithBranches("2024", "1", "1");
        TestSupport.type(login, R.id.edUserPass, "rstdb123");
        login.findViewById(R.id.btnLogin).performClick();
        confirm(); // all data will be reset
        confirm(); // reset the database
        assertEquals(login.getString(R.string.msg_stuts_all_data_deleted), ShadowToast.getTextOfLatestToast());

        // A single file in the folder shows the reset wrote exactly one backup, and its name
        // prefix marks it as the reset backup.
        File[] backups = backups().listFiles();
        assertEquals(1, backups.length);
        assertTrue(backups[0].getName().startsWith("INV_BK_resetdb_"));
        Realm realm = Realm.getDefaultInstance();
        // Users, branches and parameters all count zero after the reset.
        assertEquals(0, realm.where(Tbl_User.class).findAll().size());
        assertEquals(0, realm.where(Tbl_Branches.class).findAll().size());
        assertEquals(0, realm.where(Tbl_Parameters.class).findAll().size());
        realm.close();
    }

    @Test
    public void restoreCodeListsTheBackupsAndRestoresTheChosenOne() {
        TestSupport.serverSettings();
        // The controller is kept so the first login screen can be destroyed later, after the
        // restarted one is built.
        ActivityController<LoginActivity> first = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = first.get();
        TestSupport.type(login, R.id.edYear, "2024");
        TestSupport.type(login, R.id.edActiveNo, "1");
        ((UltimateSpinner) login.findViewById(R.id.spBranch)).getImageButton().performClick();
        Realm realm = Realm.getDefaultInstance();
        // Three users of 2024/1 are in the backup, and deleting them afterwards means only the
        // restore can bring them back.
        TestSupport.waitFor(() -> realm.where(Tbl_User.class).findAll().size() == 3);
        new BackupUtil(login, "manual").backup(); // a backup holding the users of 2024/1
        realm.executeTransaction(r -> r.delete(Tbl_User.class));
        realm.close();

        TestSupport.type(login, R.id.edUserId, "1");
        TestSupport.type(login, R.id.edUserPass, "rstudb");
        login.findViewById(R.id.btnLogin).performClick();
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        // With only one backup in the folder, entry 0 is that file's name.
        assertEquals(backups().listFiles()[0].getName(), list.getListView().getAdapter().getItem(0));
        shadowOf(list).clickOnItem(0);
        // Picking the entry opens the confirmation, and its positive button runs the restore.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work queued on the main thread before the restart intent is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The app restarts through the launcher (the old screen ends after) and user 1 logs in again.
        Intent restart = shadowOf(login).getNextStartedActivity();
        // The restore starts the launcher from the login screen's context, so the intent is read
        // from that activity.
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // Building the launcher with the restart intent starts its next activity, which is read
        // from the application.
        Robolectric.buildActivity(SplashActivity.class, restart).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // Destroying the first screen only now keeps the order restore relies on: the new screen's
        // connection is open before the old screen closes the shared one.
        first.destroy();
        TestSupport.type(again, R.id.edYear, "2024");
        TestSupport.type(again, R.id.edActiveNo, "1");
        TestSupport.type(again, R.id.edUserId, "1");
        ((UltimateSpinner) again.findViewById(R.id.spBranch)).getSpinner().setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.type(again, R.id.edUserPass, "1");
        again.findViewById(R.id.btnLogin).performClick();
        // Reaching StartActivity needs user 1 with password 1 in the realm, which only the
        // restored backup can supply after the users were deleted.
        assertEquals(StartActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    private static File backups() {
        // The same folder that RestoreDB lists: Inventory under external storage.
        return new File(Environment.getExternalStorageDirectory(), "Inventory");
    }

    private static void confirm() {
        // The confirmation dialogs use a layout with a btn_confirm view, which is clicked here on
        // the latest one.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_confirm).performClick();
    }
}
