// Stand-in for io.realm.RealmMigration (Realm cannot run on a JVM): run over the stored rows when
// a file of an older schema version is opened.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
