package jp.co.ralbevex.amuelink.testutil;

import jp.co.ralbevex.amuelink.stub.backend.TrackerBackend;

/**
 * Starts the tracker backend stand-in for Robolectric tests and points the app at it.
 *
 * Call {@link #start()} in each test's setup, before the app's first API call: the first call in a
 * class loader (Robolectric sandbox) starts the server, later calls keep its port (APIWrapper
 * builds its client once per sandbox) and clear its state, so each test begins with an empty
 * backend. The server's own methods set up and read its state (addUser, addImei, addDevice,
 * addWatcher, setPaid, state, user, device, calls, ...).
 */
public final class Backend {

    public static final String ENDPOINT_PROPERTY = "amuelink.api.endpoint";

    private static TrackerBackend server;

    private Backend() {
    }

    public static synchronized TrackerBackend start() {
        if (server == null) {
            server = new TrackerBackend();
            server.start();
        } else {
            server.reset();
        }
        System.setProperty(ENDPOINT_PROPERTY, server.url());
        return server;
    }
}
