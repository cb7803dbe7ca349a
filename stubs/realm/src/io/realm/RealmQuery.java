// Stand-in for io.realm.RealmQuery (Realm cannot run on a JVM): conditions on fields named as in
// the model classes, over a table or over earlier results. Conditions join with AND; or() starts
// another alternative of the current group (AND binds tighter); not() negates the next condition
// or group. Numbers compare by value whatever their boxed type. distinct and sort apply in the
// order they were called.
package io.realm;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class RealmQuery<E> {

    private interface Condition {
        boolean test(Store.Table t, Object row);
    }

    private interface Step {
        List<Object> apply(Store.Table t, List<Object> rows);
    }

    /** Alternatives (OR) of conditions that must all hold (AND). */
    private static final class Group implements Condition {
        final boolean negated;
        final List<List<Condition>> alternatives = new ArrayList<>(Collections.singletonList(new ArrayList<>()));

        Group(boolean negated) {
            this.negated = negated;
        }

        List<Condition> last() {
            return alternatives.get(alternatives.size() - 1);
        }

        @Override
        public boolean test(Store.Table t, Object row) {
            boolean any = false;
            for (List<Condition> all : alternatives) {
                boolean ok = true;
                for (Condition c : all) {
                    if (!c.test(t, row)) {
                        ok = false;
                        break;
                    }
                }
                if (ok) {
                    any = true;
                    break;
                }
            }
            return any != negated;
        }
    }

    final BaseRealm realm;
    final String tableName;
    /** The model class, or null for a DynamicRealm query (rows come back as DynamicRealmObject). */
    final Class<?> cls;
    private final RealmResults<E> parent;
    private final Group root = new Group(false);
    private final Deque<Group> open = new ArrayDeque<>();
    private final List<Step> steps = new ArrayList<>();
    private boolean negateNext;

    RealmQuery(BaseRealm realm, String tableName, Class<?> cls) {
        this.realm = realm;
        this.tableName = tableName;
        this.cls = cls;
        this.parent = null;
    }

    RealmQuery(RealmResults<E> parent) {
        this.realm = parent.query.realm;
        this.tableName = parent.query.tableName;
        this.cls = parent.query.cls;
        this.parent = parent;
    }

    Store.Table table() { return realm.store.table(tableName, cls); }

    private RealmQuery<E> add(String field, Condition c) {
        synchronized (realm.store) { table().column(field); }
        if (negateNext) {
            Condition inner = c;
            c = (t, row) -> !inner.test(t, row);
            negateNext = false;
        }
        (open.isEmpty() ? root : open.peek()).last().add(c);
        return this;
    }

    private RealmQuery<E> is(String field, Object value, boolean equal) {
        // This stub does not check the value's type against the field. A String compared with a
        // numeric field, or a number with a String field, just matches no row. Realm rejects such
        // a type mismatch with IllegalArgumentException.
        return add(field, (t, row) -> Store.same(t.get(row, field), value) == equal);
    }

    public RealmQuery<E> equalTo(String field, String value) { return is(field, value, true); }
    public RealmQuery<E> equalTo(String field, Integer value) { return is(field, value, true); }
    public RealmQuery<E> equalTo(String field, Long value) { return is(field, value, true); }
    public RealmQuery<E> equalTo(String field, Double value) { return is(field, value, true); }
    public RealmQuery<E> notEqualTo(String field, String value) { return is(field, value, false); }
    public RealmQuery<E> notEqualTo(String field, Integer value) { return is(field, value, false); }

    /** An empty list matches nothing. */
    public RealmQuery<E> in(String field, String[] values) { return oneOf(field, values); }
    public RealmQuery<E> in(String field, Integer[] values) { return oneOf(field, values); }

    private RealmQuery<E> oneOf(String field, Object[] values) {
        Object[] copy = values == null ? new Object[0] : values.clone();
        return add(field, (t, row) -> {
            Object v = t.get(row, field);
            for (Object x : copy) if (Store.same(v, x)) return true;
            return false;
        });
    }

    /** Both ends included. */
    public RealmQuery<E> between(String field, int from, int to) {
        return add(field, (t, row) -> {
            Object v = t.get(row, field);
            return v instanceof Number && Store.compare(v, from) >= 0 && Store.compare(v, to) <= 0;
        });
    }

    public RealmQuery<E> contains(String field, String value) { return contains(field, value, Case.SENSITIVE); }

    public RealmQuery<E> contains(String field, String value, Case casing) {
        if (value == null) throw new IllegalArgumentException("Non-null 'value' required.");
        boolean fold = casing == Case.INSENSITIVE;
        // This stub lowercases every character with Locale.ROOT. Realm folds case only for Latin-1
        // characters, so matches on other scripts can differ.
        String part = fold ? value.toLowerCase(Locale.ROOT) : value;
        return add(field, (t, row) -> {
            Object v = t.get(row, field);
            return v instanceof String && (fold ? ((String) v).toLowerCase(Locale.ROOT) : (String) v).contains(part);
        });
    }

    public RealmQuery<E> beginGroup() {
        open.push(new Group(negateNext));
        negateNext = false;
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (open.isEmpty()) throw new IllegalStateException("endGroup() called without a matching beginGroup().");
        Group g = open.pop();
        (open.isEmpty() ? root : open.peek()).last().add(g);
        return this;
    }

    public RealmQuery<E> or() {
        (open.isEmpty() ? root : open.peek()).alternatives.add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> not() {
        negateNext = true;
        return this;
    }

    /** Keeps the first row of each combination of values of the fields. */
    public RealmQuery<E> distinct(String field, String... more) {
        List<String> fields = new ArrayList<>();
        fields.add(field);
        fields.addAll(Arrays.asList(more));
        synchronized (realm.store) { for (String f : fields) table().column(f); }
        steps.add((t, rows) -> {
            Set<List<Object>> seen = new HashSet<>();
            List<Object> out = new ArrayList<>();
            for (Object row : rows) {
                List<Object> key = new ArrayList<>();
                for (String f : fields) key.add(t.get(row, f));
                if (seen.add(key)) out.add(row);
            }
            return out;
        });
        return this;
    }

    public RealmQuery<E> sort(String field) { return sort(field, Sort.ASCENDING); }

    /** A stable sort; nulls come first when ascending. */
    public RealmQuery<E> sort(String field, Sort order) {
        synchronized (realm.store) { table().column(field); }
        int sign = order == Sort.DESCENDING ? -1 : 1;
        steps.add((t, rows) -> {
            List<Object> out = new ArrayList<>(rows);
            out.sort((a, b) -> sign * Store.compare(t.get(a, field), t.get(b, field)));
            return out;
        });
        return this;
    }

    /** The matching rows now, as a new list. */
    List<Object> run() {
        synchronized (realm.store) {
            Store.Table t = table();
            List<Object> out = new ArrayList<>();
            for (Object row : parent != null ? parent.rows() : t.rows) if (root.test(t, row)) out.add(row);
            for (Step s : steps) out = s.apply(t, out);
            return out;
        }
    }

    @SuppressWarnings("unchecked")
    E element(Object row) { return (E) (cls == null ? new DynamicRealmObject(table(), row) : row); }

    public RealmResults<E> findAll() { return new RealmResults<>(this, false); }

    /** Already loaded; its listeners are also called once, from this thread's looper. */
    public RealmResults<E> findAllAsync() { return new RealmResults<>(this, true); }

    public E findFirst() {
        List<Object> rows = run();
        return rows.isEmpty() ? null : element(rows.get(0));
    }

    public long count() { return run().size(); }

    /** A Long for integer fields, a Double for floating ones. */
    public Number sum(String field) {
        synchronized (realm.store) { return Store.aggregate(table(), run(), field, false); }
    }

    /** Null when no row has a value. */
    public Number max(String field) {
        synchronized (realm.store) { return Store.aggregate(table(), run(), field, true); }
    }
}
