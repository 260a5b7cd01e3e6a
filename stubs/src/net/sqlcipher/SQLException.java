/*
 * Stand-in for SQLCipher for Android (net.sqlcipher), whose native libraries load only on Android
 * devices. It hands every call on to android.database.sqlite, without encryption.
 */
package net.sqlcipher;

public class SQLException extends RuntimeException {

    public SQLException(String message) {
        super(message);
    }
}
