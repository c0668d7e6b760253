package uimodel

/**
 * A titled part of a video, from [startTime] to [endTime] (ms).
 */
data class Chapter(
    val title: String = "",
    val startTime: Long = 0L,
    val endTime: Long = 0L
)
