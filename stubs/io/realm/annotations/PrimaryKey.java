// Stand-in for io.realm.annotations.PrimaryKey (Realm Java), which can't run here because Realm needs
// its native library and its Gradle bytecode transformer. The in-memory stand-in reads it at run
// time to match rows in copyToRealmOrUpdate.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
