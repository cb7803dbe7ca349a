// Stand-in for io.realm.DynamicRealm (Realm cannot run on a JVM): the store seen by table name,
// handed to a RealmMigration while the store is opened (inside the store's write, so no
// transaction is needed).
package io.realm;

public class DynamicRealm extends BaseRealm {

    DynamicRealm(Store store) { super(store); }

    @Override
    void checkWrite() {
    }

    public RealmSchema getSchema() { return new RealmSchema(store); }

    public RealmQuery<DynamicRealmObject> where(String className) {
        return new RealmQuery<>(this, store.table(className, null).name, null);
    }

    /** A row with its fields' defaults and the given primary key value. */
    public DynamicRealmObject createObject(String className, Object primaryKeyValue) {
        synchronized (store) {
            Store.Table t = store.table(className, null);
            if (t.primaryKey == null) throw new IllegalArgumentException("'" + className + "' does not have a primary key defined.");
            t.checkUnique(t.primaryKey, primaryKeyValue);
            Object row = t.newRow();
            t.set(row, t.primaryKey, primaryKeyValue);
            t.rows.add(row);
            store.version++;
            return new DynamicRealmObject(t, row);
        }
    }
}
