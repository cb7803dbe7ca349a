/*
 * Keeps app settings in a single Tbl_Settings row. Both methods update the first row, creating it
 * when the table is empty, then commit, which also saves any writes the caller left open.
 * SaveSettings copies the user's choices from a settings object, while setServerUrl stores
 * connection details and sets defaults.
 */
package com.quavitec.UltimateInventory.Controllers;

import com.quavitec.UltimateInventory.DataBase.Tbl_Settings;
import com.quavitec.UltimateInventory.Utilities.DatabaseHelper;

import io.realm.Realm;

public class SettingsControllers extends DatabaseHelper {
    public static void SaveSettings(Realm realm, Tbl_Settings itemObj){
        if (realm.isClosed()){ return; }
        if (!realm.isInTransaction()) { realm.beginTransaction(); }
        // Only the first row is read or written, so the table is treated as holding at most one
        // settings row.
        Tbl_Settings settingsObject = realm.where(Tbl_Settings.class).findFirst();
        if (settingsObject == null){
           settingsObject = realm.createObject(Tbl_Settings.class);
        }
        settingsObject.setBarcode_reader_type(itemObj.getBarcode_reader_type());
        settingsObject.setUse_manual_Inv(itemObj.getUse_manual_Inv());
        settingsObject.setRowCounts(itemObj.getRowCounts());
        settingsObject.setGroupRecords(itemObj.getGroupRecords());
        settingsObject.setCloseDocAfterMigrate(itemObj.getCloseDocAfterMigrate());
        settingsObject.setDeleteDocAfterMigrate(itemObj.getDeleteDocAfterMigrate());
        settingsObject.setDfltQuantity(itemObj.getDfltQuantity());
        // Boolean options in itemObj are stored as 1 or 0, while numeric and text fields are
        // copied as they are.
        settingsObject.setAlertNonEmptyQnty(itemObj.getAlertNonEmptyQnty() ? 1:0);
        settingsObject.setShowItemsActivityAfterSave(itemObj.getShowItemsActivityAfterSave() ? 1:0);
        settingsObject.setInvItemMaxDigits(itemObj.getInvItemMaxDigits());
        settingsObject.setAutoSaveItem(itemObj.getAutoSaveItem() ? 1:0);
        settingsObject.setExcludeInactiveItems(itemObj.getExcludeInactiveItems() ? 1:0);
        settingsObject.setBarCodeLength(itemObj.getBarCodeLength());
        settingsObject.setDeleteAddBarcodePart(itemObj.getDeleteAddBarcodePart());
        settingsObject.setAddDeleteLeftRight(itemObj.getAddDeleteLeftRight());
        settingsObject.setSymbol(itemObj.getSymbol());
        settingsObject.setDocMaxRecordCount(itemObj.getDocMaxRecordCount());
        settingsObject.setHideDocInvAfterTransfer(itemObj.getHideDocInvAfterTransfer() ? 1:0);
        settingsObject.setReplaceOldAutoBackupFile(itemObj.getReplaceOldAutoBackupFile() ? 1:0);
        settingsObject.setAutoBackup(itemObj.getAutoBackup() ? 1:0);
        settingsObject.setAutoBackupInterval(itemObj.getAutoBackupInterval());
        settingsObject.setClearInvScreenAfterSave(itemObj.getClearInvScreenAfterSave() ? 1:0);
        settingsObject.setStopSaveQntyEqualBarcode(itemObj.getStopSaveQntyEqualBarcode() ? 1:0);
        settingsObject.setBinIsMandatory(itemObj.getBinIsMandatory() ? 1:0);
        realm.commitTransaction();
    }

    public static void setServerUrl(Realm realm,String server_Url,String machineId,String versionNo){
        if (realm.isClosed()){ return; }
        if (!realm.isInTransaction()) { realm.beginTransaction(); }
        Tbl_Settings settingsObject = realm.where(Tbl_Settings.class).findFirst();
        if (settingsObject == null){
            settingsObject = realm.createObject(Tbl_Settings.class);
        }
        settingsObject.setServer_IP(server_Url);
        // machineId and versionNo must be decimal integer text; otherwise Integer.parseInt throws
        // NumberFormatException and the commit below is not reached.
        settingsObject.setMachine_Id(Integer.parseInt(machineId));
        settingsObject.setVersionNo(Integer.parseInt(versionNo));
        // Reader type and manual inventory are set to 1 only while still 0, so a choice already
        // saved by SaveSettings is kept.
        if (settingsObject.getBarcode_reader_type() == 0){
            settingsObject.setBarcode_reader_type(1);
        }
        if (settingsObject.getUse_manual_Inv() == 0){
            settingsObject.setUse_manual_Inv(1);
        }
        // Row and group counts are reset to 1000 on every call, overwriting whatever SaveSettings
        // stored.
        settingsObject.setRowCounts(1000);
        settingsObject.setGroupRecords(1000);
        realm.commitTransaction();
    }


}
