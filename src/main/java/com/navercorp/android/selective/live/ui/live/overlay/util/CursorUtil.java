/*
 * Reads one named column of a cursor's current row without throwing. Each reader looks up the
 * column index and then reads the value. The object readers return null and the numeric readers
 * return -1 when the column is absent or the read throws. A stored value of -1 therefore cannot be
 * told apart from a failure.
 */
package com.navercorp.android.selective.live.ui.live.overlay.util;

import android.database.Cursor;

import androidx.annotation.NonNull;

public class CursorUtil {

    public static byte[] getBlob(@NonNull Cursor c, @NonNull String columnName) {
        try {
            int id = c.getColumnIndex(columnName);
            // getColumnIndex returns -1 for a column name the cursor does not have.
            if (id == -1) {
                return null;
            }
            return c.getBlob(id);
        } catch (Exception e) {
            return null;
        }
    }

    public static double getDouble(@NonNull Cursor c, @NonNull String columnName) {
        try {
            int id = c.getColumnIndex(columnName);
            if (id == -1) {
                // The int literal -1 widens to -1.0, the same sentinel that the catch branch
                // returns.
                return -1;
            }
            return c.getDouble(id);
        } catch (Exception e) {
            return -1.0;
        }
    }

    public static int getInt(@NonNull Cursor c, @NonNull String columnName) {
        try {
            int id = c.getColumnIndex(columnName);
            if (id == -1) {
                return -1;
            }
            return c.getInt(id);
        } catch (Exception e) {
            return -1;
        }
    }

    public static long getLong(@NonNull Cursor c, @NonNull String columnName) {
        try {
            int id = c.getColumnIndex(columnName);
            if (id == -1) {
                return -1;
            }
            return c.getLong(id);
        } catch (Exception e) {
            return -1;
        }
    }

    public static short getShort(@NonNull Cursor c, @NonNull String columnName) {
        try {
            int id = c.getColumnIndex(columnName);
            if (id == -1) {
                return -1;
            }
            return c.getShort(id);
        } catch (Exception e) {
            return -1;
        }
    }

    public static String getString(@NonNull Cursor c, @NonNull String columnName) {
        try {
            int id = c.getColumnIndex(columnName);
            if (id == -1) {
                return null;
            }
            return c.getString(id);
        } catch (Exception e) {
            return null;
        }
    }
}
