package com.naver.prismplayer.player

/**
 * 실제 미디어 재생을 담당하는 플레이어 엔진 인터페이스
 */
interface PlayablePlayer : Player {
    companion object Constants {
        const val EXTRA_ENGINE_VERSION = "PlayablePlayer.EXTRA_ENGINE_VERSION"
    }

    /**
     * 미디어 엔진 버전
     */
    val engineVersion: String

    /**
     * [Player]에서 [Throwable]이 발생하였음을 등록하고 이벤트를 전달한 뒤 [Player.State.IDLE] 상태로 전환합니다.
     */
    fun reportError(throwable: Throwable) {
        // The error is recorded before the event is sent, and the state becomes IDLE only after
        // both.
        error = throwable
        eventListener?.invoke(PlayerEvent.ThrowableEvent(throwable))
        state = Player.State.IDLE
    }

    /**
     * Only the engine version key is handled here, and every other key goes to Player's extra.
     */
    override fun getExtra(key: String): Any? {
        return when (key) {
            EXTRA_ENGINE_VERSION -> engineVersion
            else -> super.getExtra(key)
        }
    }
}
