package org.jz.rebate.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Table access over DBHelper for the repositories. Subclasses turn cursor rows into beans and beans
 * into ContentValues.
 */
public abstract class BaseRepository<T> {

    protected DBHelper mDBHelper;

    public BaseRepository(Context context) {
        mDBHelper = new DBHelper(context);
    }

    /**
     * Never null: no rows give an empty list. The cursor is closed before returning.
     */
    public ArrayList<T> query(String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy, String limit) {
        Cursor cursor = mDBHelper.getWritableDatabase().query(table, columns, selection, selectionArgs,
                groupBy, having, orderBy, limit);
        try {
            return new ArrayList<T>(queryResult(cursor));
        } finally {
            cursor.close();
        }
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return mDBHelper.getWritableDatabase().insert(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return mDBHelper.getWritableDatabase().update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return mDBHelper.getWritableDatabase().delete(table, whereClause, whereArgs);
    }

    /**
     * Cursor.getColumnIndex gives -1 for a column the result does not hold.
     */
    public boolean hasColumn(int index) {
        return index != DBConstants.NEGATIVE_ONE;
    }

    public abstract List<T> queryResult(Cursor cursor);

    public abstract ContentValues getContentValues(T item);
}
