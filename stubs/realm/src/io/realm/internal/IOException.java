// Stand-in for Realm's unchecked io.realm.internal.IOException (io.realm cannot run on a JVM):
// thrown when the store's file cannot be read or written.
package io.realm.internal;

public class IOException extends RuntimeException {

    public IOException(String message) {
        super(message);
    }

    public IOException(String message, Throwable cause) {
        super(message, cause);
    }
}
