/*
 * Upgrades the Realm database schema one version at a time, through the step for version 33, using
 * the dynamic schema and objects that Realm passes to migrate. Each step is an if block on
 * oldVersion. A step may add fields and fill existing rows through a transform, create classes,
 * change a field's type by copy and rename, or rebuild a class to drop rows with duplicate keys.
 * Most additions sit behind a hasField, hasIndex or null-class check, so a schema that already has
 * the change is left as it is. equals and hashCode make every instance of this migration
 * interchangeable.
 */
package com.quavitec.UltimateInventory.Utilities;

import com.quavitec.UltimateInventory.DataBase.Tbl_BinDtl;
import com.quavitec.UltimateInventory.DataBase.Tbl_INV_Machine_Dtl;
import com.quavitec.UltimateInventory.DataBase.Tbl_Parameters;
import com.quavitec.UltimateInventory.DataBase.Tbl_Settings;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmResults;
import io.realm.RealmSchema;
import io.realm.Sort;

/**
 * Holds no fields, so one instance can serve any number of migrations.
 */
public class Migration implements RealmMigration {

    /**
     * Runs every step whose bound is above the incoming oldVersion, and newVersion is never read.
     * Example: a file at version 25 fails the first eight checks (below 18 through below 25). It
     * then runs the step for 26, which raises oldVersion to 26, and each later step follows in
     * order.
     */
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        // One schema handle serves every step, and each get(name) returns the class as it stands
        // at that moment, so a later step sees the fields and renames an earlier step made.
        RealmSchema schema = realm.getSchema();

