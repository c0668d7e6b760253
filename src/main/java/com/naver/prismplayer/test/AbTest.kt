package com.naver.prismplayer.test

import com.naver.prismplayer.Media

/**
 * The A/B test GPOP sets up ([setup]): [AbTestOptions.ratio] percent of the contents fall into
 * group A, chosen by the content id so that one content always lands in the same group.
 */
object AbTest {
    enum class Group { A, B }

    @Volatile
    private var options: AbTestOptions? = null

    fun setup(options: AbTestOptions) {
        this.options = options
    }

    /**
     * Group B while no test is set up or the media has no id.
     */
    fun groupOf(media: Media?): Group {
        val ratio = options?.ratio ?: return Group.B
        val id = media?.mediaMeta?.id ?: return Group.B
        return if (Math.floorMod(id.hashCode(), 100) < ratio) Group.A else Group.B
    }
}

/** The `abTest` block of the GPOP options. */
data class AbTestOptions(
    val ratio: Int? = null
)
