package jp.co.ralbevex.amuelink.opus;

public final class R {
    private R() {
        // Do nothing.
    }
}
