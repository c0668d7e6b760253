package com.navercorp.vtech.broadcast.filter

import android.graphics.Bitmap

/**
 * 정적으로 produce 되거나, 재생 중에 update 할 수 있는 이미지에 대한 오버레이 필터이다.
 * 재생 중에 동적으로 param value 를 수정할 수 있다.
 *
 * ### 주의
 * BitmapOverlayFilter 에서 참조하는 [bitmap] 은 Controller 가 Filter 에 개입하는
 * 최종 bitmap 이다. 즉, 얕은 복제를 지원하고 있으며, 이에 따라 Producer 는 Bitmap  을 강제로 복구할 수
 * 없기 때문에 더이상 사용하지 않는 경우 주의하여 recycle 한다.
 */
data class BitmapOverlayFilter(
    val bitmap: Bitmap,
) : OverlayFilter<BitmapOverlayFilter.Control> {
    /**
     * Adds no members; everything adjustable comes from OverlayFilter.Control.
     */
    interface Control : OverlayFilter.Control {
    }
}
