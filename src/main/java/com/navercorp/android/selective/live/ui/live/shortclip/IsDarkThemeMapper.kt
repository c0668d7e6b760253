/*
 * Maps a short clip to a pair: whether video info exists, and its default notification
 * availability.
 */
package com.navercorp.android.selective.live.ui.live.shortclip

internal object IsDarkThemeMapper : (ShortClipInfo) -> Pair<Boolean, Boolean> {

    override fun invoke(info: ShortClipInfo): Pair<Boolean, Boolean> {
        return (info.videoInfo != null) to info.defaultNotificationAvailable
    }
}
