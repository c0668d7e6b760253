package com.naver.prismplayer.player

import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator

/**
 * [VolumeEffect] 효과를 수행한다.
 * [VolumeEffect]는 재생 중에 볼륨을 지정된 범위위에서 조절한다.
 *
 * @param startVolume 시작 볼륨
 * @param endVolume 끝 볼륨
 * @param duration 이 효과가 작동하는 동안의 시간
 * @param interpolator 볼륨이 어떻게 변화할지 [Interpolator]를 통해서 지정한다.
 */
class VolumeEffect(
    private var startVolume: Float = UNSET_VOLUME,
    private var endVolume: Float = UNSET_VOLUME,
    override val duration: Long = 500L,
    private val interpolator: Interpolator = LinearInterpolator()
) : PlayerTransition.PlayerItem {

    companion object {
        /**
         * -1 is a sentinel meaning not set.
         */
        const val UNSET_VOLUME = -1F
    }

    override fun setVolume(player: Player, interpolation: Float) {
        // 끝 볼륨이 지정되지 않은 경우 아무 것도 하지 않는다.
        if (endVolume == UNSET_VOLUME) {
            return
        }

        // The start volume is captured from the player on the first call and kept. Later steps,
        // and reuse of this instance, blend from that same value.
        if (startVolume == UNSET_VOLUME) {
            startVolume = player.volume
        }
        // For example, start 1.0, end 0.0 and interpolated value 0.3 set the volume to 0.7.
        player.volume = interpolate(interpolator.getInterpolation(interpolation), startVolume, endVolume)
    }

    override fun toString(): String =
        "VolumeEffect {$duration, $startVolume~$endVolume}"
}
