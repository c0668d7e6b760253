package com.navercorp.android.selective.live.model.live.overlay.tools

import android.net.Uri
import java.nio.ByteBuffer

interface MediaPlayer : Overlay {

    /**
     * Values returned by getState and passed to Listener.onStateChanged.
     */
    enum class State {
        NOT_INITIALIZED,    /* 초기화 되지 않음 */
        ON_LOADED,          /* 로드 완료 */
        ON_STARTED_PLAYING, /* 플레이 */
        ON_STOPPED,         /* STOP */
        ON_PAUSED,          /* PAUSE */
        ON_SEEK,            /* SEEK */
        ON_PREVIEW_SEEK,    /* SEEK PREVIEW (X) */
    }

    /**
     * Commands requested by the user, kept apart from the player's State.
     */
    enum class UserCall {
        NOT_INITIALIZED,    /* User 가 한번도 호출 안함 */
        PLAY,               /* play 요청 */
        PAUSE,              /* puase 요청 */
        STOP,               /* stop 요청 */
    }

    fun setVolume(volume: Int)

    fun checkSupportedMedia(path: String): Boolean

    /**
     * 미디어 경로를 인자로 입력받는 open 메서드
     *
     * open 메서드는 미디어 재생 관련 상태값들을 초기화 하는 메서드이며,
     * 재생을 시작하려면 play() 이 호출 되어야 한다.
     *
     * @param path 파일 경로
     * @return 파일 경로가 잘못되었거나, 핸들링 할 수 없는 형식일 경우 false, 핸들링 가능한 경우 true
     */
    @Deprecated("")
    fun open(path: String): Boolean

    /**
     * uri에 의해 표현된 media를 열고, 해당 미디어를 재생할 준비를 한다.
     * @param uri 열 미디어의 uri
     * @return 실패할 경우 false, 성공할 경우 true
     */
    fun open(uri: Uri): Boolean

    /**
     * 스트림 송출 여부 설정
     */
    fun setStreamOut(isEnable: Boolean)

    fun close()
    fun play()
    fun pause()
    fun stop()
    fun resume()
    fun getDuration(): Long
    /**
     * positionMs is in milliseconds, the same unit getDuration and onPosition appear to use.
     */
    fun seekTo(positionMs: Long)
    fun getState(): State

    fun addListener(listener: Listener)
    fun removeListener(listener: Listener)
    fun resetListener()

    interface Listener {
        fun onPosition(positionMs: Long)
        fun onStateChanged(state: State)
        fun onMediaChanged(containVideo: Boolean, containAudio: Boolean, width: Int, height: Int)
        // buffer is nullable, so handlers must check it before reading.
        fun onAudioFrameAvailable(sampleSizePerFrame: Int, buffer: ByteBuffer?, length: Int, sampleRate: Int, channel: Int)
    }
}
