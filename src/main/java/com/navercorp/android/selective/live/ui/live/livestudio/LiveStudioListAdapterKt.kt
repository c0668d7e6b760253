@file:JvmName("LiveStudioListAdapterKt")

package com.navercorp.android.selective.live.ui.live.livestudio

import com.navercorp.android.selective.common.tools.utils.LayoutUtils
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.live.model.live.LiveStudioStatus

/** 열을 나누는 수*/
const val CELL_COUNT: Int = 3

/** 화면 좌우 중앙 여백, 나누는 수 계산 시 사용*/
private const val CELL_MARGIN: Int = 48

/** 좌우 여백 사이즈 */
const val GRID_MARGIN: Float = 4.0F


/** Cell 사이즈 계산 */
internal fun getCellSize(): Int =
    (LayoutUtils.getScreenWidth() - ResourceUtils.dpToPx(CELL_MARGIN)).let {
        // The leftover pixels of the division are dropped so the cells fit, e.g. 1000 px gives 333.
        it / CELL_COUNT
    }

/**
 * 값을 통하여 스튜디오 상태 값 매핑
 */
fun Int.getStudioStatus(): LiveStudioStatus {
    // A negative or out-of-range ordinal throws here and maps to NORMAL.
    return try {
        LiveStudioStatus.values()[this]
    } catch (e: Exception) {
        LiveStudioStatus.NORMAL
    }
}
