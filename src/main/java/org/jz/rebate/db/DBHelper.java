/*
 * Opens the app's SQLite database and creates the category and search history tables the first
 * time it is used. An upgrade to a higher version runs the same create statements again, and IF
 * NOT EXISTS leaves any existing table and its rows as they are. The handle passed to onCreate or
 * onUpgrade is kept so that getWritableDatabase can return it.
 */
package org.jz.rebate.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {

    private static final String TAG = "DBHelper";
    /**
     * Stays null until onCreate or onUpgrade runs. After that, it replaces the framework's own
     * getter.
     */
    private SQLiteDatabase mDefaultWritableDatabase = null;

    public DBHelper(Context context) {
        super(context, DBConstants.DATABASE_NAME, null, DBConstants.DATABASE_VERSION);
    }

    /**
     * Returns the cached handle when there is one. This lets code called during creation or
     * upgrade reach the database being set up, since SQLiteOpenHelper does not allow
     * getWritableDatabase to be called recursively at that point.
     */
    @Override
    public SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase db;
        if (mDefaultWritableDatabase != null) {
            db = mDefaultWritableDatabase;
        } else {
            db = super.getWritableDatabase();
        }
        return db;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        mDefaultWritableDatabase = db;
        createTableCategoryList(db);
        createTableSearchHistory(db);
    }

    /**
     * Acts only when the version goes up, by running the create statements again. Tables that
     * already exist keep their columns and data.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        mDefaultWritableDatabase = db;
        if (newVersion > oldVersion) {
            onCreate(db);
        }
    }

    /**
     * data_id is plain TEXT with no unique constraint. One row per data id depends only on the
     * repository updating before it inserts.
     */
    private void createTableCategoryList(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append(DBConstants.TABLE_COUPON_CATEGORY);
        sb.append(" (");
        sb.append(DBConstants.COLUMN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append(DBConstants.COLUMN_DATA_ID).append(" TEXT,");
        sb.append(DBConstants.COLUMN_NAME).append(" TEXT,");
        sb.append(DBConstants.COLUMN_SORT).append(" INTEGER,");
        sb.append(DBConstants.COLUMN_CATE).append(" TEXT,");
        sb.append(DBConstants.COLUMN_DESCRIPTION).append(" TEXT,");
        sb.append(DBConstants.COLUMN_KEY_WORD).append(" TEXT,");
        sb.append(DBConstants.COLUMN_ICON_URL).append(" TEXT,");
        sb.append(DBConstants.COLUMN_PARENT_ID).append(" TEXT,");
        sb.append(DBConstants.COLUMN_PARENT_CATE).append(" TEXT,");
        sb.append(DBConstants.COLUMN_TYPE).append(" INTEGER");
        sb.append(");");
        db.execSQL(sb.toString());
        Log.d(TAG, "createTable category_list succeed");
    }
    
    /**
     * Holds a title and an integer insert_time, which the manager uses to list entries newest
     * first.
     */
    private void createTableSearchHistory(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append(DBConstants.TABLE_SEARCH_HISTORY);
        sb.append(" (");
        sb.append(DBConstants.COLUMN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append(DBConstants.COLUMN_TITLE).append(" TEXT,");
        sb.append(DBConstants.COLUMN_INSERT_TIME).append(" INTEGER");
        sb.append(");");
        db.execSQL(sb.toString());
        Log.d(TAG, "createTable searchHistory succeed");
    }
}
