// Stand-in for io.realm.RealmConfiguration (Realm Java), which can't run here because Realm needs its
// native library and its Gradle bytecode transformer. A configuration names one in-memory database:
// the file name inside the files directory of the context given to Realm.init (a new files
// directory, as each Robolectric test gets, means a new, empty database).
package io.realm;

import java.io.File;

public class RealmConfiguration {
    private final String mPath;
    private final boolean mDeleteRealmIfMigrationNeeded;

    private RealmConfiguration(Builder builder) {
        mPath = new File(Realm.getApplicationContext().getFilesDir(), builder.mName).getAbsolutePath();
        mDeleteRealmIfMigrationNeeded = builder.mDeleteRealmIfMigrationNeeded;
    }

    String getPath() {
        return mPath;
    }

    public static class Builder {
        private String mName = "default.realm";
        private boolean mDeleteRealmIfMigrationNeeded;

        public Builder() {
            if (Realm.getApplicationContext() == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
            }
        }

        public Builder name(String filename) {
            mName = filename;
            return this;
        }

        // The stand-in keeps no schema between processes, so a migration is never needed.
        public Builder deleteRealmIfMigrationNeeded() {
            mDeleteRealmIfMigrationNeeded = true;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
