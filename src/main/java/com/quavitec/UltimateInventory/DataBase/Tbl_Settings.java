/*
 * Holds one set of app-wide options as a Realm object whose fields are persisted and read and
 * written only through plain getters and setters. Most options are int flags: the setters store
 * any int as given, while the boolean getters turn the flag into true or false, some by testing
 * ==1 and others by testing >0. The constructor seeds a few defaults; every field it skips starts
 * at the Java zero value, and Server_IP starts null.
 */
package com.quavitec.UltimateInventory.DataBase;

import io.realm.RealmObject;

public class Tbl_Settings extends RealmObject {

    private int VersionNo;
    private int Machine_Id;
    private int Use_manual_Inv;
    private int Barcode_reader_type;
    /**
     * Unlike the other fields this one is package-private, so code in this package can reach it
     * directly as well as through getServer_IP and setServer_IP. It starts null because the
     * constructor does not set it.
     */
    String Server_IP;

    private int GroupRecords;
    private int RowCounts;
    private int DeleteDocAfterMigrate;
    private int CloseDocAfterMigrate;

    private int AlertNonEmptyQnty;
    private int ShowItemsActivityAfterSave;
    private int autoSaveItem;
    private int DfltQuantity;
    private int InvItemMaxDigits;
    private int ExcludeInactiveItems;
    private int AddDeleteLeftRight;
    private int DeleteAddBarcodePart;
    private String symbol;
    private int barCodeLength;
    private int docMaxRecordCount;
    private int hideDocInvAfterTransfer;
    private int autoBackup;
    private int autoBackupInterval;
    private int replaceOldAutoBackupFile;
    private int clearInvScreenAfterSave;
    private int stopSaveQntyEqualBarcode;
    private int binIsMandatory;

    /**
     * Seeds defaults for a new object: 5 for InvItemMaxDigits, 60 for autoBackupInterval and 1 for
     * clearInvScreenAfterSave. Fields it does not list, such as DfltQuantity, barCodeLength and
     * binIsMandatory, stay 0, and those with a boolean getter read as false.
     */
    public Tbl_Settings() {
        InvItemMaxDigits=5;
        DeleteAddBarcodePart=2;
        AddDeleteLeftRight=1;
        // The default here is the one-character string "0", not null, so getSymbol returns a
        // non-null value until setSymbol is passed null.
        symbol="0";
        docMaxRecordCount=0;
        hideDocInvAfterTransfer=0;
        autoBackup=0;
        autoBackupInterval=60;
        replaceOldAutoBackupFile=0;
        clearInvScreenAfterSave=1;
    }

    public int getCloseDocAfterMigrate() {
        return CloseDocAfterMigrate;
    }

    public void setCloseDocAfterMigrate(int closeDocAfterMigrate) {
        CloseDocAfterMigrate = closeDocAfterMigrate;
    }

    public int getDeleteDocAfterMigrate() {
        return DeleteDocAfterMigrate;
    }

    public void setDeleteDocAfterMigrate(int deleteDocAfterMigrate) {
        DeleteDocAfterMigrate = deleteDocAfterMigrate;
    }

    public int getRowCounts() {
        return RowCounts;
    }

    public void setRowCounts(int rowCounts) {
        RowCounts = rowCounts;
    }

    public int getGroupRecords() {
        return GroupRecords;
    }

    public void setGroupRecords(int groupRecords) {
        GroupRecords = groupRecords;
    }

    public String getServer_IP() {
        return Server_IP;
    }
    public void setServer_IP(String server_IP) {
        Server_IP = server_IP;
    }

    public int getBarcode_reader_type() {
        return Barcode_reader_type;
    }
    public void setBarcode_reader_type(int barcode_reader_type) {
        Barcode_reader_type = barcode_reader_type;
    }

    public int getUse_manual_Inv() {
        return Use_manual_Inv;
    }
    public void setUse_manual_Inv(int use_manual_Inv) {
        Use_manual_Inv = use_manual_Inv;
    }

    public int getMachine_Id() {
        return Machine_Id;
    }
    public void setMachine_Id(int machine_Id) {
        Machine_Id = machine_Id;
    }

    public void setVersionNo(int versionNo) {
        VersionNo=versionNo;
    }
    public int getVersionNo() {
        return VersionNo;
    }

    /**
     * Only the exact value 1 reads as true here, so a stored 2 or -1 reads as false, unlike the >0
     * getters further down.
     */
    public boolean getAlertNonEmptyQnty() {
        return AlertNonEmptyQnty==1;
    }
    public void setAlertNonEmptyQnty(int alertNonEmptyQnty) {
        AlertNonEmptyQnty=alertNonEmptyQnty;
    }

