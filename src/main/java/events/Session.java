/*
 * A progress source that can be started and stopped, with SessionListener receiving key and event
 * string pairs through onEvent and an onDone notification.
 */
package events;

import androidx.annotation.NonNull;

public interface Session extends Provider2 {
  void start();
  void stop();
  void addListener(@NonNull SessionListener listener);
  void removeListener(@NonNull SessionListener listener);
  interface SessionListener {
    void onEvent(@NonNull String key, @NonNull String event);
    void onDone();
  }
}
