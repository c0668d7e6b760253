/*
 * Supplies a non-null VideoProgressUpdate; Observer and Session both extend it.
 */
package events;

import androidx.annotation.NonNull;

public interface Provider2 {
  @NonNull
  VideoProgressUpdate getProgress();
}
