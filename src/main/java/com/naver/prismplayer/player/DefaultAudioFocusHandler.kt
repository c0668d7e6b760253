package com.naver.prismplayer.player

/**
 * 오디오 포커스의 기본 동작을 구현하는 핸들러
 *
 * 오디오 포커스를 획득하면 재생을 시작하고,
 * 오디오 포커스를 잃으면 일시정지하거나 볼륨을 낮춥니다.
 *
 * @param resumeAtGain 오디오 포커스 획득 시 재생 시작 여부
 * @param abandonAtLossTransient 일시적으로 오디오 포커스를 잃을 때 포커스 해제 여부
 * @param requestAtLossTransient 일시적으로 오디오 포커스를 잃을 때 중지 후 포커스 재요청 여부
 * @param pauseAtLossTransient 일시적으로 오디오 포커스를 잃을 때 일시 정지 여부
 * @param duckedVolumeMultiplier 오디오 포커스를 잃었을 때 볼륨 조절 비율(0~1)
 * @param delayedFocus 지연된 포커스 요청에 응답할 것인지 여부
 * @param reactToVolumeChanges 볼륨 변화에 반응할 것인지 여부
 * @param allowPlaybackWithoutFocus 오디오 포커스 없이 재생이 가능한지 여부
 * @param willPauseWhenDucked [duckedVolumeMultiplier]를 적용하는 대신 미디어 재생을 중지할지 여부
 * @param focusGain 오디오 포커스 요청에 사용할 값
 */
data class DefaultAudioFocusHandler @JvmOverloads constructor(
    @Deprecated(message = "abandonAtLossTransient 로 대체", replaceWith = ReplaceWith("!abandonAtLossTransient"))
    private val resumeAtGain: Boolean = true,
    override val abandonAtLossTransient: Boolean = !resumeAtGain,
    override val requestAtLossTransient: Boolean = false,
    private val pauseAtLossTransient: Boolean = true,
    @Deprecated(message = "willPauseWhenDucked 를 false 로 지정하여 볼륨 조절을 시스템에 위임하는 것을 권장")
    private val duckedVolumeMultiplier: Float = 0.2f,
    override val delayedFocus: Boolean = false,
    override val reactToVolumeChanges: Boolean = false,
    override val allowPlaybackWithoutFocus: Boolean = false,
    override val willPauseWhenDucked: Boolean = false,
    override val focusGain: Int = 1
) : PlayerCapabilities {

    /**
     * Only focus codes 1, 2 and 3 touch playWhenReady, and any other code leaves it as it is.
     * Volume is always set, so every change except 4 restores full volume and undoes an earlier
     * duck.
     */
    override fun attachTo(audioFocusOwner: PlayerControls, focusChange: Int, extra: Int) {
        when (focusChange) {
            // 포커스 획득
            1 -> if (abandonAtLossTransient.not()) {
                // Resuming on gain depends on abandonAtLossTransient, which by default is the
                // inverse of resumeAtGain.
                audioFocusOwner.setPlayWhenReady(true)
            }
            // 포커스 상실
            2 -> {
                audioFocusOwner.setPlayWhenReady(false)
            }
            // 일시적 포커스 상실
            3 -> {
                // When this is false, playback continues through a transient loss at full volume.
                if (pauseAtLossTransient) {
                    audioFocusOwner.setPlayWhenReady(false)
                }
            }
        }

        // 볼륨을 낮춰야 하는 포커스 상실
        if (focusChange == 4) {
            // With the default 0.2, ducked playback runs at one fifth of the volume.
            audioFocusOwner.setVolumeMultiplier(duckedVolumeMultiplier)
        } else {
            audioFocusOwner.setVolumeMultiplier(1f)
        }
    }
}
