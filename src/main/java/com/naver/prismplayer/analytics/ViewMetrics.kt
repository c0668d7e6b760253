package com.naver.prismplayer.analytics

/**
 * 화면 상태, 기타 화면에 대한 메타 정보
 *
 * @property playType 재생 유형 ([PlayType])
 * @property screenSize 재생 화면 크기 ([ScreenSize])
 * @property pageMode 현재 페이지 모드([PageMode])
 */
data class ViewMetrics(
    val playType: PlayType = PlayType.UNKNOWN,
    val screenSize: ScreenSize = ScreenSize.NORMAL,
    val pageMode: PageMode = PageMode.FEED
) {
    /**
     * Every field takes its declared default, so this equals ViewMetrics(): unknown play type,
     * normal screen size and feed page.
     */
    companion object {
        /**
         * [ViewMetrics] 기본 값
         *
         * ```
         * val viewMetrics = ViewMetrics(
         *             playType = PlayType.UNKNOWN,
         *             screenSize = NORMAL,
         *             pageMode = PageMode.FEED)
         * ```
         */
        val default = ViewMetrics()
    }
}
