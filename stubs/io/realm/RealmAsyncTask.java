// Stand-in for io.realm.RealmAsyncTask (Realm Java), which can't run here because Realm needs its
// native library and its Gradle bytecode transformer. A cancelled task runs no further and calls
// neither of its callbacks.
package io.realm;

public interface RealmAsyncTask {
    void cancel();

    boolean isCancelled();
}
