// Part of the stand-in for Realm Java, which can't run here because Realm needs its native library
// and its Gradle bytecode transformer. One RealmStore is one in-memory database (one configuration
// path): tables of plain objects, replaced as a whole by each committed transaction, and the live
// results that are refreshed on their own thread after a commit.
package io.realm;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import io.realm.annotations.PrimaryKey;

final class RealmStore {
    private static final Map<String, RealmStore> STORES = new HashMap<>();

    /** Held while a transaction runs, so transactions on one database run one at a time. */
    final Object writeLock = new Object();

    private Map<Class<?>, List<Object>> mTables = new HashMap<>();
    private final List<WeakReference<RealmResults<?>>> mLiveResults = new ArrayList<>();

    private RealmStore() {
    }

    static synchronized RealmStore get(String path) {
        RealmStore store = STORES.get(path);
        if (store == null) {
            store = new RealmStore();
            STORES.put(path, store);
        }
        return store;
    }

    /** The committed rows of one table, as a new list. */
    synchronized List<Object> snapshot(Class<?> clazz) {
        List<Object> table = mTables.get(clazz);
        return table == null ? new ArrayList<>() : new ArrayList<>(table);
    }

    /** A copy of every committed row, for a transaction to change. */
    synchronized Map<Class<?>, List<Object>> copyTables() {
        Map<Class<?>, List<Object>> tables = new HashMap<>();
        for (Map.Entry<Class<?>, List<Object>> entry : mTables.entrySet()) {
            List<Object> rows = new ArrayList<>();
            for (Object row : entry.getValue()) {
                rows.add(copy(row));
            }
            tables.put(entry.getKey(), rows);
        }
        return tables;
    }

    void commit(Map<Class<?>, List<Object>> tables) {
        List<RealmResults<?>> live = new ArrayList<>();
        synchronized (this) {
            mTables = tables;
            for (Iterator<WeakReference<RealmResults<?>>> it = mLiveResults.iterator(); it.hasNext(); ) {
                RealmResults<?> results = it.next().get();
                if (results == null) {
                    it.remove();
                } else {
                    live.add(results);
                }
            }
        }
        for (RealmResults<?> results : live) {
            results.postRefresh();
        }
    }

    synchronized void addLiveResults(RealmResults<?> results) {
        mLiveResults.add(new WeakReference<>(results));
    }

    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + clazz.getSimpleName());
    }

    static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    static Object value(Field field, Object row) {
        try {
            return field.get(row);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    static <T> T copy(T object) {
        try {
            Constructor<?> constructor = object.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            Object copy = constructor.newInstance();
            for (Field field : fields(object.getClass())) {
                field.set(copy, field.get(object));
            }
            return (T) copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot copy " + object.getClass().getName(), e);
        }
    }

    /** Whether both lists hold rows with the same values in the same order. */
    static boolean sameRows(List<?> a, List<?> b) {
        if (a.size() != b.size()) {
            return false;
        }
        for (int i = 0; i < a.size(); i++) {
            Object x = a.get(i);
            Object y = b.get(i);
            if (x.getClass() != y.getClass()) {
                return false;
            }
            for (Field field : fields(x.getClass())) {
                if (!Objects.equals(value(field, x), value(field, y))) {
                    return false;
                }
            }
        }
        return true;
    }
}
