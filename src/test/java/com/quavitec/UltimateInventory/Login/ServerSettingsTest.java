/*
 * Drives the first-run server settings dialog from start to end: the launcher opens the login
 * screen, the dialog on it is pointed at the local test server from TestSupport, checked and
 * confirmed, and the saved Tbl_Settings row is read back from Realm. The dialog is then reopened
 * through the login form. The test shows that Check uses the typed address, that a port out of
 * range fails the check, and that a malformed address saved by Confirm makes the branch load end
 * in a server error with no users stored. Each step uses the dialog and Realm state left by the
 * one before it.
 */
package com.quavitec.UltimateInventory.Login;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.quavitec.UltimateInventory.DataBase.Tbl_Settings;
import com.quavitec.UltimateInventory.R;
import com.quavitec.UltimateInventory.Splash.SplashActivity;
import com.quavitec.UltimateInventory.TestSupport;
import com.quavitec.UltimateInventory.Utilities.DatabaseHelper;
import com.quavitec.UltimateInventory.Utilities.UltimateSpinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServerSettingsTest {

    @Test
    public void settingsAreCheckedSavedAndReopenedWithTheSettingsCode() {
        TestSupport.device();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The launcher only starts the next activity, and Robolectric records that intent without
        // running it, so the login activity is built from the recorded intent.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // Setting up the login activity shows the settings dialog, so it is the latest dialog
        // here.
        Dialog settings = ShadowDialog.getLatestDialog();
        // The address is host:port with no scheme, so the dialog must accept that form.
        String address = "127.0.0.1:" + TestSupport.server().getPort();
        ((EditText) settings.findViewById(R.id.server_url)).setText(address);

        // Check: the server answers GET /, then TestWs; the check dialog says so.
        settings.findViewById(R.id.btnCheck).performClick();
        // Check opens a second dialog on top of the settings one, so the latest dialog is now the
        // check dialog.
        Dialog check = ShadowDialog.getLatestDialog();
        TextView status = check.findViewById(R.id.tvStatus);
        // The check completes asynchronously, so the status text is polled until it shows the
        // ready message instead of being asserted at once.
        TestSupport.waitFor(() -> status.getText().toString().equals(login.getString(R.string.tv_msg_server_ready)));
        assertTrue(check.findViewById(R.id.btn_done).isEnabled());
        check.findViewById(R.id.btn_done).performClick();

        // Confirm without a machine id is refused; with it the settings are saved.
        settings.findViewById(R.id.btn_confirm).performClick();
        // With the machine id empty, Confirm shows the server error toast and leaves the dialog
        // open, so nothing is saved yet.
        assertEquals(login.getString(R.string.msg_err_Server), ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isShowing());
        ((EditText) settings.findViewById(R.id.ed_machine_id)).setText("3");
        // The V5 choice is stored as version number 5, as asserted below.
        settings.findViewById(R.id.rdbtnV5).performClick();
        settings.findViewById(R.id.btn_confirm).performClick();
        assertFalse(settings.isShowing());
        Realm realm = Realm.getDefaultInstance();
        Tbl_Settings saved = DatabaseHelper.getSettings(realm);
        assertEquals(address, saved.getServer_IP());
        assertEquals(3, saved.getMachine_Id());
        assertEquals(5, saved.getVersionNo());
        // Later a dead address was saved.
        realm.executeTransaction(r -> saved.setServer_IP("127.0.0.1:1"));
        realm.close();

        // User 1 with the settings password reopens the dialog with the saved values.
        TestSupport.type(login, R.id.edUserId, "1");
        // User 1 with the settings password opens the settings dialog instead of logging in.
        TestSupport.type(login, R.id.edUserPass, "seting123");
        login.findViewById(R.id.btnLogin).performClick();
        Dialog reopened = ShadowDialog.getLatestDialog();
        // A new dialog is built rather than the first one being shown again.
        assertNotSame(settings, reopened);
        assertTrue(reopened.isShowing());
        assertEquals("127.0.0.1:1", ((EditText) reopened.findViewById(R.id.server_url)).getText().toString());
        assertEquals("3", ((EditText) reopened.findViewById(R.id.ed_machine_id)).getText().toString());

        // Check tests the address typed, not the saved one.
        ((EditText) reopened.findViewById(R.id.server_url)).setText(address);
        reopened.findViewById(R.id.btnCheck).performClick();
        // Each Check opens its own dialog, so the status view is looked up again each time.
        TextView again = ShadowDialog.getLatestDialog().findViewById(R.id.tvStatus);
        TestSupport.waitFor(() -> again.getText().toString().equals(login.getString(R.string.tv_msg_server_ready)));

        // A mistyped port beyond 65535 is a failed check, not a crash.
        ((EditText) reopened.findViewById(R.id.server_url)).setText("127.0.0.1:99999");
        reopened.findViewById(R.id.btnCheck).performClick();
        TextView failed = ShadowDialog.getLatestDialog().findViewById(R.id.tvStatus);
        // If the check threw instead of reporting failure, the status would never reach the fail
        // text and this wait would not succeed.
        TestSupport.waitFor(() -> failed.getText().toString().equals(login.getString(R.string.txt_fail_chk_server)));

        // A mistyped address is saved: loading the users fails with an error instead of asking
        // the server checked before, and the loading dialog closes.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_done).performClick();
        ((EditText) reopened.findViewById(R.id.server_url)).setText("127.0.0.1:8o85");
        // The port typed above holds a letter, so the address saved here cannot be parsed as a
        // port.
        reopened.findViewById(R.id.btn_confirm).performClick();
        // Year and active number are filled so that opening the branch spinner starts loading the
        // users from the saved server.
        TestSupport.type(login, R.id.edYear, "2024");
        TestSupport.type(login, R.id.edActiveNo, "1");
        ((UltimateSpinner) login.findViewById(R.id.spBranch)).getImageButton().performClick();
        // Loading is done once no progress dialog is still showing, which also proves the loading
        // dialog was closed on failure.
        TestSupport.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        assertEquals("SERVER ERROR", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        Realm after = Realm.getDefaultInstance();
        // The failed load stored no users.
        assertEquals(0, DatabaseHelper.getUser(after).size());
        after.close();
    }
}
