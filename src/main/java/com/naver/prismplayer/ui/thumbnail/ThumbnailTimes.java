package com.naver.prismplayer.ui.thumbnail;

import java.util.concurrent.TimeUnit;

public final class ThumbnailTimes {
    public final static int toSeconds(long $this$toSeconds) {
        return millisToSeconds($this$toSeconds);
    }

    private static final int millisToSeconds(long $this$millisToSeconds) {
        // Truncates toward zero and narrows to int; for example, 12,999 ms becomes 12.
        return (int) TimeUnit.MILLISECONDS.toSeconds($this$millisToSeconds);
    }
}
