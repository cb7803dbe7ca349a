// Stand-in for io.realm.RealmObjectSchema (Realm cannot run on a JVM): one stored table's fields
// as a migration changes them. The rows are still generic maps then (model objects come later),
// and every change is made to each stored row at once. A field added gets, in every row, the
// default of its type: 0, 0.0, false or "" when required (primitives are), null otherwise.
package io.realm;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RealmObjectSchema {

    public interface Function {
        void apply(DynamicRealmObject obj);
    }

    private final Store.Table table;

    RealmObjectSchema(Store.Table table) { this.table = table; }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> rows() {
        if (table.cls != null) throw new IllegalStateException("The schema of '" + table.name + "' cannot change while it is in use.");
        return (List<Map<String, Object>>) (List<?>) table.rows;
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        synchronized (table.store) {
            if (table.columns.containsKey(fieldName)) throw new IllegalArgumentException("Field already exists in '" + table.name + "': " + fieldName);
            Set<FieldAttribute> attrs = new HashSet<>(java.util.Arrays.asList(attributes));
            boolean key = attrs.contains(FieldAttribute.PRIMARY_KEY);
            // Store.typeOf accepts only integer, floating, boolean and String types here. Adding a
            // Date, byte[] or link field therefore throws IllegalArgumentException, although Realm
            // supports those field types.
            Store.Column c = new Store.Column(fieldName, Store.typeOf(fieldType),
                    fieldType.isPrimitive() || attrs.contains(FieldAttribute.REQUIRED), key || attrs.contains(FieldAttribute.INDEXED));
            table.columns.put(fieldName, c);
            for (Map<String, Object> row : rows()) row.put(fieldName, Store.defaultOf(c));
            if (key) addPrimaryKey(fieldName);
            table.store.version++;
            return this;
        }
    }

    public RealmObjectSchema removeField(String fieldName) {
        synchronized (table.store) {
            table.column(fieldName);
            table.columns.remove(fieldName);
            for (Map<String, Object> row : rows()) row.remove(fieldName);
            if (fieldName.equals(table.primaryKey)) table.primaryKey = null;
            table.store.version++;
            return this;
        }
    }

    public RealmObjectSchema renameField(String currentFieldName, String newFieldName) {
        synchronized (table.store) {
            Store.Column old = table.column(currentFieldName);
            if (table.columns.containsKey(newFieldName)) throw new IllegalArgumentException("Field already exists in '" + table.name + "': " + newFieldName);
            table.columns.remove(currentFieldName);
            table.columns.put(newFieldName, new Store.Column(newFieldName, old.type, old.required, old.indexed));
            for (Map<String, Object> row : rows()) row.put(newFieldName, row.remove(currentFieldName));
            if (currentFieldName.equals(table.primaryKey)) table.primaryKey = newFieldName;
            table.store.version++;
            return this;
        }
    }

    /** Calls the function on every row of the table. */
    public RealmObjectSchema transform(Function function) {
        synchronized (table.store) {
            for (Object row : rows()) function.apply(new DynamicRealmObject(table, row));
            table.store.version++;
            return this;
        }
    }

    public RealmObjectSchema addIndex(String fieldName) {
        synchronized (table.store) {
            Store.Column c = table.column(fieldName);
            if (c.indexed) throw new IllegalStateException(fieldName + " already has an index.");
            c.indexed = true;
            return this;
        }
    }

    /** Fails when the table has a primary key already or the field's values are not unique. */
    public RealmObjectSchema addPrimaryKey(String fieldName) {
        synchronized (table.store) {
            Store.Column c = table.column(fieldName);
            if (table.primaryKey != null && !table.primaryKey.equals(fieldName)) {
                throw new IllegalStateException(table.name + " already has a primary key: " + table.primaryKey);
            }
            Set<Object> seen = new HashSet<>();
            for (Map<String, Object> row : rows()) {
                if (!seen.add(row.get(fieldName))) throw new IllegalArgumentException("Field '" + fieldName + "' of '" + table.name + "' has duplicate values: " + row.get(fieldName));
            }
            table.primaryKey = fieldName;
            c.indexed = true;
            return this;
        }
    }

    public boolean hasField(String fieldName) {
        synchronized (table.store) { return table.columns.containsKey(fieldName); }
    }

    public boolean hasIndex(String fieldName) {
        synchronized (table.store) { return table.column(fieldName).indexed; }
    }

    public boolean hasPrimaryKey() {
        synchronized (table.store) { return table.primaryKey != null; }
    }

    public RealmFieldType getFieldType(String fieldName) {
        synchronized (table.store) { return table.column(fieldName).type; }
    }
}
