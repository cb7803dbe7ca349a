// Stand-in for io.realm.FieldAttribute (Realm cannot run on a JVM): attributes of a field added in
// a migration.
package io.realm;

public enum FieldAttribute {
    INDEXED, PRIMARY_KEY, REQUIRED
}
