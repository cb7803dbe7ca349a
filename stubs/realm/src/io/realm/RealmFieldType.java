// Stand-in for io.realm.RealmFieldType (Realm cannot run on a JVM): the stored type of a column,
// named in the file and compared by name (toString) in migrations.
package io.realm;

public enum RealmFieldType {
    INTEGER, BOOLEAN, STRING, FLOAT, DOUBLE
}
