package com.naver.prismplayer.ui

/**
 * What the player UI shows when a video ends: the replay view, or the move to the next video.
 */
enum class VideoFinishBehavior {
    REPLAY_VIEW,
    NEXT_VIDEO
}
