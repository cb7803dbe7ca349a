// Stand-in for io.realm.RealmAsyncTask (Realm cannot run on a JVM): what executeTransactionAsync
// hands back; the stand-in runs the transaction at once, so there is nothing left to cancel.
package io.realm;

public interface RealmAsyncTask {
}
