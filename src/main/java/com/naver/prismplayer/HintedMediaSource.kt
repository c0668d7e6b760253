/*
 * A MediaSource carrying a ready Media and a hint string.
 */
package com.naver.prismplayer

class HintedMediaSource(id: String, val media: Media, val hint: String) : MediaSource(id)
