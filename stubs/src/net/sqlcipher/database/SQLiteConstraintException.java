/*
 * Stand-in for SQLCipher for Android (net.sqlcipher), whose native libraries load only on Android
 * devices. It hands every call on to android.database.sqlite, without encryption.
 */
package net.sqlcipher.database;

import net.sqlcipher.SQLException;

/**
 * Unlike SQLCipher, no SQLiteException parent here.
 */
public class SQLiteConstraintException extends SQLException {

    public SQLiteConstraintException(String message) {
        super(message);
    }
}
