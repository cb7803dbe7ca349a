/*
 * Drives LoginActivity through Robolectric against the stub web service that TestSupport starts,
 * checking what reaches the realm and the preferences. Server replies arrive after the click
 * returns, so the tests poll with TestSupport.waitFor. The post helper seeds documents on the
 * server directly, giving the highest-document lookup data to find. Each test opens its own
 * default realm instance and closes it.
 */
package com.quavitec.UltimateInventory.Login;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.quavitec.UltimateInventory.DataBase.LocalLoginData;
import com.quavitec.UltimateInventory.DataBase.Tbl_Parameters;
import com.quavitec.UltimateInventory.Main.Dashboard.StartActivity;
import com.quavitec.UltimateInventory.R;
import com.quavitec.UltimateInventory.TestSupport;
import com.quavitec.UltimateInventory.Utilities.DatabaseHelper;
import com.quavitec.UltimateInventory.Utilities.SharedPreferenceHelper;
import com.quavitec.UltimateInventory.Utilities.UltimateSpinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void branchButtonOrInitCodeLoadsUsersBranchesParametersAndTheServersDocMax() throws Exception {
        // This device sent document 7 of 2025/2 to the server earlier.
        post("SaveInvVer6", "{\"ConnPara\":{\"YearNo\":\"2025\",\"ActvieNo\":\"2\",\"Branch_No\":\"2\"},"
                + "\"ListInv_MstObjct\":[{\"INV_SERIAL\":\"0\",\"W_CODE\":\"1\",\"INV_TYPE\":\"1\",\"REF_NO\":\"7\",\"MACHINE_NAME\":\"DEV42\"}],"
                + "\"ListInv_DtlObjct\":[]}");
        LoginActivity login = TestSupport.loginWithBranches("2025", "2", "1");
        // The seeded document has REF_NO 7 and machine DEV42, the serial this device reports in
        // the permission test, so the stored highest number becomes 7.
        TestSupport.waitFor(() -> SharedPreferenceHelper.getSharedPreferenceInt(login, SharedPreferenceHelper.DOC_MAX_NO, 0) == 7);

        Realm realm = Realm.getDefaultInstance();
        assertEquals(2, DatabaseHelper.getUser(realm).size()); // users 1 and 3 work in 2025/2
        // Exactly one parameters row is kept for the loaded period.
        assertEquals(1, realm.where(Tbl_Parameters.class).findAll().size());
        realm.close();
        Spinner branches = ((UltimateSpinner) login.findViewById(R.id.spBranch)).getSpinner();
        // Two entries: the empty placeholder at position 0 plus the one branch of 2025/2.
        assertEquals(2, branches.getCount());
        // Position 1 joins number and English name with " - ", since the test runs in a non-Arabic
        // locale.
        assertEquals("2 - North Branch", branches.getItemAtPosition(1));

        // User 1 with init123 loads another period: after two confirmations the old data goes.
        TestSupport.type(login, R.id.edYear, "2024");
        TestSupport.type(login, R.id.edActiveNo, "1");
        TestSupport.type(login, R.id.edUserPass, "init123");
        login.findViewById(R.id.btnLogin).performClick();
        // Each click confirms the latest dialog, so the second click acts on the dialog that the
        // first confirmation opened.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_confirm).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_confirm).performClick();
        Realm current = Realm.getDefaultInstance();
        // The users of the new period replace the old ones after the server answers, so the count
        // is polled.
        TestSupport.waitFor(() -> DatabaseHelper.getUser(current).size() == 3); // users 1, 2 and 3 work in 2024/1
        // The stored year shows the 2024 load replaced the 2025 data.
        assertEquals(2024, DatabaseHelper.getUser(current).first().getBRN_YEAR());
        current.close();
    }

    @Test
    public void userLogsInToTheDashboard() {
        // TestSupport.dashboard goes through the whole login, after which the saved login row must
        // hold user 1 and branch 1.
        StartActivity dashboard = TestSupport.dashboard();
        assertNotNull(dashboard);
        Realm realm = Realm.getDefaultInstance();
        LocalLoginData saved = DatabaseHelper.getLocalLogin(realm);
        assertEquals("1", saved.getUserID());
        assertEquals("1", saved.getBranchNo());
        realm.close();
    }

    @Test
    public void eachWrongOrMissingEntryGivesItsMessage() {
        TestSupport.serverSettings();
        // Only the server settings exist, so no users or branches are stored when the screen
        // opens.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Empty fields, one after the other (no users loaded yet).
        assertEquals(login.getString(R.string.msg_err_enter_year), clickLogin(login, R.id.edYear));
        TestSupport.type(login, R.id.edYear, "2024");
        assertEquals(login.getString(R.string.msg_err_enter_active), clickLogin(login, R.id.edActiveNo));
        TestSupport.type(login, R.id.edActiveNo, "1");
        // Id 0 only clicks, because this error does not appear on an EditText.
        clickLogin(login, 0);
        UltimateSpinner branch = login.findViewById(R.id.spBranch);
        // The missing-user error shows on the branch spinner's title, not on the user field.
        assertEquals(login.getString(R.string.msg_err_enter_user), String.valueOf(branch.getSpinnerTitle().getError()));
        TestSupport.type(login, R.id.edUserId, "1");
        assertEquals(login.getString(R.string.msg_err_enter_password), clickLogin(login, R.id.edUserPass));
        TestSupport.type(login, R.id.edUserPass, "1");
        clickLogin(login, 0);
        // Year, active number, user and password are all filled, yet with no users stored the
        // login stops at this toast.
        assertEquals(login.getString(R.string.msg_err_no_users), ShadowToast.getTextOfLatestToast());

        // With users and branches loaded for 2024/1: wrong password, year and active number.
        branch.getImageButton().performClick();
        // The button loads 2024/1 from the server; a count above 1 means at least one branch came
        // after the placeholder.
        TestSupport.waitFor(() -> branch.getSpinner().getCount() > 1);
        branch.getSpinner().setSelection(1);
        // Idling the main looper runs the selection listener, so the branch event is posted before
        // the next click.
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.type(login, R.id.edUserPass, "2");
        clickLogin(login, 0);
        assertEquals(login.getString(R.string.msg_err_invalid_pass), ShadowToast.getTextOfLatestToast());
        TestSupport.type(login, R.id.edUserPass, "1");
        // Each case changes one field of the valid set (year 2024, active 1, user 1, password 1),
        // so the toast names that field: password 2, then year 2023, then active number 2.
        TestSupport.type(login, R.id.edYear, "2023");
        clickLogin(login, 0);
        assertEquals(login.getString(R.string.msg_err_invalid_year), ShadowToast.getTextOfLatestToast());
        TestSupport.type(login, R.id.edYear, "2024");
        TestSupport.type(login, R.id.edActiveNo, "2");
        clickLogin(login, 0);
        assertEquals(login.getString(R.string.msg_err_invalid_active), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDeviceSerialIsReadOnceThePhonePermissionIsGrantedAndTheIconShowsIt() throws Exception {
        TestSupport.serverSettings();
        // This device sent document 5 of 2025/1, another device document 9.
        for (String[] doc : new String[][]{{"5", "DEV42"}, {"9", "DEV77"}}) {
            // Two documents of 2025/1 come from different machines, so the expected highest number
            // is 5, not 9, and only this device's documents count.
            post("SaveInvVer6", "{\"ConnPara\":{\"YearNo\":\"2025\",\"ActvieNo\":\"1\",\"Branch_No\":\"1\"},"
                    + "\"ListInv_MstObjct\":[{\"INV_SERIAL\":\"0\",\"W_CODE\":\"1\",\"INV_TYPE\":\"1\",\"REF_NO\":\"" + doc[0] + "\",\"MACHINE_NAME\":\"" + doc[1] + "\"}],"
                    + "\"ListInv_DtlObjct\":[]}");
        }
        // First start: the phone-state permission is asked for and granted.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        // With the permission denied, onCreate requests it; the request is then read back and
        // answered as granted, as the system would.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The device serial is read once this callback reports the grant.
        login.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Loading the branches asks for this device's highest document number.
        TestSupport.type(login, R.id.edYear, "2025");
        TestSupport.type(login, R.id.edActiveNo, "1");
        TestSupport.type(login, R.id.edUserId, "1");
        ((UltimateSpinner) login.findViewById(R.id.spBranch)).getImageButton().performClick();
        // Waits until the stored value is 5, DEV42's document, rather than 9, DEV77's.
        TestSupport.waitFor(() -> SharedPreferenceHelper.getSharedPreferenceInt(login, SharedPreferenceHelper.DOC_MAX_NO, 0) == 5);
        login.findViewById(R.id.ivIMEcode).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The icon's dialog message is the device serial, matching the machine name of document 5.
        assertEquals("DEV42", shadowOf(dialog).getMessage().toString());
    }

    /** Clicks Login and returns the error the field with the given id shows (null for id 0). */
    private static String clickLogin(LoginActivity login, int errorField) {
        login.findViewById(R.id.btnLogin).performClick();
        // String.valueOf turns a null error into the text "null" rather than null.
        return errorField == 0 ? null : String.valueOf(((EditText) login.findViewById(errorField)).getError());
    }

    private static void post(String method, String json) throws Exception {
        // Builds the service address from the port that TestSupport's server listens on.
        URL url = new URL("http://127.0.0.1:" + TestSupport.server().getPort() + "/WebOnyxInvV2/Service1.svc/" + method);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        // Closing the stream before getResponseCode finishes the body; any answer other than 200
        // fails the test.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
    }
}
