/*
 * Adapts a PagerState to c_2: a returns its current page and b returns its current page offset.
 */
package com.google.accompanist.pager

@ExperimentalPagerApi
internal class PagerStateAdapter(private val pagerState: PagerState) : c_2 {

    override fun a(): Int {
        return pagerState.currentPage
    }

    override fun b(): Float {
        return pagerState.currentPageOffset
    }
}
