/*
 * Opens the app's SQLCipher database file and builds its schema. migrateToEncrypted copies an
 * older plain database into the encrypted file, carries over its schema version and deletes the
 * plain file. It acts only while the encrypted file does not exist, so it must run before this
 * helper first opens the database. Any version change drops every table except the metadata,
 * sequence and login user tables, then creates the schema again.
 */
package com.elnoro.bbone.database;

import android.content.Context;
import android.database.Cursor;

import java.io.File;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Passed to SQLiteOpenHelper. When a stored database has a different version, onUpgrade runs
     * and rebuilds the tables.
     */
    public static int databaseVersion = 2;
    protected Context context;

    public DatabaseHelper(Context context) {

        super(context, "BBOneDB-crypt.db", null, databaseVersion);
        this.context = context;
    }

    /**
     * loadLibs must run before any SQLCipher database call. Migration happens only when the plain
     * file exists and the encrypted one does not. On a fresh install neither file exists, so
     * nothing happens, and a second call after migrating also does nothing.
     */
    public static void migrateToEncrypted(Context context) {
        SQLiteDatabase.loadLibs(context);
        final File oldDbPlain = context.getDatabasePath("BBOneDB.db");
        final File newDbEncrypted = context.getDatabasePath("BBOneDB-crypt.db");
        if (!newDbEncrypted.exists() && oldDbPlain.exists()) {
            //open database with empty password
            final SQLiteDatabase oldDb = SQLiteDatabase.openOrCreateDatabase(oldDbPlain, "", null);
            //attach new database
            oldDb.rawExecSQL(String.format("ATTACH DATABASE '%s' AS encrypted KEY '%s';", newDbEncrypted.getAbsolutePath(), "YOUR_DATABASE_PASSWORD"));
            //export tables to encrypted db
            oldDb.rawExecSQL("SELECT sqlcipher_export('encrypted')");
            //detach encrypted db
            oldDb.rawExecSQL("DETACH DATABASE encrypted;");
            //get version
            final int version = oldDb.getVersion();
            oldDb.close();
            //set user version
            final SQLiteDatabase encryptedDB = SQLiteDatabase.openOrCreateDatabase(newDbEncrypted, "YOUR_DATABASE_PASSWORD", null);
            // Copying user_version lets SQLiteOpenHelper compare the migrated file with
            // databaseVersion and run onUpgrade when they differ.
            encryptedDB.setVersion(version);
            encryptedDB.close();
            //delete old database
            oldDbPlain.delete();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // All CREATE statements run in one transaction, which is committed only if every statement
        // completes.
        db.beginTransaction();
        db.execSQL(DatabaseSchema.CREATE_USER_SETTINGS_TABLE);
        db.execSQL(DatabaseSchema.CREATE_ADDRESS_TABLE);
        db.execSQL(DatabaseSchema.CREATE_FEATURE_STATUS_TABLE);
        db.execSQL(DatabaseSchema.CREATE_PRIORITY_TYPE_TABLE);
        db.execSQL(DatabaseSchema.CREATE_SUPPORT_TYPE_TABLE);
        db.execSQL(DatabaseSchema.CREATE_LOGIN_USER_TABLE);
        db.execSQL(DatabaseSchema.CREATE_MAIL_SUGGESTIONS_TABLE);
        db.execSQL(DatabaseSchema.CREATE_FP_PREFERENCES_TABLE);
        db.execSQL(DatabaseSchema.CREATE_RADIUS_TABLE);
        db.execSQL(DatabaseSchema.CREATE_PREFERRED_LOCATION_TABLE);
        db.execSQL(DatabaseSchema.CREATE_FP_COUNTRIES_TABLE);
        db.execSQL(DatabaseSchema.CREATE_PROSPECT_CATEGORIES_TABLE);
        db.execSQL(DatabaseSchema.CREATE_SYNONYM_TABLE);
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The versions are ignored: every upgrade does the same full rebuild, and rows in the
        // rebuilt tables are lost.
        recreateTables(db);
    }

    public void recreateTables(SQLiteDatabase db) {
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
        if (c.moveToFirst()) {
            do {
                String table = c.getString(0);
                // android_metadata and sqlite_sequence are kept, and so is the login user table,
                // so that its rows survive an upgrade.
                if (!table.equals("android_metadata") && !table.equals("sqlite_sequence") && !table.equals(DatabaseSchema.TABLE_LOGIN_USER)) {
                    db.execSQL("DROP TABLE IF EXISTS " + table);
                }
            } while (c.moveToNext());
        }
        // The cursor is closed before onCreate runs the CREATE statements.
        c.close();
        onCreate(db);
    }
}
