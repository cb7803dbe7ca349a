/*
 * Checks start-up: the launcher's next started activity is LoginActivity, and building it from
 * that recorded intent shows the login button with the server settings dialog already open.
 */
package com.quavitec.UltimateInventory.Login;

import android.app.Dialog;
import android.content.Intent;

import com.quavitec.UltimateInventory.R;
import com.quavitec.UltimateInventory.Splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensLoginWithServerSettingsDialog() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Robolectric records the started intent rather than running it, so the target class is
        // compared by name.
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertNotNull(login.findViewById(R.id.btnLogin));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The machine id field identifies the open dialog as the server settings one.
        assertNotNull(dialog.findViewById(R.id.ed_machine_id));
    }
}
