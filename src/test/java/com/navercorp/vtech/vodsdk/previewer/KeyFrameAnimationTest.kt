package com.navercorp.vtech.vodsdk.previewer

import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationItemInfo
import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationItemInfo.LoopOptions
import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationItemInfo.RotationKeyFrame
import com.navercorp.vtech.vodsdk.previewer.StickerAnimationInfo.Easing
import com.navercorp.vtech.vodsdk.previewer.StickerAnimationInfo.FillMode
import com.navercorp.vtech.vodsdk.previewer.StickerAnimationInfo.RepeatMode
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Key-frame animation of the VOD SDK previewer: values between key frames follow the start key
 * frame's easing, and loops, auto-reverse and fill modes decide what shows outside one pass.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class KeyFrameAnimationTest {

    private fun rotation(loopEnabled: Boolean, mode: RepeatMode, count: Int, easing: Easing = Easing.LINEAR) =
        DoubleKeyFrameAnimator(
            AnimationItemInfo.RotationAnimation(
                loopEnabled, LoopOptions(mode, count), 1.0,
                listOf(RotationKeyFrame(1_000, 0.0, easing), RotationKeyFrame(3_000, 90.0, easing))
            )
        )

    @Test
    fun rotationBetweenKeyFramesAndOutsideOnePass() {
        val animator = rotation(loopEnabled = false, mode = RepeatMode.LOOP, count = 0)

        assertEquals(45.0, animator.getValue(2_000, -1.0), 1e-6)
        // The default fill mode holds the first value before and the last one after.
        assertEquals(0.0, animator.getValue(500, -1.0), 1e-6)
        assertEquals(90.0, animator.getValue(5_000, -1.0), 1e-6)

        // Quadratic-in eases along t^2: a quarter of the way at half time.
        assertEquals(22.5, rotation(false, RepeatMode.LOOP, 0, Easing.QUADRATIC_IN).getValue(2_000, -1.0), 1e-6)
    }

    @Test
    fun loopRepeatsAndAutoReversePlaysBackwards() {
        val loop = rotation(loopEnabled = true, mode = RepeatMode.LOOP, count = 3)
        // Second pass, 500 us in.
        assertEquals(22.5, loop.getValue(3_500, -1.0), 1e-6)
        // Three passes end at 7000 us, then the last value holds.
        assertEquals(90.0, loop.getValue(7_500, -1.0), 1e-6)

        val reverse = rotation(loopEnabled = true, mode = RepeatMode.AUTO_REVERSE, count = 1)
        // The second pass runs from 90 back to 0.
        assertEquals(67.5, reverse.getValue(3_500, -1.0), 1e-6)
        // Auto-reverse rests on the first key frame once done.
        assertEquals(0.0, reverse.getValue(5_500, -1.0), 1e-6)
    }

    @Test
    fun sequenceIndexWithoutFillIsMissingBeforeTheStart() {
        val sequence = AssetIndexInterpolator(
            AnimationItemInfo.SequenceAnimation(
                false, LoopOptions(RepeatMode.LOOP, 0), 1.0, FillMode.NONE,
                listOf(
                    AnimationItemInfo.SequenceKeyFrame(1_000, 0, Easing.LINEAR),
                    AnimationItemInfo.SequenceKeyFrame(2_000, 10, Easing.LINEAR)
                )
            )
        )

        assertEquals(-1, sequence.getAssetIndex(500, 5))
        // Index 5 of 10 is clamped to the last of 5 assets.
        assertEquals(4, sequence.getAssetIndex(1_500, 5))
        assertEquals(2, sequence.getAssetIndex(1_250, 5))
    }
}
