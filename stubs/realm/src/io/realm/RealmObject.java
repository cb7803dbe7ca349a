// Stand-in for io.realm.RealmObject (Realm cannot run on a JVM): the base of model classes. An
// object made by createObject or read by a query is the stored row itself, so its setters change
// the store; the table link is transient so Gson and serialization ignore it.
package io.realm;

import java.util.Collections;

public abstract class RealmObject implements RealmModel {

    transient Store.Table realmTable;

    public final void deleteFromRealm() {
        Store.Table t = realmTable;
        if (t == null) {
            throw new IllegalStateException("Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
        }
        synchronized (t.store) {
            t.store.checkWriting();
            t.remove(Collections.singletonList(this));
            t.store.version++;
        }
    }
}
