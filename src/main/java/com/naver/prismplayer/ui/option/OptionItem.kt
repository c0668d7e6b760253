package com.naver.prismplayer.ui.option

import android.graphics.drawable.Drawable

/**
 * 각각의 옵션 아이템
 *
 * @param displayName OptionFactory로 부터 생성된 디스플레이 이름
 */
data class OptionItem(
    val displayName: OptionDisplayName,
    val isSelected: Boolean = false,
    val tag: Any? = null,
    val isAvailable: Boolean = true,
    val imageLabel: Drawable? = null,
    val type: Int = 0
)
