/*
 * Wraps a Player in a FakeLiveWindowPlayer bounded by a LongRange live window.
 */
package com.naver.prismplayer.player;

import kotlin.ranges.LongRange;

public final class LiveWindowPlayers {

    private final static Player wrapLiveWindow(Player player, LongRange liveWindow) {
        return new FakeLiveWindowPlayer(player, liveWindow);
    }

    // Default-argument bridge: bit 1 of the mask selects a 120000..120000 window.
    static Player wrapLiveWindow$default(Player player, LongRange liveWindow, int mask, Object unused) {
        // Mask bit 1 set means the caller omitted liveWindow, so the passed value is ignored.
        return wrapLiveWindow(player, (mask & 1) != 0 ? new LongRange(120000L, 120000L) : liveWindow);
    }
}
