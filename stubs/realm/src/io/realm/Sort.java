// Stand-in for io.realm.Sort (Realm cannot run on a JVM): the direction of a sort.
package io.realm;

public enum Sort {
    ASCENDING, DESCENDING
}
