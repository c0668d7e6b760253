package com.naver.prismplayer.ui

import android.graphics.drawable.Drawable
import com.naver.prismplayer.MediaSprite
import com.naver.prismplayer.live.LiveStatus
import com.naver.prismplayer.live.LiveStatusModel
import uimodel.Chapter

/**
 * The values a [PrismUiContext] state holds before the player gives it one: no sprite, no cover
 * drawable, no next video, no related videos, no chapter, and a started live stream.
 */
object CoverDrawables {
    @JvmStatic
    fun defaultSprite(): MediaSprite = MediaSprite(emptyArray(), 0, 0, 0, 0, 0, 0)

    @JvmStatic
    fun defaultDrawable(): Drawable? = null

    @JvmStatic
    fun defaultCoverImage(): Drawable? = null

    @JvmStatic
    fun emptyDrawable(): Drawable? = null

    @JvmStatic
    fun defaultNextItem(): NextVideo = NextVideo()

    @JvmStatic
    fun defaultNextVideoMeta(): NextVideo = NextVideo()

    @JvmStatic
    fun defaultRelatedList(): RelatedList = RelatedList()

    @JvmStatic
    fun defaultDisplayMode(): RelatedList = defaultRelatedList()

    @JvmStatic
    fun defaultChapter(): Chapter = Chapter()

    @JvmStatic
    fun defaultLiveStatus(): LiveStatusModel = LiveStatusModel("", LiveStatus.STARTED, null, 0L, "")
}
