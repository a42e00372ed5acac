/*
 * Sends database lookups to KUApplication.DB_PATH instead of the app's own database folder.
 * getDatabasePath builds each path and creates the folder on every call, and both
 * openOrCreateDatabase overloads resolve the name through it.
 */
package cn.zenvefen.sdk.database;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import cn.zenvefen.sdk.common.KUApplication;

import java.io.File;

/**
 * Keeps the SDK's databases under KUApplication.DB_PATH instead of the app's own database folder.
 */
public class DatabaseContext extends ContextWrapper {

    public DatabaseContext(Context base) {
        super(base);
    }

    @Override
    public File getDatabasePath(String name) {
        File dir = new File(KUApplication.DB_PATH);
        // The result of mkdirs is not checked. If the folder cannot be made, the later SQLite open
        // fails.
        dir.mkdirs();
        return new File(dir, name);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        // The mode argument is not used. The database opens with SQLite's defaults at the
        // redirected path.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name).getPath(), factory, errorHandler);
    }
}
