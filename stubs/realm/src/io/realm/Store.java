// Stand-in for Realm's storage engine (its native library runs only on Android): one store per
// file, shared by every Realm instance and thread under one lock. Each table keeps its rows as the
// live model objects once the app has touched the model class (found by its simple name), and as
// generic maps until then, so a migration can work on them. Commits save the whole store as JSON:
// {"schemaVersion": 33, "tables": {"Tbl_X": {"primaryKey": "Doc_No" or null,
//   "fields": {"Doc_No": {"type": "INTEGER", "required": true, "indexed": true}, ...},
//   "rows": [{"Doc_No": 1, ...}, ...]}}}   (types are RealmFieldType names)
package io.realm;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonWriter;

import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {

    private static final Map<String, Store> STORES = new HashMap<>();

    final File file;
    RealmConfiguration config;
    long schemaVersion;
    final Map<String, Table> tables = new LinkedHashMap<>();
    /** Bumped on every change the store sees; results re-run their query when it moved. */
    long version;
    /** The threads of the Realm instances inside a write transaction. */
    private final List<Thread> writing = new ArrayList<>();
    /**
     * Looper threads that read results, and the version each keeps showing while another thread
     * writes: as a Realm on a looper thread, they see other threads' commits only when their looper
     * gets to the refresh that each commit posts.
     */
    private final Set<Looper> readers = Collections.newSetFromMap(new java.util.WeakHashMap<>());
    private final Map<Looper, Long> frozen = new java.util.WeakHashMap<>();
    /** Size and time of the file as last read or written; another value means it was replaced. */
    private String stamp;
    private final List<WeakReference<RealmResults<?>>> watched = new ArrayList<>();

    private Store(File file) { this.file = file; }

    /** The store of the configuration's file, read (and migrated) the first time. */
    static Store open(RealmConfiguration config) {
        Store store;
        synchronized (STORES) {
            store = STORES.get(config.file.getAbsolutePath());
            if (store == null) {
                store = new Store(config.file);
                STORES.put(config.file.getAbsolutePath(), store);
            }
        }
        synchronized (store) {
            // A later configuration for the same file just replaces the earlier one on the shared
            // store. Realm refuses, with IllegalArgumentException, to open an already open file
            // with a different configuration.
            store.config = config;
            store.sync();
        }
        return store;
    }

    /** Reads the file again when something else replaced it (a restored backup). */
    synchronized void sync() { if (writing.isEmpty() && !stampOf(file).equals(stamp)) load(); }

    private static String stampOf(File f) { return f.exists() ? f.length() + ":" + f.lastModified() : "-"; }

    synchronized void checkWriting() {
        // Any thread's open transaction passes this check, not only the caller's. Realm throws
        // IllegalStateException unless the calling instance itself is in a transaction.
        if (writing.isEmpty()) throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
    }

    // ---- tables ----

    /** The table of a model class, turning stored rows into objects of the class the first time. */
    synchronized Table table(Class<?> cls) {
        // Every thread and instance gets the same row objects, with no thread check. Realm throws
        // IllegalStateException when an object is used from another thread than its Realm's.
        String name = cls.getSimpleName();
        Table t = tables.get(name);
        if (t == null) tables.put(name, t = new Table(this, name));
        if (t.cls != cls) t.bind(cls);
        return t;
    }

    synchronized Table table(String name, Class<?> cls) {
        if (cls != null) return table(cls);
        Table t = tables.get(name);
        if (t == null) throw new IllegalArgumentException("Class '" + name + "' does not exist in the Realm.");
        return t;
    }

    static final class Column {
        final String name;
        final RealmFieldType type;
        final boolean required;
        boolean indexed;

        Column(String name, RealmFieldType type, boolean required, boolean indexed) {
            this.name = name;
            this.type = type;
            this.required = required;
            this.indexed = indexed;
        }
    }

    static final class Table {
        final Store store;
        String name;
        Class<?> cls;
        private Map<String, Field> fields;
        final LinkedHashMap<String, Column> columns = new LinkedHashMap<>();
        String primaryKey;
        List<Object> rows = new ArrayList<>();

        Table(Store store, String name) {
            this.store = store;
            this.name = name;
        }

        Column column(String field) {
            Column c = columns.get(field);
            if (c == null) throw new IllegalArgumentException("Field '" + field + "' does not exist in '" + name + "'.");
            return c;
        }

        @SuppressWarnings("unchecked")
        Object get(Object row, String field) {
            if (row instanceof Map) return ((Map<String, Object>) row).get(field);
            try {
                return fields.get(field).get(row);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        @SuppressWarnings("unchecked")
        void set(Object row, String field, Object value) {
            Column c = column(field);
            // Here null is stored even in a required column. Realm's dynamic setter throws
            // IllegalArgumentException for null on a required field.
            if (row instanceof Map) {
                ((Map<String, Object>) row).put(field, norm(c.type, value));
                return;
            }
            Field f = fields.get(field);
            try {
                f.set(row, toJava(f.getType(), value));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        /** A new row with the defaults of its class's constructor, or of its column types. */
        Object newRow() {
            if (cls == null) {
                Map<String, Object> row = new HashMap<>();
                for (Column c : columns.values()) row.put(c.name, defaultOf(c));
                return row;
            }
            try {
                Constructor<?> k = cls.getDeclaredConstructor();
                k.setAccessible(true);
                Object o = k.newInstance();
                ((RealmObject) o).realmTable = this;
                return o;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + cls.getName(), e);
            }
        }

        /** Throws when another row already holds this primary key value. */
        void checkUnique(String field, Object value) {
            Column c = column(field);
            Object v = norm(c.type, value);
            for (Object row : rows) {
                if (java.util.Objects.equals(norm(c.type, get(row, field)), v)) {
                    throw new IllegalArgumentException("Primary key value already exists: " + value + " ('" + name + "." + field + "')");
                }
            }
        }

        void remove(Collection<?> victims) {
            Set<Object> gone = Collections.newSetFromMap(new IdentityHashMap<>());
            gone.addAll(victims);
            rows.removeIf(gone::contains);
            // A removed object stays readable with its values; only its table link is cleared.
            // Reading a deleted object in Realm throws IllegalStateException.
            for (Object o : gone) if (o instanceof RealmObject) ((RealmObject) o).realmTable = null;
        }

        void clear() {
            remove(new ArrayList<>(rows));
        }

        /** Makes the rows objects of cls: each gets every stored field, a missing one its type default. */
        void bind(Class<?> c) {
            // Stored fields the class lacks are dropped, and fields new to the class get type
            // defaults. A model that no longer matches the stored schema is thus accepted
            // silently, where Realm throws RealmMigrationNeededException when no migration is set.
            List<Map<String, Object>> maps = new ArrayList<>();
            for (Object row : rows) {
                Map<String, Object> m = new HashMap<>();
                for (Column col : columns.values()) m.put(col.name, norm(col.type, get(row, col.name)));
                maps.add(m);
                if (row instanceof RealmObject) ((RealmObject) row).realmTable = null;
            }
            cls = c;
            fields = new LinkedHashMap<>();
            columns.clear();
            primaryKey = null;
            for (Field f : c.getDeclaredFields()) {
                if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0 || f.isSynthetic()) continue;
                f.setAccessible(true);
                fields.put(f.getName(), f);
                boolean pk = f.isAnnotationPresent(PrimaryKey.class);
                if (pk) primaryKey = f.getName();
                columns.put(f.getName(), new Column(f.getName(), typeOf(f.getType()), f.getType().isPrimitive(),
                        pk || f.isAnnotationPresent(Index.class)));
            }
            rows = new ArrayList<>();
            for (Map<String, Object> m : maps) {
                Object o = newRow();
                for (String field : fields.keySet()) set(o, field, m.get(field));
                rows.add(o);
            }
        }
    }

    // ---- values ----

    static RealmFieldType typeOf(Class<?> c) {
        if (c == int.class || c == Integer.class || c == long.class || c == Long.class
                || c == short.class || c == Short.class || c == byte.class || c == Byte.class) return RealmFieldType.INTEGER;
        if (c == double.class || c == Double.class) return RealmFieldType.DOUBLE;
        if (c == float.class || c == Float.class) return RealmFieldType.FLOAT;
        if (c == boolean.class || c == Boolean.class) return RealmFieldType.BOOLEAN;
        if (c == String.class) return RealmFieldType.STRING;
        throw new IllegalArgumentException("Field type not supported: " + c.getName());
    }

    /** A value as a column of that type stores it: Long, Double, Float, Boolean or String. */
    static Object norm(RealmFieldType type, Object v) {
        if (v == null) return null;
        switch (type) {
            case INTEGER:
                return v instanceof Boolean ? ((Boolean) v ? 1L : 0L) : number(v).longValue();
            case DOUBLE:
                return number(v).doubleValue();
            case FLOAT:
                return number(v).floatValue();
            case BOOLEAN:
                return v instanceof Boolean ? v : v instanceof Number ? ((Number) v).longValue() != 0 : Boolean.valueOf(v.toString());
            default:
                return v.toString();
        }
    }

    private static Number number(Object v) {
        if (v instanceof Number) return (Number) v;
        if (v instanceof Boolean) return (Boolean) v ? 1 : 0;
        String s = v.toString().trim();
        return s.matches("-?\\d+") ? (Number) Long.valueOf(s) : Double.valueOf(s);
    }

    /** A stored value as a model field of type c holds it. */
    static Object toJava(Class<?> c, Object v) {
        if (v == null) {
            if (!c.isPrimitive()) return null;
            v = c == boolean.class ? Boolean.FALSE : (Object) 0L;
        }
        if (c == String.class) return v.toString();
        if (c == boolean.class || c == Boolean.class) return norm(RealmFieldType.BOOLEAN, v);
        Number n = number(v);
        if (c == int.class || c == Integer.class) return n.intValue();
        if (c == long.class || c == Long.class) return n.longValue();
        if (c == double.class || c == Double.class) return n.doubleValue();
        if (c == float.class || c == Float.class) return n.floatValue();
        if (c == short.class || c == Short.class) return n.shortValue();
        return n.byteValue();
    }

    static Object defaultOf(Column c) {
        if (!c.required) return null;
        switch (c.type) {
            case INTEGER: return 0L;
            case DOUBLE: return 0.0;
            case FLOAT: return 0f;
            case BOOLEAN: return Boolean.FALSE;
            default: return "";
        }
    }

    static int compare(Object a, Object b) {
        if (a == b) return 0;
        if (a == null) return -1;
        if (b == null) return 1;
        if (a instanceof Number && b instanceof Number) {
            if (a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float) {
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            }
            return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        }
        if (a instanceof Boolean && b instanceof Boolean) return Boolean.compare((Boolean) a, (Boolean) b);
        return a.toString().compareTo(b.toString());
    }

    static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) return compare(a, b) == 0;
        return java.util.Objects.equals(a, b);
    }

    /** Sum (Long for integer fields, Double for floating ones) or, with max set, maximum or null. */
    static Number aggregate(Table t, List<Object> rows, String field, boolean max) {
        Column c = t.column(field);
        boolean whole = c.type == RealmFieldType.INTEGER;
        if (!whole && c.type != RealmFieldType.DOUBLE && c.type != RealmFieldType.FLOAT) {
            throw new IllegalArgumentException("Field '" + field + "' is not a number.");
        }
        Number result = max ? null : whole ? (Number) 0L : (Number) 0.0;
        for (Object row : rows) {
            Number v = (Number) t.get(row, field);
            if (v == null) continue;
            if (max) {
                if (result == null || compare(v, result) > 0) result = whole ? (Number) v.longValue() : (Number) v.doubleValue();
            } else {
                result = whole ? (Number) (result.longValue() + v.longValue()) : (Number) (result.doubleValue() + v.doubleValue());
            }
        }
        return result;
    }

    // ---- file ----

    /** Reads the file (an empty store when there is none) and migrates it to the configured version. */
    private void load() {
        for (Table t : tables.values()) t.clear();
        tables.clear();
        version++;
        if (!file.exists()) {
            schemaVersion = config.schemaVersion;
            save();
            return;
        }
        JsonObject root;
        try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(in).getAsJsonObject();
        } catch (java.io.IOException | RuntimeException e) {
            throw new io.realm.internal.IOException("Cannot read " + file + ": " + e, e);
        }
        schemaVersion = root.get("schemaVersion").getAsLong();
        JsonObject stored = root.getAsJsonObject("tables");
        if (stored != null) {
            for (Map.Entry<String, JsonElement> e : stored.entrySet()) {
                Table t = new Table(this, e.getKey());
                JsonObject o = e.getValue().getAsJsonObject();
                JsonElement pk = o.get("primaryKey");
                if (pk != null && !pk.isJsonNull()) t.primaryKey = pk.getAsString();
                for (Map.Entry<String, JsonElement> f : o.getAsJsonObject("fields").entrySet()) {
                    JsonObject fo = f.getValue().getAsJsonObject();
                    t.columns.put(f.getKey(), new Column(f.getKey(), RealmFieldType.valueOf(fo.get("type").getAsString()),
                            flag(fo, "required"), flag(fo, "indexed")));
                }
                JsonArray rows = o.getAsJsonArray("rows");
                for (int i = 0; rows != null && i < rows.size(); i++) {
                    JsonObject ro = rows.get(i).getAsJsonObject();
                    Map<String, Object> row = new HashMap<>();
                    for (Column c : t.columns.values()) {
                        JsonElement v = ro.get(c.name);
                        row.put(c.name, v == null ? defaultOf(c) : fromJson(c.type, v));
                    }
                    t.rows.add(row);
                }
                tables.put(t.name, t);
            }
        }
        stamp = stampOf(file);
        if (schemaVersion > config.schemaVersion) {
            throw new IllegalArgumentException("Provided schema version " + config.schemaVersion
                    + " is less than last set version " + schemaVersion + ".");
        }
        if (schemaVersion < config.schemaVersion) {
            if (config.migration != null) config.migration.migrate(new DynamicRealm(this), schemaVersion, config.schemaVersion);
            schemaVersion = config.schemaVersion;
            save();
        }
    }

    private static boolean flag(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    private static Object fromJson(RealmFieldType type, JsonElement v) {
        if (v.isJsonNull()) return null;
        switch (type) {
            case INTEGER: return v.getAsLong();
            case DOUBLE: return v.getAsDouble();
            case FLOAT: return v.getAsFloat();
            case BOOLEAN: return v.getAsBoolean();
            default: return v.getAsString();
        }
    }

    /** Writes the store to its file (through a temporary file, so a failed write keeps the old one). */
    synchronized void save() {
        File tmp = new File(file.getAbsolutePath() + ".tmp");
        write(tmp);
        try {
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (java.io.IOException e) {
            throw new io.realm.internal.IOException("Cannot write " + file + ": " + e, e);
        }
        stamp = stampOf(file);
    }

    synchronized void write(File dest) {
        File dir = dest.getAbsoluteFile().getParentFile();
        if (dir != null) dir.mkdirs();
        try (JsonWriter w = new JsonWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(dest), StandardCharsets.UTF_8)))) {
            w.setLenient(true);
            w.beginObject().name("schemaVersion").value(schemaVersion).name("tables").beginObject();
            for (Table t : tables.values()) {
                w.name(t.name).beginObject().name("primaryKey");
                if (t.primaryKey == null) w.nullValue(); else w.value(t.primaryKey);
                w.name("fields").beginObject();
                for (Column c : t.columns.values()) {
                    w.name(c.name).beginObject().name("type").value(c.type.name()).name("required").value(c.required)
                            .name("indexed").value(c.indexed).endObject();
                }
                w.endObject().name("rows").beginArray();
                for (Object row : t.rows) {
                    w.beginObject();
                    for (Column c : t.columns.values()) {
                        Object v = norm(c.type, t.get(row, c.name));
                        w.name(c.name);
                        if (v == null) w.nullValue();
                        else if (v instanceof Number) w.value((Number) v);
                        else if (v instanceof Boolean) w.value((Boolean) v);
                        else w.value(v.toString());
                    }
                    w.endObject();
                }
                w.endArray().endObject();
            }
            w.endObject().endObject();
        } catch (java.io.IOException e) {
            throw new io.realm.internal.IOException("Cannot write " + dest + ": " + e, e);
        }
    }

    // ---- what each thread sees ----

    synchronized void beginWrite() {
        Looper mine = myLooper();
        // Threads are only recorded, never made to wait, so several can be in a write transaction
        // at once. Realm allows one write transaction at a time and blocks other threads'
        // beginTransaction until it ends.
        writing.add(Thread.currentThread());
        frozen.remove(mine);
        for (Looper l : readers) if (l != mine && !writing.contains(l.getThread())) frozen.putIfAbsent(l, version);
        version++;
    }

    synchronized void endWrite() {
        writing.remove(Thread.currentThread());
        Looper mine = myLooper();
        for (Looper l : frozen.keySet()) if (l != mine) post(l, () -> refresh(l));
    }

    private synchronized void refresh(Looper l) {
        for (Thread t : writing) if (t != l.getThread()) { frozen.put(l, version); return; }
        frozen.remove(l);
    }

    /** The version whose rows the current thread's results show. */
    synchronized long visibleVersion() {
        Looper l = myLooper();
        // A thread without a looper always reruns its query against the live rows. It therefore
        // sees another thread's uncommitted inserts and deletions at once, whereas Realm keeps
        // uncommitted data invisible outside the writing transaction.
        if (l == null) return version;
        readers.add(l);
        // Only the cached row list is held at the frozen version. The row objects are shared, so
        // values another thread writes show at once, unlike Realm, whose objects stay at their
        // thread's version until it refreshes.
        return frozen.getOrDefault(l, version);
    }

    // ---- change listeners ----

    synchronized void watch(RealmResults<?> results) {
        unwatch(results);
        watched.add(new WeakReference<>(results));
    }

    synchronized void unwatch(RealmResults<?> results) {
        watched.removeIf(ref -> ref.get() == null || ref.get() == results);
    }

    /** After a commit: each watched result checks on its thread whether it changed. */
    void committed() {
        List<RealmResults<?>> targets = new ArrayList<>();
        synchronized (this) { for (WeakReference<RealmResults<?>> ref : watched) if (ref.get() != null) targets.add(ref.get()); }
        for (RealmResults<?> r : targets) r.post(() -> r.deliver(false));
    }

    /** The looper to notify the current thread on: its own, else the main one (null without Android). */
    static Looper looper() {
        Looper l = myLooper();
        if (l != null) return l;
        try {
            return Looper.getMainLooper();
        } catch (Throwable e) {
            return null;
        }
    }

    /** The current thread's own looper (null on a worker thread or without Android). */
    static Looper myLooper() {
        try {
            return Looper.myLooper();
        } catch (Throwable e) {
            return null;
        }
    }

    static void post(Looper looper, Runnable r) {
        // With no looper the runnable runs at once on the caller's thread, so listeners and
        // findAllAsync work off a looper too. Realm throws IllegalStateException for both on a
        // thread without a Looper.
        if (looper == null) r.run();
        else new Handler(looper).post(r);
    }
}
