/*
 * Base for one schema step: subclasses fix the start and end versions at construction and apply
 * the change to the database handed to migrate.
 */
package app.database.migration;

import androidx.annotation.NonNull;
import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class Migration {
  public final int startVersion;

  public final int endVersion;

  public Migration(int startVersion, int endVersion) {
    this.startVersion = startVersion;
    this.endVersion = endVersion;
  }

  public abstract void migrate(@NonNull SupportSQLiteDatabase db);
}
