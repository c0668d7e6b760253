/*
 * Converts milliseconds to whole seconds, truncating and narrowing to int; for example, 3999 ms
 * gives 3.
 */
package com.naver.prismplayer.ui.thumbnail;

import java.util.concurrent.TimeUnit;

public final class ThumbnailTimes {
    public final static int toSeconds(long millis) {
        return millisToSeconds(millis);
    }

    private static final int millisToSeconds(long millis) {
        return (int) TimeUnit.MILLISECONDS.toSeconds(millis);
    }
}