        // Step to version 18. Each guard here tests only the first field of its group, so when
        // that field exists the whole group is taken to exist and is skipped.
        if (oldVersion < 18) {

            if(!schema.get("Tbl_Settings").hasField("CloseDocAfterMigrate")){
                // Both flags are required integers, and the transform runs once for each existing
                // settings row.
                schema.get("Tbl_Settings")
                        .addField("CloseDocAfterMigrate", Integer.class, FieldAttribute.REQUIRED)
                        .addField("DeleteDocAfterMigrate", Integer.class, FieldAttribute.REQUIRED)
                        .transform(new RealmObjectSchema.Function() {
                            @Override
                            public void apply(DynamicRealmObject obj) {
                                obj.setInt("CloseDocAfterMigrate",0);
                                obj.setInt("CloseDocAfterMigrate",0);
                            }
                        });
            }

            if(!schema.get("Tbl_User").hasField("Use_Batch_No")){
                // Existing users get 0 in both the batch number and expiry date flags.
                schema.get("Tbl_User")
                        .addField("Use_Batch_No", Integer.class, FieldAttribute.REQUIRED)
                        .addField("Use_Expire_Date", Integer.class, FieldAttribute.REQUIRED)
                        .transform(new RealmObjectSchema.Function() {
                            @Override
                            public void apply(DynamicRealmObject obj) {
                                obj.setInt("Use_Batch_No",0);
                                obj.setInt("Use_Expire_Date",0);
                            }
                        });
            }

            // getFieldType returns a RealmFieldType whose name for a double column is DOUBLE, so
            // this runs only while P_SIZE has some other type. MAIN_UNIT and STOCK_UNIT are
            // converted with it on the assumption that they share its type.
            if(!schema.get("Tbl_Items").getFieldType("P_SIZE").toString().equalsIgnoreCase("DOUBLE")){
                // The type is changed by adding a temporary double field, copying every row into
                // it, removing the original and renaming the temporary. The rename has to come
                // after the removal, because the target name is still taken until then.
                schema.get("Tbl_Items")
                        .addField("OLD_P_SIZE", double.class)
                        .addField("OLD_MAIN_UNIT", double.class)
                        .addField("OLD_STOCK_UNIT", double.class)
                        .transform(new RealmObjectSchema.Function() {
                            @Override
                            public void apply(DynamicRealmObject obj) {
                                // getInt reads the stored integer and setDouble widens it, so a
                                // P_SIZE of 12 becomes 12.0.
                                obj.setDouble("OLD_P_SIZE", obj.getInt("P_SIZE"));
                                obj.setDouble("OLD_MAIN_UNIT", obj.getInt("MAIN_UNIT"));
                                obj.setDouble("OLD_STOCK_UNIT", obj.getInt("STOCK_UNIT"));
                            }
                        })
                        .removeField("P_SIZE")
                        .removeField("MAIN_UNIT")
                        .removeField("STOCK_UNIT")
                        .renameField("OLD_P_SIZE", "P_SIZE")
                        .renameField("OLD_MAIN_UNIT", "MAIN_UNIT")
                        .renameField("OLD_STOCK_UNIT", "STOCK_UNIT");
            }

            // Converts BATCH_NO to text unless its type name is already STRING, using the same
            // add, copy, remove and rename order as the size fields above.
            if(!schema.get("Tbl_Items").getFieldType("BATCH_NO").toString().toLowerCase().equalsIgnoreCase("string")){
                schema.get("Tbl_Items")
                        .addField("OLD_BATCH_NO", String.class)
                        .transform(new RealmObjectSchema.Function() {
                            @Override
                            public void apply(DynamicRealmObject obj) {
                                // String.valueOf writes the integer as decimal text, so 123
                                // becomes "123". The old value is read with getInt, so this step
                                // expects the column to hold integers.
                                obj.setString("OLD_BATCH_NO", String.valueOf(obj.getInt("BATCH_NO")));
                            }
                        })
                        .removeField("BATCH_NO")
                        .renameField("OLD_BATCH_NO", "BATCH_NO");
            }

            // Only P_Size is tested, yet BATCH_NO is rebuilt in the same chain, so both fields
            // change together or neither does. Here the field is named P_Size, not the P_SIZE used
            // in Tbl_Items.
            if(!schema.get("Tbl_INV_Machine_Dtl").getFieldType("P_Size").toString().toLowerCase().equalsIgnoreCase("double")){
                schema.get("Tbl_INV_Machine_Dtl")
                        .addField("OLD_P_SIZE", double.class)
                        .addField("OLD_BATCH_NO", String.class)
                        .transform(new RealmObjectSchema.Function() {
                            @Override
                            public void apply(DynamicRealmObject obj) {
                                // Widens the integer size to a double, so 3 becomes 3.0.
                                obj.setDouble("OLD_P_SIZE", obj.getInt("P_Size"));
                                // BATCH_NO is already read as a string here, so it is copied as
                                // it is and an unset batch number stays unset.
                                obj.setString("OLD_BATCH_NO", obj.getString("BATCH_NO"));
                            }
                        })
                        .removeField("P_Size")
                        .removeField("BATCH_NO")
                        .renameField("OLD_P_SIZE", "P_Size")
                        .renameField("OLD_BATCH_NO", "BATCH_NO");
            }

            // Created only when absent, with no primary key. AVL_QTY is a required double, while
            // the string fields accept null.
            if (schema.get("Tbl_ItemsAvlQty") == null) {
                schema.create("Tbl_ItemsAvlQty")
                        .addField("I_CODE", String.class)
                        .addField("W_CODE", String.class)
                        .addField("AVL_QTY", Double.class, FieldAttribute.REQUIRED)
                        .addField("BATCH_NO", String.class)
                        .addField("EXPIRE_DATE", String.class);
            }

            // Keeps oldVersion equal to the version just reached. Every later check compares it
            // against a higher bound.
            oldVersion++;
        }
        // Step to version 19.
        if (oldVersion < 19) {

            // Unlike the other class creations, this one has no existence check, so it depends on
            // Tbl_Branches not yet being in the schema.
            schema.create("Tbl_Branches")
                    .addField("BRN_NO", String.class)
                    .addField("U_ID", String.class)
                    .addField("BRN_FNAME", String.class)
                    .addField("BRN_LNAME", String.class);

            // Adds a branch serial to users, and existing users get the text "0".
            if(!schema.get("Tbl_User").hasField("BRN_SER")){
                schema.get("Tbl_User")
                        .addField("BRN_SER", String.class)
                        .transform(new RealmObjectSchema.Function() {
                            @Override
                            public void apply(DynamicRealmObject obj) {
                                obj.setString("BRN_SER","0");
                            }
                        });
            }

            oldVersion++;
        }
        if (oldVersion < 20) {

            // Adds five required settings. The defaults are 0 except DfltQuantity, which is 1, and
            // InvItemMaxDigits, which is 5.
            if(!schema.get("Tbl_Settings").hasField("AlertNonEmptyQnty")){
                schema.get("Tbl_Settings")
                        .addField("AlertNonEmptyQnty", Integer.class, FieldAttribute.REQUIRED)
                        .addField("ShowItemsActivityAfterSave", Integer.class, FieldAttribute.REQUIRED)
                        .addField("DfltQuantity", Integer.class, FieldAttribute.REQUIRED)
                        .addField("InvItemMaxDigits", Integer.class, FieldAttribute.REQUIRED)
                        .addField("autoSaveItem", Integer.class, FieldAttribute.REQUIRED)
                        .transform(new RealmObjectSchema.Function() {
                            @Override
                            public void apply(DynamicRealmObject obj) {
                                obj.setInt("AlertNonEmptyQnty",0);
                                obj.setInt("ShowItemsActivityAfterSave",0);
                                obj.setInt("DfltQuantity",1);
                                obj.setInt("InvItemMaxDigits",5);
                                obj.setInt("autoSaveItem",0);
                            }
                        });
            }

            oldVersion++;
        }
        if (oldVersion < 21) {

            // I_SQty is a nullable Double with no REQUIRED attribute. The transform still sets
            // 0.0, so existing detail rows start at zero rather than null.
            if (!schema.get("Tbl_INV_Machine_Dtl").hasField("I_SQty")){
                schema.get("Tbl_INV_Machine_Dtl")
                        .addField("I_SQty", Double.class)
                        .transform(new RealmObjectSchema.Function() {
                            @Override
                            public void apply(DynamicRealmObject obj) {
                                obj.setDouble("I_SQty",0d);
                            }
                        });
            }
            // Adds a search index on BARCODE. The hasIndex guard stops a second attempt when the
            // index already exists.
            if(!schema.get("Tbl_Items").hasIndex("BARCODE")){
                schema.get("Tbl_Items")
                        .addIndex("BARCODE");
            }

            // Adds a required settings flag that starts at 0 in the existing row.
            if(!schema.get("Tbl_Settings").hasField("ExcludeInactiveItems")){
                schema.get("Tbl_Settings")
                        .addField("ExcludeInactiveItems", Integer.class, FieldAttribute.REQUIRED)
                        .transform(new RealmObjectSchema.Function() {
                            @Override
                            public void apply(DynamicRealmObject obj) {
                                obj.setInt("ExcludeInactiveItems",0);
                            }
                        });
            }

            // Adds four required user permission flags, all starting at 0 for existing users.
            if(!schema.get("Tbl_User").hasField("AD_FLAG")){
                schema.get("Tbl_User")
                        .addField("AD_FLAG", Integer.class, FieldAttribute.REQUIRED)
                        .addField("DEL_FLAG", Integer.class, FieldAttribute.REQUIRED)
                        .addField("MOD_FLAG", Integer.class, FieldAttribute.REQUIRED)
                        .addField("VIEW_FLAG", Integer.class, FieldAttribute.REQUIRED)
                        .transform(new RealmObjectSchema.Function() {
                            @Override
                            public void apply(DynamicRealmObject obj) {
                                obj.setInt("AD_FLAG",0);
                                obj.setInt("DEL_FLAG",0);
                                obj.setInt("MOD_FLAG",0);
                                obj.setInt("VIEW_FLAG",0);
                            }
                        });
            }

            oldVersion++;
        }
        if (oldVersion < 22) {

            if(!schema.get("Tbl_Settings").hasField("barCodeLength")){
                // Adds the barcode settings. The starting values are length 0,
                // DeleteAddBarcodePart 2, AddDeleteLeftRight 1 and symbol "0".
                schema.get("Tbl_Settings")
                        .addField("barCodeLength", Integer.class, FieldAttribute.REQUIRED)
                        .addField("DeleteAddBarcodePart", Integer.class, FieldAttribute.REQUIRED)
                        .addField("AddDeleteLeftRight", Integer.class, FieldAttribute.REQUIRED)
                        .addField("symbol", String.class)
                        .transform(new RealmObjectSchema.Function() {
                            @Override
                            public void apply(DynamicRealmObject obj) {
                                obj.setInt("barCodeLength",0);
                                obj.setInt("DeleteAddBarcodePart",2);
                                obj.setInt("AddDeleteLeftRight",1);
                                obj.setString("symbol","0");
                            }
                        });
            }

            oldVersion++;
        }
        if (oldVersion < 23) {

            if(!schema.get("Tbl_INV_Machine_Mst").hasField("AD_TRMNL_NM")){
                // Adds the terminal name to document headers, and existing headers get "0".
                schema.get("Tbl_INV_Machine_Mst")
                        .addField("AD_TRMNL_NM", String.class)
                        .transform(new RealmObjectSchema.Function() {
                                       @Override
                                       public void apply(DynamicRealmObject obj) {
                                           obj.setString("AD_TRMNL_NM","0");
                                       }
                                   });

            }

            oldVersion++;
        }
        if (oldVersion < 24) {

            // Created only when absent, with six nullable string fields and no primary key. The
            // step for version 32 relies on this class existing.
            if (schema.get("Tbl_Parameters") == null) {
                schema.create("Tbl_Parameters")
                        .addField("REMOVE_WGHT_DGT", String.class)
                        .addField("WGHT_BARCODE_LNGTH", String.class)
                        .addField("WGHT_INCLD_ITM_UNT", String.class)
                        .addField("WGHT_ITM_LNGTH", String.class)
                        .addField("WGHT_PRFX", String.class)
                        .addField("WGHT_VAL", String.class);
            }

            if (!schema.get("Tbl_Items").hasField("LVL_UNIT")) {
                // Adds LVL_UNIT to items, and existing items get "0".
                schema.get("Tbl_Items").
                        addField("LVL_UNIT", String.class)
                        .transform(new RealmObjectSchema.Function() {
                                       @Override
                                       public void apply(DynamicRealmObject obj) {
                                           obj.setString("LVL_UNIT", "0");
                                       }
                                   });
            }

            if (!schema.get("Tbl_INV_Machine_Dtl").hasField("WeightedItem")) {
                // Adds a required flag to detail rows, and existing rows get 0.
                schema.get("Tbl_INV_Machine_Dtl")
                        .addField("WeightedItem", Integer.class, FieldAttribute.REQUIRED)
                        .transform(new RealmObjectSchema.Function() {
                            @Override
                            public void apply(DynamicRealmObject obj) {
                                obj.setInt("WeightedItem",0);
                            }
                        });
            }

            if(!schema.get("Tbl_Settings").hasField("docMaxRecordCount")){
                // Adds a required record count setting that starts at 0.
                schema.get("Tbl_Settings")
                        .addField("docMaxRecordCount", Integer.class, FieldAttribute.REQUIRED)
                        .transform(new RealmObjectSchema.Function() {
                            @Override
                            public void apply(DynamicRealmObject obj) {
                                obj.setInt("docMaxRecordCount",0);
                            }
                        });
            }

            oldVersion++;
        }
        if (oldVersion < 25) {

            if(!schema.get("Tbl_Settings").hasField("hideDocInvAfterTransfer")){
                // Adds a required settings flag that starts at 0.
                schema.get("Tbl_Settings")
                        .addField("hideDocInvAfterTransfer", Integer.class, FieldAttribute.REQUIRED)
                        .transform(new RealmObjectSchema.Function() {
                            @Override
                            public void apply(DynamicRealmObject obj) {
                                obj.setInt("hideDocInvAfterTransfer",0);
                            }
                        });
            }

            if (!schema.get("Tbl_INV_Machine_Mst").hasField("Deleted")) {
                // Adds a required Deleted field to document headers, and every existing header
                // gets 0.
                schema.get("Tbl_INV_Machine_Mst")
                        .addField("Deleted", Integer.class, FieldAttribute.REQUIRED)
                        .transform(new RealmObjectSchema.Function() {
                            @Override
                            public void apply(DynamicRealmObject obj) {
                                obj.setInt("Deleted",0);
                            }
                        });
            }

            oldVersion++;
        }
        if (oldVersion < 26) {

            if(!schema.get("Tbl_Settings").hasField("autoBackup")){
                // Adds the automatic backup settings, with both flags at 0 and the interval at
                // 10000.
                schema.get("Tbl_Settings")
                        .addField("autoBackup", Integer.class, FieldAttribute.REQUIRED)
                        .addField("autoBackupInterval", Integer.class, FieldAttribute.REQUIRED)
                        .addField("replaceOldAutoBackupFile", Integer.class, FieldAttribute.REQUIRED)
                        .transform(new RealmObjectSchema.Function() {
                            @Override
                            public void apply(DynamicRealmObject obj) {
                                obj.setInt("autoBackup",0);
                                obj.setInt("autoBackupInterval",10000);
                                obj.setInt("replaceOldAutoBackupFile",0);
                            }
                        });
            }

            oldVersion++;
        }
        // Step to version 27: makes Doc_No the primary key of Tbl_INV_Machine_Mst. When some
        // Doc_No values repeat, the class is first rebuilt with one row per value.
        if (oldVersion < 27) {

            // clear duplicate records
            int allMachineMstDataSize = realm.where("Tbl_INV_Machine_Mst").findAll().size();
            // An empty table cannot hold duplicates, so it goes to the else branch and only gets
            // the primary key.
            if (allMachineMstDataSize > 0) {
                // Keeps one row per distinct Doc_No, sorted in ascending order. Example: stored
                // Doc_No values 5, 5 and 7 give 3 rows in total and 2 distinct ones.
                RealmResults<DynamicRealmObject> uniqueTblMachineMst = realm.where("Tbl_INV_Machine_Mst").distinct("Doc_No")
                        .findAll().sort("Doc_No", Sort.ASCENDING);
                // Equal counts mean no Doc_No repeats, so the key can be added in place without
                // moving any data.
                if (uniqueTblMachineMst.size() == allMachineMstDataSize) {
                    if (!schema.get("Tbl_INV_Machine_Mst").hasPrimaryKey())
                        schema.get("Tbl_INV_Machine_Mst").addPrimaryKey("Doc_No");
                } else {
                    // Builds a temporary class whose Doc_No is a required Long primary key. Any
                    // field on the old class that is not listed here is not carried over.
                    schema.create("Tbl_INV_Machine_MstTemp")
                            .addField("Doc_No", Long.class, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED)
                            .addField("Machine_Id", Integer.class, FieldAttribute.REQUIRED)
                            .addField("User_Id", Integer.class, FieldAttribute.REQUIRED)
                            .addField("Inv_Type", Integer.class, FieldAttribute.REQUIRED)
                            .addField("W_CODE", Integer.class, FieldAttribute.REQUIRED)
                            .addField("iDate", String.class)
                            .addField("iTime", String.class)
                            .addField("Inv_Details", String.class)
                            .addField("ANNUAL", Integer.class, FieldAttribute.REQUIRED)
                            .addField("Posted", Integer.class, FieldAttribute.REQUIRED)
                            .addField("INV_NO", String.class)
                            .addField("INV_SERIAL", String.class)
                            .addField("AD_TRMNL_NM", String.class)
                            .addField("Deleted", Integer.class, FieldAttribute.REQUIRED);

                    // Copies each distinct row field by field, in ascending Doc_No order. In the
                    // example above this creates objects for 5 and 7 only.
                    for (int i = 0; i < uniqueTblMachineMst.size(); i++) {
                        // The primary key value must be given when the object is created, because
                        // a primary key field cannot be set afterwards through set.
                        DynamicRealmObject newData = realm.createObject("Tbl_INV_Machine_MstTemp", uniqueTblMachineMst.get(i).getLong("Doc_No"));
                        newData.set("Machine_Id", uniqueTblMachineMst.get(i).getInt("Machine_Id"));
                        newData.set("User_Id", uniqueTblMachineMst.get(i).getInt("User_Id"));
                        newData.set("Inv_Type", uniqueTblMachineMst.get(i).getInt("Inv_Type"));
                        newData.set("W_CODE", uniqueTblMachineMst.get(i).getInt("W_CODE"));
                        newData.set("iDate", uniqueTblMachineMst.get(i).getString("iDate"));
                        newData.set("iTime", uniqueTblMachineMst.get(i).getString("iTime"));
                        newData.set("Inv_Details", uniqueTblMachineMst.get(i).getString("Inv_Details"));
                        newData.set("ANNUAL", uniqueTblMachineMst.get(i).getInt("ANNUAL"));
                        newData.set("Posted", uniqueTblMachineMst.get(i).getInt("Posted"));
                        newData.set("INV_NO", uniqueTblMachineMst.get(i).getString("INV_NO"));
                        newData.set("INV_SERIAL", uniqueTblMachineMst.get(i).getString("INV_SERIAL"));
                        newData.set("AD_TRMNL_NM", uniqueTblMachineMst.get(i).getString("AD_TRMNL_NM"));
                        newData.set("Deleted", uniqueTblMachineMst.get(i).getInt("Deleted"));
                    }

                    // Runs only after the loop, because the loop reads every row from the old
                    // class. The rename then needs the old name to be free.
                    schema.remove("Tbl_INV_Machine_Mst");
                    schema.rename("Tbl_INV_Machine_MstTemp", "Tbl_INV_Machine_Mst");
                }
            } else {
                // Empty table: the primary key is added directly unless one already exists.
                if (!schema.get("Tbl_INV_Machine_Mst").hasPrimaryKey())
                    schema.get("Tbl_INV_Machine_Mst").addPrimaryKey("Doc_No");
            }
            oldVersion++;
        }
        if (oldVersion < 28) {

            // Adds a required flag whose default is 1, unlike most added flags.
            if(!schema.get("Tbl_Settings").hasField("clearInvScreenAfterSave")){
                schema.get("Tbl_Settings")
                        .addField("clearInvScreenAfterSave", Integer.class, FieldAttribute.REQUIRED)
                        .transform(new RealmObjectSchema.Function() {
                            @Override
                            public void apply(DynamicRealmObject obj) {
                                obj.setInt("clearInvScreenAfterSave",1);
                            }
                        });
            }

            oldVersion++;
        }
        if (oldVersion < 29) {

            // drop the misspelled field name ending in an Arabic fatha
            if(schema.get("Tbl_Settings").hasField("stopSaveQntyEqualBarcode\u064e")){
                schema.get("Tbl_Settings")
                        .removeField("stopSaveQntyEqualBarcode\u064e");
            }

            // Adds the correctly spelled flag with 0 for the existing row. This runs after the
            // removal above, so both names are never present together.
            if(!schema.get("Tbl_Settings").hasField("stopSaveQntyEqualBarcode")){
                schema.get("Tbl_Settings")
                        .addField("stopSaveQntyEqualBarcode", Integer.class, FieldAttribute.REQUIRED)
                        .transform(new RealmObjectSchema.Function() {
                            @Override
                            public void apply(DynamicRealmObject obj) {
                                obj.setInt("stopSaveQntyEqualBarcode",0);
                            }
                        });
            }

            oldVersion++;
        }
        if (oldVersion < 30) {

            // Adds U_ID to inventory types and warehouses without a transform, so existing rows
            // keep null in it.
            if(!schema.get("Tbl_InventoryTypes").hasField("U_ID")){
                schema.get("Tbl_InventoryTypes")
                        .addField("U_ID", String.class);
            }

            if(!schema.get("Tbl_Warehouse").hasField("U_ID")){
                schema.get("Tbl_Warehouse")
                        .addField("U_ID", String.class);
            }

            oldVersion++;
        }
        if (oldVersion < 31) {

            // Uses the model class's simple name as the schema class name, so both always refer to
            // the same name.
            if(schema.get(Tbl_BinDtl.class.getSimpleName()) == null){
                schema.create(Tbl_BinDtl.class.getSimpleName())
                        .addField("B_CODE", String.class)
                        .addField("W_CODE", String.class)
                        .addField("B_A_NAME", String.class)
                        .addField("B_E_NAME", String.class);
            }

            if (!schema.get(Tbl_INV_Machine_Dtl.class.getSimpleName()).hasField("B_CODE")) {
                // Adds a bin code to detail rows, and existing rows get "0".
                schema.get(Tbl_INV_Machine_Dtl.class.getSimpleName())
                        .addField("B_CODE", String.class)
                        .transform(new RealmObjectSchema.Function() {
                            @Override
                            public void apply(DynamicRealmObject obj) {
                                obj.setString("B_CODE","0");
                            }
                        });
            }

            oldVersion ++;
        }

