package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.broadcast.filter.BeautyFilter
import com.navercorp.vtech.filterrecipe.filter.BeautyFilterContext
import com.navercorp.vtech.filterrecipe.filter.BeautyInfo

/**
 * BeautyFilterContext의 트리거 상태 변경을 대리 처리하는 클래스입니다.
 * 트리거 상태 변화를 콜백을 통해 외부에 전달하며, 전달 시점의 BeautyInfo를 함께 넘깁니다.
 *
 * @property callback 트리거 변화 콜백 리스너.
 * @property state BeautyInfo를 제공하는 블루프린트.
 */
internal class BeautyTriggerForwarder(
    private val callback: BeautyFilter.Callback,
    private val state: BeautyBlueprint
) : BeautyFilterContext.Callback {

    /**
     * Forwards the blueprint's BeautyInfo as read at call time, not the beautyInfo argument; only
     * isTriggered comes from the incoming event.
     */
    override fun onTriggerStatusChanged(
        beautyInfo: BeautyInfo,
        isTriggered: Boolean
    ) = callback.onTriggerStatusChanged(
        state.beautyInfo,
        isTriggered
    )
}
