/*
 * Pairs a composing frame with a list of layout frames; both default to empty.
 */
package com.naver.prismplayer

data class MultiTrackLayout(
    val composingFrame: Frame2 = Frame2.EMPTY,
    val composingLayout: List<Frame2> = listOf()
)
