/*
 * Stand-in for SQLCipher for Android (net.sqlcipher), whose native libraries load only on Android
 * devices. It hands every call on to android.database.sqlite, without encryption.
 */
package net.sqlcipher;

/** The SQLCipher cursor type: an android.database.Cursor. */
public interface Cursor extends android.database.Cursor {
}
