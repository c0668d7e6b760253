@file:JvmName("ViewAnimationUtilKt")

package com.navercorp.android.selective.live.ui.live.overlay.util

import android.view.View

/**
 * [View]의 visibility를 변경함과 동시에 애니메이션 효과를 적용합니다.
 *
 * @param visible 보이는지 안 보이는지 여부
 * @param visibleAnimType 보이게 되는 경우의 애니메이션 효과
 * @param goneAnimType 안 보이게 되는 경우의 애니메이션 효과
 */
internal fun View.changeVisibilityWithAnim(
    visible: Boolean,
    visibleAnimType: Int,
    goneAnimType: Int,
    animDuration: Int = 0
) = changeVisibilityWithAnim(
    if (visible) View.VISIBLE else View.GONE,
    visibleAnimType,
    goneAnimType,
    animDuration
)

/**
 * visibleAnimType and goneAnimType are integer resource ids resolved with getInteger, and an
 * unknown id throws Resources.NotFoundException. The view's current visibility is passed first and
 * newVisibility second.
 */
internal fun View.changeVisibilityWithAnim(
    newVisibility: Int,
    visibleAnimType: Int,
    goneAnimType: Int,
    animDuration: Int = 0
) = ViewAnimationHelper.animateVisibility(
    this,
    visibility,
    context.resources.getInteger(visibleAnimType),
    context.resources.getInteger(goneAnimType),
    animDuration,
    0,
    null,
    null,
    newVisibility,
    context.resources.getInteger(visibleAnimType),
    context.resources.getInteger(goneAnimType),
    animDuration,
    0,
    null,
    null
)
