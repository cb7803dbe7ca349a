// Stand-in for io.realm.Case (Realm cannot run on a JVM): whether a string condition minds case.
package io.realm;

public enum Case {
    SENSITIVE, INSENSITIVE
}
