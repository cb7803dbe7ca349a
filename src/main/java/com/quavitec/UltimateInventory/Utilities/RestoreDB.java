/*
 * Holds one realm for its whole life. restore closes that realm, copies the chosen backup over its
 * file, reopens the shared BaseActivity.realm and restarts the app from the launcher, so every
 * screen reads the copied data. PrepareDemo writes the demo records into the same realm through
 * DatabaseHelper, SettingsControllers and ItemsControlleres. It commits once after the branch and
 * again after the items.
 */
package com.quavitec.UltimateInventory.Utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

import com.quavitec.UltimateInventory.DataBase.Tbl_Branches;
import com.quavitec.UltimateInventory.R;
import com.quavitec.UltimateInventory.ServerConnection.UsersObjectJson;
import com.quavitec.UltimateInventory.Splash.SplashActivity;
import com.quavitec.UltimateInventory.UpdateData.InventroyTypesObjectJson;
import com.quavitec.UltimateInventory.UpdateData.ListGetItemsObjectJson;
import com.quavitec.UltimateInventory.UpdateData.WarehouseObjectJson;
import com.quavitec.UltimateInventory.Controllers.ItemsControlleres;
import com.quavitec.UltimateInventory.Controllers.SettingsControllers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import io.realm.Realm;

/**
 * Restores the database from a backup that BackupUtil wrote into the Inventory folder, and fills
 * the demo database of the trial version.
 */
public class RestoreDB {

    private final Context context;
    /**
     * The realm that restore closes and PrepareDemo writes into; the one-argument constructor
     * takes BaseActivity.realm.
     */
    private final Realm realm;

    public RestoreDB(Context context) {
        this(context, BaseActivity.realm);
    }

    /**
     * Lets a caller pass its own realm instead of the shared one.
     */
    public RestoreDB(Context context, Realm realm) {
        this.context = context;
        this.realm = realm;
    }

    /**
     * Lists the backup files, newest name last, and restores the one the user picks after a
     * confirmation.
     */
    public void ShowBakcupFiles() {
        File folder = new File(Environment.getExternalStorageDirectory().toString() + "/Inventory");
        // Only names ending in .realm are listed. listFiles returns null when the folder is
        // missing or unreadable, and the check below treats that like an empty folder.
        final File[] files = folder.listFiles((dir, name) -> name.endsWith(".realm"));
        if (files == null || files.length == 0) {
            Toast.makeText(context, R.string.msg_no_backup_files, Toast.LENGTH_LONG).show();
            return;
        }
        // File compares by path, and all of these files share one folder, so the dialog shows the
        // names in ascending order.
        Arrays.sort(files);
        String[] names = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            names[i] = files[i].getName();
        }
        // The first dialog lists the names. Picking index which opens a second dialog naming
        // files[which], and only its positive button restores that file; cancelling leaves the
        // database as it is.
        new AlertDialog.Builder(context)
                .setTitle(R.string.dlg_titl_restore_db)
                .setItems(names, (dialog, which) -> new AlertDialog.Builder(context)
                        .setTitle(R.string.dlg_titl_restore_db)
                        .setMessage(context.getString(R.string.dlg_msg_confirm_restore) + " " + files[which].getName())
                        .setPositiveButton(R.string.btn_confirm, (d, w) -> restore(files[which]))
                        .setNegativeButton(R.string.btn_cancel, null)
                        .show())
                .show();
    }

    private void restore(File backup) {
        // The path is read before the handle closes; closing releases this handle's hold on the
        // file the copy is about to overwrite.
        String path = realm.getPath();
        realm.close();
        try {
            // The realm file already exists, so without REPLACE_EXISTING, Files.copy would throw
            // FileAlreadyExistsException.
            Files.copy(backup.toPath(), new File(path).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            e.printStackTrace();
            // When the copy fails, the message shows and the steps below still run.
            Toast.makeText(context, R.string.error_occured, Toast.LENGTH_LONG).show();
        }
        // The calling screen closes the shared connection when the restart ends it, after the new
        // screens opened theirs, so it holds one again.
        BaseActivity.realm = Realm.getDefaultInstance();
        // NEW_TASK with CLEAR_TASK ends the current screens and starts the launcher in a fresh
        // task, which then opens login. NEW_TASK also lets a non-activity context start it.
        Intent intent = new Intent(context, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Fills an empty database with the demo data of the trial version: settings, user 1 with
     * password 1, a branch, a warehouse, an inventory type and a few items.
     */
    public void PrepareDemo() {
        SettingsControllers.setServerUrl(realm, "demo", "1", "6");

        UsersObjectJson user = new UsersObjectJson();
        user.setUser_ID("1");
        user.setUser_Name("Demo");
        user.setUser_FName("Demo");
        user.setUser_Password("2"); // "1" in the form that LoginActivity.DecodPass reads
        DatabaseHelper.SaveUser(realm, user, "2021", "1", "1");

        Tbl_Branches branch = new Tbl_Branches();
        branch.setU_ID("1");
        branch.setBRN_NO("1");
        branch.setBRN_LNAME("فرع تجريبي");
        branch.setBRN_FNAME("Demo branch");
        DatabaseHelper.SaveBranch(realm, branch, "2021", "1", "1");
        // Ends the write that the user and branch saves ran in; commitTransaction needs a write
        // already begun on this realm, so those calls must leave one open.
        realm.commitTransaction();

        WarehouseObjectJson warehouse = new WarehouseObjectJson();
        warehouse.setU_ID("1");
        warehouse.setW_CODE(1);
        warehouse.setW_NAME("مستودع تجريبي");
        warehouse.setW_E_NAME("Demo warehouse");
        DatabaseHelper.SaveWarehouseData(realm, warehouse);

        InventroyTypesObjectJson invType = new InventroyTypesObjectJson();
        invType.setU_ID("1");
        invType.setInv_Type_No(1);
        invType.setInv_Type_Name("جرد تجريبي");
        invType.setInv_Type_Ename("Demo inventory");
        DatabaseHelper.SaveInvType(realm, invType);

        // Each row holds item code, barcode and name, and the name fills both the local and the
        // English name.
        String[][] items = {{"1001", "6223001360049", "Demo item 1"}, {"1002", "6223001160397", "Demo item 2"},
                {"1003", "90382895", "Demo item 3"}};
        for (String[] data : items) {
            ListGetItemsObjectJson item = new ListGetItemsObjectJson();
            item.setI_CODE(data[0]);
            item.setBARCODE(data[1]);
            item.setI_NAME(data[2]);
            item.setI_E_NAME(data[2]);
            // Every demo item has the single unit PCS of size 1, used as both main and stock unit.
            item.setITM_UNT("PCS");
            item.setLVL_UNIT("1");
            item.setP_SIZE(1);
            item.setMAIN_UNIT(1);
            item.setSTOCK_UNIT(1);
            ItemsControlleres.SaveItem(realm, item);
        }
        // Ends the write that the warehouse, type and item saves left open, before the login data
        // is stored.
        realm.commitTransaction();
        DatabaseHelper.SaveUserLoginData(realm, "2021", "1", "1", "1", "1");
    }
}
