package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

// 앞의 두 조건이 false 이고 마지막 조건이 true 인 경우에만 연관 라이브 레이아웃 표시
internal class RelatedLiveLayoutVisibleCombiner {
    /**
     * This never shows together with the list: whenever listVisible is true, it returns false.
     */
    suspend operator fun invoke(
        listVisible: Boolean,
        followLivePresent: Boolean,
        followLiveSet: Boolean
    ): Boolean =
        !listVisible && !followLivePresent && followLiveSet
}
