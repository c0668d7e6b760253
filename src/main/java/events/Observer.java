/*
 * Combines the progress query inherited from Provider2 with adding and removing
 * VideoPlayer.PlayerListener instances.
 */
package events;

import androidx.annotation.NonNull;

public interface Observer extends Provider2 {
  void addListener(@NonNull VideoPlayer.PlayerListener listener);
  void removeListener(@NonNull VideoPlayer.PlayerListener listener);
}
