package com.quavitec.UltimateInventory.Login;

import com.quavitec.UltimateInventory.Main.Dashboard.StartActivity;
import com.quavitec.UltimateInventory.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void userLogsInToTheDashboard() {
        StartActivity dashboard = TestSupport.dashboard();
        assertNotNull(dashboard);
    }
}
