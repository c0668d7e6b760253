/*
 * Works out the largest 16:9 box that fits the app screen, with the width on the long side and the
 * height on the short side whatever the orientation.
 */
package com.navercorp.android.selective.live.ui.live.overlay.util

import com.navercorp.android.selective.live.model.live.overlay.view.model.CameraLayoutSize
import kotlin.math.max
import kotlin.math.min

class CamLayoutUtil private constructor() {

    /**
     * 카메라 레이아웃 사이즈 계산
     */
    companion object {
        @JvmStatic
        fun computeCamLayoutSize(): CameraLayoutSize {
            val appScreenWidth = DeviceInfoUtil.getAppScreenWidth()
            val appScreenHeight = DeviceInfoUtil.getAppScreenHeight()

            val min = min(appScreenWidth, appScreenHeight)
            val max = max(appScreenWidth, appScreenHeight)

            // A 1080x2340 screen gives 1080/9*16 = 1920, which fits within 2340, so the result is
            // (1920, 1080).
            val targetWidth = Math.round(min / 9f * 16f)
            if (targetWidth > max) {
                // A 1080x1800 screen gives 1920 > 1800, so the height becomes round(1800*9/16) =
                // round(1012.5) = 1013 and the result is (1800, 1013).
                val targetHeight = Math.round(max * 9f / 16f)

                return CameraLayoutSize(max, targetHeight)
            }

            return CameraLayoutSize(targetWidth, min)
        }
    }
}
