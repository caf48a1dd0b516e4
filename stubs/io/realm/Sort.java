// Stand-in for io.realm.Sort (Realm Java), which can't run here because Realm needs its native
// library and its Gradle bytecode transformer.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
