/*
 * Matches events that share the reference's name and have a logTime less than 1000 ms before it.
 */
package com.naver.prismplayer.analytics.qoe

/**
 * 같은 이름이고 1초 미만 차이.
 */
internal class SameNameWithinWindowPredicate(
    private val reference: Event,
) : (Event) -> Boolean {
    /**
     * Example: for a reference at 5000, an event at 4200 gives 800 and matches, and an event at
     * 6000 gives -1000 and also matches.
     */
    override fun invoke(event: Event): Boolean =
        event.name == reference.name && reference.logTime - event.logTime < 1000
}
