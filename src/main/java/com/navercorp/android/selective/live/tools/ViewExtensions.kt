package com.navercorp.android.selective.live.tools

import android.app.Activity
import android.content.Context
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.navercorp.android.selective.common.tools.LastClickTimeManager
import com.navercorp.android.selective.live.model.ace.LiveAceEvent

fun ImageView?.clearGlideResources() {
    this ?: return
    val context: Context = this.context ?: return
    // Glide.with fails for a destroyed Activity, so clearing is skipped there and also while it is
    // finishing.
    if (context is Activity && (context.isFinishing || context.isDestroyed)) return
    Glide.with(context).clear(this)
}

/**
 * View.OnClickListener 에 AceEvent를 추가한 extension.function 입니다.
 */
fun View.setOnClickListenerWithAceEvent(aceEvent: LiveAceEvent, action: () -> Unit) {
    setOnClickListener {
        val currentClickTime = SystemClock.elapsedRealtime()
        // The last click time is shared, so a click on any view using this blocks all of them for
        // 500 ms.
        val previousClickTime = LastClickTimeManager.lastClickTime

        // 500ms 이내의 중복 클릭은 무시합니다.
        if (currentClickTime - previousClickTime < 500L) {
            return@setOnClickListener
        }

        LiveCyneMex.requestClick(aceEvent)
        action()

        // Stamped after action returns, so the window starts when the action ends; nothing is
        // recorded if it throws.
        LastClickTimeManager.lastClickTime = SystemClock.elapsedRealtime()
    }
}

/**
 * 바텀 시트 열기/닫기가 일어났을 때, 현재 시트 상태에 따라서 상태를 변경하는 함수입니다.
 */
fun <V : View> BottomSheetBehavior<V>.slideUpDownBottomSheet() {
    // 현재 상태가 EXPANDED 인경우 HALF_EXPANDED 로 이동, 나머지 상태에서는 EXPANDED 로 이동합니다.
    state = if (state == BottomSheetBehavior.STATE_EXPANDED) {
        BottomSheetBehavior.STATE_HALF_EXPANDED
    } else {
        BottomSheetBehavior.STATE_EXPANDED
    }
}
