/*
 * A selectable text template that pairs an effect result with its template type.
 */
package com.navercorp.android.selective.live.model.live.text.template

import com.navercorp.android.selective.live.model.live.effect.LiveEffectResult

data class LiveTextTemplateInfo(
    val effectResult: LiveEffectResult,
    val type: LiveTextTemplateType,
    var isSelected: Boolean = false
)
