/*
 * An error callback for the category info request that only logs a fixed message and never reads
 * the Throwable.
 */
package com.navercorp.android.selective.live.ui.live

import com.navercorp.android.selective.live.tools.LiveLogger

object RequestCategoryInfoErrorHandler : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        LiveLogger.iWithNelo("LiveViewModel", "[requestCategoryInfo] 카테고리 업데이트 실패")
    }

}
