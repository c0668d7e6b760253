/*
 * A media source that also carries an API stage, defaulting to RELEASE, and a label that defaults
 * to currentRegion() at construction.
 */
package com.naver.prismplayer

import com.naver.prismplayer.utils.currentRegion

class StagedMediaSource(
    val text: String,
    title: String? = null,
    description: String? = null,
    coverUrl: String? = null,
    val apiStage: MediaApi.Stage = MediaApi.Stage.RELEASE,
    val label: String? = currentRegion(),
) : MediaSource2(text, title = title, description = description, coverUrl = coverUrl) {

    /**
     * Rebuilds through the constructor, so an omitted label keeps this.label rather than reading
     * currentRegion() again.
     */
    fun copy(
        text: String = this.text,
        title: String? = this.title,
        description: String? = this.description,
        coverUrl: String? = this.coverUrl,
        apiStage: MediaApi.Stage = this.apiStage,
        label: String? = this.label,
    ): StagedMediaSource = StagedMediaSource(text, title, description, coverUrl, apiStage, label)
}
