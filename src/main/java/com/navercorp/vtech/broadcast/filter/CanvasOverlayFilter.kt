package com.navercorp.vtech.broadcast.filter

import android.graphics.Canvas

/**
 * A overlay filter that uses a Canvas to animate, similar to [android.view.SurfaceHolder.lockCanvas]
 *
 * ## Hardware Surface API Level
 *
 * | Rendering Type | API 24 | API 26 | API 28 |
 * | :------------: | :----: | :----: | :----: |
 * | Hardware       | X      | X      | O      |
 * | Software       | O      | O      | O      |
 *
 * * 현재 SDK 에서 하드웨어 기반의 Surface 는 24 ~ 27 까지는 지원하지 않도록 설계되었다.
 *   따라서, 해당 버전별로는 API 에서 [requestHwSurface] 값을 전달하지만, 이를 무시하게 되어 전달된
 *   값과 실제 렌더링 방법이 달라질 수 있다.
 *
 * @param requestHwSurface True 인 경우 hardware surface 를 사용하나, Android API 28 미만의 버전에서는 이를 무시한다.
 * @see android.view.SurfaceHolder.lockHardwareCanvas
 */
data class CanvasOverlayFilter @JvmOverloads constructor(
    val requestHwSurface: Boolean = false
) : OverlayFilter<CanvasOverlayFilter.Control> {
  /**
   * Draw on the Canvas returned by onDrawBegin, then call onDrawEnd. Below API 28 a software
   * canvas is used even when requestHwSurface is true.
   */
  interface Control : OverlayFilter.Control {
    /**
     * Begin drawing to the [Canvas] from the filter input stream.
     *
     * @param width of the [Canvas] to draw.
     * @param height of the [Canvas] to draw.
     */
    fun onDrawBegin(width: Int, height: Int): Canvas

    /**
     * End drawing to the [Canvas].
     */
    fun onDrawEnd()
  }
}
