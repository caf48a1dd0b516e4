// Stand-in for io.realm.Realm (Realm Java), which can't run here because Realm needs its native
// library (Android ABIs only) and its Gradle bytecode transformer, neither of which exists on this
// JVM. This is a small in-memory database with the members the app calls: transactions work on a
// copy of the data and commit it as a whole (an exception in the body commits nothing); async
// transactions run on a background thread and call back on the looper of the thread that opened
// the Realm, after the live results there were refreshed.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

public class Realm {
    private static final ExecutorService ASYNC_EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "realm-async-transaction");
        thread.setDaemon(true);
        return thread;
    });

    private static Context sApplicationContext;
    private static RealmConfiguration sDefaultConfiguration;

    private final RealmStore mStore;
    /** The tables a transaction changes; null outside a transaction. */
    private final Map<Class<?>, List<Object>> mTransactionTables;
    /** The looper of the thread that opened this Realm; null on a thread without one. */
    final Handler mHandler;
    /** Set by close(); the results of a closed Realm are no longer loaded or refreshed. */
    volatile boolean mClosed;

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    private Realm(RealmStore store, Map<Class<?>, List<Object>> transactionTables, Handler handler) {
        mStore = store;
        mTransactionTables = transactionTables;
        mHandler = handler;
    }

    public static synchronized void init(Context context) {
        sApplicationContext = context.getApplicationContext();
        sDefaultConfiguration = new RealmConfiguration.Builder().build();
    }

    public static synchronized Context getApplicationContext() {
        return sApplicationContext;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        sDefaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = sDefaultConfiguration;
        }
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        Looper looper = Looper.myLooper();
        return new Realm(RealmStore.get(configuration.getPath()), null,
                looper != null ? new Handler(looper) : null);
    }

    public void executeTransaction(Transaction transaction) {
        transact(transaction, new AtomicBoolean());
    }

    public RealmAsyncTask executeTransactionAsync(
            final Transaction transaction,
            final Transaction.OnSuccess onSuccess,
            final Transaction.OnError onError) {
        if (mHandler == null && (onSuccess != null || onError != null)) {
            throw new IllegalStateException("Async transaction with callbacks needs a thread with a Looper.");
        }
        final AtomicBoolean cancelled = new AtomicBoolean();
        final Future<?> future = ASYNC_EXECUTOR.submit(() -> {
            try {
                if (transact(transaction, cancelled) && onSuccess != null) {
                    mHandler.post(() -> {
                        if (!cancelled.get()) {
                            onSuccess.onSuccess();
                        }
                    });
                }
            } catch (Throwable e) {
                if (onError != null) {
                    mHandler.post(() -> {
                        if (!cancelled.get()) {
                            onError.onError(e);
                        }
                    });
                }
            }
        });
        return new RealmAsyncTask() {
            @Override
            public void cancel() {
                cancelled.set(true);
                future.cancel(false);
            }

            @Override
            public boolean isCancelled() {
                return cancelled.get();
            }
        };
    }

    /** Runs the body on a copy of the data and commits it; false when cancelled before the commit. */
    private boolean transact(Transaction transaction, AtomicBoolean cancelled) {
        if (mTransactionTables != null) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        synchronized (mStore.writeLock) {
            if (cancelled.get()) {
                return false;
            }
            Map<Class<?>, List<Object>> tables = mStore.copyTables();
            transaction.execute(new Realm(mStore, tables, null));
            if (cancelled.get()) {
                return false;
            }
            mStore.commit(tables);
            return true;
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        List<Object> table = table(object.getClass());
        Field primaryKey = RealmStore.primaryKey(object.getClass());
        if (primaryKey != null && indexOfKey(table, primaryKey, RealmStore.value(primaryKey, object)) >= 0) {
            throw new IllegalArgumentException("Primary key value already exists: "
                    + RealmStore.value(primaryKey, object));
        }
        E managed = RealmStore.copy(object);
        table.add(managed);
        return managed;
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        List<Object> table = table(object.getClass());
        Field primaryKey = RealmStore.primaryKey(object.getClass());
        if (primaryKey == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: "
                    + object.getClass());
        }
        E managed = RealmStore.copy(object);
        int index = indexOfKey(table, primaryKey, RealmStore.value(primaryKey, object));
        if (index >= 0) {
            table.set(index, managed);
        } else {
            table.add(managed);
        }
        return managed;
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> realmObjects) {
        List<E> copies = new ArrayList<>();
        for (E object : realmObjects) {
            copies.add(RealmStore.copy(object));
        }
        return copies;
    }

    private static int indexOfKey(List<Object> table, Field primaryKey, Object key) {
        for (int i = 0; i < table.size(); i++) {
            if (Objects.equals(RealmStore.value(primaryKey, table.get(i)), key)) {
                return i;
            }
        }
        return -1;
    }

    /** The table a transaction changes. */
    private List<Object> table(Class<?> clazz) {
        if (mTransactionTables == null) {
            throw new IllegalStateException(
                    "Changing Realm data can only be done from inside a transaction.");
        }
        return mTransactionTables.computeIfAbsent(clazz, c -> new ArrayList<>());
    }

    /** The rows a query reads: the transaction's own inside one, else the committed ones. */
    List<Object> rows(Class<?> clazz) {
        return mTransactionTables != null ? table(clazz) : mStore.snapshot(clazz);
    }

    void delete(List<?> rows) {
        for (Object row : rows) {
            List<Object> table = table(row.getClass());
            for (int i = 0; i < table.size(); i++) {
                if (table.get(i) == row) {
                    table.remove(i);
                    break;
                }
            }
        }
    }

    public void close() {
        mClosed = true;
    }

    public boolean isClosed() {
        return mClosed;
    }

    /** Results read outside a transaction on a looper thread follow later commits. */
    void watch(RealmResults<?> results) {
        if (mTransactionTables == null && mHandler != null) {
            mStore.addLiveResults(results);
        }
    }
}
