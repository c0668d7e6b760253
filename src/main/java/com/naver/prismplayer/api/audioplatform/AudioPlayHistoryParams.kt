package com.naver.prismplayer.api.audioplatform

/**
 * 이어재생 이력파라미터: the content whose play history is read, the history entry, and whether
 * playback starts at the position the server has synced for it.
 *
 * @property contentsId the content the play history belongs to
 * @property playHistoryId the play history entry, if one is known
 * @property startBySyncPosition start at the synced position (read from the history server) when no
 * positive initial position is given
 */
data class AudioPlayHistoryParams @JvmOverloads constructor(
    val contentsId: String,
    val playHistoryId: String? = null,
    val startBySyncPosition: Boolean = false
)
