/*
 * Copies the app's open Realm database to a timestamped .realm file in an Inventory folder on
 * external storage. backup() makes sure the folder exists and reads the settings through
 * DatabaseHelper. When replacing old auto backups is on, it first deletes the first file whose
 * name contains "auto". It then writes BaseActivity.realm under a name built from the caller's
 * tag, BaseActivity.Year, BaseActivity.ActiveNo and the current time, and reports the result by
 * toast. Realm instances are confined to their thread, so BaseActivity.realm must be open on the
 * calling thread.
 */
package com.quavitec.UltimateInventory.Utilities;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.quavitec.UltimateInventory.DataBase.Tbl_Settings;
import com.quavitec.UltimateInventory.Main.Dashboard.FragemntUserDocs;
import com.quavitec.UltimateInventory.Main.Dashboard.StartActivity;
import com.quavitec.UltimateInventory.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BackupUtil {

    private static final String TAG = StartActivity.class.getName();

    String fromWhereBackup;
    public static final String TAG1 = FragemntUserDocs.class.getSimpleName();
    private File EXPORT_REALM_PATH = Environment.getExternalStorageDirectory();

    Context context;
    /**
     * fromWhereBackup goes into the file name. BackupService passes "autoBk", which contains
     * "auto", so its files are the ones checkFileExist can later find.
     */
    public BackupUtil(Context context ,String fromWhereBackup){
        this.context=context;
        this.fromWhereBackup=fromWhereBackup;
    }

    /**
     * Writes a copy of the open realm into the Inventory folder on external storage, optionally
     * removing one earlier auto backup first. Returns false, after showing the error, when the
     * copy could not be written.
     */
    public boolean backup() {


        File sdCard = new File(Environment.getExternalStorageDirectory().toString() +"/Inventory");
        if (!sdCard.exists()) {
            // If the folder cannot be created, writeCopyTo below throws and backup() returns
            // false.
            sdCard.mkdirs();
        }
            Log.d(TAG, "Realm DB Path = " + BaseActivity.realm.getPath());

            EXPORT_REALM_PATH.mkdirs();
            File vSettingsFolder=sdCard;
            Tbl_Settings sethelper = DatabaseHelper.getSettings(BaseActivity.realm);
            // At most one old file is removed per backup: the first match in listFiles order,
            // which is unspecified.
            if (sethelper.getReplaceOldAutoBackupFile()){
                File oldFile =checkFileExist(vSettingsFolder);
                if (oldFile != null) {
                    try {
                        // delete() reports an ordinary failure through its ignored return value.
                        // In that case the new backup is still written beside the old file.
                        oldFile.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            String fileName = GenerateNextBackUpFileName();
            try {
                BaseActivity.realm.writeCopyTo(new File(vSettingsFolder, fileName));
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, context.getString(R.string.error_occured) + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                return false;
            }
            // The message names the generated file, and is shown only once writeCopyTo succeeded.
            final String msg = context.getString(R.string.msg_info_export_db) +vSettingsFolder.getAbsolutePath() + fileName;
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            Log.d(TAG, msg);
            return true;

    }

    /**
     * Returns the first entry in the folder whose name contains "auto" anywhere, such as an
     * INV_BK_autoBk_ file. It returns null when the folder cannot be listed or when nothing
     * matches, so other tags are kept unless they contain "auto".
     */
    private File checkFileExist(File file) {
        Log.d("Files", "Path: " + file);

        File directory = new File(file.getAbsolutePath());
        File[] files = directory.listFiles();
        if (files == null){
            return null;
        }

        for (int i = 0; i < files.length; i++)
        {

            if (files[i].getName().contains("auto")){

                return  files[i];
            }
        }

        return null;
    }

    private String GenerateNextBackUpFileName() {
        String fileName="";
        // With tag autoBk, Year Y and ActiveNo N this gives "/INV_BK_autoBk_YN", then
        // ddMMyyyyHHmmss and ".realm". new File(parent, child) absorbs the leading slash, and the
        // toast relies on it to separate folder and file.
        fileName =  "/INV_BK_" + fromWhereBackup +"_"+BaseActivity.Year+  BaseActivity.ActiveNo;
        Date mdate = new Date();
        // "HH" is the 24-hour clock, so backups twelve hours apart get different timestamps.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMyyyyHHmmss", Locale.ENGLISH);
        String VSTR_DATE= simpleDateFormat.format(mdate);
        fileName =   fileName + VSTR_DATE+".realm";
        return fileName;
    }
}
