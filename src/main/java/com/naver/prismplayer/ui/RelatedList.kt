package com.naver.prismplayer.ui

/**
 * The videos related to the current one, offered when it ends.
 */
data class RelatedList(
    val items: List<NextVideo> = emptyList()
)