    public boolean getShowItemsActivityAfterSave() {
        return ShowItemsActivityAfterSave==1;
    }
    public void setShowItemsActivityAfterSave(int showItemsActivityAfterSave) {
        ShowItemsActivityAfterSave=showItemsActivityAfterSave;
    }

    public int getDfltQuantity() {
        return DfltQuantity;
    }
    public void setDfltQuantity(int dfltQuantity) {
        DfltQuantity=dfltQuantity;
    }

    public int getInvItemMaxDigits() {
        return InvItemMaxDigits;
    }
    public void setInvItemMaxDigits(int invItemMaxDigits) {
        InvItemMaxDigits=invItemMaxDigits;
    }

    /**
     * This setter takes an int while getAutoSaveItem reports a boolean, so callers must pass 1 to
     * switch the option on. Any other value, including 2, reads back as false.
     */
    public void setAutoSaveItem(int autoSaveItem) {
        this.autoSaveItem=autoSaveItem;
    }
    public boolean getAutoSaveItem() {
        return autoSaveItem==1;
    }

    public boolean getExcludeInactiveItems() {
        return ExcludeInactiveItems==1;
    }
    public void setExcludeInactiveItems(int excludeInactiveItems) {
        ExcludeInactiveItems=excludeInactiveItems;
    }

    public int getBarCodeLength() {
        return barCodeLength;
    }
    public void setBarCodeLength(int barCodeLength) {
        this.barCodeLength=barCodeLength;
    }

    public int getDeleteAddBarcodePart() {
        return DeleteAddBarcodePart;
    }
    public void setDeleteAddBarcodePart(int deleteAddBarcodePart) {
        this.DeleteAddBarcodePart=deleteAddBarcodePart;
    }

    public int getAddDeleteLeftRight() {
        return AddDeleteLeftRight;
    }
    public void setAddDeleteLeftRight(int addDeleteLeftRight) {
        this.AddDeleteLeftRight=addDeleteLeftRight;
    }

    public String getSymbol() {
        return symbol;
    }
    public void setSymbol(String symbol) {
        this.symbol=symbol;
    }

    public int getDocMaxRecordCount() {
        return docMaxRecordCount;
    }
    public void setDocMaxRecordCount(int maxRecordCount) {
        this.docMaxRecordCount=maxRecordCount;
    }

    public void setHideDocInvAfterTransfer(int hide) {
        hideDocInvAfterTransfer=hide;
    }
    public boolean getHideDocInvAfterTransfer() {
        return hideDocInvAfterTransfer==1;
    }

    public boolean getAutoBackup() {
        return autoBackup==1;
    }
    public void setAutoBackup(int autoBackup) {
        this.autoBackup=autoBackup;
    }

    /**
     * The value is stored as given with no lower bound, so 0 or a negative number is kept; the
     * constructor default is 60.
     */
    public void setAutoBackupInterval(int minutes) {
        this.autoBackupInterval=minutes;
    }
    public int getAutoBackupInterval() {
        return autoBackupInterval;
    }

    public boolean getReplaceOldAutoBackupFile() {
        return replaceOldAutoBackupFile==1;
    }
    public void setReplaceOldAutoBackupFile(int val) {
        replaceOldAutoBackupFile=val;
    }

    public void setClearInvScreenAfterSave(int val) {
        clearInvScreenAfterSave=val;
    }
    /**
     * This getter tests >0 rather than ==1, so any positive value such as 2 reads as true and 0 or
     * a negative value reads as false. With the constructor default of 1 it starts out true.
     */
    public boolean getClearInvScreenAfterSave() {
        return clearInvScreenAfterSave>0;
    }

    public void setStopSaveQntyEqualBarcode(int val) {
        stopSaveQntyEqualBarcode=val;
    }
    /**
     * Uses the same >0 test as getClearInvScreenAfterSave, but the constructor leaves this field
     * at 0, so it reads false until it is set to a positive value.
     */
    public boolean getStopSaveQntyEqualBarcode() {
        return stopSaveQntyEqualBarcode>0;
    }

    /**
     * Starts false because the constructor does not seed binIsMandatory; passing 1, or any
     * positive value, to setBinIsMandatory makes it true.
     */
    public boolean getBinIsMandatory() {
        return binIsMandatory>0;
    }
    public void setBinIsMandatory(int val) {
        binIsMandatory=val;
    }
}
