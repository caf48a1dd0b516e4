// Stand-in for io.realm.RealmChangeListener (Realm Java), which can't run here because Realm needs
// its native library and its Gradle bytecode transformer.
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
