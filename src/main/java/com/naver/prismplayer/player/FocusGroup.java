package com.naver.prismplayer.player;

import java.util.Set;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The focus group
 *
 * 특정 PlayerFocus 그룹에 대한 정보
 */
public interface FocusGroup {
    @NonNull
    String getName();

    @Nullable
    PlayerFocus getFocus();

    void setFocusable(boolean value);

    @Nullable
    PrismPlayer getPlayer();

    void setPlayer(@Nullable PrismPlayer player);

    @Nullable
    PlayerFocus get(int priority);

    int getPriority();

    boolean canAcquire(@NonNull FocusManager manager);

    void onFocusChanged(@NonNull FocusManager host, int newPriority);

    @NonNull
    Set<Integer> getRequestedPriorities();

    boolean isActive();

    int getMaxPriority();

    @Nullable
    PlayerFocus.FocusObserver getFocusRequest();

    void setFocusListener(@Nullable PlayerFocus.FocusObserver listener);

    void addFocusOwner(@NonNull FocusManager owner);

    void reset();

    final class FocusablePlayerDefaults {
        /**
         * A group with no focus sorts as Integer.MAX_VALUE, which describePriority shows as EMPTY.
         */
        public static int focusOrder(@NonNull FocusGroup focusGroup) {
            PlayerFocus focus = focusGroup.getFocus();
            return focus != null ? focus.getPriority() : Integer.MAX_VALUE;
        }

        /**
         * The default does nothing; a group that needs to clear state must override it.
         */
        public static void clearFocus(@NonNull FocusGroup focusGroup) {
        }
    }
}
