package com.naver.prismplayer.player

import android.view.Surface
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.player.audio.AudioEffect

/**
 * 전달된 미디어소스의 재생을 담당한다.
 */
interface Player {
    ///////////////////////////////////////////////////////////////////////////
    // Constants
    ///////////////////////////////////////////////////////////////////////////
    object Constants {
        const val REPEAT_OFF = 0
        const val REPEAT_ONE = 1

        /**
         * NO_VALUE and NO_INDEX share -1, while NO_SESSION is -2 so a missing session stays
         * distinguishable from NO_VALUE.
         */
        const val NO_VALUE = -1
        const val NO_SESSION = -2
        const val NO_INDEX = -1

        /**
         * "und" is the ISO 639 code for an undetermined language.
         */
        const val NONE = "none"
        const val ADAPTIVE = "adaptive"
        const val UNDETERMINED_LANGUAGE = "und"
        const val FLAG_NONE = 0
        /**
         * Both are -1 like NO_INDEX, so the value alone cannot tell which kind of missing index
         * was meant.
         */
        const val NO_TRACK_GROUP = -1
        const val NO_TRACK_INDEX = -1

        const val MODE_ZERO = 0
        const val MODE_ONE = 1
        const val MODE_TWO = 2
        const val MODE_THREE = 3
        const val MODE_FOUR = 4

        /**
         * This sits one above MIN_TIME so it never equals it; the default timeShift returns this.
         */
        const val NEAR_MIN_TIME = Long.MIN_VALUE + 1
        /**
         * These are the full Long bounds, so adding an offset to them overflows; test for them
         * before doing arithmetic.
         */
        const val MIN_TIME = Long.MIN_VALUE
        const val MAX_TIME = Long.MAX_VALUE
        /**
         * The default livePosition returns this.
         */
        const val ZERO_TIME = 0L

        const val EXTRA_AD_INFO = "PLAYER.EXTRA.AD_INFO"

        const val EXTRA_PEER_NETWORK_VERSION = "PLAYER.EXTRA_PEER_NETWORK_VERSION"
        const val EXTRA_PEER_NETWORK_ENABLED = "PLAYER.EXTRA_PEER_NETWORK_ENABLED"
        const val EXTRA_PEER_NETWORK_PLAYBACK = "PLAYER.EXTRA_PEER_NETWORK_PLAYBACK"
        const val EXTRA_PEER_NETWORK_ACTIVE = "PLAYER.EXTRA_PEER_NETWORK_ACTIVE"

        const val PLAYBACK_TYPE_TWO = 2

        const val PRIV_OWNER = "PRIV"

        const val SCALE_ZERO = 0
        const val SCALE_ONE = 1
        const val SCALE_TWO = 2
        const val SCALE_FOUR = 4

        const val KIND_ZERO = 0
        const val KIND_TWO = 2

        const val LEVEL_ZERO = 0
        const val LEVEL_ONE = 1

        /**
         * These annotations have SOURCE retention, so they are dropped after compilation and only
         * guide static checks, enforcing nothing at runtime.
         */
        @Retention(AnnotationRetention.SOURCE)
        annotation class TrackType

        @Retention(AnnotationRetention.SOURCE)
        annotation class ErrorCode

        @Retention(AnnotationRetention.SOURCE)
        annotation class ScaleMode
    }

    ///////////////////////////////////////////////////////////////////////////
    // Enum
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 플레이어의 상태값.
     */
    enum class State {
        /**
         * 유휴상태 또는 초기화되지 않은 상태
         */
        IDLE,
        /**
         * 내용을 준비하고 있는 상태
         */
        PREPARING,
        /**
         * 멈춤
         */
        PAUSED,
        /**
         * 재생중
         */
        PLAYING,
        /**
         * 버퍼링 :: 버퍼용량 부족으로 일시멈춤.
         */
        BUFFERING,
        /**
         * 종료:: 재생마감에 도달함.
         */
        FINISHED
    }

    ///////////////////////////////////////////////////////////////////////////
    // Factory Interface
    ///////////////////////////////////////////////////////////////////////////

    /**
     * `Player` 생성을 담당하는 factory
     */
    interface PlayerFactory {
        /**
         * @return 인스턴스화된 `Player`객체
         */
        fun create(): Player

        /**
         * @param source 미디어소스
         * @return 인스턴스화된 `Player`객체
         */
        fun createWith(source: PlaybackSource?): Player
    }

    ///////////////////////////////////////////////////////////////////////////
    // Characteristics
    ///////////////////////////////////////////////////////////////////////////

    /**
     * `Player`에 전달된 재생소스를 돌려준다.
     */
    val mediaItem: PlaybackSource?

    /**
     * 재생에 리용되는 파라메터를 돌려주거나 설정한다.
     */
    var playbackParams: PlaybackParams

    /**
     * 플레이어에서 발생한 오유를 돌려주거나 설정한다.
     */
    var error: Throwable?

    /**
     * 재생소스자료의 길이를 얻는다.
     *
     * @return 시간[ms]
     */
    val contentDuration: Long

    /**
     * 재생소스자료로부터의 위치를 얻는다.
     *
     * @return 시간[ms]
     */
    val contentPosition: Long

    /**
     * 버퍼링된 위치를 얻는다.
     *
     * @return 시간[ms]
     */
    val bufferedPosition: Long

