// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), which is not served and
// whose values live on Google's servers. Here the "server" is a Java properties file whose path is
// in the system property amuelink.remoteconfig; fetchAndActivate() reads it anew on every call, so
// a run can change the values. No property means no values are published (every key reads as "");
// a file that can't be read fails the fetch, like a network error. The minimum fetch interval is
// kept but not enforced.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class FirebaseRemoteConfig {
    private static final String SETTINGS_FILE_PROPERTY = "amuelink.remoteconfig";
    private static final String DEFAULT_VALUE_FOR_STRING = "";

    private static FirebaseRemoteConfig sInstance;

    private FirebaseRemoteConfigSettings mSettings = new FirebaseRemoteConfigSettings.Builder().build();
    private Map<String, String> mActiveValues = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseRemoteConfig();
        }
        return sInstance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        mSettings = settings;
        return Tasks.forResult(null);
    }

    /** Answers true when the fetched values differ from the active ones and were activated. */
    public synchronized Task<Boolean> fetchAndActivate() {
        Map<String, String> fetched = new HashMap<>();
        String path = System.getProperty(SETTINGS_FILE_PROPERTY);
        if (path != null) {
            Properties properties = new Properties();
            try (InputStream in = new FileInputStream(path)) {
                properties.load(in);
            } catch (IOException e) {
                return Tasks.forException(e);
            }
            for (String key : properties.stringPropertyNames()) {
                fetched.put(key, properties.getProperty(key));
            }
        }
        boolean changed = !fetched.equals(mActiveValues);
        mActiveValues = fetched;
        return Tasks.forResult(changed);
    }

    public synchronized String getString(String key) {
        String value = mActiveValues.get(key);
        return value != null ? value : DEFAULT_VALUE_FOR_STRING;
    }
}
