package com.naver.prismplayer.offline;

import androidx.annotation.Nullable;

import androidx.media3.exoplayer.offline.Download;

public final class DownloadStateKt {
    // Download state value 3: completed.
    public static final boolean isCompleted(@Nullable Download $this$isCompleted) {
        return $this$isCompleted != null && $this$isCompleted.state == 3;
    }

    // Download state value 5: removing.
    public static final boolean isRemoving(@Nullable Download $this$isRemoving) {
        return $this$isRemoving != null && $this$isRemoving.state == 5;
    }
}
