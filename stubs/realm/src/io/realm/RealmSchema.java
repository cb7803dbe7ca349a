// Stand-in for io.realm.RealmSchema (Realm cannot run on a JVM): the stored tables by name, as a
// migration sees them.
package io.realm;

/**
 * Keeps the schema as an in-memory map of tables, changed under the store's lock with the store's
 * version raised each time, where Realm changes the schema stored in its file.
 */
public class RealmSchema {

    private final Store store;

    RealmSchema(Store store) { this.store = store; }

    /** Null when there is no such table. */
    public RealmObjectSchema get(String className) {
        synchronized (store) {
            Store.Table t = store.tables.get(className);
            return t == null ? null : new RealmObjectSchema(t);
        }
    }

    public RealmObjectSchema create(String className) {
        synchronized (store) {
            if (store.tables.containsKey(className)) throw new IllegalArgumentException("Class already exists: " + className);
            Store.Table t = new Store.Table(store, className);
            store.tables.put(className, t);
            store.version++;
            return new RealmObjectSchema(t);
        }
    }

    public void remove(String className) {
        synchronized (store) {
            Store.Table t = store.tables.remove(className);
            if (t == null) throw new IllegalArgumentException("Cannot remove class because it is not in this Realm: " + className);
            t.clear();
            store.version++;
        }
    }

    public RealmObjectSchema rename(String oldClassName, String newClassName) {
        synchronized (store) {
            if (store.tables.containsKey(newClassName)) throw new IllegalArgumentException(newClassName + " cannot be used as a new class name because it already exists.");
            Store.Table t = store.tables.remove(oldClassName);
            if (t == null) throw new IllegalArgumentException(oldClassName + " doesn't exist in this Realm.");
            t.name = newClassName;
            store.tables.put(newClassName, t);
            store.version++;
            return new RealmObjectSchema(t);
        }
    }
}
