// Stand-in for io.realm.RealmModel (Realm cannot run on a JVM): the marker of model classes.
package io.realm;

public interface RealmModel {
}
