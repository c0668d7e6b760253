package app.database.migration;

import androidx.annotation.n0_2;
import androidx.sqlite.db.d_2;

public abstract class Migration {
  public final int startVersion;

  public final int endVersion;

  /**
   * Stores both versions as given, with no check on their order.
   */
  public Migration(int startVersion, int endVersion) {
    this.startVersion = startVersion;
    this.endVersion = endVersion;
  }

  public abstract void migrate(@n0_2 d_2 db);
}
