package com.navercorp.vtech.broadcast.filter

import android.os.Handler

import com.navercorp.vtech.filterrecipe.filter.BeautyInfo

import kotlin.ReplaceWith
import kotlin.ranges.ClosedRange

/**
 * 뷰티 기능을 효과를 적용할 때 사용한다.
 * 관련된 정보는 [BeautyInfo](com.navercorp.vtech.filterrecipe.filter.BeautyInfo)를 참조하라.
 */
data class BeautyFilter(val info: BeautyInfo) : Filter<BeautyFilter.Control> {
  interface Control : Filter.Control {
    /**
     * Skin Smooth 의 정도
     * @see .isSkinSmoothDefined
     */
    var skinSmoothIntensity: Float
    val isSkinSmoothDefined: Boolean

    var distortionStrength: Float
    val distortionStrengthRange: ClosedRange<Float>?

    /**
     * postZoom의 크기를 설정한다.
     */
    @Deprecated("Live SDK 1.3.6.10 부터 뷰티 필터 모델에 정의된 값을 사용합니다. Live SDK 1.4.0 에서 이 프로퍼티를 제거할 예정입니다.")
    var postZoomRatio: Float
    var colorFilterIntensity: Float

    val faceSkinCount: Int

    /**
     * Valid indices run from 0 to faceSkinCount - 1; any other index throws
     * IndexOutOfBoundsException.
     */
    @Throws(IndexOutOfBoundsException::class)
    fun getFaceSkinOpacity(index: Int): Float

    /**
     * @throws IndexOutOfBoundsException 전달한 index 가 유효하지 않은 경우 발생한다.
     */
    @Throws(IndexOutOfBoundsException::class)
    fun setFaceSkinOpacity(index: Int, opacity: Float): Boolean

    @Deprecated(
        "기존 API 를 유지하면서 구현 오류를 바로잡고자 skin smooth intensity 에 대응하게 구현했습니다.이 프로퍼티 대신 skinSmoothIntensity 를 사용하세요.",
        replaceWith = ReplaceWith("this.skinSmoothIntensity"),
    )
    /**
     * Alias of skinSmoothIntensity: both reads and writes go straight through, so the two
     * properties always hold the same value.
     */
    var skinSmoothOpacity: Float
      get() = skinSmoothIntensity
      set(value) {
        skinSmoothIntensity = value
      }

    /**
     * @param handler Callback 이 호출될 핸들러를 지정한다. 지정하지 않을 경우([handler] = null) sync 로 호출된다.
     */
    fun setCallback(callback: Callback?, handler: Handler? = null)

    sealed interface VersionSpecificControl {
      interface SkinSmoothIntensityControl: VersionSpecificControl {
        var skinSmoothIntensity: Float
        val isSkinSmoothDefined: Boolean
      }
    }
  }

  /**
   * A fun interface, so a Kotlin lambda can be passed to setCallback.
   */
  fun interface Callback {
    fun onTriggerStatusChanged(info: BeautyInfo, hasFace: Boolean)
  }

  override fun toString(): String {
    return "BeautyFilter(info=$info)"
  }
}
