// Stand-in for io.realm.RealmResults (Realm Java), which can't run here because Realm needs its
// native library and its Gradle bytecode transformer. Results read on a looper thread outside a
// transaction are live: after each commit they run their query again on that looper and call their
// change listeners when the rows differ (and always once when an async query first completes).
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RealmResults<E> extends AbstractList<E> {
    private final Realm mRealm;
    private final RealmQuery<E> mQuery;
    private volatile List<E> mRows;
    private final List<RealmChangeListener<RealmResults<E>>> mListeners = new CopyOnWriteArrayList<>();

    RealmResults(Realm realm, RealmQuery<E> query, List<E> rows) {
        mRealm = realm;
        mQuery = query;
        mRows = rows;
    }

    @Override
    public E get(int location) {
        return mRows.get(location);
    }

    @Override
    public int size() {
        return mRows.size();
    }

    public E first() {
        if (mRows.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return mRows.get(0);
    }

    /** Deletes these rows from the database; only inside a transaction. */
    public boolean deleteAllFromRealm() {
        List<E> rows = mRows;
        mRealm.delete(rows);
        mRows = new ArrayList<>();
        return !rows.isEmpty();
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (mRealm.mHandler == null) {
            throw new IllegalStateException("Listeners can only be added on a thread with a Looper.");
        }
        mListeners.add(listener);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        mListeners.remove(listener);
    }

    public void removeAllChangeListeners() {
        mListeners.clear();
    }

    void postRefresh() {
        mRealm.mHandler.post(() -> refresh(false));
    }

    void refresh(boolean always) {
        if (mRealm.mClosed) {
            return;
        }
        List<E> rows = mQuery.find();
        boolean changed = always || !RealmStore.sameRows(mRows, rows);
        mRows = rows;
        if (changed) {
            for (RealmChangeListener<RealmResults<E>> listener : mListeners) {
                listener.onChange(this);
            }
        }
    }
}
