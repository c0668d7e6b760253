package com.navercorp.android.selective.livecommerceviewer.ui.common.contents

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.drawerlayout.widget.DrawerLayout
import com.navercorp.android.selective.livecommerceviewer.ui.common.GestureDetectHelper

class ShoppingLiveViewerCustomDrawerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : DrawerLayout(context, attrs) {

    private var gestureDetectHelper: GestureDetectHelper? = null
    private var dragEnabled = true // 드로어 드래그 가능 여부

    /**
     * 제스처 감지 헬퍼 초기화
     */
    internal fun initGestureDetector(listener: GestureDetectHelper.GestureDetectHelperListener) {
        // Until this is called, touches reach the drawer without gesture detection.
        gestureDetectHelper = GestureDetectHelper(context, listener)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // 이벤트 처리 프로세스
        // 1. 드로워 관련 설정
        // 2. 제스처 이벤트 분석 작업

        // 드로어 드래그가 비활성화 설정일 경우 UI의 onTouch 이벤트가 처리되도록 드로어 동작 무시
        if (!dragEnabled) {
            // Repeated on every event because ViewGroup clears this flag at each ACTION_DOWN.
            requestDisallowInterceptTouchEvent(true)
        }
        // 사용자 입력 이벤트를 분석하고, 적절한 동작을 트리거하는 로직으로서
        // 드로어 상태와 관계없이 항상 수행되도록 처리
        gestureDetectHelper?.onTouchEvent(ev)
        // The helper sees every event before the drawer does, even when drag is disabled.
        return super.dispatchTouchEvent(ev)
    }

    fun setIsDragEnabled(isDragEnabled: Boolean) {
        dragEnabled = isDragEnabled
    }

}
