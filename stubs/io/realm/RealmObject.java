// Stand-in for io.realm.RealmObject (Realm Java), which can't run here because Realm needs its
// native library and its Gradle bytecode transformer. The in-memory stand-in keeps plain objects,
// so the base class has nothing to add.
package io.realm;

public abstract class RealmObject {
}
