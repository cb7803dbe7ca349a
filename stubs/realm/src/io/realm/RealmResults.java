// Stand-in for io.realm.RealmResults (Realm cannot run on a JVM): a live list of the rows a query
// matches. It runs its query again whenever the store changed (an object created or deleted, a
// transaction begun or committed), so its contents follow the data; iterators walk a snapshot. On a
// looper thread, another thread's changes show once that looper has run the commit's refresh.
// Change listeners are called, on the looper of the thread that added them, after a commit that
// changed the rows or their values, and once when a findAllAsync result is ready.
package io.realm;

import android.os.Looper;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public class RealmResults<E> extends AbstractList<E> {

    final RealmQuery<E> query;
    private final Store store;
    private List<Object> rows;
    private long rowsVersion = -1;
    private final List<RealmChangeListener<RealmResults<E>>> listeners = new CopyOnWriteArrayList<>();
    private Looper looper;
    private boolean firstPending;
    private long shown;

    RealmResults(RealmQuery<E> query, boolean async) {
        this.query = query;
        this.store = query.realm.store;
        if (async) {
            firstPending = true;
            looper = Store.looper();
            post(() -> deliver(true));
        }
    }

    /** The current rows (a list that is replaced, never changed, when the data moves on). */
    List<Object> rows() {
        synchronized (store) {
            long visible = store.visibleVersion();
            if (rows == null || rowsVersion != visible) {
                rows = query.run();
                rowsVersion = visible;
            }
            return rows;
        }
    }

    @Override
    public E get(int index) { return query.element(rows().get(index)); }

    @Override
    public int size() { return rows().size(); }

    @Override
    public Iterator<E> iterator() {
        List<E> snapshot = new ArrayList<>();
        for (Object row : rows()) snapshot.add(query.element(row));
        return snapshot.iterator();
    }

    public E first() {
        List<Object> r = rows();
        if (r.isEmpty()) throw new IndexOutOfBoundsException("No results were found.");
        return query.element(r.get(0));
    }

    public boolean isLoaded() { return true; }

    public RealmQuery<E> where() { return new RealmQuery<>(this); }

    public RealmResults<E> sort(String field, Sort order) { return where().sort(field, order).findAll(); }

    public Number sum(String field) {
        synchronized (store) { return Store.aggregate(query.table(), rows(), field, false); }
    }

    public boolean deleteAllFromRealm() {
        query.realm.checkWrite();
        synchronized (store) {
            List<Object> r = rows();
            if (r.isEmpty()) return false;
            query.table().remove(r);
            store.version++;
            return true;
        }
    }

    public void setInt(String field, int value) {
        query.realm.checkWrite();
        synchronized (store) {
            Store.Table t = query.table();
            t.column(field);
            for (Object row : rows()) t.set(row, field, value);
            store.version++;
        }
    }

    // ---- change listeners ----

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (listener == null) throw new IllegalArgumentException("Listener should not be null");
        if (looper == null) looper = Store.looper();
        if (listeners.isEmpty() && !firstPending) shown = fingerprint();
        listeners.add(listener);
        store.watch(this);
    }

    public void removeAllChangeListeners() {
        listeners.clear();
        store.unwatch(this);
    }

    void post(Runnable r) { Store.post(looper, r); }

    /** Calls the listeners when forced (first async result) or when the rows or values changed. */
    void deliver(boolean force) {
        if (force) firstPending = false;
        if (listeners.isEmpty()) return;
        long now = fingerprint();
        if (!force && now == shown) return;
        shown = now;
        for (RealmChangeListener<RealmResults<E>> l : listeners) l.onChange(this);
    }

    /** A hash of which rows are in the results, in order, and of their field values. */
    private long fingerprint() {
        synchronized (store) {
            Store.Table t = query.table();
            long h = 1;
            for (Object row : rows()) {
                h = 31 * h + System.identityHashCode(row);
                for (String c : t.columns.keySet()) h = 31 * h + Objects.hashCode(t.get(row, c));
            }
            return h;
        }
    }
}
