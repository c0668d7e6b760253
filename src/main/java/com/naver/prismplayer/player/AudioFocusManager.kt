/*
 * Tracks this player's audio focus as one of the STATE_* constants and turns player property
 * changes into focus requests or releases through AudioManager. Callers drive it with
 * setProperties on each playWhenReady or volume change and with reset, while system focus changes
 * arrive through focusChangeListener into onAudioFocusChange, which maps them to a new state,
 * passes the old and new state to the policy and releases focus on STATE_PAUSED. One
 * AudioFocusRequest is built lazily and reused for both requesting and abandoning. The
 * suppressCallback flag is shared between paths: set by abandonAudioFocus, cleared by
 * requestAudioFocus and after each callback.
 */
package com.naver.prismplayer.player

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.utils.systemServiceOf

class AudioFocusManager(
    context: Context,
    audioFocusOwner: PlayerControls,
    private val policy: PlayerCapabilities? = DefaultAudioFocusHandler(),
    private val streamType: Int = AudioManager.STREAM_MUSIC,
    initialFocusGain: Int = policy?.focusGain
        ?: AudioManager.AUDIOFOCUS_GAIN
) {

    var logTag = ""

    /**
     * With no policy the gain is AUDIOFOCUS_NONE, so requestAudioFocus grants at once without
     * asking the system.
     */
    private val focusGain = if (policy == null) AudioManager.AUDIOFOCUS_NONE else initialFocusGain

    private val audioManager = checkNotNull(context.systemServiceOf(AudioManager::class.java))

    private val focusChangeListener = AudioManager.OnAudioFocusChangeListener {
        onAudioFocusChange(audioFocusOwner, it)
    }
    private var focusRequest: AudioFocusRequest? = null

    private var suppressCallback = false

    @PrismPlayer.AudioFocusState
    var state: Int = STATE_NONE
        set(value) {
            if (field == value) {
                return
            }
            field = value
            log(logTag) { "state: " + AudioFocusStateFormatter.format(value) }
        }

    /**
     * Returns a RESULT_* code; when focus is already held it answers from the current state
     * without calling the system.
     */
    private fun requestAudioFocus(): Int {
        log(logTag) { "requestAudioFocus: state=" + AudioFocusStateFormatter.format(state) }
        this.suppressCallback = false

        // 오디오 포커스 안함. 무세션 상태라고 본다!!
        if (focusGain == AudioManager.AUDIOFOCUS_NONE) {
            // 혹시 남아있으면 반납..
            if (state != STATE_NONE) {
                abandonAudioFocus(true, false)
            }
            return RESULT_GRANTED
        }

        // 이미 얻은 상태.
        if (state != STATE_NONE) {
            // 단, 구성이 안된 GainTransient 상태에서는 다시 요청해준다. 이러면 나중에 포커스 돌아왔을 때 이벤트를 받을 수 있따.
            if (policy?.requestAtLossTransient != true || state != STATE_DUCKED) {
                // Only the pairing of requestAtLossTransient with STATE_DUCKED falls through to a
                // new request; e.g. FOCUSED returns GRANTED and DUCKED returns DELAYED.
                return if (state == STATE_DUCKED) RESULT_DELAYED else RESULT_GRANTED
            }
        }

        // If the system does not grant, state is left as it was, so the result below comes from
        // the prior state: NONE gives FAILED, DUCKED gives DELAYED.
        if (requestAudioFocusInternal()) {
            state = STATE_FOCUSED
        }

        return getAudioFocusRequestResult()
    }

    private fun requestAudioFocusInternal(): Boolean {
        // Built once, so focusGain and the policy flags are fixed at the first request; the same
        // object is needed later to abandon focus.
        if (focusRequest == null) {
            focusRequest =
                AudioFocusRequest.Builder(focusGain)
                    .setAudioAttributes(
                        AudioAttributes.Builder()
                            .setLegacyStreamType(streamType)
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .build()
                    )
                    .setWillPauseWhenDucked(policy?.willPauseWhenDucked ?: false)
                    .setAcceptsDelayedFocusGain(
                        policy?.delayedFocus == true || policy?.allowPlaybackWithoutFocus == true
                    )
                    .setOnAudioFocusChangeListener(focusChangeListener)
                    .build()
        }
        val result = audioManager.requestAudioFocus(focusRequest!!)
        log(logTag) {
            "requestAudioFocus... result=" + when (result) {
                AudioManager.AUDIOFOCUS_REQUEST_FAILED -> "FAILED"
                AudioManager.AUDIOFOCUS_REQUEST_GRANTED -> "GRANTED"
                AudioManager.AUDIOFOCUS_REQUEST_DELAYED -> "DELAYED"
                else -> "UNKNOWN[$result]"
            }
        }

        // DELAYED counts as not granted here; the state moves only once the listener reports a
        // gain.
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

    private fun getAudioFocusRequestResult() = when (state) {
        STATE_NONE -> RESULT_FAILED
        STATE_DUCKED -> RESULT_DELAYED
        else -> RESULT_GRANTED
    }

    fun setProperties(playWhenReady: Boolean, volume: Float, playerState: Player.State): Int {
        log(logTag) {
            "setProperties: playWhenReady=$playWhenReady, volume=$volume, playerState=$playerState"
        }
        return if (playWhenReady) {
            // 0 볼륨시, 루핑재생이면서 AudioFocus 에 관한 정책이 있다면, 오디오 포커스 버린다.
            if (volume == 0f && policy?.reactToVolumeChanges == true) {
                abandonAudioFocus(false, true)
                return RESULT_GRANTED
            }

            requestAudioFocus()
        } else {
            // Not forced, so with AUDIOFOCUS_GAIN and a FOCUSED or DUCKED state the focus is kept
            // and only FAILED is reported.
            abandonAudioFocus(false, false)
            RESULT_FAILED
        }
    }

    private fun abandonAudioFocus(forceAbandon: Boolean = false, suppressCallback: Boolean = false) {
        log(logTag) {
            "abandonAudioFocus: current-state=" +
                AudioFocusStateFormatter.format(state) +
                " forceAbandon=" + forceAbandon
        }

        val currentState = state
        if (currentState == STATE_NONE) {
            return
        }
        this.suppressCallback = suppressCallback

        // Releases only for a gain other than full GAIN, after a pause caused by focus loss, or
        // when forced; e.g. GAIN while DUCKED and unforced keeps both focus and state.
        if (this.focusGain != AudioManager.AUDIOFOCUS_GAIN || currentState == STATE_PAUSED || forceAbandon) {
            focusRequest?.let { audioManager.abandonAudioFocusRequest(it) }
            state = STATE_NONE
        }
    }

    private fun onAudioFocusChange(audioFocusOwner: PlayerControls, focusChange: Int) {
        log(logTag) {
            "onAudioFocusChange: $focusChange, state=" +
                AudioFocusStateFormatter.format(state)
        }

        val oldState = state
        // Any value not listed returns before touching state or calling the policy.
        var newState = when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK
            -> {
                STATE_FOCUSED
            }

            AudioManager.AUDIOFOCUS_LOSS -> {
                // 무조껀 재생 멈추어야함
                STATE_PAUSED
            }

            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                // 정책이 허용하면 PAUSED, 아니면 DUCKED 로 처리
                val isReady = policy != null && policy.abandonAtLossTransient
                if (isReady) STATE_PAUSED else STATE_DUCKED
            }

            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                STATE_CAN_DUCK
            }

            else -> {
                return
            }
        }

        state = newState
        if (oldState != state) {
            log(logTag) {
                "state changed: " + AudioFocusStateFormatter.format(
                    state
                ) + " <- " + AudioFocusStateFormatter.format(oldState)
            }
        }

        // The flag covers exactly one callback and is cleared right after, whether or not it
        // blocked the policy.
        if (!suppressCallback) {
            policy?.attachTo(audioFocusOwner, state, oldState)
        }
        suppressCallback = false

        // Releasing focus resets state to NONE, so the next setProperties with playWhenReady asks
        // the system again.
        if (state == STATE_PAUSED) {
            abandonAudioFocus(true, false)
        }
    }

    /**
     * Forced, so focus is released and state set to NONE whatever the gain or current state.
     */
    fun reset() {
        log(logTag) { "reset: state=" + AudioFocusStateFormatter.format(state) }
        abandonAudioFocus(true, false)
    }

    companion object {
        private const val TAG = "AudioFocusManager"

        const val RESULT_FAILED = 0
        const val RESULT_GRANTED = 1
        const val RESULT_DELAYED = 2

        /**
         * AudioFocuse 의 Gain 이 NONE(=0) 인 상태
         * 오디오 포커스를 얻지 못함. 오디오 재생이 발생하면 안된다.
         */
        const val STATE_NONE = 0
        const val STATE_FOCUSED = 1
        const val STATE_PAUSED = 2
        const val STATE_DUCKED = 3
        const val STATE_CAN_DUCK = 4

        private fun log(prefix: String, message: () -> String) {
            if (Logger.isEnabled) {
                Logger.debug(TAG, prefix + message())
            }
        }
    }
}