        if (oldVersion < 32) {

            // Adds a string parameter, and existing parameter rows get "0".
            if(!schema.get(Tbl_Parameters.class.getSimpleName()).hasField("USE_PRP_QTY_BY_BARCODE")){
                schema.get(Tbl_Parameters.class.getSimpleName())
                        .addField("USE_PRP_QTY_BY_BARCODE", String.class)
                        .transform(new RealmObjectSchema.Function() {
                            @Override
                            public void apply(DynamicRealmObject obj) {
                                obj.setString("USE_PRP_QTY_BY_BARCODE","0");
                            }
                        });
            }

            oldVersion ++;
        }

        // Last step. No check follows, so oldVersion is left as it is.
        if (oldVersion < 33) {

            // Unlike earlier steps, no transform follows, so this step writes no value into
            // existing rows.
            if(!schema.get(Tbl_Settings.class.getSimpleName()).hasField("binIsMandatory")){
                schema.get(Tbl_Settings.class.getSimpleName())
                        .addField("binIsMandatory", Integer.class, FieldAttribute.REQUIRED);
            }
        }
    }

    /**
     * Any Migration equals any other, because the class holds no state that could tell two
     * instances apart.
     */
    @Override
    public boolean equals(Object o) {
        return (o instanceof Migration);
    }

    /**
     * A fixed value keeps hashCode consistent with equals, since all instances are equal.
     */
    @Override
    public int hashCode() {
        return 37;
    }
}
