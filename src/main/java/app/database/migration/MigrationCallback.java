package app.database.migration;

import androidx.annotation.n0_2;
import androidx.sqlite.db.d_2;

public interface MigrationCallback {
  /**
   * Does nothing by default, so implementers override it only when needed.
   */
  default void onPreMigrate(@n0_2 d_2 db) {

  }
}
