/*
 * Gives Image a public entry point that wraps the input, the context and the timestamp in
 * AnimationEffectFilter and returns its rendered output immediately.
 */
@file:JvmName("AnimationEffectFilterKt")

package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.util.TimeUnit
import com.navercorp.vtech.filterrecipe.util.Timestamp

private const val TAG = "AnimationEffectFilter"

fun Image.animationEffect(
        context: AnimationEffectFilterContext,
        timestamp: Timestamp<out TimeUnit>
): Image {
    return AnimationEffectFilter(
            this,
            context,
            timestamp
    ).outputImage()
}
