// Stand-in for Realm's common base of Realm and DynamicRealm (Realm cannot run on a JVM): the
// store an instance works on and its write-transaction check.
package io.realm;

abstract class BaseRealm {

    final Store store;

    BaseRealm(Store store) { this.store = store; }

    /** Throws unless this instance may write now. */
    abstract void checkWrite();
}
