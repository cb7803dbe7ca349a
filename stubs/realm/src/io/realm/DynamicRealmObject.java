// Stand-in for io.realm.DynamicRealmObject (Realm cannot run on a JVM): one stored row read and
// written by field name; values are converted to the column's stored type.
package io.realm;

public class DynamicRealmObject {

    private final Store.Table table;
    private final Object row;

    DynamicRealmObject(Store.Table table, Object row) {
        this.table = table;
        this.row = row;
    }

    private Object value(String field) {
        synchronized (table.store) {
            table.column(field);
            return table.get(row, field);
        }
    }

    /** A null value reads as 0. */
    public long getLong(String field) {
        Object v = value(field);
        return v == null ? 0 : ((Number) Store.norm(RealmFieldType.INTEGER, v)).longValue();
    }

    public int getInt(String field) { return (int) getLong(field); }

    public String getString(String field) {
        Object v = value(field);
        return v == null ? null : v.toString();
    }

    public void set(String field, Object value) {
        synchronized (table.store) { table.set(row, field, value); }
    }

    public void setInt(String field, int value) { set(field, value); }

    public void setDouble(String field, double value) { set(field, value); }

    public void setString(String field, String value) { set(field, value); }
}
