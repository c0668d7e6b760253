/*
 * Null-tolerant checks of a media3 Download: each returns false for null and otherwise compares
 * its state with one Download constant.
 */
package com.naver.prismplayer.offline;

import androidx.annotation.Nullable;

import androidx.media3.exoplayer.offline.Download;

public final class DownloadStateKt {
    public static final boolean isCompleted(@Nullable Download download) {
        return download != null && download.state == Download.STATE_COMPLETED;
    }

    public static final boolean isRemoving(@Nullable Download download) {
        return download != null && download.state == Download.STATE_REMOVING;
    }
}
