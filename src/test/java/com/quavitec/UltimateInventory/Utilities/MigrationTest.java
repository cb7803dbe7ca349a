/*
 * Tests the app's stored data through its own controllers under Robolectric. One test saves
 * settings, wipes the in-memory store and reads them back from the file. The other puts a
 * schema-version-17 file in place before the store is first opened, so opening it runs the app's
 * migration, and then checks the converted rows. Both call Realm.getDefaultInstance without
 * calling Realm.init, so they depend on it having run beforehand.
 */
package com.quavitec.UltimateInventory.Utilities;

import com.quavitec.UltimateInventory.Controllers.InventoryControllers;
import com.quavitec.UltimateInventory.Controllers.ItemsControlleres;
import com.quavitec.UltimateInventory.Controllers.SettingsControllers;
import com.quavitec.UltimateInventory.DataBase.Tbl_INV_Machine_Dtl;
import com.quavitec.UltimateInventory.DataBase.Tbl_INV_Machine_Mst;
import com.quavitec.UltimateInventory.DataBase.Tbl_Items;
import com.quavitec.UltimateInventory.DataBase.Tbl_Settings;
import com.quavitec.UltimateInventory.DataBase.Tbl_User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The data store through the app's own code: what it saves outlives the process, older files are upgraded. */
@RunWith(RobolectricTestRunner.class)
public class MigrationTest {

    /** What ending the process does to the store: nothing of it stays in memory. */
    private static void restartProcess() throws ReflectiveOperationException {
        // Store is not public, so it is loaded by name. Clearing its static STORES map drops every
        // store held in memory, so the next open has to build the store again, which the tests
        // expect to come from what was saved to the file.
        Class<?> store = Class.forName("io.realm.Store", true, Realm.class.getClassLoader());
        ((Map<?, ?>) ReflectionHelpers.getStaticField(store, "STORES")).clear();
    }

    @Test
    public void savedSettingsSurviveReopeningTheStore() throws Exception {
        Realm realm = Realm.getDefaultInstance();
        Tbl_Settings settings = new Tbl_Settings();
        settings.setDfltQuantity(3);
        settings.setBarCodeLength(13);
        settings.setSymbol("9");
        settings.setAutoSaveItem(1);
        settings.setAutoBackupInterval(15);
        // SaveSettings writes the settings, and setServerUrl then adds the server address and
        // machine id to the same settings row.
        SettingsControllers.SaveSettings(realm, settings);
        SettingsControllers.setServerUrl(realm, "10.1.2.3:8085", "7", "6");
        // Closing must come before restartProcess: an instance still open on this thread would be
        // handed back by getDefaultInstance together with its old in-memory store, and the file
        // would not be reread.
        realm.close();
        restartProcess();

        realm = Realm.getDefaultInstance();
        Tbl_Settings read = SettingsControllers.getSettings(realm);
        assertEquals(3, read.getDfltQuantity());
        assertEquals(13, read.getBarCodeLength());
        assertEquals("9", read.getSymbol());
        // The integer 1 given to setAutoSaveItem reads back as the boolean true.
        assertTrue(read.getAutoSaveItem());
        assertEquals(15, read.getAutoBackupInterval());
        assertEquals("10.1.2.3:8085", read.getServer_IP());
        assertEquals(7, read.getMachine_Id());
        assertEquals(1, read.getBarcode_reader_type());
        realm.close();
    }

    @Test
    public void storeOfSchemaVersion17OpensMigrated() throws Exception {
        // The old file is written exactly where the default configuration looks, so the next open
        // finds it instead of starting empty.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "default.realm");
        // Files.copy without options fails if default.realm already exists, so nothing may open
        // the store in this test before this copy. A missing resource makes the stream null and
        // the copy throws.
        try (InputStream old = getClass().getResourceAsStream("/migration/default-v17.realm")) {
            Files.copy(old, file.toPath());
        }
        // This first open finds a file of an older schema version and migrates it before
        // returning.
        Realm realm = Realm.getDefaultInstance();

        Tbl_Settings settings = SettingsControllers.getSettings(realm);
        assertEquals("10.0.0.1", settings.getServer_IP());
        assertEquals(3, settings.getMachine_Id());
        assertEquals(1, settings.getDfltQuantity());
        assertEquals(10000, settings.getAutoBackupInterval());
        assertTrue(settings.getClearInvScreenAfterSave());
        assertFalse(settings.getStopSaveQntyEqualBarcode()); // the misspelt field is dropped, not renamed

        Tbl_Items item = ItemsControlleres.getItems(realm).first();
        assertEquals(12.0, item.getP_SIZE(), 0);
        assertEquals(12.0, item.getSTOCK_UNIT(), 0);
        assertEquals("42", item.getBATCH_NO());
        assertEquals("0", item.getLVL_UNIT());

        List<Tbl_INV_Machine_Mst> docs = InventoryControllers.getInvDocs(realm);
        assertEquals(2, docs.size()); // Doc_No became the primary key: the repeated 2 is dropped
        // The two remaining documents come back in order, with details "a" and then "b".
        assertEquals("a|b", docs.get(0).getInv_Details() + "|" + docs.get(1).getInv_Details());
        assertEquals("0", docs.get(1).getAD_TRMNL_NM());
        assertEquals(3, InventoryControllers.GetNewDocCode(realm));

        Tbl_INV_Machine_Dtl line = InventoryControllers.getInvMachineDtl(realm).first();
        assertEquals(3.0, line.getP_Size(), 0);
        assertEquals(2.5, line.getiQty(), 0);
        assertEquals("0", line.getB_CODE());
        assertNull(line.getBATCH_NO()); // an unset batch number stays unset, not the text "null"

        Tbl_User user = DatabaseHelper.getUser(realm).first();
        assertEquals("0", user.getBRN_SER());
        assertEquals(0, user.getDEL_FLAG());
        // The migrated file holds no branch rows.
        assertEquals(0, DatabaseHelper.getBranches(realm).size());
        realm.close();
    }
}
