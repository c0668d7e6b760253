package com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview

import androidx.annotation.ColorRes
import androidx.annotation.FloatRange

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager

/**
 * 모달 웹뷰 헤더에서 사용할 정보를 담고 있는 Class
 */
sealed class ShoppingLiveViewerModalWebViewHeaderType {

    // WebModalHeaderType에 설정된 값들을 사용하기 쉽게 가공하기 위해 사용.
    // NoHeader, StatusBarHeader, FloatingHeader type -> null
    // defaultHeader, solidHeader, naviBarHeader type -> title를 받아오는 역할
    val fixTitle: String?
        get() = when (this) {
            is DefaultHeaderType -> title
            is SolidHeaderType -> title
            is NaviBarHeaderType -> title
            is NoHeaderType, is StatusBarHeaderType, is FloatingHeaderType -> null
        }

    // WebModalHeaderType에 설정된 값들을 사용하기 쉽게 가공하기 위해 사용.
    // 헤더 배경색을 설정함
    val headerBackgroundColor: Int
        get() = when (this) {
            is DefaultHeaderType -> R.color.r8
            is StatusBarHeaderType -> headerColor
            is SolidHeaderType -> headerColor
            is FloatingHeaderType -> headerColor
            is NaviBarHeaderType -> R.color.r8
            is NoHeaderType -> R.color.r8
        }

    // WebModalHeaderType에 설정된 값들을 사용하기 쉽게 가공하기 위해 사용.
    // 헤더 좌측 프로필 이미지 URL를 설정함
    val headerProfileUrl: String?
        get() = when (this) {
            is DefaultHeaderType -> profileUrl
            is NoHeaderType, is NaviBarHeaderType, is StatusBarHeaderType, is SolidHeaderType, is FloatingHeaderType -> null
        }

    // WebModalHeaderType에 설정된 값들을 사용하기 쉽게 가공하기 위해 사용.
    // 헤더 닫기 버튼 끝쪽 마진값을 설정함
    val closeImageEndMargin: Int
        get() = when (this) {
            is DefaultHeaderType, is NoHeaderType, is NaviBarHeaderType, is StatusBarHeaderType -> 0
            is SolidHeaderType, is FloatingHeaderType -> 20
        }

    // WebModalHeaderType에 설정된 값들을 사용하기 쉽게 가공하기 위해 사용.
    // 헤더 좌측 이미지 시작 마진값을 설정함
    val leftImageStartMargin: Int
        get() = when (this) {
            is FloatingHeaderType -> 20
            else -> 0
        }

    /**
     * Every subtype defaults this to 0.52. It is a constructor value, so each instance can
     * override it.
     */
    abstract val halfViewRatio: Float

    abstract val expandedViewRatio: Float

    /**
     * 좌측 핸들바 이미지를 설정함
     */
    abstract val leftImage: Int

    /**
     * 우측 핸들바 이미지를 설정함
     */
    abstract val rightImage: Int

    /**
     * 웹모달 닫기 이미지를 설정함
     */
    abstract val closeImage: Int

    /**
     * 핸들러 영역에서만 터치가 가능하도록 설정함
     */
    abstract val isDraggableOnlyHandler: Boolean

    /**
     * 기본 헤더
     *
     * @property title 중앙 html문서 타이틀
     * @property profileUrl 웹 모달 좌측 프로필 이미지 url
     */
    class DefaultHeaderType(
        val title: String? = null,
        val profileUrl: String? = null,
        override val halfViewRatio: Float = 0.52f,
        @FloatRange(from = 0.5, to = 0.99)
        override val expandedViewRatio: Float = 0.98f,
        override val leftImage: Int = ShoppingLiveViewerSdkUiConfigsManager.webModalNavigationIndicator.first,
        override val rightImage: Int = ShoppingLiveViewerSdkUiConfigsManager.webModalNavigationIndicator.second,
        override val closeImage: Int = R.drawable.H1,
        override val isDraggableOnlyHandler: Boolean = false
    ) : ShoppingLiveViewerModalWebViewHeaderType()

    /**
     * 타이틀이 없는 헤더
     */
    class NoHeaderType(
        override val halfViewRatio: Float = 0.52f,
        override val expandedViewRatio: Float = 0.98f,
        override val leftImage: Int = ShoppingLiveViewerSdkUiConfigsManager.webModalNavigationIndicator.first,
        override val rightImage: Int = ShoppingLiveViewerSdkUiConfigsManager.webModalNavigationIndicator.second,
        override val closeImage: Int = R.drawable.H1,
        override val isDraggableOnlyHandler: Boolean = false
    ) : ShoppingLiveViewerModalWebViewHeaderType()

