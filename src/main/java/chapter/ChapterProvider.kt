package chapter

import uimodel.Chapter

/**
 * Gives the chapters of the current video, in playback order.
 */
interface ChapterProvider {
    val chapters: List<Chapter>

    /**
     * The chapter playing at [position] (ms), or null outside every chapter.
     */
    fun chapterAt(position: Long): Chapter? =
        chapters.lastOrNull { it.startTime <= position && position < it.endTime }
}
