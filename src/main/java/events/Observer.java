package events;

import annotations.NonNull;

/**
 * Adds PlayerListener registration to the controller from Provider2.
 */
public interface Observer extends Provider2 {
  void addListener(@NonNull Player.PlayerListener listener);
  void removeListener(@NonNull Player.PlayerListener listener);
}