    /**
     * 기본 헤더와 구조 및 동작은 동일하지만 풀 뷰타입에 적합한 상단 상태바 영역까지 그려지는 컴포넌트와 색상 지정이 가능한 헤더
     *
     * @property headerColor 헤더 배경 색상
     */
    class StatusBarHeaderType(
        @ColorRes val headerColor: Int = R.color.r8,
        override val halfViewRatio: Float = 0.52f,
        override val expandedViewRatio: Float = 1f,
        override val leftImage: Int = ShoppingLiveViewerSdkUiConfigsManager.webModalNavigationIndicator.first,
        override val rightImage: Int = ShoppingLiveViewerSdkUiConfigsManager.webModalNavigationIndicator.second,
        override val closeImage: Int = R.drawable.q6,
        override val isDraggableOnlyHandler: Boolean = false
    ) : ShoppingLiveViewerModalWebViewHeaderType()

    /**
     * 기본 헤더와 구조 및 동작은 동일하지만 풀 뷰타입에 적합한 상단 상태바 영역까지 그려지는 컴포넌트와 색상 지정이 가능한 헤더
     *
     * @property headerColor 헤더 배경 색상 - 설정하지 않을 경우, R.color.r8 적용
     * @property title 중앙 html문서 타이틀
     */
    class SolidHeaderType(
        @ColorRes val headerColor: Int = R.color.r8,
        val title: String? = null,
        override val halfViewRatio: Float = 0.52f,
        override val expandedViewRatio: Float = 1f,
        override val leftImage: Int = ShoppingLiveViewerSdkUiConfigsManager.webModalNavigationIndicator.first,
        override val rightImage: Int = ShoppingLiveViewerSdkUiConfigsManager.webModalNavigationIndicator.second,
        override val closeImage: Int = R.drawable.q6,
        override val isDraggableOnlyHandler: Boolean = false
    ) : ShoppingLiveViewerModalWebViewHeaderType()

    /**
     * 배경 색상과 상태바 아이템 색상 지정이 가능한 플로팅 헤더
     *
     * @property headerColor 헤더 배경 색상 - 설정하지 않을 경우, R.color.r8 적용
     * @property isInterfaceStyleDark 상태바 영역의 아이템들에 대해 블랙/화이트 중 어떤 색상 설정할지 결정
     */
    class FloatingHeaderType(
        @ColorRes val headerColor: Int = R.color.r8,
        val isInterfaceStyleDark: Boolean = false,
        override val halfViewRatio: Float = 0.52f,
        override val expandedViewRatio: Float = 1f,
        override val leftImage: Int = ShoppingLiveViewerSdkUiConfigsManager.webModalNavigationIndicator.first,
        override val rightImage: Int = ShoppingLiveViewerSdkUiConfigsManager.webModalNavigationIndicator.second,
        override val closeImage: Int = R.drawable.q6,
        override val isDraggableOnlyHandler: Boolean = false
    ) : ShoppingLiveViewerModalWebViewHeaderType()

    /**
     * 뒤로 가기 버튼이 추가된 기본 헤더
     */
    class NaviBarHeaderType(
        val title: String? = null,
        override val halfViewRatio: Float = 0.52f,
        @FloatRange(from = 0.5, to = 0.99)
        override val expandedViewRatio: Float = 0.98f,
        override val leftImage: Int = ShoppingLiveViewerSdkUiConfigsManager.webModalNavigationIndicator.first,
        override val rightImage: Int = ShoppingLiveViewerSdkUiConfigsManager.webModalNavigationIndicator.second,
        override val closeImage: Int = R.drawable.H1,
        override val isDraggableOnlyHandler: Boolean = false
    ) : ShoppingLiveViewerModalWebViewHeaderType()

    /**
     * create only ever yields DefaultHeaderType or NaviBarHeaderType. The other four subtypes must
     * be constructed directly.
     */
    companion object {
        /**
         * 설정값에 따라 다른 헤더타입을 반환한다
         */
        fun create(title: String? = null, profileUrl: String? = null): ShoppingLiveViewerModalWebViewHeaderType {
            // The config flag is read on every call, not cached. A changed flag applies to headers
            // created afterwards, including each default headerType of
            // ShoppingLiveViewerModalWebViewRequestInfo.
            return if (ShoppingLiveViewerSdkConfigsManager.isModalWebViewDefaultHeaderType()) {
                // Only this branch uses title and profileUrl, and headerProfileUrl is non-null
                // only for DefaultHeaderType.
                DefaultHeaderType(title = title, profileUrl = profileUrl)
            } else {
                // Neither argument reaches this header, so fixTitle and headerProfileUrl are both
                // null whatever the caller passed.
                NaviBarHeaderType()
            }
        }
    }
}
