// Stand-in for io.realm.Realm (its native library runs only on Android). As in Realm, each thread
// gets one cached instance per file from getDefaultInstance, counted: close() closes it only when
// every getDefaultInstance of that thread has been closed. All instances share the store of the
// file. Writes need a transaction of the instance; a commit saves the store to its file and tells
// change listeners.
package io.realm;

import android.content.Context;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Realm extends BaseRealm {

    static File filesDir;
    private static RealmConfiguration defaultConfiguration;
    private static final ThreadLocal<Map<String, Realm>> CACHE = ThreadLocal.withInitial(ConcurrentHashMap::new);

    private final RealmConfiguration configuration;
    private final Map<String, Realm> cache;
    private int references = 1;
    private boolean closed;
    private boolean inTransaction;

    private Realm(RealmConfiguration configuration, Map<String, Realm> cache) {
        super(Store.open(configuration));
        this.configuration = configuration;
        this.cache = cache;
    }

    public static synchronized void init(Context context) {
        if (context == null) throw new IllegalArgumentException("Non-null context required.");
        filesDir = context.getFilesDir();
        defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration c;
        synchronized (Realm.class) { c = defaultConfiguration; }
        if (c == null) throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        Map<String, Realm> cache = CACHE.get();
        Realm cached = cache.get(c.file.getAbsolutePath());
        if (cached != null && cached.configuration == c) {
            synchronized (cached.store) { cached.references++; }
            cached.checkOpen();
            return cached;
        }
        Realm realm = new Realm(c, cache);
        cache.put(c.file.getAbsolutePath(), realm);
        return realm;
    }

    public String getPath() { return configuration.file.getAbsolutePath(); }

    public boolean isClosed() { return closed; }

    /**
     * Closes the instance once each getDefaultInstance that returned it has been closed. A
     * transaction left open is given up (its changes stay in memory, unsaved until a commit).
     */
    public void close() {
        synchronized (store) {
            if (closed || --references > 0) return;
            if (inTransaction) endTransaction();
            closed = true;
        }
        if (cache != null) cache.remove(getPath(), this);
    }

    private void checkOpen() {
        if (closed) throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        store.sync();
    }

    @Override
    void checkWrite() {
        if (closed) throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        if (!inTransaction) throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
    }

    // ---- transactions ----

    public boolean isInTransaction() { return !closed && inTransaction; }

    public void beginTransaction() {
        checkOpen();
        if (inTransaction) throw new IllegalStateException("The Realm is already in a write transaction in " + getPath());
        synchronized (store) {
            inTransaction = true;
            store.beginWrite();
        }
    }

    public void commitTransaction() {
        if (closed) throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        if (!inTransaction) throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        synchronized (store) {
            endTransaction();
            store.version++;
            store.save();
        }
        store.committed();
    }

    private void endTransaction() {
        synchronized (store) {
            inTransaction = false;
            store.endWrite();
        }
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    /** Runs the transaction and commits it; when it throws, the transaction ends uncommitted. */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) throw new IllegalArgumentException("Transaction should not be null");
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            if (inTransaction) endTransaction();
            throw e;
        }
        if (inTransaction) commitTransaction();
    }

    /**
     * Runs the transaction at once on an instance of its own, so its data is there when this
     * returns; onSuccess or onError follow on this thread's looper (or the main one).
     */
    public RealmAsyncTask executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess, Transaction.OnError onError) {
        checkOpen();
        if (transaction == null) throw new IllegalArgumentException("Transaction should not be null");
        Realm worker = new Realm(configuration, null);
        Throwable failure = null;
        try {
            worker.executeTransaction(transaction);
        } catch (RuntimeException | Error e) {
            failure = e;
        } finally {
            worker.close();
        }
        final Throwable error = failure;
        if (error == null && onSuccess != null) Store.post(Store.looper(), onSuccess::onSuccess);
        else if (error != null && onError != null) Store.post(Store.looper(), () -> onError.onError(error));
        return new RealmAsyncTask() { };
    }

    // ---- objects ----

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, store.table(clazz).name, clazz);
    }

    public <E extends RealmModel> E createObject(Class<E> clazz) { return create(clazz, false, null); }

    public <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKeyValue) {
        return create(clazz, true, primaryKeyValue);
    }

    private <E extends RealmModel> E create(Class<E> clazz, boolean withKey, Object key) {
        checkOpen();
        checkWrite();
        synchronized (store) {
            Store.Table t = store.table(clazz);
            if (withKey && t.primaryKey == null) throw new IllegalArgumentException("'" + t.name + "' does not have a primary key defined.");
            if (!withKey && t.primaryKey != null) throw new IllegalArgumentException("'" + t.name + "' has a primary key, use 'createObject(Class<E>, Object)' instead.");
            if (withKey) t.checkUnique(t.primaryKey, key);
            Object o = t.newRow();
            if (withKey) t.set(o, t.primaryKey, key);
            t.rows.add(o);
            store.version++;
            return clazz.cast(o);
        }
    }

    public void delete(Class<? extends RealmModel> clazz) {
        checkOpen();
        checkWrite();
        synchronized (store) {
            store.table(clazz).clear();
            store.version++;
        }
    }

    /** Writes the store to another file in the same format; an existing file is not overwritten. */
    public void writeCopyTo(File destination) {
        checkOpen();
        if (destination == null) throw new IllegalArgumentException("Non-null destination required.");
        if (destination.exists()) throw new io.realm.internal.IOException("File at " + destination.getAbsolutePath() + " already exists.");
        store.write(destination);
    }
}
