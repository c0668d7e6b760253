package com.navercorp.android.selective.live.model.live

/**
 * Chooses whether the studio opens for a live broadcast or for recording.
 */
enum class LiveStudioLaunchMode {
    LIVE,           // 라이브 런칭
    RECORD;          // 녹화 진입
}
