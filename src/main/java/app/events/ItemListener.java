/*
 * Callback pair reporting an item's update, with an add-or-remove flag, or its removal.
 */
package app.events;

import androidx.annotation.NonNull;

public interface ItemListener {
    void onItemUpdated(@NonNull String itemId, boolean addOrRemove);
    void onItemRemoved(@NonNull String itemId);
}
