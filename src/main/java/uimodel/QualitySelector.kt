package uimodel

import chapter.ChapterProvider
import com.naver.prismplayer.ui.PrismUiContext

/**
 * Holds the chapters of the current video and, while bound, keeps the ui context's chapter (its
 * qualityOptions state) at the chapter the player is in.
 */
class QualitySelector : ChapterProvider {
    override var chapters: List<Chapter> = emptyList()
        set(value) {
            field = value
            update()
        }

    private var uiContext: PrismUiContext? = null

    fun bind(uiContext: PrismUiContext?) {
        this.uiContext = uiContext
        update()
    }

    fun unbind(uiContext: PrismUiContext?) {
        if (this.uiContext == uiContext) {
            this.uiContext = null
        }
    }

    /**
     * Publishes the chapter at the player's position; an empty chapter when there is none.
     */
    fun update() {
        val uiContext = uiContext ?: return
        val position = uiContext.player?.currentPosition ?: 0L
        uiContext.qualityOptions.set(chapterAt(position) ?: Chapter())
    }
}