    ///////////////////////////////////////////////////////////////////////////
    // Extra
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 추가정보를 돌려준다.
     *
     * @param key 추가정보
     * @return 추가정보.
     */
    fun getExtra(key: String): Any? {
        // By default there are no extras, so every key gives null unless an implementation
        // overrides this.
        return null
    }

    ///////////////////////////////////////////////////////////////////////////
    // Listener
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 플레이어 이벤트감청기.
     */
    var eventListener: Function1<PlayerEvent, Unit>?
    var factoryListener: ((PlayerEvent2) -> Unit)?

    ///////////////////////////////////////////////////////////////////////////
    // Characteristics
    ///////////////////////////////////////////////////////////////////////////
    /**
     * 현재의 Player.State를 돌려주거나 현재의 상태를 재정의한다.
     */
    var state: State

    /**
     * 현재 재생상황이 준비되였는가에 대한 여부를 돌려준다.
     */
    val isPrepared: Boolean

    /**
     * 플레이어가 현재 버퍼링상태에 있는가에 대한 여부를 돌려준다.
     */
    val isBuffering: Boolean

    /**
     * Whether an ad (not the content) is playing now: the AdPlayer in this player's chain says so (every wrapper
     * passes getExtra on, so findAdPlayer reaches it); a chain without an AdPlayer plays no ad.
     */
    val isPlayingAd: Boolean
        get() = findAdPlayer()?.isPlayingAd ?: false

    /**
     * 플레이어의 활성화 여부를 설정한다.
     */
    fun setMuted(muted: Boolean)

    /**
     * 현재 재생모드가 `play` 상태인가에 대한 여부를 돌려준다.
     * 그리고 전달된 `playWhenReady`자료에 의하여 시작재생될것인가를 결정한다.
     */
    var playWhenReady: Boolean

    /**
     * 재생소스의 길이를 얻는다.
     *
     * @return 시간[ms]
     */
    val duration: Long

    /**
     * 재생소스파일에서부터의 현재위치를 얻는다.
     *
     * @return 시간[ms]
     */
    val currentPosition: Long

    /**
     * 현재재생이 실시간자료 또는 `TimeShift` 인 경우에 `DVR` 시간길이를 얻는다.
     *
     * @return 시간[ms]
     */
    val timeShift: Long
        get() = Constants.NEAR_MIN_TIME

    /**
     * 현재재생이 실시간자료 또는 `TimeShift` 인 경우에 `Live Point` 위치를 돌려준다.
     *
     * @return 시간[ms]
     */
    val livePosition: Long
        get() = Constants.ZERO_TIME

    /**
     * 볼륨값을 돌려주거나 설정
     */
    var volume: Float

    /**
     * 재생속도를 돌려주거나 설정
     */
    var playbackSpeed: Float

    ///////////////////////////////////////////////////////////////////////////
    // View
    ///////////////////////////////////////////////////////////////////////////
    /**
     * 실제 뿌려지는 화면
     */
    var surface: Surface?

    ///////////////////////////////////////////////////////////////////////////
    // Track
    ///////////////////////////////////////////////////////////////////////////
    /**
     * 현재 player에서 재생되는 track을 돌려줌.
     */
    val selectedTrack: MediaStream?

    /**
     * 재생소스로부터 해당한 track을 선택한다.
     *
     * @param track
     */
    fun selectTrack(track: MediaStream?)

    /**
     * 재생소스로부터 전달된 trackType 의 해당 언어를 설정한다.
     *
     * @param language
     */
    fun setTrackLanguage(@Constants.TrackType trackType: Int, language: String?)

    /**
     * 해당한 trackType 을 평가한다.
     * @param trackType
     * @return 현재의 플레이어가 해당 trackType 을 가지고있는가 아닌가에 대한 정보를 돌려준다.
     */
    fun hasTrackType(@Constants.TrackType trackType: Int): Boolean {
        // By default no track type is reported, so an implementation with tracks must override
        // this for callers to see them.
        return false
    }

    /**
     * 해당한 trackType 의 활성화 여부를 설정한다.
     */
    fun setTrackEnabled(@Constants.TrackType trackType: Int, enable: Boolean) {}

    ///////////////////////////////////////////////////////////////////////////
    // Control
    ///////////////////////////////////////////////////////////////////////////
    /**
     * 플레이어를 초기화한다.
     *
     *
     * @param source 재생소스
     */
    fun prepare(source: PlaybackSource, params: PlaybackParams, playWhenReady: Boolean = true)

    /**
     * 전달된 action 을 수행한다.
     */
    fun perform(action: PlayerAction) {}

    /**
     * 재생중지
     */
    fun stop()

    /**
     * 해제
     */
    fun release()

    /**
     * 정해진 위치로 이동시킨다.
     *
     * @param position 시간[ms]
     */
    fun seekTo(position: Long)

    ///////////////////////////////////////////////////////////////////////////
    // Audio Session
    ///////////////////////////////////////////////////////////////////////////
    /**
     * 플레이어의 《Audio Session》 ID 를 돌려준다.
     */
    val audioSessionId: Int?

    var audioOutputs: Set<AudioEffect>?

    val sessionId: Int?

    fun setPlayerFactory(playerFactory:PlayerFactory?){}

    /**
     * 재생오유들을 추적하기 위한 정보를 얻는다.
     */
    val debugInfo: Map<Int, String>

}
