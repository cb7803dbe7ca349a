package com.quavitec.UltimateInventory.Application;

import android.app.Application;

import com.quavitec.UltimateInventory.Utilities.Migration;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * Opens the database once for the whole app: the default configuration at schema version 33,
 * upgraded from older versions by Migration.
 */
public class InventoryApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Realm.init(this);
        RealmConfiguration config = new RealmConfiguration.Builder()
                .schemaVersion(33)
                .migration(new Migration())
                .build();
        Realm.setDefaultConfiguration(config);
    }
}
