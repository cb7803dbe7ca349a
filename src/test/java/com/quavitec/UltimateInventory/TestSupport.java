package com.quavitec.UltimateInventory;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import com.quavitec.UltimateInventory.Controllers.SettingsControllers;
import com.quavitec.UltimateInventory.Login.LoginActivity;
import com.quavitec.UltimateInventory.Main.Dashboard.StartActivity;
import com.quavitec.UltimateInventory.Utilities.UltimateSpinner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import io.realm.Realm;
import stubs.server.InventoryServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the web service replacement (one per test JVM, on a free port), the host's
 * grants and device serial, and the way a user reaches the dashboard.
 */
public class TestSupport {

    private static InventoryServer server;
    private static ActivityController<LoginActivity> loginController;
    /** The dashboard that dashboard() opened last, to move it through its lifecycle. */
    public static ActivityController<StartActivity> dashboardController;

    static {
        // Retrofit hands its callbacks to the main thread only on Android's VM; the host says it is one.
        System.setProperty("java.vm.name", "Dalvik");
    }

    public static synchronized InventoryServer server() {
        if (server == null) {
            try {
                server = InventoryServer.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /** The host grants the permissions the app asks for and gives the device a serial. */
    public static void device() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev42");
        // Android creates the providers the manifest declares; Robolectric leaves that to the host.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
    }

    /** Saves the server settings as the settings dialog does, pointing at the replacement. */
    public static void serverSettings() {
        device();
        Realm realm = Realm.getDefaultInstance();
        SettingsControllers.setServerUrl(realm, "127.0.0.1:" + server().getPort(), "1", "6");
        realm.close();
    }

    /** Runs the main looper until the condition holds, while the app talks to the server. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The login screen with year, active number and user typed and the branches loaded. */
    public static LoginActivity loginWithBranches(String year, String activeNo, String user) {
        serverSettings();
        loginController = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = loginController.get();
        type(login, R.id.edYear, year);
        type(login, R.id.edActiveNo, activeNo);
        type(login, R.id.edUserId, user);
        UltimateSpinner branches = login.findViewById(R.id.spBranch);
        branches.getImageButton().performClick();
        waitFor(() -> branches.getSpinner().getCount() > 1);
        return login;
    }

    /** Logs user 1 in to branch 1 of 2024/1 and returns the dashboard. */
    public static StartActivity dashboard() {
        LoginActivity login = loginWithBranches("2024", "1", "1");
        ((UltimateSpinner) login.findViewById(R.id.spBranch)).getSpinner().setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        type(login, R.id.edUserPass, "1");
        login.findViewById(R.id.btnLogin).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        dashboardController = Robolectric.buildActivity(StartActivity.class, next).setup();
        StartActivity dashboard = dashboardController.get();
        // The login screen finished; Android destroys it once the dashboard is up.
        loginController.pause().stop().destroy();
        return dashboard;
    }
}
