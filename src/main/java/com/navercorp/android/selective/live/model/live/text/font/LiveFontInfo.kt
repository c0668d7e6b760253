/*
 * Wraps a LiveEffectResult as a selectable font entry, exposing its id, title and preview URLs and
 * tracking download progress. Blanking the preview URLs through the two setters is what marks the
 * images as downloaded, and isShowImage and needReload then read that state.
 */
package com.navercorp.android.selective.live.model.live.text.font

import com.navercorp.android.selective.live.model.live.effect.LiveEffectResult

data class LiveFontInfo(
    val effectResult: LiveEffectResult,
    var isSelected: Boolean = false,
    var isDownloading: Boolean = false,
    var count: Int = 0,
){
    val itemId: String?
        get() = effectResult.itemId

    val title: String?
        get() = effectResult.title

    val onImageUrl: String
        get() = effectResult.properties?.textStyleMenuOnPreviewUrl.orEmpty()

    val offImageUrl: String
        get() = effectResult.properties?.textStyleMenuOffPreviewUrl.orEmpty()

    fun isImpactFont(): Boolean = itemId == "Impact"

    fun isDefaultFont(): Boolean = itemId == "Default"

    fun isEmptyKey(): Boolean = itemId.isNullOrEmpty()

    /**
     * Default and Impact are system fonts, which show without any preview download.
     */
    fun isSystemFont(): Boolean = isDefaultFont() || isImpactFont()

    // A preview URL that is still set marks an image that is not downloaded yet.
    val isNotOnImageDownloaded: Boolean
        get() = onImageUrl.isNotBlank()

    val isNotOffImageDownloaded: Boolean
        get() = offImageUrl.isNotBlank()

    val isImageDownloaded: Boolean
        get() = !isNotOnImageDownloaded && !isNotOffImageDownloaded

    val isShowImage: Boolean
        get() = !isDownloading && (isSystemFont() || isImageDownloaded)

    /**
     * A non-system, idle font with either preview URL still set needs a reload; for example, a
     * blanked on URL with a set off URL gives true.
     */
    fun needReload(): Boolean = !isDownloading && !isSystemFont() && !isImageDownloaded

    fun setEmptyOnImageUrl() {
        effectResult.properties?.textStyleMenuOnPreviewUrl = ""
    }

    fun setEmptyOffImageUrl() {
        effectResult.properties?.textStyleMenuOffPreviewUrl = ""
    }
}
