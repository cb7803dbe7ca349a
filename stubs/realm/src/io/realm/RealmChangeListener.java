// Stand-in for io.realm.RealmChangeListener (Realm cannot run on a JVM): told when results change.
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
