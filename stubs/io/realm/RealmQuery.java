// Stand-in for io.realm.RealmQuery (Realm Java), which can't run here because Realm needs its native
// library and its Gradle bytecode transformer. Conditions test the stored objects' fields by name
// (the field name is the column name). They are ANDed; or() starts an alternative, so
// a.b.or().c matches (a AND b) OR c.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Unlike Realm, which checks a condition's value type against the field's type when the condition
 * is added, this stub only looks the field up by name, so a mismatch shows only when rows are
 * tested.
 */
public class RealmQuery<E> {
    private final Realm mRealm;
    private final Class<E> mClass;
    private final List<List<Predicate<Object>>> mAlternatives = new ArrayList<>();
    private Field mSortField;
    private Sort mSortOrder;
    private long mLimit = -1;

    RealmQuery(Realm realm, Class<E> clazz) {
        mRealm = realm;
        mClass = clazz;
        mAlternatives.add(new ArrayList<>());
    }

    private RealmQuery<E> condition(String fieldName, Predicate<Object> test) {
        Field field = RealmStore.field(mClass, fieldName);
        mAlternatives.get(mAlternatives.size() - 1).add(row -> test.test(RealmStore.value(field, row)));
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return condition(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Date value) {
        return condition(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        return condition(fieldName, v -> !Objects.equals(v, value));
    }

    public RealmQuery<E> between(String fieldName, Date from, Date to) {
        return condition(fieldName, v -> v != null && !((Date) v).before(from) && !((Date) v).after(to));
    }

    public RealmQuery<E> lessThan(String fieldName, Date value) {
        return condition(fieldName, v -> v != null && ((Date) v).before(value));
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        return condition(fieldName, Objects::nonNull);
    }

    public RealmQuery<E> or() {
        mAlternatives.add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        mSortField = RealmStore.field(mClass, fieldName);
        mSortOrder = sortOrder;
        return this;
    }

    /**
     * Unlike Realm, which throws IllegalArgumentException for a limit below 1, this stub accepts
     * any value: 0 gives no rows and a negative limit gives every row.
     */
    public RealmQuery<E> limit(long limit) {
        mLimit = limit;
        return this;
    }

    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>(mRealm, this, find());
        mRealm.watch(results);
        return results;
    }

    /** The results start empty; their listeners are called once the query has run on this looper. */
    public RealmResults<E> findAllAsync() {
        RealmResults<E> results = new RealmResults<>(mRealm, this, new ArrayList<>());
        mRealm.watch(results);
        // On a thread without a Looper this throws NullPointerException here, where Realm throws
        // IllegalStateException.
        mRealm.mHandler.post(() -> results.refresh(true));
        return results;
    }

    public E findFirst() {
        List<E> rows = find();
        return rows.isEmpty() ? null : rows.get(0);
    }

    @SuppressWarnings("unchecked")
    List<E> find() {
        List<E> rows = new ArrayList<>();
        for (Object row : mRealm.rows(mClass)) {
            if (matches(row)) {
                rows.add((E) row);
            }
        }
        if (mSortField != null) {
            Comparator<Object> order = Comparator.nullsFirst((a, b) -> ((Comparable<Object>) a).compareTo(b));
            Comparator<E> comparator = Comparator.comparing(row -> RealmStore.value(mSortField, row), order);
            rows.sort(mSortOrder == Sort.DESCENDING ? comparator.reversed() : comparator);
        }
        if (mLimit >= 0 && rows.size() > mLimit) {
            rows = new ArrayList<>(rows.subList(0, (int) mLimit));
        }
        return rows;
    }

    private boolean matches(Object row) {
        for (List<Predicate<Object>> conditions : mAlternatives) {
            boolean all = true;
            for (Predicate<Object> condition : conditions) {
                if (!condition.test(row)) {
                    all = false;
                    break;
                }
            }
            if (all) {
                return true;
            }
        }
        return false;
    }
}
