package com.naver.prismplayer.player

/**
 * Peer 네트워크 설정을 정의한다.
 *
 * P2P(Peer-to-Peer) 미디어 전송을 위한 설정 클래스로,
 * Peer 네트워크 활성화 여부와 연결 관련 타임아웃 값들을 포함한다.
 *
 * @property enabled Peer 네트워크 활성화 여부
 * @property resolution Peer 해상도 제한
 * @property engineConnectTimeoutMs P2P 엔진 연결 타임아웃 (ms)
 * @property connectionTimeoutMs P2P 연결 타임아웃 (ms)
 * @property readTimeoutMs P2P 읽기 타임아웃 (ms)
 * @property excludedEngineVersions 제외할 P2P 엔진 버전 목록
 */
data class PeerNetworkConfiguration(
    val enabled: Boolean = true,
    val resolution: Int = 700,
    val engineConnectTimeoutMs: Long = 8000L,
    val connectionTimeoutMs: Int = 8000,
    val readTimeoutMs: Int = 8000,
    val excludedEngineVersions: List<String> = emptyList()

) {
    /**
     * A shared instance with every constructor default: enabled, resolution 700, all three
     * timeouts 8000 ms and no excluded engine versions.
     */
    companion object {
        /**
         * 기본 설정값을 반환한다.
         */
        val default: PeerNetworkConfiguration = PeerNetworkConfiguration()
    }
}
