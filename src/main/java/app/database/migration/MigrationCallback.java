/*
 * Hook taking the database, whose default body does nothing, so implementers override it only when
 * needed.
 */
package app.database.migration;

import androidx.annotation.NonNull;
import androidx.sqlite.db.SupportSQLiteDatabase;

public interface MigrationCallback {
  default void onPreMigrate(@NonNull SupportSQLiteDatabase db) {

  }
}
